// Stand-in for the Melsadex ad SDK's in-page container: the real one follows the page's web view to
// place the ad; this stand-in follows no web page, so it hands out no hooks.
package tv.melsadex.sdk.adContainer;

import android.content.Context;

import tv.melsadex.sdk.adContent.views.webview.MelsadexJavascriptInterface;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.sdk.publisher.MelsadexObservableWebView;
import tv.melsadex.sdk.publisher.MelsadexWebViewClientListener;

public abstract class FullAdContainer extends AdContainer {

    protected FullAdContainer(Context context, AdContainerCallbacks callbacks, MelsadexConfiguration configuration) {
        super(context, callbacks, configuration);
    }

    public MelsadexObservableWebView.OnScrollChangedCallback getWebViewScrollListener() {
        return null;
    }

    public MelsadexWebViewClientListener getWebViewClientListener() {
        return null;
    }

    public MelsadexJavascriptInterface getMelsadexJavascriptInterface() {
        return null;
    }
}
