package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads (AdMob) SDK entry point. Ads are not served: it only keeps
 * the request configuration the app set, so a test can read it.
 */
public final class MobileAds {

    /** Read by the caller: the configuration last passed to setRequestConfiguration, or null. */
    public static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    /**
     * Only stores the configuration, while the SDK applies it to later ad requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
