// Stand-in for the Mobile Ads SDK's app-open ad: shown once, it opens and closes at once.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;


    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private boolean shown;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
            AppOpenAdLoadCallback loadCallback) {
        MobileAds.answer(adUnitId, () -> loadCallback.onAppOpenAdLoaded(new AppOpenAd()),
                () -> loadCallback.onAppOpenAdFailedToLoad(new LoadAdError(3, "No fill.")));
    }

    /** Shows; the callbacks are posted, so a callback set right after this call is told. */
    public void show(Activity activity) {
        if (shown) {
            MobileAds.post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.")));
            return;
        }
        shown = true;
        // Unlike the SDK, where dismissal waits for the user, this stub posts showed and dismissed
        // together and ignores the activity.
        MobileAds.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }

        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }
    }
}
