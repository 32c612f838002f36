// Stand-in for the Flurry analytics agent: no analytics service exists here; sessions are only
// written to the log; setLogEnabled turns the agent's own messages on or off.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled = true;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        if (logEnabled)
            Log.d(TAG, "init " + apiKey);
    }

    /**
     * Flurry records an analytics session here; this stub only logs, even after
     * setLogEnabled(false).
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end " + context.getClass().getSimpleName());
    }
}
