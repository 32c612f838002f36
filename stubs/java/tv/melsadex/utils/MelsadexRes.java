// Stand-in for the Melsadex ad SDK's resource lookup: finds a resource of the app by type and name.
package tv.melsadex.utils;

import android.content.Context;

public class MelsadexRes {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
