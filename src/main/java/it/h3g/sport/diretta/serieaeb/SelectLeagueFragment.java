/*
 * Builds a league picker screen from a layout and attaches a click listener to each button it
 * looks up. Header buttons only show or hide a nested LinearLayout of further buttons. Every other
 * button writes five public fields on the CampionatoApplication object (mSerie, serie, sottoSerie,
 * barColor and buttonColor) and then finishes the host activity. Those application fields are the
 * state that the listeners and onStop share: whichever listener ran last decides what onStop
 * passes to CommonMethods.writeToDefaults under five fixed keys. Each listener sets its fields
 * before calling finish(), so the stop that follows sees the new choice.
 */
package it.h3g.sport.diretta.serieaeb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A support-library Fragment with no fields of its own. Everything kept between a click and the
 * fragment's stop lives on the application object, so a new instance of this fragment still sees
 * the last selection made through any earlier instance in the same process.
 */
public class SelectLeagueFragment extends Fragment {

	/**
	 * Inflates the picker layout, attaches one anonymous listener per button and returns the root
	 * view. Nothing is selected here; the screen only acts once the user taps. Every listener
	 * captures rootView and calls getActivity() when the click arrives, so the fragment must still
	 * be attached at that moment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to container itself;
        // passing true would give the view a parent too early and make that later add fail. The
        // variable is final so the anonymous header listeners below can capture it and search it
        // for their nested layouts.
        final View rootView = inflater.inflate(R.layout.fragment_select_league, container, false);
        
        // Each lookup casts straight to Button, so every id must exist in fragment_select_league
        // and name a Button. A missing id yields null, and the setOnClickListener call on it below
        // throws a NullPointerException. A view of another type fails the cast with a
        // ClassCastException.
        Button bSerieA = (Button) rootView.findViewById(R.id.bSerieA);
        // bSerieB is a header, not a selection: its listener only expands or collapses
        // llSerieBContent and writes nothing to the application object.
        Button bSerieB = (Button) rootView.findViewById(R.id.bSerieB);
        // bCampionato is one of three buttons that select a Serie B entry. All three share serie
        // "Serie B" and the serieb color pair, and differ only in mSerie and sottoSerie.
        Button bCampionato = (Button) rootView.findViewById(R.id.bCampionato);
        Button bSerieBPlayOff = (Button) rootView.findViewById(R.id.bSerieBPlayOff);
        Button bSerieBPlayOut = (Button) rootView.findViewById(R.id.bSerieBPlayOut);
        // bLegaPro and bLegaProFF are both headers, each toggling its own container
        // (llLegaProContent and llLegaProFFContent). The A, B and C buttons and their FF
        // counterparts are selections.
        Button bLegaPro = (Button) rootView.findViewById(R.id.bLegaPro);
        Button bLegaProA = (Button) rootView.findViewById(R.id.bLegaProA);
        Button bLegaProB = (Button) rootView.findViewById(R.id.bLegaProB);
        Button bLegaProC = (Button) rootView.findViewById(R.id.bLegaProC);
        Button bLegaProFF = (Button) rootView.findViewById(R.id.bLegaProFF);
        Button bLegaProFFPlayOff = (Button) rootView.findViewById(R.id.bLegaProFFPlayOff);
        Button bLegaProFFA = (Button) rootView.findViewById(R.id.bLegaProFFA);
        Button bLegaProFFB = (Button) rootView.findViewById(R.id.bLegaProFFB);
        Button bLegaProFFC = (Button) rootView.findViewById(R.id.bLegaProFFC);
        // bSerieD is a header for llSerieDContent; the lettered Serie D buttons that follow it are
        // selections.
        Button bSerieD = (Button) rootView.findViewById(R.id.bSerieD);
        Button bSerieDA = (Button) rootView.findViewById(R.id.bSerieDA);
        Button bSerieDB = (Button) rootView.findViewById(R.id.bSerieDB);
        Button bSerieDC = (Button) rootView.findViewById(R.id.bSerieDC);
        Button bSerieDD = (Button) rootView.findViewById(R.id.bSerieDD);
        Button bSerieDE = (Button) rootView.findViewById(R.id.bSerieDE);
        Button bSerieDF = (Button) rootView.findViewById(R.id.bSerieDF);
        Button bSerieDG = (Button) rootView.findViewById(R.id.bSerieDG);
        Button bSerieDH = (Button) rootView.findViewById(R.id.bSerieDH);
        Button bSerieDI = (Button) rootView.findViewById(R.id.bSerieDI);
        // Despite the similar names, bSerieDFaseFinale is a header that toggles llSerieDFFContent,
        // while bSerieDFF is a selection that writes the "seriedfasefinale" entry.
        Button bSerieDFaseFinale = (Button) rootView.findViewById(R.id.bSerieDFaseFinale);
        Button bSerieDFF = (Button) rootView.findViewById(R.id.bSerieDFF);
        // The Off and Out buttons for the same letter write the same letter into sottoSerie and
        // differ only by the Playoff or Playout suffix, there and in mSerie. For A, Off writes
        // "Girone A Playoff" and Out writes "Girone A Playout".
        Button bSerieDFFAOff = (Button) rootView.findViewById(R.id.bSerieDFFAOff);
        Button bSerieDFFBOff = (Button) rootView.findViewById(R.id.bSerieDFFBOff);
        Button bSerieDFFCOff = (Button) rootView.findViewById(R.id.bSerieDFFCOff);
        Button bSerieDFFDOff = (Button) rootView.findViewById(R.id.bSerieDFFDOff);
        Button bSerieDFFEOff = (Button) rootView.findViewById(R.id.bSerieDFFEOff);
        Button bSerieDFFFOff = (Button) rootView.findViewById(R.id.bSerieDFFFOff);
        Button bSerieDFFGOff = (Button) rootView.findViewById(R.id.bSerieDFFGOff);
        Button bSerieDFFHOff = (Button) rootView.findViewById(R.id.bSerieDFFHOff);
        Button bSerieDFFIOff = (Button) rootView.findViewById(R.id.bSerieDFFIOff);
        Button bSerieDFFAOut = (Button) rootView.findViewById(R.id.bSerieDFFAOut);
        Button bSerieDFFBOut = (Button) rootView.findViewById(R.id.bSerieDFFBOut);
        Button bSerieDFFCOut = (Button) rootView.findViewById(R.id.bSerieDFFCOut);
        Button bSerieDFFDOut = (Button) rootView.findViewById(R.id.bSerieDFFDOut);
        Button bSerieDFFEOut = (Button) rootView.findViewById(R.id.bSerieDFFEOut);
        Button bSerieDFFFOut = (Button) rootView.findViewById(R.id.bSerieDFFFOut);
        Button bSerieDFFGOut = (Button) rootView.findViewById(R.id.bSerieDFFGOut);
        Button bSerieDFFHOut = (Button) rootView.findViewById(R.id.bSerieDFFHOut);
        Button bSerieDFFIOut = (Button) rootView.findViewById(R.id.bSerieDFFIOut);
        // bCoppe toggles llCoppeContent. Every Champions and Europa button after it selects with
        // serie "Coppe" and the coppe color pair.
        Button bCoppe = (Button) rootView.findViewById(R.id.bCoppe);
        // The two LFF buttons pick each cup's final phase. Their sottoSerie ends in "Fase Finale"
        // instead of naming a girone letter.
        Button bChampionsLFF = (Button) rootView.findViewById(R.id.bChampionsLFF);
        Button bChampionsA = (Button) rootView.findViewById(R.id.bChampionsA);
        Button bChampionsB = (Button) rootView.findViewById(R.id.bChampionsB);
        Button bChampionsC = (Button) rootView.findViewById(R.id.bChampionsC);
        Button bChampionsD = (Button) rootView.findViewById(R.id.bChampionsD);
        Button bChampionsE = (Button) rootView.findViewById(R.id.bChampionsE);
        Button bChampionsF = (Button) rootView.findViewById(R.id.bChampionsF);
        Button bChampionsG = (Button) rootView.findViewById(R.id.bChampionsG);
        Button bChampionsH = (Button) rootView.findViewById(R.id.bChampionsH);
        Button bEuropaLFF = (Button) rootView.findViewById(R.id.bEuropaLFF);
        Button bEuropaA = (Button) rootView.findViewById(R.id.bEuropaA);
        Button bEuropaB = (Button) rootView.findViewById(R.id.bEuropaB);
        Button bEuropaC = (Button) rootView.findViewById(R.id.bEuropaC);
        Button bEuropaD = (Button) rootView.findViewById(R.id.bEuropaD);
        Button bEuropaE = (Button) rootView.findViewById(R.id.bEuropaE);
        Button bEuropaF = (Button) rootView.findViewById(R.id.bEuropaF);
        Button bEuropaG = (Button) rootView.findViewById(R.id.bEuropaG);
        Button bEuropaH = (Button) rootView.findViewById(R.id.bEuropaH);
        Button bEuropaI = (Button) rootView.findViewById(R.id.bEuropaI);
        Button bEuropaJ = (Button) rootView.findViewById(R.id.bEuropaJ);
        Button bEuropaK = (Button) rootView.findViewById(R.id.bEuropaK);
        Button bEuropaL = (Button) rootView.findViewById(R.id.bEuropaL);

        // Serie A is the only selection here whose sottoSerie is the empty string. The assignment
        // still matters: without it a sub-title left by an earlier pick, such as "Girone B", would
        // stay on the application object and be written out by onStop next to the Serie A values.
        bSerieA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriea";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie A";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seriea_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seriea_dark_color);
            	// finish() comes last so that all five fields already hold the Serie A values when
            	// the activity stops and this fragment's onStop reads them.
            	getActivity().finish();
            }
        });
        
        // A header toggle. It looks llSerieBContent up on every click instead of caching it, then
        // flips the container's visibility. For example, a first tap on a collapsed section shows
        // it and a second tap hides it again.
        bSerieB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // The search runs from rootView, the captured inflated layout, not from the
            	 // clicked button, so the container does not have to be a child of bSerieB. If the
            	 // id is absent from the layout, the next line throws a NullPointerException.
            	 final LinearLayout llSerieBContent = (LinearLayout) rootView.findViewById(R.id.llSerieBContent);
                 // Only GONE counts as hidden. GONE becomes VISIBLE, while VISIBLE and INVISIBLE
                 // both become GONE, so repeated taps alternate between GONE and VISIBLE.
                 llSerieBContent.setVisibility(llSerieBContent.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        
        // Selects the regular Serie B season: mSerie "serieb", serie "Serie B" and sottoSerie
        // "Campionato". The bar and button colors are resolved from serieb_color and
        // serieb_dark_color at click time, not when the view is created.
        bCampionato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "serieb";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie B";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Campionato";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.serieb_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.serieb_dark_color);
            	// Finishing the activity ends the picker. The selection reaches storage only
            	// through onStop, never from this listener directly.
            	getActivity().finish();
            }
        });
        
        // The Serie B playoff choice writes the same serie and colors as the season entry, so code
        // that reads only those fields cannot tell the two apart. The difference is carried by
        // mSerie "seriebplayoff" and sottoSerie "Serie B Playoff".
        bSerieBPlayOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriebplayoff";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie B";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Serie B Playoff";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.serieb_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.serieb_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playout follows the playoff listener with mSerie "seriebplayout" and sottoSerie "Serie B
        // Playout". All these listeners write to the same application instance, so of several taps
        // before the activity stops, the last one wins.
        bSerieBPlayOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriebplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie B";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Serie B Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.serieb_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.serieb_dark_color);
            	getActivity().finish();
            }
        });
        
        // Header for the Lega Pro section. Like every header it never finishes the activity, so
        // the user can open several sections before choosing.
        bLegaPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 final LinearLayout llLegaProContent = (LinearLayout) rootView.findViewById(R.id.llLegaProContent);
                 // Uses the same GONE-only test as the Serie B header. Hiding a section does not
                 // clear a selection already held on the application object.
                 llLegaProContent.setVisibility(llLegaProContent.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        
        // Lega Pro Girone A writes mSerie "legaprogironea", serie "Lega Pro" and sottoSerie
        // "Girone A". getColor turns legapro_color and legapro_dark_color into packed ARGB ints,
        // which is the form barColor and buttonColor hold.
        bLegaProA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "legaprogironea";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Lega Pro";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone A";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.legapro_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.legapro_dark_color);
            	// The fields are written before this call, so when finish() stops the activity,
            	// onStop finds "legaprogironea" in mSerie.
            	getActivity().finish();
            }
        });
        
        // Girone B writes "legaprogironeb". sottoSerie "Girone B" is also written by the Serie D
        // girone B button, so only serie and mSerie tell those two picks apart.
        bLegaProB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "legaprogironeb";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Lega Pro";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone B";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.legapro_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.legapro_dark_color);
            	getActivity().finish();
            }
        });
        
        // Girone C writes "legaprogironec". Each mSerie value is written out literally in its own
        // listener rather than built from the button id, so renaming a key means editing every
        // listener that uses it.
        bLegaProC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "legaprogironec";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Lega Pro";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone C";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.legapro_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.legapro_dark_color);
            	getActivity().finish();
            }
        });
        
        // Toggles llLegaProFFContent. Like every header, it leaves the application fields
        // untouched.
        bLegaProFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 final LinearLayout llLegaProFFContent = (LinearLayout) rootView.findViewById(R.id.llLegaProFFContent);
                 llLegaProFFContent.setVisibility(llLegaProFFContent.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        
        // Lega Pro playoff is the only Lega Pro selection with no girone letter: mSerie
        // "legaproplayoff" and sottoSerie "Lega Pro Playoff".
        bLegaProFFPlayOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "legaproplayoff";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Lega Pro";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Lega Pro Playoff";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.legapro_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.legapro_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playout for Girone A appends "playout" to the girone key, giving
        // "legaprogironeaplayout", and sets sottoSerie to "Girone A Playout".
        bLegaProFFA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "legaprogironeaplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Lega Pro";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone A Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.legapro_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.legapro_dark_color);
            	getActivity().finish();
            }
        });
        
        // Girone B playout writes "legaprogironebplayout" and "Girone B Playout", with the same
        // Lega Pro colors as the regular girone B entry.
        bLegaProFFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "legaprogironebplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Lega Pro";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone B Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.legapro_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.legapro_dark_color);
            	getActivity().finish();
            }
        });
        
        // Girone C playout is the last Lega Pro selection. Its colors are read from resources on
        // each click, so a change to legapro_color affects the next selection but not values that
        // onStop has already written.
        bLegaProFFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "legaprogironecplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Lega Pro";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone C Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.legapro_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.legapro_dark_color);
            	getActivity().finish();
            }
        });
        
        bSerieD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 final LinearLayout llSerieDContent = (LinearLayout) rootView.findViewById(R.id.llSerieDContent);
                 llSerieDContent.setVisibility(llSerieDContent.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        
        // Serie D Girone A writes mSerie "seriedgironea" and uses seried_color and
        // seried_dark_color. Every Serie D selection, whether regular, final phase, playoff or
        // playout, uses that same color pair.
        bSerieDA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironea";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone A";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Girone B writes "seriedgironeb". The string "Serie D" is repeated literally in each
        // Serie D listener, so all the copies must change together.
        bSerieDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironeb";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone B";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Girone C writes "seriedgironec". Its sottoSerie matches the Lega Pro Girone C value, but
        // the two picks still differ in mSerie and serie.
        bSerieDC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironec";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone C";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Girone D writes "seriedgironed" and "Girone D".
        bSerieDD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironed";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone D";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Girone E writes "seriedgironee" and "Girone E".
        bSerieDE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironee";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone E";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Girone F writes "seriedgironef" and "Girone F".
        bSerieDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironef";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone F";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Girone G writes "seriedgironeg" and "Girone G".
        bSerieDG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironeg";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone G";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Girone H writes "seriedgironeh" and "Girone H".
        bSerieDH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironeh";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone H";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        bSerieDI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironei";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone I";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Toggles llSerieDFFContent. This header's button id is bSerieDFaseFinale, while bSerieDFF
        // is the selection just below, so keep ids and roles apart when editing the layout.
        bSerieDFaseFinale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 final LinearLayout llSerieDFFContent = (LinearLayout) rootView.findViewById(R.id.llSerieDFFContent);
                 llSerieDFFContent.setVisibility(llSerieDFFContent.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        
        // Selects the Serie D final phase: mSerie "seriedfasefinale" and sottoSerie "Serie D Fase
        // Finale", with the usual Serie D colors.
        bSerieDFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedfasefinale";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Serie D Fase Finale";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // First of nine playoff selections. Each one writes "seriedgirone" plus its letter plus
        // "playoff" to mSerie, and "Girone X Playoff" to sottoSerie. For A this gives
        // "seriedgironeaplayoff".
        bSerieDFFAOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironeaplayoff";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone A Playoff";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playoff for Girone B writes "seriedgironebplayoff" and "Girone B Playoff".
        bSerieDFFBOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironebplayoff";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone B Playoff";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playoff for Girone C writes "seriedgironecplayoff" and "Girone C Playoff".
        bSerieDFFCOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironecplayoff";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone C Playoff";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playoff for Girone D writes "seriedgironedplayoff" and "Girone D Playoff".
        bSerieDFFDOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironedplayoff";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone D Playoff";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playoff for Girone E writes "seriedgironeeplayoff" and "Girone E Playoff".
        bSerieDFFEOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironeeplayoff";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone E Playoff";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playoff for Girone F writes "seriedgironefplayoff" and "Girone F Playoff".
        bSerieDFFFOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironefplayoff";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone F Playoff";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playoff for Girone G writes "seriedgironegplayoff" and "Girone G Playoff".
        bSerieDFFGOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironegplayoff";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone G Playoff";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playoff for Girone H writes "seriedgironehplayoff" and "Girone H Playoff".
        bSerieDFFHOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironehplayoff";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone H Playoff";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        bSerieDFFIOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironeiplayoff";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone I Playoff";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // First of nine playout selections, matching the playoff ones: for A, mSerie is
        // "seriedgironeaplayout" and sottoSerie is "Girone A Playout". Only the suffix separates
        // an Off button from its Out twin.
        bSerieDFFAOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironeaplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone A Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playout for Girone B writes "seriedgironebplayout" and "Girone B Playout".
        bSerieDFFBOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironebplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone B Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playout for Girone C writes "seriedgironecplayout" and "Girone C Playout".
        bSerieDFFCOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironecplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone C Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playout for Girone D writes "seriedgironedplayout" and "Girone D Playout".
        bSerieDFFDOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironedplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone D Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playout for Girone E writes "seriedgironeeplayout" and "Girone E Playout".
        bSerieDFFEOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironeeplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone E Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playout for Girone F writes "seriedgironefplayout" and "Girone F Playout".
        bSerieDFFFOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironefplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone F Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playout for Girone G writes "seriedgironegplayout" and "Girone G Playout".
        bSerieDFFGOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironegplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone G Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Playout for Girone H writes "seriedgironehplayout" and "Girone H Playout".
        bSerieDFFHOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironehplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone H Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        bSerieDFFIOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "seriedgironeiplayout";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Serie D";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Girone I Playout";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.seried_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.seried_dark_color);
            	getActivity().finish();
            }
        });
        
        // Header for the cup section. As with the other headers, its container is found at click
        // time under the id llCoppeContent.
        bCoppe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout llCoppeContent = (LinearLayout) rootView.findViewById(R.id.llCoppeContent);
                llCoppeContent.setVisibility(llCoppeContent.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        
        // Champions League final phase: mSerie "championsleaguefasefinale", serie "Coppe" and
        // sottoSerie "Champions League Fase Finale". For cups, sottoSerie also carries the
        // competition name, because both competitions share serie "Coppe".
        bChampionsLFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "championsleaguefasefinale";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Champions League Fase Finale";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Champions League Girone A writes "championsleaguegironea" and "Champions League Girone
        // A", with coppe_color and coppe_dark_color.
        bChampionsA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "championsleaguegironea";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Champions League Girone A";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Champions League Girone B writes "championsleaguegironeb".
        bChampionsB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "championsleaguegironeb";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Champions League Girone B";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Champions League Girone C writes "championsleaguegironec".
        bChampionsC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "championsleaguegironec";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Champions League Girone C";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Champions League Girone D writes "championsleaguegironed".
        bChampionsD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "championsleaguegironed";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Champions League Girone D";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Champions League Girone E writes "championsleaguegironee".
        bChampionsE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "championsleaguegironee";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Champions League Girone E";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Champions League Girone F writes "championsleaguegironef".
        bChampionsF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "championsleaguegironef";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Champions League Girone F";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Champions League Girone G writes "championsleaguegironeg".
        bChampionsG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "championsleaguegironeg";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Champions League Girone G";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Champions League Girone H is the last Champions entry; the Europa League entries below
        // run from Girone A to Girone L.
        bChampionsH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "championsleaguegironeh";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Champions League Girone H";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League final phase: mSerie "europaleaguefasefinale" and sottoSerie "Europa League
        // Fase Finale", under the shared "Coppe" serie and colors.
        bEuropaLFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguefasefinale";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Fase Finale";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League Girone A writes "europaleaguegironea" and "Europa League Girone A".
        bEuropaA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironea";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone A";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League Girone B writes "europaleaguegironeb".
        bEuropaB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironeb";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone B";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League Girone C writes "europaleaguegironec".
        bEuropaC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironec";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone C";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League Girone D writes "europaleaguegironed".
        bEuropaD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironed";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone D";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League Girone E writes "europaleaguegironee".
        bEuropaE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironee";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone E";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League Girone F writes "europaleaguegironef".
        bEuropaF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironef";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone F";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League Girone G writes "europaleaguegironeg".
        bEuropaG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironeg";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone G";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League Girone H writes "europaleaguegironeh".
        bEuropaH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironeh";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone H";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        bEuropaI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironei";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone I";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        bEuropaA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironea";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone A";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League Girone J writes "europaleaguegironej".
        bEuropaJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironej";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone J";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League Girone K writes "europaleaguegironek".
        bEuropaK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironek";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone K";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Europa League Girone L writes "europaleaguegironel", the last selection wired in this
        // method.
        bEuropaL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((CampionatoApplication) getActivity().getApplication()).mSerie = "europaleaguegironel";	
            	((CampionatoApplication) getActivity().getApplication()).serie = "Coppe";
            	((CampionatoApplication) getActivity().getApplication()).sottoSerie = "Europa League Girone L";
            	((CampionatoApplication) getActivity().getApplication()).barColor = getResources().getColor(R.color.coppe_color);
            	((CampionatoApplication) getActivity().getApplication()).buttonColor = getResources().getColor(R.color.coppe_dark_color);
            	getActivity().finish();
            }
        });
        
        // Returning rootView hands the wired layout to the framework. Each listener keeps a
        // reference to rootView and, through its enclosing instance, to this fragment.
        return rootView;
        
	}
	
	/**
	 * Runs whenever the fragment stops, including after a selection's finish(). It also runs when
	 * the user leaves without choosing, and then it writes whatever values the application fields
	 * already hold.
	 */
	@Override
	public void onStop(){
	    // The framework requires the super call and throws SuperNotCalledException without it. The
	    // writes that follow use getActivity() both as the first argument to
	    // CommonMethods.writeToDefaults and to reach the application object.
	    super.onStop();
		// Each entry is a string stored under a fixed key. "selectedLeague" gets mSerie, for
		// example "seriedgironeaplayoff" after that button was tapped. Changing a key string
		// changes which entry the value is written to.
		CommonMethods.writeToDefaults(getActivity(), "selectedLeague", ((CampionatoApplication) getActivity().getApplication()).mSerie);
	    // "selectedLeagueTitle" gets serie, for example "Coppe" for any Champions or Europa pick.
	    CommonMethods.writeToDefaults(getActivity(), "selectedLeagueTitle", ((CampionatoApplication) getActivity().getApplication()).serie);
	    // "selectedSubleague" gets sottoSerie, which is the empty string after a Serie A pick.
	    CommonMethods.writeToDefaults(getActivity(), "selectedSubleague", ((CampionatoApplication) getActivity().getApplication()).sottoSerie);	
	    // The color ints are written as decimal strings. An opaque color has its top alpha byte
	    // set, so as a signed int it is negative: 0xFF000000 becomes "-16777216". Reading the
	    // value back must therefore parse a signed decimal int, which Integer.parseInt does, not a
	    // hex value.
	    CommonMethods.writeToDefaults(getActivity(), "barColor", Integer.toString(((CampionatoApplication) getActivity().getApplication()).barColor));	
	    // buttonColor is stored the same way under "buttonColor". Both colors are written on every
	    // stop, even when they have not changed.
	    CommonMethods.writeToDefaults(getActivity(), "buttonColor", Integer.toString(((CampionatoApplication) getActivity().getApplication()).buttonColor));	
	}

}
