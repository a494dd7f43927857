// Stand-in for the Mobile Ads SDK's video options; it carries nothing.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
