// Stand-in for the Mobile Ads SDK's native ad loader: each load hands over a new native ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        Builder b = builder;
        // Unlike the SDK, no request goes out: this stub posts fill for any non-empty ad unit id,
        // else failure with code 3.
        MobileAds.answer(b.adUnitId, () -> b.loaded.onUnifiedNativeAdLoaded(new UnifiedNativeAd(b.adUnitId)),
                () -> b.listener.onAdFailedToLoad(3));
    }

    public static class Builder {

        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loaded = ad -> {
        };
        private AdListener listener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loaded) {
            this.loaded = loaded;
            return this;
        }

        /**
         * Ignored here; the SDK applies these options to the native ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
