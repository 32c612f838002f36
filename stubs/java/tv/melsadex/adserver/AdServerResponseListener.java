// Stand-in for the Melsadex ad SDK's ad request outcome: the ad, or why none came.
package tv.melsadex.adserver;

import tv.melsadex.adserver.adData.AdContentData;
import tv.melsadex.utils.MelsadexError;

public interface AdServerResponseListener {

    void onSuccess(AdContentData adContentData);

    void onFailure(MelsadexError error);
}
