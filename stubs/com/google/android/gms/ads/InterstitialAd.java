// Stand-in for the Mobile Ads SDK's interstitial ad: showing it opens and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void f(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void d(AdListener listener) {
        this.listener = listener;
    }

    public void c(AdRequest request) {
        MobileAds.answer(adUnitId, () -> {
            loaded = true;
            listener.L();
        }, () -> listener.D(3));
    }

    public boolean b() {
        return loaded;
    }

    public void i() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.post(() -> {
            listener.N();
            listener.B();
        });
    }
}
