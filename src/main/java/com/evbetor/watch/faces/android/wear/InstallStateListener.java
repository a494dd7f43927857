/*
 * Bridges Play Core install-state updates into MainActivity, which creates one instance, registers
 * it in onCreate and unregisters that same object in onDestroy.
 */
package com.evbetor.watch.faces.android.wear;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InstallStateListener implements InstallStateUpdatedListener {
    /**
     * Held for the listener's whole life, so updates reach the activity that registered this
     * instance.
     */
    public final MainActivity activity;

    public InstallStateListener(MainActivity activity) {
        this.activity = activity;
    }

    /** Forwards updates to dispatchInstallState. */
    @Override
    public final void onStateUpdate(InstallState state) {
        this.activity.dispatchInstallState(state);
    }
}
