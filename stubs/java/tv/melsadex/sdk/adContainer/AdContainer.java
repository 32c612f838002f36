// Stand-in for the Melsadex ad SDK's ad container: holds the ad content and, where the ad has a view of
// its own, shows or hides it. No slot has to be found here: starting a load reports the slot as
// available, so the ad goes on to request its ad. No video plays, so the playback hooks do nothing.
package tv.melsadex.sdk.adContainer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public abstract class AdContainer {

    protected AdContainerCallbacks callbacks;
    /** The ad's own view, if it has one; null when the ad has no view here. */
    protected ViewGroup adView;
    private AdContent adContent;
    private boolean adReady;

    protected AdContainer(Context context, AdContainerCallbacks callbacks, MelsadexConfiguration configuration) {
        this.callbacks = callbacks;
    }

    public void startLoading() {
        callbacks.onSlotAvailability(1);
    }

    public void startSlotDetection() {
        startLoading();
    }

    public void onAdLoadFailed() {
        hideContainer();
    }

    public void onAdRequestFailed() {
        onAdLoadFailed();
    }

    public void reset() {
        adContent = null;
        adReady = false;
        hideContainer();
    }

    public void clean() {
        reset();
        adView = null;
    }

    public AdContent getAdContent() {
        return adContent;
    }

    public void setAdContent(AdContent adContent) {
        this.adContent = adContent;
    }

    public void setAdReady(boolean adReady) {
        this.adReady = adReady;
    }

    public boolean isVisible() {
        return adView != null && adView.isShown();
    }

    public boolean isPlaybackAllowed() {
        return adReady && isVisible();
    }

    public void showContainer() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public void hideContainer() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public void restoreView(ViewGroup view) {
        adView = view;
    }

    /** Containers are kept in no registry here. */
    public String getRegistryKey() {
        return null;
    }

    public String getRegistryId() {
        return getRegistryKey();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onViewReady() {
    }

    public void notifyWebViewLoaded() {
    }

    public void onAdInterruptionEnded() {
    }

    public void onWillEnterFullscreen() {
    }

    public void onEnterFullscreen() {
    }

    public void restore() {
    }
}
