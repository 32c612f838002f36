/*
 * Drives the main activity's drawer screens under Robolectric, with the screens' feeds read from
 * files that each test writes under a temporary folder on which Host starts a Backend. Each test
 * writes single-quoted JSON through feed, opens a drawer position, waits for the screen's ListView
 * adapter and compares each row as the space-joined texts of its TextViews. A row click gives the
 * Intent the activity asked to start, and that Intent is used to build the next activity as the
 * system would. The notification test also reads the updateToken posts the backend recorded and
 * the per-league checkmarks.json file the app saves in its files directory.
 */
package it.h3g.sport.diretta.serieaeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Live, the rankings list, the calendar and a day's matches, Teams, the photo gallery and its photos, and the notification settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A new root for every test, so feeds written by one test are never served to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Backend backend;
    /**
     * The activities the tests build share this application object, so flags written to its
     * defaults and changes to mSerie reach the screens built afterwards.
     */
    private final CampionatoApplication app = (CampionatoApplication) RuntimeEnvironment.getApplication();

    /**
     * Two teams in single-quoted JSON that feed converts. The first has a palmares that is only
     * the credit line and an empty roster. The second has colours, an HTML palmares and one
     * player. The Java "\\n" becomes a JSON \n escape, which parses as a newline.
     */
    private static final String TEAMS = "{'team':["
            + "{'@attributes':{'idteam':'12','teamlogo':'loghi/juve_t.png'},'club':'Juventus','palmares':'Dati a cura di Redazione','rosa':{'player':[]}},"
            + "{'@attributes':{'idteam':'7','teamlogo':'loghi/inter_t.png'},'club':'Inter','colori':'Nero e azzurro',"
            + "'palmares':'<p>18 Scudetti<br />\\n7 Coppe Italia<br /><br />Dati a cura di Redazione</p>',"
            + "'rosa':{'player':[{'num':'9','name':'Andrea','surname':'Rossi','role':'Attaccante'}]}}]}";

    @Before
    public void setUp() throws Exception {
        // Started on the same root that feed writes under, so files written later in the test are
        // still found.
        backend = Host.start(folder.getRoot());
        // Stored before any activity is built, so every screen starts with the flag already set.
        CommonMethods.writeToDefaults(app, "tutorialShown", true);
    }

    @After
    public void tearDown() {
        // Stops the backend so the next test can start its own on a new folder.
        backend.stop();
    }

    /** Writes data/league/file, with ' for " in json. */
    private void feed(String league, String file, String json) throws Exception {
        File f = new File(folder.getRoot(), "data/" + league + "/" + file);
        // The first write into a league needs its directories created. mkdirs returns false when
        // they already exist, and that is ignored.
        f.getParentFile().mkdirs();
        // Every apostrophe becomes a double quote, so no JSON value written this way can contain a
        // literal apostrophe.
        Files.write(f.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds one match object. Goals are strings, as the feed carries them. links is spliced in
     * raw as comma-joined link objects, and an empty string gives an empty link array.
     */
    private static String match(String date, String status, String home, String goals, String away, String awayGoals, String links) {
        return "{'@attributes':{'matchdate':'" + date + "','status':'" + status + "'},"
                + "'teamhome':{'@attributes':{'teamname':'" + home + "','teamlogo':'l_t.png','numgoal':'" + goals + "'}},"
                + "'teamaway':{'@attributes':{'teamname':'" + away + "','teamlogo':'l_t.png','numgoal':'" + awayGoals + "'}},"
                + "'links':{'link':[" + links + "]}}";
    }

    /** Starts the app and picks a drawer entry, as the drawer does. */
    private static DirettaCalcio open(int position) {
        // setup() runs the activity through create, start and resume before the drawer entry is
        // picked.
        DirettaCalcio activity = Robolectric.buildActivity(DirettaCalcio.class).setup().get();
        activity.onNavigationDrawerItemSelected(position);
        // Lets the fragment transaction and the screen's load run before the caller looks up the
        // list.
        Host.idle();
        return activity;
    }

    /** Waits for the list's adapter, then gives each row as the texts it shows. */
    private static List<String> rows(final ListView lv) {
        // The adapter is only set once the screen's data has arrived, so reading rows earlier
        // would find no adapter.
        Host.await(() -> lv.getAdapter() != null);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            rows.add(texts(row(lv, i)).trim());
        return rows;
    }

    private static View row(ListView lv, int i) {
        // Passing no convertView makes the adapter inflate a fresh row on each call, so every read
        // reflects the row's current state.
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Walks the view tree depth first and adds a leading space before each non-empty TextView. For
     * example, TextViews holding "Inter", "2 - 1" and "Milan" give " Inter 2 - 1 Milan", which
     * rows then trims. Views that are neither TextView nor ViewGroup add nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText().length() > 0 ? " " + ((TextView) v).getText() : "";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    private static Intent click(DirettaCalcio activity, ListView lv, int i) {
        // getNextStartedActivity consumes the next recorded Intent and returns null when the click
        // started nothing, which is how rows without a target are checked.
        lv.performItemClick(row(lv, i), i, i);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static JsonElement json(String s) {
        // Parsed with Gson so the extras are compared as JSON trees: spacing and key order do not
        // matter.
        return new JsonParser().parse(s.replace('\'', '"'));
    }

    @Test
    public void liveShowsDatesScoresAndStatuses_andAMatchOpensItsPage() throws Exception {
        // Three matches on two dates. The first has details and commentary links, the second has
        // details only and the third has none.
        feed("seriea", "diretta.json", "{'league':[{'match':["
                + match("25/10/2014", "TERMINATA", "Inter", "2", "Milan", "1",
                        "{'@attributes':{'type':'matchdetails','path':'p/1_d.xml'}},{'@attributes':{'type':'commentary','path':'p/1_c.xml'}}") + ","
                + match("26/10/2014", "2° TEMPO", "Juventus", "1", "Roma", "0", "{'@attributes':{'type':'matchdetails','path':'p/2_d.xml'}}") + ","
                + match("26/10/2014", "Da giocare", "Lazio", "0", "Napoli", "0", "") + "]}]}");
        DirettaCalcio activity = open(1);
        ListView lv = (ListView) activity.findViewById(R.id.lvLiveMatches);

        List<String> rows = rows(lv);
        // Five rows: a date header, the match from the 25th, a second header, then the two matches
        // from the 26th.
        assertEquals(5, rows.size());
        assertTrue(rows.get(0).contains("25") && rows.get(2).contains("26"));
        // The unplayed match's row flattens with a doubled space, which is collapsed before
        // comparing.
        assertEquals("[Inter 2 - 1 TERMINATA Milan, Juventus 1 - 0 2° TEMPO Roma, Lazio - Da giocare Napoli]",
                "[" + rows.get(1) + ", " + rows.get(3) + ", " + rows.get(4).replace("  ", " ") + "]");
        // A finished match's score gets a GradientDrawable background and its own text colour, an
        // in-progress score uses app.barColor, and an unplayed score gets a fixed colour.
        TextView ended = (TextView) row(lv, 1).findViewById(R.id.tvScore);
        assertTrue(ended.getBackground() instanceof GradientDrawable);
        assertEquals(0xFF000000, ended.getCurrentTextColor());
        assertEquals(app.barColor, ((ColorDrawable) row(lv, 3).findViewById(R.id.tvScore).getBackground()).getColor());
        assertEquals(0xFF939598, ((ColorDrawable) row(lv, 4).findViewById(R.id.tvScore).getBackground()).getColor());

        Intent page = click(activity, lv, 1);
        assertEquals(LiveMatchActivity.class.getName(), page.getComponent().getClassName());
        // The links' .xml paths are handed over with a .json suffix: the matchdetails link goes in
        // overviewURL and the commentary link in liveFeedURL.
        assertEquals("p/1_d.json", page.getStringExtra("overviewURL"));
        assertEquals("p/1_c.json", page.getStringExtra("liveFeedURL"));
        // A date header and a match with no links both start nothing.
        assertNull(click(activity, lv, 0));
        assertNull(click(activity, lv, 4));
    }

    @Test
    public void liveWithNothingToShowSaysSo() throws Exception {
        // A feed with no league array leads the screen to raise an alert instead of a list.
        feed("seriea", "diretta.json", "{}");
        open(1);
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Non ci sono partite in diretta al momento", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void rankingsShowHeaderThenTeamsByRank() throws Exception {
        // Both teams share the same totals. The columns after the points come in the order g, v,
        // n, p, gf, gs.
        String total = "'total':{'@attributes':{'g':'2','v':'1','n':'0','p':'1','gf':'3','gs':'4'}}";
        feed("seriea", "classifica.json", "{'item':["
                + "{'@attributes':{'team_name':'Juventus','teamlogo':'j_t.png','points':'6'}," + total + "},"
                + "{'@attributes':{'team_name':'Inter','teamlogo':'i_t.png','points':'3'}," + total + "}]}");
        DirettaCalcio activity = open(2);

        // A header row comes first. Each rank comes from list order plus one with the ª suffix, so
        // the second item shows "2ª".
        assertEquals("[# Squadra Pt G V N P GF GS, 1ª Juventus 6 2 1 0 1 3 4, 2ª Inter 3 2 1 0 1 3 4]",
                rows((ListView) activity.findViewById(R.id.lvRankings)).toString());
    }

    @Test
    public void calendarListsMatchdays_andADayOpensItsMatches() throws Exception {
        // Kept apart so the day's match array can be compared with the Intent's matches extra.
        String day2 = "[" + match("25/10/2014", "TERMINATA", "Inter", "2", "Milan", "1", "") + "]";
        feed("seriea", "calendario.json", "{'league':["
                + "{'@attributes':{'level':'1','data_inizio':'18/10/14 15:00:00'},'match':[" + match("18/10/2014", "TERMINATA", "Roma", "0", "Lazio", "0", "") + "]},"
                + "{'@attributes':{'level':'2','data_inizio':'25/10/14 18:00:00'},'match':" + day2 + "}]}");
        DirettaCalcio activity = open(4);
        ListView lv = (ListView) activity.findViewById(R.id.lvCalendarDays);
        // Each day shows its level as "<level>ª Giornata" and a date in the full-year form.
        assertEquals("[1ª Giornata 18/10/2014, 2ª Giornata 25/10/2014]", rows(lv).toString());

        Intent day = click(activity, lv, 1);
        assertEquals(MatchListActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("2ª Giornata", day.getStringExtra("title"));
        // The clicked day's match array travels as a JSON string in the matches extra.
        assertEquals(json(day2), json(day.getStringExtra("matches")));

        // Built from the click's Intent, so the screen sees the title and matches extras exactly
        // as sent.
        MatchListActivity matchList = Robolectric.buildActivity(MatchListActivity.class, day).setup().get();
        assertEquals("2ª Giornata", ((Toolbar) matchList.findViewById(R.id.toolbar_actionbar)).getTitle().toString());
        // A date separator, then the match.
        List<String> matches = rows((ListView) matchList.findViewById(R.id.lvLiveMatches));
        assertEquals(2, matches.size());
        assertTrue(matches.get(1).startsWith("Inter 2 - 1 TERMINATA Milan"));
    }

    @Test
    public void teamsOpenTheirCardPalmaresCutAtTheCreditAndRoster() throws Exception {
        feed("seriea", "teams.json", TEAMS);
        // An interstitial was shown this session: the screen asks for no other.
        CommonMethods.writeToDefaults(app, "show_interstitial", true);
        DirettaCalcio activity = open(6);
        // Reads the private field by reflection; null means no interstitial object was created.
        assertNull(ReflectionHelpers.getField(activity, "interstitial"));
        ListView lv = (ListView) activity.findViewById(R.id.lvTeams);
        assertEquals("[Juventus, Inter]", rows(lv).toString());

        // A palmares that holds only the credit is shown empty.
        TeamDetailsActivity juventus = Robolectric.buildActivity(TeamDetailsActivity.class, click(activity, lv, 0)).setup().get();
        // Row 3 is the palmares body. A palmares holding only the credit line is cut to nothing.
        assertEquals("", rows((ListView) juventus.findViewById(R.id.lvTeamDetails)).get(3));

        Intent team = click(activity, lv, 1);
        assertEquals(TeamDetailsActivity.class.getName(), team.getComponent().getClassName());
        TeamDetailsActivity details = Robolectric.buildActivity(TeamDetailsActivity.class, team).setup().get();
        assertEquals("Inter", ((TextView) details.findViewById(R.id.tvTeamName)).getText().toString());
        List<String> rows = rows((ListView) details.findViewById(R.id.lvTeamDetails));
        // Rows 2 to 5 hold the palmares header, the palmares with its HTML breaks turned into a
        // newline and the credit cut, the roster header and one row per player. Row 1 is checked
        // on its own because it continues past the colours.
        assertEquals("[Scheda, Palmares, 18 Scudetti\n7 Coppe Italia, La Rosa, 9 Andrea Rossi Attaccante]",
                "[" + rows.get(0) + ", " + String.join(", ", rows.subList(2, 6)) + "]");
        assertTrue(rows.get(1).startsWith("Club: Inter\nColori sociali: Nero e azzurro\n"));
    }

    @Test
    public void photoGalleriesListed_andAGalleryOpensItsPhotos() throws Exception {
        // Kept apart to compare with the galleryContent extra of the second gallery.
        String items = "[{'imageThumbnail':'http://x/3_t.png','image':'http://x/3.png'}]";
        feed("seriea", "photogallery.json", "{'photogallery':["
                + "{'titolo':'Il derby','datecreated':'2014-10-25 22:10:00','item':[{'imageThumbnail':'http://x/1_t.png','image':'http://x/1.png'},"
                + "{'imageThumbnail':'http://x/2_t.png','image':'http://x/2.png'}]},"
                + "{'titolo':'La festa','datecreated':'2014-10-26 19:30:00','item':" + items + "}]}");
        DirettaCalcio activity = open(7);
        ListView lv = (ListView) activity.findViewById(R.id.lvPhotoGalleries);
        // Each gallery shows its title, its datecreated reformatted as day/month/year, and its
        // item count followed by "foto".
        assertEquals("[Il derby 25/10/2014 - 2 foto, La festa 26/10/2014 - 1 foto]", rows(lv).toString());

        Intent gallery = click(activity, lv, 1);
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(json(items), json(gallery.getStringExtra("galleryContent")));

        ListView photos = (ListView) Robolectric.buildActivity(PhotoGalleryActivity.class, gallery).setup().get().findViewById(R.id.lvPhotos);
        // The second gallery has one photo.
        assertEquals(1, photos.getAdapter().getCount());
        // Each photo's full image, without the size ImageLoader adds to its key.
        ImageView photo = (ImageView) row(photos, 0).findViewById(R.id.ivPhoto);
        assertEquals("http://x/3.png", ImageLoader.getInstance().getLoadingUriForView(photo).replaceAll("_\\d+x\\d+$", ""));
    }

    @Test
    public void screensLeftBeforeTheirAnswerIgnoreIt() throws Exception {
        // Both feeds exist, so each screen's first request does get an answer; it just arrives
        // after that screen is gone.
        feed("seriea", "teams.json", TEAMS);
        feed("seriea", "classifica.json", "{'item':[]}");
        DirettaCalcio activity = Robolectric.buildActivity(DirettaCalcio.class).setup().get();
        // Each pair is a drawer position and the id of the list that screen shows.
        for (int[] screen : new int[][] {{6, R.id.lvTeams}, {2, R.id.lvRankings}}) {
            // Picked again before its first answer came: that answer finds the screen gone.
            for (int pick = 0; pick < 2; pick++) {
                activity.onNavigationDrawerItemSelected(screen[0]);
                // Runs the replacement at once, so the first instance is gone while its request is
                // still outstanding.
                activity.getSupportFragmentManager().executePendingTransactions();
            }
            // The test passes if waiting for the second instance's rows and draining the late
            // answers throws nothing.
            rows((ListView) activity.findViewById(screen[1]));
            Host.idle();
        }
    }

    /**
     * Keeps only the backend's posts whose action is updateToken, in the order they were posted.
     */
    private List<Map<String, String>> updates() {
        List<Map<String, String>> updates = new ArrayList<Map<String, String>>();
        for (Map<String, String> post : backend.posts())
            if ("updateToken".equals(post.get("action")))
                updates.add(post);
        return updates;
    }

    /**
     * One token per row: N or - for news, then G or - for goals, separated by spaces. For example,
     * news on the first team and goals on the second give "N- -G".
     */
    private static String toggles(ListView lv) {
        String s = "";
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            s += (row(lv, i).findViewById(R.id.bNews).isSelected() ? "N" : "-") + (row(lv, i).findViewById(R.id.bGoals).isSelected() ? "G" : "-") + " ";
        return s.trim();
    }

    /**
     * Reads files/<league>/checkmarks.json from the app's files directory, where the notification
     * screens save their toggles.
     */
    private String saved(String league) throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), league + "/checkmarks.json").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void notificationTogglesArePostedSavedPerLeagueAndRestored() throws Exception {
        feed("seriea", "teams.json", TEAMS);
        // Position 9 shows one row per team, each with a news button and a goals button.
        DirettaCalcio activity = open(9);
        ListView lv = (ListView) activity.findViewById(R.id.lvTeams);
        assertEquals("[Juventus News Goal, Inter News Goal]", rows(lv).toString());

        row(lv, 0).findViewById(R.id.bNews).performClick();
        row(lv, 1).findViewById(R.id.bGoals).performClick();
        // Each click posts one updateToken. team_id comes from idteam, the toggled flag is sent as
        // 1, and the other flag is absent, so Map.get gives null.
        Host.await(() -> updates().size() == 2);
        assertEquals("12 1 null", updates().get(0).get("team_id") + " " + updates().get(0).get("for_news") + " " + updates().get(0).get("for_gol"));
        assertEquals("7 null 1", updates().get(1).get("team_id") + " " + updates().get(1).get("for_news") + " " + updates().get(1).get("for_gol"));

        // Leaving the screen writes the toggles, each with its team's id.
        activity.onNavigationDrawerItemSelected(0);
        Host.idle();
        assertEquals(json("[{'news':true,'goals':false,'id':'12'},{'news':false,'goals':true,'id':'7'}]"), json(saved("seriea")));
        // Opening the screen again restores the saved toggles.
        activity.onNavigationDrawerItemSelected(9);
        Host.idle();
        assertEquals("N- -G", toggles((ListView) activity.findViewById(R.id.lvTeams)));

        // NotificationsActivity shows the same league's toggles; another league keeps its own.
        ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class).setup();
        Host.await(() -> ((ListView) screen.get().findViewById(R.id.lvTeams)).getAdapter() != null);
        assertEquals("N- -G", toggles((ListView) screen.get().findViewById(R.id.lvTeams)));
        // Destroyed before the team feed changes, so it reads nothing more.
        screen.pause().stop().destroy();

        // A new season's list, reordered and longer: each team keeps its own toggles.
        feed("seriea", "teams.json", "{'team':[" + team("7", "Inter") + "," + team("5", "Milan") + "," + team("12", "Juventus") + "]}");
        activity.onNavigationDrawerItemSelected(9);
        Host.idle();
        assertEquals("-G -- N-", toggles((ListView) activity.findViewById(R.id.lvTeams)));

        // Another league keeps its own; a file saved without ids, for fewer teams, keeps its places.
        feed("serieb", "teams.json", "{'team':[" + team("30", "Bari") + "," + team("31", "Palermo") + "]}");
        File old = new File(app.getFilesDir(), "serieb/checkmarks.json");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "[{\"news\":true,\"goals\":false}]".getBytes(StandardCharsets.UTF_8));
        // Picks the league for activities built after this line.
        app.mSerie = "serieb";
        ActivityController<NotificationsActivity> serieb = Robolectric.buildActivity(NotificationsActivity.class).setup();
        ListView bari = (ListView) serieb.get().findViewById(R.id.lvTeams);
        assertEquals("[Bari News Goal, Palermo News Goal]", rows(bari).toString());
        assertEquals("N- --", toggles(bari));
        row(bari, 1).findViewById(R.id.bGoals).performClick();
        Host.await(() -> updates().size() == 3);
        assertEquals("31", updates().get(2).get("team_id"));
        // Pausing and stopping saves the file again, now with ids taken from the current team
        // list.
        serieb.pause().stop();
        assertEquals(json("[{'news':true,'goals':false,'id':'30'},{'news':false,'goals':true,'id':'31'}]"), json(saved("serieb")));

        // A league whose team list can't be had: the list stays empty.
        app.mSerie = "seried";
        ActivityController<NotificationsActivity> none = Robolectric.buildActivity(NotificationsActivity.class).setup();
        // Two idles let the request fail and its result be handled; the adapter is still never
        // set.
        Host.idle();
        Host.idle();
        assertNull(((ListView) none.get().findViewById(R.id.lvTeams)).getAdapter());
    }

    /**
     * A minimal team entry with an id and a club name, enough for a notification row.
     */
    private static String team(String id, String club) {
        return "{'@attributes':{'idteam':'" + id + "','teamlogo':'t_t.png'},'club':'" + club + "'}";
    }
}
