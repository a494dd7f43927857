/*
 * Receives the tap on the reward dialog's watch-video button.
 */
package com.evbetor.watch.faces.android.wear.i;

public interface WatchVideoListener {
    void onWatchVideoClicked();
}
