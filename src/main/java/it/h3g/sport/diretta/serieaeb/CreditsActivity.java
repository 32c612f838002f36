/*
 * A fixed credits screen. It takes only the bar colour from CampionatoApplication, and Up finishes
 * the activity to return to the screen below.
 */
package it.h3g.sport.diretta.serieaeb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/** The app's credits, under a toolbar in the league's colour with Up. */
public class CreditsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(((CampionatoApplication) getApplication()).barColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Credits");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Up is consumed here, so the superclass's menu handling does not also run for it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
