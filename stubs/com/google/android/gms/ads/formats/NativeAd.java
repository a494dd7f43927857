// Stand-in for the Mobile Ads SDK's native ad base, holding its image type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable a();
    }
}
