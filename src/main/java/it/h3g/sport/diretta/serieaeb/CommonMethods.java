package it.h3g.sport.diretta.serieaeb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Helpers shared by the screens: the stored defaults (the default SharedPreferences) and the
 * app's typeface.
 */
public class CommonMethods {

    public static String getStringFromDefaults(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static boolean getBooleanFromDefaults(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void writeToDefaults(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void writeToDefaults(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** Sets the app's typeface, keeping each one's style, on every TextView under view. */
    public static void applyCustomFont(Context context, View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(Typeface.SANS_SERIF, textView.getTypeface() == null ? Typeface.NORMAL : textView.getTypeface().getStyle());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                applyCustomFont(context, group.getChildAt(i));
        }
    }

    /**
     * Asks for the league's feed, BASE_REQUEST_URL/<mSerie>/<name>, saves the answer under
     * getFilesDir()/<mSerie>/ and hands it to show; when the request gives nothing, show gets the
     * saved copy, if there is one.
     */
    public static void loadFeed(Activity activity, String name, final FutureCallback<JsonObject> show) {
        String path = ((CampionatoApplication) activity.getApplication()).mSerie;
        final File file = new File(activity.getFilesDir().getPath() + File.separator + path + File.separator + name);

        Ion.with(activity)
                .load(Constants.BASE_REQUEST_URL + "/" + path + "/" + name)
                .setHeader("Authorization", Constants.AUTHENTICATION)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            if (result != null) {
                                file.getParentFile().mkdirs();
                                FileOutputStream fos = new FileOutputStream(file);
                                fos.write(result.toString().getBytes());
                                fos.close();
                            } else if (file.exists()) {
                                result = new JsonParser().parse(new InputStreamReader(new FileInputStream(file))).getAsJsonObject();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        if (result != null)
                            show.onCompleted(e, result);
                    }
                });
    }
}
