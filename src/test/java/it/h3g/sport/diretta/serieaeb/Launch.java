/*
 * Builds DirettaCalcio against the sample feeds in stubs/feeds and waits until the news list has
 * an adapter. It then prints the toolbar title, the drawer header, the drawer entries and buttons,
 * each news row's texts and the next activity started, and stops the backend. It asserts nothing,
 * so it fails only when a view is missing or the list gets no adapter within Host.await's ten
 * seconds.
 */
package it.h3g.sport.diretta.serieaeb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.Backend;

/**
 * The start (mvn test -Dtest=Launch): the host's part only. It serves the sample feeds of stubs/feeds on this
 * machine, launches DirettaCalcio as the device would and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Backend backend = Host.start(new File("stubs/feeds"));
        DirettaCalcio activity = Robolectric.buildActivity(DirettaCalcio.class).setup().get();
        final ListView lvNews = (ListView) activity.findViewById(R.id.lvNews);
        // Everything printed below reads lvNews's adapter, so nothing can be printed before one is
        // set.
        Host.await(() -> lvNews.getAdapter() != null);

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.lvDrawer);
        System.out.println("Drawer: " + texts(activity.findViewById(R.id.llDrawerHeader)));
        // Drawer entries are printed through each item's toString.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            System.out.println("  " + drawer.getAdapter().getItem(i));
        System.out.println("  " + texts(activity.findViewById(R.id.bSelectLeague)) + texts(activity.findViewById(R.id.bCredits)));
        System.out.println("News rows:");
        for (int i = 0; i < lvNews.getAdapter().getCount(); i++)
            System.out.println("  " + texts(lvNews.getAdapter().getView(i, null, lvNews)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity hands back the next recorded start, or null when the launch
        // started nothing.
        System.out.println("Opens next: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        backend.stop();
    }

    /** The texts of the shown TextViews under view, or what it is when it shows none. */
    private static String texts(View view) {
        StringBuilder shown = new StringBuilder();
        // A view that is not VISIBLE adds nothing, and neither do its children. For example, a
        // visible group holding a TextView "A" and a GONE TextView "B" gives " | A".
        if (view.getVisibility() != View.VISIBLE)
            return "";
        // A TextView with text adds " | " and its text. Any other ViewGroup recurses into its
        // children in order. Views of other kinds add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            shown.append(" | ").append(((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shown.append(texts(((ViewGroup) view).getChildAt(i)));
        return shown.length() == 0 && !(view instanceof ViewGroup) ? "" : shown.toString();
    }
}
