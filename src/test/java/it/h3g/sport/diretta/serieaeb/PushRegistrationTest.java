/*
 * Checks the push registration chain the app runs on start against the Backend: getAppID, then
 * getUtknid, then storePhoneToken. removePhoneToken is sent first when an update is requested or
 * the saved token belongs to another app version. backend.posts() records each request's form
 * fields in order, and tokens() maps "appID/utknID" device keys to stored tokens. The app's side
 * is read from the default preferences (appID, utknID, pushTokenNeedsToUpdate) and from the
 * "DirettaCalcio" preferences (registration_id, appVersion). The last test checks that an unfilled
 * banner is hidden.
 */
package it.h3g.sport.diretta.serieaeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Push registration against the messaging backend, and the ads on their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Backend backend;
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
    private final SharedPreferences gcm = app.getSharedPreferences("DirettaCalcio", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        backend = Host.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private List<String> actions() {
        List<String> actions = new ArrayList<String>();
        for (Map<String, String> post : backend.posts())
            actions.add(post.get("action"));
        return actions;
    }

    private String device() {
        // Builds the key in the form tokens() uses, read from the ids the app saved. With nothing
        // saved it is "/".
        return defaults.getString("appID", "") + "/" + defaults.getString("utknID", "");
    }

    /** Starts DirettaCalcio and waits until the backend holds the token the app stored. */
    private void startAndAwaitToken(final int posts) {
        Robolectric.buildActivity(DirettaCalcio.class).setup();
        // Waits for both the exact post count and a stored token equal to the app's saved
        // registration_id. That way the chain has finished and the app has kept the same token it
        // sent.
        Host.await(() -> backend.posts().size() == posts
                && gcm.getString("registration_id", "").equals(backend.tokens().get(device())));
    }

    @Test
    public void firstStartFetchesIdsAndStoresToken() {
        startAndAwaitToken(3);

        // The first post carries the package name that Host.start registered through addApp.
        assertEquals(Arrays.asList("getAppID", "getUtknid", "storePhoneToken"), actions());
        assertEquals(app.getPackageName(), backend.posts().get(0).get("bundle_id"));
        assertEquals(1, backend.tokens().size());
    }

    @Test
    public void savedIdsRemoveThenStore_andStaleTokenIsDropped() {
        startAndAwaitToken(3);
        String first = gcm.getString("registration_id", "");

        // Everything saved and current: a new start registers nothing.
        Robolectric.buildActivity(DirettaCalcio.class).setup();
        Host.idle();
        // Still three posts, so the second start sent nothing.
        assertEquals(3, backend.posts().size());

        // A requested update: the saved ids are reused, remove then store.
        defaults.edit().putBoolean("pushTokenNeedsToUpdate", true).commit();
        startAndAwaitToken(5);
        // Posts 3 and 4 reuse the saved ids. The flag is cleared afterwards, and the stored token
        // is a new one.
        assertEquals(Arrays.asList("removePhoneToken", "storePhoneToken"), actions().subList(3, 5));
        String second = gcm.getString("registration_id", "");
        assertNotEquals(first, second);
        assertFalse(defaults.getBoolean("pushTokenNeedsToUpdate", true));

        // A token saved under another app version: it is dropped, then the device registers again.
        gcm.edit().putInt("appVersion", gcm.getInt("appVersion", 0) + 1).commit();
        startAndAwaitToken(8);
        assertEquals(Arrays.asList("removePhoneToken", "removePhoneToken", "storePhoneToken"), actions().subList(5, 8));
        // Post 5 removes the previous token, and the backend ends up holding a new token under the
        // same single device key.
        assertEquals(second, backend.posts().get(5).get("token"));
        assertNotEquals(second, backend.tokens().get(device()));
        assertEquals(1, backend.tokens().size());
    }

    @Test
    public void errorFormEndsChain() throws Exception {
        // A backend that does not know this app answers getAppID with status 0.
        backend.stop();
        // This Backend was never given the app through addApp, and point rewires Constants without
        // registering anything.
        backend = new Backend(folder.getRoot());
        Host.point(backend);

        Robolectric.buildActivity(DirettaCalcio.class).setup();
        // registration_id is saved even though the chain stops after getAppID. Only then is the
        // post count checked.
        Host.await(() -> !gcm.getString("registration_id", "").isEmpty() && backend.posts().size() == 1);
        Host.idle();

        assertEquals(Arrays.asList("getAppID"), actions());
        assertEquals("", defaults.getString("appID", ""));
        assertTrue(backend.tokens().isEmpty());

        // The app is known but getUtknid answers with the error form: the chain ends there too.
        backend.stop();
        backend = Host.start(folder.getRoot());
        // refuse makes the backend answer getUtknid with the error form.
        backend.refuse("getUtknid");
        Robolectric.buildActivity(DirettaCalcio.class).setup();
        Host.await(() -> backend.posts().size() == 2);
        Host.idle();

        assertEquals(Arrays.asList("getAppID", "getUtknid"), actions());
        // appID stays empty even though getAppID answered, so it is not kept when a later step
        // fails.
        assertEquals("", defaults.getString("appID", ""));
        assertTrue(backend.tokens().isEmpty());
    }

    @Test
    public void unfilledBannerIsHiddenAndNoInterstitialShows() {
        DirettaCalcio activity = Robolectric.buildActivity(DirettaCalcio.class).setup().get();
        // Drawer position 4 is Calendario, whose banner sits inside R.id.container.
        activity.onNavigationDrawerItemSelected(4);
        Host.idle();

        AdView banner = find(activity.findViewById(R.id.container));
        assertEquals(View.GONE, banner.getVisibility());
        // Presage had none and the AdMob interstitial never loaded: nothing shown, flag unchanged.
        assertFalse(defaults.getBoolean("show_interstitial", false));
    }

    private static AdView find(View view) {
        // Searches depth-first in child order and returns the first AdView found, or null when
        // there is none.
        if (view instanceof AdView)
            return (AdView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
