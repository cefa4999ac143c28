package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob full-screen ad callback: hears when a shown ad opens, fails to open
 * or is closed by the user.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
