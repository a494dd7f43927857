// Stand-in for the Mobile Ads SDK's full-screen ad callback; every event is a no-op by default.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /** Dismissed. */
    public void a() {
    }

    /** Failed to show. */
    public void b(AdError error) {
    }

    /** Shown. */
    public void d() {
    }
}
