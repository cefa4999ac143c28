package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Stand-in for Play Core's AppUpdateInfo: whether the store has an update. Both update types are
 * allowed when there is one, and none when there is not.
 */
public final class AppUpdateInfo {
    private final boolean available;

    AppUpdateInfo(boolean available) {
        this.available = available;
    }

    public int updateAvailability() {
        return available ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    /**
     * The type is ignored here, while Play Core answers for each update type on its own.
     */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return available;
    }
}
