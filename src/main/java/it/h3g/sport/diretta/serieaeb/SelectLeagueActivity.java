/*
 * This only sets the layout. Picking, storing and finishing are all done by SelectLeagueFragment.
 */
package it.h3g.sport.diretta.serieaeb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Hosts SelectLeagueFragment, which finishes this screen when a league is picked. */
public class SelectLeagueActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_league);
    }
}
