// Stand-in for the Melsadex ad SDK's sticky top container: its view is the app's BaseInReadTopAdView,
// shown or hidden with the ad.
package tv.melsadex.sdk.adContainer;

import android.content.Context;

import tv.melsadex.sdk.adContent.views.BaseInReadTopAdView;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public class InReadTopAdContainer extends AdContainer {

    public InReadTopAdContainer(Context context, AdContainerCallbacks callbacks, BaseInReadTopAdView view,
                                MelsadexConfiguration configuration) {
        super(context, callbacks, configuration);
        adView = view;
    }
}
