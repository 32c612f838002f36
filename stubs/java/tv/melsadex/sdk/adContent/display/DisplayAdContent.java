// Stand-in for the Melsadex ad SDK's display content: an AdContent for a display (non-video) ad.
package tv.melsadex.sdk.adContent.display;

import android.app.Activity;

import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.AdContentListener;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public class DisplayAdContent extends AdContent {

    public DisplayAdContent(Activity activity, MelsadexConfiguration configuration) {
        super(activity, configuration);
    }

    public void setListener(AdContentListener listener) {
        this.listener = listener;
    }
}
