// Stand-in for the Melsadex ad SDK's ad data listener: hears how reading an ad ends and which URLs to
// track.
package tv.melsadex.adserver.adData;

import tv.melsadex.utils.MelsadexError;

public interface AdContentDataListener {

    void onXmlParseBegin();

    void onAdAvailable();

    void onFailure(MelsadexError error);

    void onTrackEvent(String url);
}
