package com.google.android.play.core.appupdate;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play Core's AppUpdateManager (the Play Store's in-app updates). The store has no
 * newer version of the app unless the caller published one.
 */
public final class AppUpdateManager {
    // set by the caller: true when the store holds a newer version of the app
    public static volatile boolean updateAvailable;

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        // This completes at once, without asking the Play Store as Play Core does.
        return Task.forResult(new AppUpdateInfo(updateAvailable));
    }
}
