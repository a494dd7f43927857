/*
 * Lists predefined watch face styles through FacesAdapter and sends the chosen one to the
 * connected watch. The adapter, given this activity as its callback, reports selections and
 * locked-style clicks; selectedIndex holds the pick, and the sync button writes it to
 * SharedPreferences and to a Wearable data item. A locked style opens a RewardDialog whose button
 * shows a rewarded ad, and onRewardClosed unlocks through the adapter. The back and sync buttons
 * each try an interstitial first: when one shows, onActionClosed finishes the navigation;
 * otherwise the button does it at once.
 */
package com.evbetor.watch.faces.android.wear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.tpas.neon.blue.watch.face.R;
import com.evbetor.watch.faces.android.wear.adapters.FacesAdapter;
import com.evbetor.watch.faces.android.wear.j.AdManager;
import com.evbetor.watch.faces.android.wear.h.RewardDialog;
import com.evbetor.watch.faces.android.wear.i.AdCallback;
import com.evbetor.watch.faces.android.wear.i.WatchVideoListener;

public class PredefinedActivity extends Activity implements View.OnClickListener, AdCallback, AdManager.BannerListener, AdManager.ActionListener, AdManager.NativeAdListener, AdManager.RewardListener {

    FacesAdapter facesAdapter;

    RecyclerView facesRecycler;

    ImageView backButton, syncButton;

    /**
     * Zero-based adapter position; it is stored as is in preferences but sent to the watch as
     * selectedIndex + 1.
     */
    int selectedIndex;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    RelativeLayout bannerHolder;
    private AdView bannerAd;

    private RewardDialog rewardDialog;


    private void initViews() {
        // A private preferences file named after the package; the single editor is reused by every
        // sync press.
        preferences = getSharedPreferences(String.valueOf(getPackageName()), Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Selection starts at index 0 until onStyleSelected records a position from the adapter.
        selectedIndex = 0;
        bannerHolder = findViewById(R.id.BannerHolder);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        syncButton = findViewById(R.id.sync_btn);
        syncButton.setOnClickListener(this);
        facesRecycler = findViewById(R.id.predefined_faces_recycler);

        facesAdapter = new FacesAdapter(this, this);
        facesRecycler.setAdapter(facesAdapter);
        facesRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        facesRecycler.setHasFixedSize(true);
        facesRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.sync_btn:
                // All four keys get the same zero-based index; for example, position 2 stores 2 in
                // each.
                preferencesEditor.putInt(getString(R.string.BACKGROUND_NUMBER), selectedIndex);
                preferencesEditor.putInt(getString(R.string.HANDS_NUMBER), selectedIndex);
                preferencesEditor.putInt(getString(R.string.MARKERS_NUMBER), selectedIndex);
                preferencesEditor.putInt(getString(R.string.WIDGETS_NUMBER), selectedIndex);

                // commit writes synchronously, so the preferences are saved before the data item
                // is sent.
                preferencesEditor.commit();

                syncWatchFace();

                // false means no interstitial was shown, so the return to MainActivity happens
                // here. On true, onActionClosed with the Sync code does the same once the ad
                // closes.
                if (!AdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Sync), this)) {
                    Intent i = new Intent(PredefinedActivity.this, MainActivity.class);
                    // If MainActivity is already in the task, CLEAR_TOP closes every activity
                    // above it, this one included.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

                break;

            case R.id.back_btn:
                // Same pattern as sync: finish here only when no ad is shown; otherwise
                // onActionClosed finishes with the Back code.
                if (!AdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined);
        initViews();
        if (AdManager.getInstance() != null) {
            AdManager.getInstance().loadNativeAd(this);
            // A rewarded ad is requested only when none is loaded yet, so an ad loaded earlier is
            // kept.
            if (!AdManager.getInstance().isRewardedAdLoaded()) {
                AdManager.getInstance().loadRewardedAd();
            }
        }


        bannerAd = AdManager.getInstance().createBannerAd(this, this);
    }

    /**
     * Puts one data item at /analog_watch_face_config with four keys, each selectedIndex + 1. For
     * example, position 0 sends 1 for background, markers, hands and gadgets. Either outcome is
     * reported in a toast.
     */
    private void syncWatchFace() {

        DataClient dataClient = Wearable.getDataClient(this);

        PutDataMapRequest putDataMapRequest =
                PutDataMapRequest.create("/analog_watch_face_config");
        putDataMapRequest.getDataMap().putInt(getString(R.string.BG_CHANGE_KEY), selectedIndex + 1);
        putDataMapRequest.getDataMap().putInt(getString(R.string.MARKERS_CHANGE_KEY), selectedIndex + 1);
        putDataMapRequest.getDataMap().putInt(getString(R.string.HANDS_CHANGE_KEY), selectedIndex + 1);
        putDataMapRequest.getDataMap().putInt(getString(R.string.GADGETS_CHANGE_KEY), selectedIndex + 1);
        // putDataItem runs asynchronously; the toasts use the application context.
        Task<DataItem> syncTask = dataClient.putDataItem(
                putDataMapRequest.asPutDataRequest());
        syncTask.addOnSuccessListener(new OnSuccessListener<DataItem>() {
                    @Override
                    public void onSuccess(DataItem dataItem) {
                        Toast.makeText(getApplicationContext(), "Sync was successful.", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
        syncTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), "Sync failure " + e.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Without a reward the dialog stays open. With one, the adapter is told first and then the
     * dialog from the latest onLockedStyleClicked is dismissed.
     */
    @Override
    public void onRewardClosed(boolean rewardEarned) {
        if (rewardEarned) {
            facesAdapter.onRewardEarned();
            rewardDialog.dismiss();
        }
    }

    /**
     * Finishes the navigation that onClick deferred to the interstitial; other request codes are
     * ignored.
     */
    @Override
    public void onActionClosed(int requestCode) {
        if (requestCode == getResources().getInteger(R.integer.Back)) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (requestCode == getResources().getInteger(R.integer.Sync)) {
            Intent intent = new Intent(PredefinedActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Each click builds a new RewardDialog and keeps it in rewardDialog, so onRewardClosed
     * dismisses the one most recently shown.
     */
    @Override
    public void onLockedStyleClicked() {

        rewardDialog = new RewardDialog(this, new WatchVideoListener() {
            @Override
            public void onWatchVideoClicked() {
                if (AdManager.getInstance() != null) {
                    // The activity is passed both as the context for the ad and as the listener
                    // that receives onRewardClosed.
                    AdManager.getInstance().showRewardedAd(PredefinedActivity.this, PredefinedActivity.this);
                }
            }
        });
        rewardDialog.show();
    }

    @Override
    public void onNativeAdLoaded(UnifiedNativeAd ad) {
        // The adapter, not this activity, shows the native ad.
        facesAdapter.setNativeAd(ad);
    }

    @Override
    public void onStyleSelected(int position) {
        // The field keeps the position for the sync button, and the adapter is told so it can mark
        // the selection.
        selectedIndex = position;
        facesAdapter.setSelectedPosition(position);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, as in MainActivity.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * The banner's pause() runs before super.onPause, and resume() in onResume runs after super.onResume.
     */
    @Override
    public void onPause() {
        if (this.bannerAd != null) {
            this.bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.bannerAd != null) {
            this.bannerAd.resume();
        }
    }

    @Override
    public void onBannerLoaded(boolean isLoaded) {
        // Same guard as MainActivity: attach only a loaded banner, and clear the holder first so
        // the view is not added twice.
        if (isLoaded && bannerAd != null && bannerHolder != null) {
            bannerHolder.removeAllViews();
            bannerHolder.addView(this.bannerAd);
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }
}
