// Stand-in for the Melsadex ad SDK's sticky top ad view: a plain FrameLayout the app puts in its layout
// for an inReadTop placement.
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseInReadTopAdView extends FrameLayout {

    public BaseInReadTopAdView(Context context) {
        super(context);
    }

    public BaseInReadTopAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
