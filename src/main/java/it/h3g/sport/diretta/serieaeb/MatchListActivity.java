/*
 * Wraps LiveFragment for a single matchday. The caller passes the title and the matches JSON text
 * as extras; the toolbar takes the title and the league colour, and the fragment is built from the
 * matches text.
 */
package it.h3g.sport.diretta.serieaeb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Shows one matchday: the "title" extra in the toolbar and the "matches" extra, the day's match
 * array as JSON text, listed by LiveFragment.
 */
public class MatchListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(((CampionatoApplication) getApplication()).barColor);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on a fresh start. After a recreation the fragment manager
        // restores the existing LiveFragment, and replacing it again would rebuild it from the
        // extra.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, LiveFragment.newInstance(getIntent().getStringExtra("matches")))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
