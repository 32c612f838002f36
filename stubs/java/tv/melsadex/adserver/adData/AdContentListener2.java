// Stand-in for the Melsadex ad SDK's ad data listener: hears how reading an ad ends and which URLs to
// track. AdContentDataListener is the same listener under its other name.
package tv.melsadex.adserver.adData;

import tv.melsadex.utils.MelsadexError;

public interface AdContentListener2 {

    void onXmlParseBegin();

    void onAdAvailable();

    void onFailure(MelsadexError error);

    void onTrackEvent(String url);
}
