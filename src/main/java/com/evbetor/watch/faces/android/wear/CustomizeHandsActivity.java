/*
 * Lets the user pick watch hands from a grid while previewing them over the background, markers
 * and widgets saved in shared preferences, with round and square versions. Each choice is a
 * zero-based index turned into a drawable name by adding one. A tap reaches onStyleSelected, which
 * keeps the pick in handsNumber and updates both hands previews through showHandsPreview. The pick
 * is written only when Next goes ahead, either directly from onClick or from onActionClosed after
 * an interstitial, and then CustomizeMarkersActivity opens. onCreate requests the banner, native
 * and rewarded ads before setupViews builds the screen.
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
import com.evbetor.watch.faces.android.wear.adapters.HandsAdapter;
import com.evbetor.watch.faces.android.wear.h.RewardDialog;
import com.evbetor.watch.faces.android.wear.i.AdCallback;
import com.evbetor.watch.faces.android.wear.i.WatchVideoListener;
import com.evbetor.watch.faces.android.wear.j.AdManager;

/**
 * One instance serves as the grid's callback target and as the listener for every ad event, so all
 * results land in the same fields.
 */
public class CustomizeHandsActivity extends Activity implements View.OnClickListener, AdCallback, AdManager.BannerListener, AdManager.ActionListener, AdManager.RewardListener, AdManager.NativeAdListener {

    ImageView backButton, nextButton;
    RelativeLayout bannerHolder;
    ImageView circleBgPreview, squareBgPreview;
    ImageView circleHandsPreview, squareHandsPreview;
    ImageView circleMarkersPreview, squareMarkersPreview;
    ImageView circleWidgetsPreview, squareWidgetsPreview;
    RecyclerView recyclerView;
    HandsAdapter adapter;
    GridLayoutManager layoutManager;
    TextView headerText;
    Typeface typeface;
    AdView adView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Zero-based indices read from preferences. Only handsNumber changes here; the rest drive the
     * previews.
     */
    int widgetsNumber,backgroundNumber,handsNumber,markersNumber;
    private RewardDialog rewardDialog;

    /**
     * Must follow setContentView. All preview views are found before any image is set, and the
     * adapter is created before showHandsPreview, which needs it.
     */
    private void setupViews() {

        bannerHolder = findViewById(R.id.BannerHolder);

        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        circleHandsPreview = (ImageView) findViewById(R.id.preview_circle_hands);
        squareHandsPreview = (ImageView) findViewById(R.id.preview_square_hands);
        circleBgPreview = (ImageView) findViewById(R.id.preview_circle_bg);
        squareBgPreview = (ImageView) findViewById(R.id.preview_square_bg);
        circleMarkersPreview = (ImageView) findViewById(R.id.preview_circle_markers);
        squareMarkersPreview = (ImageView) findViewById(R.id.preview_square_markers);
        circleWidgetsPreview = (ImageView) findViewById(R.id.preview_circle_widgets);
        squareWidgetsPreview = (ImageView) findViewById(R.id.preview_square_widgets);

        typeface = Typeface.createFromAsset(getAssets(),getString(R.string.typeface_name));
        headerText = (TextView) findViewById(R.id.header_hands_text);
        headerText.setTypeface(typeface);

        // Opens the package-named preferences file that the background screen committed to, so
        // BACKGROUND_NUMBER holds its saved pick. Missing keys read as 0.
        prefs = getSharedPreferences(String.valueOf(this.getPackageName()), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        widgetsNumber =  prefs.getInt(getString(R.string.WIDGETS_NUMBER),0);
        backgroundNumber =  prefs.getInt(getString(R.string.BACKGROUND_NUMBER),0);
        handsNumber =  prefs.getInt(getString(R.string.HANDS_NUMBER),0);
        markersNumber =  prefs.getInt(getString(R.string.MARKERS_NUMBER),0);

        // clip the saved background to the round watch shape
        Bitmap mask = BitmapFactory.decodeResource(getResources(),R.drawable.mask_round);
        // Decodes only the saved background; for example, backgroundNumber 0 loads watch_bg_1.
        Bitmap backgroundBitmaps = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("watch_bg_"+(backgroundNumber+1), "drawable", this.getPackageName()));
        // The composite takes the mask's size, and the background is drawn unscaled at the origin,
        // so any part beyond that size is cut off.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN scales each background pixel's alpha by the mask's alpha, leaving only the round
        // area visible.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(backgroundBitmaps,0,0,null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        circleBgPreview.setImageBitmap(result);
        // The square preview shows the background unclipped.
        squareBgPreview.setImageBitmap(backgroundBitmaps);

        // Markers use separate round (ticks_c) and square (ticks_s) drawables; widgets use one
        // drawable for both shapes.
        circleMarkersPreview.setImageResource(getResources().getIdentifier("ticks_c" + (markersNumber + 1) ,"drawable", getPackageName()));
        squareMarkersPreview.setImageResource(getResources().getIdentifier("ticks_s" + (markersNumber + 1) ,"drawable", getPackageName()));
        circleWidgetsPreview.setImageResource(getResources().getIdentifier("widgets_" +  (widgetsNumber + 1) + "_custom" ,"drawable", getPackageName()));
        squareWidgetsPreview.setImageResource(getResources().getIdentifier("widgets_" +  (widgetsNumber + 1) + "_custom" ,"drawable", getPackageName()));

        recyclerView = (RecyclerView) findViewById(R.id.hands_recycler);

        adapter = new HandsAdapter(this,this);
        recyclerView.setAdapter(adapter);
        // Two spans per row. With the lookup below, ad items take a full row and hand tiles take
        // one span, two to a row.
        layoutManager = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 0 take the whole row
                if (adapter.getItemViewType(position) == HandsAdapter.ADS) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Shows the saved hands and marks them as selected in the grid.
        showHandsPreview(handsNumber);

    }

    /**
     * Example: n = 0 loads hands_1_custom into both previews. It also moves the adapter's
     * selection to n, so it must not run before the adapter exists.
     */
    private void showHandsPreview(int n) {
        circleHandsPreview.setImageResource(getResources().getIdentifier("hands_"+ (n+1) +  "_custom","drawable", getPackageName()));
        squareHandsPreview.setImageResource(getResources().getIdentifier("hands_"+ (n+1) +  "_custom","drawable", getPackageName()));
        adapter.setSelectedPosition(n);
    }

    /**
     * The dialog is dismissed only when a reward was earned. This relies on onLockedStyleClicked having
     * created rewardDialog first.
     */
    @Override
    public void onRewardClosed(boolean result) {
        if (result) {
            adapter.onRewardEarned();
            rewardDialog.dismiss();
        }
    }

    /**
     * Completes what an interstitial delayed. call holds the Back or Next code that onClick
     * passed; any other value does nothing.
     */
    @Override
    public void onActionClosed(int call) {
        if (call == getResources().getInteger(R.integer.Back)) {
            // Closes without saving, so an unsaved hands pick is dropped.
            finish();
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

        } else if (call == getResources().getInteger(R.integer.Next)) {
            // commit writes synchronously before the next screen starts.
            prefsEditor.putInt(getString(R.string.HANDS_NUMBER),handsNumber);
            prefsEditor.commit();
            Intent intent = new Intent(this,CustomizeMarkersActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onLockedStyleClicked() {
        // A new dialog is created for each locked tap and replaces the one that onRewardClosed
        // dismisses.
        rewardDialog = new RewardDialog(this, new WatchVideoListener() {
            @Override
            public void onWatchVideoClicked() {
                if (AdManager.getInstance()!=null) {
                    // Registers this activity as the reward listener, so onRewardClosed fires
                    // here.
                    AdManager.getInstance().showRewardedAd(CustomizeHandsActivity.this,CustomizeHandsActivity.this);
                }
            }
        });
        rewardDialog.show();
    }

    @Override
    public void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // Passes the loaded ad to the adapter.
        adapter.setNativeAd(nativeAd);
    }

    @Override
    public void onStyleSelected(int n) {
        // Held in memory until Next saves it.
        handsNumber = n;
        showHandsPreview(handsNumber);
    }

    @Override
    public void onBannerLoaded(boolean load) {
        // Skips failed loads and callbacks that arrive before adView or bannerHolder is set.
        // Clearing first leaves exactly one banner in the holder.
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
                // If no interstitial is shown, the pick is saved and the markers screen opens now.
                // Otherwise onActionClosed does it when called with the Next code.
                if (!AdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Next),this) ){
                    prefsEditor.putInt(getString(R.string.HANDS_NUMBER),handsNumber);
                    prefsEditor.commit();
                    Intent intent = new Intent(this,CustomizeMarkersActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.back_btn:
                // When an interstitial is shown for Back, finishing waits for onActionClosed.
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
        setContentView(R.layout.activity_customize_hands);
        // Created before setupViews assigns bannerHolder, hence the null check in onBannerLoaded.
        adView = AdManager.getInstance().createBannerAd(CustomizeHandsActivity.this, this);
        if (AdManager.getInstance() != null) {
            AdManager.getInstance().loadNativeAd(this);
            // A rewarded ad is requested only if none is loaded already.
            if (!AdManager.getInstance().isRewardedAdLoaded()) {
                AdManager.getInstance().loadRewardedAd();
            }
        }
        setupViews();
    }

    @Override
    public void onDestroy() {
        // Frees the banner before teardown; onPause and onResume forward their lifecycle events to
        // it too.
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
        // Re-read on every resume, including the first one after onCreate, so the marker and
        // widget previews reflect choices saved on later screens. The hands pick is this screen's
        // own and is saved only on Next, so it is kept.
        widgetsNumber =  prefs.getInt(getString(R.string.WIDGETS_NUMBER),0);
        backgroundNumber =  prefs.getInt(getString(R.string.BACKGROUND_NUMBER),0);
        markersNumber =  prefs.getInt(getString(R.string.MARKERS_NUMBER),0);

        circleMarkersPreview.setImageResource(getResources().getIdentifier("ticks_c" + (markersNumber + 1) ,"drawable", getPackageName()));
        squareMarkersPreview.setImageResource(getResources().getIdentifier("ticks_s" + (markersNumber + 1) ,"drawable", getPackageName()));
        circleWidgetsPreview.setImageResource(getResources().getIdentifier("widgets_" +  (widgetsNumber + 1) + "_custom" ,"drawable", getPackageName()));
        squareWidgetsPreview.setImageResource(getResources().getIdentifier("widgets_" +  (widgetsNumber + 1) + "_custom" ,"drawable", getPackageName()));
    }
}
