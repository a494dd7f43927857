/*
 * Lets the user pick a watch face background from a grid and previews it twice: clipped to a round
 * shape and unclipped on a square one, under the hands, markers and widgets chosen elsewhere. Each
 * choice is a zero-based index kept in shared preferences and turned into a drawable name by
 * adding one. A tap reaches onStyleSelected, which keeps the pick in backgroundNumber and redraws
 * through showBackground. The pick is written only when Next goes ahead, either straight from
 * onClick or later from onActionClosed after an interstitial. onCreate requests the ads before
 * setupViews builds the screen.
 */
package com.evbetor.watch.faces.android.wear;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tpas.neon.blue.watch.face.R;
import com.evbetor.watch.faces.android.wear.adapters.BackgroundAdapter;
import com.evbetor.watch.faces.android.wear.h.RewardDialog;
import com.evbetor.watch.faces.android.wear.i.AdCallback;
import com.evbetor.watch.faces.android.wear.i.WatchVideoListener;
import com.evbetor.watch.faces.android.wear.j.AdManager;

/**
 * One instance receives the grid's selection calls and every ad callback, so all of them read and
 * change the same fields.
 */
public class CustomizeBgActivity extends Activity implements View.OnClickListener, AdCallback, AdManager.BannerListener, AdManager.ActionListener, AdManager.NativeAdListener, AdManager.RewardListener {

    ImageView backButton, nextButton;
    RelativeLayout bannerHolder;
    ImageView circleBgPreview, squareBgPreview;
    ImageView circleHandsPreview, squareHandsPreview;
    ImageView circleMarkersPreview, squareMarkersPreview;
    ImageView circleWidgetsPreview, squareWidgetsPreview;
    RecyclerView recyclerView;
    BackgroundAdapter adapter;
    GridLayoutManager layoutManager;
    TextView headerText;
    Typeface typeface;
    AdView adView;
    Bitmap[] backgroundBitmaps;
    /**
     * Round mask whose width and height set the size of the clipped circle preview.
     */
    Bitmap maskBitmap;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Zero-based style indices. Only backgroundNumber changes on this screen; the other three feed
     * the previews.
     */
    int widgetsNumber,backgroundNumber,handsNumber,markersNumber;
    private RewardDialog rewardDialog;

    /**
     * Must run after setContentView because it looks up every view. The adapter, the decoded
     * bitmaps and the mask are all created before the closing showBackground call, which uses each
     * of them.
     */
    private void setupViews() {

        bannerHolder = findViewById(R.id.BannerHolder);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        // The header font is loaded from the asset file named by the typeface_name string
        // resource.
        typeface = Typeface.createFromAsset(getAssets(),getString(R.string.typeface_name));
        headerText = (TextView) findViewById(R.id.header_bg_text);
        headerText.setTypeface(typeface);

        circleBgPreview = (ImageView) findViewById(R.id.preview_circle_bg);
        squareBgPreview = (ImageView) findViewById(R.id.preview_square_bg);




        recyclerView = (RecyclerView) findViewById(R.id.backgrounds_recycler);
        adapter = new BackgroundAdapter(this,this);
        recyclerView.setAdapter(adapter);
        // Two spans per row. Through the lookup below, ad items fill both spans and every style
        // tile takes one, so styles sit two to a row.
        layoutManager = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 0 take the whole row
                if (adapter.getItemViewType(position) == BackgroundAdapter.ADS) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // One slot per style, sized by an integer resource. The loop decodes index i from drawable
        // watch_bg_(i+1); for example, i = 0 loads watch_bg_1. Decoding every style here means a
        // later selection only recomposes and never decodes.
        backgroundBitmaps = new Bitmap[getResources().getInteger(R.integer.number_of_face_styles)];

        for (int i = 0 ; i < backgroundBitmaps.length;i++) {
            backgroundBitmaps[i] = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("watch_bg_"+(i+1), "drawable", this.getPackageName()));
        }

        maskBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.mask_round);

        // The file is named after the package in private mode. The other customize screens open
        // the same file, so each can read the choices the others saved.
        prefs = getSharedPreferences(String.valueOf(this.getPackageName()), MODE_PRIVATE);
        prefsEditor = prefs.edit();


        // A missing key yields 0, which maps to the first drawable of each set.
        widgetsNumber =  prefs.getInt(getString(R.string.WIDGETS_NUMBER),0);
        backgroundNumber =  prefs.getInt(getString(R.string.BACKGROUND_NUMBER),0);
        handsNumber =  prefs.getInt(getString(R.string.HANDS_NUMBER),0);
        markersNumber =  prefs.getInt(getString(R.string.MARKERS_NUMBER),0);

        circleHandsPreview = (ImageView) findViewById(R.id.preview_circle_hands);
        squareHandsPreview = (ImageView) findViewById(R.id.preview_square_hands);
        // The same hands drawable serves both shapes; for example, handsNumber 2 gives
        // hands_3_custom.
        circleHandsPreview.setImageResource(getResources().getIdentifier("hands_"+ (handsNumber + 1) +  "_custom","drawable", getPackageName()));
        squareHandsPreview.setImageResource(getResources().getIdentifier("hands_"+ (handsNumber + 1) +  "_custom","drawable", getPackageName()));

        circleMarkersPreview = (ImageView) findViewById(R.id.preview_circle_markers);
        squareMarkersPreview = (ImageView) findViewById(R.id.preview_square_markers);
        // Markers have separate round (ticks_c) and square (ticks_s) drawables for the same index.
        circleMarkersPreview.setImageResource(getResources().getIdentifier("ticks_c" + (markersNumber + 1) ,"drawable", getPackageName()));
        squareMarkersPreview.setImageResource(getResources().getIdentifier("ticks_s" + (markersNumber + 1) ,"drawable", getPackageName()));

        circleWidgetsPreview = (ImageView) findViewById(R.id.preview_circle_widgets);
        squareWidgetsPreview = (ImageView) findViewById(R.id.preview_square_widgets);
        circleWidgetsPreview.setImageResource(getResources().getIdentifier("widgets_" +  (widgetsNumber + 1) + "_custom" ,"drawable", getPackageName()));
        squareWidgetsPreview.setImageResource(getResources().getIdentifier("widgets_" +  (widgetsNumber + 1) + "_custom" ,"drawable", getPackageName()));




        // Shows the saved background and marks it as selected in the grid.
        showBackground(backgroundNumber);

    }

    /**
     * n must lie between 0 and backgroundBitmaps.length − 1, or the array lookup throws. Each call
     * builds a new composite bitmap and also moves the adapter's selection to n.
     */
    private void showBackground(int n) {
        // clip the background to the round watch shape
        Bitmap result = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the background already drawn and scales each pixel's alpha by the mask's
        // alpha, so areas outside the mask's opaque shape turn transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Drawn unscaled at the origin, so any part of the background beyond the mask's size is
        // cut off.
        canvas.drawBitmap(backgroundBitmaps[n],0,0,null);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);

        circleBgPreview.setImageBitmap(result);

        // The square preview uses the original bitmap with no clipping.
        squareBgPreview.setImageBitmap(backgroundBitmaps[n]);
        adapter.setSelectedPosition(n);

    }

    /**
     * The dialog is dismissed only when a reward was earned; otherwise it stays open. This relies
     * on onLockedStyleClicked having created rewardDialog first.
     */
    @Override
    public void onRewardClosed(boolean result) {
        if (result) {
            adapter.onRewardEarned();
            rewardDialog.dismiss();
        }
    }

    /**
     * Finishes the step that an interstitial held back. call is the code that onClick passed to
     * showInterstitial; any value other than Back or Next is ignored.
     */
    @Override
    public void onActionClosed(int call) {
        if (call == getResources().getInteger(R.integer.Back)) {
            // Back closes the screen without saving, so an unsaved pick is dropped. The fade
            // replaces the default transition.
            finish();
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        } else if (call == getResources().getInteger(R.integer.Next)) {
            // commit writes synchronously, so CustomizeHandsActivity, whose setupViews reads
            // BACKGROUND_NUMBER, sees the new pick.
            prefsEditor.putInt(getString(R.string.BACKGROUND_NUMBER),backgroundNumber);
            prefsEditor.commit();
            Intent intent = new Intent(this,CustomizeHandsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onLockedStyleClicked() {
        // Each click creates a new dialog and replaces the field, which onRewardClosed later
        // dismisses.
        rewardDialog = new RewardDialog(this, new WatchVideoListener() {
            @Override
            public void onWatchVideoClicked() {
                if (AdManager.getInstance()!=null) {
                    // This activity is passed as the reward listener, so onRewardClosed is
                    // delivered here.
                    AdManager.getInstance().showRewardedAd(CustomizeBgActivity.this,CustomizeBgActivity.this);
                }
            }
        });
        rewardDialog.show();
    }

    @Override
    public void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // Hands the loaded ad to the adapter for its grid.
        adapter.setNativeAd(nativeAd);
    }

    @Override
    public void onStyleSelected(int n) {
        // The pick is kept in memory only; it is persisted when Next goes ahead.
        backgroundNumber = n;
        showBackground(backgroundNumber);
    }

    @Override
    public void onBannerLoaded(boolean load) {
        // Ignores a failed load and any callback that arrives while adView or bannerHolder is
        // still null. Clearing the holder first keeps it to a single child.
        if (load && adView != null && bannerHolder != null) {
            bannerHolder.removeAllViews();
            bannerHolder.addView(adView);
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_btn:
                // If showInterstitial returns false, the pick is saved and the next screen opens
                // at once. Otherwise this activity is the action listener, and onActionClosed
                // repeats these steps when it is called with the same Next code.
                if (!AdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Next),this) ){
                    prefsEditor.putInt(getString(R.string.BACKGROUND_NUMBER),backgroundNumber);
                    prefsEditor.commit();
                    Intent intent = new Intent(this,CustomizeHandsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.back_btn:
                // Back works the same way: it closes now, or later through onActionClosed with the
                // Back code.
                if (!AdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),this)){
                    finish();
                    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_bg);
        // The banner is created before setupViews finds bannerHolder, which is why onBannerLoaded
        // checks for null.
        adView = AdManager.getInstance().createBannerAd(CustomizeBgActivity.this, this);
        if (AdManager.getInstance() != null) {
            AdManager.getInstance().loadNativeAd(this);
            // A rewarded ad is requested only when none is loaded yet.
            if (!AdManager.getInstance().isRewardedAdLoaded()) {
                AdManager.getInstance().loadRewardedAd();
            }
        }
        setupViews();
    }

    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down; onPause and onResume below forward
        // their lifecycle events to it in the same way.
        if (adView !=null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Re-read on every resume, including the first one straight after onCreate, so the
        // previews reflect choices saved on later screens after returning from them. The
        // background pick is this screen's own and is saved only on Next, so it is kept.
        widgetsNumber =  prefs.getInt(getString(R.string.WIDGETS_NUMBER),0);
        handsNumber =  prefs.getInt(getString(R.string.HANDS_NUMBER),0);
        markersNumber =  prefs.getInt(getString(R.string.MARKERS_NUMBER),0);

        circleHandsPreview.setImageResource(getResources().getIdentifier("hands_"+ (handsNumber + 1) +  "_custom","drawable", getPackageName()));
        squareHandsPreview.setImageResource(getResources().getIdentifier("hands_"+ (handsNumber + 1) +  "_custom","drawable", getPackageName()));
        circleMarkersPreview.setImageResource(getResources().getIdentifier("ticks_c" + (markersNumber + 1) ,"drawable", getPackageName()));
        squareMarkersPreview.setImageResource(getResources().getIdentifier("ticks_s" + (markersNumber + 1) ,"drawable", getPackageName()));
        circleWidgetsPreview.setImageResource(getResources().getIdentifier("widgets_" +  (widgetsNumber + 1) + "_custom" ,"drawable", getPackageName()));
        squareWidgetsPreview.setImageResource(getResources().getIdentifier("widgets_" +  (widgetsNumber + 1) + "_custom" ,"drawable", getPackageName()));
    }
}
