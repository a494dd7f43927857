// Stand-in for Play Core's AppUpdateManager: reports no update, so listeners hear only from tests.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.a_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateManager {
    private final List<a_2> listeners = new CopyOnWriteArrayList<>();

    AppUpdateManager() {
    }

    public void registerListener(a_2 listener) {
        listeners.add(listener);
    }

    public void unregisterListener(a_2 listener) {
        listeners.remove(listener);
    }

    /** For tests: hands the state to every registered listener. */
    public void dispatch(InstallState state) {
        for (a_2 listener : listeners) {
            listener.a(state);
        }
    }
}
