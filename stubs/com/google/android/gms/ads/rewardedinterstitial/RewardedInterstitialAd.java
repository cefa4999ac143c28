package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdMob rewarded interstitial ad: whether a load fills, whether the user earns
 * the reward, the reward itself and when the user closes the shown ad are set by the caller (see
 * FullScreenAd). On show, the earned reward follows onAdShowedFullScreenContent.
 */
public final class RewardedInterstitialAd extends FullScreenAd {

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

    private RewardedInterstitialAd() {
    }

    /**
     * The context and request are ignored; fill alone decides the answer, and each load makes a
     * new ad.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedInterstitialAdLoadCallback loadCallback) {
        requestedUnitIds.add(adUnitId);
        answerLoad(fill, new RewardedInterstitialAd(), loadCallback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (showOnce()) {
            shownAd = this;
            // The reward is posted right at show, after the showed event and before any close,
            // while the SDK grants it once the user has watched enough.
            if (userEarnsReward) {
                RewardItem reward = new RewardItem(rewardAmount, rewardType);
                post(() -> listener.onUserEarnedReward(reward));
            }
        }
    }

    /** Set by the caller: the user closes the rewarded interstitial ad being shown. */
    public static void userClosesAd() {
        close(shownAd, "rewarded interstitial ad");
        shownAd = null;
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
}
