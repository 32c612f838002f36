/*
 * A custom ad view: init() caches the window's default display, and the collapse and expand calls
 * switch visibility, keep-screen-on and heights. When a container collapses it, the view becomes
 * invisible and is resized to one pixel. Saved instance state records whether the view is
 * restorable, and drops the saved current height when it is not. The touch listener hooks are
 * empty.
 */
package tv.melsadex.sdk.publisher;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.sdk.adContainer.layout.touch.TouchEventListener;
import tv.melsadex.sdk.adContent.views.AnimatedAdContentView;

public class MelsadexView extends AnimatedAdContentView {

    /**
     * The container height used by setCollapsed; the media container keeps
     * mediaContainerOptimalHeight meanwhile.
     */
    public static final int COLLAPSED_HEIGHT = 1;
    /**
     * Stays null until init() runs.
     */
    protected Display display;
    /**
     * Saved under "restorableView", and decides whether "currentHeight" survives in the saved
     * bundle.
     */
    private boolean restorable;
    public static final String LOG_TAG = "MelsadexVideoView";

    public MelsadexView(Context context) {
        super(context);
    }

    public MelsadexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelsadexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initDisplay() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    /**
     * display stays null until init() runs. MelsadexAd.attachView calls init right after handing the
     * view to the container.
     */
    @Override
    public void init() {
        initDisplay();
    }

    @Override
    public FrameLayout getMediaContainer() {
        return super.getMediaContainer();
    }

    @Override
    public Float getRatio() {
        return super.getRatio();
    }

    @Override
    public void updateSize(@Nullable View cover) {
        ConsoleLog.d(LOG_TAG, "updateSize");
        super.updateSize(cover);
    }

    @Override
    public void setHeight(int height, int videoViewTargetHeight) {
        super.setHeight(height, videoViewTargetHeight);
    }

    public int getContainerOptimalHeight() {
        return containerOptimalHeight;
    }

    public void setContainerOptimalHeight(int containerOptimalHeight) {
        this.containerOptimalHeight = containerOptimalHeight;
    }

    @Override
    public int getMediaContainerOptimalHeight() {
        return mediaContainerOptimalHeight;
    }

    public void setVideoContainerOptimalHeight(int videoContainerOptimalHeight) {
        mediaContainerOptimalHeight = videoContainerOptimalHeight;
    }

    public void setViewRestore(boolean restore) {
        restorable = restore;
    }

    @Override
    public void setCollapsed() {
        // Collapsing hides the view and drops keep-screen-on. setExpanded shows the view again,
        // turns keep-screen-on back on and applies the optimal heights.
        setVisibility(INVISIBLE);
        setKeepScreenOn(false);
        // Example: with a media optimal height of 400 the call is setHeight(1, 400). Only the
        // outer height shrinks.
        super.setHeight(COLLAPSED_HEIGHT, mediaContainerOptimalHeight);
    }

    @Override
    public void setExpanded() {
        setVisibility(VISIBLE);
        setKeepScreenOn(true);
        super.setHeight(containerOptimalHeight, mediaContainerOptimalHeight);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Only a Bundle state restores the flag. A missing key reads as false, Bundle.getBoolean's
        // default.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            restorable = bundle.getBoolean("restorableView");
        }
    }

    @Override
    protected Bundle getSaveInstanteStateBundle() {
        Bundle bundle = super.getSaveInstanteStateBundle();
        bundle.putBoolean("restorableView", restorable);
        // Example: with restorable false the bundle keeps restorableView=false but loses
        // currentHeight, so a recreated view does not get its old height back.
        if (!restorable) {
            bundle.remove("currentHeight");
        }
        return bundle;
    }

    /**
     * Left empty, so no touch listener is ever attached to this view, and removeTouchListener has
     * nothing to undo.
     */
    @Override
    public void setTouchListener(ViewGroup view, TouchEventListener listener) {

    }

    @Override
    public void removeTouchListener() {

    }

}
