/*
 * Shows a list of live football matches grouped under date headings, filled either from a JSON
 * array string passed in the fragment arguments or from a diretta.json document fetched over the
 * network. In the network case, each successful response is saved under the app's files directory
 * and re-read if parsing the live result fails. Both paths turn every match into a string map
 * tagged "match" and insert a "separator" map the first time each match date appears, and
 * LiveMatchAdapter picks a row layout by that tag. Tapping a match that has a details link opens
 * LiveMatchActivity. A large banner becomes the list header once it loads, and while the
 * "show_interstitial" flag is not set, an interstitial is requested from Presage with a Google
 * Mobile Ads fallback.
 */
package it.h3g.sport.diretta.serieaeb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.presage.Presage;
import io.presage.utils.IADHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

public class LiveFragment extends Fragment {

    /**
     * Assigned only after parsing, so it stays null until at least one match has been read.
     */
    ListView lvLiveMatches;
    /**
     * Shared by the banner listeners below, which add this same view as the list header.
     */
    AdView adView;
    String matches;

    /**
     * With no arguments, onActivityCreated takes the network branch.
     */
    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    public static LiveFragment newInstance(String matches) {
        LiveFragment fragment = new LiveFragment();
        Bundle args = new Bundle();
        args.putString("matches", matches);
        fragment.setArguments(args);
        return fragment;
    }

    public LiveFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_live, container, false);
    }

    /**
     * Created only when Presage finds no ad; displayInterstitial reads it, so it must run after
     * that assignment.
     */
    private InterstitialAd interstitial;

    /**
     * Presage is asked first, and only its onAdNotFound callback builds a Google interstitial,
     * which is shown from its own onAdLoaded as soon as it is ready.
     */
    public void showInterstitial() {

        Presage.getInstance().adToServe("interstitial", new IADHandler() {
            @Override
            public void onAdFound() {
                // Setting the flag makes later onActivityCreated calls skip the interstitial
                // request entirely.
                CommonMethods.writeToDefaults(getActivity(), "show_interstitial", true);
            }

            @Override
            public void onAdNotFound() {
                interstitial = new InterstitialAd(getActivity());
                interstitial.setAdUnitId(getString(R.string.banner_ad_unit_id_splash));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);

                // The listener chains loading to showing, so no separate call is needed to display
                // the ad.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        displayInterstitial();
                    }
                });

            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdError(int errorCode) {
            }

            @Override
            public void onAdDisplayed() {
            }
        });
    }

    /**
     * Does nothing if the ad is not loaded yet, and the flag is written only after a successful
     * show, so a failed load leaves the request to be repeated next time.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            CommonMethods.writeToDefaults(getActivity(), "show_interstitial", true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The banner is not attached to any layout here; it appears only when one of the
        // onAdLoaded listeners below adds it as the list header.
        adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id_diretta_320_100));
        adView.setAdSize(AdSize.LARGE_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The interstitial flow runs only while the stored flag is not true; either ad network
        // writing true turns it off.
        boolean show_interstitial = CommonMethods.getBooleanFromDefaults(getActivity(), "show_interstitial");
        if (!show_interstitial) {
            showInterstitial();
        }

        // Arguments with a "matches" string take priority over the network request.
        if (getArguments() != null && getArguments().getString("matches") != null) {
            try {
                // Local list that the adapter shows; it shadows the unrelated matches field.
                final ArrayList<HashMap<String, String>> matches = new ArrayList<>();
                JsonArray liveMatches = new JsonParser().parse(getArguments().getString("matches")).getAsJsonArray();
                ArrayList<String> dates = new ArrayList<String>();
                // Walks matches in array order, so rows follow the order the data arrives in.
                for (int i = 0; i < liveMatches.size(); i++) {
                    // dates records each match date already given a heading; for dates A, A, B the
                    // list becomes separator A, match, match, separator B, match. A date seen
                    // again after another date gets no second heading.
                    if (!dates.contains(liveMatches.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("matchdate").getAsString())) {
                        dates.add(liveMatches.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("matchdate").getAsString());
                        HashMap<String, String> listItem = new HashMap<String, String>();
                        // The input is parsed as day/month/year digits; text in another shape
                        // throws ParseException, which the outer catch turns into an empty list.
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
                        Date matchDate = dateFormatter.parse(liveMatches.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("matchdate").getAsString());
                        // No locale is given, so day and month names follow the device locale;
                        // WordUtils.capitalize then upper-cases the first letter of each word,
                        // such as the weekday and the month.
                        SimpleDateFormat separatorFormatter = new SimpleDateFormat("EEEE dd MMMM");

                        listItem.put("type", "separator");
                        listItem.put("text", WordUtils.capitalize(separatorFormatter.format(matchDate)));
                        matches.add(listItem);

                    }
                    HashMap<String, String> listItem = new HashMap<String, String>();

                    String score;
                    // A "FORMAZIONI" status gives "-" without reading numgoal; any other status
                    // builds "home - away", so numgoal values 2 and 1 give "2 - 1".
                    if (liveMatches.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("status").getAsString().equals("FORMAZIONI")) {
                        score = "-";
                    } else {
                        score = String.format("%s - %s", liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamhome").getAsJsonObject("@attributes").get("numgoal").getAsString(), liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamaway").getAsJsonObject("@attributes").get("numgoal").getAsString());
                    }
                    String status = liveMatches.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("status").getAsString();
                    String leftTeamName = liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamhome").getAsJsonObject("@attributes").get("teamname").getAsString();
                    String leftTeamLogo = liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamhome").getAsJsonObject("@attributes").get("teamlogo").getAsString();

                    String rightTeamName = liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamaway").getAsJsonObject("@attributes").get("teamname").getAsString();
                    String rightTeamLogo = liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamaway").getAsJsonObject("@attributes").get("teamlogo").getAsString();

                    // A "links" object with a "link" array is required for every match; without it
                    // the whole parse fails.
                    JsonArray links = liveMatches.get(i).getAsJsonObject().getAsJsonObject("links").getAsJsonArray("link");
                    String overviewURL = "";
                    String liveFeedURL = "";
                    // A commentary link feeds liveFeedURL and a matchdetails link feeds
                    // overviewURL; a later link of the same type overwrites an earlier one, and a
                    // link without a path leaves the value as "".
                    for (int j = 0; j < links.size(); j++) {
                        if (links.get(j).getAsJsonObject().getAsJsonObject("@attributes").get("type").getAsString().equals("commentary")) {
                            if (links.get(j).getAsJsonObject().getAsJsonObject("@attributes").get("path") != null) {
                                // Swaps the first and any later ".xml" for ".json", so a path
                                // ending in ".xml" now names the JSON form of the same resource.
                                liveFeedURL = links.get(j).getAsJsonObject().getAsJsonObject("@attributes").get("path").getAsString().replace(".xml", ".json");
                            }
                        } else if (links.get(j).getAsJsonObject().getAsJsonObject("@attributes").get("type").getAsString().equals("matchdetails")) {
                            if (links.get(j).getAsJsonObject().getAsJsonObject("@attributes").get("path") != null) {
                                overviewURL = links.get(j).getAsJsonObject().getAsJsonObject("@attributes").get("path").getAsString().replace(".xml", ".json");

                            }
                        }

                    }

                    listItem.put("type", "match");
                    listItem.put("leftTeamName", leftTeamName);
                    // String.replace removes every "_t" in the logo path, so "crest_t.png" becomes
                    // "crest.png".
                    listItem.put("leftTeamLogo", leftTeamLogo.replace("_t", ""));
                    listItem.put("rightTeamName", rightTeamName);
                    listItem.put("rightTeamLogo", rightTeamLogo.replace("_t", ""));
                    listItem.put("status", status);
                    listItem.put("score", score);
                    listItem.put("overviewURL", overviewURL);
                    listItem.put("liveFeedURL", liveFeedURL);

                    matches.add(listItem);

                    // This block sits inside the loop, so the adapter and listeners are rebuilt
                    // after each match; the last pass leaves them over the complete list. An empty
                    // array never reaches it, so no adapter or banner listener is set.
                    lvLiveMatches = (ListView) getView().findViewById(R.id.lvLiveMatches);
                    lvLiveMatches.setAdapter(new LiveMatchAdapter(getActivity(), matches));
                    lvLiveMatches.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                                long id) {
                            // ListView offsets positions by its header, and the header added with
                            // addHeaderView(View) carries null data, so tapping the banner yields
                            // null here.
                            HashMap<String, String> match = (HashMap<String,String>) adapterView.getItemAtPosition(position);

                            // Separator rows and matches without a matchdetails path are not
                            // clickable.
                            if (match != null && match.get("type").equals("match") && !match.get("overviewURL").equals("")) {
                                Intent showLiveMatchIntent = new Intent(getActivity(), LiveMatchActivity.class);
                                showLiveMatchIntent.putExtra("overviewURL", match.get("overviewURL"));
                                showLiveMatchIntent.putExtra("liveFeedURL", match.get("liveFeedURL"));
                                startActivity(showLiveMatchIntent);
                            }

                        }
                    });

                    // The listener is set after loadAd was already called in onActivityCreated.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                            try {
                                // Removing first keeps a banner that reloads from being added as a
                                // second header.
                                lvLiveMatches.removeHeaderView(adView);
                                lvLiveMatches.addHeaderView(adView);
                            } catch (IllegalStateException e) {
                            }
                        }


                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // GONE frees the space the banner view would take in the list.
                            adView.setVisibility(View.GONE);
                        }

                    });

                }

                Log.d("Test", "Dates: " + dates);
            } catch (Exception jsonException) {
                Log.d("Live", "Local Exception: " + jsonException);
            }

        } else {
            // mSerie names the league folder and is used both in the request URL and as the cache
            // subdirectory.
            String path = ((CampionatoApplication)getActivity().getApplication()).mSerie;


            Log.d("URL", Constants.BASE_REQUEST_URL + "/" + path + "/diretta.json");
            // The request sends the fixed Authorization header, and the result is parsed as a JSON
            // object, not an array.
            Ion.with(getActivity())
                    .load(Constants.BASE_REQUEST_URL + "/" + path + "/diretta.json")
                    .setHeader("Authorization", Constants.AUTHENTICATION)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                // A null result means the request or JSON parse failed, so nothing
                                // is cached and the cached copy is kept.
                                if (result != null) {
                                    FileOutputStream fos = null;

                                    try {
                                        // mkdirs creates the league subfolder so the
                                        // FileOutputStream below has a parent directory.
                                        File file = new File(getActivity().getFilesDir().getPath() + File.separator + path + File.separator);
                                        file.mkdirs();
                                        fos = new FileOutputStream(getActivity().getFilesDir().getPath() + File.separator + path + File.separator + "diretta.json");
                                        try {
                                            // The file is overwritten with the full response on
                                            // every success, so it always holds the latest good
                                            // download.
                                            fos.write(result.toString().getBytes());
                                        } finally {
                                            fos.close();
                                        }

                                    } catch (Exception saveException) {
                                        saveException.printStackTrace();
                                    }
                                }

                                // With a null result this call throws, which routes control to the
                                // cached-copy fallback below.
                                parseJSONResponse(result);
                            } catch (Exception parseException) {
                                Log.d("Live", "Exception: " + parseException);

                                // Fall back to the last saved copy of the response
                                try {
                                    // If no cache file exists, nothing is shown and no dialog
                                    // appears.
                                    File file = new File(getActivity().getFilesDir().getPath() + File.separator + path + File.separator + "diretta.json");
                                    if (file.exists()) {
                                        // try-with-resources closes the stream even when the
                                        // cached JSON fails to parse.
                                        try (FileInputStream fis = new FileInputStream(file)) {
                                            parseJSONResponse(new JsonParser().parse(new InputStreamReader(fis)).getAsJsonObject());
                                        }
                                    }

                                } catch (Exception savedException) {
                                    // The dialog needs an attached activity; after the fragment is
                                    // detached the error is only printed.
                                    if (getActivity() != null) {
                                        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                                        // The message tells the user, in Italian, that there are
                                        // no live matches at the moment.
                                        alertbox.setMessage("Non ci sono partite in diretta al momento");
                                        alertbox.setNegativeButton("OK", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });

                                        alertbox.create();
                                        alertbox.show();
                                    }

                                    savedException.printStackTrace();
                                }
                            }
                        }

                        // Expects the "league" array and reads only its first entry's "match"
                        // array; other leagues are ignored. Unlike the argument path, the score
                        // always comes from numgoal, and each commentary or matchdetails link must
                        // carry a path.
                        private void parseJSONResponse(JsonObject result) throws ParseException {
                            final ArrayList<HashMap<String, String>> matches = new ArrayList<HashMap<String, String>>();
                            JsonArray liveMatches = result.getAsJsonArray("league").get(0).getAsJsonObject().getAsJsonArray("match");

                            ArrayList<String> dates = new ArrayList<String>();
                            // Same date-heading rule as the argument path: a separator only on a
                            // date's first appearance.
                            for (int i = 0; i < liveMatches.size(); i++) {
                                if (!dates.contains(liveMatches.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("matchdate").getAsString())) {
                                    dates.add(liveMatches.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("matchdate").getAsString());
                                    HashMap<String, String> listItem = new HashMap<String, String>();
                                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
                                    java.util.Date matchDate = dateFormatter.parse(liveMatches.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("matchdate").getAsString());
                                    SimpleDateFormat separatorFormatter = new SimpleDateFormat("EEEE dd MMMM");

                                    listItem.put("type", "separator");
                                    listItem.put("text", WordUtils.capitalize(separatorFormatter.format(matchDate)));
                                    matches.add(listItem);

                                }

                                HashMap<String, String> listItem = new HashMap<String, String>();
                                String status = liveMatches.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("status").getAsString();
                                String leftTeamName = liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamhome").getAsJsonObject("@attributes").get("teamname").getAsString();
                                String leftTeamLogo = liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamhome").getAsJsonObject("@attributes").get("teamlogo").getAsString();

                                String rightTeamName = liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamaway").getAsJsonObject("@attributes").get("teamname").getAsString();
                                String rightTeamLogo = liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamaway").getAsJsonObject("@attributes").get("teamlogo").getAsString();

                                // Built from both teams' numgoal for every status; the adapter
                                // later replaces it with " - " for pre-match statuses.
                                String score = String.format("%s - %s", liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamhome").getAsJsonObject("@attributes").get("numgoal").getAsString(), liveMatches.get(i).getAsJsonObject().getAsJsonObject("teamaway").getAsJsonObject("@attributes").get("numgoal").getAsString());

                                JsonArray links = liveMatches.get(i).getAsJsonObject().getAsJsonObject("links").getAsJsonArray("link");
                                String overviewURL = "";
                                String liveFeedURL = "";
                                for (int j = 0; j < links.size(); j++) {
                                    if (links.get(j).getAsJsonObject().getAsJsonObject("@attributes").get("type").getAsString().equals("commentary")) {
                                        liveFeedURL = links.get(j).getAsJsonObject().getAsJsonObject("@attributes").get("path").getAsString().replace(".xml", ".json");
                                    } else if (links.get(j).getAsJsonObject().getAsJsonObject("@attributes").get("type").getAsString().equals("matchdetails")) {
                                        overviewURL = links.get(j).getAsJsonObject().getAsJsonObject("@attributes").get("path").getAsString().replace(".xml", ".json");
                                    }

                                }

                                listItem.put("type", "match");
                                listItem.put("leftTeamName", leftTeamName);
                                listItem.put("leftTeamLogo", leftTeamLogo.replace("_t", ""));
                                listItem.put("rightTeamName", rightTeamName);
                                listItem.put("rightTeamLogo", rightTeamLogo.replace("_t", ""));
                                listItem.put("status", status);
                                listItem.put("score", score);
                                listItem.put("overviewURL", overviewURL);
                                listItem.put("liveFeedURL", liveFeedURL);

                                matches.add(listItem);

                            }

                            // Runs once after the loop, so the adapter gets the finished list.
                            lvLiveMatches = (ListView) getView().findViewById(R.id.lvLiveMatches);
                            lvLiveMatches.setAdapter(new LiveMatchAdapter(getActivity(), matches));
                            lvLiveMatches.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                                        long id) {
                                    HashMap<String, String> match = (HashMap<String,String>) adapterView.getItemAtPosition(position);

                                    // Only match rows with a non-empty overviewURL open the detail
                                    // screen, with both URLs passed as extras.
                                    if (match != null && match.get("type").equals("match") && !match.get("overviewURL").equals("")) {
                                        Intent showLiveMatchIntent = new Intent(getActivity(), LiveMatchActivity.class);
                                        showLiveMatchIntent.putExtra("overviewURL", match.get("overviewURL"));
                                        showLiveMatchIntent.putExtra("liveFeedURL", match.get("liveFeedURL"));
                                        startActivity(showLiveMatchIntent);
                                    }

                                }
                            });

                            // Same header handling as the argument path: remove then add on each
                            // load, and hide the banner on failure.
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();

                                    try {
                                        lvLiveMatches.removeHeaderView(adView);
                                        lvLiveMatches.addHeaderView(adView);
                                    } catch (IllegalStateException e) {
                                    }
                                }


                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    adView.setVisibility(View.GONE);
                                }

                            });


                        }
                    });
        }

    }

    /**
     * Rows are the string maps built above, and each map's "type" key selects the layout.
     */
    class LiveMatchAdapter extends ArrayAdapter<HashMap<String, String>> {
        private LayoutInflater mInflater;

        public LiveMatchAdapter(Context context, List<HashMap<String, String>> items) {
            // Resource id 0 is passed because getView inflates its own layouts and never uses
            // ArrayAdapter's default view.
            super(context, 0, items);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // Separators get a header row, matches get a match row

            View view;

            // convertView is not reused; each call inflates a fresh row, so the two layouts never
            // get mixed up.
            if (getItem(position).get("type").equals("separator")){
                view = mInflater.inflate(R.layout.list_header, null);

                // The custom font is applied to each new row right after inflation.
                CommonMethods.applyCustomFont(getActivity(), view);

                TextView tvHeaderText = (TextView) view.findViewById(R.id.tvHeaderText);
                tvHeaderText.setText(getItem(position).get("text"));

            }else{
                view = mInflater.inflate(R.layout.live_match_item, null);

                CommonMethods.applyCustomFont(getActivity(), view);
                ImageView ivLeftTeamLogo = (ImageView) view.findViewById(R.id.ivLeftTeamLogo);
                TextView tvLeftTeamName = (TextView) view.findViewById(R.id.tvLeftTeamName);
                ImageView ivRightTeamLogo = (ImageView) view.findViewById(R.id.ivRightTeamLogo);
                TextView tvRightTeamName = (TextView) view.findViewById(R.id.tvRightTeamName);
                TextView tvMatchStatus = (TextView) view.findViewById(R.id.tvMatchStatus);
                TextView tvScore = (TextView) view.findViewById(R.id.tvScore);

                // Clears the images before the asynchronous loads start, so a slow load shows a
                // blank logo meanwhile.
                ivLeftTeamLogo.setImageDrawable(null);
                ivRightTeamLogo.setImageDrawable(null);

                // Logo paths from the data are relative and get Constants.BASE_URL prefixed.
                ImageLoader.getInstance().displayImage(Constants.BASE_URL + getItem(position).get("leftTeamLogo"), ivLeftTeamLogo);
                ImageLoader.getInstance().displayImage(Constants.BASE_URL + getItem(position).get("rightTeamLogo"), ivRightTeamLogo);

                tvLeftTeamName.setText(getItem(position).get("leftTeamName"));
                tvRightTeamName.setText(getItem(position).get("rightTeamName"));
                tvMatchStatus.setText(getItem(position).get("leftTeamLogo"));
                tvScore.setText(getItem(position).get("score"));


                // This later call sets the status text shown in the row.
                tvMatchStatus.setText(getItem(position).get("status"));

                // "FORMAZIONI" and "Da giocare" show a grey box with " - ", hiding any score;
                // "TERMINATA" shows a white box with a 4-pixel border in the league's barColor and
                // black text; every other status fills the box with barColor.
                if (getItem(position).get("status").equals("FORMAZIONI") || getItem(position).get("status").equals("Da giocare")) {
                    tvScore.setBackgroundColor(Color.parseColor("#939598"));
                    tvScore.setText(" - ");
                } else if(getItem(position).get("status").equals("TERMINATA")) {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(0xFFFFFFFF); // Changes this drawable to use a single color instead of a gradient
                    gd.setCornerRadius(0);
                    gd.setStroke(4, ((CampionatoApplication)getActivity().getApplication()).barColor);
                    tvScore.setBackgroundDrawable(gd);
                    tvScore.setTextColor(0xFF000000);
                } else {
                    tvScore.setBackgroundColor(((CampionatoApplication)getActivity().getApplication()).barColor);
                }
            }

            return view;
        }
    }



}
