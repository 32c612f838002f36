// Stand-in for the Melsadex ad SDK's JavaScript bridge for inRead web pages. No container here follows
// a web page, so none is ever handed out.
package tv.melsadex.sdk.adContent.views.webview;

public class MelsadexJavascriptInterface {
}
