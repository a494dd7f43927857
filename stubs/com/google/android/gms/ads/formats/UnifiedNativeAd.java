// Stand-in for the Mobile Ads SDK's native ad: text assets that name its ad unit id, one plain
// image and no video.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public class UnifiedNativeAd {

    private final String adUnitId;
    private final VideoController videoController = new VideoController();

    public UnifiedNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Headline. */
    public String e() {
        return "Test ad " + adUnitId;
    }

    /** Body. */
    public String c() {
        return "Test ad body for " + adUnitId;
    }

    /** Call to action. */
    public String d() {
        return "Open " + adUnitId;
    }

    /** Images: one plain grey one. */
    public List<NativeAd.Image> g() {
        return List.of(new NativeAd.Image() {
            @Override
            public Drawable a() {
                return new ColorDrawable(Color.LTGRAY);
            }
        });
    }

    public VideoController k() {
        return videoController;
    }

    /** Destroy. */
    public void a() {
    }

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
