// Stand-in for the Melsadex ad SDK's version check: the SDK runs on Android 4.1 (API 16) and later.
package tv.melsadex.sdk.util;

import android.os.Build;

public class CompatibilityUtils {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isCompatible() {
        return isSupported();
    }
}
