// Stand-in for the Melsadex ad SDK's video listener: the playback events a placement hears.
package tv.melsadex.sdk.adContent.video;

public interface VideoAdContentListener {

    void videoDidStart();

    void videoWillStop();

    void videoDidStop();

    void videoDidPause();

    void videoDidResume();

    void videoDidMute();

    void videoDidUnmute();

    void videoWillEnterFullscreen();

    void videoDidEnterFullscreen();

    void videoWillDismissFullscreen();

    void videoDidDismissFullscreen(boolean collapsed);

    void videoSurfaceDestroyed();
}
