package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for the AdMob callback that hears whether a rewarded ad load filled. */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
