/*
 * Runs DirettaCalcio's main flow against a Backend that serves a one-item news feed for seriea and
 * europaleaguegironej. It covers the first start with its tutorial and then league selection, the
 * drawer entries and look for each league, a league pick that is stored and restored by the
 * application's onCreate, and the credits screen. Every activity comes from start(), which settles
 * the looper. Drawer actions go through toggleDrawer and tapInDrawer, which settle again.
 * CampionatoApplication's fields (mSerie, serie, sottoSerie, barColor, buttonColor) are shared
 * state that the tests read and at times set directly.
 */
package it.h3g.sport.diretta.serieaeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The start, the drawer, league selection, the tutorial and the credits. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Backend backend;
    private final CampionatoApplication app = (CampionatoApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Only these two leagues get a feed. seriea is the league chosen on a first start, and
        // europaleaguegironej is the one picked in aPickIsStoredAndRestoredOnTheNextStart.
        for (String league : new String[] {"seriea", "europaleaguegironej"}) {
            File news = new File(folder.getRoot(), "data/" + league + "/news.json");
            news.getParentFile().mkdirs();
            Files.write(news.toPath(), ("{\"channel\":{\"item\":[{\"title\":\"Titolo\",\"subtitle\":\"Sottotitolo\","
                    + "\"description\":\"Testo\",\"pubDate\":\"2014-10-23 18:00:07 +0000\"}]}}").getBytes(StandardCharsets.UTF_8));
        }
        backend = Host.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private DirettaCalcio start() {
        DirettaCalcio activity = Robolectric.buildActivity(DirettaCalcio.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper on, long enough for the drawer to slide. */
    private static void settle() {
        Host.idle();
        // Host.idle gives the network real time. idleFor then moves the looper's clock on by one
        // second, so delayed work such as the drawer's slide runs before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Fragment shown(DirettaCalcio activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String title(DirettaCalcio activity) {
        return activity.getmActionBarToolbar().getTitle().toString();
    }

    private static List<String> entries(DirettaCalcio activity) {
        ListView list = (ListView) activity.findViewById(R.id.lvDrawer);
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            entries.add((String) list.getAdapter().getItem(i));
        return entries;
    }

    /** Taps the toolbar's navigation icon, which opens (or closes) the drawer. */
    private static void toggleDrawer(DirettaCalcio activity) {
        Toolbar toolbar = activity.getmActionBarToolbar();
        // The navigation icon is looked up as the toolbar's ImageButton child. Every ImageButton
        // child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        settle();
    }

    /** Opens the drawer and taps one of its views. */
    private static void tapInDrawer(DirettaCalcio activity, int id) {
        toggleDrawer(activity);
        // id must name a view inside the drawer, here R.id.bSelectLeague or R.id.bCredits, which
        // is why the drawer is opened first.
        activity.findViewById(id).performClick();
        settle();
    }

    private void assertLeagueLook(DirettaCalcio activity, int icon) {
        Toolbar toolbar = activity.getmActionBarToolbar();
        // getCreatedFromResId links the navigation icon to the drawable it was loaded from, so
        // each league's icon can be checked. The colour and text checks below compare against the
        // application's current fields, not against fixed values.
        assertEquals(icon, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        assertEquals(app.barColor, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(app.buttonColor, ((ColorDrawable) activity.findViewById(R.id.llDrawerHeader).getBackground()).getColor());
        assertEquals(app.serie, ((TextView) activity.findViewById(R.id.tvSerie)).getText().toString());
        assertEquals(app.sottoSerie, ((TextView) activity.findViewById(R.id.tvSottoSerie)).getText().toString());
    }

    @Test
    public void firstStartShowsSerieANewsAndTheTutorialOnceThenSelection() {
        DirettaCalcio activity = start();

        assertTrue(shown(activity) instanceof NewsFragment);
        assertEquals("News", title(activity));
        assertEquals("seriea", app.mSerie);
        // On a first start the application picks seriea and takes its bar colour from
        // R.color.seriea_color.
        assertEquals(app.getResources().getColor(R.color.seriea_color), app.barColor);
        assertLeagueLook(activity, R.drawable.ico_seriea);

        IntentForResult tutorial = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TutorialActivity.class.getName(), tutorial.intent.getComponent().getClassName());
        // The tutorial is started for a result with request code 2.
        assertEquals(2, tutorial.requestCode);
        Activity tutorialScreen = Robolectric.buildActivity(TutorialActivity.class, tutorial.intent).setup().get();
        tutorialScreen.findViewById(R.id.bInizia).performClick();
        assertTrue(tutorialScreen.isFinishing());

        // Delivers the tutorial's RESULT_OK by hand. The activity reacts by starting league
        // selection with request code 1.
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, null);
        IntentForResult selection = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectLeagueActivity.class.getName(), selection.intent.getComponent().getClassName());
        assertEquals(1, selection.requestCode);

        // A second start starts nothing for a result, so neither the tutorial nor the selection
        // comes back.
        assertNull(shadowOf(start()).getNextStartedActivityForResult());
    }

    @Test
    public void drawerOffersTheLeagueScreensAndSwapsTheScreen() {
        DirettaCalcio activity = start();
        assertEquals(Arrays.asList("News", "Diretta", "Classifica", "Marcatori", "Calendario", "Calciomercato",
                "Le squadre", "Fotogallery", "Tweet VIP", "Notifiche"), entries(activity));

        toggleDrawer(activity);
        ListView list = (ListView) activity.findViewById(R.id.lvDrawer);
        // Position 4 is "Calendario" in the list asserted above. After the pick the fragment, the
        // title and the drawer's visibility all change.
        list.performItemClick(list.getChildAt(4), 4, 4);
        settle();
        assertTrue(shown(activity) instanceof CalendarFragment);
        assertEquals("Calendario", title(activity));
        assertFalse(activity.findViewById(R.id.navigation_drawer).isShown());

        String[][] leagues = {
                {"serieb", "News", "Diretta", "Classifica", "Marcatori", "Calendario", "Le squadre", "Notifiche"},
                {"seriebplayout", "News", "Diretta", "Classifica", "Marcatori", "Calendario", "Le squadre"},
                {"legaprogironeaplayout", "News", "Classifica", "Marcatori", "Calendario"},
                {"seriedfasefinale", "News", "Classifica", "Marcatori", "Calendario"},
                {"championsleaguegironeh", "News", "Diretta", "Classifica", "Marcatori", "Calendario", "Notifiche"}};
        int[] icons = {R.drawable.ico_serieb, R.drawable.ico_serieb, R.drawable.ico_pro, R.drawable.ico_seried, R.drawable.ico_win};
        // Each round sets mSerie and two colours that differ per round, for example 0xFF000000 and
        // 0xFF000100 for serieb. setToolBarAppearance then has to rebuild the drawer entries for
        // that league and apply exactly those colours and the league's icon.
        for (int i = 0; i < leagues.length; i++) {
            app.mSerie = leagues[i][0];
            app.barColor = 0xFF000000 + i;
            app.buttonColor = 0xFF000100 + i;
            activity.setToolBarAppearance();
            assertEquals(Arrays.asList(leagues[i]).subList(1, leagues[i].length), entries(activity));
            assertLeagueLook(activity, icons[i]);
        }
    }

    @Test
    public void aPickIsStoredAndRestoredOnTheNextStart() {
        // With the tutorial marked as shown, start() opens nothing for a result. The only
        // selection request is then the one the drawer button makes.
        CommonMethods.writeToDefaults(app, "tutorialShown", true);
        DirettaCalcio activity = start();
        Fragment news = shown(activity);
        tapInDrawer(activity, R.id.bSelectLeague);
        IntentForResult selection = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, selection.requestCode);

        ActivityController<SelectLeagueActivity> picker = Robolectric.buildActivity(SelectLeagueActivity.class, selection.intent).setup();
        View coppe = picker.get().findViewById(R.id.llCoppeContent);
        // The coppe section starts collapsed. bCoppe expands it before bEuropaJ is tapped, and
        // tapping bEuropaJ finishes the picker.
        assertEquals(View.GONE, coppe.getVisibility());
        picker.get().findViewById(R.id.bCoppe).performClick();
        assertEquals(View.VISIBLE, coppe.getVisibility());
        picker.get().findViewById(R.id.bEuropaJ).performClick();
        assertTrue(picker.get().isFinishing());
        // Runs the picker to the end of its lifecycle before its result is delivered to the main
        // activity.
        picker.pause().stop().destroy();

        // Delivers the picker's result by hand. The activity then shows a new NewsFragment, and
        // the drawer has the six entries of the picked league.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
        settle();
        assertTrue(shown(activity) instanceof NewsFragment);
        assertNotSame(news, shown(activity));
        assertEquals(6, entries(activity).size());

        // Resetting the fields and rerunning onCreate shows that the pick is read back from
        // storage. Without storage, seriea would remain, and the Coppe values and coppe colours
        // would not appear.
        app.mSerie = "seriea";
        app.serie = "Serie A";
        app.onCreate();
        assertEquals("europaleaguegironej", app.mSerie);
        assertEquals("Coppe", app.serie);
        assertEquals("Europa League Girone J", app.sottoSerie);
        assertEquals(app.getResources().getColor(R.color.coppe_color), app.barColor);
        assertEquals(app.getResources().getColor(R.color.coppe_dark_color), app.buttonColor);

        DirettaCalcio next = start();
        assertTrue(shown(next) instanceof NewsFragment);
        assertEquals("News", title(next));
        assertLeagueLook(next, R.drawable.ico_win);
    }

    @Test
    public void creditsOpenFromTheDrawerAndGoBackUp() {
        CommonMethods.writeToDefaults(app, "tutorialShown", true);
        DirettaCalcio activity = start();
        tapInDrawer(activity, R.id.bCredits);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreditsActivity.class.getName(), intent.getComponent().getClassName());
        Activity credits = Robolectric.buildActivity(CreditsActivity.class, intent).setup().get();
        // The credits toolbar takes the current bar colour. Selecting home then finishes the
        // screen.
        assertEquals(app.barColor, ((ColorDrawable) credits.findViewById(R.id.toolbar_actionbar).getBackground()).getColor());
        shadowOf(credits).clickMenuItem(android.R.id.home);
        assertTrue(credits.isFinishing());
    }
}
