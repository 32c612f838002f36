/*
 * Shows one news article whose date, title, subtitle, HTML body and photo URL arrive as extras on
 * the launching Intent. onCreate fills the views once, has the image loader fetch the photo, sizes
 * the photo area to 16:9 after its first layout, and starts an in-read ad inside the description
 * container. The options menu closes the screen, steps the body text through three sizes, or
 * shares the title as plain text. An analytics session opens in onStart and closes in onStop, so
 * each visible period is tracked separately.
 */
package it.h3g.sport.diretta.serieaeb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import tv.melsadex.sdk.publisher.MelsadexAd;
import tv.melsadex.sdk.publisher.MelsadexContainerType;

public class NewsArticleActivity extends AppCompatActivity {

    protected Toolbar mActionBarToolbar;
    private String articleTitle;
    private TextView tvArticleContent;

    private ViewGroup mInReadAdView;
    private MelsadexAd mMelsadexAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_article);

        // Applica font personalizzati
        CommonMethods.applyCustomFont(this, findViewById(android.R.id.content));

        // The cast assumes the application object is CampionatoApplication, and the layout must
        // contain the toolbar, since a null toolbar would throw on setBackgroundColor.
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setBackgroundColor(((CampionatoApplication) getApplication()).barColor);

        // Imposta altezza della view dell'immagine in modo proporzionale alla larghezza
        findViewById(R.id.rlArticlePhoto).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout rlArticlePhoto = (RelativeLayout) findViewById(R.id.rlArticlePhoto);
                // Integer arithmetic truncates: a width of 1080 px gives 1080 * 9 / 16 = 607 px.
                rlArticlePhoto.getLayoutParams().height = rlArticlePhoto.getWidth() * 9 / 16;

                // Rimuovi il listener
                rlArticlePhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Leggi i dati dell'articolo dall'intent
        articleTitle = getIntent().getStringExtra("articleTitle");
        String articleSubtitle = getIntent().getStringExtra("articleSubtitle");
        String articleContent = getIntent().getStringExtra("articleContent");
        String photoURL = getIntent().getStringExtra("photoURL");

        ImageView ivArticlePhoto = (ImageView) findViewById(R.id.ivArticlePhoto);
        TextView tvArticleDate = (TextView) findViewById(R.id.tvArticleDate);
        TextView tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        TextView tvArticleSubtitle = (TextView) findViewById(R.id.tvArticleSubtitle);
        tvArticleContent = (TextView) findViewById(R.id.tvArticleContent);

        // Riempiamo le textview
        tvArticleDate.setText(getIntent().getStringExtra("articleDate"));
        // The view stays blank until the loader delivers the photo asynchronously.
        ivArticlePhoto.setImageDrawable(null);
        ImageLoader.getInstance().displayImage(photoURL, ivArticlePhoto);

        tvArticleTitle.setText(articleTitle);
        tvArticleSubtitle.setText(articleSubtitle);
        tvArticleContent.setText(Html.fromHtml(articleContent));

        // The ad renders inside the description container, with its unit id taken from a string
        // resource.
        mInReadAdView = (ViewGroup) findViewById(R.id.flDescription);
        mMelsadexAd = new MelsadexAd.MelsadexAdBuilder(this, getString(R.string.MELSADEX_InRead_Articolo))
                .viewGroup(mInReadAdView)
                .containerType(MelsadexContainerType.inRead)
                .build();
        mMelsadexAd.load();
    }

    /**
     * Looks up the toolbar on first call, installs it as the support action bar with an Up arrow,
     * and caches it; it returns null if the layout has no such view.
     */
    protected Toolbar getActionBarToolbar() {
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == android.R.id.home)
            finish();
        else if(item.getItemId() == R.id.miScaleText) {
            // Converts the text size from px back to sp, e.g. 48 px at scaledDensity 3.0 gives 16.
            // Each press cycles 14 → 16 → 18 → 14. The ratio is rounded, since the float products
            // of density and font scale can leave it just below the size (13.999999).
            switch(Math.round(tvArticleContent.getTextSize() / getResources().getDisplayMetrics().scaledDensity)) {
                // A size other than 14, 16 or 18 sp matches no case, so the button changes nothing
                // until the text sits at one of these sizes.
                case 14:
                    tvArticleContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    break;

                case 16:
                    tvArticleContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    break;

                case 18:
                    tvArticleContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    break;
            }
        }
        else if(item.getItemId() == R.id.miShare) {
            // Condividi l'articolo
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, articleTitle + "\nScarica l’app Diretta Calcio: http://bit.ly/1nAsBWb");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        // Every branch, handled or not, still passes the item on to the superclass.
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
        // Paired with onEndSession in onStop.
        FlurryAgent.onStartSession(this, Constants.FLURRY_ID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
