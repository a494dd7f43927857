/*
 * Final customization step. The user picks a widgets style over a preview of the saved background,
 * hands and markers, then sends all four choices to the watch. initViews reads the saved indexes,
 * builds the preview and fills a two-column grid from WidgetsAdapter; callbacks update the preview
 * or offer a rewarded ad for locked styles. Sync saves the widgets index, pushes the full set
 * through the Wearable Data Layer and returns to MainActivity, either at once or after an
 * interstitial through onActionClosed. Back leaves without saving the widgets pick.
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
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.tpas.neon.blue.watch.face.R;
import com.evbetor.watch.faces.android.wear.adapters.WidgetsAdapter;
import com.evbetor.watch.faces.android.wear.j.AdManager;
import com.evbetor.watch.faces.android.wear.h.RewardDialog;
import com.evbetor.watch.faces.android.wear.i.AdCallback;
import com.evbetor.watch.faces.android.wear.i.WatchVideoListener;

public class CustomizeWidgetsActivity extends Activity implements View.OnClickListener, AdCallback, AdManager.BannerListener, AdManager.ActionListener, AdManager.RewardListener, AdManager.NativeAdListener {

  RelativeLayout bannerHolder;
  ImageView backButton;
  ImageView syncButton;
  ImageView circleBackground;
  ImageView circleMarkers;
  ImageView circleWidgets;
  ImageView circleHands;
  ImageView squareBackground;
  ImageView squareMarkers;
  ImageView squareWidgets;
  ImageView squareHands;
  RecyclerView widgetsRecycler;
  WidgetsAdapter adapter;
  GridLayoutManager layoutManager;
  TextView header;
  Typeface typeface;
  /**
   * Zero-based indexes read from preferences. Drawable names and the synced values use index + 1.
   */
  int widgetsNumber, markersNumber, handsNumber, backgroundNumber;
  SharedPreferences preferences;
  SharedPreferences.Editor editor;
  AdView adView;
  private RewardDialog rewardDialog;

  /**
   * This method initialize views of this layout.
   */
  private void initViews() {
    bannerHolder = findViewById(R.id.BannerHolder);
    backButton = findViewById(R.id.back_btn);
    backButton.setOnClickListener(this);
    syncButton = findViewById(R.id.sync_btn);
    syncButton.setOnClickListener(this);
    typeface = Typeface.createFromAsset(getAssets(), getString(R.string.typeface_name));
    header = findViewById(R.id.header_widgets_text);
    header.setTypeface(typeface);
    circleHands = findViewById(R.id.preview_circle_hands);
    squareHands = findViewById(R.id.preview_square_hands);
    circleBackground = findViewById(R.id.preview_circle_bg);
    squareBackground = findViewById(R.id.preview_square_bg);
    circleMarkers = findViewById(R.id.preview_circle_markers);
    squareMarkers = findViewById(R.id.preview_square_markers);
    circleWidgets = findViewById(R.id.preview_circle_widgets);
    squareWidgets = findViewById(R.id.preview_square_widgets);
    preferences = getSharedPreferences(String.valueOf(getPackageName()), 0);
    // One editor is kept for the activity's life; onClick commits through it when Sync is pressed.
    editor = preferences.edit();
    widgetsNumber = preferences.getInt(getString(R.string.WIDGETS_NUMBER), 0);
    backgroundNumber = preferences.getInt(getString(R.string.BACKGROUND_NUMBER), 0);
    handsNumber = preferences.getInt(getString(R.string.HANDS_NUMBER), 0);
    markersNumber = preferences.getInt(getString(R.string.MARKERS_NUMBER), 0);
    Bitmap circleMask = BitmapFactory.decodeResource(getResources(), R.drawable.mask_round);
    // Looked up by name, so background index 0 loads watch_bg_1. A name with no matching drawable
    // gives identifier 0.
    Bitmap mask = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("watch_bg_" + (backgroundNumber + 1), "drawable", getPackageName()));
    Bitmap circle = Bitmap.createBitmap(circleMask.getWidth(), circleMask.getHeight(), Bitmap.Config.ARGB_8888);
    // Cut the background to the round mask for the circle preview.
    Canvas canvas = new Canvas(circle);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // DST_IN keeps the background drawn next only where the round mask is opaque. That is why the
    // background goes down before the mask.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    canvas.drawBitmap(mask, 0, 0, null);
    canvas.drawBitmap(circleMask, 0, 0, paint);
    paint.setXfermode(null);
    circleBackground.setImageBitmap(circle);
    squareBackground.setImageBitmap(mask);
    circleHands.setImageResource(getResources().getIdentifier("hands_" + (handsNumber + 1) + "_custom", "drawable", getPackageName()));
    squareHands.setImageResource(getResources().getIdentifier("hands_" + (handsNumber + 1) + "_custom", "drawable", getPackageName()));
    // Markers come from the earlier screen's saved pick: ticks_c and ticks_s with index + 1.
    circleMarkers.setImageResource(getResources().getIdentifier("ticks_c" + (markersNumber + 1), "drawable", getPackageName()));
    squareMarkers.setImageResource(getResources().getIdentifier("ticks_s" + (markersNumber + 1), "drawable", getPackageName()));
    widgetsRecycler = findViewById(R.id.widgets_recycler);
    adapter = new WidgetsAdapter(this, this);
    widgetsRecycler.setAdapter(adapter);
    layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
    // With two spans, items the lookup gives span 2 fill a row alone, and every other item sits
    // two per row.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Items of view type 0 take the whole row.
        if(adapter.getItemViewType(position) != 0)
          return 1;
        return 2;
      }
    });
    widgetsRecycler.setLayoutManager(layoutManager);
    widgetsRecycler.setHasFixedSize(true);
    widgetsRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
    // Must follow the adapter's creation, since updateWidgets sets the adapter's selected
    // position.
    updateWidgets(widgetsNumber);
  }

  /**
   * This method updates widgets.
   * @param number new widgets number.
   */
  private void updateWidgets(int number) {
    // The same widgets drawable serves both preview shapes; number 3 loads widgets_4_custom.
    circleWidgets.setImageResource(getResources().getIdentifier("widgets_" + (number + 1) + "_custom", "drawable", getPackageName()));
    squareWidgets.setImageResource(getResources().getIdentifier("widgets_" + (number + 1) + "_custom", "drawable", getPackageName()));
    adapter.setSelectedPosition(number);
  }

  /**
   * This method send saved selections to DataLayer.
   */
  private void syncToWatch() {
    // Sends the in-memory indexes, not the preferences, so it reflects the fields as they are when
    // Sync is pressed.
    DataClient mDataClient = Wearable.getDataClient(this);
    // Every sync writes to this one fixed path, so each put replaces the data item from the
    // previous sync.
    PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/analog_watch_face_config");
    // Values are sent one-based, matching the drawable numbering; a background index of 0 goes out
    // as 1.
    putDataMapRequest.getDataMap().putInt(getString(R.string.BG_CHANGE_KEY), (backgroundNumber + 1));
    putDataMapRequest.getDataMap().putInt(getString(R.string.MARKERS_CHANGE_KEY), (markersNumber + 1));
    putDataMapRequest.getDataMap().putInt(getString(R.string.HANDS_CHANGE_KEY), (handsNumber + 1));
    putDataMapRequest.getDataMap().putInt(getString(R.string.GADGETS_CHANGE_KEY), (widgetsNumber + 1));
    // putDataItem is asynchronous. The toast appears only after the item is stored, while onClick
    // has already moved on.
    mDataClient.putDataItem(putDataMapRequest.asPutDataRequest()).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.wearable.DataItem>() {
      @Override
      public void onSuccess(com.google.android.gms.wearable.DataItem dataItem) {
        Toast.makeText(getApplicationContext(), "Sync was successful.", Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  public void onRewardClosed(boolean complete) {
    // A reward only counts when the ad was watched to the end. The dialog being dismissed was
    // created in onLockedStyleClicked.
    if(complete) {
      // The adapter is told before the dialog closes, while rewardDialog still holds the dialog
      // from the last locked tap.
      adapter.onRewardEarned();
      rewardDialog.dismiss();
    }
  }

  @Override
  public void onActionClosed(int value) {
    // Handles the action id returned after an interstitial closes, mirroring the fallbacks in
    // onClick for Back and Sync.
    if(value == getResources().getInteger(R.integer.Back)) {
      finish();
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    } else if(value == getResources().getInteger(R.integer.Sync)) {
      Intent intent = new Intent(this, MainActivity.class);
      // CLEAR_TOP finishes the activities above an existing MainActivity in the task, such as the
      // customize screens, instead of stacking a new copy on them.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
  }

  @Override
  public void onLockedStyleClicked() {
    rewardDialog = new RewardDialog(this, new WatchVideoListener() {
      @Override
      public void onWatchVideoClicked() {
        if(AdManager.getInstance() != null)
          AdManager.getInstance().showRewardedAd(CustomizeWidgetsActivity.this, CustomizeWidgetsActivity.this);
      }
    });
    rewardDialog.show();
  }

  @Override
  public void onNativeAdLoaded(UnifiedNativeAd NativeAd) {
    adapter.setNativeAd(NativeAd);
  }

  @Override
  public void onStyleSelected(int widgetsNumber) {
    // Only the field changes here. Preferences are written on Sync, so Back drops the pick.
    this.widgetsNumber = widgetsNumber;
    updateWidgets(widgetsNumber);
  }

  @Override
  public void onBannerLoaded(boolean loaded) {
    // Re-adding after removeAllViews ensures the AdView never has two parents if this fires more
    // than once.
    if(loaded && adView != null && bannerHolder != null) {
      bannerHolder.removeAllViews();
      bannerHolder.addView(adView);
      bannerHolder.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.sync_btn:
        // Saved before syncing, so the stored widgets index matches what was sent even if the put
        // later fails.
        editor.putInt(getString(R.string.WIDGETS_NUMBER), widgetsNumber);
        editor.commit();
        syncToWatch();
        // Data is already sent by this point. The interstitial only delays the return to
        // MainActivity, which then happens in onActionClosed.
        if(!AdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Sync), this)) {
          Intent intent = new Intent(this, MainActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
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
    setContentView(R.layout.activity_customize_widgets);
    initViews();
    // Ad loading is skipped when AdManager has no instance; the rewarded ad is requested only if
    // one is not already loaded.
    if(AdManager.getInstance() != null) {
      AdManager.getInstance().loadNativeAd(this);
      if(!AdManager.getInstance().isRewardedAdLoaded())
        AdManager.getInstance().loadRewardedAd();
    }
    // Created after initViews, so bannerHolder is already set whenever onBannerLoaded fires.
    adView = AdManager.getInstance().createBannerAd(this, this);
  }

  @Override
  public void onDestroy() {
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
  }
}
