package com.evbetor.watch.faces.android.wear;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.a_2;

public final class InstallStateListener implements a_2 {
    public final MainActivity activity;

    public InstallStateListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards updates to dispatchInstallState. An argument that is not an InstallState throws
     * ClassCastException.
     */
    @Override
    public final void a(Object obj) {
        this.activity.dispatchInstallState((InstallState) obj);
    }
}
