// Stand-in for the Melsadex ad SDK's ad content: what a loaded ad would show. No player is here, so
// preparing an ad tells its listener of a player error, and nothing ever plays.
package tv.melsadex.sdk.adContent;

import android.app.Activity;

import tv.melsadex.adserver.adData.AdContentData;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public abstract class AdContent {

    public enum PlacementAdType {
        PlacementAdTypeNativeVideo
    }

    public enum PlaybackControl {
        AUTOMATIC, EXTERNAL
    }

    protected AdContentListener listener;

    protected AdContent(Activity activity, MelsadexConfiguration configuration) {
    }

    public void prepare(AdContentData adContentData, boolean soundEnabled) {
        noPlayer();
    }

    public void setAdData(AdContentData adContentData, boolean autoPlay) {
        noPlayer();
    }

    private void noPlayer() {
        if (listener != null) {
            listener.adPlayerError(new IllegalStateException("No ad player here"));
        }
    }

    /** Nothing plays, so no sound is heard. */
    public boolean isMuted() {
        return true;
    }

    public boolean isCompleted() {
        return false;
    }

    public boolean isFullscreen() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void release() {
        listener = null;
    }
}
