/*
 * Shows a news feed, fetched as JSON over HTTP with Ion in one of two modes chosen by the
 * "calciomercato" argument, as a ListView whose rows hold up to three stories, with Google Mobile
 * Ads rows mixed in. onViewCreated starts an in-read ad and calls refreshNews. The request
 * callback passes the response to parseNews, which refills the shared news list, inserts an ad
 * placeholder after every six stories, copies the list into filteredNews and installs a fresh
 * NewsAdapter. Each response that parses is also written to a file under the app's files
 * directory, and when parseNews throws, that saved file is parsed instead. The options menu adds a
 * reload item and a search box that swaps in an adapter over the matching stories, and a collapse
 * of the in-read ad also calls refreshNews.
 */
package it.h3g.sport.diretta.serieaeb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.melsadex.sdk.publisher.MelsadexAd;
import tv.melsadex.sdk.publisher.MelsadexAdListener;
import tv.melsadex.sdk.publisher.MelsadexContainerType;
import tv.melsadex.utils.MelsadexError;

/**
 * News fragment, shows the news list
 */
public class NewsFragment extends Fragment implements MelsadexAdListener{
        
        /**
         * Set in onViewCreated. The reload item, the search listener and parseNews all call
         * methods on it, so it has to exist before any of them runs.
         */
        ListView lvNews;
        /**
         * Holds the adapter from the last successful parseNews. Search results get their own
         * adapter, which is not stored here.
         */
        NewsAdapter adapter;
        
        /**
         * The full feed in display order, ad placeholders included. refreshNews clears it,
         * parseNews refills it and the search listener reads it. It is null until onViewCreated
         * creates it.
         */
        ArrayList<JsonObject> news;
        /**
         * The list the current adapter shows: either a copy of news or the search matches.
         * ArrayAdapter works on the list it is given, so the reload item's clear() empties this
         * list and leaves news alone.
         */
        ArrayList<JsonObject> filteredNews;
        
        /**
         * The ad container from fragment_news. It is looked up in onCreateView and handed to the
         * ad builder in onViewCreated.
         */
        private ViewGroup mInReadTopAdView;
        /**
         * A new ad object is built each time the view is created. onResume and onPause forward
         * lifecycle changes to it.
         */
        private MelsadexAd mMelsadexAd;
        
        /**
         * Stores only the "calciomercato" flag. That flag selects the feed and cache file name,
         * the banner ad unit id and whether refreshNews asks the host for an interstitial.
         */
        public static NewsFragment newInstance(boolean newsCalciomercato) {


                NewsFragment f = new NewsFragment();

                Bundle args = new Bundle();
                args.putBoolean("calciomercato", newsCalciomercato);
                f.setArguments(args);

                return f;
        }
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Without this call the fragment gets no onCreateOptionsMenu, and neither the
                // reload item nor the search box is set up.
                setHasOptionsMenu(true);
        }
        
        @Override
        public void onResume() {
        		super.onResume();
        		// mMelsadexAd stays null until onViewCreated builds it.
        		if(mMelsadexAd != null){
        			mMelsadexAd.requestResume();
        		}
        }
        
        @Override
        public void onPause(){
        	super.onPause();
        	// Pairs with requestResume in onResume, so the in-read ad is paused whenever the
        	// fragment leaves the foreground.
        	if(mMelsadexAd != null){
        		mMelsadexAd.requestPause();
        	}
        }
        
        @Override
        public void onDestroy(){
        	super.onDestroy();
        }
        
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

                super.onCreateOptionsMenu(menu, inflater);
                
                // The news_fragment menu must contain miReload and miSearch. The findItem calls
                // below dereference their results directly.
                inflater.inflate(R.menu.news_fragment, menu);
                
                // Reload empties what is on screen first, then refetches. The new adapter arrives
                // later, from parseNews.
                menu.findItem(R.id.miReload).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                                
                                // Empties the list shown while the feed reloads, telling the
                                // ListView; before the first load there is none.
                                if(lvNews.getAdapter() != null)
                                        ((NewsAdapter) lvNews.getAdapter()).clear();
                                // The cleared adapter is thrown away once parseNews installs a new
                                // one. If the fetch and the saved copy both fail, the list stays
                                // empty.
                                refreshNews();
                                
                                return true;
                        }
                });
                
                      // Get the SearchView
    SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.miSearch));
    
    //changing search button icon
    try {
		// Reaches the private mSearchButton field of the support SearchView through reflection to
		// swap its icon. If the field is missing, the exception is caught below.
		Field searchField = SearchView.class.getDeclaredField("mSearchButton");
		searchField.setAccessible(true);
		ImageView mGoButton = (ImageView)searchField.get(searchView);
		mGoButton.setImageResource(R.drawable.ico_ricerca_topbar);
		
		//adding search icon in EditText
	    SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
	    // The three leading spaces give the hint room for an icon. The span over index 1 to 2
	    // turns the middle space into the icon, so the hint reads as a space, the icon, a space
	    // and then the text.
	    SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
	    ssb.append("Ricerca notizie");
	    Drawable searchIcon = getResources().getDrawable(R.drawable.ico_ricerca_topbar);
	    // Makes the icon a square a quarter larger than the hint text. For a 40 px text size, the
	    // bounds become 50 by 50 px.
	    int textSize = (int) (searchAutoComplete.getTextSize() * 1.25);
	    searchIcon.setBounds(0, 0, textSize, textSize);
	    ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    searchAutoComplete.setHint(ssb);
	    searchAutoComplete.setHintTextColor(Color.WHITE);
		
	} catch (Exception e) {
		// Any failure in the icon or hint setup, whether from reflection or a cast, only logs. The
		// query listener below is still attached.
		Log.e("Icon", e.getMessage(), e);
	}
				
    
    // Filtering happens only on submit. Typing changes nothing until the box is cleared, and then
    // the full list returns.
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
		
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Each submit builds a new list from the full feed. A second search therefore starts
			// from every story, not from the previous result.
			filteredNews = new ArrayList<JsonObject>();
			
			for (int i=0; i<news.size(); i++){
				System.out.println(i+" "+news.get(i).toString());
				// Entries with a "type" key are the ad placeholders from parseNews, so they are
				// left out. Stories missing a title or subtitle are skipped too.
				if(news.get(i).has("type") || !news.get(i).isJsonObject() || !news.get(i).has("title") || !news.get(i).has("subtitle")) continue;
				// getAsString on a JSON object throws UnsupportedOperationException, so a subtitle
				// given as an object drops the entry instead of ending the search.
				if(news.get(i).get("subtitle").isJsonObject()) continue;
				String title = news.get(i).get("title").getAsString();
				String subtitle = news.get(i).get("subtitle").getAsString();
				if(title!=null && subtitle!= null)
					if(title.toLowerCase().contains(query.toLowerCase()) || subtitle.toLowerCase().contains(query.toLowerCase()))
						filteredNews.add(news.get(i));
					
			}
			
			// The results hold no placeholder, so hasAdRows in the adapter is false and the
			// results are laid out three per row with no ad rows.
			lvNews.setAdapter(new NewsAdapter(getActivity(), 0, filteredNews, getArguments().getBoolean("calciomercato")));
			return true;
		}
		
		@Override
		public boolean onQueryTextChange(String newText) {
			// Fires when the box is cleared. An empty query restores a copy of the full feed with
			// its placeholders, so the ad rows come back.
			if(news != null && newText.equals("")){
				filteredNews = new ArrayList<JsonObject>(news);
				// The copy keeps news and the shown list separate, so a later clear() from the
				// reload item cannot empty news.
				lvNews.setAdapter(new NewsAdapter(getActivity(), 0, filteredNews, getArguments().getBoolean("calciomercato")));
				return true;
			}
			// Returning false for any non-empty text lets the SearchView handle the change itself.
			return false;
		}
	});
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {

                // Inflate the layout for this fragment
                RelativeLayout rlResult = (RelativeLayout) inflater.inflate(
                                R.layout.fragment_news, container, false);
                
                LinearLayout llNews = (LinearLayout) rlResult.findViewById(R.id.llNewsView);
                
                // Kept in a field because the ad is built later, in onViewCreated, when the
                // fragment's view already exists.
                mInReadTopAdView = (ViewGroup) rlResult
                		.findViewById(R.id.melsadex_adview);
                
                
                // The hint overlay appears only while the stored "overlayShown" flag is false.
                // Tapping the overlay hides it.
                if(!CommonMethods.getBooleanFromDefaults(getActivity(), "overlayShown")){
	                rlResult.findViewById(R.id.hintOverlay).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.setVisibility(View.GONE);
						}
					});
	                
	                // The flag is written as soon as the overlay is shown, not when it is tapped.
	                // The next time the view is created the overlay stays hidden even if the user
	                // never dismissed it.
	                CommonMethods.writeToDefaults(getActivity(), "overlayShown", true);
                }else
                	rlResult.findViewById(R.id.hintOverlay).setVisibility(View.GONE);
                
                return rlResult;
        }
        
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);

                // getView() returns the RelativeLayout that onCreateView inflated, so the list is
                // looked up inside that layout.
                lvNews = (ListView) getView().findViewById(R.id.lvNews);
                
                // refreshNews calls news.size() and parseNews adds to the list, so it must exist
                // before refreshNews below.
                news = new ArrayList<JsonObject>();
                
                // The container comes from onCreateView. The same ad unit string is used in both
                // news modes. The fragment is the listener so that melsadexAdWillCollapse can reload
                // the list.
                mMelsadexAd = new MelsadexAd.MelsadexAdBuilder(getActivity(),
						this.getString(R.string.MELSADEX_InRead_TOP_News_Calciomercato))
				.viewGroup(mInReadTopAdView).eventListener(this)
				.containerType(MelsadexContainerType.inReadTop).build();

        		// The ad load starts before the feed request. The two run independently, and
        		// neither waits for the other.
        		mMelsadexAd.load();
                
                refreshNews();
        }
        
        private void refreshNews(){

				boolean calciomercato = false;
				// Without arguments the news feed is used, though newInstance always sets them. In
				// calciomercato mode the host is asked for an interstitial only while the stored
				// "show_interstitial" flag is false.
				if (getArguments() != null){
					calciomercato = getArguments().getBoolean("calciomercato");
					if(calciomercato){
						System.err.println("xxx");
						// The cast below means that, in calciomercato mode, this fragment must be
						// hosted by a DirettaCalcio activity.
						if(!CommonMethods.getBooleanFromDefaults(getActivity(), "show_interstitial")){
							System.err.println("xxx xxx");
							((DirettaCalcio)getActivity()).showInterstitial();
						}
					}
				}
				
				// This clears only news. The adapter shows filteredNews, a separate list, so the
				// screen keeps its rows until parseNews replaces the adapter.
				if(news.size() > 0){
					news.clear();
				}
				
				// A final copy of the mode, so the anonymous callback can pick the cache file
				// name.
				final boolean cm = calciomercato;
				
				// The application's mSerie value is used both as a URL path segment and as the
				// subfolder of the local cache.
				final String path = ((CampionatoApplication)getActivity().getApplication()).mSerie;

			    // The request URL is BASE_REQUEST_URL, then "/", mSerie, and "/calciomercato.json"
			    // or "/news.json". The Authorization header carries Constants.AUTHENTICATION.
			    Ion.with(getActivity())
			    .load(Constants.BASE_REQUEST_URL +  "/" +  path + (calciomercato ? "/calciomercato.json" : "/news.json"))
			    .setHeader("Authorization", Constants.AUTHENTICATION)
			    .asJsonObject()
			    .setCallback(new FutureCallback<JsonObject>() {
			        @Override
			        public void onCompleted(Exception e, JsonObject result) {
			        	try{
			        	// Any exception thrown while parsing skips the save and jumps to the outer
			        	// catch, which reads the cached copy. A null result or a missing "channel"
			        	// key takes that path.
			        	parseNews(result);
			        	//Save them
			        	try {
			        		// The per-folder directory is created before the write, because
			        		// FileOutputStream does not create parent folders.
			        		File mylocaldir = new File(getActivity().getFilesDir().getPath() +File.separator+ path +File.separator);
			        		mylocaldir.mkdirs();

							// The file is overwritten on every successful parse. I/O errors here
							// are caught by the inner handlers, so a failed save never triggers
							// the cache fallback.
							try (FileOutputStream fos = new FileOutputStream(getActivity().getFilesDir().getPath() +File.separator+ path +File.separator + (cm ? "calciomercato.json" : "news.json") )) {
								// Encodes with the platform default charset. The fallback reader
								// below decodes with the same default.
								fos.write(result.toString().getBytes());
							}
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
			        	}catch(Exception le){
							//Fall back to the saved copy
				        	if(getActivity() != null){
	        	        		// The fallback needs the activity for its files directory, so when
	        	        		// the fragment is detached it does nothing.
	        	        		File mylocaldir = new File(getActivity().getFilesDir().getPath() +File.separator+ path +File.separator);
				       			mylocaldir.mkdirs();
				       			try {
									File resultFile = new File(getActivity().getFilesDir().getPath() +File.separator+ path +File.separator + (cm ? "calciomercato.json" : "news.json") );
				        			// If no copy was ever saved, nothing is parsed. The adapter
				        			// keeps whatever it showed, which is empty after a reload.
				        			if(resultFile.exists()){
				        				try (FileInputStream fis = new FileInputStream(resultFile)) {
				        					// Parses the cached JSON the same way as a live
				        					// response, so the screen looks the same offline.
				        					JsonObject savedResult = new JsonParser().parse(new InputStreamReader(fis)).getAsJsonObject();
				        					parseNews(savedResult);
				        				}
				        			}
								} catch (IOException ex) {
									ex.printStackTrace();
								}
				        	}
						}
			        }
			        
			        private void parseNews(JsonObject result){
			        	// Another refresh may have filled news since this one cleared it.
			        	news.clear();
		        		// "item" may be a JSON array of stories or a single story object. The
		        		// exact class is compared, and an element of any other type adds nothing.
		        		if(result.get("channel").getAsJsonObject().get("item").getClass() == JsonArray.class){
		        			for(int i=0; i < result.get("channel").getAsJsonObject().get("item").getAsJsonArray().size(); i++){
		        				news.add(result.get("channel").getAsJsonObject().get("item").getAsJsonArray().get(i).getAsJsonObject());
		        			}
		        		}else if(result.get("channel").getAsJsonObject().get("item").getClass() == JsonObject.class){
		        			// A single story becomes a one-entry list.
		        			news.add(result.get("channel").getAsJsonObject().get("item").getAsJsonObject());
		        		}
						
						// Counts the placeholders already inserted, because each insert shifts
						// every later index by one.
						int adsOffset = 0;
						
						// Integer division gives one ad per full group of six stories. For
						// example, 13 stories give 2 ads and 5 stories give none.
						int numberOfAds = news.size()/6;
						
						for(int i=1; i<= numberOfAds; i++){//non parto da zero perche dopo 6 news
							JsonObject ad = new JsonObject();
							ad.addProperty("type", "ad");
							// Index 6*i+adsOffset places each ad right after six stories. For 13
							// stories, the first ad goes in at 6, then the second at 13, giving 15
							// entries. The index never exceeds the current size, because 6*i is at
							// most the story count.
							news.add(6*i+adsOffset, ad);
							adsOffset++;
						}
		        		
		        		// The adapter gets a copy, so the reload item's clear() and searches never
		        		// touch news itself.
		        		filteredNews = new ArrayList<JsonObject>(news);
		        		
		        		// A new adapter per parse also creates and loads a new banner AdView. The
		        		// mode flag selects which banner ad unit id it uses.
		        		adapter = new NewsAdapter(getActivity(), 0, filteredNews, getArguments().getBoolean("calciomercato"));
		        		
		        		// Setting a new adapter replaces every row at once.
		        		lvNews.setAdapter(adapter);
			        }
			    });
		}
		
        /**
         * Packs list entries into ListView rows of up to three stories: one large slot and two
         * smaller ones. Each ad placeholder becomes a row that shows one shared banner AdView.
         * getCount and getView share the same mapping from row positions to entry indexes.
         */
        private static class NewsAdapter extends ArrayAdapter<JsonObject>{
                
                /**
                 * Reads the list this adapter was given, which is the same object passed to super,
                 * so the ArrayAdapter's clear and add change what is returned here.
                 */
                @Override
                public JsonObject getItem(int position) {

                        return list.get(position);
                }

                

                /**
                 * Created on the first getFilter call and reused afterward.
                 */
                private Filter filter;

                /**
                 * Made once in the constructor and returned for every ad row, so an ad row never
                 * shows a different banner.
                 */
                AdView adView;
                AdRequest adRequest;
                
                /**
                 * How many entries a row consumes. getView uses it both as the stride and as the
                 * divisor for the row correction.
                 */
                int numberOfNewsPerRow = 3;
                public NewsAdapter(Activity context, int textViewResourceId, List<JsonObject> objects, boolean calciomercato) {
                        super(context, textViewResourceId, objects);
                        this.context = context;
                        this.list = objects;
                        // With only one or two entries the stride shrinks to the entry count.
                        // getCount gives a single row, and it starts at entry 0.
                        if(list.size() < numberOfNewsPerRow)
                                numberOfNewsPerRow = list.size();
                        
                        adRequest = new AdRequest.Builder().build();
                       
                        // One AdView per adapter, returned for every ad row.
                        adView = new AdView(this.context);
                        // Medium rectangle is the 300 by 250 dp banner format.
                        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        // The AdView is returned directly as a ListView row, so it is given the
                        // AbsListView layout params type that list rows carry.
                        adView.setLayoutParams(new AbsListView.LayoutParams(
                                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        // Calciomercato mode uses its own ad unit string resource, and the news
                        // feed uses the other.
                        if(calciomercato)
                                adView.setAdUnitId(this.context.getString(R.string.banner_ad_unit_id_calciomercato_news_big));
                        else
                                adView.setAdUnitId(this.context.getString(R.string.banner_ad_unit_id_news_big));
                        adRequest = new AdRequest.Builder().build();
                        
                        if(adView != null){
                                // The load starts when the adapter is built, before any ad row is
                                // drawn.
                                adView.loadAd(adRequest);
                                adView.setAdListener(new AdListener(){
                                        
                                        @Override
                                        public void onAdLoaded() {
                                                super.onAdLoaded();
                                                // Notifying the ListView makes it rebind the rows,
                                                // so a banner that was drawn before the ad arrived
                                                // now shows it.
                                                notifyDataSetChanged();
                                                
                                        }
                                        
                                        @Override
                                        public void onAdFailedToLoad(int error) {
                                                super.onAdFailedToLoad(error);
                                                // A failed load hides the shared AdView. The ad row
                                                // stays in the list but shows no banner.
                                                adView.setVisibility(View.GONE);
                                        }
                                });
                        }
                }
                
                @Override
                public int getCount() {
                        // realSize counts placeholders as entries. For 16 entries with ads at 6
                        // and 13: 16/7*3 is 6 rows, and (16%7+2)/3 adds 1, for 7 rows in all.
                        int realSize = list.size();
                        
                        // With ad placeholders (one after every six news) getView maps each group of
                        // seven entries to three rows: two of three news, then the ad row alone. A
                        // search result has no placeholders and takes one row per three entries.
                        if (hasAdRows())
                                return realSize / 7 * 3 + (realSize % 7 + 2) / 3;
                        // Without ads every row takes three entries, and the last row may be
                        // partial. For 7 search results, (7+2)/3 gives 3 rows, the last showing
                        // one story.
                        return (realSize + 2) / 3;
                }
                
                private boolean hasAdRows() {
                        // The first placeholder is always inserted at index 6, so that slot alone
                        // tells whether the list has ads. Search results and feeds of fewer than
                        // six stories return false.
                        return list.size() > 6 && list.get(6).has("type");
                }
                
                @Override
                public int getItemViewType(int position) {
                        
                        JsonObject item = getItem(position);
                        // Placeholders map to type 0 and stories to type 1. getView calls this
                        // with an entry index, not a row position.
                        return item != null && item.has("type") ? 0 : 1;
                }
                
                @Override
                public long getItemId(int position) {

                        // The row position doubles as the id.
                        return position;
                }

                Activity context;
                /**
                 * The same list object that was passed to super. clear() and add() through
                 * ArrayAdapter change it directly.
                 */
                List<JsonObject> list;
                
                /**
                 * Subtracted from the row position in getView. Nothing in this class changes it
                 * from 0.
                 */
                int adAvailable = 0;
                
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                        ViewHolder holder = null;
                        
                        // With ads this counts the full groups of three rows before this one,
                        // which equals the number of ad rows already passed. For example, row 5
                        // gives 1 and row 6 gives 2.
                        int rowCorrection = (position-adAvailable) / numberOfNewsPerRow;
                        
                        // When adAvailable reaches numberOfNewsPerRow or more, the division above
                        // is negative for the first row. Pinning it to 0 makes row 0 start at item
                        // 0. A list without ad rows needs no correction.
                        if (position == 0 || !hasAdRows()) rowCorrection = 0;
                        
                        // Maps a row to its first entry index. With ads, rows 0 to 8 start at 0,
                        // 3, 6 (ad), 7, 10, 13 (ad), 14, 17 and 20 (ad). Without ads, row n starts
                        // at 3n.
                        int pos = Math.max(0, numberOfNewsPerRow * (position-adAvailable-rowCorrection) + rowCorrection);
                        
                        // Only the row's first entry is read here. The other two slots are read
                        // from pos+1 and pos+2 further down.
                        JsonObject item = getItem(pos);
                        
                        // Decides between the shared banner and a story row, based on the row's
                        // first entry.
                        int rowType = getItemViewType(pos);
                        
                        System.err.println("rowType "+rowType+" real position: "+position+" actualPosition: "+pos);
                        
                        // The ListView declares a single view type, so the view offered for reuse
                        // may be the AdView (it has no ViewHolder tag) or a news row for an ad row.
                        if (convertView == null || rowType == 0 || !(convertView.getTag() instanceof ViewHolder)) {
                                // The shared AdView is returned with no holder and no tag.
                                if(rowType == 0)
                                        return adView;
                                
                                // A new holder is made whenever the offered view is missing or is
                                // not a tagged story row.
                                holder = new ViewHolder();
                                LayoutInflater inflater = LayoutInflater
                                                .from(context);
                                // Each story row is a news_item_large layout with one large slot
                                // and two smaller ones. Passing false lets the ListView attach the
                                // view.
                                convertView = inflater.inflate(R.layout.news_item_large, parent,
                                                false);
                                
                                                // All fifteen views are found once here. Reused rows
                                                // then skip the findViewById calls.
                                                holder.rlBigNews = (RelativeLayout) convertView.findViewById(R.id.rlBigNews);
                                                holder.ivNewsPhoto = (ImageView) convertView.findViewById(R.id.ivNewsPhoto);
                                                holder.tvNewsDate = (TextView) convertView
                                                                .findViewById(R.id.tvNewsDate);
                                                holder.tvNewsTitle = (TextView) convertView
                                                                .findViewById(R.id.tvNewsTitle);
                                                holder.tvNewsSubtitle = (TextView) convertView
                                                                .findViewById(R.id.tvNewsSubtitle);
                                                
                                                holder.rlFirstNews= (RelativeLayout) convertView.findViewById(R.id.rlFirstNews);
                                                holder.ivFirstNewsPhoto = (ImageView) convertView.findViewById(R.id.ivFirstNewsPhoto);
                                                holder.tvFirstNewsDate = (TextView) convertView
                                                                .findViewById(R.id.tvFirstNewsDate);
                                                holder.tvFirstNewsTitle = (TextView) convertView
                                                                .findViewById(R.id.tvFirstNewsTitle);
                                                holder.tvFirstNewsSubtitle = (TextView) convertView
                                                                .findViewById(R.id.tvFirstNewsSubtitle);

                                                holder.rlSecondNews= (RelativeLayout) convertView.findViewById(R.id.rlSecondNews);
                                                holder.ivSecondNewsPhoto = (ImageView) convertView.findViewById(R.id.ivSecondNewsPhoto);
                                                holder.tvSecondNewsDate = (TextView) convertView
                                                                .findViewById(R.id.tvSecondNewsDate);
                                                holder.tvSecondNewsTitle = (TextView) convertView
                                                                .findViewById(R.id.tvSecondNewsTitle);
                                                holder.tvSecondNewsSubtitle = (TextView) convertView
                                                                .findViewById(R.id.tvSecondNewsSubtitle);
                                                
                                                // Fonts are applied only when a row is first
                                                // inflated. A reused row keeps the fonts it already
                                                // has.
                                                CommonMethods.applyCustomFont(context, convertView);
                                                
                                                // The tag marks this view as a reusable story row,
                                                // which the reuse check above tests for.
                                                convertView.setTag(holder);
                        } else {
                                
                                // Only news rows, with their ViewHolder tag, are reused here.
                                System.err.println("ViewHolder");
                                // The holder from the earlier inflate is reused, and every slot is
                                // bound again below.
                                holder = ((ViewHolder) convertView.getTag());
                        }
                        
                        if((item != null && item.has("type") && item.get("type").getAsString().equals("ad")) || !(holder instanceof ViewHolder)){//se sono al banner prendo solo la view e mi fermo. Anche se non ho aggiornato la view alla fine mi restituira' il tag
                                
                        }else if(item != null){
                                
                                // A reused row may have had a slot or a date hidden.
                                holder.tvNewsDate.setVisibility(View.VISIBLE);
                                holder.rlFirstNews.setVisibility(View.VISIBLE);
                                holder.tvFirstNewsDate.setVisibility(View.VISIBLE);
                                holder.rlSecondNews.setVisibility(View.VISIBLE);
                                holder.tvSecondNewsDate.setVisibility(View.VISIBLE);
                                
                                // The large photo comes from the first enclosure's "@attributes"
                                // url. Without an enclosure the image is left unchanged.
                                if(item.has("enclosure")){
                                        JsonArray enclosures = item.get("enclosure").getAsJsonArray();
                                        if(enclosures.size() > 0){
                                                String pictureUrl = enclosures.get(0).getAsJsonObject().get("@attributes").getAsJsonObject().get("url").getAsString();
                                                if(pictureUrl != null){
                                                        // Clearing the image first keeps a recycled row from
                                                        // showing the previous story's photo while
                                                        // ImageLoader fetches the new one.
                                                        holder.ivNewsPhoto.setImageDrawable(null);
                                                        ImageLoader.getInstance().displayImage(pictureUrl, holder.ivNewsPhoto);
                                                }
                                                
                                        }
                                }
                                
                                // Converts a timestamp with a numeric offset to
                                // day/month/two-digit-year plus hour:minute. With kk, the hour
                                // runs from 1 to 24, so midnight prints as 24.
                                if(item.has("pubDate")){
                                        try {                                   
                                                //2014-10-23 18:00:07 +0000
                                                String oldFormat="yyyy-MM-dd kk:mm:ss ZZZ";
                                                                
                                                SimpleDateFormat oldDateFormat = new SimpleDateFormat(oldFormat);
                                        
                                                // Parsing applies the offset in the string, while
                                                // the output format uses the device's default time
                                                // zone, so the shown time is local time.
                                                Date date = oldDateFormat.parse(item.get("pubDate").getAsString());
                                        
                                                //23/10/14 - 18:00
                                                String newFormat="dd/MM/yy - kk:mm";
                                        
                                                SimpleDateFormat dateFormat = new SimpleDateFormat(newFormat);
                                        
                                                holder.tvNewsDate.setText(dateFormat.format(date));     
                                                
                                        } catch (ParseException e) {
                                                // An unparsable date hides only the date view. The
                                                // reset at the top of this branch shows it again on
                                                // the next bind.
                                                holder.tvNewsDate.setVisibility(View.GONE);
                                                e.printStackTrace();
                                        }
                                }
                                
                                if(item.has("title")){
                                        JsonElement jeTitle = item.get("title");
                                        // Titles and subtitles go through Html.fromHtml, so
                                        // entities and simple tags in the feed render as styled
                                        // text.
                                        if(jeTitle != null)
                                                holder.tvNewsTitle.setText(Html.fromHtml(jeTitle.getAsString()));
                                }
                                
                                if(item.has("subtitle")){
                                        JsonElement jeSubtitle = item.get("subtitle");
                                        if(jeSubtitle != null)
                                                holder.tvNewsSubtitle.setText(Html.fromHtml(jeSubtitle.getAsString()));
                                }
                        
                                // The click handler reads the story from the view tag at click
                                // time, so a recycled row opens the story it currently shows.
                                holder.rlBigNews.setTag(item);
                                holder.rlBigNews.setOnClickListener(new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View v) {

                                                // The tag is set just before the listener, so it
                                                // always holds the story bound last.
                                                JsonObject item = (JsonObject) v.getTag();
                                                
                                                if(item != null){
                                                        JsonElement jeTitle = item.get("title");
                                                        if(jeTitle != null){
                                                                Intent i = new Intent(context, NewsArticleActivity.class);
                                                                // Extras are filled in order, title, subtitle and
                                                                // content first. The first missing field (subtitle,
                                                                // description, pubDate or enclosure) throws and
                                                                // leaves every later extra unset. The catch then
                                                                // sets only articleDate, to "".
                                                                try{
	                                                                i.putExtra("articleTitle", item.get("title").getAsString());
	                                                                i.putExtra("articleSubtitle", item.get("subtitle").getAsString());
	                                                                i.putExtra("articleContent", item.get("description").getAsString());
	                                                                //2014-10-23 18:00:07 +0000
	                                                                String oldFormat="yyyy-MM-dd kk:mm:ss ZZZ";
	                                                                
	                                                                SimpleDateFormat oldDateFormat = new SimpleDateFormat(oldFormat);
	                                                        
	                                                                Date date = oldDateFormat.parse(item.get("pubDate").getAsString());
	                                                        
	                                                                //23/10/14 - 18:00
	                                                                String newFormat="dd/MM/yy - kk:mm";
	                                                        
	                                                                SimpleDateFormat dateFormat = new SimpleDateFormat(newFormat);
	                                                        
	                                                                i.putExtra("articleDate", dateFormat.format(date));
	                                                                i.putExtra("photoURL", item.get("enclosure").getAsJsonArray().get(0).getAsJsonObject().get("@attributes").getAsJsonObject().get("url").getAsString());
	                                                    
                                                                }catch(Exception e){
                                                                	// After any failure while filling the extras, the
                                                                	// activity still opens, with the title at least and
                                                                	// an empty articleDate.
                                                                	i.putExtra("articleDate", "");
                                                                }
                                                        
                                                                Bundle bndlextras = new Bundle();

                                                                i.putExtras(bndlextras);

                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                                context.startActivity(i);
                                                        }
                                                        
                                                }
                                                
                                        }
                                });
                                
                                // When the row's first entry is the last in the list, the first
                                // small slot is hidden. The second slot is hidden by the pos+2
                                // check below.
                                if(pos+1 == this.list.size()){
                                        holder.rlFirstNews.setVisibility(View.GONE);
                                        
                                }
                                else{
                                        // With ads, the row starts shown earlier keep pos+1 and
                                        // pos+2 clear of the placeholders at 6, 13, 20 and so on,
                                        // so this slot always holds a story.
                                        JsonObject item2 = getItem(pos+1);
                                        
                                        // The first slot is filled only for a story with an
                                        // enclosure. Its photo, date, title, subtitle and click
                                        // target are all set inside this check.
                                        if(item2 != null && item2.has("enclosure")){
                                                JsonElement jeItemEnclosure = item2.get("enclosure");
                                                if(jeItemEnclosure != null){
                                                        JsonArray enclosures = jeItemEnclosure.getAsJsonArray();
                                                        if(enclosures.size() > 0){
                                                                String pictureUrl = enclosures.get(0).getAsJsonObject().get("@attributes").getAsJsonObject().get("url").getAsString();
                                                                if(pictureUrl != null){
                                                                        holder.ivFirstNewsPhoto.setImageDrawable(null);
                                                                        ImageLoader.getInstance().displayImage(pictureUrl, holder.ivFirstNewsPhoto);
                                                                }
                                                        }
                                                
                                                        // Same date conversion as the large slot. Failure
                                                        // hides only this slot's date.
                                                        if(item2.has("pubDate")){
                                                                try {                                   
                                                                        //2014-10-23 18:00:07 +0000
                                                                        String oldFormat="yyyy-MM-dd kk:mm:ss ZZZ";
                                                                                        
                                                                        SimpleDateFormat oldDateFormat = new SimpleDateFormat(oldFormat);
                                                                
                                                                        Date date = oldDateFormat.parse(item2.get("pubDate").getAsString());
                                                                
                                                                        //23/10/14 - 18:00
                                                                        String newFormat="dd/MM/yy - kk:mm";
                                                                
                                                                        SimpleDateFormat dateFormat = new SimpleDateFormat(newFormat);
                                                                
                                                                        holder.tvFirstNewsDate.setText(dateFormat.format(date));        
                                                                        
                                                                } catch (ParseException e) {
                                                                        holder.tvFirstNewsDate.setVisibility(View.GONE);
                                                                        e.printStackTrace();
                                                                }
                                                        }
                                                        
                                                        if(item2.has("title")){
                                                                JsonElement jeItemTitle = item2.get("title");
                                                                if(jeItemTitle != null){
                                                                        holder.tvFirstNewsTitle.setText(Html.fromHtml(jeItemTitle.getAsString()));
                                                                }
                                                        }
                                                        
                                                        if(item2.has("subtitle")){
                                                                JsonElement jeItemSubtitle = item2.get("subtitle");
                                                                if(jeItemSubtitle != null){
                                                                        holder.tvFirstNewsSubtitle.setText(Html.fromHtml(jeItemSubtitle.getAsString()));
                                                                }
                                                        }
                                                        
                                                        // As with the large slot, the story rides on the
                                                        // view tag so the listener works after recycling.
                                                        holder.rlFirstNews.setTag(item2);
                                                        holder.rlFirstNews.setOnClickListener(new View.OnClickListener() {
                                                        
                                                                @Override
                                                                public void onClick(View v) {

                                                                        // Builds the same article intent as the large slot,
                                                                        // from the first slot's story.
                                                                        JsonObject item = (JsonObject) v.getTag();
                                                                        
                                                                        if(item != null){
                                                                                JsonElement jeTitle = item.get("title");
                                                                                if(jeTitle != null){
                                                                                        Intent i = new Intent(context, NewsArticleActivity.class);
                                                                                
                                                                                        try{
	                                                                                        i.putExtra("articleTitle", item.get("title").getAsString());
	                                                                                        i.putExtra("articleSubtitle", item.get("subtitle").getAsString());
	                                                                                        i.putExtra("articleContent", item.get("description").getAsString());
	                                                                                        //2014-10-23 18:00:07 +0000
	                                                                                        String oldFormat="yyyy-MM-dd kk:mm:ss ZZZ";
	                                                                                        
	                                                                                        SimpleDateFormat oldDateFormat = new SimpleDateFormat(oldFormat);
	                                                                                
	                                                                                        Date date = oldDateFormat.parse(item.get("pubDate").getAsString());
	                                                                                
	                                                                                        //23/10/14 - 18:00
	                                                                                        String newFormat="dd/MM/yy - kk:mm";
	                                                                                
	                                                                                        SimpleDateFormat dateFormat = new SimpleDateFormat(newFormat);
	                                                                                
	                                                                                        i.putExtra("articleDate", dateFormat.format(date));
	                                                                                        i.putExtra("photoURL", item.get("enclosure").getAsJsonArray().get(0).getAsJsonObject().get("@attributes").getAsJsonObject().get("url").getAsString());
                                                                                        }catch(Exception e){
                                                                                        	i.putExtra("articleDate", "");
                                                                                        }
                                                                                
                                                                                        Bundle bndlextras = new Bundle();

                                                                                        i.putExtras(bndlextras);

                                                                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                                                        context.startActivity(i);
                                                                                }
                                                                                
                                                                        }
                                                                        
                                                                }
                                                        });
                                                }else
                                                        holder.rlFirstNews.setVisibility(View.GONE);
                                        }
                                }
                                
                                // The second slot needs a third entry. For 16 entries, the last
                                // row starts at 14: the first slot shows entry 15 and the second
                                // is hidden.
                                if(pos+2 < this.list.size()){
                                        JsonObject item3 = getItem(pos+2);
                                        
                                        // Follows the same rules as the first slot: filled only
                                        // when the story has an enclosure.
                                        if(item3 != null && item3.has("enclosure")){
                                                JsonElement jeItemEnclosure = item3.get("enclosure");
                                                if(jeItemEnclosure != null){
                                                        JsonArray enclosures = jeItemEnclosure.getAsJsonArray();
                                                        if(enclosures.size() > 0){
                                                                String pictureUrl = enclosures.get(0).getAsJsonObject().get("@attributes").getAsJsonObject().get("url").getAsString();
                                                                if(pictureUrl != null){
                                                                        holder.ivSecondNewsPhoto.setImageDrawable(null);
                                                                        ImageLoader.getInstance().displayImage(pictureUrl, holder.ivSecondNewsPhoto);
                                                                }
                                                        }
                                        
                                                        if(item3.has("pubDate")){
                                                                try {                                   
                                                                        //2014-10-23 18:00:07 +0000
                                                                        String oldFormat="yyyy-MM-dd kk:mm:ss ZZZ";
                                                                                        
                                                                        SimpleDateFormat oldDateFormat = new SimpleDateFormat(oldFormat);
                                                                
                                                                        Date date = oldDateFormat.parse(item3.get("pubDate").getAsString());
                                                                
                                                                        //23/10/14 - 18:00
                                                                        String newFormat="dd/MM/yy - kk:mm";
                                                                
                                                                        SimpleDateFormat dateFormat = new SimpleDateFormat(newFormat);
                                                                
                                                                        holder.tvSecondNewsDate.setText(dateFormat.format(date));       
                                                                        
                                                                } catch (ParseException e) {
                                                                        holder.tvSecondNewsDate.setVisibility(View.GONE);
                                                                        e.printStackTrace();
                                                                }
                                                        }
                                                        
                                                        if(item3.has("title")){
                                                                JsonElement jeItemTitle = item3.get("title");
                                                                if(jeItemTitle != null){
                                                                        holder.tvSecondNewsTitle.setText(Html.fromHtml(jeItemTitle.getAsString()));
                                                                }
                                                        }
                                                        
                                                        if(item3.has("subtitle")){
                                                                JsonElement jeItemSubtitle = item3.get("subtitle");
                                                                if(jeItemSubtitle != null){
                                                                        holder.tvSecondNewsSubtitle.setText(Html.fromHtml(jeItemSubtitle.getAsString()));
                                                                }
                                                        }
                                                        
                                                        // Tags the second slot with its story so the click
                                                        // opens the right article.
                                                        holder.rlSecondNews.setTag(item3);
                                                        holder.rlSecondNews.setOnClickListener(new View.OnClickListener() {
                                                        
                                                                @Override
                                                                public void onClick(View v) {

                                                                        JsonObject item = (JsonObject) v.getTag();
                                                                        
                                                                        if(item != null){
                                                                                JsonElement jeTitle = item.get("title");
                                                                                if(jeTitle != null){
                                                                                        Intent i = new Intent(context, NewsArticleActivity.class);
                                                                                                
                                                                                        try{
	                                                                                        i.putExtra("articleTitle", item.get("title").getAsString());
	                                                                                        i.putExtra("articleSubtitle", item.get("subtitle").getAsString());
	                                                                                        i.putExtra("articleContent", item.get("description").getAsString());
	                                                                                        //2014-10-23 18:00:07 +0000
	                                                                                        String oldFormat="yyyy-MM-dd kk:mm:ss ZZZ";
	                                                                                                        
	                                                                                        SimpleDateFormat oldDateFormat = new SimpleDateFormat(oldFormat);
	                                                
	                                                                                        Date date = oldDateFormat.parse(item.get("pubDate").getAsString());
	                                                
	                                                                                        //23/10/14 - 18:00
	                                                                                        String newFormat="dd/MM/yy - kk:mm";
	                                                
	                                                                                        SimpleDateFormat dateFormat = new SimpleDateFormat(newFormat);
	                                                
	                                                                                        i.putExtra("articleDate", dateFormat.format(date));
	                                                                                        i.putExtra("photoURL", item.get("enclosure").getAsJsonArray().get(0).getAsJsonObject().get("@attributes").getAsJsonObject().get("url").getAsString());
                                                                                        }catch(Exception e){
                                                                                        	i.putExtra("articleDate", "");
                                                                                        }
                                                
                                                                                        Bundle bndlextras = new Bundle();

                                                                                        i.putExtras(bndlextras);

                                                                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                                                        context.startActivity(i);
                                                                                }
                                                                                
                                                                        }
                                                                        
                                                                }
                                                        });
                                                }else
                                                        holder.rlSecondNews.setVisibility(View.GONE);
                                        }
                                }else{
                                        // A row with fewer than three entries left hides the
                                        // second slot.
                                        holder.rlSecondNews.setVisibility(View.GONE);
                                }
                                
                        }
                        // Story rows return the inflated or reused view. Ad rows returned the
                        // shared AdView earlier.
                        return convertView;
                }
                
                /**
                 * Holds the views of one news_item_large row, for the large slot and both small
                 * slots. It is stored as the row's tag so reuse can skip the lookups.
                 */
                public static class ViewHolder {        
                        TextView tvNewsDate;
                        TextView tvNewsTitle;
                        TextView tvNewsSubtitle;
                        
                        RelativeLayout rlFirstNews;
                        ImageView ivFirstNewsPhoto;
                        TextView tvFirstNewsDate;
                        TextView tvFirstNewsTitle;
                        TextView tvFirstNewsSubtitle;
                        
                        RelativeLayout rlSecondNews;
                        ImageView ivSecondNewsPhoto;
                        TextView tvSecondNewsDate;
                        TextView tvSecondNewsTitle;
                        TextView tvSecondNewsSubtitle;
                        
                        RelativeLayout rlBigNews;
                        ImageView ivNewsPhoto;
                }
                
                public static class ViewHolderAd {        
                        LinearLayout llAd;
                }
                
                @Override
                public Filter getFilter() {
                        // The filter snapshots the list when it is first requested. Entries added
                        // afterward are not in its source.
                        if (filter == null)
                                filter = new AppFilter<JsonObject>(list);

                        return filter;
                }

                private class AppFilter<T> extends Filter {

                        private ArrayList<JsonObject> sourceObjects;

                        public AppFilter(List<JsonObject> objects) {
                                // Copies the list because publishResults clears and refills the
                                // adapter's list, which is the same object. A shared reference
                                // would be emptied along with it.
                                sourceObjects = new ArrayList<JsonObject>();
                                synchronized (this) {
                                        sourceObjects.addAll(objects);
                                }
                        }

                        @Override
                        protected FilterResults performFiltering(CharSequence chars) {
                                // Matching ignores case by lowercasing both the query and each
                                // title.
                                String filterSeq = chars.toString().toLowerCase();
                                FilterResults result = new FilterResults();
                                // An empty query returns every source entry, placeholders
                                // included.
                                if (filterSeq != null && filterSeq.length() > 0) {
                                        ArrayList<JsonObject> filter = new ArrayList<JsonObject>();

                                        for (JsonObject object : sourceObjects) {
                                                // the filtering itself:
                                                JsonElement jeTitle = object.get("title");
                                                // Only titles are matched. Placeholders have no
                                                // title, so any non-empty query drops them.
                                                if(jeTitle != null && jeTitle.getAsString().toLowerCase().contains(filterSeq))
                                                                filter.add(object);
                                        }
                                        result.count = filter.size();
                                        result.values = filter;
                                } else {
                                        // add all objects
                                        synchronized (this) {
                                                // The source list itself is returned as the result
                                                // rather than a copy.
                                                result.values = sourceObjects;
                                                result.count = sourceObjects.size();
                                        }
                                }
                                return result;
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        protected void publishResults(CharSequence constraint, FilterResults results) {
                                // NOTE: this function is *always* called from the
                                // UI
                                // thread.
                                ArrayList<T> filtered = (ArrayList<T>) results.values;
                                notifyDataSetChanged();
                                // Replaces the adapter's contents with the results. Each clear and
                                // add goes through ArrayAdapter and changes the shared list.
                                clear();
                                for (int i = 0, l = filtered.size(); i < l; i++){
                                	add((JsonObject) filtered.get(i));
                                }
                                // Invalidating makes the ListView rebuild every row from the new
                                // contents.
                                notifyDataSetInvalidated();
                        }
                }

        }

		/**
		 * Callbacks left empty are still required by MelsadexAdListener.
		 */
		@Override
		public void melsadexAdWillLoad() {
			
		}

		/**
		 * The ad's load state does not affect the news list.
		 */
		@Override
		public void melsadexAdDidLoad() {
			
		}

		/**
		 * Only logs the skip tap to standard error.
		 */
		@Override
		public void melsadexAdSkipButtonTapped() {
			System.err.println("------------------------------  melsadexAdSkipButtonTapped");
			
		}

		@Override
		public void melsadexAdDidOpenInternalBrowser() {
			
		}

		@Override
		public void melsadexAdDidClickBrowserClose() {
			
		}

		@Override
		public void melsadexAdWillTakerOverFullScreen() {
			
		}

		@Override
		public void melsadexAdDidTakeOverFullScreen() {
			
		}

		@Override
		public void melsadexAdWillDismissFullscreen() {
			
		}

		@Override
		public void melsadexAdDidDismissFullscreen() {
			
		}

		@Override
		public void melsadexAdSkipButtonDidShow() {
			
		}

		/**
		 * Only logs the error message. The news list does not depend on the ad loading.
		 */
		@Override
		public void melsadexAdDidFailLoading(MelsadexError error) {
			System.err.println("------------------------------  melsadexAdDidFailLoading "+error.getMessage());
		}

		@Override
		public void melsadexAdWillExpand() {
			
		}

		@Override
		public void melsadexAdDidExpand() {
			
		}

		/**
		 * A collapse of the in-read ad reloads the whole feed. parseNews then installs a new
		 * adapter, which replaces every row.
		 */
		@Override
		public void melsadexAdWillCollapse() {
		
			System.err.println("------------------------------  melsadexAdWillCollapse");
			
			// Does nothing once the fragment is detached, because getActivity returns null then.
			if(getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Runs refreshNews on the UI thread, whichever thread the ad calls this
						// callback from, because it ends by changing the ListView.
						refreshNews();
					}
				});
		}

		@Override
		public void melsadexAdDidCollapse() {
			
		}

		@Override
		public void melsadexAdDidClean() {
			
		}

		@Override
		public void melsadexAdNoSlotAvailable() {
			
		}

		@Override
		public void melsadexAdWillStart() {
			
		}

		@Override
		public void melsadexAdDidStart() {
			
		}

		@Override
		public void melsadexAdWillStop() {
			
		}

		/**
		 * Only logs. The stop does not pause or reload anything.
		 */
		@Override
		public void melsadexAdDidStop() {
			System.err.println("------------------------------ melsadexAdDidStop");
		}

		/**
		 * The ad's own resume and pause reports are not acted on. The fragment's onResume and
		 * onPause drive the ad, not the other way round.
		 */
		@Override
		public void melsadexAdDidResume() {
			
		}

		@Override
		public void melsadexAdDidPause() {
			
		}

		@Override
		public void melsadexAdDidMute() {
			
		}

		@Override
		public void melsadexAdDidUnmute() {
			
		}
}
