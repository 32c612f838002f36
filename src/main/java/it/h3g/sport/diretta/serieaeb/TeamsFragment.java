/*
 * Shows the teams of the current series as a list with a banner ad below it. onCreateView inflates
 * the layout and appends the banner. onActivityCreated then fetches teams.json for the series path
 * held by the application. A successful answer is cached in the app's files directory and parsed,
 * and a failed one falls back to that cached copy. parseJSON turns each team into a string map
 * that TeamsAdapter draws as logo, name and tinted chevron, and a tap hands that team's raw JSON
 * to TeamDetailsActivity.
 */
package it.h3g.sport.diretta.serieaeb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamsFragment extends Fragment {

    /**
     * Takes no arguments because the fragment reads its series from the application object, so
     * nothing needs to go into a Bundle.
     */
    public static TeamsFragment newInstance() {
        return new TeamsFragment();
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change or process death.
     */
    public TeamsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The interstitial is requested only when the stored flag is false, and it is checked on
        // every onStart, so coming back to this screen can show it again. The cast means the host
        // activity must be a DirettaCalcio, or this throws ClassCastException.
        if (!CommonMethods.getBooleanFromDefaults(getActivity(), "show_interstitial"))
        {
            // Show interstitial ad
            ((DirettaCalcio) getActivity()).showInterstitial();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.fragment_teams, container, false);

        // Instantiate a banner ad and load it
        final AdView bannerView = new AdView(getActivity());
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(getString(R.string.banner_ad_unit_id_generic));
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        // If loading fails the banner is set to GONE, so the list gets back the space the ad row
        // would have taken.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                bannerView.setVisibility(View.GONE);
            }
        });
        // addView appends the banner as the last child of the LinearLayout, after whatever
        // fragment_teams already contains.
        view.addView(bannerView);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() != null) {

            // mSerie picks both the remote folder and the local cache folder, so the network copy
            // and the cached copy always belong to the same series.
            final String path = ((CampionatoApplication) getActivity().getApplication()).mSerie;
            Log.d("URL", Constants.BASE_REQUEST_URL + "/" + path + "/teams.json");

            // The request runs asynchronously, and the callback may fire after the fragment has
            // lost its view, which is why onCompleted checks getView first.
            Ion.with(getActivity())
                    .load(Constants.BASE_REQUEST_URL + "/" + path + "/teams.json")
                    .setHeader("Authorization", Constants.AUTHENTICATION)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // The user may have left the screen before the answer came.
                            if (getView() == null)
                                return;

                            // result is null when the request failed or the body was not a JSON
                            // object; the exception e is not looked at, and either case falls back
                            // to the cache.
                            if (result != null) {
                                // Store the received json in the internal storage
                                try {
                                    File dir = new File(getActivity().getFilesDir().getPath() + File.separator + path + File.separator);
                                    // mkdirs creates the per-series folder the first time.
                                    // FileOutputStream without append then overwrites any earlier
                                    // teams.json. A failed write is only logged, and parsing still
                                    // goes ahead with the network result.
                                    dir.mkdirs();

                                    try (FileOutputStream fos = new FileOutputStream(getActivity().getFilesDir().getPath() + File.separator + path + File.separator + "teams.json")) {
                                        fos.write(result.toString().getBytes());
                                    }
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }

                                parseJSON(result);
                            } else {
                                // No result received, try the internal storage json
                                try {
                                    // The fallback works only if an earlier successful load wrote
                                    // the file. With no file, the list stays empty and nothing is
                                    // shown to the user.
                                    File file = new File(getActivity().getFilesDir().getPath() + File.separator + path + File.separator + "teams.json");
                                    if (file.exists()) {
                                        try (FileInputStream is = new FileInputStream(file)) {
                                            parseJSON(new JsonParser().parse(new InputStreamReader(is)).getAsJsonObject());
                                        }
                                    }
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }
                            }

                        }

                        // Expects a "team" array whose entries each have "club" and
                        // "@attributes.teamlogo". A missing field throws. In the cache branch the
                        // surrounding catch logs that, while in the network branch parseJSON is
                        // called outside any try.
                        private void parseJSON(JsonObject result) {

                            // Parse received json
                            final JsonArray jaTeams = result.getAsJsonArray("team");
                            final ArrayList<HashMap<String, String>> teams = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < jaTeams.size(); i++) {
                                HashMap<String, String> team = new HashMap<>();
                                team.put("type", "team");
                                team.put("logo", jaTeams.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("teamlogo").getAsString());
                                team.put("name", jaTeams.get(i).getAsJsonObject().get("club").getAsString());
                                // The whole team object is kept as a string, and it is the only
                                // data passed on to the details screen.
                                team.put("details", jaTeams.get(i).getAsJsonObject().toString());

                                teams.add(team);
                            }

                            ListView lvTeams = (ListView) getView().findViewById(R.id.lvTeams);
                            lvTeams.setAdapter(new TeamsAdapter(getActivity(), teams));
                            // Position i indexes teams directly. That holds because the adapter
                            // was built on this same list in the same order and the ListView has
                            // no header views.
                            lvTeams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                    Intent showTeamIntent = new Intent(getActivity(), TeamDetailsActivity.class);
                                    showTeamIntent.putExtra("teamDetails", teams.get(i).get("details"));
                                    startActivity(showTeamIntent);

                                }
                            });

                        }

                    });
        }
    }

    /**
     * An inner class, not a static one, so getView can use the fragment's getActivity() for the
     * custom font and the application's bar colour.
     */
    class TeamsAdapter extends ArrayAdapter<HashMap<String, String>> {

        private LayoutInflater mInflater;

        public TeamsAdapter(Context context, List<HashMap<String, String>> items) {
            // Resource id 0 is passed because getView inflates teams_item itself and never uses
            // ArrayAdapter's default view creation.
            super(context, 0, items);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so a recycled row
            // can never show an earlier team's logo. Passing a null parent means the root layout
            // params in teams_item are not applied.
            View view = mInflater.inflate(R.layout.teams_item, null);
            CommonMethods.applyCustomFont(getActivity(), view);

            // Logo image
            ImageView ivTeamLogo = (ImageView) view.findViewById(R.id.ivTeamLogo);
            ivTeamLogo.setImageDrawable(null);
            // Every "_t" in the logo path is removed before BASE_URL is prepended. For example,
            // "/img/club_t.png" is loaded as BASE_URL + "/img/club.png".
            ImageLoader.getInstance().displayImage(Constants.BASE_URL + getItem(position).get("logo").replace("_t", ""), (ImageView) view.findViewById(R.id.ivTeamLogo));

            // Team name
            TextView tvTeamName = (TextView)view.findViewById(R.id.tvTeamName);
            tvTeamName.setText(getItem(position).get("name"));

            // Set the chevron
            ImageView ivChevron = (ImageView) view.findViewById(R.id.ivChevron);
            // Tints the chevron with the application's barColor.
            ivChevron.setColorFilter(((CampionatoApplication) getActivity().getApplication()).barColor);

            return view;
        }
    }

}
