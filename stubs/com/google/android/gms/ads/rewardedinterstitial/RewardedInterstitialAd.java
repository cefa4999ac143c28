package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdMob rewarded interstitial ad. No ad is served: whether a load fills,
 * whether the user earns the reward, the reward itself and when the user closes the shown ad are
 * set by the caller. Callbacks are posted to the main thread in the SDK's order: the load
 * result; on show, onAdShowedFullScreenContent, then the earned reward if the user earns it; on
 * close, onAdDismissedFullScreenContent. An ad can be shown once; showing it again fails to show.
 */
public final class RewardedInterstitialAd {

    /** Set by the caller: whether load requests fill (default false: no fill). */
    public static boolean fill;

    /** Set by the caller: whether the user watches a shown ad long enough to earn the reward. */
    public static boolean userEarnsReward;

    /** Set by the caller: the amount of the reward the ad unit grants. */
    public static int rewardAmount;

    /** Set by the caller: the type of the reward the ad unit grants. */
    public static String rewardType = "";

    /** Read by the caller: the ad unit id of every load request, in order. */
    public static final List<String> requestedUnitIds = new ArrayList<>();

    private static RewardedInterstitialAd shownAd;

    private FullScreenContentCallback callback;
    private boolean shown;

    private RewardedInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedInterstitialAdLoadCallback loadCallback) {
        requestedUnitIds.add(adUnitId);
        boolean fills = fill;
        post(() -> {
            if (fills) {
                loadCallback.onAdLoaded(new RewardedInterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(
                        new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (shown) {
            post(() -> {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1,
                            "The ad has already been shown.", "com.google.android.gms.ads"));
                }
            });
            return;
        }
        shown = true;
        shownAd = this;
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        if (userEarnsReward) {
            RewardItem reward = new RewardItem(rewardAmount, rewardType);
            post(() -> listener.onUserEarnedReward(reward));
        }
    }

    /** Set by the caller: the user closes the rewarded interstitial ad being shown. */
    public static void userClosesAd() {
        RewardedInterstitialAd ad = shownAd;
        if (ad == null) {
            throw new IllegalStateException("No rewarded interstitial ad is being shown");
        }
        shownAd = null;
        post(() -> {
            if (ad.callback != null) {
                ad.callback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** Called by the caller between tests: no fill, no reward, no requests seen, no ad shown. */
    public static void reset() {
        fill = false;
        userEarnsReward = false;
        rewardAmount = 0;
        rewardType = "";
        requestedUnitIds.clear();
        shownAd = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
