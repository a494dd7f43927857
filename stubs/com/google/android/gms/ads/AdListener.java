// Stand-in for the Mobile Ads SDK's ad event listener; every event is a no-op by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Closed. */
    public void B() {
    }

    /** Failed to load. */
    public void D(int errorCode) {
    }

    /** Impression. */
    public void F() {
    }

    /** Left the app. */
    public void K() {
    }

    /** Loaded. */
    public void L() {
    }

    /** Opened. */
    public void N() {
    }

    /** Clicked. */
    public void u() {
    }
}
