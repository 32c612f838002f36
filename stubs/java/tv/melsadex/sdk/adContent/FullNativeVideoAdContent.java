// Stand-in for the Melsadex ad SDK's native video content: a VideoAdContent with its two listeners.
package tv.melsadex.sdk.adContent;

import android.app.Activity;

import tv.melsadex.sdk.adContent.video.VideoAdContent;
import tv.melsadex.sdk.adContent.video.VideoAdContentListener;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public class FullNativeVideoAdContent extends VideoAdContent {

    protected VideoAdContentListener videoListener;

    public FullNativeVideoAdContent(Activity activity, MelsadexConfiguration configuration) {
        super(activity, configuration);
    }

    public void setVideoListener(VideoAdContentListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setAdContentListener(AdContentListener listener) {
        this.listener = listener;
    }
}
