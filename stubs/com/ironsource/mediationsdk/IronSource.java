package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the IronSource mediation SDK. No ad is served: whether interstitial and rewarded
 * video loads fill, whether the user earns the reward, the reward itself and when the user closes
 * the shown ad are set by the caller; the init, load and lifecycle calls are kept for a test to
 * read. Callbacks are posted to the main thread in the SDK's order: the load result; on show,
 * opened then show succeeded (interstitial), or opened, started and, when the reward is earned,
 * ended then rewarded (rewarded video); on close, closed.
 */
public final class IronSource {

    /** The ad units an app initializes. */
    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    /** Set by the caller: whether interstitial loads fill (default false: no fill). */
    public static boolean interstitialFill;

    /** Set by the caller: whether rewarded video loads fill (default false: no fill). */
    public static boolean rewardedVideoFill;

    /** Set by the caller: whether the user watches a shown rewarded video to the end. */
    public static boolean userEarnsReward;

    /** Set by the caller: the reward name of the rewarded video placement. */
    public static String rewardName = "";

    /** Set by the caller: the reward amount of the rewarded video placement. */
    public static int rewardAmount;

    /** Read by the caller: the app key of every init call, in order. */
    public static final List<String> initAppKeys = new ArrayList<>();

    /** Read by the caller: the ad units passed to init, in call order. */
    public static final List<AD_UNIT> initAdUnits = new ArrayList<>();

    /** Read by the caller: how many interstitial loads were requested. */
    public static int interstitialLoadCount;

    /** Read by the caller: how many rewarded video loads were requested. */
    public static int rewardedVideoLoadCount;

    /** Read by the caller: how many times onResume was called. */
    public static int onResumeCount;

    /** Read by the caller: how many times onPause was called. */
    public static int onPauseCount;

    private static InterstitialListener interstitialListener;
    private static RewardedVideoManualListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;
    private static AD_UNIT shownAdUnit;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        // Only records the call: no ad network is set up here, unlike the SDK, whose init prepares
        // the given ad units for loading.
        initAppKeys.add(appKey);
        initAdUnits.addAll(Arrays.asList(adUnits));
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        interstitialLoadCount++;
        boolean fills = interstitialFill;
        post(() -> {
            if (fills) {
                interstitialReady = true;
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdReady();
                }
            } else if (interstitialListener != null) {
                interstitialListener.onInterstitialAdLoadFailed(noAds());
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (!interstitialReady) {
            post(() -> {
                if (listener != null) {
                    listener.onInterstitialAdShowFailed(noAds());
                }
            });
            return;
        }
        interstitialReady = false;
        shownAdUnit = AD_UNIT.INTERSTITIAL;
        // Nothing here ever calls onInterstitialAdClicked, since no ad is shown to tap; the SDK
        // calls it when the user taps the ad.
        post(() -> {
            if (listener != null) {
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
            }
        });
    }

    public static void setManualLoadRewardedVideo(RewardedVideoManualListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadRewardedVideo() {
        rewardedVideoLoadCount++;
        boolean fills = rewardedVideoFill;
        post(() -> {
            if (fills) {
                rewardedVideoAvailable = true;
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdReady();
                }
            } else if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdLoadFailed(noAds());
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        RewardedVideoManualListener listener = rewardedVideoListener;
        if (!rewardedVideoAvailable) {
            post(() -> {
                if (listener != null) {
                    listener.onRewardedVideoAdShowFailed(noAds());
                }
            });
            return;
        }
        rewardedVideoAvailable = false;
        shownAdUnit = AD_UNIT.REWARDED_VIDEO;
        boolean earned = userEarnsReward;
        Placement placement = new Placement(rewardName, rewardAmount);
        // onRewardedVideoAdClicked is never called here either, whereas the SDK calls it when the
        // user taps the video.
        post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
            }
        });
        if (earned) {
            post(() -> {
                if (listener != null) {
                    listener.onRewardedVideoAdEnded();
                    listener.onRewardedVideoAdRewarded(placement);
                }
            });
        }
    }

    /** Set by the caller: the user closes the interstitial or rewarded video being shown. */
    public static void userClosesAd() {
        AD_UNIT shown = shownAdUnit;
        if (shown == null) {
            throw new IllegalStateException("No IronSource ad is being shown");
        }
        shownAdUnit = null;
        InterstitialListener interstitial = interstitialListener;
        RewardedVideoManualListener rewardedVideo = rewardedVideoListener;
        post(() -> {
            if (shown == AD_UNIT.INTERSTITIAL && interstitial != null) {
                interstitial.onInterstitialAdClosed();
            } else if (shown == AD_UNIT.REWARDED_VIDEO && rewardedVideo != null) {
                rewardedVideo.onRewardedVideoAdClosed();
            }
        });
    }

    public static void onResume(Activity activity) {
        // Only counts the call; the SDK forwards the activity's resume and pause to its ad
        // networks.
        onResumeCount++;
    }

    public static void onPause(Activity activity) {
        onPauseCount++;
    }

    /** Called by the caller between tests: nothing set, nothing seen, nothing loaded or shown. */
    public static void reset() {
        interstitialFill = false;
        rewardedVideoFill = false;
        userEarnsReward = false;
        rewardName = "";
        rewardAmount = 0;
        initAppKeys.clear();
        initAdUnits.clear();
        interstitialLoadCount = 0;
        rewardedVideoLoadCount = 0;
        onResumeCount = 0;
        onPauseCount = 0;
        interstitialListener = null;
        rewardedVideoListener = null;
        interstitialReady = false;
        rewardedVideoAvailable = false;
        shownAdUnit = null;
    }

    private static IronSourceError noAds() {
        return new IronSourceError(509, "No ads to show");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
