// Stand-in for Play Core's AppUpdateManagerFactory: one AppUpdateManager per process.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    private static final AppUpdateManager MANAGER = new AppUpdateManager();

    public static AppUpdateManager create(Context context) {
        return MANAGER;
    }
}
