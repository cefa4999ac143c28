/*
 * Checks how AppActivity loads, shows and rewards interstitial and rewarded ads through AdMob and
 * IronSource stubs. The looper clock is moved on with `later` to test the 900-second interstitial
 * interval, reloads and retry back-off. `startIn` serves a country from the local server that
 * `GameTest` provides. Russia puts the game into the IronSource-only mode; other countries keep
 * AdMob. `reset` restores the stubs and AppActivity's static fields, including private ones by
 * reflection. Results are read from the recorded native callbacks, which carry over when a case
 * restarts the game.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ais.constants.Constants;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.ironsource.mediationsdk.IronSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdsTest extends GameTest {
    /**
     * The exact toast text the game sends when no ad is ready; it is compared as recorded.
     */
    private static final String NO_ADS = "ShowToast(Ads Not Available, Please Try After Sometime!)";

    @Before
    public void reset() throws Exception {
        InterstitialAd.reset();
        RewardedAd.reset();
        RewardedInterstitialAd.reset();
        IronSource.reset();
        // Store "2" is the default for every case; the store-7 case sets its own value.
        Constants.STORE = "2";
        AppActivity.isIronSourceFullAdInit = AppActivity.isIronSourceRewardInit = false;
        AppActivity.ADMOB_INTERSTITIAL_ID = AppActivity.ADMOB_REWARDVIDEO_ID = AppActivity.ADMOB_REWARDVIDEO_INTERSTITIAL_ID = null;
        // what a new process starts with
        for (String name : new String[]{"PrevAdsDisplayTime", "isRewardLoaded", "isInterstitialLoaded"}) {
            Field field = AppActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            // The field name decides the value: PrevAdsDisplayTime needs a boxed long, since a
            // boxed int would make Field.set throw IllegalArgumentException, and the loaded flags
            // get false.
            field.set(null, name.startsWith("Prev") ? (Object) 0L : false);
        }
    }

    /** Starts the game anew for a user in the country (once per country in a test). */
    private void startIn(String country) throws InterruptedException {
        // Clears the stored preferences, so start-up does not reuse a country saved by an earlier
        // start.
        RuntimeEnvironment.getApplication().getSharedPreferences("UCountry", 0).edit().clear().commit();
        // Each country gets its own path on the local server, which is why a country is started
        // only once per case.
        serve("/" + country, ("{\"country\":\"" + country + "\"}").getBytes());
        AppActivity.CountryURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + country;
        start();
        // The mode follows the country: only Russia turns on IronSource-only.
        assertEquals(country.equals("Russia"), AppActivity.isOnlyIronSource);
    }

    /** Lets seconds of main-thread time pass at once. The host's clock starts near 0, not at the date, so interstitials come 900 s after start. */
    private static void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void j3AdMobInterstitialLoadsShowsAndReportsItsClose() throws Exception {
        start();
        // Lets the interval since start pass, so the first interstitial may be shown.
        later(900);
        InterstitialAd.fill = true;
        AppActivity.loadInterstitialWhenNeeded();
        idle(100);
        AppActivity.showInterstitialAd();
        idle(100);
        InterstitialAd.userClosesAd();
        idle(100);
        assertNotNull(AppActivity.ADMOB_INTERSTITIAL_ID);
        // Exactly one request for the unit, so closing the ad did not reload it in this case.
        assertEquals(List.of(AppActivity.ADMOB_INTERSTITIAL_ID), InterstitialAd.requestedUnitIds);
        assertEquals(List.of("isIntertialAdReadyToDisplay(true)", "FullAdClosedCallback(true)"), calls("isIntertial", "FullAdClosed"));
    }

    @Test
    public void j4AdMobRewardedVideoLoadsShowsAndRewards() throws Exception {
        start();
        RewardedAd.fill = RewardedAd.userEarnsReward = true;
        RewardedAd.rewardAmount = 25;
        AppActivity.loadRewardedAdWhenNeeded();
        // Loading is flagged as soon as the request goes out, and it clears once the filled load
        // is delivered.
        assertTrue(AppActivity.isRewardVideoLoading());
        idle(100);
        assertFalse(AppActivity.isRewardVideoLoading());
        assertTrue(AppActivity.isRewardVideoAvailable());
        AppActivity.showVideoAd();
        idle(100);
        assertFalse(AppActivity.isRewardVideoAvailable());
        RewardedAd.userClosesAd();
        idle(100);
        assertEquals(List.of("getReward(25)"), calls("getReward"));
        // Two requests: the first load and the reload after the ad closed, which the last
        // assertion sees as available.
        assertEquals(List.of(AppActivity.ADMOB_REWARDVIDEO_ID, AppActivity.ADMOB_REWARDVIDEO_ID), RewardedAd.requestedUnitIds);
        assertTrue("the next one is loaded", AppActivity.isRewardVideoAvailable());
    }

    @Test
    public void j5AdMobRewardedInterstitialLoadsOnFirstAskThenShowsAndRewards() throws Exception {
        start();
        RewardedInterstitialAd.fill = RewardedInterstitialAd.userEarnsReward = true;
        RewardedInterstitialAd.rewardAmount = 7;
        // The first ask finds nothing loaded, so the user gets the toast and a load starts; the
        // second ask shows the ad.
        AppActivity.showRewardInterstitialAd();
        idle(100);
        assertTrue(AppActivity.isRewardInterstitialAvailable());
        AppActivity.showRewardInterstitialAd();
        idle(100);
        assertFalse(AppActivity.isRewardInterstitialAvailable());
        RewardedInterstitialAd.userClosesAd();
        idle(100);
        assertEquals(List.of(NO_ADS, "getReward(7)"), calls("ShowToast", "getReward"));
        assertNotNull(AppActivity.ADMOB_REWARDVIDEO_INTERSTITIAL_ID);
        assertEquals(List.of(AppActivity.ADMOB_REWARDVIDEO_INTERSTITIAL_ID, AppActivity.ADMOB_REWARDVIDEO_INTERSTITIAL_ID), RewardedInterstitialAd.requestedUnitIds);
        assertTrue("the next one is loaded", AppActivity.isRewardInterstitialAvailable());
    }

    @Test
    public void j6IronSourceInterstitialLoadsShowsAndReloadsAMinuteBeforeTheIntervalEnds() throws Exception {
        startIn("Russia");
        later(900);
        IronSource.interstitialFill = true;
        AppActivity.loadISInterstitialWhenNeeded();
        idle(100);
        AppActivity.showISInterstitialAd();
        idle(100);
        IronSource.userClosesAd();
        // 839 s after the close only one load has happened. The 840th second brings the second,
        // which is 60 s before the 900-second interval ends.
        later(839);
        assertEquals(1, IronSource.interstitialLoadCount);
        later(1);
        assertEquals(2, IronSource.interstitialLoadCount);
        assertEquals(List.of("IS_APP_KEY"), IronSource.initAppKeys);
        assertEquals(List.of(IronSource.AD_UNIT.INTERSTITIAL), IronSource.initAdUnits);
        assertEquals(List.of("isIntertialAdReadyToDisplay(true)", "FullAdClosedCallback(true)"), calls("isIntertial", "FullAdClosed"));
    }

    @Test
    public void j7IronSourceRewardedVideoRewards100AndReloadsAfterClose() throws Exception {
        startIn("Russia");
        IronSource.rewardedVideoFill = IronSource.userEarnsReward = true;
        IronSource.rewardAmount = 5;
        AppActivity.setupISVideoAd();
        idle(100);
        assertTrue(AppActivity.isRewardVideoAvailable());
        AppActivity.showISVideoAd();
        idle(100);
        IronSource.userClosesAd();
        idle(100);
        // The reward reported is always 100, not the 5 the stub paid.
        assertEquals(List.of("getReward(100)"), calls("getReward"));
        assertEquals(List.of(IronSource.AD_UNIT.REWARDED_VIDEO), IronSource.initAdUnits);
        // Two loads: one from set-up and one after the close.
        assertEquals(2, IronSource.rewardedVideoLoadCount);
    }

    @Test
    public void interstitialsOfBothNetworksKeepTheInterval() throws Exception {
        start();
        later(900);
        InterstitialAd.fill = true;
        AppActivity.loadInterstitialWhenNeeded();
        idle(100);
        AppActivity.showInterstitialAd();
        InterstitialAd.userClosesAd();
        // The reload comes at 840 s after the close. At 899 s a show is held back, so there is
        // still one ready callback; at 900 s it goes through and there are two.
        later(840);
        assertEquals("reloaded a minute before the interval ends", 2, InterstitialAd.requestedUnitIds.size());
        later(59);
        AppActivity.showInterstitialAd();
        idle(100);
        assertEquals(1, calls("isIntertial").size());
        later(1);
        AppActivity.showInterstitialAd();
        idle(100);
        assertEquals(2, calls("isIntertial").size());

        // The interval counts again from the restart, so an IronSource ad that is ready is still
        // held back until 900 s have passed. The callback count carries the earlier two and
        // reaches 3.
        startIn("Russia");
        IronSource.interstitialFill = true;
        AppActivity.loadISInterstitialWhenNeeded();
        idle(100);
        AppActivity.showISInterstitialAd();
        idle(100);
        assertTrue("ready but held back", IronSource.isInterstitialReady());
        later(900);
        AppActivity.showISInterstitialAd();
        idle(100);
        assertEquals(3, calls("isIntertial").size());
    }

    @Test
    public void boughtOffAdsStopTheInterstitialsOfBothNetworks() throws Exception {
        startIn("Russia");
        later(900);
        IronSource.interstitialFill = InterstitialAd.fill = true;
        AppActivity.loadISInterstitialWhenNeeded();
        idle(100);
        // checkAd reports false until ads are bought off. After hideAd, neither network shows
        // anything, and the IronSource ad stays ready.
        assertFalse(AppActivity.checkAd());
        AppActivity.hideAd();
        assertTrue(AppActivity.checkAd());
        AppActivity.showInterstitialAd();
        AppActivity.showISInterstitialAd();
        idle(100);
        assertTrue(IronSource.isInterstitialReady());

        startIn("Germany");
        AppActivity.loadInterstitialWhenNeeded();
        idle(100);
        AppActivity.showInterstitialAd();
        idle(100);
        // After the restart, one AdMob request goes out but no interstitial is shown.
        assertEquals(1, InterstitialAd.requestedUnitIds.size());
        assertEquals(List.of(), calls("isIntertial"));
    }

    @Test
    public void store7ShowsNoAdsOfEitherNetwork() throws Exception {
        Constants.STORE = "7";
        start();
        AppActivity.showVideoAd();
        AppActivity.showRewardInterstitialAd();
        idle(100);

        IronSource.interstitialFill = IronSource.rewardedVideoFill = IronSource.userEarnsReward = true;
        startIn("Russia");
        later(900);
        AppActivity.loadISInterstitialWhenNeeded();
        AppActivity.setupISVideoAd();
        idle(100);
        AppActivity.showInterstitialAd();
        AppActivity.showISInterstitialAd();
        AppActivity.showVideoAd();
        AppActivity.showISVideoAd();
        idle(100);
        assertTrue(IronSource.isInterstitialReady() && IronSource.isRewardedVideoAvailable());
        // With store 7, no toast, ready callback or reward is sent, even though IronSource ads are
        // loaded.
        assertEquals(List.of(), calls("ShowToast", "isIntertial", "getReward"));
    }

    @Test
    public void ironSourceOnlyModeServesBothKindsFromIronSourceAndOtherwiseIronSourceIsUnused() throws Exception {
        startIn("Russia");
        later(900);
        IronSource.interstitialFill = IronSource.rewardedVideoFill = IronSource.userEarnsReward = true;
        AppActivity.loadInterstitialWhenNeeded();
        AppActivity.loadRewardedAdWhenNeeded();
        AppActivity.loadISInterstitialWhenNeeded();
        AppActivity.showVideoAd();
        idle(100);
        // In IronSource-only mode the AdMob load calls send no AdMob requests.
        assertEquals(List.of(), InterstitialAd.requestedUnitIds);
        assertEquals(List.of(), RewardedAd.requestedUnitIds);
        AppActivity.showInterstitialAd();
        AppActivity.showVideoAd();
        idle(100);
        // The AdMob show calls are served from IronSource, with a reward of 100 and no toast.
        assertEquals(List.of("isIntertialAdReadyToDisplay(true)", "getReward(100)"), calls("ShowToast", "isIntertial", "getReward"));

        startIn("Germany");
        AppActivity.loadISInterstitialWhenNeeded();
        AppActivity.setupISVideoAd();
        AppActivity.showISVideoAd();
        idle(100);
        // Outside that mode the IronSource calls add no loads, and the callback count stays at the
        // two from the first part.
        assertEquals(1, IronSource.interstitialLoadCount);
        assertEquals(1, IronSource.rewardedVideoLoadCount);
        assertEquals(2, calls("ShowToast", "isIntertial", "getReward").size());
    }

    @Test
    public void aFailedAdMobInterstitialIsRetriedThreeTimesUntilALoadSucceeds() throws Exception {
        start();
        AppActivity.loadInterstitialWhenNeeded();
        idle(100);
        // A failed load is retried three times, giving 1 + 3 = 4 requests. A second call after the
        // retries are used up sends only one request, giving 5.
        assertEquals(4, InterstitialAd.requestedUnitIds.size());
        AppActivity.loadInterstitialWhenNeeded();
        idle(100);
        assertEquals("retries used up", 5, InterstitialAd.requestedUnitIds.size());
        InterstitialAd.fill = true;
        AppActivity.loadInterstitialWhenNeeded();
        later(900);
        AppActivity.showInterstitialAd();
        idle(100);
        InterstitialAd.userClosesAd();
        idle(100);
        InterstitialAd.fill = false;
        AppActivity.loadInterstitialWhenNeeded();
        idle(100);
        // A successful load starts the retry count over, so failures after it get retries again,
        // and the total reaches 10.
        assertEquals(10, InterstitialAd.requestedUnitIds.size());
    }

    @Test
    public void rewardedInterstitialLoadsBackOffTheMoreTheyFailAndStartOverAfterALoad() throws Exception {
        start();
        AppActivity.showRewardInterstitialAd();
        long now = 0;
        // Pairs of seconds since the first ask and total requests expected by then. For example,
        // requests grow from 6 to 7 at 10 s, 11 at 30 s, 12 at 60 s, 16 at 180 s, 17 at 240 s, 21
        // at 480 s and 22 at 660 s, so the gaps between bursts grow as failures go on.
        long[][] secondsAndRequests = {{5, 6}, {9, 6}, {10, 7}, {30, 11}, {59, 11}, {60, 12}, {180, 16}, {239, 16}, {240, 17}, {480, 21}, {659, 21}, {660, 22}};
        for (long[] step : secondsAndRequests) {
            later(step[0] - now);
            now = step[0];
            assertEquals("after " + now + " s", step[1], RewardedInterstitialAd.requestedUnitIds.size());
        }
        RewardedInterstitialAd.fill = true;
        later(180);
        assertTrue(AppActivity.isRewardInterstitialAvailable());
        RewardedInterstitialAd.fill = false;
        AppActivity.showRewardInterstitialAd();
        idle(100);
        RewardedInterstitialAd.userClosesAd();
        later(1);
        // A load succeeded in between, so a second after the close the count is already 25,
        // instead of waiting out the long gap reached before.
        assertEquals(25, RewardedInterstitialAd.requestedUnitIds.size());
    }

    @Test
    public void onlyAnEarnedRewardReachesGetReward() throws Exception {
        start();
        RewardedAd.fill = RewardedInterstitialAd.fill = true;
        AppActivity.loadRewardedAdWhenNeeded();
        AppActivity.showRewardInterstitialAd();
        idle(100);
        AppActivity.showVideoAd();
        AppActivity.showRewardInterstitialAd();
        idle(100);
        RewardedAd.userClosesAd();
        RewardedInterstitialAd.userClosesAd();
        idle(100);

        IronSource.rewardedVideoFill = true;
        startIn("Russia");
        AppActivity.setupISVideoAd();
        idle(100);
        AppActivity.showISVideoAd();
        idle(100);
        IronSource.userClosesAd();
        idle(100);
        // Neither the AdMob ads nor the IronSource video pay out here, since the stubs were not
        // set to have the user earn a reward.
        assertEquals(List.of(), calls("getReward"));
    }

    @Test
    public void theBlackScreenIsLoweredWhenTheVideoClosesOrFailsToShow() throws Exception {
        start();
        RewardedAd.fill = true;
        AppActivity.loadRewardedAdWhenNeeded();
        idle(100);
        AppActivity.showVideoAd();
        idle(100);
        RewardedAd.userClosesAd();
        idle(100);
        // The black screen goes up when a video is shown and down when it closes.
        assertEquals(List.of("isBlackScreenShow(true)", "isBlackScreenShow(false)"), calls("isBlackScreen"));
        AppActivity.showVideoAd();
        idle(100);
        AppActivity.showVideoAd();
        idle(100);
        // The next show raises it, and a show that then fails raises it and lowers it again at
        // once.
        assertEquals("shown twice, the second fails", List.of("isBlackScreenShow(true)", "isBlackScreenShow(false)",
                "isBlackScreenShow(true)", "isBlackScreenShow(true)", "isBlackScreenShow(false)"), calls("isBlackScreen"));
    }

    @Test
    public void withoutAVideoTheUserIsToldAtMostOnceIn3sAndALoadStarts() throws Exception {
        start();
        AppActivity.showVideoAd();
        AppActivity.showVideoAd();
        idle(2900);
        AppActivity.showVideoAd();
        // Two asks at once give one toast, and an ask 2.9 s later gives none. All three happen
        // within the 3-second window.
        assertEquals(List.of(NO_ADS), calls("ShowToast"));
        idle(100);
        AppActivity.showVideoAd();
        online(false);
        idle(3000);
        AppActivity.showVideoAd();
        // The ask at 3.0 s shows the toast again. Once offline, the connection toast comes
        // instead, and the failed asks sent three load requests in all.
        assertEquals(List.of(NO_ADS, NO_ADS, "ShowToast(Please check your internet connection and try again..!)"), calls("ShowToast"));
        assertEquals(3, RewardedAd.requestedUnitIds.size());
    }
}
