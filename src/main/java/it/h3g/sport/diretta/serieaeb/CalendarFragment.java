/*
 * Shows a league calendar as a list of matchdays, with a banner ad appended after the layout's own
 * contents. onCreateView builds the layout and the ad. onActivityCreated then fetches
 * calendario.json for the series held by the application, caches it in the app's files directory,
 * and falls back to that cached copy when no object arrives. The nested parseJSON turns each
 * "league" entry into a map that CalendarAdapter renders. A row tap passes that day's match array,
 * as JSON text, to MatchListActivity.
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

public class CalendarFragment extends Fragment {

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public CalendarFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_calendar, container, false);

        // The banner is built in code and added as the last child of the inflated LinearLayout, so
        // it appears after everything the layout file declares.
        final AdView bannerView = new AdView(getActivity());
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(getString(R.string.banner_ad_unit_id_generic));
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        // If no ad arrives, the banner is set to GONE so it takes no space instead of leaving an
        // empty strip.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                bannerView.setVisibility(View.GONE);
            }
        });
        view.addView(bannerView);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The interstitial is requested only when the stored "show_interstitial" flag is false;
        // the cast requires the host activity to be a DirettaCalcio.
        if (!CommonMethods.getBooleanFromDefaults(getActivity(), "show_interstitial")) {
            ((DirettaCalcio) getActivity()).showInterstitial();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading needs the view returned by onCreateView; when that is null, nothing is fetched
        // and the list stays empty.
        if (getView() != null) {

            final ListView lvCalendarDays = (ListView) getView().findViewById(R.id.lvCalendarDays);

            // mSerie names both the remote folder and the local cache folder, so the fetch and the
            // fallback read the same series.
            final String path = ((CampionatoApplication) getActivity().getApplication()).mSerie;

            Log.d("URL", Constants.BASE_REQUEST_URL+"/"+path+"/calendario.json");

            Ion.with(getActivity())
                .load(Constants.BASE_REQUEST_URL+"/"+path+"/calendario.json")
                .setHeader("Authorization", Constants.AUTHENTICATION)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject result) {


                        // A null result (request failed or body was not a JSON object) takes the
                        // cached-file branch. A non-null result is written to the cache first and
                        // then parsed; a failed write is only logged, so the list still appears.
                        if(result!=null) {

                            try {
                                // Creates filesDir/<path>/ before writing, because
                                // FileOutputStream does not create missing parent directories.
                                File file = new File(getActivity().getFilesDir().getPath() + File.separator + path + File.separator);
                                file.mkdirs();
                                try (FileOutputStream fos = new FileOutputStream(getActivity().getFilesDir().getPath() + File.separator + path + File.separator + "calendario.json")) {
                                    fos.write(result.toString().getBytes());
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();

                            }

                            parseJSON(result);


                        } else {

                            try {
                                File file = new File(getActivity().getFilesDir().getPath() + File.separator + path + File.separator + "calendario.json");
                                // With no cached file yet, the list simply stays empty and no
                                // message is shown.
                                if (file.exists()) {
                                    try (FileInputStream fis = new FileInputStream(file)) {
                                        parseJSON(new JsonParser().parse(new InputStreamReader(fis)).getAsJsonObject());
                                    }
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();

                            }

                        }
                    }

                    // Builds one map per matchday with "title", "content" (the match array as JSON
                    // text) and "date", then installs the adapter and the click handler. Any
                    // exception, such as a missing "league" array or "@attributes" object,
                    // abandons the whole list and sets no adapter.
                    private void parseJSON(JsonObject result) {

                        try {

                            final ArrayList<HashMap<String, String>> days = new ArrayList<>();

                            JsonArray jaDays = result.getAsJsonArray("league");

                            for (int i = 0; i < jaDays.size(); i++) {
                                HashMap<String, String> day = new HashMap<>();
                                day.put("title", jaDays.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("level").getAsString());
                                day.put("content", jaDays.get(i).getAsJsonObject().getAsJsonArray("match").toString());

                                // The empty default keeps the row usable when the start date
                                // cannot be parsed; only ParseException is caught here, and other
                                // errors reach the outer catch.
                                day.put("date", "");
                                
                                try {
                                    // Reformats data_inizio. For example, "05/09/21 20:45:00"
                                    // parses with a two-digit year and kk hours (1-24), and is
                                    // stored as "05/09/2021", with the time dropped.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy kk:mm:ss");
                                    Date dayDate = dateFormat.parse(jaDays.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("data_inizio").getAsString());
                                    day.put("date", new SimpleDateFormat("dd/MM/yyyy").format(dayDate));
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }

                                days.add(day);
                            }

                            // days is final and shared with the click listener, so the clicked
                            // index i reads the same map that the adapter shows at that row.
                            lvCalendarDays.setAdapter(new CalendarAdapter(getActivity(), days));

                            lvCalendarDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                    // Daily matches activity
                                    Intent showMatchesintent = new Intent(getActivity(), MatchListActivity.class);
                                    // The title comes from the row position, not from the "title"
                                    // field. Position 0 gives "1ª Giornata", matching the
                                    // adapter's row label.
                                    showMatchesintent.putExtra("title", (i+1) + "ª Giornata");
                                    showMatchesintent.putExtra("matches", days.get(i).get("content"));
                                    startActivity(showMatchesintent);

                                }
                            });
                        } catch (Exception ee) {

                        }

                    }

                });

        }

    }

    /**
     * Row adapter over the matchday maps. Rows call the fragment's getActivity(), so they render
     * correctly only while the fragment is attached.
     */
    class CalendarAdapter extends ArrayAdapter<HashMap<String, String>> {

        private LayoutInflater mInflater;

        public CalendarAdapter(Context context, List<HashMap<String, String>> items) {
            super(context, 0, items);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and applies the custom font to it; the day label, date
            // and chevron tint are filled in afterwards.
            View view = mInflater.inflate(R.layout.calendar_item, null);
            CommonMethods.applyCustomFont(getActivity(), view);

            TextView tvCalendarDayTitle = (TextView) view.findViewById(R.id.tvCalendarDayTitle);
            // Uses the same position-based label as the Intent title, so row index 2 reads "3ª
            // Giornata".
            tvCalendarDayTitle.setText((position+1) + "ª Giornata");

            TextView tvCalendarDayDate = (TextView) view.findViewById(R.id.tvCalendarDayDate);
            tvCalendarDayDate.setText(getItem(position).get("date"));

            ImageView ivChevron = (ImageView) view.findViewById(R.id.ivChevron);
            // The chevron takes the application-wide barColor as its tint.
            ivChevron.setColorFilter(((CampionatoApplication) getActivity().getApplication()).barColor);

            return view;
        }

    }

}
