// Stand-in for the Melsadex ad SDK's ad data factory: builds the data for a display ad; this stand-in
// reads no VAST, so any other ad type is refused (null).
package tv.melsadex.adserver.adData;

import tv.melsadex.adserver.parser.json.JsonAdData;

public class AdContentFactory {

    public static AdContentData create(String pid, JsonAdData adData, AdContentDataListener listener) {
        if (AdContentData.TYPE_DISLAY.equals(adData.getType())) {
            return new DisplayAdContentData(pid, adData, listener);
        }
        return null;
    }
}
