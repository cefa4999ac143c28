package com.google.android.gms.ads;

/** Stand-in for the AdMob callback that hears whether an ad load filled. */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
