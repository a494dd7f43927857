/*
 * Lets the user pick a tick-marker style for a watch face. The choice is previewed in round and
 * square form over the background, hands and widgets already saved in shared preferences.
 * initViews reads the saved indexes, builds the preview layers and fills a two-column grid from
 * TicksAdapter; picks and locked styles come back through onStyleSelected and
 * onLockedStyleClicked. Back and Next go through AdManager interstitials: when one is shown the
 * action runs later in onActionClosed, otherwise onClick runs it at once. Only Next writes the
 * marker index, then opens CustomizeWidgetsActivity.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tpas.neon.blue.watch.face.R;
import com.evbetor.watch.faces.android.wear.adapters.TicksAdapter;
import com.evbetor.watch.faces.android.wear.j.AdManager;
import com.evbetor.watch.faces.android.wear.h.RewardDialog;
import com.evbetor.watch.faces.android.wear.i.AdCallback;
import com.evbetor.watch.faces.android.wear.i.WatchVideoListener;

public class CustomizeMarkersActivity extends Activity implements View.OnClickListener, AdCallback, AdManager.BannerListener, AdManager.ActionListener, AdManager.NativeAdListener, AdManager.RewardListener {

  RelativeLayout bannerHolder;
  ImageView backButton;
  ImageView nextButton;
  ImageView circleBackground;
  ImageView circleMarkers;
  ImageView circleWidgets;
  ImageView circleHands;
  ImageView squareBackground;
  ImageView squareMarkers;
  ImageView squareWidgets;
  ImageView squareHands;
  RecyclerView markersRecycler;
  TicksAdapter adapter;
  GridLayoutManager layoutManager;
  TextView header;
  Typeface typeface;
  /**
   * Zero-based style indexes. Drawable names add one, so index 0 loads resources ending in 1, such
   * as watch_bg_1 or hands_1_custom.
   */
  int widgetsNumber, markersNumber, handsNumber, backgroundNumber;
  SharedPreferences preferences;
  SharedPreferences.Editor editor;
  AdView adView;
  /**
   * Replaced each time a locked style is tapped, and dismissed by onRewardClosed once a reward is
   * completed.
   */
  private RewardDialog rewardDialog;

  /**
   * This method initialize views of this layout.
   */
  private void initViews() {
    bannerHolder = findViewById(R.id.BannerHolder);
    backButton = findViewById(R.id.back_btn);
    backButton.setOnClickListener(this);
    nextButton = findViewById(R.id.next_btn);
    nextButton.setOnClickListener(this);
    typeface = Typeface.createFromAsset(getAssets(), getString(R.string.typeface_name));
    header = findViewById(R.id.header_markers_text);
    header.setTypeface(typeface);
    circleHands = findViewById(R.id.preview_circle_hands);
    squareHands = findViewById(R.id.preview_square_hands);
    circleBackground = findViewById(R.id.preview_circle_bg);
    squareBackground = findViewById(R.id.preview_square_bg);
    circleMarkers = findViewById(R.id.preview_circle_markers);
    squareMarkers = findViewById(R.id.preview_square_markers);
    circleWidgets = findViewById(R.id.preview_circle_widgets);
    squareWidgets = findViewById(R.id.preview_square_widgets);
    // Preferences file is named after the package and opened in mode 0 (private).
    // CustomizeWidgetsActivity opens the same file with the same keys.
    preferences = getSharedPreferences(String.valueOf(getPackageName()), 0);
    editor = preferences.edit();
    // A missing key falls back to index 0, the first style.
    widgetsNumber = preferences.getInt(getString(R.string.WIDGETS_NUMBER), 0);
    backgroundNumber = preferences.getInt(getString(R.string.BACKGROUND_NUMBER), 0);
    handsNumber = preferences.getInt(getString(R.string.HANDS_NUMBER), 0);
    markersNumber = preferences.getInt(getString(R.string.MARKERS_NUMBER), 0);
    Bitmap circleMask = BitmapFactory.decodeResource(getResources(), R.drawable.mask_round);
    // The background is looked up by name at run time: index 2 gives watch_bg_3. getIdentifier
    // returns 0 when no drawable has that name.
    Bitmap mask = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("watch_bg_" + (backgroundNumber + 1), "drawable", getPackageName()));
    // The output is sized to the mask, so the clipped background never exceeds the mask's width
    // and height.
    Bitmap circle = Bitmap.createBitmap(circleMask.getWidth(), circleMask.getHeight(), Bitmap.Config.ARGB_8888);
    // Cut the background to the round mask for the circle preview.
    Canvas canvas = new Canvas(circle);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // DST_IN keeps the already drawn pixels only where the mask is opaque. So the background must
    // be drawn first and the mask second; swapping them would keep mask pixels instead.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    canvas.drawBitmap(mask, 0, 0, null);
    canvas.drawBitmap(circleMask, 0, 0, paint);
    paint.setXfermode(null);
    circleBackground.setImageBitmap(circle);
    // The square preview shows the background unclipped.
    squareBackground.setImageBitmap(mask);
    circleHands.setImageResource(getResources().getIdentifier("hands_" + (handsNumber + 1) + "_custom", "drawable", getPackageName()));
    squareHands.setImageResource(getResources().getIdentifier("hands_" + (handsNumber + 1) + "_custom", "drawable", getPackageName()));
    circleWidgets.setImageResource(getResources().getIdentifier("widgets_" + (widgetsNumber + 1) + "_custom", "drawable", getPackageName()));
    squareWidgets.setImageResource(getResources().getIdentifier("widgets_" + (widgetsNumber + 1) + "_custom", "drawable", getPackageName()));
    markersRecycler = findViewById(R.id.markers_recycler);
    // The activity is passed for both arguments and implements the listener interfaces named on
    // the class.
    adapter = new TicksAdapter(this, this);
    markersRecycler.setAdapter(adapter);
    // Two spans per row: most items take one span, giving two per row, while items the lookup
    // marks as ads take both.
    layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Items of view type 0 take the whole row.
        if(adapter.getItemViewType(position) != TicksAdapter.ADS)
          return 1;
        return 2;
      }
    });
    markersRecycler.setLayoutManager(layoutManager);
    markersRecycler.setHasFixedSize(true);
    markersRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
    // Must run after the adapter exists, because updateMarkers also moves the adapter's selection.
    updateMarkers(markersNumber);
  }

  /**
   * This method updates markers.
   * @param number new markers number.
   */
  private void updateMarkers(int number) {
    // Round and square ticks are separate drawables, ticks_cN and ticks_sN with N = number + 1;
    // number 0 loads ticks_c1 and ticks_s1.
    circleMarkers.setImageResource(getResources().getIdentifier("ticks_c" + (number + 1), "drawable", getPackageName()));
    squareMarkers.setImageResource(getResources().getIdentifier("ticks_s" + (number + 1), "drawable", getPackageName()));
    adapter.setSelectedPosition(number);
  }

  @Override
  public void onRewardClosed(boolean complete) {
    // A reward only counts when the ad was watched to the end. The dialog being dismissed was
    // created in onLockedStyleClicked.
    if(complete) {
      adapter.onRewardEarned();
      rewardDialog.dismiss();
    }
  }

  @Override
  public void onActionClosed(int value) {
    // value is the action id that onClick passed to showInterstitial, handed back when the
    // interstitial closes. Each branch repeats onClick's own fallback.
    if(value == getResources().getInteger(R.integer.Back)) {
      finish();
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    } else if(value == getResources().getInteger(R.integer.Next)) {
      // commit writes synchronously, so the next screen's initViews already reads the new marker
      // index.
      editor.putInt(getString(R.string.MARKERS_NUMBER), markersNumber);
      editor.commit();
      startActivity(new Intent(this, CustomizeWidgetsActivity.class));
    }
  }

  @Override
  public void onLockedStyleClicked() {
    rewardDialog = new RewardDialog(this, new WatchVideoListener() {
      @Override
      public void onWatchVideoClicked() {
        // With no AdManager instance, the dialog's button does nothing.
        if(AdManager.getInstance() != null)
          AdManager.getInstance().showRewardedAd(CustomizeMarkersActivity.this, CustomizeMarkersActivity.this);
      }
    });
    rewardDialog.show();
  }

  @Override
  public void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
    adapter.setNativeAd(nativeAd);
  }

  @Override
  public void onStyleSelected(int markersNumber) {
    // The pick is kept only in memory until Next saves it, so Back discards it.
    this.markersNumber = markersNumber;
    updateMarkers(markersNumber);
  }

  @Override
  public void onBannerLoaded(boolean loaded) {
    // The banner shows only once loaded. Clearing the holder first lets the same AdView be
    // re-attached without it already having a parent.
    if(loaded && adView != null && bannerHolder != null) {
      bannerHolder.removeAllViews();
      bannerHolder.addView(adView);
      bannerHolder.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.next_btn:
        // A false return means no interstitial was shown, so the action runs now; otherwise
        // onActionClosed runs it when the ad closes.
        if(!AdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Next), this)) {
          editor.putInt(getString(R.string.MARKERS_NUMBER), markersNumber);
          editor.commit();
          startActivity(new Intent(this, CustomizeWidgetsActivity.class));
        }
        break;
      case R.id.back_btn:
        if(!AdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
          finish();
          overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_customize_markers);
    // This runs before initViews. onBannerLoaded checks bannerHolder for null, so an early load
    // result does not reach an unset holder.
    adView = AdManager.getInstance().createBannerAd(this, this);
    if(AdManager.getInstance() != null) {
      AdManager.getInstance().loadNativeAd(this);
      // Preloads the rewarded ad so it can be ready when a locked style is tapped.
      if(!AdManager.getInstance().isRewardedAdLoaded())
        AdManager.getInstance().loadRewardedAd();
    }
    initViews();
  }

  @Override
  public void onDestroy() {
    // Forwards the activity lifecycle to the banner so it can release or pause its resources.
    if(adView != null)
      adView.destroy();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    if(adView != null)
      adView.pause();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(adView != null)
      adView.resume();
    // Re-reads the saved indexes so the widgets preview matches anything saved while another
    // screen was in front. The markers pick is this screen's own and is saved only on Next, so it
    // is kept.
    widgetsNumber = preferences.getInt(getString(R.string.WIDGETS_NUMBER), 0);
    backgroundNumber = preferences.getInt(getString(R.string.BACKGROUND_NUMBER), 0);
    handsNumber = preferences.getInt(getString(R.string.HANDS_NUMBER), 0);
    circleWidgets.setImageResource(getResources().getIdentifier("widgets_" + (widgetsNumber + 1) + "_custom", "drawable", getPackageName()));
    squareWidgets.setImageResource(getResources().getIdentifier("widgets_" + (widgetsNumber + 1) + "_custom", "drawable", getPackageName()));
  }
}
