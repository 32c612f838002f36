/*
 * Static helpers the screens share. Reads and writes of the default SharedPreferences give an
 * empty string or false when a key is absent. A recursive pass sets the typeface on a view tree,
 * and a matcher lines saved toggles up with a team list. The feed loader reads the league key from
 * CampionatoApplication.mSerie, fetches with Ion, caches the body in the app's files directory and
 * falls back to that cache. Callers get results only through the FutureCallback they pass.
 */
package it.h3g.sport.diretta.serieaeb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers shared by the screens: the stored defaults (the default SharedPreferences) and the
 * app's typeface.
 */
public class CommonMethods {

    /**
     * A missing key gives an empty string, which callers such as CampionatoApplication treat as
     * "not set".
     */
    public static String getStringFromDefaults(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static boolean getBooleanFromDefaults(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * apply() writes to disk asynchronously, but the new value is visible to the next read at
     * once.
     */
    public static void writeToDefaults(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void writeToDefaults(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** Sets the app's typeface, keeping each one's style, on every TextView under view. */
    public static void applyCustomFont(Context context, View view) {
        // A TextView with no typeface yet gets NORMAL; otherwise its bold or italic style survives
        // the change.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(Typeface.SANS_SERIF, textView.getTypeface() == null ? Typeface.NORMAL : textView.getTypeface().getStyle());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // This recurses depth-first, so a whole inflated row or the activity's content root
            // can be passed in.
            for (int i = 0; i < group.getChildCount(); i++)
                applyCustomFont(context, group.getChildAt(i));
        }
    }

    /**
     * Lines the saved toggles up with teams: each team gets the entry saved under its id (an entry
     * saved without one keeps its position), or both toggles off; every entry keeps its team's id.
     */
    public static JsonArray checkmarksFor(List<HashMap<String, String>> teams, JsonArray saved) {
        JsonArray checkmarks = new JsonArray();
        // For each team every saved entry is scanned and the last match wins. Example: teams
        // [a,b], saved [{id:b},{news:true}]. For a (i=0), entry 0 has id b and entry 1 has no id
        // with j=1≠0, so a gets a fresh entry with both toggles off. For b (i=1), entry 0 matches
        // by id, then entry 1 matches by position j==1 and replaces it.
        for (int i = 0; i < teams.size(); i++) {
            String id = teams.get(i).get("id");
            JsonObject checkmark = null;
            for (int j = 0; j < saved.size(); j++) {
                JsonObject entry = saved.get(j).getAsJsonObject();
                if (entry.has("id") ? entry.get("id").getAsString().equals(id) : j == i)
                    checkmark = entry;
            }
            if (checkmark == null) {
                checkmark = new JsonObject();
                checkmark.addProperty("news", false);
                checkmark.addProperty("goals", false);
            }
            // When an entry matched, this writes into that saved object itself, so the caller's
            // saved array also gains the id.
            checkmark.addProperty("id", id);
            checkmarks.add(checkmark);
        }
        return checkmarks;
    }

    /**
     * Asks for the league's feed, BASE_REQUEST_URL/<mSerie>/<name>, saves the answer under
     * getFilesDir()/<mSerie>/ and hands it to show; when the request gives nothing, show gets the
     * saved copy, if there is one.
     */
    public static void loadFeed(Activity activity, String name, final FutureCallback<JsonObject> show) {
        // The league key is read at call time, so the answer is cached under the folder of the
        // league that was current when the request started.
        String path = ((CampionatoApplication) activity.getApplication()).mSerie;
        // Each league gets its own folder, so the same name never mixes leagues:
        // seriea/marcatori.json and serieb/marcatori.json are separate files.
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
                                // This creates the league folder on the first save; the
                                // FileOutputStream needs it to exist.
                                file.getParentFile().mkdirs();
                                try (FileOutputStream fos = new FileOutputStream(file)) {
                                    // The cache holds Gson's re-serialised JSON, not the raw
                                    // response bytes, encoded with the platform's default charset.
                                    fos.write(result.toString().getBytes());
                                }
                            } else if (file.exists()) {
                                try (FileInputStream fis = new FileInputStream(file)) {
                                    // The cache is read only when the request produced no
                                    // JsonObject.
                                    result = new JsonParser().parse(new InputStreamReader(fis)).getAsJsonObject();
                                }
                            }
                        } catch (Exception e1) {
                            // A failed cache write or read is only logged. A network result still
                            // reaches show, but a failed read leaves result null.
                            e1.printStackTrace();
                        }
                        // When neither the network nor the cache gave an object, show is never
                        // called and the screen stays as laid out. When the cache is used, e still
                        // carries the request's exception.
                        if (result != null)
                            show.onCompleted(e, result);
                    }
                });
    }
}
