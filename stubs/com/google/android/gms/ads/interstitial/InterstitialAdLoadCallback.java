package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for the AdMob callback that hears whether an interstitial load filled. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
