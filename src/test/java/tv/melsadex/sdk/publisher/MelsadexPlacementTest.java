/*
 * Loads ad placements into a view group of a fresh activity, and records failure callbacks through
 * a listener built as a dynamic proxy. AsynchronousParameterManager's static advertising id and
 * location are cleared around each test, and a test that sets an id reaches the ad request, whose
 * log lines screenSent searches for the screen size. Timing is driven by idling the main looper
 * for fixed durations, or by capturing AsyncTask work and running it later. The view tests check
 * that MelsadexView becomes visible again after expanding and keeps its state across a hierarchy
 * save and restore.
 */
package tv.melsadex.sdk.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import it.h3g.sport.diretta.serieaeb.Host;
import tv.melsadex.adserver.AsynchronousParameterManager;
import tv.melsadex.sdk.adContent.views.BaseInReadTopAdView;
import tv.melsadex.utils.MelsadexError;

/**
 * The Melsadex placements on the SDK stand-in: a load goes through the request path and, with no
 * advertising id (no Play services here), ends in the listener's failure callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MelsadexPlacementTest {

    /** A listener of the given type that records the error of its failure callback. */
    private static <T> T listener(Class<T> type, String failure, List<MelsadexError> heard) {
        // Every call on the proxy returns null, so only listener methods that return void or a
        // reference type can be called without a NullPointerException. Only the named method
        // records its first argument, cast to MelsadexError.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getName().equals(failure))
                heard.add((MelsadexError) args[0]);
            return null;
        }));
    }

    /** The advertising id and location are shared by every placement: each case starts without them. */
    @Before
    @After
    public void forgetParameters() {
        // The chained assignment sets both statics to null. They are static, so otherwise a value
        // set in one test would carry into the next.
        AsynchronousParameterManager.sAdvertisingId = AsynchronousParameterManager.sLocation = null;
    }

    /** An inRead ad in a fresh activity, whose load failures are added to heard. */
    private static MelsadexAd inReadAd(List<MelsadexError> heard) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // The placement id and inRead container match inReadAdFailsQuietly; only the failure
        // callback is recorded.
        return new MelsadexAd.MelsadexAdBuilder(activity, "00000").viewGroup(frame)
                .eventListener(listener(MelsadexAdListener.class, "melsadexAdDidFailLoading", heard))
                .containerType(MelsadexContainerType.inRead).build();
    }

    /** Whether an ad request went out with the screen's width and height, each under its own name. */
    private static boolean screenSent() {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // Looks only at logs tagged AdServerClient. Both screenWidth and screenHeight must appear
        // with their values in one log message.
        return ShadowLog.getLogsForTag("AdServerClient").stream().anyMatch(log -> log.msg.contains("screenWidth=" + screen.widthPixels)
                && log.msg.contains("screenHeight=" + screen.heightPixels));
    }

    private static MelsadexView view() {
        MelsadexView view = new MelsadexView(RuntimeEnvironment.getApplication());
        // An id is needed for saveHierarchyState to store this view's state at all.
        view.setId(1);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        return view;
    }

    @Test
    public void inReadAdFailsQuietly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        List<MelsadexError> heard = new ArrayList<>();

        MelsadexAd ad = new MelsadexAd.MelsadexAdBuilder(activity, "00000").viewGroup(frame)
                .eventListener(listener(MelsadexAdListener.class, "melsadexAdDidFailLoading", heard))
                .containerType(MelsadexContainerType.inRead).build();
        // No advertising id is set, so this load must end in a failure callback.
        ad.load();

        Host.await(() -> !heard.isEmpty());
        assertEquals(MelsadexError.InternalError, heard.get(0));
        assertFalse(ad.isLoading() || ad.isLoaded());
        // An inline ad's failure leaves its frame visible.
        assertEquals(View.VISIBLE, frame.getVisibility());
    }

    @Test
    public void videoHidesItsTopViewOnFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseInReadTopAdView top = new BaseInReadTopAdView(activity);
        activity.setContentView(top);
        List<MelsadexError> heard = new ArrayList<>();

        MelsadexVideo video = new MelsadexVideo.MelsadexVideoBuilder(activity, "00001").viewGroup(top)
                .eventListener(listener(MelsadexVideoEventListener.class, "melsadexVideoDidFailLoading", heard))
                .containerType(MelsadexContainerType.inReadTop).build();
        video.load();

        Host.await(() -> !heard.isEmpty());
        assertEquals(MelsadexError.InternalError, heard.get(0));
        assertFalse(video.isLoading() || video.isLoaded());
        // A video's failure hides its top view with GONE, not INVISIBLE.
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void failedRequestSendsTheScreenAndEndsOnce() {
        // With an id already present, the load goes straight to the request instead of waiting for
        // the id.
        AsynchronousParameterManager.sAdvertisingId = "id";
        List<MelsadexError> heard = new ArrayList<>();
        inReadAd(heard).load();
        assertTrue(screenSent());

        // Eight seconds of main-looper time; the failure must be reported exactly once within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(Collections.singletonList(MelsadexError.AdServerError), heard);
    }

    @Test
    public void videoRequestSendsTheScreen() {
        AsynchronousParameterManager.sAdvertisingId = "id";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseInReadTopAdView top = new BaseInReadTopAdView(activity);
        activity.setContentView(top);
        new MelsadexVideo.MelsadexVideoBuilder(activity, "00001").viewGroup(top)
                .containerType(MelsadexContainerType.inReadTop).build().load();
        assertTrue(screenSent());
    }

    @Test
    public void requestAfterResetTimesOutOnce() {
        List<Runnable> idLookup = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the advertising-id lookup stays pending
        // until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(idLookup::add);
        List<MelsadexError> heard = new ArrayList<>();
        MelsadexAd ad = inReadAd(heard);
        ad.load();
        // The reset comes between two loads, so only the second load's wait is still current.
        ad.reset();
        ad.load();
        // Eight seconds pass with the id lookup still pending, so the wait times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        // Running the held lookups afterwards must not add a second callback: exactly one Timeout
        // is heard.
        idLookup.forEach(Runnable::run);
        Host.idle();
        assertEquals(Collections.singletonList(MelsadexError.Timeout), heard);
    }

    @Test
    public void cleanWhileWaitingForTheIdHearsNothing() {
        List<MelsadexError> heard = new ArrayList<>();
        MelsadexAd ad = inReadAd(heard);
        ad.load();
        ad.clean();
        // Waits for the background lookup to set the id; by then a cleaned ad must have reported
        // nothing.
        Host.await(() -> AsynchronousParameterManager.sAdvertisingId != null);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void viewShowsAgainWhenExpanded() {
        MelsadexView view = view();
        view.setCollapsed();
        // Expanding after collapsing must make the view visible again.
        view.setExpanded();
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void viewKeepsItsRestorableFlagWhenRecreated() {
        MelsadexView before = view(), after = view();
        // The flag is set on the first view only. Both views share id 1, so the second view
        // receives the first view's saved state.
        before.setViewRestore(true);
        SparseArray<Parcelable> state = new SparseArray<>();
        before.saveHierarchyState(state);
        after.restoreHierarchyState(state);
        assertTrue(after.getSaveInstanteStateBundle().containsKey("currentHeight"));
    }
}
