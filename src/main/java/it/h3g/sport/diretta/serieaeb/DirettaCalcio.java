/*
 * Main activity of a football app. It hosts a navigation drawer whose position picks a section
 * fragment for the league held in the application's mSerie, and it keeps the toolbar's title, icon
 * and color in step with that league. It also runs the first-launch tutorial and then the league
 * picker through startActivityForResult. On create it starts analytics and an ad SDK and, when
 * Google Play Services is available, makes sure a push registration id plus stored appID and
 * utknID exist, registering on a background task when any is missing. The registration id is kept
 * in private preferences with the app version code it was issued under, and a version change makes
 * the old token be removed on the server. Server calls go through Ion as chains of form posts to
 * one messaging endpoint, each later step started from the previous step's callback and reading
 * the shared regid field.
 */
package it.h3g.sport.diretta.serieaeb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import io.presage.Presage;
import io.presage.utils.IADHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the drawer fragment's callback, so drawer taps land in
 * onNavigationDrawerItemSelected. The league name and bar color are read from the application
 * object on each use rather than kept here.
 */
public class DirettaCalcio extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Fallback ad, created only when Presage has no interstitial to serve. displayInterstitial
     * reads it, so it is set only once showInterstitial has reached onAdNotFound.
     */
    private InterstitialAd interstitial;

    /**
     * Toolbar found lazily by getActionBarToolbar; it stays null until the layout holding it has
     * been set.
     */
    private Toolbar mActionBarToolbar;
    public void setmActionBarToolbar(Toolbar mActionBarToolbar) {
        this.mActionBarToolbar = mActionBarToolbar;
    }
    public Toolbar getmActionBarToolbar() {
        return mActionBarToolbar;
    }

    /**
     * Drawer fragment looked up from the layout in onCreate; setToolBarAppearance and
     * onCreateOptionsMenu also call into it.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Title of the current section, set on drawer selection or after a league change and painted
     * by restoreToolBar.
     */
    private CharSequence mTitle;

    /**
     * Cloud messaging client, set in onCreate when Play Services is available; the registration
     * task creates it itself if it is still null.
     */
    GoogleCloudMessaging gcm;
    /**
     * Application context set in onCreate; the registration task and sendRegistrationIdToBackend
     * read it, so they rely on onCreate having run first.
     */
    Context context;
    /**
     * Current registration id, shared by onCreate, the registration task and the Ion callbacks; an
     * empty value means a new registration is needed.
     */
    String regid;
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code for the Play Services error dialog.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    AtomicInteger msgId = new AtomicInteger();

    SharedPreferences prefs;

    /**
     * Returns true only when Play Services reports SUCCESS. Any other code returns false, and when
     * the error is one the user can resolve, the platform's error dialog is shown first. Its
     * request code is not one of the 1 and 2 that onActivityResult switches on, so the dialog's
     * outcome falls through that switch.
     */
    private boolean checkPlayServices()
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( this );
        if( resultCode != ConnectionResult.SUCCESS )
        {
            if( GooglePlayServicesUtil.isUserRecoverableError( resultCode ) )
            {
                GooglePlayServicesUtil.getErrorDialog(
                        resultCode,
                        this,
                        PLAY_SERVICES_RESOLUTION_REQUEST
                ).show();
            }
            return false;
        }

        return true;
    }

    /**
     * Returns the stored id, or an empty string meaning register again. The id is kept only while
     * the stored version code matches the running one. A missing version reads as
     * Integer.MIN_VALUE and so differs from any real version code. On a change, the old token is
     * posted to the endpoint with action removePhoneToken. The caller gets an empty string at
     * once, without waiting for that post.
     */
    private String getRegistrationId(Context context)
    {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty())
        {
            return "";
        }

        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion)
        {
            HashMap<String,List<String>> globalParameters = new HashMap<String,List<String>>();

            String version;
            try
            {
                version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                version = "1.0";
                e.printStackTrace();
            }

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

            // Each entry maps a field name to a two-element list of that name and its value, and
            // the map goes straight to Ion's setBodyParameters.
            globalParameters.put("lang", Arrays.asList("lang", pref.getString("locale","it")));
            globalParameters.put("app_version", Arrays.asList("app_version", version));
            globalParameters.put("platform", Arrays.asList("platform", "android"));
            globalParameters.put("os_version", Arrays.asList("os_version", Build.VERSION.RELEASE));

            // Copied so the request-specific fields below stay out of the base map.
            HashMap<String,List<String>> parameters = new HashMap<String,List<String>>(globalParameters);

            parameters.put("action",Arrays.asList("action", "removePhoneToken"));
            parameters.put("token",Arrays.asList("token", registrationId));
            parameters.put("app_id",Arrays.asList("app_id", CommonMethods.getStringFromDefaults(this, "appID")));
            parameters.put("utknid",Arrays.asList("utknid",CommonMethods.getStringFromDefaults(this, "utknID")));

            // Asynchronous post whose callback only logs, so a failed removal (e set, result null)
            // changes nothing here.
            Ion.with(this)
                    .load(Constants.MESSAGING_ENDPOINT)
                    .setHeader("Authorization", Constants.AUTHENTICATION)
                    .setBodyParameters(parameters)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                                     @Override
                                     public void onCompleted(Exception e, JsonObject result) {
                                         Log.d("NotificationDebug", "Result: " + result);
                                     }
                                 });
            // An empty result tells onCreate to register again, and a new registration stores the
            // id with the current version code.
            return "";
        }

        return registrationId;
    }

    /**
     * Reads the versionCode of this app's own package. A NameNotFoundException for its own name is
     * wrapped in an unchecked RuntimeException, so callers get no fallback value.
     */
    private static int getAppVersion(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Registration data lives in a private preferences file named after this class's simple name.
     * This is separate from the default preferences that hold the locale.
     */
    private SharedPreferences getGCMPreferences(Context context)
    {
        return getSharedPreferences(DirettaCalcio.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Saves the id together with the version code it was obtained under, which getRegistrationId
     * compares later. commit writes synchronously; here it runs on the registration task's worker
     * thread.
     */
    private void storeRegistrationId(Context context, String regId)
    {
        final SharedPreferences prefs = getGCMPreferences( context );
        int appVersion = getAppVersion( context );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Registers with cloud messaging off the main thread, because gcm.register blocks on the
     * network. The id is assigned to the shared regid before sendRegistrationIdToBackend starts
     * its requests, since their callbacks read regid. The id is stored only after register
     * succeeds; an IOException skips both steps and leaves preferences as they were.
     */
    public void registerInBackground()
    {
        new AsyncTask<Void,Void, String>()
        {
            @Override
            protected String doInBackground( Void... params )
            {
                String msg;

                try
                {
                    if( gcm == null )
                    {
                        gcm = GoogleCloudMessaging.getInstance( context );
                    }

                    regid = gcm.register( SENDER_ID );


                    msg = "Device registered, registration ID=" + regid;

                    // Only starts the asynchronous server chain and returns before any answer, so
                    // storeRegistrationId runs while requests may still be in flight.
                    sendRegistrationIdToBackend();

                    storeRegistrationId( context, regid );
                }
                catch ( IOException ex )
                {
                    msg = "Error :" + ex.getMessage();
                }

                return msg;
            }

            @Override
            protected void onPostExecute( String msg )
            {
                // Runs on the main thread and only logs the success or error message built in
                // doInBackground.
                Log.d("NotificationDebug", msg);
            }
        }.execute( null, null, null );
    }

    /**
     * Reports regid to the messaging endpoint through a chain of posts, each started from the
     * previous callback. When appID and utknID are both stored, it first posts removePhoneToken
     * for them, then saves regid as token and posts storePhoneToken. When either is missing, it
     * asks for an app id by package name, then for a utknid, and only then stores both ids and
     * posts storePhoneToken. Every request carries the same base fields: locale, app version name,
     * platform and OS release.
     */
    private void sendRegistrationIdToBackend(){

        String version;
        try
        {
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Fallback version name, used when the app's own package info cannot be read.
            version = "1.0";
            e.printStackTrace();
        }

        // Final so the callbacks below can copy it. Each request copies it before adding its own
        // fields, so the base stays the same along the whole chain.
        final HashMap<String,List<String>> globalParameters = new HashMap<String,List<String>>();
        // Locale comes from default preferences, falling back to "it" when unset.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        globalParameters.put("lang", Arrays.asList("lang", pref.getString("locale","it")));
        globalParameters.put("app_version", Arrays.asList("app_version", version));
        globalParameters.put("platform", Arrays.asList("platform", "android"));
        globalParameters.put("os_version", Arrays.asList("os_version", Build.VERSION.RELEASE));

        final String appID = CommonMethods.getStringFromDefaults(this, "appID");
        final String utknID = CommonMethods.getStringFromDefaults(this, "utknID");

        // Both ids must be non-empty to take this shorter path; if either is missing, both are
        // fetched again.
        if (!(appID.equals("")) && !(utknID.equals("")))
        {
            HashMap<String,List<String>> parameters = new HashMap<String,List<String>>(globalParameters);
            parameters.put("action", Arrays.asList("action", "removePhoneToken"));
            parameters.put("app_id",Arrays.asList("app_id", appID));
            parameters.put("utknid",Arrays.asList("utknid",utknID));

            // This removal sends no token field, only the app id and utknid with the base fields.
            Ion.with(this)
                    .load(Constants.MESSAGING_ENDPOINT)
                    .setHeader("Authorization", Constants.AUTHENTICATION)
                    .setBodyParameters(parameters)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                                     @Override
                                     public void onCompleted(Exception e, JsonObject result) {
                                         Log.d("HomplyTests", "Response: " + result);

                                         // regid is read when this callback runs, which is after
                                         // the registration task assigned it.
                                         CommonMethods.writeToDefaults(DirettaCalcio.this,"token", regid);
                                         HashMap<String,List<String>> parameters = new HashMap<String,List<String>>(globalParameters);
                                         parameters.put("action",Arrays.asList("action", "storePhoneToken"));
                                         parameters.put("app_id",Arrays.asList("app_id", appID));
                                         parameters.put("utknid",Arrays.asList("utknid",utknID));
                                         parameters.put("token",Arrays.asList("token", regid));
                                         CommonMethods.writeToDefaults(DirettaCalcio.this,"appID", appID);
                                         CommonMethods.writeToDefaults(DirettaCalcio.this,"utknID", utknID);

                                         Log.d("Fuck", "Parameters: " + parameters);
                                         // Last step of this path; its response is only logged.
                                         Ion.with(DirettaCalcio.this)
                                                 .load(Constants.MESSAGING_ENDPOINT)
                                                 .setHeader("Authorization", Constants.AUTHENTICATION)
                                                 .setBodyParameters(parameters)
                                                 .asJsonObject()
                                                 .setCallback(new FutureCallback<JsonObject>() {
                                                                  @Override
                                                                  public void onCompleted(Exception e, JsonObject result) {
                                                                      Log.d("HomplyTests", "Result: " + result);
                                                                  }
                                                              });
                                     }
                                 });
        }
        else
        {
            HashMap<String, List<String>> parameters = new HashMap<String, List<String>>(globalParameters);
            parameters.put("action", Arrays.asList("action", "getAppID"));
            // Identifies the app to the endpoint by its package name.
            parameters.put("bundle_id", Arrays.asList("bundle_id", getPackageName()));

            Log.d("HomplyTests", "Parameters: " + parameters);

            Ion.with(this)
                    .load(Constants.MESSAGING_ENDPOINT)
                    .setHeader("Authorization", Constants.AUTHENTICATION)
                    .setBodyParameters(parameters)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            Log.d("HomplyTests", "Response: " + result);
                            // A null result, meaning the request failed, ends the chain with
                            // nothing stored.
                            if (result != null) {
                                // A status of 0 is treated as an error: errors.description is
                                // logged and the chain stops. Any other status, or no status at
                                // all, goes on to look for data.
                                if (result.has("status") && (result.get("status").getAsInt() == 0)) {
                                    String error = result.getAsJsonObject("errors").get("description").getAsString();

                                    Log.d("HomplyError", "Error: " + error);
                                } else {
                                    // A response without data also ends the chain without storing
                                    // anything.
                                    if (result.has("data")) {
                                        // Final because the nested callbacks use it after this
                                        // callback has returned.
                                        final String appID = result.getAsJsonObject("data").get("app_id").getAsString();

                                        HashMap<String, List<String>> parameters = new HashMap<String, List<String>>(globalParameters);
                                        parameters.put("action", Arrays.asList("action", "getUtknid"));
                                        // This request sends request 1 with the base fields only;
                                        // no app id or token goes with it.
                                        parameters.put("request", Arrays.asList("request", "1"));

                                        Ion.with(DirettaCalcio.this)
                                                .load(Constants.MESSAGING_ENDPOINT)
                                                .setHeader("Authorization", Constants.AUTHENTICATION)
                                                .setBodyParameters(parameters)
                                                .asJsonObject()
                                                .setCallback(new FutureCallback<JsonObject>() {
                                                    @Override
                                                    public void onCompleted(Exception e, JsonObject result) {
                                                        Log.d("HomplyTests", "Result: " + result);
                                                        // A failed request or the error form (no "data") ends
                                                        // the chain, as it does for getAppID.
                                                        if (result == null || !result.has("data"))
                                                            return;

                                                        // Token, appID and utknID are saved only once a
                                                        // utknid has arrived. A break earlier in the chain
                                                        // therefore leaves at least one stored id empty, and
                                                        // the next onCreate runs the whole chain again.
                                                        final String utknID = result.getAsJsonObject("data").get("utknid").getAsString();
                                                        CommonMethods.writeToDefaults(DirettaCalcio.this, "token", regid);
                                                        HashMap<String, List<String>> parameters = new HashMap<String, List<String>>(globalParameters);
                                                        parameters.put("action", Arrays.asList("action", "storePhoneToken"));
                                                        parameters.put("app_id", Arrays.asList("app_id", appID));
                                                        parameters.put("utknid", Arrays.asList("utknid", utknID));
                                                        parameters.put("token", Arrays.asList("token", regid));

                                                        CommonMethods.writeToDefaults(DirettaCalcio.this, "appID", appID);
                                                        CommonMethods.writeToDefaults(DirettaCalcio.this, "utknID", utknID);

                                                        // Final storePhoneToken post; its response is only
                                                        // logged.
                                                        Ion.with(DirettaCalcio.this)
                                                                .load(Constants.MESSAGING_ENDPOINT)
                                                                .setHeader("Authorization", Constants.AUTHENTICATION)
                                                                .setBodyParameters(parameters)
                                                                .asJsonObject()
                                                                .setCallback(new FutureCallback<JsonObject>() {
                                                                                 @Override
                                                                                 public void onCompleted(Exception e, JsonObject result) {
                                                                                     Log.d("HomplyTests", "Result: " + result);
                                                                                 }
                                                                             });
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Order matters here. The layout must be set before initToolbar and the drawer lookup search
     * for their views, and the toolbar is passed into the drawer setup. context is assigned before
     * any registration work reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initToolbar();

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, Constants.FLURRY_ID);
        Presage.getInstance().setContext(this.getBaseContext());
        Presage.getInstance().start();

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Starting title; it matches the News section, which is at drawer position 0 in every
        // league branch.
        mTitle = "News";

        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout),
                getmActionBarToolbar());

        context = getApplicationContext();

        // Without Play Services none of the registration below runs; the check may show a
        // resolution dialog.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            // Empty if the app never registered or if its version changed; a version change also
            // posts a server-side removal.
            regid = getRegistrationId(context);

            // A stored flag forces one fresh registration. It is cleared before regid is blanked,
            // so the forcing applies to this launch only.
            if (CommonMethods.getBooleanFromDefaults(this, "pushTokenNeedsToUpdate")) {
                CommonMethods.writeToDefaults(this, "pushTokenNeedsToUpdate", false);
                regid = "";
            }

            String appID = CommonMethods.getStringFromDefaults(this, "appID");
            String utknID = CommonMethods.getStringFromDefaults(this, "utknID");

            // Registration runs when any of the three is missing. For example, a stored id with no
            // utknID still re-registers, and because an id is empty the backend chain takes the
            // getAppID path.
            if ((regid.isEmpty()) || (appID.equals("")) || (utknID.equals("")))
                registerInBackground();

        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Resets the interstitial flag so it does not carry over to the next activity instance.
        // showInterstitial and displayInterstitial set it to true.
        CommonMethods.writeToDefaults(this, "show_interstitial", false);
    }

    /**
     * Asks Presage for an interstitial first. Only when it has none is a Google Mobile Ads
     * interstitial built and loaded, and it is shown as soon as it loads. The show_interstitial
     * flag is set to true when Presage finds an ad or the fallback is shown; nothing in this class
     * reads it.
     */
    public void showInterstitial() {
        Presage.getInstance().adToServe("interstitial", new IADHandler() {
            @Override
            public void onAdFound() {
                // Records the flag only; no ad object is kept for this path.
                CommonMethods.writeToDefaults(DirettaCalcio.this, "show_interstitial", true);
            }

            @Override
            public void onAdNotFound() {
                // Create the interstitial.
                interstitial = new InterstitialAd(DirettaCalcio.this);
                interstitial.setAdUnitId(getString(R.string.banner_ad_unit_id_splash));

                // Create ad request.
                AdRequest adRequest = new AdRequest.Builder().build();

                // Begin loading your interstitial.
                interstitial.loadAd(adRequest);

                // Set the AdListener.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Shows the ad as soon as it loads; displayInterstitial checks isLoaded
                        // again before showing.
                        displayInterstitial();
                    }
                });
            }

            // The remaining callbacks do nothing, so a Presage error leaves the flag unchanged and
            // the fallback ad is not tried.
            @Override
            public void onAdDisplayed() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdError(int errorCode) {
            }
        });
    }

    /**
     * Called right after setContentView, so the layout's toolbar becomes the support action bar
     * before the drawer is set up with it.
     */
    public void initToolbar()
    {
        getActionBarToolbar();
    }

    /**
     * Looks up the toolbar once and makes it the support action bar; later calls return the cached
     * one. If the layout has no toolbar_actionbar, the field stays null and each call searches
     * again.
     */
    protected Toolbar getActionBarToolbar()
    {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null)
            {
                setmActionBarToolbar(mActionBarToolbar);
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * Needs interstitial to be non-null, which only onAdNotFound in showInterstitial sets. An ad
     * that has not loaded yet is skipped, not queued.
     */
    public void displayInterstitial()
    {
        if (interstitial.isLoaded())
        {
            interstitial.show();
            CommonMethods.writeToDefaults(this, "show_interstitial", true);
        }
    }

    /**
     * Maps a drawer position to a section fragment, replacing whatever is in the container, and
     * sets mTitle for restoreToolBar. The mapping depends on the league in mSerie, so the same
     * position can mean different sections: position 1 is Diretta for seriea but Classifica for a
     * legapro league. A position with no case, or a league that matches no branch, leaves both the
     * fragment and the title unchanged.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        String serieAttuale = ((CampionatoApplication) getApplication()).mSerie;

        // Four leagues are matched with equals and the rest with contains, so any league name
        // containing legapro, seried, championsleague or europaleague is covered. serieb is
        // matched exactly, which lets seriebplayoff and seriebplayout reach their own branches.
        if (serieAttuale.equals("seriea"))
        {
            switch (position)
            {
                case 0:
                {
                    mTitle = "News";
                    // NewsFragment takes a boolean: false here, and true for the Calciomercato
                    // entry at position 5.
                    fragmentManager.beginTransaction().replace(R.id.container, NewsFragment.newInstance(false)).commit();
                } break;
                case 1:
                {
                    mTitle = "Diretta";
                    fragmentManager.beginTransaction().replace(R.id.container, LiveFragment.newInstance()).commit();
                } break;
                case 2:
                {
                    mTitle = "Classifica";
                    fragmentManager.beginTransaction().replace(R.id.container, RankingsFragment.newInstance()).commit();
                } break;
                case 3:
                {
                    mTitle = "Marcatori";
                    fragmentManager.beginTransaction().replace(R.id.container, StrikersFragment.newInstance()).commit();
                } break;
                case 4:
                {
                    mTitle = "Calendario";
                    fragmentManager.beginTransaction().replace(R.id.container, new CalendarFragment()).commit();
                } break;
                case 5:
                {
                    mTitle = "Calciomercato";
                    fragmentManager.beginTransaction().replace(R.id.container, NewsFragment.newInstance(true)).commit();
                } break;
                case 6:
                {
                    mTitle = "Le squadre";
                    fragmentManager.beginTransaction().replace(R.id.container, TeamsFragment.newInstance()).commit();
                } break;
                case 7:
                {
                    mTitle = "Fotogallery";
                    fragmentManager.beginTransaction().replace(R.id.container, new PhotoGalleryFragment()).commit();
                } break;
                case 8:
                {
                    mTitle = "Tweet VIP";
                    fragmentManager.beginTransaction().replace(R.id.container, new TweetFragment()).commit();
                } break;
                case 9:
                {
                    mTitle = "Notifiche";
                    fragmentManager.beginTransaction().replace(R.id.container, new NotificationsFragment()).commit();
                } break;
            }
        }
        else if (serieAttuale.equals("serieb"))
        {
            // This list has no Calciomercato, Fotogallery or Tweet VIP, so Le squadre moves to 5
            // and Notifiche to 6.
            switch (position)
            {
                case 0:
                {
                    mTitle = "News";
                    fragmentManager.beginTransaction().replace(R.id.container, NewsFragment.newInstance(false)).commit();
                } break;
                case 1:
                {
                    mTitle = "Diretta";
                    fragmentManager.beginTransaction().replace(R.id.container, LiveFragment.newInstance()).commit();
                } break;
                case 2:
                {
                    mTitle = "Classifica";
                    fragmentManager.beginTransaction().replace(R.id.container, RankingsFragment.newInstance()).commit();
                } break;
                case 3:
                {
                    mTitle = "Marcatori";
                    fragmentManager.beginTransaction().replace(R.id.container, StrikersFragment.newInstance()).commit();
                } break;
                case 4:
                {
                    mTitle = "Calendario";
                    fragmentManager.beginTransaction().replace(R.id.container, new CalendarFragment()).commit();
                } break;
                case 5:
                {
                    mTitle = "Le squadre";
                    fragmentManager.beginTransaction().replace(R.id.container, TeamsFragment.newInstance()).commit();
                } break;
                case 6:
                {
                    mTitle = "Notifiche";
                    fragmentManager.beginTransaction().replace(R.id.container, new NotificationsFragment()).commit();
                } break;
            }
        }
        else if (serieAttuale.equals("seriebplayoff"))
        {
            // The playoff and playout lists stop at position 5 and have no Notifiche entry.
            switch (position)
            {
                case 0:
                {
                    mTitle = "News";
                    fragmentManager.beginTransaction().replace(R.id.container, NewsFragment.newInstance(false)).commit();
                } break;
                case 1:
                {
                    mTitle = "Diretta";
                    fragmentManager.beginTransaction().replace(R.id.container, LiveFragment.newInstance()).commit();
                } break;
                case 2:
                {
                    mTitle = "Classifica";
                    fragmentManager.beginTransaction().replace(R.id.container, RankingsFragment.newInstance()).commit();
                } break;
                case 3:
                {
                    mTitle = "Marcatori";
                    fragmentManager.beginTransaction().replace(R.id.container, StrikersFragment.newInstance()).commit();
                } break;
                case 4:
                {
                    mTitle = "Calendario";
                    fragmentManager.beginTransaction().replace(R.id.container, new CalendarFragment()).commit();
                } break;
                case 5:
                {
                    mTitle = "Le squadre";
                    fragmentManager.beginTransaction().replace(R.id.container, TeamsFragment.newInstance()).commit();
                } break;
            }
        }
        else if (serieAttuale.equals("seriebplayout"))
        {
            switch (position)
            {
                case 0:
                {
                    mTitle = "News";
                    fragmentManager.beginTransaction().replace(R.id.container, NewsFragment.newInstance(false)).commit();
                } break;
                case 1:
                {
                    mTitle = "Diretta";
                    fragmentManager.beginTransaction().replace(R.id.container, LiveFragment.newInstance()).commit();
                } break;
                case 2:
                {
                    mTitle = "Classifica";
                    fragmentManager.beginTransaction().replace(R.id.container, RankingsFragment.newInstance()).commit();
                } break;
                case 3:
                {
                    mTitle = "Marcatori";
                    fragmentManager.beginTransaction().replace(R.id.container, StrikersFragment.newInstance()).commit();
                } break;
                case 4:
                {
                    mTitle = "Calendario";
                    fragmentManager.beginTransaction().replace(R.id.container, new CalendarFragment()).commit();
                } break;
                case 5:
                {
                    mTitle = "Le squadre";
                    fragmentManager.beginTransaction().replace(R.id.container, TeamsFragment.newInstance()).commit();
                } break;
            }
        }
        else if (serieAttuale.contains("legapro"))
        {
            // There is no Diretta here, so each section after News moves up one place: Classifica
            // is 1 and Calendario is 3.
            switch (position)
            {
                case 0:
                {
                    mTitle = "News";
                    fragmentManager.beginTransaction().replace(R.id.container, NewsFragment.newInstance(false)).commit();
                } break;
                case 1:
                {
                    mTitle = "Classifica";
                    fragmentManager.beginTransaction().replace(R.id.container, RankingsFragment.newInstance()).commit();
                } break;
                case 2:
                {
                    mTitle = "Marcatori";
                    fragmentManager.beginTransaction().replace(R.id.container, StrikersFragment.newInstance()).commit();
                } break;
                case 3:
                {
                    mTitle = "Calendario";
                    fragmentManager.beginTransaction().replace(R.id.container, new CalendarFragment()).commit();
                } break;
            }
        }
        else if (serieAttuale.contains("seried"))
        {
            switch (position)
            {
                case 0:
                {
                    mTitle = "News";
                    fragmentManager.beginTransaction().replace(R.id.container, NewsFragment.newInstance(false)).commit();
                } break;
                case 1:
                {
                    mTitle = "Classifica";
                    fragmentManager.beginTransaction().replace(R.id.container, RankingsFragment.newInstance()).commit();
                } break;
                case 2:
                {
                    mTitle = "Marcatori";
                    fragmentManager.beginTransaction().replace(R.id.container, StrikersFragment.newInstance()).commit();
                } break;
                case 3:
                {
                    mTitle = "Calendario";
                    fragmentManager.beginTransaction().replace(R.id.container, new CalendarFragment()).commit();
                } break;
            }
        }
        else if (serieAttuale.contains("championsleague"))
        {
            // Matches the first five seriea sections, but position 5 is Notifiche rather than
            // Calciomercato.
            switch (position)
            {
                case 0:
                    {
                        mTitle = "News";
                        fragmentManager.beginTransaction().replace(R.id.container, NewsFragment.newInstance(false)).commit();
                    } break;
                case 1:
                    {
                        mTitle = "Diretta";
                        fragmentManager.beginTransaction().replace(R.id.container, LiveFragment.newInstance()).commit();
                    } break;
                case 2:
                    {
                        mTitle = "Classifica";
                        fragmentManager.beginTransaction().replace(R.id.container, RankingsFragment.newInstance()).commit();
                    } break;
                case 3:
                    {
                        mTitle = "Marcatori";
                        fragmentManager.beginTransaction().replace(R.id.container, StrikersFragment.newInstance()).commit();
                    } break;
                case 4:
                    {
                        mTitle = "Calendario";
                        fragmentManager.beginTransaction().replace(R.id.container, new CalendarFragment()).commit();
                    } break;
                case 5:
                    {
                        mTitle = "Notifiche";
                        fragmentManager.beginTransaction().replace(R.id.container, new NotificationsFragment()).commit();
                    } break;
            }
        }
        else if (serieAttuale.contains("europaleague"))
        {
            // Same layout as the championsleague branch.
            switch (position)
            {
                case 0:
                {
                    mTitle = "News";
                    fragmentManager.beginTransaction().replace(R.id.container, NewsFragment.newInstance(false)).commit();
                } break;
                case 1:
                {
                    mTitle = "Diretta";
                    fragmentManager.beginTransaction().replace(R.id.container, LiveFragment.newInstance()).commit();
                } break;
                case 2:
                {
                    mTitle = "Classifica";
                    fragmentManager.beginTransaction().replace(R.id.container, RankingsFragment.newInstance()).commit();
                } break;
                case 3:
                {
                    mTitle = "Marcatori";
                    fragmentManager.beginTransaction().replace(R.id.container, StrikersFragment.newInstance()).commit();
                } break;
                case 4:
                {
                    mTitle = "Calendario";
                    fragmentManager.beginTransaction().replace(R.id.container, new CalendarFragment()).commit();
                } break;
                case 5:
                {
                    mTitle = "Notifiche";
                    fragmentManager.beginTransaction().replace(R.id.container, new NotificationsFragment()).commit();
                } break;
            }
        }
    }

    /**
     * Sets the navigation icon for the current league, applies the application's barColor, then
     * has the drawer restyle its menu. seriebplayoff and seriebplayout match no icon branch, so
     * the toolbar keeps whichever icon it had. championsleague and europaleague share one icon.
     */
    public void setToolBarAppearance()
    {
        String serieAttuale = ((CampionatoApplication) getApplication()).mSerie;

        if (getmActionBarToolbar() != null)
        {
            if (serieAttuale.equals("seriea"))
                mActionBarToolbar.setNavigationIcon(R.drawable.ico_seriea);
            else if (serieAttuale.equals("serieb"))
                mActionBarToolbar.setNavigationIcon(R.drawable.ico_serieb);
            else if (serieAttuale.contains("legapro"))
                mActionBarToolbar.setNavigationIcon(R.drawable.ico_pro);
            else if (serieAttuale.contains("seried"))
                mActionBarToolbar.setNavigationIcon(R.drawable.ico_seried);
            else if (serieAttuale.contains("championsleague") || serieAttuale.contains("europaleague"))
                mActionBarToolbar.setNavigationIcon(R.drawable.ico_win);
        }

        // barColor is an int color taken from the application object each time this method runs.
        mActionBarToolbar.setBackgroundColor(((CampionatoApplication) getApplication()).barColor);

        if (mNavigationDrawerFragment != null)
            mNavigationDrawerFragment.setMenuAppearance();
    }

    /**
     * The title is wrapped in a white font tag and parsed with Html.fromHtml, so it shows as white
     * styled text. mTitle holds whatever the last drawer selection or league change set.
     */
    public void restoreToolBar() {
        mActionBarToolbar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + mTitle + "</font>"));
        setToolBarAppearance();
    }

    /**
     * With the drawer closed, the main menu is inflated, the toolbar title and style are restored,
     * and true is returned so the menu shows. With the drawer open, nothing is inflated and super
     * decides.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main, menu);
            restoreToolBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code 1 brings control back to onActivityResult, which resets the screen to the News
     * section.
     */
    public void selectLeague() {
        Intent i = new Intent(this, SelectLeagueActivity.class);
        startActivityForResult(i, 1);
    }

    /**
     * Neither case checks resultCode, so cancelling the picker still resets to News, and leaving
     * the tutorial in any way opens the picker. On first launch, onStart opens the tutorial with
     * code 2, its return opens the league picker, and that return with code 1 shows News.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1:
            {
                mTitle = "News";
                // The Handler is created on the main thread, so the posted replace runs there
                // after onActivityResult has returned rather than during it.
                Handler handler = new Handler();

                Runnable r = new Runnable()
                {
                    public void run()
                    {
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, NewsFragment.newInstance(false)).commit();
                    }
                };

                handler.post(r);

                // Runs before the posted replace, so the toolbar is restyled for the chosen league
                // right away.
                setToolBarAppearance();
            } break;
            case 2:
            {
                selectLeague();
            } break;
        }
    }

    public void openCredits() {
        Intent i = new Intent(this, CreditsActivity.class);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Paired with onEndSession in onStop, so each visible period of the activity is one
        // analytics session.
        FlurryAgent.onStartSession(this, Constants.FLURRY_ID);

        // The flag is written right after the tutorial is launched, so it opens only once even if
        // the user leaves it early. onStart runs again on return, but by then the flag is already
        // set.
        if (CommonMethods.getBooleanFromDefaults(this, "tutorialShown") == false)
        {
            Intent i = new Intent(this, TutorialActivity.class);
            startActivityForResult(i, 2);

            CommonMethods.writeToDefaults(this, "tutorialShown", true);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
}
