// Stand-in for the Melsadex ad SDK's ad server listener: hears the tracking URLs to hit.
package tv.melsadex.adserver;

public interface AdServerListener {

    void onTrackUrl(String url);
}
