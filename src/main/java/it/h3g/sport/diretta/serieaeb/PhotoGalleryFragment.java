/*
 * Lists the photo galleries of the current series, with a banner ad beneath them, and opens a
 * gallery's photos when its row is tapped. onCreateView inflates the layout and appends the ad.
 * onActivityCreated fetches photogallery.json, turns each gallery into a row map holding a
 * thumbnail, a title, a date-and-count subtitle and its item array as JSON text, and then sets the
 * adapter. Tapping a row starts PhotoGalleryActivity with that JSON text as the galleryContent
 * extra.
 */
package it.h3g.sport.diretta.serieaeb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PhotoGalleryFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a LinearLayout for this cast, and the banner is appended as its
        // last child, after the list.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_photo_gallery, container, false);

        // Banner ad, hidden if it fails to load.
        final AdView bannerView = new AdView(getActivity());
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(getString(R.string.banner_ad_unit_id_generic));
        final AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        // When the ad fails, GONE removes the banner from layout so it takes no space.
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
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is null when no view was created, and then nothing is fetched.
        if (getView() != null) {
            final String path = ((CampionatoApplication)getActivity().getApplication()).mSerie;

            Ion.with(getActivity())
                    .load(Constants.BASE_REQUEST_URL + "/" + path + "/photogallery.json")
                    .setHeader("Authorization", Constants.AUTHENTICATION)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(final Exception e, final JsonObject result) {
                            // A null result from a failed request, or any missing field, throws
                            // inside this try. One bad gallery stops the loop before the adapter
                            // is set, so no gallery is shown at all.
                            try {
                                JsonArray jaPhotoGalleries = result.getAsJsonArray("photogallery");
                                final ArrayList<HashMap<String, String>> photoGalleries = new ArrayList<>();
                                for (int i = 0; i < jaPhotoGalleries.size(); i++) {
                                    HashMap<String, String> photoGallery = new HashMap<>();
                                    photoGallery.put("type", "gallery");
                                    // The thumbnail comes from the first item, so a gallery with
                                    // an empty item array throws.
                                    photoGallery.put("thumb", jaPhotoGalleries.get(i).getAsJsonObject().getAsJsonArray("item").get(0).getAsJsonObject().get("imageThumbnail").getAsString());
                                    photoGallery.put("title", jaPhotoGalleries.get(i).getAsJsonObject().get("titolo").getAsString());
                                    // The input pattern uses kk, an hour of 1 to 24, and the
                                    // output keeps only the day, giving a subtitle like
                                    // "dd/MM/yyyy - 12 foto" for a gallery of 12 items.
                                    SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                                    Date dayDate = inDateFormat.parse(jaPhotoGalleries.get(i).getAsJsonObject().get("datecreated").getAsString());
                                    SimpleDateFormat outDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                    photoGallery.put("subtitle", outDateFormat.format(dayDate) + " - " + jaPhotoGalleries.get(i).getAsJsonObject().getAsJsonArray("item").size() + " foto");
                                    // The whole item array is kept as a JSON string so it can
                                    // travel as an Intent extra.
                                    photoGallery.put("content", jaPhotoGalleries.get(i).getAsJsonObject().getAsJsonArray("item").toString());
                                    photoGalleries.add(photoGallery);
                                }

                                final ListView lvPhotoGalleries = (ListView) getView().findViewById(R.id.lvPhotoGalleries);
                                lvPhotoGalleries.setAdapter(new PhotoGalleryAdapter(getActivity(), photoGalleries));
                                lvPhotoGalleries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                                        Intent showGalleryIntent = new Intent(getActivity(), PhotoGalleryActivity.class);
                                        // Position indexes photoGalleries, the same list the
                                        // adapter shows, so each tapped row opens its own gallery.
                                        showGalleryIntent.putExtra("galleryContent", photoGalleries.get(position).get("content"));
                                        startActivity(showGalleryIntent);
                                    }
                                });
                            } catch (Exception e2) {
                                // Missing or malformed data leaves the list empty.
                            }
                        }
                    });
        }
    }

    class PhotoGalleryAdapter extends ArrayAdapter<HashMap<String, String>> {
        private LayoutInflater mInflater;

        public PhotoGalleryAdapter(Context context, List<HashMap<String, String>> items) {
            // No row layout resource: getView inflates its own rows.
            super(context, 0, items);

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, convertView is not reused, and the app font
            // is applied to it.
            View view = mInflater.inflate(R.layout.photogallery_item, null);

            CommonMethods.applyCustomFont(getActivity(), view);

            ((ImageView) view.findViewById(R.id.ivGalleryThumb)).setImageDrawable(null);
            ImageLoader.getInstance().displayImage(getItem(position).get("thumb"), (ImageView) view.findViewById(R.id.ivGalleryThumb));
            ((TextView) view.findViewById(R.id.tvGalleryTitle)).setText(getItem(position).get("title"));
            ((TextView) view.findViewById(R.id.tvGallerySubtitle)).setText(getItem(position).get("subtitle"));
            ((ImageView) view.findViewById(R.id.ivChevron)).setColorFilter(((CampionatoApplication)getActivity().getApplication()).barColor);
            return view;
        }
    }
}
