package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's consent information. The device is outside the EEA unless the
 * caller places it there or the EEA debug geography is set; the stored consent status, which a
 * consent update reports, is set by the caller (and by the user's choice on a consent form). The
 * update result is posted to the main thread.
 */
public final class ConsentInformation {

    /** Set by the caller: whether the device is in the EEA (default false). */
    public static boolean inEea;

    /** Set by the caller: the consent status stored for the user (default UNKNOWN). */
    public static ConsentStatus storedStatus = ConsentStatus.UNKNOWN;

    /** Set by the caller: when not null, a consent update fails with this description. */
    public static String updateError;

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    private static DebugGeography debugGeography;

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea || debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    /**
     * Ignored: the debug geography here applies on any device, while the SDK applies it only to
     * test devices.
     */
    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography geography) {
        debugGeography = geography;
    }

    /**
     * The publisher ids are ignored and no server is asked; the status reported is storedStatus as
     * read at the call.
     */
    public void requestConsentInfoUpdate(String[] publisherIds,
            ConsentInfoUpdateListener listener) {
        String error = updateError;
        ConsentStatus status = storedStatus;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onFailedToUpdateConsentInfo(error);
            } else {
                listener.onConsentInfoUpdated(status);
            }
        });
    }

    /** Called by the caller between tests: outside the EEA, status UNKNOWN. */
    public static void reset() {
        inEea = false;
        storedStatus = ConsentStatus.UNKNOWN;
        updateError = null;
        debugGeography = null;
    }
}
