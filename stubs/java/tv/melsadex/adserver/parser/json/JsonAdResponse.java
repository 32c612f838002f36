// Stand-in for the Melsadex ad SDK's ad server answer, as Gson reads it: the ads it holds.
package tv.melsadex.adserver.parser.json;

import java.util.List;

public class JsonAdResponse {

    private List<JsonAdData> ads;

    public boolean hasAd() {
        return ads != null && !ads.isEmpty();
    }

    public List<JsonAdData> getAds() {
        return ads;
    }
}
