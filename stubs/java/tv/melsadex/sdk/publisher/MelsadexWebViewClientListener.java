// Stand-in for the Melsadex ad SDK's web page hook for inRead ads. No container here follows a web
// page, so none is ever handed out.
package tv.melsadex.sdk.publisher;

public interface MelsadexWebViewClientListener {
}
