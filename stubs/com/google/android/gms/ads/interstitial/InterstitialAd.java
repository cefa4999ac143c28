package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdMob interstitial ad: whether a load fills and when the user closes the shown
 * ad are set by the caller (see FullScreenAd).
 */
public final class InterstitialAd extends FullScreenAd {

    /** Set by the caller: whether load requests fill (default false: no fill). */
    public static boolean fill;

    /** Read by the caller: the ad unit id of every load request, in order. */
    public static final List<String> requestedUnitIds = new ArrayList<>();

    private static InterstitialAd shownAd;

    private InterstitialAd() {
    }

    /**
     * The context and request are ignored; fill alone decides the answer, and each load makes a
     * new ad.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        requestedUnitIds.add(adUnitId);
        answerLoad(fill, new InterstitialAd(), loadCallback);
    }

    public void show(Activity activity) {
        if (showOnce()) {
            shownAd = this;
        }
    }

    /** Set by the caller: the user closes the interstitial being shown. */
    public static void userClosesAd() {
        close(shownAd, "interstitial ad");
        shownAd = null;
    }

    /** Called by the caller between tests: no fill, no requests seen, no ad shown. */
    public static void reset() {
        fill = false;
        requestedUnitIds.clear();
        shownAd = null;
    }
}
