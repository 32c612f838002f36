/*
 * Builds the drawer's header and entry list from the CampionatoApplication fields and forwards
 * clicks to the hosting activity. That activity must be a DirettaCalcio that implements
 * NavigationDrawerCallbacks. onCreateView fills the list, but the activity must call setUp before
 * any click or open check, because mDrawerLayout and mFragmentContainerView stay null until then.
 * After a league change, setMenuAppearance rebuilds header and list; the positions passed back
 * index into entries(mSerie).
 */
package it.h3g.sport.diretta.serieaeb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The drawer of DirettaCalcio: the current league (serie and sottoSerie), its screens, and the
 * entries that change league and open the credits.
 */
public class NavigationDrawerFragment extends Fragment {

    /** Implemented by the activity: position is an index into the entries of the current league. */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private DrawerLayout mDrawerLayout;
    /**
     * This is the drawer's own container in the activity layout, the view that every DrawerLayout
     * open, close and isDrawerOpen call refers to.
     */
    private View mFragmentContainerView;
    private View mHeader;
    private TextView tvSerie;
    private TextView tvSottoSerie;
    private ListView mDrawerListView;

    /**
     * The screens each league offers, in the order of the branches of
     * DirettaCalcio.onNavigationDrawerItemSelected, matched the same way (equals, then contains).
     */
    static String[] entries(String mSerie) {
        // The exact keys are checked before the contains tests. "seriebplayoff" therefore gets six
        // entries here, and a key matching no branch gets an empty array, leaving the drawer with
        // no entries.
        if (mSerie.equals("seriea"))
            return new String[] {"News", "Diretta", "Classifica", "Marcatori", "Calendario", "Calciomercato", "Le squadre", "Fotogallery", "Tweet VIP", "Notifiche"};
        if (mSerie.equals("serieb"))
            return new String[] {"News", "Diretta", "Classifica", "Marcatori", "Calendario", "Le squadre", "Notifiche"};
        if (mSerie.equals("seriebplayoff") || mSerie.equals("seriebplayout"))
            return new String[] {"News", "Diretta", "Classifica", "Marcatori", "Calendario", "Le squadre"};
        // Any key containing "legapro" or "seried" gets these four entries, with no Diretta, so
        // position 1 here means Classifica rather than Diretta.
        if (mSerie.contains("legapro") || mSerie.contains("seried"))
            return new String[] {"News", "Classifica", "Marcatori", "Calendario"};
        if (mSerie.contains("championsleague") || mSerie.contains("europaleague"))
            return new String[] {"News", "Diretta", "Classifica", "Marcatori", "Calendario", "Notifiche"};
        return new String[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mHeader = rootView.findViewById(R.id.llDrawerHeader);
        tvSerie = (TextView) rootView.findViewById(R.id.tvSerie);
        tvSottoSerie = (TextView) rootView.findViewById(R.id.tvSottoSerie);
        mDrawerListView = (ListView) rootView.findViewById(R.id.lvDrawer);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // Both buttons skip NavigationDrawerCallbacks and cast the activity to DirettaCalcio
        // directly, so this fragment works only inside that activity.
        rootView.findViewById(R.id.bSelectLeague).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
                ((DirettaCalcio) getActivity()).selectLeague();
            }
        });
        rootView.findViewById(R.id.bCredits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
                ((DirettaCalcio) getActivity()).openCredits();
            }
        });
        // This runs at view creation, so the list already shows the current league's entries
        // before setUp.
        setMenuAppearance();
        return rootView;
    }

    /**
     * Binds the drawer to the activity's layout: the toolbar's navigation icon opens and closes
     * it, and the options menu (with the title) is rebuilt when it opens or closes. Then the first
     * entry, News, is selected.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId is the container of this fragment in the activity layout; it is looked up in
        // the activity, not in this fragment's own view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDrawerOpen())
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                else
                    mDrawerLayout.openDrawer(mFragmentContainerView);
            }
        });
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // supportInvalidateOptionsMenu makes the activity rebuild its options menu, where
                // it can ask isDrawerOpen.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                getActivity().supportInvalidateOptionsMenu();
            }
        });

        // Position 0 is sent without a user click, so a screen is always chosen at start-up; every
        // non-empty entry list begins with News.
        selectItem(0);
    }

    private void selectItem(int position) {
        // The drawer starts closing before the activity is told, so the new screen appears as it
        // slides away.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
    }

    public boolean isDrawerOpen() {
        // This is valid only after setUp, since before that mDrawerLayout is null.
        return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /** Shows the current league and its entries; called again after a league change. */
    public void setMenuAppearance() {
        CampionatoApplication app = (CampionatoApplication) getActivity().getApplication();
        // The header takes buttonColor, while the toolbars elsewhere use barColor.
        mHeader.setBackgroundColor(app.buttonColor);
        tvSerie.setText(app.serie);
        tvSottoSerie.setText(app.sottoSerie);
        // A new adapter is built on each call, so after a league change the list holds only that
        // league's entries.
        mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, entries(app.mSerie)));
    }
}
