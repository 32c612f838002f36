/*
 * Match screen that fires two independent Ion requests in onCreate: one fills the header (logos,
 * names, score, status) and one fills the commentary list. They can finish in either order, and
 * each touches only its own views. A missing field or a failed request throws inside the callback
 * and is only logged, leaving that part of the screen as laid out. CommentAdapter holds the
 * comment objects and inflates a new row for each position.
 */
package it.h3g.sport.diretta.serieaeb;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one match: its overview from the "overviewURL" extra and its live commentary from the
 * "liveFeedURL" extra, both paths relative to Constants.BASE_URL. An empty liveFeedURL leaves the
 * commentary empty.
 */
public class LiveMatchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_match);
        // This covers the header views now. The commentary rows only exist later, so
        // CommentAdapter applies the font to each row itself.
        CommonMethods.applyCustomFont(this, findViewById(android.R.id.content));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(((CampionatoApplication) getApplication()).barColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Expects {"match":{"@attributes":{"status"},"teamhome":{"@attributes":{"teamname",
        // "teamlogo","numgoal"}},"teamaway":{same}}}.
        Ion.with(this)
                .load(Constants.BASE_URL + getIntent().getStringExtra("overviewURL"))
                .setHeader("Authorization", Constants.AUTHENTICATION)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            // A failed request gives a null result, which throws here and lands in
                            // the catch, so a network error leaves the header blank.
                            JsonObject match = result.getAsJsonObject("match");
                            JsonObject home = match.getAsJsonObject("teamhome").getAsJsonObject("@attributes");
                            JsonObject away = match.getAsJsonObject("teamaway").getAsJsonObject("@attributes");

                            // Every "_t" in the logo path is removed before BASE_URL is prefixed,
                            // not only a trailing one; for example "/img/inter_t.png" becomes
                            // "/img/inter.png".
                            ImageLoader.getInstance().displayImage(Constants.BASE_URL + home.get("teamlogo").getAsString().replace("_t", ""), (ImageView) findViewById(R.id.ivLeftTeamLogo));
                            ImageLoader.getInstance().displayImage(Constants.BASE_URL + away.get("teamlogo").getAsString().replace("_t", ""), (ImageView) findViewById(R.id.ivRightTeamLogo));
                            ((TextView) findViewById(R.id.tvLeftTeamName)).setText(home.get("teamname").getAsString());
                            ((TextView) findViewById(R.id.tvRightTeamName)).setText(away.get("teamname").getAsString());
                            TextView tvScore = (TextView) findViewById(R.id.tvScore);
                            // The score is built from the two numgoal strings; home 2 and away 1
                            // give "2 - 1".
                            tvScore.setText(home.get("numgoal").getAsString() + " - " + away.get("numgoal").getAsString());
                            // The score box takes the league's bar colour, so it matches the
                            // toolbar.
                            tvScore.setBackgroundColor(((CampionatoApplication) getApplication()).barColor);
                            ((TextView) findViewById(R.id.tvMatchStatus)).setText(match.getAsJsonObject("@attributes").get("status").getAsString());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });

        // getStringExtra gives null for an absent extra, so callers must always pass liveFeedURL,
        // if need be as an empty string.
        if (!getIntent().getStringExtra("liveFeedURL").equals("")) {
            // Expects {"comment":[{"minute","text"}]}, shown in feed order.
            Ion.with(this)
                    .load(Constants.BASE_URL + getIntent().getStringExtra("liveFeedURL"))
                    .setHeader("Authorization", Constants.AUTHENTICATION)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // A null result or a missing "comment" array throws here and is
                            // logged, leaving the list empty.
                            try {
                                ((ListView) findViewById(R.id.lvComments)).setAdapter(new CommentAdapter(LiveMatchActivity.this, result.getAsJsonArray("comment")));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The comment objects are copied into the adapter when it is built, so later changes to the
     * JsonArray are not shown.
     */
    class CommentAdapter extends ArrayAdapter<JsonObject> {
        private LayoutInflater mInflater;

        public CommentAdapter(Context context, JsonArray items) {
            // Resource id 0 is passed because getView inflates live_comment_item itself, so the
            // base class never inflates a view.
            super(context, 0);
            for (int i = 0; i < items.size(); i++) {
                add(items.get(i).getAsJsonObject());
            }
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row is
            // built and given the font from scratch.
            View view = mInflater.inflate(R.layout.live_comment_item, null);
            CommonMethods.applyCustomFont(LiveMatchActivity.this, view);

            ((TextView) view.findViewById(R.id.tvCommentMinute)).setText(getItem(position).get("minute").getAsString() + "'");
            ((TextView) view.findViewById(R.id.tvCommentText)).setText(getItem(position).get("text").getAsString());

            return view;
        }
    }
}
