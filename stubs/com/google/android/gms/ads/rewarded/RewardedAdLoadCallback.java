// Stand-in for the Mobile Ads SDK's rewarded ad load callback; both events are no-ops by default.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdFailedToLoad(int errorCode) {
    }

    public void onRewardedAdLoaded() {
    }
}
