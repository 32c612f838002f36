/*
 * Builds the main activity once per test against a Host backend on a temporary folder, writes feed
 * JSON at the exact paths the screens request, and checks what the strikers, tweet, live-match and
 * rankings-key screens show. open picks a drawer position, or none when given -1, and polls until
 * a list has exactly the expected number of rows. click performs a row click, checks the class of
 * the activity the main activity asked to start and builds it from that Intent. Rows are read
 * through fresh getView calls and single TextView ids.
 */
package it.h3g.sport.diretta.serieaeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

/** Strikers, Tweet VIP, a live match and the rankings key: the screens the drawer and the lists open, on feeds written here. */
@RunWith(RobolectricTestRunner.class)
public class StrikersTweetMatchAndKeyTest {

    /**
     * A new root for every test, so each test's feed files and saved answers start empty.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Backend backend;
    /**
     * Built in setUp. click always reads the started Intent from this activity, so it only works
     * for lists this activity hosts.
     */
    private DirettaCalcio main;

    /**
     * The %s sits after the matchdetails link inside the link array. Filling it with COMMENTARY,
     * which starts with a comma, adds a second link, while filling it with "" leaves the details
     * link alone.
     */
    private static final String MATCH = "{\"@attributes\":{\"matchdate\":\"25/10/2014\",\"status\":\"TERMINATA\"},"
            + "\"teamhome\":{\"@attributes\":{\"teamname\":\"Inter\",\"teamlogo\":\"img/inter_t.png\",\"numgoal\":\"2\"}},"
            + "\"teamaway\":{\"@attributes\":{\"teamname\":\"Milan\",\"teamlogo\":\"img/milan_t.png\",\"numgoal\":\"1\"}},"
            + "\"links\":{\"link\":[{\"@attributes\":{\"type\":\"matchdetails\",\"path\":\"data/seriea/partite/1_dettaglio.xml\"}}%s]}}";
    private static final String COMMENTARY = ",{\"@attributes\":{\"type\":\"commentary\",\"path\":\"data/seriea/partite/1_cronaca.xml\"}}";

    @Before
    public void setUp() throws Exception {
        backend = Host.start(folder.getRoot());
        // Stored before main is built, so the first screen starts with the flag already set.
        CommonMethods.writeToDefaults(RuntimeEnvironment.getApplication(), "tutorialShown", true);
        main = Robolectric.buildActivity(DirettaCalcio.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void feed(String path, String json) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        // The parent directories are created first because each test writes into nested data
        // paths.
        Files.write(file.toPath(), json.getBytes("UTF-8"));
    }

    /** Picks a drawer entry and waits until the list id of its screen holds rows items. */
    private ListView open(Activity activity, int position, int list, int rows) {
        // A negative position skips the cast and the selection, which lets other activities, such
        // as LiveMatchActivity, wait on their own lists.
        if (position >= 0)
            ((DirettaCalcio) activity).onNavigationDrawerItemSelected(position);
        Host.await(() -> {
            // The list is looked up again on every poll, because the screen may replace its views
            // between polls.
            ListView lv = (ListView) activity.findViewById(list);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == rows;
        });
        return (ListView) activity.findViewById(list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks a row and starts, as the system would, the activity the click asked for. */
    private <T extends Activity> T click(ListView lv, int position, Class<T> type) {
        // No row view is passed, so the click listener receives only the position and id.
        lv.performItemClick(null, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The image ImageLoader is loading into view, without the size it gives its cache key. */
    private static String loading(View view) {
        // Removes a trailing _<width>x<height> from the URI, so only the image address is
        // compared.
        return ImageLoader.getInstance().getLoadingUriForView((ImageView) view).replaceAll("_\\d+x\\d+$", "");
    }

    private static String title(AppCompatActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle().toString();
    }

    @Test
    public void strikersShowRankedScorersAndKeepTheSavedCopy() throws Exception {
        feed("data/seriea/marcatori.json", "{\"item\":["
                + "{\"@attributes\":{\"player\":\"Luca Neri\",\"team_name\":\"Juventus\",\"teamlogo\":\"img/juve_t.png\",\"goals\":\"3\"}},"
                + "{\"@attributes\":{\"player\":\"Andrea Rossi\",\"team_name\":\"Inter\",\"teamlogo\":\"img/inter_t.png\",\"goals\":\"2\"}}]}");
        // Position 3 shows the strikers and waits for both scorers.
        ListView lv = open(main, 3, R.id.lvStrikers, 2);

        View row = lv.getAdapter().getView(1, null, lv);
        // The rank is the row position plus one with the ª suffix.
        assertEquals("2\u00aa", text(row, R.id.tvStrikerRanking));
        assertEquals("Andrea Rossi", text(row, R.id.tvPlayerName));
        assertEquals("Inter", text(row, R.id.tvTeamName));
        assertEquals("2", text(row, R.id.tvGoals));
        // A teamlogo of img/inter_t.png is loaded as BASE_URL plus img/inter.png: the _t is
        // dropped and the base is prepended.
        assertEquals(Constants.BASE_URL + "img/inter.png",
                loading(row.findViewById(R.id.ivTeamLogo)));

        // The server now answers 404: the copy saved by the first load is shown.
        new File(folder.getRoot(), "data/seriea/marcatori.json").delete();
        lv = open(main, 3, R.id.lvStrikers, 2);
        assertEquals("Luca Neri", text(lv.getAdapter().getView(0, null, lv), R.id.tvPlayerName));
    }

    @Test
    public void tweetShowsAuthorTextAndDate() throws Exception {
        feed("data/seriea/tweet.json", "{\"tweet\":[{\"author\":\"@a\",\"text\":\"Forza!\",\"date\":\"25/10/2014 22:50\"},"
                + "{\"author\":\"@b\",\"text\":\"Che gara\",\"date\":\"24/10/2014 21:05\"}]}");
        // Position 8 shows the tweets, in feed order.
        ListView lv = open(main, 8, R.id.lvTweets, 2);

        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("@b", text(row, R.id.tvTweetAuthor));
        assertEquals("Che gara", text(row, R.id.tvTweetText));
        assertEquals("24/10/2014 21:05", text(row, R.id.tvTweetDate));
    }

    @Test
    public void liveMatchShowsOverviewAndCommentaryOnlyWhenItHasAFeed() throws Exception {
        // Two matches with the same details path; only the first carries a commentary link.
        feed("data/seriea/diretta.json", "{\"league\":[{\"match\":[" + String.format(MATCH, COMMENTARY) + "," + String.format(MATCH, "") + "]}]}");
        feed("data/seriea/partite/1_dettaglio.json", "{\"match\":{\"@attributes\":{\"status\":\"TERMINATA\"},"
                + "\"teamhome\":{\"@attributes\":{\"teamname\":\"Inter\",\"teamlogo\":\"img/inter_t.png\",\"numgoal\":\"2\"}},"
                + "\"teamaway\":{\"@attributes\":{\"teamname\":\"Milan\",\"teamlogo\":\"img/milan_t.png\",\"numgoal\":\"1\"}}}}");
        feed("data/seriea/partite/1_cronaca.json", "{\"comment\":[{\"minute\":\"88\",\"text\":\"Gol!\"},{\"minute\":\"1\",\"text\":\"Si parte\"}]}");
        // Three rows: one date header and the two matches, which share a date.
        ListView matches = open(main, 1, R.id.lvLiveMatches, 3);

        LiveMatchActivity live = click(matches, 1, LiveMatchActivity.class);
        // The comments keep feed order, so the minute-88 entry is first.
        ListView comments = open(live, -1, R.id.lvComments, 2);
        View comment = comments.getAdapter().getView(0, null, comments);
        // The minute is shown with an apostrophe appended.
        assertEquals("88'", text(comment, R.id.tvCommentMinute));
        assertEquals("Gol!", text(comment, R.id.tvCommentText));
        // The overview loads on its own request, so the score is awaited rather than read at once.
        Host.await(() -> text(live.findViewById(android.R.id.content), R.id.tvScore).equals("2 - 1"));
        assertEquals("Milan", text(live.findViewById(android.R.id.content), R.id.tvRightTeamName));
        assertEquals("TERMINATA", text(live.findViewById(android.R.id.content), R.id.tvMatchStatus));

        // The second match has no commentary link: overview only.
        LiveMatchActivity noFeed = click(matches, 2, LiveMatchActivity.class);
        Host.await(() -> text(noFeed.findViewById(android.R.id.content), R.id.tvLeftTeamName).equals("Inter"));
        // With no commentary link, the comment list never gets an adapter.
        assertNull(((ListView) noFeed.findViewById(R.id.lvComments)).getAdapter());
    }

    @Test
    public void rankingsKeyOpensTheLegendWhoseUpCloses() {
        // No rankings feed is written; the key menu item is expected to be there regardless.
        main.onNavigationDrawerItemSelected(2);
        Host.idle();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar_actionbar);
        // performIdentifierAction returns true only when the item was found and handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.miKey, 0));

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(KeyActivity.class.getName(), intent.getComponent().getClassName());
        KeyActivity key = Robolectric.buildActivity(KeyActivity.class, intent).setup().get();
        assertEquals("Legenda", title(key));
        // The legend is read by position: the second child of the content view's first child.
        TextView legend = (TextView) ((ViewGroup) ((ViewGroup) key.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(legend.getText().toString().contains("GF: gol fatti"));
        // The home (up) item must finish the legend screen.
        shadowOf(key).clickMenuItem(android.R.id.home);
        assertTrue(key.isFinishing());
    }
}
