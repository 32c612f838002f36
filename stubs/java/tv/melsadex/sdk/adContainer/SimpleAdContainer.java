// Stand-in for the Melsadex ad SDK's custom container: its view is the MelsadexView the app attaches.
// No video plays, so moves and modal changes need no answer.
package tv.melsadex.sdk.adContainer;

import android.content.Context;

import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.sdk.publisher.MelsadexView;

public class SimpleAdContainer extends AdContainer {

    public SimpleAdContainer(Context context, AdContainerCallbacks callbacks, MelsadexConfiguration configuration) {
        super(context, callbacks, configuration);
    }

    public void attachView(MelsadexView view) {
        adView = view;
    }

    public void detachView() {
        adView = null;
    }

    public void onContainerMoved() {
    }

    public void onAdViewExpanded() {
    }

    public void onAdViewClosed() {
    }
}
