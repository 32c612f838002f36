// Stand-in for the Melsadex ad SDK's ad content listener: the ad events a placement hears from its
// content.
package tv.melsadex.sdk.adContent;

public interface AdContentListener {

    void adWillLoad();

    void adDidLoad();

    void adIsReady();

    void adPlayerError(Exception exception);

    void adRequestShowContainer();

    void adRequestHideContainer();

    void adDidOpenBrowser();

    void adDidCloseBrowser();

    void adWillExpand();

    void adDidExpand();

    void adWillCollapse();

    void adDidCollapse(int playbackTime);

    void adDidSkip();
}
