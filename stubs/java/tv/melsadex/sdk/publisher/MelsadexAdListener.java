// Stand-in for the Melsadex ad SDK's ad listener: the events of a MelsadexAd that the app hears.
package tv.melsadex.sdk.publisher;

import tv.melsadex.utils.MelsadexError;

public interface MelsadexAdListener {

    void melsadexAdWillLoad();

    void melsadexAdDidLoad();

    void melsadexAdDidFailLoading(MelsadexError error);

    void melsadexAdNoSlotAvailable();

    void melsadexAdWillStart();

    void melsadexAdDidStart();

    void melsadexAdWillStop();

    void melsadexAdDidStop();

    void melsadexAdDidResume();

    void melsadexAdDidPause();

    void melsadexAdDidMute();

    void melsadexAdDidUnmute();

    void melsadexAdDidClean();

    void melsadexAdWillExpand();

    void melsadexAdDidExpand();

    void melsadexAdWillCollapse();

    void melsadexAdDidCollapse();

    void melsadexAdWillTakerOverFullScreen();

    void melsadexAdDidTakeOverFullScreen();

    void melsadexAdWillDismissFullscreen();

    void melsadexAdDidDismissFullscreen();

    void melsadexAdDidOpenInternalBrowser();

    void melsadexAdDidClickBrowserClose();

    void melsadexAdSkipButtonDidShow();

    void melsadexAdSkipButtonTapped();
}
