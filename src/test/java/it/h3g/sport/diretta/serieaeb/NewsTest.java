/*
 * Serves feeds written by feed() under data/seriea in a temporary folder and checks the news
 * screen. It covers how the adapter packs items into rows of three with ad rows, the reuse of
 * recycled rows, the hint overlay, switching to the Calciomercato feed, search filtering, reloads,
 * the saved copy shown when the feed is missing, and the article screen. rows() and shown() turn
 * the ListView into strings of visible titles. awaitRows polls those strings through Host.await
 * until they match, because feeds load off the main thread.
 */
package it.h3g.sport.diretta.serieaeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** News, Calciomercato and the article. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Writes data/seriea/name with n items titled prefix1..prefixN (subtitles "Sotto i"). */
    private File feed(String name, String prefix, int n) throws Exception {
        StringBuilder items = new StringBuilder();
        // Item i gets the title prefix plus i, the subtitle "Sotto i", an HTML description and an
        // enclosure URL under Constants.BASE_URL. For example, feed("news.json", "N", 2) writes N1
        // and N2. The URL is read here, so feed must run after Host.start has pointed Constants.
        for (int i = 1; i <= n; i++)
            items.append(i > 1 ? "," : "").append("{\"title\":\"").append(prefix).append(i)
                    .append("\",\"subtitle\":\"Sotto ").append(i).append("\",\"description\":\"<b>Corpo</b> ").append(i)
                    .append("\",\"pubDate\":\"2014-10-23 18:00:07 +0000\",\"enclosure\":[{\"@attributes\":{\"url\":\"")
                    .append(Constants.BASE_URL).append("foto").append(i).append(".png\"}}]}");
        File file = new File(folder.getRoot(), "data/seriea/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"channel\":{\"item\":[" + items + "]}}").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static DirettaCalcio start() {
        DirettaCalcio activity = Robolectric.buildActivity(DirettaCalcio.class).setup().get();
        Host.idle();
        return activity;
    }

    private static ListView list(DirettaCalcio activity) {
        return (ListView) activity.findViewById(R.id.lvNews);
    }

    /** Each row as the titles it shows ("ad" for an ad row), hidden slots left out. */
    private static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            rows.add(shown(lv.getAdapter().getView(i, null, lv)));
        return rows;
    }

    private static String shown(View row) {
        if (row instanceof AdView)
            return "ad";
        String shown = "";
        // A row has a big slot and two smaller ones, and a slot counts only while its container is
        // VISIBLE. For example, a last row holding two items gives "N7 N8".
        for (int[] slot : new int[][] {{R.id.rlBigNews, R.id.tvNewsTitle}, {R.id.rlFirstNews, R.id.tvFirstNewsTitle},
                {R.id.rlSecondNews, R.id.tvSecondNewsTitle}})
            if (row.findViewById(slot[0]).getVisibility() == View.VISIBLE)
                shown += (shown.isEmpty() ? "" : " ") + ((TextView) row.findViewById(slot[1])).getText();
        return shown;
    }

    private static ListView awaitList(DirettaCalcio activity, String expected) {
        awaitRows(list(activity), expected);
        return list(activity);
    }

    private static String awaitRows(final ListView lv, final String expected) {
        // The adapter is checked for null first because none is set before the first load.
        Host.await(() -> lv.getAdapter() != null && rows(lv).toString().equals(expected));
        return expected;
    }

    private static MenuItem item(DirettaCalcio activity, int id) {
        return activity.getmActionBarToolbar().getMenu().findItem(id);
    }

    @Test
    public void newsShowsRowsOfThreeWithAnAdRowAfterEverySix_andCalciomercatoItsOwnFeed() throws Exception {
        feed("news.json", "N", 8);
        feed("calciomercato.json", "M", 2);
        DirettaCalcio activity = start();

        // Eight items give three-item rows N1–N3 and N4–N6, then an ad row after the sixth item,
        // then N7 N8 with its third slot hidden.
        ListView lv = awaitList(activity, "[N1 N2 N3, N4 N5 N6, ad, N7 N8]");
        // A row offered for reuse may be of the other kind, or have a slot hidden.
        Adapter rows = lv.getAdapter();
        // Each call hands getView a view of the other kind or with a hidden slot. An item row is
        // offered for the ad position and the ad row for an item position. The N7 N8 row is
        // offered for position 0, whose third slot has to show again.
        assertEquals("ad", shown(rows.getView(2, rows.getView(0, null, lv), lv)));
        assertEquals("N4 N5 N6", shown(rows.getView(1, rows.getView(2, null, lv), lv)));
        assertEquals("N1 N2 N3", shown(rows.getView(0, rows.getView(3, null, lv), lv)));
        // The Melsadex placement above the list finds no ad and folds away.
        Host.await(() -> activity.findViewById(R.id.melsadex_adview).getVisibility() == View.GONE);
        View hint = activity.findViewById(R.id.hintOverlay);
        // The overlay is shown on the news screen and a tap hides it. Switching to Calciomercato
        // below does not bring it back.
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());

        // Drawer position 5 is Calciomercato, whose list loads calciomercato.json instead of
        // news.json.
        activity.onNavigationDrawerItemSelected(5);
        Host.idle();
        awaitRows(list(activity), "[M1 M2]");
        assertEquals(View.GONE, activity.findViewById(R.id.hintOverlay).getVisibility());
    }

    @Test
    public void searchMatchesTitleOrSubtitle_andClearingRestoresTheList() throws Exception {
        feed("news.json", "N", 13);
        DirettaCalcio activity = start();
        ListView lv = list(activity);
        // Thirteen items put an ad row after the sixth and after the twelfth item, giving seven
        // rows.
        String all = awaitRows(lv, "[N1 N2 N3, N4 N5 N6, ad, N7 N8 N9, N10 N11 N12, ad, N13]");

        SearchView search = (SearchView) MenuItemCompat.getActionView(item(activity, R.id.miSearch));
        // "n1" matches N1 and N10 to N13 regardless of case, and the matches are packed into rows
        // of three with no ad rows. "sotto" matches every subtitle, so all thirteen come back,
        // still without ads. "nessuna" matches nothing. An empty query restores the full list, ad
        // rows included.
        search.setQuery("n1", true);
        assertEquals("[N1 N10 N11, N12 N13]", rows(lv).toString());
        search.setQuery("sotto", true);
        assertEquals("[N1 N2 N3, N4 N5 N6, N7 N8 N9, N10 N11 N12, N13]", rows(lv).toString());
        search.setQuery("nessuna", true);
        assertEquals("[]", rows(lv).toString());
        search.setQuery("", false);
        assertEquals(all, rows(lv).toString());
    }

    @Test
    public void reloadFetchesTheFeed_andA404ShowsTheSavedCopy() throws Exception {
        // No feed and no saved copy yet: nothing shown, and a reload finds no list to empty.
        DirettaCalcio activity = start();
        ListView lv = list(activity);
        File news = feed("news.json", "A", 2);
        // The feed is written only after start, so the first load found nothing. This reload is
        // what fetches A1 and A2.
        activity.getmActionBarToolbar().getMenu().performIdentifierAction(R.id.miReload, 0);
        awaitRows(lv, "[A1 A2]");

        // Reload tapped twice: the ListView is told the list emptied, then shows the feed once.
        feed("news.json", "B", 3);
        activity.getmActionBarToolbar().getMenu().performIdentifierAction(R.id.miReload, 0);
        activity.getmActionBarToolbar().getMenu().performIdentifierAction(R.id.miReload, 0);
        // Straight after the two taps, and before any answer arrives, the list is empty.
        assertEquals(0, lv.getCount());
        awaitRows(lv, "[B1 B2 B3]");
        // Idles again after the match, so a second copy of the feed from the second reload would
        // show up here as extra rows.
        Host.idle();
        assertEquals("[B1 B2 B3]", rows(lv).toString());

        assertTrue(news.delete());
        // With the file deleted, the reload first empties the list. The saved B rows then come
        // back in place of a fetched feed.
        activity.getmActionBarToolbar().getMenu().performIdentifierAction(R.id.miReload, 0);
        assertEquals("[]", rows(lv).toString());
        awaitRows(lv, "[B1 B2 B3]");
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void articleShowsTheItem_scalesItsText_sharesAndGoesUp() throws Exception {
        // At 1.5 density and 0.9 font scale, 14 sp set in pixels, over the scaled density, is 13.999999.
        RuntimeEnvironment.setFontScale(0.9f);
        feed("news.json", "N", 1);
        DirettaCalcio activity = start();
        ListView lv = list(activity);
        awaitRows(lv, "[N1]");
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.rlBigNews).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), intent.getComponent().getClassName());
        NewsArticleActivity article = Robolectric.buildActivity(NewsArticleActivity.class, intent).setup().get();
        assertEquals("N1", text(article, R.id.tvArticleTitle));
        assertEquals("Sotto 1", text(article, R.id.tvArticleSubtitle));
        // The description's tags do not show, so "<b>Corpo</b> 1" reads "Corpo 1".
        assertEquals("Corpo 1", text(article, R.id.tvArticleContent));
        // The date reads dd/MM/yy - HH:mm. Only the month and year are fixed because the day and
        // hour depend on the time zone.
        assertTrue(text(article, R.id.tvArticleDate).matches("\\d\\d/10/14 - \\d\\d:\\d\\d"));

        TextView content = (TextView) article.findViewById(R.id.tvArticleContent);
        // sp is the number of pixels in one sp under the current display metrics, so text size
        // divided by sp gives the size in sp.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, article.getResources().getDisplayMetrics());
        StringBuilder sizes = new StringBuilder().append(Math.round(content.getTextSize() / sp));
        for (int i = 0; i < 4; i++) {
            article.onOptionsItemSelected(new RoboMenuItem(R.id.miScaleText));
            sizes.append(" ").append(Math.round(content.getTextSize() / sp));
        }
        // Each miScaleText step adds 2 sp, and after 18 it wraps back to 14.
        assertEquals("14 16 18 14 16", sizes.toString());

        article.onOptionsItemSelected(new RoboMenuItem(R.id.miShare));
        Intent share = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text begins with the title and a newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("N1\n"));

        article.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(article.isFinishing());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
