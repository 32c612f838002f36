/*
 * A fixed legend screen. The sans-serif typeface is applied over the whole content, the toolbar
 * takes the league's bar colour, and Up finishes the activity.
 */
package it.h3g.sport.diretta.serieaeb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * The legend of the rankings columns, opened from the rankings menu.
 */
public class KeyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key);
        CommonMethods.applyCustomFont(this, findViewById(android.R.id.content));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(((CampionatoApplication) getApplication()).barColor);
        // The title is put on the toolbar before setSupportActionBar, rather than on the action
        // bar afterwards.
        toolbar.setTitle(R.string.key_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This does not return true, so after finish() the Up item still goes on to the superclass
        // handler.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
