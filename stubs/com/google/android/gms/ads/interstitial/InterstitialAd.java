package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdMob interstitial ad. No ad is served: whether a load fills and when the
 * user closes the shown ad are set by the caller. Callbacks are posted to the main thread in the
 * SDK's order: the load result; on show, onAdShowedFullScreenContent; on close,
 * onAdDismissedFullScreenContent. An ad can be shown once; showing it again fails to show.
 */
public final class InterstitialAd {

    /** Set by the caller: whether load requests fill (default false: no fill). */
    public static boolean fill;

    /** Read by the caller: the ad unit id of every load request, in order. */
    public static final List<String> requestedUnitIds = new ArrayList<>();

    private static InterstitialAd shownAd;

    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        requestedUnitIds.add(adUnitId);
        boolean fills = fill;
        post(() -> {
            if (fills) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(
                        new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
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
    }

    /** Set by the caller: the user closes the interstitial being shown. */
    public static void userClosesAd() {
        InterstitialAd ad = shownAd;
        if (ad == null) {
            throw new IllegalStateException("No interstitial ad is being shown");
        }
        shownAd = null;
        post(() -> {
            if (ad.callback != null) {
                ad.callback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** Called by the caller between tests: no fill, no requests seen, no ad shown. */
    public static void reset() {
        fill = false;
        requestedUnitIds.clear();
        shownAd = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
