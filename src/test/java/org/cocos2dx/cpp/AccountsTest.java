/*
 * Checks AppActivity's account, store and platform flows against stub SDK classes whose static
 * fields decide their answers. The covered flows are Facebook and Google sign-in, in-app billing,
 * Firebase events, update checks and in-app review. Each case first calls `start()` from
 * `GameTest`, then calls AppActivity's static entry points and runs the main looper. It then
 * compares the native callbacks the game sent, picked out by name prefix with `calls(...)`, or the
 * pages it opened. `answer` plays the part of a screen started for a result, and `opened` drains
 * the started-activity queue so later checks see only new starts. Static state on AppActivity and
 * on the stubs outlives a single case, which is why `reset` runs before each one.
 */
package org.cocos2dx.cpp;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.BillingClient;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.LoggedEvent;

import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class AccountsTest extends GameTest {
    @Before
    public void reset() {
        BillingClient.reset();
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.profiles.clear();
        GraphRequest.friends.clear();
        FirebaseAnalytics.loggedEvents.clear();
        AppUpdateManager.updateAvailable = false;
        ReviewManager.requestFails = false;
        ReviewManager.launchFails = false;
        AppActivity.InAppSubSetupCall = false;
        AppActivity.AppUpdateSetupCall = false;
        AppActivity.appUpdateManager = null;
        AppActivity.IsNewVersionAvailable = false;
        AppActivity.reviewInfo = null;
        AppActivity.DBUserName = null;
    }

    /** Answers the screen the game last started for a result, after checking its request code. */
    private void answer(int requestCode, int resultCode, Intent data) throws Exception {
        // The login screen may be started asynchronously, so this waits for it. It then takes that
        // request, checks its request code and delivers the result as the activity's result
        // callback would receive it.
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(game).receiveResult(started.intent, resultCode, data);
        // Lets the callbacks the result sets off run before the caller checks them.
        idle(200);
    }

    private void fbProfile(String token, String id) throws Exception {
        // Profiles are keyed by access token, so the stub Graph request answers with this profile
        // only when that token is current. org.json accepts the single-quoted, unquoted-key form.
        GraphRequest.profiles.put(token, new JSONObject("{id:'" + id + "',name:'Ann Lee',email:'ann@x.com',first_name:'Ann',"
                + "last_name:'Lee',picture:{data:{url:'http://p/" + id + "'}}}"));
        GraphRequest.friends.put(token, new JSONArray("[{id:'f2',name:'Bob',picture:{data:{url:'http://p/f2'}}}]"));
    }

    /** The page the game last opened, or null; forgets what it started before. */
    private String opened() {
        // Takes the most recently started intent, then empties the queue, so the next call only
        // sees activities started after this one.
        Intent last = shadowOf(game).getNextStartedActivity();
        while (shadowOf(game).getNextStartedActivity() != null);
        return last == null ? null : last.getDataString();
    }

    private static void set(Object owner, String field, Object value) throws Exception {
        // Reaches a private AppActivity field by reflection. Pass null as owner for a static
        // field, or the activity for an instance field.
        java.lang.reflect.Field f = AppActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, value);
    }

    private static LoggedEvent event(String name, String... params) {
        Map<String, Object> map = new java.util.TreeMap<>();
        // Reads params as name/value pairs. For example, ("Value", "2") gives {Value=2}, and an
        // odd count throws ArrayIndexOutOfBoundsException. The TreeMap keeps keys sorted.
        for (int i = 0; i < params.length; i += 2)
            map.put(params[i], params[i + 1]);
        return new LoggedEvent(name, map);
    }

    private String id(String product) {
        // Product ids are the package name, a dot and the short name, for example
        // "<package>.d250".
        return game.getPackageName() + "." + product;
    }

    private List<String> purchase(String product) throws Exception {
        // Clears the recorded calls first, so the list returned holds only what this one purchase
        // reported.
        AndroidJNI.calls.clear();
        AppActivity.OpenSubscriptionStore(id(product));
        idle(300);
        return calls("InAppPurchased");
    }

    @Test
    public void facebookLoginSendsTheProfileAndFriendsAndSignOutForgetsIt() throws Exception {
        start();
        fbProfile("t1", "f1");
        AppActivity.FBSignIn();
        answer(LoginManager.LOGIN_REQUEST_CODE, RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "t1"));
        // The order is account name, profile details, end of sign-in, then friends. The details
        // arrays have seven slots here; the photo URL comes from picture.data.url, and the last
        // two slots are null.
        assertEquals(List.of("GetFBSignedInAccountName(f1)",
                "FBLoginUserDetails([id, name, email, first_name, photo_url, null, null], [f1, Ann Lee, ann@x.com, Ann, http://p/f1, null, null])",
                "SignInCancelOrDone()", "FBFriendUserDetails([[f2, Bob, http://p/f2]])"),
                calls("GetFB", "FBLogin", "SignIn", "FBFriend"));
        assertTrue(Cocos2dxHelper.getBoolForKey("ISFacebookLogin", false));

        AppActivity.FBSignOut();
        // The default passed is true, so reading false proves sign-out actually wrote the flag.
        assertFalse(Cocos2dxHelper.getBoolForKey("ISFacebookLogin", true));
        assertNull(AccessToken.getCurrentAccessToken());

        AppActivity.newFacebookIntent("https://www.facebook.com/page");
        // No Facebook app is installed yet, so the page address is opened unchanged.
        assertEquals("https://www.facebook.com/page", opened());
    }

    @Test
    public void facebookCancelAndErrorEndTheSignInAndACachedLoginIsUsedAtSetUp() throws Exception {
        start();
        fbProfile("t2", "f9");
        AppActivity.FBSignIn();
        // A cancelled result and an OK result that carries an error both end with the sign-in
        // callback only; no profile is sent for either.
        answer(LoginManager.LOGIN_REQUEST_CODE, RESULT_CANCELED, null);
        AppActivity.FBSignIn();
        answer(LoginManager.LOGIN_REQUEST_CODE, RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        // Both failed sign-ins must produce exactly the two end callbacks, with no account name or
        // profile, even though a profile was stubbed for the token.
        assertEquals(List.of("SignInCancelOrDone()", "SignInCancelOrDone()"), calls("SignIn", "GetFB", "FBLogin"));

        // a login the SDK kept from an earlier run: set-up sends the profile without the login screen
        AccessToken.setCurrentAccessToken(new AccessToken("t2", Long.MAX_VALUE));
        AppActivity.FacebookSignInSetup();
        idle(200);
        assertEquals(List.of("GetFBSignedInAccountName(f9)"), calls("GetFB"));
        assertNull(shadowOf(game).peekNextStartedActivityForResult());

        // an expired one is not used
        AccessToken.setCurrentAccessToken(new AccessToken("t2", 1));
        AppActivity.FacebookSignInSetup();
        idle(200);
        // An expiry of 1 lies in the past. The count stays at the one call from the valid token,
        // so set-up ignored the expired token.
        assertEquals(1, calls("GetFB").size());

        // a user who declined the email permission: the rest of the profile still arrives
        GraphRequest.profiles.put("t3", new JSONObject("{id:'f3',name:'Cy',first_name:'Cy',picture:{data:{url:'http://p/f3'}}}"));
        GraphRequest.friends.put("t3", new JSONArray("[]"));
        AccessToken.setCurrentAccessToken(new AccessToken("t3", Long.MAX_VALUE));
        AndroidJNI.calls.clear();
        AppActivity.FacebookSignInSetup();
        idle(200);
        // With no email in the profile, the email slot is an empty string, and the arrays here
        // have five slots instead of seven.
        assertEquals(List.of("FBLoginUserDetails([id, name, email, first_name, photo_url], [f3, Cy, , Cy, http://p/f3])"), calls("FBLogin"));

        // with the Facebook app installed the page opens in it
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.versionCode = 3002851;
        shadowOf(game.getPackageManager()).installPackage(fb);
        AppActivity.newFacebookIntent("https://www.facebook.com/page");
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/page", opened());
    }

    @Test
    public void googleSignInSendsTheAccountAndLoadsItsDataAndSignOutIsReported() throws Exception {
        start();
        AppActivity.signin();
        answer(9001, RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "gina@x.com")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Gina").putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "http://p/g"));
        assertEquals("gina@x.com", AppActivity.DBUserName);
        // The arrays carry the account email as both id and email, and the country in the sixth
        // slot. The account data is loaded between sign-in success and the end of sign-in.
        assertEquals(List.of(
                "FBUserDetails([id, name, email, first_name, photo_url, country, null], [gina@x.com, Gina, gina@x.com, Gina, http://p/g, Germany, null])",
                "GetSignedInAccountName(gina@x.com)", "SignInSuccessfully()", "LoadData()", "SignInCancelOrDone()"),
                calls("FBUserDetails", "GetSignedIn", "SignIn", "LoadData"));

        AppActivity.signout();
        idle(200);
        assertEquals(List.of("SignOutSuccessfully()"), calls("SignOut"));
    }

    @Test
    public void googleSignInCancelledOrOfflineSignsNobodyIn() throws Exception {
        start();
        AppActivity.signin();
        answer(9001, RESULT_CANCELED, null);
        assertEquals(List.of("SignInCancelOrDone()"), calls("SignIn", "LoadData", "FBUserDetails", "GetSignedIn"));
        // A cancelled Google sign-in leaves the database user name unset.
        assertNull(AppActivity.DBUserName);

        online(false);
        AppActivity.signin();
        idle(200);
        // Offline, no sign-in screen is started at all; the user only gets the connection toast.
        assertNull(shadowOf(game).peekNextStartedActivityForResult());
        assertEquals(List.of("ShowToast(Please check your internet connection and try again..!)"), calls("ShowToast"));
    }

    @Test
    public void pricesOfTheCatalogueReachTheGameAndABoughtProductIsReported() throws Exception {
        start();
        BillingClient.inAppCatalogue.put(id("d250"), "1,99 €");
        BillingClient.inAppCatalogue.put(id("vippass"), "9,99 €");
        BillingClient.inAppCatalogue.put(id("notsold"), "5,00 €");
        AppActivity.SetupAppInAppSub();
        idle(300);
        String nulls = ", null".repeat(25);
        // Only products the game asks for are reported, so "notsold" is missing. The two priced
        // ids are followed by 25 null entries, giving arrays of 27 slots.
        assertEquals(List.of("InAppPriceListCallback([" + id("d250") + ", " + id("vippass") + nulls + "], [1,99 €, 9,99 €" + nulls + "])"),
                calls("InAppPriceListCallback"));

        // Queues a successful outcome for the next purchase flow; a consumable is reported as
        // "YES" followed by its id.
        BillingClient.userCompletesNextPurchase(id("d250"));
        assertEquals(List.of("InAppPurchased(YES" + id("d250") + ")", "InAppPurchased(purchaseSucceed)"), purchase("d250"));
    }

    @Test
    public void purchasesAreCancelledUnlessMadeAndSubscriptionsStayOwned() throws Exception {
        start();
        AppActivity.SetupAppInAppSub();
        idle(300);
        // With nothing on sale, no price callback is sent at all, not even one with empty lists.
        assertEquals("no prices when nothing is on sale", List.of(), calls("InAppPriceListCallback"));
        BillingClient.inAppCatalogue.put(id("d800"), "2,99 €");
        BillingClient.subsCatalogue.put(id("subscription1"), "0,99 €");

        // With no completion queued, the purchase flow ends as cancelled; "purchaseCancled" is the
        // game's spelling.
        assertEquals(List.of("InAppPurchased(purchaseCancled)"), purchase("d800"));

        // a consumable is used up once bought; a subscription is acknowledged and stays owned
        BillingClient.userCompletesNextPurchase(id("d800"));
        assertEquals(List.of("InAppPurchased(YES" + id("d800") + ")", "InAppPurchased(purchaseSucceed)"), purchase("d800"));
        BillingClient.userCompletesNextPurchase(id("subscription1"));
        // Subscriptions are reported with the bare id, without the "YES" prefix.
        assertEquals(List.of("InAppPurchased(" + id("subscription1") + ")", "InAppPurchased(purchaseSucceed)"), purchase("subscription1"));
        // Only the subscription stays owned, and it is acknowledged; the consumable was used up.
        assertEquals(1, BillingClient.ownedPurchases.size());
        assertTrue(BillingClient.ownedPurchases.get(0).isAcknowledged());
        // Buying an owned subscription again is refused as already purchased. The consumable is
        // not owned, so without a queued completion it ends cancelled again.
        assertEquals(List.of("InAppPurchased(alreadyPurchased)"), purchase("subscription1"));
        assertEquals(List.of("InAppPurchased(purchaseCancled)"), purchase("d800"));
    }

    @Test
    public void analyticsLogsScreensEventsAndThePlayTimeAtTheEnd() throws Exception {
        start();
        AppActivity.sendFirebaseEventScreenView("Shop", "ShopScene");
        AppActivity.sendFirebaseEventStar("Level_3", 2);
        Cocos2dxHelper.setStringForKey("UserPlayedGameTimeBucket", "User_Played_30min");
        Cocos2dxHelper.commitAll();
        // Taking the activity down logs the stored play-time bucket as a final event, after the
        // screen and star events. Its value is "0", and the star count is sent as the string "2".
        controller.pause().stop().destroy();
        assertEquals(List.of(event("screen_view", "screen_class", "ShopScene", "screen_name", "Shop"),
                event("Level_3", "Value", "2"), event("User_Played_30min", "Value", "0")), FirebaseAnalytics.loggedEvents);
    }

    @Test
    public void analyticsIsSilentWithTheStoreAppOrBeforeFirebaseAndPlayTimeDefaultsToZero() throws Exception {
        start();
        set(game, "isAisInstalled", true);
        AppActivity.sendFirebaseEventScreenView("Shop", "ShopScene");
        AppActivity.sendFirebaseEventStar("Level_3", 2);
        controller.pause().stop().destroy();
        assertEquals(List.of(), FirebaseAnalytics.loggedEvents);

        // The fresh start gets a new activity with the field unset. With no bucket stored, play
        // time falls back to the 0-minute event.
        start();
        controller.pause().stop().destroy();
        assertEquals(List.of(event("User_Played_0min", "Value", "0")), FirebaseAnalytics.loggedEvents);

        set(null, "mFirebaseAnalytics", null);
        AppActivity.sendFirebaseEventStar("Level_3", 2);
        AppActivity.sendFirebaseEventScreenView("Shop", "ShopScene");
        assertEquals(1, FirebaseAnalytics.loggedEvents.size());
    }

    @Test
    public void aNewerVersionInTheStoreIsFound() throws Exception {
        start();
        AppUpdateManager.updateAvailable = true;
        AppActivity.SetupAppUpdate();
        // The update check answers asynchronously, so straight after set-up no new version is
        // reported yet.
        assertFalse(AppActivity.CheckInstalledAppVersion());
        idle(1000);
        waitFor(AppActivity::CheckInstalledAppVersion);
    }

    @Test
    public void noUpdateIsFoundWhenNoneIsAvailableOrOffline() throws Exception {
        start();
        AppActivity.SetupAppUpdate();
        idle(1500);
        assertFalse(AppActivity.CheckInstalledAppVersion());

        AppUpdateManager.updateAvailable = true;
        online(false);
        // Offline, asking again finds nothing even though the stub offers an update.
        AppActivity.AppUpdateAvailable();
        idle(500);
        assertFalse(AppActivity.CheckInstalledAppVersion());
    }

    @Test
    public void theReviewFlowRunsInTheGame() throws Exception {
        start();
        // Drains activities started during start-up, so the check below sees only what the review
        // flow opens.
        opened();
        AppActivity.setupInAppReview();
        idle(100);
        AppActivity.InAppReviewApp();
        idle(100);
        assertNull("no store page", opened());
    }

    @Test
    public void withoutAReviewFlowTheStorePageOpens() throws Exception {
        start();
        String store = "https://play.google.com/store/apps/details?id=" + game.getPackageName();
        AppActivity.InAppReviewApp();
        // Before set-up there is no review info, so the store page opens at once, without any
        // idle.
        assertEquals("before set-up", store, opened());

        ReviewManager.requestFails = true;
        AppActivity.setupInAppReview();
        idle(100);
        AppActivity.InAppReviewApp();
        assertEquals("no review info", store, opened());

        ReviewManager.requestFails = false;
        ReviewManager.launchFails = true;
        AppActivity.setupInAppReview();
        idle(100);
        AppActivity.InAppReviewApp();
        idle(100);
        // A launch that fails after the review info was obtained also falls back to the store
        // page, once the failure has been delivered.
        assertEquals("launch failed", store, opened());
    }
}
