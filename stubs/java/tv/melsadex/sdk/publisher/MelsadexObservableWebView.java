// Stand-in for the Melsadex ad SDK's scroll-reporting WebView for inRead ads. No container here follows
// a web page, so no scroll callback is ever handed out.
package tv.melsadex.sdk.publisher;

import android.content.Context;
import android.webkit.WebView;

public class MelsadexObservableWebView extends WebView {

    public MelsadexObservableWebView(Context context) {
        super(context);
    }

    public interface OnScrollChangedCallback {
    }
}
