// Stand-in for the Mobile Ads SDK's entry point. There is no network: every load is answered on
// the main thread, like a test-ads account. A load with a non-empty ad unit id fills; one without
// an id gets no fill.
// Test switch: MobileAds.setNoFill(true) makes every later load fail with error code 3 (no fill)
// instead; setNoFill(false), the default, restores fill. The switch is static, so a test that
// sets it should set it back.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static boolean noFill;

    public static void setNoFill(boolean value) {
        noFill = value;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Stand-in plumbing: runs r later on the main thread. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Stand-in plumbing: answers a load for adUnitId with filled, or with failed on no fill. */
    public static void answer(String adUnitId, Runnable filled, Runnable failed) {
        boolean fill = !noFill && adUnitId != null && !adUnitId.isEmpty();
        post(fill ? filled : failed);
    }
}
