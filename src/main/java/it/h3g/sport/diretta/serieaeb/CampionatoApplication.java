/*
 * Loads the league choice from the default SharedPreferences into public fields when the process
 * starts, and sets up the shared image loader once. Screens read these fields directly whenever
 * they need them, so they always see the values from the latest write.
 */
package it.h3g.sport.diretta.serieaeb;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the chosen league for every screen. SelectLeagueFragment sets these fields and stores
 * them in the defaults (onStop); a start reads them back, or takes Serie A when none is stored.
 */
public class CampionatoApplication extends Application {

    public String mSerie;
    public String serie;
    public String sottoSerie;
    public int barColor;
    public int buttonColor;

    @Override
    public void onCreate() {
        super.onCreate();

        mSerie = CommonMethods.getStringFromDefaults(this, "selectedLeague");
        // getStringFromDefaults returns an empty string for a missing key, so a first start falls
        // into the Serie A branch.
        if (mSerie.equals("")) {
            mSerie = "seriea";
            serie = "Serie A";
            sottoSerie = "";
            barColor = getResources().getColor(R.color.seriea_color);
            buttonColor = getResources().getColor(R.color.seriea_dark_color);
        } else {
            serie = CommonMethods.getStringFromDefaults(this, "selectedLeagueTitle");
            sottoSerie = CommonMethods.getStringFromDefaults(this, "selectedSubleague");
            // The colours are kept as text in the defaults, so they are parsed back here as
            // decimal ints.
            barColor = Integer.parseInt(CommonMethods.getStringFromDefaults(this, "barColor"));
            buttonColor = Integer.parseInt(CommonMethods.getStringFromDefaults(this, "buttonColor"));
        }

        // This must run before any displayImage call, because every screen that shows logos or
        // photos uses this one global loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
