package com.evbetor.watch.faces.android.wear.i;

/**
 * Callback pair for an ad being closed, or failing with an integer error code.
 */
public interface AdCallback {
    void onAdClosed();
    void onAdFailed(int error);

}
