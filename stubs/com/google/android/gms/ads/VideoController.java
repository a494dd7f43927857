// Stand-in for the Mobile Ads SDK's video controller: the stand-in ads have no video.
package com.google.android.gms.ads;

public class VideoController {

    /** Whether the ad has video content. */
    public boolean a() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        /** Video ended. */
        public void a() {
        }
    }
}
