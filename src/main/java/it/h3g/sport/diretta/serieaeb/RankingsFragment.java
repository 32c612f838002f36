/*
 * Shows a league table for the series path held in the application object. It fetches
 * classifica.json through Ion with a Basic Authorization header and stores each successful
 * response under the app's files directory. When a request yields no result, it falls back to that
 * stored copy. The JSON is flattened into a list of string maps, a header marker followed by one
 * map per team, and RankingsAdapter turns those maps into rows. The view also carries an AdMob
 * banner, and the options menu opens KeyActivity.
 */
package it.h3g.sport.diretta.serieaeb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class RankingsFragment extends Fragment {
	
    /**
     * Takes no arguments; the fragment reads the series path from the hosting activity's
     * application in onActivityCreated.
     */
    public static RankingsFragment newInstance() {
        return new RankingsFragment();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called and the key item appears in the menu.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.rankings, menu);
 
		// miKey comes from R.menu.rankings; clicking it opens KeyActivity and returns true so the
		// click is consumed here.
		MenuItem miKey = menu.findItem(R.id.miKey);
		
		miKey.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) {
                Intent showKeyIntent = new Intent(getActivity(),KeyActivity.class);
                startActivity(showKeyIntent);
				return true;
			}
		});
	}
	   
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		/*
		 * Ritorno la vista relativa al frammento
		 */

        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_rankings, container, false);
        
		// Add AdMob View
		final AdView bannerView = new AdView(getActivity());
		// The banner is built in code and added after the inflated layout's children, so it sits
		// last in the LinearLayout, below the list.
		bannerView.setAdSize(AdSize.BANNER);
		bannerView.setAdUnitId(getString(R.string.banner_ad_unit_id_generic));
		
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerView.loadAd(adRequest);
		// If no ad loads, the banner is set to GONE so it takes no space under the table.
		bannerView.setAdListener(new AdListener(){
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
    public void onStart(){
    	super.onStart();
    	// The interstitial is requested only while the stored default "show_interstitial" is
    	// false; the cast requires the host activity to be DirettaCalcio.
    	if(!CommonMethods.getBooleanFromDefaults(getActivity(), "show_interstitial")){
    		((DirettaCalcio)getActivity()).showInterstitial();
    	}
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		// Loading starts here, once the view exists, because the callback fills the ListView found
		// through getView(); path both builds the URL and names the cache folder.
		if(getView() != null){
			final String path = ((CampionatoApplication)getActivity().getApplication()).mSerie;
			Log.d("URL", Constants.BASE_REQUEST_URL + "/" + path + "/classifica.json");
			Ion.with(getActivity())
			.load(Constants.BASE_REQUEST_URL + "/" + path + "/classifica.json")
			.setHeader("Authorization", "Basic " + Base64.encodeToString("<REQUEST_USER>:<REQUEST_PASSWORD>".getBytes(), Base64.NO_WRAP))
			.asJsonObject()
			.setCallback(
				new FutureCallback<JsonObject>(){
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						// The user may have left the screen before the answer came.
						if(getView() == null)
							return;
						// A null result means the request failed and e holds the cause; then the
						// copy stored by an earlier success is used, and if there is none the list
						// stays empty.
						if(result!=null){
							/*
							 * Salvo la risposta sul cellulare
							 */
					        try {
						        File dir = new File(getActivity().getFilesDir().getPath() + File.separator + path + File.separator);
						        // mkdirs creates the per-series folder on first use; any failure
						        // while writing is only printed, and the fresh result is still
						        // parsed below.
						        dir.mkdirs();
						        try(FileOutputStream fos = new FileOutputStream(getActivity().getFilesDir().getPath() + File.separator + path + File.separator + "classifica.json")){
						        	fos.write(result.toString().getBytes());
						        }
							}catch(Exception e1){e1.printStackTrace();}
							parseJSON(result);
						}else{
					        /*
					         * Leggo la risposta salvata
					         */
							try{
								File file = new File(getActivity().getFilesDir().getPath() + File.separator + path + File.separator + "classifica.json");
								if(file.exists()){
									try(FileInputStream fis = new FileInputStream(file)){
										// Reads back the text the success branch wrote and parses
										// it the same way as a live response.
										parseJSON(new JsonParser().parse(new InputStreamReader(fis)).getAsJsonObject());
									}
								}
							}catch(Exception e1){e1.printStackTrace();}
						}
					}

					// Expects result.item to be an array whose entries each have @attributes
					// (team_name, teamlogo, points) and total.@attributes (g, v, n, p, gf, gs);
					// every value is kept as a string. The header map goes in first so it lands at
					// position 0, which the adapter uses to number the teams from 1.
					private void parseJSON(JsonObject result) {
						
						JsonArray jaTeams = result.getAsJsonArray("item");
						
						ArrayList<HashMap<String, String>> teams = new ArrayList<HashMap<String, String>>();
						
						HashMap<String, String> header = new HashMap<String, String>();
						header.put("type", "header");
						
						teams.add(header);
						
						for(int i=0;i<jaTeams.size();i++){
							HashMap<String, String> team = new HashMap<String, String>();
							team.put("type", "team");
							team.put("name", jaTeams.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("team_name").getAsString());
							team.put("logo", jaTeams.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("teamlogo").getAsString());
							team.put("points", jaTeams.get(i).getAsJsonObject().getAsJsonObject("@attributes").get("points").getAsString());
							team.put("g", jaTeams.get(i).getAsJsonObject().getAsJsonObject("total").getAsJsonObject("@attributes").get("g").getAsString());
							team.put("v", jaTeams.get(i).getAsJsonObject().getAsJsonObject("total").getAsJsonObject("@attributes").get("v").getAsString());
							// The source key n is stored as np, the key the adapter reads for the
							// tvNP column.
							team.put("np", jaTeams.get(i).getAsJsonObject().getAsJsonObject("total").getAsJsonObject("@attributes").get("n").getAsString());
							team.put("p", jaTeams.get(i).getAsJsonObject().getAsJsonObject("total").getAsJsonObject("@attributes").get("p").getAsString());
							team.put("gf", jaTeams.get(i).getAsJsonObject().getAsJsonObject("total").getAsJsonObject("@attributes").get("gf").getAsString());
							team.put("gs", jaTeams.get(i).getAsJsonObject().getAsJsonObject("total").getAsJsonObject("@attributes").get("gs").getAsString());
							
							teams.add(team);
						}
						
						// A new adapter replaces any earlier one, so each call redraws the whole
						// table.
						ListView lvRankings = (ListView) getView().findViewById(R.id.lvRankings);
						lvRankings.setAdapter(new RankingsAdapter(getActivity(), teams));
					}
			});
			
		}
	}
	
	/**
	 * Rows are picked by the type value: header gets rankings_header, and every other value is
	 * treated as a team row.
	 */
	class RankingsAdapter extends ArrayAdapter<HashMap<String, String>> {
	        private LayoutInflater mInflater;
	 
	        public RankingsAdapter(Context context, List<HashMap<String, String>> items) {
	            super(context, 0, items);
	            mInflater = LayoutInflater.from(context);
	        }
	 
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	
	        	// convertView is never reused; each call inflates a new row and applies the custom
	        	// font to it.
	        	View view;
	        	
	            if(getItem(position).get("type").equals("header")) {
	            	view = mInflater.inflate(R.layout.rankings_header, null);
	            	CommonMethods.applyCustomFont(getActivity(), view);
	            }else{
		            view = mInflater.inflate(R.layout.rankings_item, null);
		            CommonMethods.applyCustomFont(getActivity(), view);
		            
		            TextView tvTeamRanking = (TextView)view.findViewById(R.id.tvTeamRanking);
		            // The rank is the list position. The header takes position 0, so the first
		            // team, at position 1, shows 1ª and the next shows 2ª.
		            tvTeamRanking.setText( String.valueOf(position) + "\u00aa");
		            
		            ((ImageView) view.findViewById(R.id.ivTeamLogo)).setImageDrawable(null);
		    		// Every "_t" in the logo path is removed before BASE_URL is prefixed; for
		    		// example, a teamlogo of /img/club_t.png loads /img/club.png.
		    		ImageLoader.getInstance().displayImage(
							Constants.BASE_URL + getItem(position).get("logo").replace("_t", ""),
							(ImageView)view.findViewById(R.id.ivTeamLogo));
					
					
					((TextView)view.findViewById(R.id.tvTeamName)).setText(getItem(position).get("name"));
					((TextView)view.findViewById(R.id.tvPoints)).setText(getItem(position).get("points"));
					((TextView)view.findViewById(R.id.tvG)).setText(getItem(position).get("g"));
					((TextView)view.findViewById(R.id.tvV)).setText(getItem(position).get("v"));
					((TextView)view.findViewById(R.id.tvNP)).setText(getItem(position).get("np"));
					((TextView)view.findViewById(R.id.tvP)).setText(getItem(position).get("p"));
					((TextView)view.findViewById(R.id.tvGF)).setText(getItem(position).get("gf"));
					((TextView)view.findViewById(R.id.tvGS)).setText(getItem(position).get("gs"));
	            }
	 
	            return view;
	        }
	    }

}
