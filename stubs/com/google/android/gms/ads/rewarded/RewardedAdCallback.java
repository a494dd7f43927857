// Stand-in for the Mobile Ads SDK's rewarded ad show callback; both events are no-ops by default.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    /** Closed. */
    public void a() {
    }

    /** Reward earned. */
    public void e(RewardItem reward) {
    }
}
