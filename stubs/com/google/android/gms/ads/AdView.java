// Stand-in for the Mobile Ads SDK's banner view: an empty FrameLayout that reports each load to
// its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener listener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(adUnitId, () -> listener.onAdLoaded(), () -> listener.onAdFailedToLoad(3));
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
