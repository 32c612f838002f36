/*
 * onCreateView builds the layout and appends an ad banner below the list; onActivityCreated then
 * asks CommonMethods.loadFeed for marcatori.json. The callback flattens each item's attributes
 * into a map of player, team, logo and goals. StrikersAdapter renders one row per map, taking the
 * rank from the list position.
 */
package it.h3g.sport.diretta.serieaeb;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the top scorers of the series held in CampionatoApplication.mSerie, from marcatori.json.
 * The response is saved on the device and the saved copy is used when the request returns nothing.
 */
public class StrikersFragment extends Fragment {

    /**
     * This takes no arguments; the series comes from CampionatoApplication when the feed is
     * loaded.
     */
    public static StrikersFragment newInstance() {
        return new StrikersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be a LinearLayout, because the banner is appended with addView after the
        // existing children.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_strikers, container, false);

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
                // GONE rather than INVISIBLE, so the list takes back the banner's space.
                bannerView.setVisibility(View.GONE);
            }
        });
        // It is added as the last child, so it sits below everything the layout already holds.
        view.addView(bannerView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The feed is loaded each time the view is built, and the saved copy is shown only when
        // this request yields nothing.
        if (getView() != null) {
            CommonMethods.loadFeed(getActivity(), "marcatori.json", new FutureCallback<JsonObject>() {
                // Expects an "item" array, best scorer first; each entry's "@attributes"
                // holds player, team_name, teamlogo and goals.
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // The user may have left the screen before the answer came.
                    if (getView() == null)
                        return;
                    // result is never null here, because loadFeed calls back only with an object
                    // from the network or the cache.
                    JsonArray jaStrikers = result.getAsJsonArray("item");
                    ArrayList<HashMap<String, String>> strikers = new ArrayList<>();
                    for (int i = 0; i < jaStrikers.size(); i++) {
                        // Every attribute is read with getAsString, so a missing one throws out of
                        // the callback and no list is set.
                        JsonObject attributes = jaStrikers.get(i).getAsJsonObject().getAsJsonObject("@attributes");
                        HashMap<String, String> striker = new HashMap<>();
                        striker.put("player", attributes.get("player").getAsString());
                        striker.put("team", attributes.get("team_name").getAsString());
                        striker.put("logo", attributes.get("teamlogo").getAsString());
                        striker.put("goals", attributes.get("goals").getAsString());
                        strikers.add(striker);
                    }

                    // A new adapter is set each time the feed arrives; the list is not updated in
                    // place.
                    ListView lvStrikers = (ListView) getView().findViewById(R.id.lvStrikers);
                    lvStrikers.setAdapter(new StrikersAdapter(getActivity(), strikers));
                }
            });
        }
    }

    class StrikersAdapter extends ArrayAdapter<HashMap<String, String>> {
        private LayoutInflater mInflater;

        public StrikersAdapter(Context context, List<HashMap<String, String>> items) {
            // The strikers list becomes the adapter's backing list, so rows follow its order.
            super(context, 0, items);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and does not reuse convertView. The rank is position +
            // 1 plus the ordinal sign, so position 0 shows "1ª". Because only feed order counts,
            // scorers with equal goals still get different ranks.
            View view = mInflater.inflate(R.layout.strikers_item, null);
            CommonMethods.applyCustomFont(getActivity(), view);

            ((TextView) view.findViewById(R.id.tvStrikerRanking)).setText((position + 1) + "\u00aa");
            ((ImageView) view.findViewById(R.id.ivTeamLogo)).setImageDrawable(null);
            // The logo URL follows the match screen's rule: BASE_URL plus the path with every "_t"
            // removed. The image was cleared just above, so the row shows no logo until the load
            // ends.
            ImageLoader.getInstance().displayImage(
                    Constants.BASE_URL + getItem(position).get("logo").replace("_t", ""),
                    (ImageView) view.findViewById(R.id.ivTeamLogo));
            ((TextView) view.findViewById(R.id.tvPlayerName)).setText(getItem(position).get("player"));
            ((TextView) view.findViewById(R.id.tvTeamName)).setText(getItem(position).get("team"));
            ((TextView) view.findViewById(R.id.tvGoals)).setText(getItem(position).get("goals"));

            return view;
        }
    }
}
