// Stand-in for the Mobile Ads SDK's rewarded ad: showing it earns a reward of 1 and closes at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The request is ignored here, unlike the Mobile Ads SDK, which fetches an ad with it.
     */
    public void loadAd(AdRequest request, RewardedAdLoadCallback loadCallback) {
        MobileAds.answer(adUnitId, () -> {
            loaded = true;
            loadCallback.onRewardedAdLoaded();
        }, () -> loadCallback.onRewardedAdFailedToLoad(3));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.post(() -> {
            callback.onUserEarnedReward(new RewardItem(1));
            callback.onRewardedAdClosed();
        });
    }
}
