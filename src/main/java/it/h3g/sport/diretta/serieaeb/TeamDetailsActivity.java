/*
 * Shows one team's card from a JSON string passed in the "teamDetails" intent extra: logo and club
 * name at the top, then a ListView of typed string maps built in onCreate. The maps come in this
 * order: a Scheda separator and an HTML info block, a Palmares separator and the trimmed palmares
 * HTML, then a La Rosa separator and one row per accepted player. TeamDetailsAdapter picks a row
 * layout from each map's type. The toolbar is looked up once and cached, its Up button closes the
 * activity, and a Flurry session is opened in onStart and ended in onStop.
 */
package it.h3g.sport.diretta.serieaeb;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamDetailsActivity extends AppCompatActivity {

	
	/**
	 * Cached by getActionBarToolbar; stays null until that method first finds
	 * R.id.toolbar_actionbar.
	 */
	protected Toolbar mActionBarToolbar;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_team_details);
		
		// Applied once to the content view present now; list rows are inflated later, so the
		// adapter applies the font to each of them separately.
		CommonMethods.applyCustomFont(this, findViewById(android.R.id.content));

		Toolbar toolbar = getActionBarToolbar();

		toolbar.setBackgroundColor(((CampionatoApplication)getApplication()).barColor);		
		
		// The extra must hold a JSON object that has club and @attributes.teamlogo, since both are
		// read just below with no presence check.
		JsonObject teamDetails = new JsonParser().parse(getIntent().getStringExtra("teamDetails")).getAsJsonObject();
		
		((ImageView)findViewById(R.id.ivTeamLogo)).setImageDrawable(null);
		ImageLoader.getInstance().displayImage(
				Constants.BASE_URL + teamDetails.getAsJsonObject("@attributes").get("teamlogo").getAsString().replace("_t", ""),
				(ImageView)findViewById(R.id.ivTeamLogo));
		
		((TextView)findViewById(R.id.tvTeamName)).setText(teamDetails.get("club").getAsString());
		
		ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String,String>>();
		
		HashMap<String, String> listItem = null;
		
		/*
		 * Scheda
		 */
		listItem = new HashMap<String, String>();
		listItem.put("type", "separator");
		listItem.put("text", "Scheda");
		listItems.add(listItem);
		
		listItem = new HashMap<String, String>();
		
		String club, colori, data, stadio, sito;
		// Missing optional fields default to empty strings, so their labels still show, with
		// nothing after them.
		club = colori = data = stadio = sito = "";
		
		if(teamDetails.get("club") != null)
			club = teamDetails.get("club").getAsString();
		if(teamDetails.get("colori") != null)
			colori = teamDetails.get("colori").getAsString();
		if(teamDetails.get("datafondazione") != null)
			data = teamDetails.get("datafondazione").getAsString();
		if(teamDetails.get("stadio") != null)
			stadio = teamDetails.get("stadio").getAsString();
		if(teamDetails.get("sito") != null)
			sito = teamDetails.get("sito").getAsString();
		
		listItem.put("type", "scheda");
		// The text contains HTML tags; the adapter's last branch renders it with Html.fromHtml.
		listItem.put("text", 
				"<strong>Club:</strong> " + club +
				"<br /><strong>Colori sociali:</strong> " + colori +
				"<br /><strong>Data di fondazione:</strong> " + data +
				"<br /><strong>Stadio:</strong> " + stadio + 
				"<br /><strong>Sito web ufficiale:</strong> " + sito);
		listItems.add(listItem);
		
		/*
		 * Palmares
		 */
		listItem = new HashMap<String, String>();
		listItem.put("type", "separator");
		listItem.put("text", "Palmares");
		listItems.add(listItem);
		
		String palmares = "";
		
		if(teamDetails.get("palmares") != null)
			palmares = teamDetails.get("palmares").getAsString();
		
		// Raw newlines and tabs are stripped first, so a trailing line break cannot stop the
		// endsWith check below from seeing a final <br /> tag.
		palmares = palmares.replace("\n", "");
		palmares = palmares.replace("\t", "");
		
		// Cuts off the text from the credit marker on, then removes trailing <br /> tags 6
		// characters at a time and drops every <p>. Example: "A<br />B<br /><br />Dati a cura di
		// X" becomes "A<br />B". Without the marker the text is kept as it is, <p> tags included.
		if(palmares.contains("Dati a cura di")){
			palmares = palmares.substring(0, palmares.indexOf("Dati a cura di"));
			Log.d("test", palmares.substring(Math.max(0, palmares.length()-6)));
			while(palmares.endsWith("<br />")){
				palmares = palmares.substring(0, palmares.length()-6);
			}
			palmares = palmares.replace("<p>", "");
			Log.d("Palmares", palmares);
		}
		
		listItem = new HashMap<String, String>();
		listItem.put("type", "palmares");
		listItem.put("text", palmares);
		listItems.add(listItem);
		
		/*
		 * Roster
		 */
		listItem = new HashMap<String, String>();
		listItem.put("type", "separator");
		listItem.put("text", "La Rosa");
		listItems.add(listItem);
		
		// A missing rosa object or player array just leaves the La Rosa section with no player
		// rows.
		if(teamDetails.getAsJsonObject("rosa") != null){
			JsonArray jaRoster = teamDetails.getAsJsonObject("rosa").getAsJsonArray("player");
			
			if(jaRoster != null){
				for(int i=0;i<jaRoster.size();i++){
					// Skip players whose number, name or surname is an object instead of a value
					if(!jaRoster.get(i).getAsJsonObject().get("num").getClass().equals(JsonObject.class)
							&& !jaRoster.get(i).getAsJsonObject().get("name").getClass().equals(JsonObject.class)
							&& !jaRoster.get(i).getAsJsonObject().get("surname").getClass().equals(JsonObject.class)){
						// The label is num, name and surname joined by single spaces, so 10, A and
						// B give "10 A B"; role is read directly and must be present.
						listItem = new HashMap<String, String>();
						listItem.put("type", "player");
						listItem.put("name", 
								jaRoster.get(i).getAsJsonObject().get("num").getAsString() + " " + 
								jaRoster.get(i).getAsJsonObject().get("name").getAsString() + " " + 
								jaRoster.get(i).getAsJsonObject().get("surname").getAsString());
						listItem.put("role", jaRoster.get(i).getAsJsonObject().get("role").getAsString());
						listItems.add(listItem);
					}
				}
			}
		}
		
		ListView lvTeamDetails = (ListView) findViewById(R.id.lvTeamDetails);
		// Items keep the order they were added in above; the adapter reads only type and text, or
		// name and role for players.
		lvTeamDetails.setAdapter(new TeamDetailsAdapter(this, listItems));
		
		/*
		 * Add AdMob
		 */
		
		// Add AdMob View
		final AdView bannerView = new AdView(this);
		// The banner is added last to llTeamDetails and is set to GONE if loading fails.
		bannerView.setAdSize(AdSize.BANNER);
		bannerView.setAdUnitId(getString(R.string.banner_ad_unit_id_generic));
		
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerView.loadAd(adRequest);
		bannerView.setAdListener(new AdListener(){
			@Override
		    public void onAdFailedToLoad(int errorCode) {
		        super.onAdFailedToLoad(errorCode);
            	bannerView.setVisibility(View.GONE);
		    }
		});
		
        ((LinearLayout)findViewById(R.id.llTeamDetails)).addView(bannerView);
		
	}
	
	/**
	 * Returns the ActionBar Toolbar of this activity.
	 */
	protected Toolbar getActionBarToolbar() {
		// The lookup, setSupportActionBar and enabling the Up arrow happen only on the first call
		// that finds the toolbar; later calls return the cached one. Returns null if the layout
		// has no such view.
		if (mActionBarToolbar == null) {
			mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
			if (mActionBarToolbar != null) {
				setSupportActionBar(mActionBarToolbar);

				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				
			}
		}
		return mActionBarToolbar;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the Up arrow enabled in getActionBarToolbar; finish closes this
		// screen, and the item is still passed to super.
		if (item.getItemId() == android.R.id.home) {
			TeamDetailsActivity.this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so the Flurry session opens and closes with the
		// activity's start and stop.
		FlurryAgent.onStartSession(this, Constants.FLURRY_ID);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Picks a layout per item type: separator gets list_header, player gets team_details_player,
	 * and any other type (scheda, palmares) gets team_details_item with its text rendered as HTML.
	 * Rows are inflated anew on each call, ignoring convertView, and each one gets the custom
	 * font.
	 */
	class TeamDetailsAdapter extends ArrayAdapter<HashMap<String, String>> {
        private LayoutInflater mInflater;
 
        public TeamDetailsAdapter(Context context, List<HashMap<String, String>> items) {
            super(context, 0, items);
            mInflater = LayoutInflater.from(context);
        }
        
        /**
         * Suppresses the deprecation warning for the one-argument Html.fromHtml used below.
         */
        @SuppressWarnings("deprecation")
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
        	
        	View view;	        	
        	
            if(getItem(position).get("type").equals("separator")){
            	view = mInflater.inflate(R.layout.list_header, null);
            	TextView tvHeaderText = (TextView) view.findViewById(R.id.tvHeaderText);
            	tvHeaderText.setText(getItem(position).get("text"));
            }else if(getItem(position).get("type").equals("player")){
            	view = mInflater.inflate(R.layout.team_details_player, null);
            	((TextView)view.findViewById(R.id.tvPlayerName)).setText(getItem(position).get("name"));
            	((TextView)view.findViewById(R.id.tvPlayerRole)).setText(getItem(position).get("role"));
            }else{
            	view = mInflater.inflate(R.layout.team_details_item, null);
            	TextView tvText = (TextView) view.findViewById(R.id.tvText);
            	tvText.setText(Html.fromHtml(
            			getItem(position).get("text")));
            }
            CommonMethods.applyCustomFont(TeamDetailsActivity.this, view);
            
            return view;
        }
    }
}
