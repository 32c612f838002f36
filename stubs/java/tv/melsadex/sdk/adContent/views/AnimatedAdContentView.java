// Stand-in for the Melsadex ad SDK's ad view: a plain FrameLayout with a media container inside, whose
// heights it sets; its state is kept in a Bundle. Collapsing, expanding and touch are left to the
// subclass.
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.melsadex.sdk.adContainer.layout.touch.TouchEventListener;

public abstract class AnimatedAdContentView extends FrameLayout {

    protected int containerOptimalHeight;
    protected int mediaContainerOptimalHeight;
    private FrameLayout mediaContainer;

    public AnimatedAdContentView(Context context) {
        super(context);
        addMediaContainer();
    }

    public AnimatedAdContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addMediaContainer();
    }

    public AnimatedAdContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addMediaContainer();
    }

    private void addMediaContainer() {
        mediaContainer = new FrameLayout(getContext());
        addView(mediaContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public abstract void init();

    public abstract void setCollapsed();

    public abstract void setExpanded();

    public abstract int getMediaContainerOptimalHeight();

    public abstract void setTouchListener(ViewGroup view, TouchEventListener listener);

    public abstract void removeTouchListener();

    public FrameLayout getMediaContainer() {
        return mediaContainer;
    }

    /** Width over height of the media container, or null before it has a size. */
    public Float getRatio() {
        if (mediaContainer.getHeight() == 0) {
            return null;
        }
        return (float) mediaContainer.getWidth() / mediaContainer.getHeight();
    }

    public void updateSize(@Nullable View cover) {
        setHeight(containerOptimalHeight, mediaContainerOptimalHeight);
    }

    public void setHeight(int height, int videoViewTargetHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
        mediaContainer.getLayoutParams().height = videoViewTargetHeight;
        mediaContainer.requestLayout();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return getSaveInstanteStateBundle();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            if (bundle.containsKey("currentHeight")) {
                setHeight(bundle.getInt("currentHeight"), mediaContainerOptimalHeight);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    protected Bundle getSaveInstanteStateBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        if (getLayoutParams() != null) {
            bundle.putInt("currentHeight", getLayoutParams().height);
        }
        return bundle;
    }
}
