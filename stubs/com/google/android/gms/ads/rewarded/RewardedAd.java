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

    public void b(AdRequest request, RewardedAdLoadCallback loadCallback) {
        MobileAds.answer(adUnitId, () -> {
            loaded = true;
            loadCallback.e();
        }, () -> loadCallback.c(3));
    }

    /** Whether loaded. */
    public boolean a() {
        return loaded;
    }

    public void c(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.post(() -> {
            callback.e(new RewardItem(1));
            callback.a();
        });
    }
}
