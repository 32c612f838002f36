// Stand-in for the Melsadex ad SDK's list container: the ad would be a row of the app's ListView or
// RecyclerView; no row is added here, so the app's list is left as it is.
package tv.melsadex.sdk.adContainer;

import android.content.Context;
import android.view.ViewGroup;

import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public class ExpandableAdapterAdContainer extends AdContainer {

    public ExpandableAdapterAdContainer(Context context, AdContainerCallbacks callbacks, ViewGroup listView,
                                        MelsadexConfiguration configuration) {
        super(context, callbacks, configuration);
    }
}
