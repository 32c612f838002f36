/*
 * Works like the scorers screen. onCreateView appends an ad banner to the LinearLayout root, and
 * onActivityCreated asks CommonMethods.loadFeed for tweet.json. The callback passes the tweet
 * array straight to TweetAdapter without copying fields out. Rows are built per position, showing
 * author, text and date as plain strings.
 */
package it.h3g.sport.diretta.serieaeb;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;


/**
 * Shows the tweets of the series held in CampionatoApplication.mSerie, from tweet.json.
 * The response is saved on the device and the saved copy is used when the request returns nothing.
 */
public class TweetFragment extends Fragment {

    /**
     * A public no-argument constructor is what the fragment manager uses to recreate the fragment
     * after a restore.
     */
    public TweetFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be a LinearLayout, because the banner is added after its existing
        // children.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_tweet, container, false);

        // Banner below the list, hidden if it fails to load.
        final AdView bannerView = new AdView(getActivity());
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(getString(R.string.banner_ad_unit_id_generic));
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Hiding with GONE gives the banner's space back to the tweet list.
                bannerView.setVisibility(View.GONE);
            }
        });
        view.addView(bannerView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The feed is loaded each time the view is built, and the saved copy is shown only when
        // this request yields nothing.
        if (getView() != null) {
            CommonMethods.loadFeed(getActivity(), "tweet.json", new FutureCallback<JsonObject>() {
                // Expects a "tweet" array whose entries hold author, text and date.
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // The user may have left the screen before the answer came.
                    if (getView() == null)
                        return;
                    ListView lvTweets = (ListView) getView().findViewById(R.id.lvTweets);
                    // loadFeed calls back only with an object, but a missing "tweet" member gives
                    // null, and the adapter constructor then throws on it.
                    lvTweets.setAdapter(new TweetAdapter(getActivity(), result.getAsJsonArray("tweet")));
                }
            });
        }
    }

    class TweetAdapter extends ArrayAdapter<JsonObject> {
        private LayoutInflater mInflater;

        public TweetAdapter(Context context, JsonArray items) {
            // Items are added one by one from the JsonArray. Layout id 0 is passed because getView
            // inflates tweet_item itself.
            super(context, 0);
            for (int i = 0; i < items.size(); i++) {
                add(items.get(i).getAsJsonObject());
            }
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated per call and convertView is not reused, so each row gets the
            // typeface applied as it is built.
            View view = mInflater.inflate(R.layout.tweet_item, null);
            CommonMethods.applyCustomFont(getActivity(), view);

            ((TextView) view.findViewById(R.id.tvTweetAuthor)).setText(getItem(position).get("author").getAsString());
            ((TextView) view.findViewById(R.id.tvTweetText)).setText(getItem(position).get("text").getAsString());
            ((TextView) view.findViewById(R.id.tvTweetDate)).setText(getItem(position).get("date").getAsString());

            return view;
        }
    }
}
