// Stand-in for the Melsadex ad SDK's funnel tracker: no tracking server here, each step of a load is
// only logged.
package tv.melsadex.adserver;

import android.content.Context;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.sdk.publisher.PublicInterface;
import tv.melsadex.utils.MelsadexError;

public class FunnelTracker {

    private static final String TAG = "FunnelTracker";

    private final String owner;

    public FunnelTracker(PublicInterface ad) {
        owner = ad.getClass().getSimpleName();
    }

    public void trackPlacementCallSDK(Context context, String pid) {
        ConsoleLog.d(TAG, owner + " " + pid + " placement call");
    }

    public void trackSlotSDKAvailability(Context context, String pid, boolean available) {
        ConsoleLog.d(TAG, owner + " " + pid + " slot available: " + available);
    }

    public void trackAdCallSDK(Context context, String pid) {
        ConsoleLog.d(TAG, owner + " " + pid + " ad call");
    }

    public void trackAdAvailable(Context context, String pid) {
        ConsoleLog.d(TAG, owner + " " + pid + " ad available");
    }

    public void trackError(Context context, String pid, MelsadexError error) {
        ConsoleLog.d(TAG, owner + " " + pid + " error: " + error);
    }
}
