/*
 * Shows the teams of the current series as a list with two toggles per team, news and goals, and
 * keeps their on/off state in a JSON file in app storage. Once the activity exists, the team list
 * is fetched from the server. The saved state is read from checkmarks.json under the series
 * folder, or an all-off array is built when that file does not exist, and the result goes through
 * CommonMethods.checkmarksFor before the list adapter is set. Each toggle tap flips the row's
 * entry in the shared checkmarks array and posts the new flag to the messaging endpoint. onDestroy
 * writes the array back to the same file, so toggles reach disk only when the fragment is
 * destroyed.
 */
package it.h3g.sport.diretta.serieaeb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NotificationsFragment extends Fragment {
    /**
     * Entry i holds the "id", "news" and "goals" of team i in teams.json order. Rows read it
     * by list position, so it needs one entry per team in that same order. It stays null until the
     * team list has loaded.
     */
    JsonArray checkmarks;

    /**
     * Takes no arguments, so every instance starts with null checkmarks and reads its series from
     * the application once its activity is created.
     */
    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_notifications, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.onStart();

        // Starts the Flurry session that onDestroy ends.
        FlurryAgent.onStartSession(getActivity(), Constants.FLURRY_ID);

        // mSerie picks the series folder both in the server URL and in the local storage path, so
        // each series keeps its own checkmarks file.
        final String path = ((CampionatoApplication) getActivity().getApplication()).mSerie;
        Log.d("URL", Constants.BASE_REQUEST_URL + "/" + path + "/teams.json");

        // The request runs asynchronously and this method does not wait for it, so checkmarks
        // stays null until the callback below has run.
        Ion.with(this)
                .load(Constants.BASE_REQUEST_URL + "/" + path + "/teams.json")
                .setHeader("Authorization", Constants.AUTHENTICATION)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                                 @Override
                                 public void onCompleted(final Exception e, final JsonObject result) {
                                     // A failed request gives a null result. In that case, and
                                     // when the reply has no "team" array, no list is shown and
                                     // checkmarks stays null, so onDestroy writes no file.
                                     if (result != null) {
                                         if (result.has("team")) {
                                             JsonArray jaTeams = result.getAsJsonArray("team");
                                             ArrayList<HashMap<String, String>> teams = new ArrayList<HashMap<String, String>>();
                                             // Each team must have @attributes with idteam and
                                             // teamlogo plus a club string, or the callback
                                             // throws. Row order follows the server array, and it
                                             // decides which checkmarks entry each row uses.
                                             for (int i = 0; i < jaTeams.size(); i++) {
                                                 HashMap<String, String> team = new HashMap<String, String>();
                                                 team.put("type", "team");
                                                 team.put("id", jaTeams.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("idteam").getAsString());
                                                 team.put("logo", jaTeams.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("teamlogo").getAsString());
                                                 team.put("name", jaTeams.get(i).getAsJsonObject().get("club").getAsString());
                                                 teams.add(team);
                                             }
                                             try {
                                                 // Creates the series folder so that the write in
                                                 // onDestroy has a directory to put the file in.
                                                 File file = new File(getActivity().getFilesDir().getPath() + File.separator + path + File.separator);
                                                 file.mkdirs();
                                                 // try-with-resources closes the stream even if
                                                 // parsing fails.
                                                 try (FileInputStream fis = new FileInputStream(getActivity().getFilesDir().getPath() + File.separator + path + File.separator + "checkmarks.json")) {
                                                     checkmarks = new JsonParser().parse(new InputStreamReader(fis)).getAsJsonArray();
                                                 }
                                             } catch (FileNotFoundException fe) {
                                                 // No saved file yet, so one all-off entry is built
                                                 // per fetched team: 20 teams give 20 objects of news
                                                 // false and goals false.
                                                 checkmarks = new JsonArray();
                                                 for (int i = 0; i < jaTeams.size(); i++) {
                                                     JsonObject checkmark = new JsonObject();
                                                     checkmark.addProperty("news", false);
                                                     checkmark.addProperty("goals", false);
                                                     checkmarks.add(checkmark);
                                                 }
                                             } catch (IOException ie) {
                                                 // Other read failures are only logged, and
                                                 // checkmarks keeps whatever value it had before this
                                                 // callback.
                                                 ie.printStackTrace();
                                             }
                                             // A file saved for another team list (an earlier
                                             // season) is lined up with the teams fetched now.
                                             checkmarks = CommonMethods.checkmarksFor(teams, checkmarks);

                                             // The adapter indexes checkmarks by row position, so
                                             // it is set only after checkmarks has been lined up
                                             // with this team list.
                                             final ListView lvTeams = (ListView) getView().findViewById(R.id.lvTeams);
                                             lvTeams.setAdapter(new NotificationsAdapter(getActivity(), teams));
                                         }
                                     }
                                 }
                             }
                );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skipped when the team list never loaded, so a previously saved file is left as it was.
        if (checkmarks != null) {
            try {
                final String path = ((CampionatoApplication) getActivity().getApplication()).mSerie;
                File file = new File(getActivity().getFilesDir().getPath() + path + File.separator);
                file.mkdirs();

                // Replaces the whole file with the array's JSON text, at the same path that
                // onActivityCreated reads.
                try (FileOutputStream fos = new FileOutputStream(getActivity().getFilesDir().getPath() + File.separator + path + File.separator + "checkmarks.json")) {
                    fos.write(checkmarks.toString().getBytes());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Ends the Flurry session started in onActivityCreated.
        FlurryAgent.onEndSession(getActivity());
    }

    /**
     * Items are the maps built from teams.json, with keys type, id, logo and name, and a row's
     * position indexes both this list and checkmarks.
     */
    class NotificationsAdapter extends ArrayAdapter<HashMap<String, String>> {
        private LayoutInflater mInflater;

        public NotificationsAdapter(final Context context, List<HashMap<String, String>> items) {
            // No row layout resource: getView inflates its own rows.
            super(context, 0, items);

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so the listeners
            // below always belong to this call's position.
            final View view = mInflater.inflate(R.layout.notification_item, null);

            ((ImageView) view.findViewById(R.id.ivTeamLogo)).setImageDrawable(null);
            // Every "_t" is removed from the logo path before BASE_URL is prefixed, so
            // "/img/x_t.png" becomes "/img/x.png".
            ImageLoader.getInstance().displayImage(Constants.BASE_URL + getItem(position).get("logo").replace("_t", ""), (ImageView) view.findViewById(R.id.ivTeamLogo));
            ((TextView) view.findViewById(R.id.tvTeamName)).setText(getItem(position).get("name"));

            (view.findViewById(R.id.bNews)).setSelected(checkmarks.get(position).getAsJsonObject().get("news").getAsBoolean());
            (view.findViewById(R.id.bGoals)).setSelected(checkmarks.get(position).getAsJsonObject().get("goals").getAsBoolean());

            (view.findViewById(R.id.bNews)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's selected state is flipped first and then copied into
                    // checkmarks, so onDestroy saves it and the next getView for this row shows
                    // it.
                    v.setSelected(!v.isSelected());

                    checkmarks.get(position).getAsJsonObject().remove("news");
                    checkmarks.get(position).getAsJsonObject().addProperty("news", v.isSelected());

                    // Request fields shared by both toggles: the language from default preferences
                    // ("it" when unset), the app version, the platform and the OS release.
                    HashMap<String, List<String>> globalParameters = new HashMap<>();
                    globalParameters.put("lang", Arrays.asList("lang", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("locale", "it")));
                    // Sent as the version when the package lookup fails.
                    String appVersionName = "1.0";
                    try {
                        appVersionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Should never happen
                        e.printStackTrace();
                    }
                    globalParameters.put("app_version", Arrays.asList("app_version", appVersionName));
                    globalParameters.put("platform", Arrays.asList("platform", "android"));
                    globalParameters.put("os_version", Arrays.asList("os_version", Build.VERSION.RELEASE));

                    SharedPreferences pref = getActivity().getSharedPreferences(DirettaCalcio.class.getSimpleName(),
                            Context.MODE_PRIVATE);
                    // Registration id stored in the DirettaCalcio preferences, or an empty string
                    // when none is stored.
                    String regid = pref.getString(DirettaCalcio.PROPERTY_REG_ID, "");

                    // Copies the shared fields, then adds the action, the token, the app and
                    // user-token ids, this row's team id and the news flag as "1" or "0".
                    HashMap<String, List<String>> parameters = new HashMap<>(globalParameters);
                    parameters.put("action", Arrays.asList("action", "updateToken"));
                    parameters.put("token", Arrays.asList("token", regid));
                    parameters.put("app_id", Arrays.asList("app_id", CommonMethods.getStringFromDefaults(getActivity(), "appID")));
                    parameters.put("utknid", Arrays.asList("utknid", CommonMethods.getStringFromDefaults(getActivity(), "utknID")));
                    parameters.put("team_id", Arrays.asList("team_id", getItem(position).get("id")));
                    parameters.put("for_news", Arrays.asList("team_id", v.isSelected() ? "1" : "0"));
                    // The reply is only logged, so a failed post does not undo the toggle or the
                    // checkmarks entry.
                    Ion.with(getActivity()).load(Constants.MESSAGING_ENDPOINT)
                            .setHeader("Authorization", Constants.AUTHENTICATION)
                            .setBodyParameters(parameters)
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    Log.d("NotificationDebug", "Result: " + result);
                                }
                            });
                }
            });

            (view.findViewById(R.id.bGoals)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps as the news toggle, but this one updates "goals" and sends its
                    // flag under "for_gol".
                    v.setSelected(!v.isSelected());

                    checkmarks.get(position).getAsJsonObject().remove("goals");
                    checkmarks.get(position).getAsJsonObject().addProperty("goals", v.isSelected());

                    HashMap<String, List<String>> globalParameters = new HashMap<>();
                    globalParameters.put("lang", Arrays.asList("lang", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("locale", "it")));
                    String appVersionName = "1.0";
                    try {
                        appVersionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Should never happen
                        e.printStackTrace();
                    }
                    globalParameters.put("app_version", Arrays.asList("app_version", appVersionName));
                    globalParameters.put("platform", Arrays.asList("platform", "android"));
                    globalParameters.put("os_version", Arrays.asList("os_version", Build.VERSION.RELEASE));

                    SharedPreferences pref = getActivity().getSharedPreferences(DirettaCalcio.class.getSimpleName(),
                            Context.MODE_PRIVATE);
                    String regid = pref.getString(DirettaCalcio.PROPERTY_REG_ID, "");

                    HashMap<String, List<String>> parameters = new HashMap<>(globalParameters);
                    parameters.put("action", Arrays.asList("action", "updateToken"));
                    parameters.put("token", Arrays.asList("token", regid));
                    parameters.put("app_id", Arrays.asList("app_id", CommonMethods.getStringFromDefaults(getActivity(), "appID")));
                    parameters.put("utknid", Arrays.asList("utknid", CommonMethods.getStringFromDefaults(getActivity(), "utknID")));
                    parameters.put("team_id", Arrays.asList("team_id", getItem(position).get("id")));
                    parameters.put("for_gol", Arrays.asList("team_id", v.isSelected() ? "1" : "0"));
                    // As with news, only the reply is logged and the local state stays as toggled.
                    Ion.with(getActivity()).load(Constants.MESSAGING_ENDPOINT)
                            .setHeader("Authorization", Constants.AUTHENTICATION)
                            .setBodyParameters(parameters)
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    Log.d("NotificationDebug", "Result: " + result);
                                }
                            });
                }
            });

            return view;
        }
    }
}
