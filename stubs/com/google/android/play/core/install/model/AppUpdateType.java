package com.google.android.play.core.install.model;

/** Stand-in for Play Core's AppUpdateType: the kind of in-app update. */
public final class AppUpdateType {
    /**
     * Play Core also defines FLEXIBLE, as 0, which this stub lacks.
     */
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
