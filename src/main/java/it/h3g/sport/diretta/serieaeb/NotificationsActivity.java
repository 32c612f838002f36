/*
 * Lets the user choose, for each team of the current series, whether to get news and goal
 * notifications. Each time the screen starts, the team list is downloaded and the saved choices
 * are read from checkmarks.json in a per-series folder of app storage, or all switched off if that
 * file is missing. The choices are then aligned with the teams and shown in a list. Tapping a
 * button flips the choice in memory and posts it to the messaging endpoint along with app, device
 * and registration-token parameters. The reply is only logged, and onStop writes the in-memory
 * choices back to the same file for the next start.
 */
package it.h3g.sport.diretta.serieaeb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

public class NotificationsActivity extends AppCompatActivity {

    protected Toolbar mActionBarToolbar;

    /**
     * Holds one object per team with its "id" and the "news" and "goals" booleans, in the same
     * order as the team list. It stays null until the first load completes, so onStop saves
     * nothing before then.
     */
    JsonArray checkmarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        Toolbar toolbar = getActionBarToolbar();
        // The cast assumes the application object is CampionatoApplication; a layout without the
        // toolbar would make this line throw.
        toolbar.setBackgroundColor(((CampionatoApplication) getApplication()).barColor);
    }

    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        return mActionBarToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Constants.FLURRY_ID);

        // The series name picks both the remote teams.json path and the local folder, so each
        // series keeps its own saved choices.
        final String currentSerie = ((CampionatoApplication) getApplication()).mSerie;

        Log.d("URL", Constants.BASE_REQUEST_URL + "/" + currentSerie + "/teams.json");
        // The list is filled only when this request completes, so the screen starts empty and
        // reloads on every onStart, not only on first creation.
        Ion.with(this)
                .load(Constants.BASE_REQUEST_URL + "/" + currentSerie + "/teams.json")
                .setHeader("Authorization", Constants.AUTHENTICATION)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A failed request (offline, server error) leaves the list empty.
                        if (result == null)
                            return;
                        // Crea l'array interno di teams
                        JsonArray jaTeams = result.getAsJsonArray("team");

                        ArrayList<HashMap<String, String>> teams = new ArrayList<>();
                        for (int i = 0; i < jaTeams.size(); i++) {
                            HashMap<String, String> team = new HashMap<>();
                            team.put("type", "team");
                            team.put("id", jaTeams.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("idteam").getAsString());
                            team.put("logo", jaTeams.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("teamlogo").getAsString());
                            team.put("name", jaTeams.get(i).getAsJsonObject().get("club").getAsString());
                            teams.add(team);
                        }

                        // Ottieni i vecchi checkmarks
                        try {
                            // mkdirs creates the per-series folder when it is absent; its false
                            // result when the folder already exists is ignored.
                            File file = new File(getFilesDir().getPath() + File.separator + currentSerie + File.separator);
                            file.mkdirs();
                            // The whole file must parse as a JSON array; only IO exceptions are
                            // caught, so malformed content is not handled here. The stream is
                            // closed by try-with-resources.
                            try (FileInputStream fis = new FileInputStream(getFilesDir().getPath() + File.separator + currentSerie + File.separator + "checkmarks.json")) {
                                checkmarks = new JsonParser().parse(new InputStreamReader(fis)).getAsJsonArray();
                            }
                        } catch(FileNotFoundException e1) {
                            // The default is one entry per team with both flags false, matching
                            // jaTeams in count and order.
                            checkmarks = new JsonArray();
                            // With 20 teams this builds 20 objects of
                            // {"news":false,"goals":false}.
                            for(int i = 0; i < jaTeams.size(); i++) {
                                JsonObject checkmark = new JsonObject();
                                checkmark.addProperty("news", false);
                                checkmark.addProperty("goals", false);
                                checkmarks.add(checkmark);
                            }
                        } catch (IOException e1) {
                            // Any other read error leaves checkmarks unchanged: null on the first
                            // start, or the previous start's array, which is then passed to
                            // checkmarksFor.
                            e1.printStackTrace();
                        }
                        // getView indexes checkmarks by the position of the team list, so the
                        // saved entries are lined up with the teams fetched now.
                        checkmarks = CommonMethods.checkmarksFor(teams, checkmarks);

                        ListView lvTeams = (ListView) findViewById(R.id.lvTeams);
                        // A new adapter on each start replaces whatever list was shown before.
                        lvTeams.setAdapter(new NotificationsAdapter(NotificationsActivity.this, teams));
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Salva l'array di oggetti nella cartella dei file
        if(checkmarks != null)
            try {
                String currentSerie = ((CampionatoApplication) getApplication()).mSerie;
                File file = new File(getFilesDir().getPath() + File.separator + currentSerie + File.separator);
                file.mkdirs();
                // FileOutputStream truncates the file, so each stop rewrites the full array as
                // text in the platform charset (UTF-8 on Android).
                try (FileOutputStream fos = new FileOutputStream(getFilesDir().getPath() + File.separator + currentSerie + File.separator + "checkmarks.json")) {
                    fos.write(checkmarks.toString().getBytes());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        FlurryAgent.onEndSession(this);
    }

    class NotificationsAdapter extends ArrayAdapter<HashMap<String, String>> {
        private LayoutInflater mInflater;

        public NotificationsAdapter(Context context, List<HashMap<String, String>> items) {
            super(context, 0, items);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so a row never keeps a logo,
            // selection or listener left over from another position.
            View view = mInflater.inflate(R.layout.notification_item, null);

            ((ImageView) view.findViewById(R.id.ivTeamLogo)).setImageDrawable(null);
            // The logo path has every "_t" removed before being joined to BASE_URL, e.g.
            // "/logos/a_t.png" becomes "/logos/a.png".
            ImageLoader.getInstance().displayImage(Constants.BASE_URL + getItem(position).get("logo").replace("_t", ""), ((ImageView) view.findViewById(R.id.ivTeamLogo)));
            ((TextView) view.findViewById(R.id.tvTeamName)).setText(getItem(position).get("name"));
            // Button state is read from checkmarks at the same position as the team, which relies
            // on the alignment done in onStart.
            view.findViewById(R.id.bNews).setSelected(checkmarks.get(position).getAsJsonObject().get("news").getAsBoolean());
            view.findViewById(R.id.bGoals).setSelected(checkmarks.get(position).getAsJsonObject().get("goals").getAsBoolean());

            // Collega l'oggetto al click
            view.findViewById(R.id.bNews).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The flipped state is written into the shared checkmarks array, which onStop
                    // later saves to disk.
                    view.setSelected(!view.isSelected());
                    checkmarks.get(position).getAsJsonObject().remove("news");
                    checkmarks.get(position).getAsJsonObject().addProperty("news", view.isSelected());

                    // Aggiorna il checkmark sui server
                    // Ottieni i parametri globali
                    final HashMap<String, List<String>> globalParameters = new HashMap<>();
                    // Used as the version when the package lookup fails.
                    String version = "1.0";
                    try {
                        version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NotificationsActivity.this);
                    // The language comes from the "locale" default preference and falls back to
                    // "it".
                    globalParameters.put("lang", Arrays.asList("lang", sharedPreferences.getString("locale", "it")));
                    globalParameters.put("app_version", Arrays.asList("app_version", version));
                    globalParameters.put("platform", Arrays.asList("platform", "android"));
                    globalParameters.put("os_version", Arrays.asList("os_version", Build.VERSION.RELEASE));

                    // Ottieni il token di registrazione corrente
                    String token = getSharedPreferences(DirettaCalcio.class.getSimpleName(), Context.MODE_PRIVATE).getString(DirettaCalcio.PROPERTY_REG_ID, "");

                    // Crea i parametri
                    final HashMap<String, List<String>> parameters = new HashMap<>(globalParameters);
                    parameters.put("action", Arrays.asList("action", "updateToken"));
                    parameters.put("token", Arrays.asList("token", token));
                    parameters.put("app_id", Arrays.asList("app_id", CommonMethods.getStringFromDefaults(NotificationsActivity.this, "appID")));
                    parameters.put("utknid", Arrays.asList("utknid", CommonMethods.getStringFromDefaults(NotificationsActivity.this, "utknID")));
                    parameters.put("team_id", Arrays.asList("team_id", getItem(position).get("id")));
                    // "1" when the news button is now selected, "0" otherwise.
                    parameters.put("for_news", Arrays.asList("team_id", view.isSelected() ? "1" : "0"));

                    // The request is sent without waiting, and its outcome is only logged. A
                    // failed update therefore leaves the new state on screen and in the saved
                    // file.
                    Ion.with(NotificationsActivity.this).load(Constants.MESSAGING_ENDPOINT)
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

            // Does the same as the news handler, but flips the "goals" flag and sends it as
            // "for_gol".
            view.findViewById(R.id.bGoals).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    view.setSelected(!view.isSelected());
                    checkmarks.get(position).getAsJsonObject().remove("goals");
                    checkmarks.get(position).getAsJsonObject().addProperty("goals", view.isSelected());

                    // Aggiorna il checkmark sui server
                    // Ottieni i parametri globali
                    final HashMap<String, List<String>> globalParameters = new HashMap<>();
                    String version = "1.0";
                    try {
                        version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NotificationsActivity.this);
                    globalParameters.put("lang", Arrays.asList("lang", sharedPreferences.getString("locale", "it")));
                    globalParameters.put("app_version", Arrays.asList("app_version", version));
                    globalParameters.put("platform", Arrays.asList("platform", "android"));
                    globalParameters.put("os_version", Arrays.asList("os_version", Build.VERSION.RELEASE));

                    // Ottieni il token di registrazione corrente
                    String token = getSharedPreferences(DirettaCalcio.class.getSimpleName(), Context.MODE_PRIVATE).getString(DirettaCalcio.PROPERTY_REG_ID, "");

                    // Crea i parametri
                    final HashMap<String, List<String>> parameters = new HashMap<>(globalParameters);
                    parameters.put("action", Arrays.asList("action", "updateToken"));
                    parameters.put("token", Arrays.asList("token", token));
                    parameters.put("app_id", Arrays.asList("app_id", CommonMethods.getStringFromDefaults(NotificationsActivity.this, "appID")));
                    parameters.put("utknid", Arrays.asList("utknid", CommonMethods.getStringFromDefaults(NotificationsActivity.this, "utknID")));
                    parameters.put("team_id", Arrays.asList("team_id", getItem(position).get("id")));
                    parameters.put("for_gol", Arrays.asList("team_id", view.isSelected() ? "1" : "0"));

                    Ion.with(NotificationsActivity.this).load(Constants.MESSAGING_ENDPOINT)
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
