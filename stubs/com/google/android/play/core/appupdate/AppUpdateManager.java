// Stand-in for Play Core's AppUpdateManager: reports no update, so listeners hear only from tests.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateManager {
    private final List<InstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    AppUpdateManager() {
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** For tests: hands the state to every registered listener. */
    public void dispatch(InstallState state) {
        for (InstallStateUpdatedListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }
}
