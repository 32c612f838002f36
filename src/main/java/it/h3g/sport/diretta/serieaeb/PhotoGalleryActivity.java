/*
 * Parses the gallery's JSON text from the intent once in onCreate and hands the items to
 * PhotoAdapter. PhotoAdapter inflates one row per photo and lets the shared ImageLoader fetch each
 * image into it asynchronously. Nothing is kept across recreations; the extra is parsed again each
 * time.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the photos of one gallery. The "galleryContent" extra is the gallery's item array as JSON
 * text; each item's "image" is the full-size photo URL.
 */
public class PhotoGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(((CampionatoApplication) getApplication()).barColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This throws when galleryContent is absent or is not a JSON array, so callers must always
        // pass valid array text.
        JsonArray photos = new JsonParser().parse(getIntent().getStringExtra("galleryContent")).getAsJsonArray();
        ((ListView) findViewById(R.id.lvPhotos)).setAdapter(new PhotoAdapter(this, photos));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    class PhotoAdapter extends ArrayAdapter<JsonObject> {
        private LayoutInflater mInflater;

        public PhotoAdapter(Context context, JsonArray items) {
            super(context, 0);
            for (int i = 0; i < items.size(); i++) {
                add(items.get(i).getAsJsonObject());
            }
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.photo_item, null);
            ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
            // The row starts with no image, and the loader fills it when the download ends.
            ivPhoto.setImageDrawable(null);
            // The "image" URL is used as it stands, unlike team logos elsewhere, which get
            // BASE_URL prefixed and "_t" removed.
            ImageLoader.getInstance().displayImage(getItem(position).get("image").getAsString(), ivPhoto);
            return view;
        }
    }
}
