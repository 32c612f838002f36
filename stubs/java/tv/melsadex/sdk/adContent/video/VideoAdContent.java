// Stand-in for the Melsadex ad SDK's video content: keeps who controls playback; no video plays, so
// pausing and resuming have nothing to act on.
package tv.melsadex.sdk.adContent.video;

import android.app.Activity;

import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public abstract class VideoAdContent extends AdContent {

    protected PlaybackControl playbackControl = PlaybackControl.AUTOMATIC;

    protected VideoAdContent(Activity activity, MelsadexConfiguration configuration) {
        super(activity, configuration);
    }

    public void setPlaybackControl(PlaybackControl playbackControl) {
        this.playbackControl = playbackControl;
    }

    public void pausePlayback() {
    }

    public void resumePlayback() {
    }

    public void pauseVideo() {
    }

    public void resumeVideo() {
    }
}
