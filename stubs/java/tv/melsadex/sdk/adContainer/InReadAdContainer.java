// Stand-in for the Melsadex ad SDK's in-page container: the ad would go inside the app's view group;
// no player is put there, so the app's views are left as they are.
package tv.melsadex.sdk.adContainer;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public class InReadAdContainer extends FullAdContainer {

    public InReadAdContainer(Context context, AdContainerCallbacks callbacks, ViewGroup viewGroup,
                             MelsadexConfiguration configuration, WebViewClient client,
                             ViewGroup scrollTarget, ViewGroup insertionViewGroup) {
        super(context, callbacks, configuration);
    }
}
