/*
 * Checks what the game's start-up does under different country, consent and store settings, using
 * the GameTest harness. The reset before each test sets the static fields of the consent classes,
 * Constants, AISCommon and AppActivity back to a known state, because those fields keep their
 * values between tests. Most tests treat a non-null AppActivity.ADMOB_INTERSTITIAL_ID as the sign
 * that AdMob was set up. Some tests call start() more than once; each call launches a fresh
 * activity but does not clear the calls recorded earlier.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.ais.constants.Constants;
import com.gameicreate.halloweenstreetfoodshoprestaurantgame.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;

public class StartUpTest extends GameTest {
    @Before
    public void reset() {
        ConsentInformation.reset();
        ConsentForm.reset();
        Constants.STORE = "2";
        AISCommon.UserNPAResponse = 0;
        // Cleared so that a non-null ID afterwards can only come from the start-up in this test.
        AppActivity.ADMOB_INTERSTITIAL_ID = null;
    }

    @Test
    public void startUpSavesTheNotchSendsTheVersionKeepsTheCountrySetsUpAdsAndSendsRemoteConfig() throws Exception {
        // These remote config values are expected to come back as four native calls, in this
        // order, with the values unchanged.
        FirebaseRemoteConfig.consoleValues.put("ComboTesting", "B");
        FirebaseRemoteConfig.consoleValues.put("MysteryBoxRewardTime", "30");
        FirebaseRemoteConfig.consoleValues.put("BoosterRushTime", "45");
        FirebaseRemoteConfig.consoleValues.put("EventRewardsTime", "12:00");
        // A cutout with an 88-pixel inset on the left and 0 on the right; the expected saved size
        // is 88 / 2 = 44.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(new DisplayCutout(Insets.of(88, 0, 0, 0), null, null, null, null));
        start();

        assertEquals(List.of("GetCurrentVersion(1.0)"), calls("GetCurrentVersion"));
        // The default of -1 makes a key that was never saved fail, and not pass as 0.
        assertEquals("half the wider side inset", 44f, game.getSharedPreferences("Cocos2dxPrefsFile", 0).getFloat("DeviceNotchPixSize", -1), 0);
        assertEquals("Germany", game.getSharedPreferences("UCountry", 0).getString("userCountry", null));
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(game.getString(R.string.admob_App_id), AISCommon.ADMOB_APP_ID);
        assertFalse(AppActivity.isOnlyIronSource);
        assertEquals(game.getString(R.string.intersttial_id), AppActivity.ADMOB_INTERSTITIAL_ID);
        assertEquals(game.getString(R.string.rewardvideo_id), AppActivity.ADMOB_REWARDVIDEO_ID);
        assertNotNull(game.db);
        assertEquals(List.of("InAppABValue(B)", "MystryRewardABValue(30)", "BoosterRushAbValue(45)", "EventRDTimeABValue(12:00)"),
                calls("InAppABValue", "MystryRewardABValue", "BoosterRushAbValue", "EventRDTimeABValue"));
    }

    @Test
    public void inTheIronSourceOnlyCountriesAdMobIsNotSetUp() throws Exception {
        serve("/russia", "{\"country\":\"Russia\"}".getBytes());
        // Appending to the URL keeps the host and port that @Before chose, without rebuilding it.
        AppActivity.CountryURL += "/../russia";
        start();
        assertTrue(AppActivity.isOnlyIronSource);
        assertTrue(Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false));
        assertNull(AppActivity.ADMOB_INTERSTITIAL_ID);
    }

    @Test
    public void insideTheEeaTheConsentFormDecidesBeforeAdsAreSetUp() throws Exception {
        ConsentInformation.inEea = true;
        start();
        // While the consent form waits for the user, the ad IDs stay unset.
        assertNull("no ads before the user chose", AppActivity.ADMOB_INTERSTITIAL_ID);
        ConsentForm.userChooses(ConsentStatus.NON_PERSONALIZED);
        // Gives the steps that follow the user's choice 1100 ms of looper time to run before the
        // checks.
        idle(1100);
        // A non-personalized choice is expected to be stored as 1; the stored-consent case below
        // expects 0 for personalized.
        assertEquals(1, AISCommon.UserNPAResponse);
        assertNotNull(AppActivity.ADMOB_INTERSTITIAL_ID);
    }

    @Test
    public void insideTheEeaAStoredConsentAFailedUpdateOrAFormThatFailsToLoadGoOnWithoutTheForm() throws Exception {
        ConsentInformation.inEea = true;
        ConsentInformation.storedStatus = ConsentStatus.PERSONALIZED;
        start();
        assertEquals(0, AISCommon.UserNPAResponse);
        assertNotNull(AppActivity.ADMOB_INTERSTITIAL_ID);

        // start() runs three times in this test, so the ID is cleared before each run; otherwise
        // the previous run would satisfy the next assertion.
        AppActivity.ADMOB_INTERSTITIAL_ID = null;
        ConsentInformation.updateError = "offline";
        start();
        assertNotNull(AppActivity.ADMOB_INTERSTITIAL_ID);

        AppActivity.ADMOB_INTERSTITIAL_ID = null;
        // reset() also clears updateError, so inEea has to be set again to leave the form's load
        // error as the only difference.
        ConsentInformation.reset();
        ConsentInformation.inEea = true;
        ConsentForm.loadError = "offline";
        start();
        assertNotNull(AppActivity.ADMOB_INTERSTITIAL_ID);
    }

    @Test
    public void theNoAdsStoreTurnsOffFacebookAdsAndAdMob() throws Exception {
        // Store "7" is expected to turn off both Facebook ads and AdMob; store "2" in the same
        // test shows both turned on again.
        Constants.STORE = "7";
        start();
        assertFalse(AISCommon.enableFacebookAd);
        assertNull(AppActivity.ADMOB_INTERSTITIAL_ID);

        Constants.STORE = "2";
        start();
        assertTrue(AISCommon.enableFacebookAd);
        assertNotNull(AppActivity.ADMOB_INTERSTITIAL_ID);
    }
}
