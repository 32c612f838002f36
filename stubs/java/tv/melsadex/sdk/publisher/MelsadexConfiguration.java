// Stand-in for the Melsadex ad SDK's placement settings: whether the ad view is kept across a view
// rebuild.
package tv.melsadex.sdk.publisher;

public class MelsadexConfiguration {

    public boolean persistentView;
}
