// Stand-in for the Mobile Ads SDK's reward item.
package com.google.android.gms.ads.rewarded;

public class RewardItem {

    private final int amount;

    public RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
