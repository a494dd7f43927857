// Stand-in for the Mobile Ads SDK's rewarded ad show callback; both events are no-ops by default.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public void onRewardedAdClosed() {
    }

    public void onUserEarnedReward(RewardItem reward) {
    }
}
