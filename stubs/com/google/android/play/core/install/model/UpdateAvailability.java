package com.google.android.play.core.install.model;

/** Stand-in for Play Core's UpdateAvailability: whether the store has an update. */
public final class UpdateAvailability {
    /**
     * Play Core also has UNKNOWN (0) and DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS (3), which this
     * stub never defines or returns.
     */
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private UpdateAvailability() {
    }
}
