package com.evbetor.watch.faces.android.wear.i;

/**
 * A style list's taps: a locked style with a rewarded ad ready, or a style picked by its index.
 */
public interface AdCallback {
    void onLockedStyleClicked();
    void onStyleSelected(int style);

}
