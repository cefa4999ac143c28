package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Google Play services' GoogleApiAvailability: the device's Play services state is
 * set by the caller. There is no repair screen, so making Play services available succeeds only
 * when they already are and otherwise fails with the state's code.
 */
public final class GoogleApiAvailability {
    // set by the caller: the ConnectionResult code Play services report on this device
    public static volatile int availability = ConnectionResult.SUCCESS;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        int code = availability;
        if (code == ConnectionResult.SUCCESS) {
            source.setResult(null);
        } else {
            source.setException(new ApiException(new Status(code)));
        }
        return source.getTask();
    }
}
