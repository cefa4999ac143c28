package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-ins of AdMob's full-screen ads (interstitial, rewarded, rewarded interstitial)
 * share. No ad is served: a load fills when the caller says so, and the user closes a shown ad
 * when the caller says so. Callbacks are posted to the main thread in the SDK's order: the load
 * result; on show, onAdShowedFullScreenContent; on close, onAdDismissedFullScreenContent. An ad
 * can be shown once; showing it again fails to show.
 */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Answers a load: the ad when loads fill, else no fill. */
    protected static <T extends FullScreenAd> void answerLoad(boolean fills, T ad, AdLoadCallback<T> loadCallback) {
        post(() -> {
            if (fills) {
                loadCallback.onAdLoaded(ad);
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    /** Shows the ad; false, with a failure to show, when it was shown before. */
    protected boolean showOnce() {
        if (shown) {
            post(() -> {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1,
                            "The ad has already been shown.", "com.google.android.gms.ads"));
                }
            });
            return false;
        }
        shown = true;
        // Only the showed event is posted, while the SDK also reports an impression for a shown
        // ad.
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        return true;
    }

    /** The user closes the shown ad of the given kind. */
    protected static void close(FullScreenAd ad, String kind) {
        if (ad == null) {
            throw new IllegalStateException("No " + kind + " is being shown");
        }
        post(() -> {
            if (ad.callback != null) {
                ad.callback.onAdDismissedFullScreenContent();
            }
        });
    }

    protected static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
