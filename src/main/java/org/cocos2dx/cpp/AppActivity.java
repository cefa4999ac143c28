/*
 * Hosts a cocos2d-x game on Android and links its native side, reached through AndroidJNI calls,
 * to platform services: AdMob and IronSource ads, Google and Facebook sign-in, Firebase Analytics,
 * Remote Config and Firestore, Play Billing, review and update checks, alarms, shortcuts and file
 * downloads. onCreate stores the instance in appActivity and, on staggered main-thread delays,
 * runs loadCommonData, which starts Firebase and asks for ad consent before furtherProcess picks
 * the ad network. Static methods reach instance state through getStaticRef, so onCreate must have
 * run first. Firestore results are flattened into parallel id, key and value arrays before each
 * native callback.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.WindowManager;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.ais.constants.Config;
import com.ais.constants.Constants;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gameicreate.halloweenstreetfoodshoprestaurantgame.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.common.collect.ImmutableList;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.AsyncExtractor;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the Play Billing listener for billingClient and as the IronSource interstitial
 * listener. Most state is static or reached through the stored instance. The flags
 * InAppSubSetupCall, AppUpdateSetupCall, IsFireBaseInitOnce and IsFurtherProcessCalled stop their
 * setup steps from running a second time.
 */
@SuppressWarnings("JniMissingFunction")
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener
{
    /**
     * Log tag used by the consent, sign-in and ad paths. Many other logs pass the same text
     * "Database" directly, so filtering on that tag shows both.
     */
    private static final String TAG = "Database";
    static {
        // Runs once when the class is initialised, before any instance exists and before any
        // static method of this class runs, so the bfmod library is loaded by the time onCreate or
        // a static entry point executes.
        System.loadLibrary("bfmod");
    }

	/**
	 * Main-looper handler created in loadCommonData's delayed Firebase block. addDataToDocumentAll
	 * posts its seven-second fallback on it and skips that post while the handler is still null,
	 * so a save started before Firebase setup has no fallback report.
	 */
	private static Handler DataHandler;
    /**
     * Fallback created once by addDataToDocumentAll and reused by later saves. When it runs it
     * calls writeDataCallbackDone if IsDataReadWriteDone is still false; the commit listener
     * removes it from DataHandler once a real result has arrived.
     */
    private static  Runnable DataRunnable;
    /**
     * Remote Config instance fetched again by each getDataFromRemoteConfig call; the activation
     * listener reads the values from it.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * The activity instance, set in onCreate only for the task root. getStaticRef casts it, so
     * static methods that touch instance state depend on onCreate having set it.
     */
    public static Activity appActivity;
    /**
     * Subscription billing client built in setupSubscription. OpenSubscription launches both
     * subscription and one-time product flows on it, so its listener receives every purchase
     * result. checkPurchase and OpenSubscription return early while it is null.
     */
    private static BillingClient billingClient_Subs;

	/**
	 * Cleared when addDataToDocumentAll starts and set true by its commit listener or its
	 * exception path. The delayed DataRunnable reports success only while it is still false, so a
	 * save is not reported twice.
	 */
	public static boolean IsDataReadWriteDone = false;
    /**
     * Analytics instance created in loadCommonData's delayed block. Both event methods return
     * without logging while it is null.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Firebase Auth instance taken by GoogleSignInSetup or GoogleSignInAsync.
     * firebaseAuthWithGoogle signs in with it; while it is null that method uses the Google
     * account's email for DBUserName directly.
     */
    private static FirebaseAuth mAuth;

    /**
     * Firestore instance set in loadCommonData's delayed block. Some leaderboard and data methods
     * check it for null before starting; others use it inside their task, where a null value ends
     * in that task's exception handler.
     */
    FirebaseFirestore db;

    /**
     * Facebook callback manager from FacebookSignInSetup. onActivityResult forwards every result
     * to it, which is how the login callback registered on it is reached.
     */
    private static CallbackManager callbackManager;

    /**
     * Google sign-in client that requests an ID token and email, built by GoogleSignInSetup or, if
     * still null, by GoogleSignInAsync. signOut and revokeAccess act on it.
     */
    private GoogleSignInClient mGoogleSignInClient;
    public static boolean success;
    /**
     * Product details keyed by product id, filled by OpenSubscription as each query answers.
     */
    private Map<String, ProductDetails> mSkuDetailsMap_subs;


	/**
	 * Connectivity receiver used below API 24; kept so onDestroy can unregister it.
	 */
	private BroadcastReceiver receiver;
	/**
	 * Default-network callback used on API 24 and up; kept so onDestroy can unregister it.
	 */
	private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Shortcut manager fetched on first use by the shortcut methods and then reused.
     */
    static ShortcutManager shortcutManager;

    /**
     * Consent form built in loadCommonData. It is loaded only when the consent status is unknown,
     * and its load callback shows it.
     */
    ConsentForm form = null;
    /**
     * Guards furtherProcess, because the consent form's close and error callbacks and the consent
     * status callbacks can each call it; only the first call runs the body.
     */
    boolean IsFurtherProcessCalled = false;

	/**
	 * One-time product client built by InitilizeInAppSub with this activity as listener. It
	 * queries prices, and handlePurchase consumes and acknowledges through it, even for purchases
	 * that arrived on billingClient_Subs.
	 */
	private BillingClient billingClient;

	/**
	 * Signed-in email used as the document id under "users". firebaseAuthWithGoogle sets it; the
	 * data read and write methods return early, or report failure, while it is null.
	 */
	public static String DBUserName;
    /**
     * Registration of the team chat listener. LBStartTeamChatListner removes the current one
     * before registering, so one team's messages are followed at a time.
     */
    public ListenerRegistration regChatListener = null;
    /**
     * Registration of the LBData listener. While it is non-null, LBSetUserListner does nothing,
     * leaving the existing listener in place.
     */
    public ListenerRegistration regUserListener = null;
    /**
     * Registration of the LBTeam listener. While it is non-null, LBSetTeamListner does nothing.
     */
    public ListenerRegistration regTeamListener = null;
    /**
     * Registration of the global chat listener, replaced by each LBGLBStartChatListner call.
     */
    public ListenerRegistration regGLBChatListener = null;
    /**
     * Registration of the personal chat listener, replaced by each LBPRSNLStartChatListner call.
     */
    public ListenerRegistration regPRSNLChatListener=null;
    /**
     * The three subscription product ids, filled in setupSubscription. handlePurchase and
     * OpenSubscription index it at 0 to 2, so they rely on setupSubscription having run.
     */
    public List<String> inAppSubList = null;
    /**
     * Set by loadCommonData after its store setup, so later calls return at once.
     */
    public boolean IsFireBaseInitOnce = false;
    /**
     * Result of isAisStoreInstalled, set 500 ms after onCreate. When true, analytics events are
     * skipped, AdMob uses fixed unit ids, the IronSource key is replaced and single downloads come
     * from LocalURL.
     */
    private boolean isAisInstalled = false;
    public DownloadFileFromURL downloadFileFromURL;
    /**
     * Version name read 500 ms after onCreate and passed to the native side.
     */
    String currentVersion;
    /**
     * The running multi-file download. isDownloadAllRunning reads its TotalDownload, which that
     * task's onPostExecute sets back to 0.
     */
    private DownloadMultipleFileFromURL DownloadAllTask =null;
    private String DeviceBrand = "";
    /**
     * Mirrors the last setDeviceTouchEnable value; false while the window ignores touches.
     */
    public boolean ISDeviceTouchEnable = true;
    /**
     * True while an AdMob or IronSource rewarded load is in flight. Both loaders start nothing new
     * while it is set, and their load callbacks clear it.
     */
    public boolean isRewardVideoLoading = false;
    /**
     * True while an interstitial load is in flight. It is shared by the AdMob loader and
     * loadISInterstitialWhenNeeded, so either network's pending load blocks the other.
     */
    boolean isInterstitialAdLoading = false;

    /**
     * Throttles showAdToast and showInternetToast. It is set when a toast shows and cleared by a
     * delayed post (3 s and 2 s), so a toast asked for inside that window is dropped.
     */
    boolean isToastDisplayed = false;

    /**
     * Counts AdMob interstitial load failures: below 3 a failure reloads AdMob, at 3 it calls the
     * IronSource loader instead. A successful AdMob load, a show and each IronSource load request
     * reset it.
     */
    int adsInterstitialFailCounter = 0;
    /**
     * Clipboard manager fetched on the first copyToClipBoard call.
     */
    ClipboardManager clipboard = null;
    /**
     * True while a rewarded-interstitial load is in flight; loadRewardInterstitialAd starts no
     * second load while it is set.
     */
    boolean isRewardInterstitialLoading = false;
    /**
     * Consecutive rewarded-interstitial load failures. It picks the retry delay and goes back to 0
     * on a successful load.
     */
    int AdLoadFailCount = 0;
    /**
     * Delay in seconds before the next rewarded-interstitial load attempt, chosen from
     * AdLoadFailCount; 1 after a successful load.
     */
    int AdLoadDelay = 1;

    /**
     * IronSource key. furtherProcess replaces it with the string resource, or with the fixed text
     * when the store app is installed. IronSource.init reads it, so the SDK must be initialised
     * after furtherProcess to use the resource key.
     */
    private static String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * Tracks the AdMob rewarded-interstitial: set when one loads, cleared when it shows, fails or
     * is dismissed, and returned by isRewardInterstitialAvailable.
     */
    private static boolean isInterstitialLoaded = false;
    private boolean IsInterstialLoadingDisplay;


    /**
     * AdMob interstitial unit id, null until initializeAdmob runs. loadInterstitialAd returns
     * while it is null, so no AdMob interstitial loads before furtherProcess's delayed setup.
     */
    static String ADMOB_INTERSTITIAL_ID = null;
    /**
     * AdMob rewarded unit id; loadRewardedVideoAd likewise waits until initializeAdmob sets it.
     */
    static String ADMOB_REWARDVIDEO_ID = null;

    /**
     * Rewarded-interstitial unit id; loadRewardInterstitialAd starts nothing while it is null.
     */
    static String ADMOB_REWARDVIDEO_INTERSTITIAL_ID;
    /**
     * Base that the download tasks put in front of each requested file name. The multi-file task
     * uses it for every file, the single-file task only when the store app is absent.
     */
    static String LiveURL = "https://downloads.example/assets/";
    /**
     * Base the single-file task uses instead of LiveURL when the store app is installed.
     */
    static String LocalURL = "https://downloads.example/assets/";
    // Where the user's country is looked up; a run points it at this machine.
    static String CountryURL = "http://ip-api.com/json";
    /**
     * Name of the file being downloaded, shared by both download tasks; the saved copy gets this
     * name under the app files directory.
     */
    static String filename;

	/**
	 * Last name passed to downloadFilesFromURL.
	 */
	static String nameOfFile;
    //for sign in game
    private static final int RC_SIGN_IN = 9001;
    /**
     * Like RC_SIGN_IN above, a request code matched in onActivityResult; results with this code
     * are only parsed.
     */
    private static final int RC_LEADERBOARD_UI = 9004;
    /**
     * Set by signInSilently once it finds a previous Google account.
     */
    public static boolean issignin = false;
    /**
     * Facebook token from a restored session or a new login. FBgetUserInfo and fetchFreinds send
     * their Graph requests with it.
     */
    private static AccessToken access_token;


	/**
	 * Set by AppUpdateAvailable when Play reports an immediate update; CheckInstalledAppVersion
	 * returns it. Nothing in this class sets it back to false.
	 */
	static boolean IsNewVersionAvailable = false;

    /**
     * Makes SetupAppInAppSub run its setup once per process.
     */
    static boolean InAppSubSetupCall;
    // True from a purchase request until its result arrives.
    boolean isInAppRunning = false;
    /**
     * Guards SetupAppUpdate. It goes back to false when creating the manager throws, so a later
     * call may try again.
     */
    static boolean AppUpdateSetupCall = false;
    private static final int AppUpdateRequestCode = 1101;
    /**
     * Play update manager created by SetupAppUpdate; while it exists a second setup is skipped.
     */
    static AppUpdateManager appUpdateManager;



    /**
     * Review manager and the ReviewInfo it returned, both set by setupReview. InAppReviewAppCall
     * needs reviewInfo and opens the store page instead while it is null.
     */
    static ReviewManager manager;
    static ReviewInfo reviewInfo;

    static com.google.android.play.core.tasks.Task<ReviewInfo> request;

    /**
     * Whether IronSource is the ad network in use. furtherProcess sets it from the stored
     * IsOnlyISAds flag; the IronSource load and show methods return at once while it is false.
     */
    public static boolean isOnlyIronSource = false;

    /**
     * Last Google account found by signInSilently.
     */
    static GoogleSignInAccount signedInAccount;
    /**
     * Product id of the last subscription whose acknowledgement completed in handlePurchase.
     */
    static String ActiveSubcriptionID;

    /**
     * Minimum seconds between interstitials. For example, 900 gives a gap of 900000 ms, and after
     * a close the next load is posted 900 − 60 = 840 s later, one minute before the gap ends.
     */
    public static int InterstitialAdShowTime = 900;
    /**
     * True once setupISVideoAd has registered its listener and initialised IronSource rewarded
     * video; later calls only request a load.
     */
    public static boolean isIronSourceRewardInit = false;

	/**
	 * True once setupISInterstitialAd has initialised the IronSource interstitial unit. With
	 * isIronSourceRewardInit it decides whether onResume and onPause forward to IronSource.
	 */
	public static boolean isIronSourceFullAdInit = false;

	/**
	 * Wall-clock milliseconds of the last interstitial shown. It starts at 0, so the first
	 * interstitial is never held back by the gap.
	 */
	private static long PrevAdsDisplayTime;

    /**
     * Loaded AdMob interstitial, null while none is ready. loadInterstitialAd loads only while it
     * is null; dismissal or a failed show clears it.
     */
    private InterstitialAd interstitialAd;


	/**
	 * Loaded AdMob rewarded ad. Dismissal or a failed show clears it, after which showVideoAdd
	 * turns to IronSource or a reload.
	 */
	private RewardedAd rewardedAd;
    /**
     * Loaded rewarded-interstitial ad, cleared on dismissal or a failed show.
     */
    private RewardedInterstitialAd mRewardInterstitialAd;
    /**
     * Whether a rewarded video from AdMob or IronSource is ready. isRewardVideoAvailable returns
     * it, and loadRewardedVideoAd returns early while it is true.
     */
    private static boolean isRewardLoaded = false;

    /**
     * Kept from the last setAlarm call; CancelNotification reuses it or fetches the alarm service
     * itself.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    /**
     * Registered as a field initialiser because registerForActivityResult must be called before
     * the activity starts; the callback only unboxes the grant result.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> isGranted.booleanValue());


    /**
     * Runs the base setup, then, for the task root only, records the instance, sets cutout
     * handling, keeps the screen on and schedules the rest: store and version checks at 500 ms,
     * loadCommonData at 2 s. Launch extras are handled last through onNewIntent.
     */
    @SuppressLint({"WrongConstant", "RestrictedApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both are set before super.onCreate runs the base activity's setup.
        super.setEnableVirtualButton(false);
        AISCommon.ADMOB_APP_ID = getString(R.string.admob_App_id);
        super.onCreate(savedInstanceState);

        // Only the root task instance goes on with the setup
        if (!isTaskRoot()) {
            return;
        }

        // A launch that is not the task root returned above, so appActivity still points at the
        // earlier instance and nothing is scheduled from this one.
        appActivity = this;

        //Notch Detection Logic
        try
        {
            // From Android 10 the window may draw into the short-edge cutout and the side inset is
            // stored for the game; on Android 9 the window is kept clear of the cutout and no size
            // is stored. Any exception, including a display that reports no cutout, skips the rest
            // of this block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

                Display display = appActivity.getWindowManager().getDefaultDisplay();
                DisplayCutout cutout = display.getCutout();
                float safeInsetLeft = cutout.getSafeInsetLeft();
                float safeInsetRight = cutout.getSafeInsetRight();
                float DeviceNotchPixSize =0;
                // Takes the larger of the two side insets. For example, left 88 and right 0 store
                // 44; left 80 and right 80 store 40.
                if(safeInsetLeft > safeInsetRight)
                {
                    DeviceNotchPixSize = safeInsetLeft;
                }
                else
                {
                    DeviceNotchPixSize =safeInsetRight;
                }
                // Committed straight away so the value is persisted for the game side to read.
                Cocos2dxHelper.setFloatForKey("DeviceNotchPixSize",DeviceNotchPixSize/2);
                Cocos2dxHelper.commitAll();
            }
            else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Keep screen on for whole game
        // you can't remove flag until completely close the game. but you can put screen off
        setKeepScreenOn(true);

        // Deferred 500 ms. isAisInstalled must be known before furtherProcess and initializeAdmob
        // read it; both run later, after the 2 s loadCommonData post.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try
            {
                AppActivity.this.isAisInstalled = isAisStoreInstalled(getStaticRef());
                currentVersion = AppActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // A native method that is not linked raises UnsatisfiedLinkError, which the catch
                // below handles like any exception.
                AndroidJNI.GetCurrentVersion(currentVersion);
            }
            catch (UnsatisfiedLinkError | Exception e1)
            {
                e1.printStackTrace();
            }

            // The country lookup runs only while nothing has been stored, that is while the
            // preference still gives the "temp" default; ReadUserCountry replaces it once it has
            // an answer.
            SharedPreferences prefs = appActivity.getSharedPreferences("UCountry", MODE_PRIVATE);
            String GetUserCountry = prefs.getString("userCountry",  "temp");
            if(GetUserCountry != null)
            {
                if(GetUserCountry.equals("temp"))
                {
                    new ReadUserCountry().execute();
                }
            }
        }, 500);


        try
        {
            // Deferred 2 s; Firebase, consent, sign-in and Remote Config setup all start from this
            // call.
            new Handler(Looper.getMainLooper()).postDelayed(()->
            {
                Log.e("loadCommonData","loadCommonData Calling");
                AppActivity.this.loadCommonData();
            }, 2000);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Routes the launch intent through onNewIntent, so a shortcut that started the app is
        // handled the same way as one tapped while it runs.
        onNewIntent(getIntent());
    }

    /**
     * Schedules service setup in a fixed order: network callback and Firebase at 50 ms, the Google
     * sign-in client at 150 ms, Facebook at 1 s and Remote Config at 2 s, while the consent check
     * starts at once. The later steps need the 50 ms Firebase initialisation to have run.
     */
    @SuppressLint("ResourceType")
    protected void loadCommonData()
    {
        Log.e("loadCommonData","loadCommonData Called");
        // Returns at once on every call after the first.
        if(IsFireBaseInitOnce)
            return;

        try
        {
            // Store id, account and config are set before IsFireBaseInitOnce is raised. Facebook
            // ads stay enabled only when the store id is "2".
            AISCommon.MyStore = Constants.STORE;
            AISCommon.identifyAccount();

            Config.init();

            if ( !AISCommon.MyStore.equals( "2" ) )
            {
                AISCommon.enableFacebookAd = false;
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        // Raised even if the store setup above threw, so that setup is not attempted again.
        IsFireBaseInitOnce = true;

        try {
            // Firebase, Analytics and Firestore start 50 ms later. The network callback is
            // registered first in the same post, so isInternetConnected has a value by the time
            // the later steps check it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                try
                {
                    registerNetworkCallback();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try {
                    FirebaseApp.initializeApp(AppActivity.getContext());

                    AppActivity.mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppActivity.getContext());
                    AppActivity.getStaticRef().db = FirebaseFirestore.getInstance();
                    // Created here, so addDataToDocumentAll has no fallback handler until this
                    // block has run.
                    DataHandler = new Handler(Looper.getMainLooper());

                    // Turns on automatic messaging token generation and analytics collection.
                    FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                    FirebaseAnalytics.getInstance(AppActivity.getContext()).setAnalyticsCollectionEnabled(true);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 50);
        }
        catch(Exception e1)
        {
            e1.printStackTrace();
        }
        try
        {
            // When the request location is known to be outside the EEA, ad setup goes straight to
            // furtherProcess. Otherwise the form is built and the consent status requested, and
            // every result path ends in furtherProcess.
            ConsentInformation consentInformation = ConsentInformation.getInstance(appActivity);
            if (!consentInformation.isRequestLocationInEeaOrUnknown())
            {
                furtherProcess();
            }
            else
            {
                // A malformed privacy URL is caught below, and then neither the form nor
                // furtherProcess runs from this block.
                URL privacyUrl =  new URL(getString(R.string.privacy_url));

                form = new ConsentForm.Builder(appActivity, privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded()
                            {
                                // Consent form loaded successfully.
                                form.show();
                            }

                            @Override
                            public void onConsentFormOpened() {
                                // Consent form was displayed.
                            }

                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                // Consent form was closed.
                                if (consentStatus == ConsentStatus.NON_PERSONALIZED)
                                {
                                    // Non-personalised consent is recorded in
                                    // AISCommon.UserNPAResponse before ads are set up; any other
                                    // choice leaves it unchanged.
                                    AISCommon.UserNPAResponse = 1;
                                }
                               furtherProcess();
                            }

                            // A form that fails to load or show goes on to furtherProcess too, with
                            // UserNPAResponse unchanged.
                            @Override
                            public void onConsentFormError(String errorDescription)
                            {
                                furtherProcess();
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();

                if (AISCommon.enableGDPR)
                {
                    ConsentInformation.getInstance(appActivity).addTestDevice("PUT TEST DEVISE ID HERE");
                    ConsentInformation.getInstance(appActivity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA); //Testing Purpose only
                }

                // The status callback decides: in the EEA with unknown status the form is loaded;
                // a known status is recorded and ad setup goes on; a failed update goes on without
                // recording anything.
                ConsentInformation.getInstance(appActivity).requestConsentInfoUpdate(new String[]{getString(R.string.pubId)}, new ConsentInfoUpdateListener()
                {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus)
                    {
                        // User's consent status successfully updated.
                        ConsentInformation consentInformation = ConsentInformation.getInstance(AppActivity.getContext());
                        if (consentInformation.isRequestLocationInEeaOrUnknown())
                        {
                            if (consentStatus == ConsentStatus.UNKNOWN)
                            {
                                // Loads the form; its load callback shows it and its close
                                // callback calls furtherProcess.
                                form.load();
                            }
                            else
                            {
                                if (consentStatus == ConsentStatus.NON_PERSONALIZED)
                                {
                                    AISCommon.UserNPAResponse = 1;
                                }
                                furtherProcess();
                            }
                        }
                        else
                        {
                            furtherProcess();
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription)
                    {
                        // User's consent status failed to update.
                        furtherProcess();
                    }
                });
            }
        }
        catch (MalformedURLException | RuntimeException e) {
            Log.e(TAG,"ConsentInformation Exception");
            e.printStackTrace();
        }

        try
        {
            // Posted at 150 ms, after the 50 ms Firebase initialisation, because GoogleSignInSetup
            // takes the FirebaseAuth instance.
            new Handler(Looper.getMainLooper()).postDelayed(() -> new GoogleSignInSetupAsync().execute(), 150);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        // The no-argument Handler binds to the current thread's Looper, here the main one. Remote
        // Config is read 2 s later, well after Firebase initialisation.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDataFromRemoteConfig();
            }
        }, 2000);


        try
        {
            // Facebook login setup 1 s later on the same Looper.
            new Handler().postDelayed(AppActivity::FacebookSignInSetup, 1000);
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Chooses the ad network once: IronSource only when the stored country name contains one of
     * five listed names, AdMob otherwise, and then loads the IronSource key.
     */
    void furtherProcess()
    {
        if (IsFurtherProcessCalled)
        {
            return;
        }
        IsFurtherProcessCalled = true;

        // IsOnlyISAds is rewritten on every run so a value from an earlier session does not
        // linger. For example a stored "Russia" sets it true, while "temp" (no country yet) or any
        // other name leaves it false.
        Cocos2dxHelper.setBoolForKey("IsOnlyISAds", false);
        String currenUserCountry =  getSharedPreferences("UCountry", MODE_PRIVATE).getString("userCountry", "temp");

        if ((currenUserCountry.contains("Iran") ||currenUserCountry.contains("North Korea") || currenUserCountry.contains("Syria") || currenUserCountry.contains("Cuba") || currenUserCountry.contains("Russia")))
        {
            Cocos2dxHelper.setBoolForKey("IsOnlyISAds", true);
        }
        Cocos2dxHelper.commitAll();
        // Set true here and cleared below when the committed flag is false, so it ends equal to
        // IsOnlyISAds.
        isOnlyIronSource = true;

        if (!Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false))
        {
            isOnlyIronSource = false;
            try
            {
                // AdMob unit ids are set 1 s later; until then every AdMob loader returns early
                // because its id is null.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try
                    {
                        initializeAdmob(80, AppActivity.getStaticRef().getString(R.string.admob_id), AppActivity.getStaticRef().getString(R.string.intersttial_id),AppActivity.getStaticRef().getString(R.string.rewardvideo_id),AppActivity.getStaticRef().getString(R.string.rewardvideo_intersttial));
                    }
                    catch (Exception e1)
                    {
                        Log.d(TAG, "mobileads Exception 2");
                        e1.printStackTrace();
                    }
                }, 1000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "isads init 1.0");
        // The key comes from resources unless the store app is installed. Initialisation happens
        // later, in setupISInterstitialAd or setupISVideoAd, and reads whatever APP_KEY holds at
        // that time.
        APP_KEY= appActivity.getString(R.string.isAppkey);
         if (isAisInstalled)
         {
            APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
         }
    }

    /**
     * Keeps AISCommon.IsInternetConnectedOrNot current, which is all isInternetConnected reads. On
     * API 24 and up a default-network callback flips it on available and lost; below that a
     * connectivity broadcast receiver recomputes it. A null ConnectivityManager registers nothing,
     * and an exception sets the flag false.
     */
    public void registerNetworkCallback()
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Log.e("Check Internet", "registerNetworkCallback");
            if (cm == null)
            {
                return;
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // registerDefaultNetworkCallback reports onAvailable straight away when a default
                // network exists, so the flag is set soon after registration and not only on a
                // later change.
                Objects.requireNonNull(cm).registerDefaultNetworkCallback(
                        networkCallback = new ConnectivityManager.NetworkCallback()
                        {
                            @Override
                            public void onAvailable(@NonNull Network network) {
                                AISCommon.IsInternetConnectedOrNot = true;
                            }

                            @Override
                            public void onLost(@NonNull Network network) {
                                AISCommon.IsInternetConnectedOrNot = false;
                            }
                        }
                );
            } else {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

                // Receiver for older devices: it ignores null intents or actions and recomputes
                // the flag only for the connectivity action.
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Log.e("Check Internet", "registerNetworkCallback 1.0");
                        String action = (intent != null) ? intent.getAction() : null;
                        if (action == null) {
                            return;
                        }
                        Log.e("Check Internet", "registerNetworkCallback 1.0.0");
                        try {
                            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && context != null)
                            {
                                AppActivity.isInternetConnectedBrodCastReceiver(AppActivity.getContext());
                                Log.e("Check Internet", "registerNetworkCallback 1.1.0");
                                Log.e("Check Internet", "registerNetworkCallback" + AISCommon.IsInternetConnectedOrNot);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Registered with a broadcast permission, so only senders holding that permission
                // reach this receiver.
                registerReceiver(receiver, intentFilter, "org.cocos2dx.cpp.AppActivity.halloweenstreetfoodshoprestaurantgame.BROADCAST_PERMISSION", null);

            }
        }
        catch (Exception e)
        {
            AISCommon.IsInternetConnectedOrNot = false;
        }
    }

    /**
     * Fetches Remote Config, activates it and passes four values to the native side. Skipped when
     * offline, and a failed fetch is not retried.
     */
    public void getDataFromRemoteConfig()
    {
        Log.d("FromRemoteConfig", "getDataFromRemoteConfig 1.0");

        if (!isInternetConnected()) {
            Log.d("FromRemoteConfig", "getDataFromRemoteConfig 1.1");
            return;
        }
        try {
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                // fetch(0) treats cached values as already expired, so each call asks the server.
                // The activity-scoped listener is dropped if the activity stops before the fetch
                // completes.
                mFirebaseRemoteConfig.fetch(0).addOnCompleteListener(appActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // is successful
                        if (task.isSuccessful()) {
                            // The fetched values are read once activation has completed.
                            mFirebaseRemoteConfig.activate().addOnCompleteListener(appActivity, activated -> {
                                // A key missing from the config reads as 0 or an empty string, the
                                // library defaults. The long values are narrowed to int.
                                int MysteryRewardTime = (int) mFirebaseRemoteConfig.getLong("MysteryBoxRewardTime");
                                int BoosterRushTime = (int) mFirebaseRemoteConfig.getLong("BoosterRushTime");

                                String ComboTesting = mFirebaseRemoteConfig.getString("ComboTesting");
                                String EventRewardsTime = mFirebaseRemoteConfig.getString("EventRewardsTime");

                                AndroidJNI.InAppABValue(ComboTesting);
                                AndroidJNI.MystryRewardABValue(MysteryRewardTime);
                                AndroidJNI.BoosterRushAbValue(BoosterRushTime);
                                AndroidJNI.EventRDTimeABValue(EventRewardsTime);
                            });
                        }
                    }
                });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the Play update manager once and checks for an update 1 s later. If creating it
     * throws, AppUpdateSetupCall is cleared so a later call can try again.
     */
    public static void SetupAppUpdate()
    {
        if(AppUpdateSetupCall || appUpdateManager != null)
        {
            return;
        }
        AppUpdateSetupCall = true;
        Log.d("AppUpdate===","AppUpdate SetupAppUpdate Method Called ");
        try
        {
            // Creates instance of the manager.
            appUpdateManager = AppUpdateManagerFactory.create(appActivity);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    AppUpdateAvailable();
                }
            }, 1000);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
            AppUpdateSetupCall = false;
        }
    }

    /**
     * Asks Play for update info and sets IsNewVersionAvailable when an immediate update is
     * available and allowed. Skipped offline or on API 20 and below. Nothing here starts the
     * update; the native side reads the flag through CheckInstalledAppVersion.
     */
    public static void AppUpdateAvailable()
    {
        if(!isInternetConnected() || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH )
          return;
        Log.d("AppUpdate===","AppUpdate Available Method Called ");

        @SuppressLint("StaticFieldLeak") AsyncTask<Integer[], Integer, Void> asyncTask = new AsyncTask<Integer[], Integer, Void >()
        {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try
                {
                    // Posts a 7 s timeout that calls onCancelled through cancelAfterTimeout.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            cancelAfterTimeout();
                        }
                    }, 7000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[] params) throws Exception
            {
                try
                {
                    com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

                    // Checks that the platform will allow the specified type of update.
                    appUpdateInfoTask.addOnSuccessListener(new com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo>() {
                        @Override
                        public void onSuccess(AppUpdateInfo appUpdateInfo)
                        {
                            // Both conditions are needed: an update that Play will not allow as
                            // IMMEDIATE leaves the flag false.
                            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                Log.d("AppUpdate===", "AppUpdate Request Start ");
                                IsNewVersionAvailable = true;
                            }

                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout()
            {
                Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
                onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        };
        asyncTask.execute();
    }


    /**
     * Initialises IronSource for interstitials once, with this activity as listener, using APP_KEY
     * as it stands at the first call.
     */
    public void setupISInterstitialAd()
    {
        if(!isIronSourceFullAdInit)
        {
            isIronSourceFullAdInit = true;
            IronSource.setInterstitialListener(this);
            IronSource.init(this, APP_KEY,  IronSource.AD_UNIT.INTERSTITIAL);
        }
    }

    /**
     * Starts an IronSource interstitial load unless ads were bought off, the device is offline, an
     * ad is ready or already loading, or IronSource is not the network in use. The SDK is
     * initialised on first use and the fail counter cleared.
     */
    public static void loadISInterstitialWhenNeeded()
    {

        Log.d("isads", "isads loadISInterstitialWhenNeeded 1.0");

        if (checkAd() || !AISCommon.IsInternetConnectedOrNot || IronSource.isInterstitialReady() || getStaticRef().isInterstitialAdLoading || !isOnlyIronSource)
        {
            return;
        }

        getStaticRef().adsInterstitialFailCounter = 0;
        getStaticRef().isInterstitialAdLoading = true;
        getStaticRef().setupISInterstitialAd();
        IronSource.loadInterstitial();

    }

    /**
     * Builds the Google sign-in client through GoogleSignInSetup inside the project's AsyncTask;
     * onPreExecute posts a 10 s timeout that calls onCancelled.
     */
    private static class GoogleSignInSetupAsync extends AsyncTask<Integer[], Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler(Looper.getMainLooper()).postDelayed(() -> cancelAfterTimeout(), 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected Void doInBackground(Integer[] params) {

            try {
                GoogleSignInSetup();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onCancelled()
        {
            super.onCancelled();

        }
        private void cancelAfterTimeout() {
            onCancelled();
        }
        @Override
        protected void onBackgroundError(Exception e) {
        }
    }

    /**
     * Shows an IronSource interstitial when IronSource is in use, ads are not bought off, the
     * store id is not "7" and at least InterstitialAdShowTime seconds have passed since
     * PrevAdsDisplayTime.
     */
    public static void showISInterstitialAd() {
        if (isOnlyIronSource) {
            if (checkAd() || AISCommon.MyStore.equals("7")) {
                return;
            }
            AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = InterstitialAdShowTime * 1000;
            Log.e("isads", "isads showISInterstitialAd Time===" + AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS);
            try {
                // Example: InterstitialAdShowTime 900 gives a gap of 900000 ms; with 600000 ms
                // elapsed the call returns and logs 300 s left. Once the gap has passed
                // PrevAdsDisplayTime moves to now even if no ad turns out ready, so the next try
                // waits a full gap again.
                long presentTime = AppActivity.getCurrentSecond();
                Log.e("isads", " isads showISInterstitialAd Remaining Second===" + (AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS - (presentTime - PrevAdsDisplayTime)) / 1000L);

                if ((presentTime - PrevAdsDisplayTime) < AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS) {
                    return;
                } else {
                    PrevAdsDisplayTime = presentTime;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                Log.e("isads", "showISInterstitialAd 1.0===");
                if (IronSource.isInterstitialReady()) {
                    // The native side is told an ad is about to show before IronSource displays
                    // it.
                    PrevAdsDisplayTime = AppActivity.getCurrentSecond();
                    AndroidJNI.isIntertialAdReadyToDisplay(true);
                    IronSource.showInterstitial();
                }
            } catch (Exception e) {
                Log.e("isads", "showISInterstitialAd 1.6===");
                e.printStackTrace();
            }


        }
    }

    /**
     * Loads an IronSource rewarded video when rewarded video is enabled, IronSource is in use and
     * no rewarded load is running. The first call registers the manual-load listener and
     * initialises the rewarded unit; later calls only request a load. An ad that is already
     * available just marks isRewardLoaded.
     */
    public static void setupISVideoAd() {
        if (AISCommon.enableRewardVideo && !getStaticRef().isRewardVideoLoading && isOnlyIronSource) {
            Log.d("isads", "isads setupISVideoAd 1.0");
            if (isIronSourceRewardInit && IronSource.isRewardedVideoAvailable()) {
                isRewardLoaded = true;
                return;
            }

            // The stored IsironsourceRewardLoaded flag stays false until the listener reports an
            // ad ready.
            Cocos2dxHelper.setBoolForKey("IsironsourceRewardLoaded", false);
            Cocos2dxHelper.commitAll();
            getStaticRef().isRewardVideoLoading = true;

            Log.d("isads", "isads setupISVideoAd 1.1");
            try {
                if (!isIronSourceRewardInit) {
                    // Ready marks the ad loaded and stores the flag; a load failure ends loading;
                    // open, reward, close and failed show clear isRewardLoaded. Close and failed
                    // show start a new load when IsOnlyISAds is stored.
                    IronSource.setManualLoadRewardedVideo(new RewardedVideoManualListener() {
                        @Override
                        public void onRewardedVideoAdReady() {
                            Log.d("isads", "isads onRewardedVideoAdReady 1.0");
                            isRewardLoaded = true;
                            getStaticRef().isRewardVideoLoading = false;
                            Cocos2dxHelper.setBoolForKey("IsironsourceRewardLoaded", true);
                            Cocos2dxHelper.commitAll();
                        }

                        @Override
                        public void onRewardedVideoAdLoadFailed(IronSourceError ironSourceError) {
                            Log.d("isads", "isads onRewardedVideoAdLoadFailed 1.0 --" + ironSourceError);
                            getStaticRef().isRewardVideoLoading = false;
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                            Log.d("isads", "isads onRewardedVideoAdOpened 1.0");
                            isRewardLoaded = false;
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            Log.d("isads", "isads onRewardedVideoAdClosed 1.0");
                            isRewardLoaded = false;
                            if (Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false)) {
                                AppActivity.setupISVideoAd();
                            }
                        }

                        @Override
                        public void onRewardedVideoAvailabilityChanged(boolean b) {
                            Log.d("isads", "isads onRewardedVideoAvailabilityChanged 1.0 --" + b);
                        }

                        @Override
                        public void onRewardedVideoAdRewarded(Placement placement) {
                            Log.d("isads", "isads onRewardedVideoAdRewarded 1.0");
                            isRewardLoaded = false;
                            // IronSource rewards reach the native side as a fixed 100, whatever
                            // the placement carries.
                            AndroidJNI.getReward(100);
                        }

                        @Override
                        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                            Log.d("isads", "isads onRewardedVideoAdShowFailed 1.0 --" + ironSourceError);
                            isRewardLoaded = false;
                            if (Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false)) {
                                AppActivity.setupISVideoAd();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdClicked(Placement placement) {
                            Log.d("isads", "isads onRewardedVideoAdClicked 1.0");

                        }

                        @Override
                        public void onRewardedVideoAdStarted() {
                            Log.d("isads", "isads onRewardedVideoAdStarted 1.0");
                        }

                        @Override
                        public void onRewardedVideoAdEnded() {
                            Log.d("isads", "isads onRewardedVideoAdEnded 1.0");

                        }
                    });
                    // Rewarded video is initialised with APP_KEY as furtherProcess left it.
                    IronSource.init(appActivity, APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);

                    IronSource.loadRewardedVideo();
                    // Marked initialised only after init and the first load request, so an
                    // OutOfMemoryError before this point lets the next call run init again.
                    isIronSourceRewardInit = true;

                } else {
                    IronSource.loadRewardedVideo();
                }
            } catch (OutOfMemoryError e) {
                // Only OutOfMemoryError is caught here; loading is marked finished so another call
                // can start one.
                getStaticRef().isRewardVideoLoading = false;
                e.printStackTrace();
                Log.d("isads", "isads setupISVideoAd Exception Called");
            }
        }
    }

    /**
     * Shows an IronSource rewarded video when enabled and IronSource is in use. With none
     * available it shows the ad toast and starts a load; a show that throws reports
     * videoFailCallback, reloads and shows the toast.
     */
    public static void showISVideoAd() {
        if (AISCommon.enableRewardVideo && isOnlyIronSource) {
            if (AISCommon.MyStore.equals("7")) {
                return;
            }

            if (!IronSource.isRewardedVideoAvailable()) {
                Log.d("isads", "The rewarded ad wasn't ready yet.");
                getStaticRef().showAdToast();
                AppActivity.setupISVideoAd();
                return;
            }
            try {
                IronSource.showRewardedVideo();
            } catch (Exception e) {
                AndroidJNI.videoFailCallback();
                AppActivity.setupISVideoAd();
                getStaticRef().showAdToast();
                e.printStackTrace();
            }

        }
    }

    /**
     * A ready IronSource interstitial ends the loading state and sets IsAdLoadReqFirstTime.
     */
    @Override
    public void onInterstitialAdReady() {
        Log.d("isads", "isads onInterstitialAdReady 1.0");
        Cocos2dxHelper.setBoolForKey("IsAdLoadReqFirstTime", true);
        isInterstitialAdLoading = false;

    }

    /**
     * While the counter is below 2 it is raised and loadISInterstitialWhenNeeded is called, which
     * applies its own checks; the loading state is cleared after that call.
     */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.d("isads", "isads onInterstitialAdLoadFailed 1.0");
        if (adsInterstitialFailCounter < 2) {

            adsInterstitialFailCounter++;
            loadISInterstitialWhenNeeded();
        }
        isInterstitialAdLoading = false;
    }

    @Override
    public void onInterstitialAdOpened() {
        Log.d("isads", "isads onInterstitialAdOpened 1.0");
    }

    /**
     * After an IronSource interstitial closes, the next load is scheduled one minute before the
     * gap ends: with InterstitialAdShowTime 900 it runs after 840 s. The native side is then told
     * the ad closed.
     */
    @Override
    public void onInterstitialAdClosed() {
        Log.d("isads", "The ad was dismissed.");
        try {
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadISInterstitialWhenNeeded(), (InterstitialAdShowTime - 60) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AndroidJNI.FullAdClosedCallback(true);

    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d("isads", "isads onInterstitialAdShowSucceeded 1.0");
    }

    /**
     * A failed show schedules the next load with the same delay but sends no close callback.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.d("isads", "isads onInterstitialAdShowFailed 1.0 --" + ironSourceError);
        try {
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadISInterstitialWhenNeeded(), (InterstitialAdShowTime - 60) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.d("isads", "isads onInterstitialAdClicked 1.0");
    }

    /**
     * Creates the Facebook callback manager, fetches the profile at once when a valid token is
     * already stored, and registers the login callback. Success stores the new token and fetches
     * the profile; cancel and error only tell the native side that sign-in ended.
     */
    public static void FacebookSignInSetup() {
        Log.d("Facebook Login", "Facebook Login Setup");
        try {
            callbackManager = CallbackManager.Factory.create();
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A stored token counts only when present and not expired.
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
            if (isLoggedIn) {
                Log.d("Facebook Login", "Facebook Login Success ===" + isLoggedIn);
                access_token = accessToken;
                FBgetUserInfo();
            }
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.d("Facebook Login", "Facebook Login Success ===" + loginResult.getAccessToken());
                            access_token = loginResult.getAccessToken();
                            FBgetUserInfo();

                        }

                        @Override
                        public void onCancel() {
                            Log.d("Facebook Login", "Facebook Login Cancel");
                            AndroidJNI.SignInCancelOrDone();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.d("Facebook Login", "Facebook Login Error 0 : " + exception.getLocalizedMessage());
                            Log.d("Facebook Login", "Facebook Login Error 1 : " + exception.getMessage());
                            Log.d("Facebook Login", "Facebook Login Error 2 : " + exception.getCause());
                            Log.d("Facebook Login", "Facebook Login Error 3 : " + exception.toString());
                            Log.d("Facebook Login", "Facebook Login Error 4 : " + exception.hashCode());
                            AndroidJNI.SignInCancelOrDone();
                            exception.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the Facebook login on the UI thread asking for email and the friend list; the outcome
     * arrives through the callback registered in FacebookSignInSetup.
     */
    public static void FBSignIn() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginManager.getInstance().logInWithReadPermissions(
                            appActivity,
                            Arrays.asList("email", "user_friends"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs out and clears the stored ISFacebookLogin flag.
     */
    public static void FBSignOut() {
        LoginManager.getInstance().logOut();
        Cocos2dxHelper.setBoolForKey("ISFacebookLogin", false);
        Cocos2dxHelper.commitAll();
    }


    /**
     * Requests the user's profile, maps it to five key/value pairs, hands them to the native side
     * and marks ISFacebookLogin. SignInCancelOrDone and the friends request follow whether or not
     * the profile was read.
     */
    public static void FBgetUserInfo() {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,first_name,last_name,gender,picture.type(large)");

        Log.d("Facebook Login", "Facebook Login Id===>1.0");
        GraphRequest request = GraphRequest.newMeRequest(access_token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                Log.d("Facebook Login", "Facebook Login JSONObject===>" + me);

                String[] pKeys;
                String[] pVal;
                // Sized from the response's field count plus one. The five filled slots are id,
                // name, email, first name and picture URL; any further slots stay null.
                pKeys = new String[me.length() + 1];
                pVal = new String[me.length() + 1];
                try {
                    int counter = 0;
                    pKeys[counter] = "id";
                    pKeys[++counter] = "name";
                    pKeys[++counter] = "email";
                    pKeys[++counter] = "first_name";
                    pKeys[++counter] = "photo_url";

                    counter = 0;
                    pVal[counter] = me.getString("id");
                    pVal[++counter] = me.getString("name");
                    // optString gives an empty string when the account shares no email. The other
                    // fields use getString, which throws when one is missing and leaves the later
                    // slots null.
                    pVal[++counter] = me.optString("email");
                    pVal[++counter] = me.getString("first_name");
                    pVal[++counter] = me.getJSONObject("picture").getJSONObject("data").get("url").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("Facebook Login", "Facebook Login Id===>1.1");
                // pVal[0] is non-null only when the id was read, so details are sent only for a
                // response carrying an id.
                if (pVal[0] != null) {
                    Log.d("Facebook Login", "Facebook Login Id===>1.2");
                    Log.d("Facebook Login", "Facebook Login DBUserName===> " + DBUserName);
                    AndroidJNI.GetFBSignedInAccountName(pVal[0]);
                    Cocos2dxHelper.setBoolForKey("ISFacebookLogin", true);
                    Cocos2dxHelper.commitAll();
                    AndroidJNI.FBLoginUserDetails(pKeys, pVal);
                }
                Log.d("Facebook Login", "Facebook Login Id===>1.3");
                AndroidJNI.SignInCancelOrDone();
                fetchFreinds();
            }
        });
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Requests the friend list with id, name and large picture, and sends one row per friend to
     * the native side. A JSON error on any friend drops the whole list.
     */
    public static void fetchFreinds() {
        Log.d("Facebook Login", "Facebook Login fetchFreinds");
        GraphRequest request_friends = GraphRequest.newMyFriendsRequest(access_token, new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse response) {

                // One row per friend: id, name, picture url
                String[][] friends = new String[jsonArray.length()][3];

                try {
                    Log.d("Facebook Login", "Facebook Login fetchFreinds response ===> " + response);
                    Log.d("Facebook Login", "Facebook Login fetchFreinds jsonArray.length() ===> " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_obj = jsonArray.getJSONObject(i);
                        // Each friend's picture URL sits under picture.data.url in the response.
                        JSONObject json_obj_pic = jsonArray.getJSONObject(i).getJSONObject("picture").getJSONObject("data");
                        friends[i][0] = json_obj.get("id").toString();
                        friends[i][1] = json_obj.get("name").toString();
                        friends[i][2] = json_obj_pic.get("url").toString();

                        Log.d("Facebook Login", "Facebook Login JSONArray " + i + " ===> " + friends[i][0]);
                        Log.d("Facebook Login", "Facebook Login JSONArray " + i + " ===> " + friends[i][1]);
                        Log.d("Facebook Login", "Facebook Login JSONArray " + i + " ===> " + friends[i][2]);


                    }
                    Log.d("Facebook Login", "Facebook Login fetchFreinds 1.1");
                    AndroidJNI.FBFriendUserDetails(friends);
                } catch (JSONException e) {
                    Log.d("Facebook Login", "Facebook Login fetchFreinds Exceptioon");
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture.type(large)");
        request_friends.setParameters(parameters);
        request_friends.executeAsync();
    }


    /**
     * Shares a fixed store link through the Facebook share dialog when that dialog can show link
     * content; otherwise nothing happens.
     */
    private static void FacebookRequest() {
        String url = "https://play.google.com/store/apps/details?id=com.example.app";
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url)).build();
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog.show(appActivity, content);
        }
    }


    /**
     * Sends the invite text with the store link to the Messenger app. If that app is missing,
     * startActivity throws and the catch ignores it.
     */
    private static void FBGameRequestOnMessanger() {
        String url = "https://play.google.com/store/apps/details?id=com.example.app";
        try {
            Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("fb://messaging/"));
            intent.setPackage("com.facebook.orca");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Halloween Cooking");
            intent.putExtra(Intent.EXTRA_TEXT, "Play Halloween Cooking Game with Me!\n\n" + url);
            getStaticRef().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens url in the Facebook app when it is installed and enabled, otherwise with whatever
     * handles the plain URL. App versions at or above 3002850 get the facewebmodal form and
     * earlier ones the page form; a missing app keeps the web URL.
     */
    public static void newFacebookIntent(String url) {

        Uri uri = Uri.parse(url);

        try {
            ApplicationInfo applicationInfo = appActivity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            int version = appActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);

                if (version >= 3002850) {
                    uri = Uri.parse("fb://facewebmodal/f?href=" + url);
                } else {
                    uri = Uri.parse("fb://page/" + url);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        appActivity.startActivity(intent);
    }


    /**
     * Merges valueNames[i] → valueData[i] into LBData/<collectionName> and reports success or
     * failure. Skipped without any callback when Firestore is not ready, the device is offline or
     * userName is null; valueData must be at least as long as valueNames.
     */
    public static void LBSubmitScore(String userName, String collectionName, String[] valueNames, String[] valueData) {
        if (getStaticRef().db != null && AppActivity.isInternetConnected() && userName != null) {
            new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String s) {
                    try {
                        Map<String, String> data = new HashMap<>();
                        for (int i = 0; i < valueNames.length; i++) {
                            data.put(valueNames[i], valueData[i]);
                        }
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(collectionName)
                                .set(data, SetOptions.merge())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        AndroidJNI.LBDataUpdateSuccessCB();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        AndroidJNI.LBDataUpdateFailCB();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidJNI.LBDataUpdateFailCB();
                    }
                    return null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }
            }.execute();
        }
    }

    /**
     * Reads every LBData document and sends ids, keys and values in one LBUserDetails call, each
     * row padded with nulls to the widest document. An empty collection or a failed query sends
     * nothing.
     */
    public static void readLeaderboard() {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String s) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData")
                            .get()
                            .addOnCompleteListener(task -> {
                                // Documents are counted only when they exist, and the arrays are
                                // built when the count reaches the result size.
                                if (task.isSuccessful() && task.getResult() != null) {
                                    int i = 0;
                                    String[] id = new String[task.getResult().size()];
                                    List<Map<String, Object>> lbData = new ArrayList<Map<String, Object>>();
                                    int maxColCount = 0;

                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        if (document.exists()) {
                                            lbData.add(document.getData());
                                            // Width tracks the largest field count seen. Example:
                                            // documents with 3 and 5 fields give rows of 5, and
                                            // the first row ends in two nulls.
                                            if (document.getData().size() >= maxColCount) {
                                                maxColCount = document.getData().size();
                                            }
                                            id[i] = document.getId();
                                            ++i;
                                            // Once every document is read, hand ids, keys and values to the native side
                                            if (i >= task.getResult().size()) {
                                                String[][] key = new String[task.getResult().size()][maxColCount];
                                                String[][] value = new String[task.getResult().size()][maxColCount];
                                                for (int j = 0; j < lbData.size(); j++) {
                                                    // keySet() and values() of one unmodified map
                                                    // iterate in the same order, so key[j][k] and
                                                    // value[j][k] stay a matching pair.
                                                    Object[] tempValueList = lbData.get(j).values().toArray();
                                                    Object[] tempKeyList = lbData.get(j).keySet().toArray();
                                                    for (int k = 0; k < lbData.get(j).keySet().toArray().length; k++) {
                                                        key[j][k] = tempKeyList[k].toString();
                                                        value[j][k] = tempValueList[k].toString();
                                                    }
                                                }
                                                AndroidJNI.LBUserDetails(id, key, value);
                                            }
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    onCancelled();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();
    }


    /**
     * Merges keyName[i] → keyValue[i] into LBData/<UID>. Success is silent and failure calls
     * LBDataUpdateFailCB; nothing happens when Firestore is not ready, the device is offline or
     * UID is null.
     */
    public static void LBUpdateUser(final String UID, final String[] keyName, final String[] keyValue) {
        if(getStaticRef().db == null)
        {
            // database not connected
            return;
        }

        if(isInternetConnected() == false)
        {
            return;
        }

        if(UID == null)
        {
            return;
        }

        new AsyncTask<String,Integer,String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {
                    Map<String, Object> user = new HashMap<>();

                    for (int i = 0; i < keyName.length; i++) {
                        user.put(keyName[i], keyValue[i]);
                    }

                    getStaticRef().db.collection("FBLeaderBoard").
                            document("LeaderBoard").collection("LBData").
                            document(UID).set(user, SetOptions.merge()).
                            addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    AndroidJNI.LBDataUpdateFailCB();
                                }
                            });

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    AndroidJNI.LBDataUpdateFailCB();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();





    }

    /**
     * Merges the pairs into LBTeam/<TeamID> with success and failure callbacks. UID is only
     * checked for null and is not part of the path.
     */
    public static void LBSubmitTeam(final String UID, final String TeamID, final String[] keyName, final String[] keyValue) {
        if(getStaticRef().db == null)
        {
            // database not connected
            return;
        }

        if(isInternetConnected() == false)
        {
            return;
        }


        if(UID == null)
        {
            return;
        }

        new AsyncTask<String,Integer,String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {


                    Map<String, Object> user = new HashMap<>();

                    for (int i = 0; i < keyName.length; i++) {
                        user.put(keyName[i], keyValue[i]);
                    }


                    getStaticRef().db.collection("FBLeaderBoard").
                            document("LeaderBoard")
                            .collection("LBTeam").document(TeamID).set(user, SetOptions.merge())
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    AndroidJNI.LBDataUpdateSuccessCB();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            AndroidJNI.LBDataUpdateFailCB();
                        }
                    });

                }
            catch (Exception e)
            {
                e.printStackTrace();
                AndroidJNI.LBDataUpdateFailCB();
            }

                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();

    }

    /**
     * Reads all LBTeam documents into one LBTeamDetails call, then starts the LBData and LBTeam
     * listeners. With no teams it sends the empty id array with a one-by-one null grid and starts
     * no listeners.
     */
    public static void readLeaderboardTeam() {

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {

                try {


                    getStaticRef().db.collection("FBLeaderBoard").
                            document("LeaderBoard").collection("LBTeam").
                            get().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                String rowID[] = new String[task.getResult().size()];
                                ArrayList<Map<String, Object>> arraylist = new ArrayList<>();
                                int i = 0;
                                int iMaxCnt = 0;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {


                                        arraylist.add(document.getData());


                                        // Width is the largest field count, so every row fits and
                                        // shorter rows end in nulls.
                                        if (document.getData().size() >= iMaxCnt)
                                            iMaxCnt = document.getData().size();


                                        rowID[i] = document.getId();
                                        i = i + 1;

                                        if (i >= task.getResult().size()) {

                                            // sized by the largest document so every row fits
                                            String[][] teamData = new String[task.getResult().size()][iMaxCnt];
                                            String[][] teamKey = new String[task.getResult().size()][iMaxCnt];

                                            for (int j = 0; j < task.getResult().size(); j++) {

                                                Object[] objects = arraylist.get(j).values().toArray();
                                                Object[] objKeyName = arraylist.get(j).keySet().toArray();
                                                for (int k = 0; k < arraylist.get(j).keySet().toArray().length; k++) {

                                                    teamKey[j][k] = objKeyName[k].toString();
                                                    teamData[j][k] = objects[k].toString();

                                                }

                                            }


                                            AndroidJNI.LBTeamDetails(rowID, teamKey, teamData);

                                            // Listeners start only after the full team list has
                                            // been delivered; each start is skipped if its
                                            // registration already exists.
                                            LBSetUserListner();
                                            LBSetTeamListner();


                                        }


                                    }


                                }


                                // With no document counted, the empty id list goes out with a 1×1
                                // null grid instead of nothing.
                                if (i <= 0) {
                                    AndroidJNI.LBTeamDetails(rowID, new String[1][1], new String[1][1]);

                                }

                            } else {

                                Log.d("Database", "readLeaderboardTeam: Task null");
                            }


                        }

                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    onCancelled();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }


            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();

    }

    /**
     * Merges the pairs into LBTeam/<TeamID> with success and failure callbacks; skipped when
     * Firestore is not ready, the device is offline or TeamID is null.
     */
    public static void LBUpdateTeam(final String TeamID,final String[] keyName,final String[] keyValue)
    {
        if(getStaticRef().db == null)
        {
            // database not connected
            return;
        }

        if(isInternetConnected() == false)
        {
            return;
        }


        if(TeamID == null)
        {
            return;
        }

        new AsyncTask<String,Integer,String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {
                    Map<String, Object> user = new HashMap<>();

                    for (int i = 0; i < keyName.length; i++) {
                        user.put(keyName[i], keyValue[i]);
                    }

                    getStaticRef().db.collection("FBLeaderBoard").
                            document("LeaderBoard").collection("LBTeam").
                            document(TeamID).set(user, SetOptions.merge()).
                            addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    AndroidJNI.LBDataUpdateSuccessCB();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    AndroidJNI.LBDataUpdateFailCB();
                                }
                            });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    AndroidJNI.LBDataUpdateFailCB();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();


    }

    /**
     * Deletes the field named MemberID from the team document and reports the result. Empty ids
     * return at once. FieldPath.of takes MemberID as one field name, so dots in it are not read as
     * nesting.
     */
    public static void LBRemoveMemberFromTeam(final String TeamID,final String MemberID)
    {
        if(TeamID.isEmpty() == true || MemberID.isEmpty() == true)
        {
            return;
        }


            new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {


                    super.onPreExecute();

                }

                @Override
                protected String doInBackground(String params) {


                    try {


                        // update fails when the team document does not exist, and that failure
                        // reaches LBDataUpdateFailCB.
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam")
                                .document(TeamID).update(FieldPath.of(MemberID), FieldValue.delete())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("readLeaderboard", "LBRemoveMemberFromTeam successfully deleted!");
                                       AndroidJNI.LBDataUpdateSuccessCB();

                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.w("readLeaderboard", "LBRemoveMemberFromTeam Error writing document", e);
                                AndroidJNI.LBDataUpdateFailCB();
                            }
                        });


                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        AndroidJNI.LBDataUpdateFailCB();
                        onCancelled();
                    }


                    return null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                private void cancelAfterTimeout() {
                    onCancelled();
                }


                @Override
                protected void onBackgroundError(Exception e) {
                }
            }.execute();


    }

    /**
     * Deletes LBTeam/<TeamID> and reports the result. The team's chat lives under LBChat and is
     * left to LBRemoveTeamChat.
     */
    public static void LBRemoveTeam(final String TeamID){

        if(TeamID.isEmpty() == true)
        {
            return;
        }


        new AsyncTask<String,Integer,String>() {
            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {

                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam")
                            .document(TeamID)
                            .delete()
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("Database", "readLeaderboard LBRemoveTeam successfully deleted!");
                                    AndroidJNI.LBDataUpdateSuccessCB();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.w("Database", "readLeaderboard LBRemoveTeam Error deleting", e);
                                    AndroidJNI.LBDataUpdateFailCB();
                                }
                            });

                }
                catch (Exception e)
                {
                    Log.d("Database", "readLeaderboard LBRemoveTeam get failed ");
                    e.printStackTrace();
                    AndroidJNI.LBDataUpdateFailCB();
                    onCancelled();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }


            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();


    }


    /**
     * Adds a team chat message to LBChat/<TeamID>/messages/<UserID>, keyed by the send time in
     * seconds and merged so earlier messages stay. Nothing is reported either way. Two messages
     * from one user in the same second share a key, so the later one replaces the earlier.
     */
    public static void LBChatSendMsg(final String TeamID,final String UserID,final String[]keyName,final String[]keyValue)
    {
        if(getStaticRef().db == null)
        {
            // database not connected
            return;
        }

        if(isInternetConnected() == false)
        {
            return;
        }

        if(TeamID.isEmpty() == true || UserID.isEmpty() == true)
        {
            return;
        }

        new AsyncTask<String,Integer,String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {

                    Map<String, Object> map = new HashMap<>();

                    // messages are keyed by the current time in seconds
                    String strKey = String.valueOf(System.currentTimeMillis() / 1000);

                    // Each pass writes to the same timestamp key, so keyName contributes only its
                    // length; LBGetCurrentUserData passes one-element arrays, storing the single
                    // message.
                    for (int i = 0; i < keyName.length; i++) {
                        map.put(strKey, keyValue[i]);
                    }


                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat")
                            .document(TeamID).collection("messages")
                            .document(UserID).set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                } catch (Exception e)

                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();


    }

    /**
     * Reads all message documents of a team and sends ids with padded key/value rows to
     * LBChatDetails, built the same way readLeaderboard builds LBData rows.
     */
    public static void LBChatReadAllMsg(final String TeamID){

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {


                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").
                            collection("LBChat").document(TeamID).collection("messages").get().
                            addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    // A failed query sends nothing to the native side; an empty
                                    // message collection sends empty details.
                                    if (task.getResult() != null) {
                                        String docID[] = new String[task.getResult().size()];
                                        ArrayList<Map<String, Object>> arraylist = new ArrayList<>();
                                        int i = 0;
                                        int iMaxCnt = 0;

                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            if (document.exists()) {


                                                arraylist.add(document.getData());

                                                docID[i] = document.getId();

                                                // Width is the largest field count seen, so the
                                                // widest user's messages fit and shorter rows end in
                                                // nulls.
                                                if(iMaxCnt <= document.getData().size())
                                                    iMaxCnt = document.getData().size();

                                                i = i + 1;

                                                if (i >= task.getResult().size()) {

                                                    // sized by the largest document so every row fits
                                                    String[][] docData = new String[task.getResult().size()][iMaxCnt];
                                                    String[][] docKey = new String[task.getResult().size()][iMaxCnt];

                                                    for (int j = 0; j < task.getResult().size(); j++) {

                                                        Object[] objects = arraylist.get(j).values().toArray();
                                                        Object[] objKeyName = arraylist.get(j).keySet().toArray();
                                                        for (int k = 0; k < arraylist.get(j).keySet().toArray().length; k++) {

                                                            docKey[j][k] = objKeyName[k].toString();
                                                            docData[j][k] = objects[k].toString();

                                                        }

                                                    }


                                                    AndroidJNI.LBChatDetails(docID, docKey, docData);


                                                }


                                            }


                                        }
                                        if (task.getResult().size() == 0)
                                            AndroidJNI.LBChatDetails(docID, new String[0][0], new String[0][0]);

                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                    onCancelled();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }


            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();




    }

    /**
     * With a non-empty TeamMember array, deletes only the message documents named by those IDs in
     * one batch. With an empty array, it first reads the team's messages and deletes every one
     * found. Results are not reported.
     */
    public static void LBRemoveTeamChat(final String TeamID,final String TeamMember[]){

        if(TeamID.isEmpty() == true)
        {
            return;
        }


        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {

                    // With an explicit member list, one batch deletes those documents together,
                    // committing all or none.
                    if(TeamMember.length > 0)
                    {
                            WriteBatch batch = getStaticRef().db.batch();

                            for(int i = 0;i < TeamMember.length;i++)
                            {
                                DocumentReference docref = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages").document(TeamMember[i]);
                                batch.delete(docref);
                            }


                        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {

                                // the result is not reported
                                task.isSuccessful();

                            }
                        });
                    }
                    else
                    {
                        // no member list given: delete every message document of the team
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").
                                collection("LBChat").document(TeamID).collection("messages").get().
                                addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(Task<QuerySnapshot> task) {
                                        if (task.isSuccessful()) {
                                            if (task.getResult() != null) {
                                                WriteBatch batch = getStaticRef().db.batch();
                                                int iCount = 0;
                                                for (QueryDocumentSnapshot document : task.getResult()) {
                                                    if (document.exists()) {
                                                        DocumentReference docref = getStaticRef().db.collection("FBLeaderBoard").
                                                                document("LeaderBoard").collection("LBChat").document(TeamID)
                                                                .collection("messages").document(document.getId());

                                                        batch.delete(docref);
                                                        iCount = iCount + 1;
                                                    }
                                                }

                                                // An empty message collection writes nothing,
                                                // because the batch is committed only when it holds
                                                // a delete.
                                                if (iCount > 0) {
                                                    batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(Task<Void> task) {

                                                            // the result is not reported
                                                            task.isSuccessful();

                                                        }
                                                    });
                                                }

                                            }

                                        }

                                    }
                                });
                    }



                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    onCancelled();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }


            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();


    }

    /**
     * Follows one team's chat at a time: the current registration is removed here, and again under
     * the class lock inside the task before the new one is stored. The first event lists every
     * existing message document as added; later events carry only changes.
     */
    public static void LBStartTeamChatListner(final String TeamID){

        if (getStaticRef().regChatListener != null) {
            getStaticRef().regChatListener.remove();
            getStaticRef().regChatListener = null;
        }


        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {


                    // Firestore delivers snapshot events on the main thread by default, so the
                    // native callback below is made from there.
                    ListenerRegistration registration = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat")
                            .document(TeamID).collection("messages")
                            .addSnapshotListener(new EventListener<QuerySnapshot>() {
                                @Override
                                public void onEvent(QuerySnapshot snapshots,
                                                    FirebaseFirestoreException e) {

                                    // A listener error is dropped. Firestore sends a listener no
                                    // more events after an error, so updates for this team stop
                                    // until the listener is started again.
                                    if (e != null) {
                                        return;
                                    }

                                    int i = 0;
                                    String docID[];
                                    ArrayList<Map<String, Object>> arraylist = new ArrayList<>();
                                    ArrayList<String> arrayDocID = new ArrayList<>();
                                    int iMaxcnt = 0;

                                    // added and modified documents are passed on, removed ones are skipped
                                    for (DocumentChange change1 : snapshots.getDocumentChanges()) {
                                        if (change1.getType() != DocumentChange.Type.REMOVED) {
                                            arraylist.add(change1.getDocument().getData());
                                            arrayDocID.add(change1.getDocument().getId());
                                            if (change1.getDocument().getData().size() >= iMaxcnt)
                                                iMaxcnt = change1.getDocument().getData().size();
                                            i = i + 1;

                                        }
                                    }

                                    // Removed documents are skipped, so an event made only of
                                    // removals sends nothing.
                                    if (i > 0) {

                                        docID = new String[arrayDocID.size()];

                                        String[][] docData = new String[arrayDocID.size()][iMaxcnt];
                                        String[][] docKey = new String[arrayDocID.size()][iMaxcnt];
                                        for (int j = 0; j < arrayDocID.size(); j++) {

                                            docID[j] = arrayDocID.get(j);

                                            Object[] objects = arraylist.get(j).values().toArray();
                                            Object[] objKeyName = arraylist.get(j).keySet().toArray();
                                            for (int k = 0; k < arraylist.get(j).keySet().toArray().length; k++) {

                                                docKey[j][k] = objKeyName[k].toString();
                                                docData[j][k] = objects[k].toString();

                                            }

                                        }


                                        AndroidJNI.LBChatUpdateDetails(docID, docKey, docData);
                                    }

                                }
                            });
                    // One registration is kept: one stored meanwhile by an earlier call's task is removed.
                    synchronized (AppActivity.class) {
                        if (getStaticRef().regChatListener != null) getStaticRef().regChatListener.remove();
                        getStaticRef().regChatListener = registration;
                    }
                } catch (Exception e) {
                e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();
    }

    /**
     * Deletes the named fields from one user's message document. Results are not reported, but an
     * exception while building the request calls LBDataUpdateFailCB.
     */
    public static void LBChatRemoveKey(final String TeamID,final String UserID,final String[] keyName){

        if(TeamID.isEmpty() == true || UserID.isEmpty() == true)
        {
            return;
        }


        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {

                    DocumentReference ref = getStaticRef().db.collection("FBLeaderBoard").
                                    document("LeaderBoard").collection("LBChat").
                                    document(TeamID).collection("messages").document(UserID);

                    Map<String, Object> objS = new HashMap<>();

                    // FieldValue.delete() marks each named field for removal within the single
                    // update.
                    for (String key : keyName)
                        objS.put(key, FieldValue.delete());


                    ref.update(objS).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }})
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                }
                        });

                }

                catch (Exception e)
                {
                    e.printStackTrace();
                    AndroidJNI.LBDataUpdateFailCB();
                    onCancelled();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }


            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();


    }
	//-----LeaderBoard----
	public static void LBChatUpdateKey(String TeamID,String UserID,String[] keyName,String[] keyValue){
		if(TeamID.isEmpty() || UserID.isEmpty()) return;
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					// Pairs keyName[i] with keyValue[i]; keyValue must be at least as long as
					// keyName.
					DocumentReference LBRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages").document(UserID);
					Map<String, Object> map = new HashMap<>();
					for(int i=0;i<keyName.length;i++){
						map.put(keyName[i], keyValue[i]);
					}
					// update() only touches existing documents. If the message document for this
					// user does not exist yet, the write fails, and that arrives as LBDataUpdateFailCB.
					LBRef.update(map).addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {}}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {AndroidJNI.LBDataUpdateFailCB();}});
				}catch(Exception e){
					e.printStackTrace();
					onCancelled();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			private void cancelAfterTimeout(){
				onCancelled();
			}
		}.execute();
	}
	/**
	 * Starts the LBData listener when none is registered. Each event sends added and modified user
	 * documents through LBUserUpdateDetails, and the first event includes every existing document.
	 */
	public static void LBSetUserListner(){
		if(getStaticRef().regUserListener==null){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try {
					getStaticRef().regUserListener = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").addSnapshotListener(new EventListener<QuerySnapshot>() {
						@Override
						public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
							// Errors and empty snapshots are dropped.
							if (error != null || value == null) {
								return;
							}
							int txtidx = 0;
							ArrayList<Map<String, Object>> txtArrayList = new ArrayList<>();
							ArrayList<String> txtArrayListID = new ArrayList<>();
							int keysize=0;
							for (DocumentChange dc : value.getDocumentChanges()) {
								if (dc.getType() != DocumentChange.Type.REMOVED) {
									txtArrayList.add(dc.getDocument().getData());
									txtArrayListID.add(dc.getDocument().getId());
									if(dc.getDocument().getData().size()>=keysize){
										keysize=dc.getDocument().getData().size();
									}
									txtidx++;
								}
							}
							if(txtidx>0){
								String[] ids=new String[txtArrayListID.size()];
								String[][] keys=new String[txtArrayListID.size()][keysize];
								String[][] values=new String[txtArrayListID.size()][keysize];
								for(int i=0;i<txtArrayListID.size();i++){
									ids[i]=txtArrayListID.get(i);
									Object[] values2=txtArrayList.get(i).values().toArray();
									Object[] keys2=txtArrayList.get(i).keySet().toArray();
									for(int j=0;j<txtArrayList.get(i).keySet().toArray().length;j++){
										keys[i][j]=keys2[j].toString();
										values[i][j]=values2[j].toString();
									}
								}
							
								AndroidJNI.LBUserUpdateDetails(ids,keys,values);
							}
							
						}
					});

				} catch (Exception e) {
					e.printStackTrace();

				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
		}
	}
	/**
	 * Starts the LBTeam listener when none is registered. Added or modified teams go out in one
	 * LBTeamUpdateDetails call per event; each removed team goes out in its own
	 * LBTeamRemoveDetails call.
	 */
	public static void LBSetTeamListner(){
		if(getStaticRef().regTeamListener==null){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try {
					getStaticRef().regTeamListener = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam").addSnapshotListener(new EventListener<QuerySnapshot>() {
						@Override
						public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
							if (error != null) {
								return;
							}
							int txtidx = 0;
							ArrayList<Map<String, Object>> txtArrayList = new ArrayList<>();
							ArrayList<String> txtArrayListID = new ArrayList<>();
							int keysize=0;
							for (DocumentChange dc : value.getDocumentChanges()) {
								if (dc.getType() != DocumentChange.Type.REMOVED) {
									txtArrayList.add(dc.getDocument().getData());
									txtArrayListID.add(dc.getDocument().getId());
									if(dc.getDocument().getData().size()>=keysize){
										keysize=dc.getDocument().getData().size();
									}
									txtidx++;
								} else if(dc.getType() == DocumentChange.Type.REMOVED){
									// A removal carries only the id: one row with zero columns in
									// both grids.
									String[] ids={dc.getDocument().getId()};
									String[][] keys=new String[1][0];
									String[][] values=new String[1][0];
									AndroidJNI.LBTeamRemoveDetails(ids,keys,values);
								}
							}
							if(txtidx>0){
								String[] ids=new String[txtArrayListID.size()];
								String[][] keys=new String[txtArrayListID.size()][keysize];
								String[][] values=new String[txtArrayListID.size()][keysize];
								for(int i=0;i<txtArrayListID.size();i++){
									ids[i]=txtArrayListID.get(i);
									Object[] values2=txtArrayList.get(i).values().toArray();
									Object[] keys2=txtArrayList.get(i).keySet().toArray();
									for(int j=0;j<txtArrayList.get(i).keySet().toArray().length;j++){
										keys[i][j]=keys2[j].toString();
										values[i][j]=values2[j].toString();
									}
								}
							
								AndroidJNI.LBTeamUpdateDetails(ids,keys,values);
							}
							
						}
					});

				} catch (Exception e) {
					e.printStackTrace();

				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
		}
	}
	
	/**
	 * Starts both leaderboard listeners; each is skipped if already registered.
	 */
	public static void LBSetBothListner(){
		LBSetUserListner();
		LBSetTeamListner();
	}
	/**
	 * Moves every message document of OldTeamID to the same id under NewTeamID in one batch, as a
	 * merge write to the new place plus a delete of the old. The batch is committed once the last
	 * document is counted; an empty team commits nothing, and no result is reported.
	 */
	public static void LBCopyTeamChatDoc(String OldTeamID,String NewTeamID){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					WriteBatch batch = getStaticRef().db.batch();
					getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(OldTeamID).collection("messages").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
						@Override
						public void onComplete(Task<QuerySnapshot> task) {
							if(task.isSuccessful() && task.getResult()!=null){
								int idx=0;
								for(QueryDocumentSnapshot document : task.getResult()){
									if(document.exists()){
										DocumentReference OldLBRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(OldTeamID).collection("messages").document(document.getId());
										DocumentReference NewLBRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(NewTeamID).collection("messages").document(document.getId());
										// merge keeps fields a message document may already have
										// under the new team.
										batch.set(NewLBRef,document.getData(),SetOptions.merge());
										batch.delete(OldLBRef);
										idx++;
										// commit once every message has been moved
										if (idx >= task.getResult().size()) {
											batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
												@Override
												public void onComplete(Task<Void> task) {
													task.isSuccessful();
												}
											});
										}
									}
								}
							}
						}
					});
					
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
	}
	/**
	 * Searches the message documents of every team (the "messages" collection group) for fields
	 * whose value contains "(UserId)" and sends one row per match. Example: with UserId 42 a value
	 * containing "(42)" matches, while a bare "42" does not.
	 */
	public static void LBChatReadAllHeartReqest(String UserId){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					getStaticRef().db.collectionGroup("messages").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
						@Override
						public void onComplete(Task<QuerySnapshot> task) {
							if(task.isSuccessful() && task.getResult()!=null){
								ArrayList<Map<String, Object>> ArrayListData=new ArrayList<>();
								ArrayList<String> ArrayListID=new ArrayList<>();
								int idx=0;
								int DT_idx_Max=0;
								for(QueryDocumentSnapshot document : task.getResult()){
									if(document.exists()){
										Object[] keysArray=document.getData().keySet().toArray();
										Object[] valuesArray=document.getData().values().toArray();
										// collect the fields whose value mentions "(UserId)"
										for(int i=0;i<valuesArray.length;i++){
											// Each match becomes its own one-field row tagged with
											// the document id, so one document can give several
											// rows.
											if(valuesArray[i].toString().contains("("+UserId+")")){
												Map<String, Object> KV = new HashMap<>();
												KV.put(keysArray[i].toString()	,valuesArray[i].toString());
												ArrayListData.add(KV);
												ArrayListID.add(document.getId());
												if(DT_idx_Max<=document.getData().size()){
													DT_idx_Max=document.getData().size();
												}
											}
										}
										idx++;
										// Sent once the last document is counted. An empty
										// collection group sends nothing, while documents without
										// matches send empty arrays.
										if (idx >= task.getResult().size()) {
											String[] ids=new String[ArrayListID.size()];
											String[][] keys=new String[ids.length][DT_idx_Max];
											String[][] values=new String[ids.length][DT_idx_Max];
											for(int i=0;i<ids.length;i++){
												ids[i]=ArrayListID.get(i);
												Object[] values2=ArrayListData.get(i).values().toArray();
												Object[] keys2=ArrayListData.get(i).keySet().toArray();
												for(int j=0;j<ArrayListData.get(i).keySet().toArray().length;j++){
													keys[i][j]=keys2[j].toString();
													values[i][j]=values2[j].toString();
												}
											}
											
											AndroidJNI.LBChatReadAllHeartReqest(ids,keys,values);
										}
									}
								}
							}
						}
					});
					
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			private void cancelAfterTimeout(){}
		}.execute();
	}
	/**
	 * Adds a global chat message to LBGLBChat/<UserID> under the send time in seconds, merged so
	 * earlier entries stay; nothing is reported. Skipped when Firestore is not ready, the device
	 * is offline or UserID is empty.
	 */
	public static void LBGLBChatSendMsg(String UserID,String[] keyName,String[] keyValue){
		if(getStaticRef().db==null || !isInternetConnected() || UserID.isEmpty()) return;
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					
					// Seconds, so two messages from one user in the same second share a key and
					// the later one wins.
					String currTimestamp=String.valueOf((System.currentTimeMillis()/1000));
					Map<String, Object> map = new HashMap<>();
					for(int i=0;i<keyName.length;i++){
						map.put(currTimestamp, keyValue[i]);
					}
					getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").document(UserID).set(map,SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {}}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {}});
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
	}
	/**
	 * Reads every global chat document into one LBGLBChatDetails call, with nulls padding the
	 * shorter rows.
	 */
	public static void LBGLBChatReadAllMsg(){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
						@Override
						public void onComplete(Task<QuerySnapshot> task) {
							if(task.isSuccessful() && task.getResult()!=null){
								int idx_Max=task.getResult().size();
								String[] ids=new String[idx_Max];
								ArrayList<Map<String, Object>> ArrayListData=new ArrayList<>();
								int idx=0;
								int DT_idx_Max=0;
								for(QueryDocumentSnapshot document : task.getResult()){
									if(document.exists()){
										ArrayListData.add(document.getData());
										ids[idx]=document.getId();
										if(DT_idx_Max<=document.getData().size()){
													DT_idx_Max=document.getData().size();
										}
										idx++;
										// The arrays are built only once the last document has
										// been counted. An empty collection sends empty details
										// after the loop.
										if (idx >= task.getResult().size()) {
											String[][] keys=new String[idx_Max][DT_idx_Max];
											String[][] values=new String[idx_Max][DT_idx_Max];
											for(int i=0;i<idx_Max;i++){
												Object[] values2=ArrayListData.get(i).values().toArray();
												Object[] keys2=ArrayListData.get(i).keySet().toArray();
												for(int j=0;j<ArrayListData.get(i).keySet().toArray().length;j++){
													keys[i][j]=keys2[j].toString();
													values[i][j]=values2[j].toString();
												}
											}
											
											AndroidJNI.LBGLBChatDetails(ids,keys,values);
										}
									}
								}
								if (idx_Max == 0)
									AndroidJNI.LBGLBChatDetails(ids, new String[0][0], new String[0][0]);
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
					onCancelled();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {
			
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			private void cancelAfterTimeout(){
				onCancelled();
			}
		}.execute();
	}
	/**
	 * Deletes every global chat document in one batch, skipping the commit when there are none;
	 * nothing is reported.
	 */
	public static void LBGLBRemoveChat(){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
						@Override
						public void onComplete(Task<QuerySnapshot> task) {
							if(task.isSuccessful() && task.getResult()!=null){
								WriteBatch batch = getStaticRef().db.batch();
								int Index=0;
								for(QueryDocumentSnapshot document : task.getResult()){
									if(document.exists()){
										DocumentReference LBRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").document(document.getId());
										batch.delete(LBRef);
										Index++;
									}
								}
								if(Index>0){
									batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
										@Override
										public void onComplete(Task<Void> task) {
											task.isSuccessful();
										}
									});
								}
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
					onCancelled();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {
			
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			private void cancelAfterTimeout(){
				onCancelled();
			}
		}.execute();
	}
	/**
	 * Follows the global chat and replaces any earlier registration. The first event lists every
	 * document; later events send added or modified documents to LBGLBChatUpdateDetails, and
	 * removals are not reported.
	 */
	public static void LBGLBStartChatListner(){
		if(getStaticRef().regGLBChatListener!=null){
			getStaticRef().regGLBChatListener.remove();
			getStaticRef().regGLBChatListener=null;
		}
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					ListenerRegistration registration = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").addSnapshotListener(new EventListener<QuerySnapshot>() {
						@Override
						public void onEvent(QuerySnapshot value, FirebaseFirestoreException e) {
							if (e != null) {
								return;
							}
							int txtidx = 0;
							ArrayList<Map<String, Object>> txtArrayList = new ArrayList<>();
							ArrayList<String> txtArrayListID = new ArrayList<>();
							int DT_idx_Max=0;
							for (DocumentChange dc : value.getDocumentChanges()) {
								if (dc.getType() != DocumentChange.Type.REMOVED) {
									txtArrayList.add(dc.getDocument().getData());
									txtArrayListID.add(dc.getDocument().getId());
									if(DT_idx_Max<=dc.getDocument().getData().size()){
										DT_idx_Max=dc.getDocument().getData().size();
									}
									txtidx++;
								}
							}
							if(txtidx>0){
								String[] ids=new String[txtArrayListID.size()];
								String[][] keys=new String[txtArrayListID.size()][DT_idx_Max];
								String[][] values=new String[txtArrayListID.size()][DT_idx_Max];
								for(int i=0;i<txtArrayListID.size();i++){
									ids[i]=txtArrayListID.get(i);
									Object[] values2=txtArrayList.get(i).values().toArray();
									Object[] keys2=txtArrayList.get(i).keySet().toArray();
									for(int j=0;j<txtArrayList.get(i).keySet().toArray().length;j++){
										keys[i][j]=keys2[j].toString();
										values[i][j]=values2[j].toString();
									}
								}
							
								AndroidJNI.LBGLBChatUpdateDetails(ids,keys,values);
							}
						}
					});
					// One registration is kept: one stored meanwhile by an earlier call's task is removed.
					synchronized (AppActivity.class) {
						if (getStaticRef().regGLBChatListener != null) getStaticRef().regGLBChatListener.remove();
						getStaticRef().regGLBChatListener = registration;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {
			
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
	}

    /**
     * Deletes the named fields from one user's global chat document; results are not reported.
     */
    public static void LBGLBChatRemoveKey(String UserID,String[] keyName){
        if(UserID.isEmpty()) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    DocumentReference userRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").document(UserID);
                    Map<String, Object> updates = new HashMap<>();
                    for(String key:keyName){
                        updates.put(key, FieldValue.delete());}
                    userRef.update(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }) .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    onCancelled();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }


        }.execute();
    }

    /**
     * Updates fields in an existing global chat document. A missing document makes the update
     * fail, which calls LBDataUpdateFailCB.
     */
    public static void LBGLBChatUpdateKey(String UserID,String[] keyName, String[] keyValue){
        if(UserID.isEmpty()) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {

                    DocumentReference userRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").document(UserID);
                    Map<String, Object> updates = new HashMap<>();
                    for(int i=0;i<keyName.length;i++){
                        updates.put(keyName[i], keyValue[i]);}

                    userRef.update(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }) .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            AndroidJNI.LBDataUpdateFailCB();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    onCancelled();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();
    }

    /**
     * Like LBChatReadAllHeartReqest but limited to LBGLBChat: fields whose value contains
     * "(UserId)" become one-field rows, sent once the last document is counted.
     */
    public static void LBGLBChatReadAllHeartReqest(String UserId){

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").get().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                ArrayList<String> userTeamID=new ArrayList<>();
                                ArrayList<Map<String,Object>> userTeamList= new ArrayList<>();
                                int cnt = 0;int lrgInd=0;String[] userID=null;String[][] arrangedKey=null;String[][] arrangedValue=null;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {
                                        Object[]  key_set =  document.getData().keySet().toArray();
                                        Object[]  arr_obj = document.getData().values().toArray();
                                        for(int i=0;i<arr_obj.length;i++){
                                            // keep only the entries that mention this user as "(UserId)"
                                            if(arr_obj[i].toString().contains(("(")+UserId+(")"))){
                                                Map<String, Object> userDetails=new HashMap<>();
                                                userDetails.put(key_set[i].toString(), arr_obj[i].toString());
                                                userTeamList.add(userDetails);
                                                userTeamID.add(document.getId());
                                                if(lrgInd<=document.getData().size())
                                                {lrgInd=document.getData().size();}
                                            }}

                                        cnt++;
                                        if (cnt >= task.getResult().size()) {
                                            userID=new String[userTeamID.size()];
                                            arrangedValue=new String[userID.length][lrgInd];
                                            arrangedKey=new String[userID.length][lrgInd];
                                            for(int a=0;a<userID.length;a++){
                                                userID[a]=userTeamID.get(a);
                                                Object val_data[]= userTeamList.get(a).values().toArray();
                                                Object key_set2[]= userTeamList.get(a).keySet().toArray();
                                                for(int b=0;b<userTeamList.get(a).keySet().toArray().length;b++){
                                                    arrangedKey[a][b]=key_set2[b].toString();
                                                    arrangedValue[a][b]= val_data[b].toString();
                                                }
                                            }
                                            AndroidJNI.LBGLBChatReadAllHeartReqest(userID,arrangedKey,arrangedValue);
                                        }
                                    }}
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();

    }

    /**
     * Adds a personal chat message to LBPRSNLChat/<TeamID>/pmessages/<UserID> under the send time
     * in seconds, merged; nothing is reported.
     */
    public static void LBPRSNLChatSendMsg(String TeamID,String UserID,String[] keyName, String[] keyValue){
        if(getStaticRef().db==null||isInternetConnected()==false){return;}

        if(TeamID.isEmpty() || UserID.isEmpty()) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    // the message is stored under the current time in seconds
                    String currTimestamp= String.valueOf(System.currentTimeMillis()/1000);
                    Map<String, Object> userDetails = new HashMap<>();
                    for(int i=0;i<keyName.length;i++){
                        userDetails.put(currTimestamp, keyValue[i]);}

                    DocumentReference docRef =getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").document(UserID);
                    docRef.set(userDetails, SetOptions.merge())
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void v) {

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {

                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();
    }

    /**
     * Reads a team's personal chat documents into one LBPRSNLChatDetails call; a team with none
     * gets empty arrays.
     */
    public static void LBPRSNLChatReadAllMsg(String TeamID){
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").get().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                int totChat=task.getResult().size();
                                String userID[]=new String[totChat];
                                ArrayList<Map<String, Object>> userTeamList=new ArrayList<Map<String, Object>>();

                                int cnt = 0;int lrgInd=0;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {
                                        userTeamList.add(document.getData());
                                        userID[cnt]=document.getId();
                                        if(lrgInd<=document.getData().size())
                                        {lrgInd=document.getData().size();}
                                        cnt++;
                                        // The callback is sent only after the last document is
                                        // counted; a team with no messages gets empty details
                                        // after the loop.
                                        if (cnt >= task.getResult().size()) {
                                            String arrangedValue[][]=new String[totChat][lrgInd];
                                            String arrangedKey[][]=new String[totChat][lrgInd];
                                            for(int i=0;i<userID.length;i++){
                                                Object val_data[]= userTeamList.get(i).values().toArray();
                                                Object key_set[]= userTeamList.get(i).keySet().toArray();
                                                for(int j=0;j<userTeamList.get(i).keySet().toArray().length;j++){
                                                    arrangedKey[i][j]=key_set[j].toString();
                                                    arrangedValue[i][j]= val_data[j].toString();
                                                }
                                            }

                                            AndroidJNI.LBPRSNLChatDetails(userID,arrangedKey,arrangedValue);

                                        }
                                    }
                                }
                                if (totChat == 0)
                                    AndroidJNI.LBPRSNLChatDetails(userID, new String[0][0], new String[0][0]);

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    onCancelled();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();

    }
    /**
     * Deletes every personal chat document of a team in one batch; a team without any commits
     * nothing.
     */
    public static void LBPRSNLRemoveChat(String TeamID){
        if(TeamID.isEmpty()) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if(task.isSuccessful()){
                                if( task.getResult()!=null) {
                                    int cnt = 0;
                                    WriteBatch batch = getStaticRef().db.batch();

                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        if (document.exists()) {
                                            DocumentReference docRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").document(document.getId());
                                            batch.delete(docRef);
                                            cnt++;
                                        }}

                                    if (cnt > 0) {

                                        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>(){
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                task.isSuccessful();
                                            }
                                        });}
                                }}}});
                } catch (Exception e) {
                    e.printStackTrace();
                    onCancelled();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();
    }
    /**
     * Follows one team's personal chat and replaces any earlier registration. Added or modified
     * documents go to LBPRSNLChatUpdateDetails, and the first event carries all of them.
     */
    public static void LBPRSNLStartChatListner(String TeamID){
        if(TeamID.isEmpty()) {
            return;
        }

        if(getStaticRef().regPRSNLChatListener !=null){
          getStaticRef().regPRSNLChatListener.remove();
          getStaticRef().regPRSNLChatListener =null;}
          new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    ListenerRegistration registration = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(QuerySnapshot value, FirebaseFirestoreException e) {
                            if (e != null) {
                                return;
                            }

                            ArrayList<Map<String, Object>> userTeamList=new ArrayList<Map<String, Object>>();
                            ArrayList<String> userTeamID= new ArrayList<String>();

                            int cnt = 0;int lrgInd=0;
                            // only added or modified documents are passed on
                            for (DocumentChange document : value.getDocumentChanges()) {
                                if (document.getType() != DocumentChange.Type.REMOVED) {
                                        userTeamList.add(document.getDocument().getData());
                                        userTeamID.add(document.getDocument().getId());
                                    if(document.getDocument().getData().size()>=lrgInd){
                                        lrgInd=document.getDocument().getData().size();
                                    }
                                     cnt++;
                                }
                            }
                            if(cnt>0) {
                                String userID[] = new String[userTeamID.size()];
                                String arrangedValue[][] = new String[userTeamID.size()][lrgInd];
                                String arrangedKey[][] = new String[userTeamID.size()][lrgInd];
                                for (int i = 0; i < userTeamID.size(); i++) {
                                    userID[i] = userTeamID.get(i);
                                    Object val_data[] = userTeamList.get(i).values().toArray();
                                    Object key_set[] = userTeamList.get(i).keySet().toArray();
                                    for (int j = 0; j < userTeamList.get(i).keySet().toArray().length; j++) {
                                        arrangedKey[i][j] = key_set[j].toString();
                                        arrangedValue[i][j] = val_data[j].toString();
                                    }
                                }
                                AndroidJNI.LBPRSNLChatUpdateDetails(userID, arrangedKey, arrangedValue);
                            }
                        }
                    });
                    // One registration is kept: one stored meanwhile by an earlier call's task is removed.
                    synchronized (AppActivity.class) {
                        if (getStaticRef().regPRSNLChatListener != null) getStaticRef().regPRSNLChatListener.remove();
                        getStaticRef().regPRSNLChatListener = registration;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();
    }


    /**
     * Deletes the named fields from one user's personal chat document; results are not reported.
     */
    public static void LBPRSNLChatRemoveKey(String TeamID,String UserID,String[] keyName){
        if(TeamID.isEmpty() || UserID.isEmpty()) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    DocumentReference userRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").document(UserID);
                    Map<String, Object> updates = new HashMap<>();
                    for(String key:keyName){
                        updates.put(key, FieldValue.delete());}
                    userRef.update(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }) .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    onCancelled();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();
    }
    /**
     * Updates fields in an existing personal chat document; a failure, including a missing
     * document, calls LBDataUpdateFailCB.
     */
    public static void LBPRSNLChatUpdateKey(String TeamID,String UserID,String[] keyName, String[] keyValue){
        if(TeamID.isEmpty() || UserID.isEmpty()) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {

                    DocumentReference userRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").document(UserID);
                    Map<String, Object> updates = new HashMap<>();
                    for(int i=0;i<keyName.length;i++){
                        updates.put(keyName[i], keyValue[i]);}

                    userRef.update(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }) .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            AndroidJNI.LBDataUpdateFailCB();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    onCancelled();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();
    }
    /**
     * Searches personal chat documents of every team (the "pmessages" collection group) for values
     * containing "(UserId)" and sends one one-field row per match once the last document is
     * counted.
     */
    public static void LBPRSNLChatReadAllHeartReqest(String UserId){

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {

                    getStaticRef().db.collectionGroup("pmessages").get().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                ArrayList<String> userTeamID=new ArrayList<>();
                                ArrayList<Map<String,Object>> userTeamList= new ArrayList<>();
                                int cnt = 0;int lrgInd=0;String[] userID=null;String[][] arrangedKey=null;String[][] arrangedValue=null;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {
                                        Object[]  key_set =  document.getData().keySet().toArray();
                                        Object[]  arr_obj = document.getData().values().toArray();
                                        for(int i=0;i<arr_obj.length;i++){
                                            // keep only the entries that mention this user as "(UserId)"
                                            if(arr_obj[i].toString().contains(("(")+UserId+(")"))){
                                                Map<String, Object> userDetails=new HashMap<>();
                                                userDetails.put(key_set[i].toString(), arr_obj[i].toString());
                                                userTeamList.add(userDetails);
                                                userTeamID.add(document.getId());
                                                if(lrgInd<=document.getData().size())
                                                {lrgInd=document.getData().size();}
                                            }}

                                        cnt++;
                                        if (cnt >= task.getResult().size()) {
                                            userID=new String[userTeamID.size()];
                                            arrangedValue=new String[userID.length][lrgInd];
                                            arrangedKey=new String[userID.length][lrgInd];
                                            for(int a=0;a<userID.length;a++){
                                                userID[a]=userTeamID.get(a);
                                                Object val_data[]= userTeamList.get(a).values().toArray();
                                                Object key_set2[]= userTeamList.get(a).keySet().toArray();
                                                for(int b=0;b<userTeamList.get(a).keySet().toArray().length;b++){
                                                    arrangedKey[a][b]=key_set2[b].toString();
                                                    arrangedValue[a][b]= val_data[b].toString();
                                                }
                                            }
                                            AndroidJNI.LBPRSNLChatReadAllHeartReqest(userID,arrangedKey,arrangedValue);
                                        }
                                    }}
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();

    }

	/**
	 * Logs a screen_view event unless the store app is installed or Analytics has not been created
	 * yet.
	 */
	public static void sendFirebaseEventScreenView(String screenName, String screenClass) {

		if (getStaticRef().isAisInstalled) {
			return;
		}

		if (mFirebaseAnalytics == null)
			return;

		try {
			Bundle params = new Bundle();
			params.putString("screen_name", screenName);
			params.putString("screen_class", screenClass);

			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs an event named by Key with value as the string parameter "Value", under the same
	 * conditions. onDestroy calls it with the stored play-time bucket name.
	 */
	public static void sendFirebaseEventStar(String Key, int value) {

		if (mFirebaseAnalytics == null)
			return;

		if (getStaticRef().isAisInstalled) {
			return;
		}

		try {
			Bundle params = new Bundle();
			params.putString("Value", String.valueOf(value));
			mFirebaseAnalytics.logEvent(Key, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a chooser for an email to the support address, with the game's title as subject.
	 */
	public static void OpenEmailComposer() {
		try {
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
			email.putExtra(Intent.EXTRA_SUBJECT, "Halloween Cooking");
			email.putExtra(Intent.EXTRA_TEXT, "");
			email.putExtra(Intent.EXTRA_CC, "");
			email.setType("*/*");
			getStaticRef().startActivity(Intent.createChooser(email, "Sending Email"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads LBData/<UsrID> and, when it names a team and IsMsgSend is true with a message longer
	 * than one character, posts MsgToSend to that team's chat through LBChatSendMsg. Example: "Hi"
	 * is sent, "k" is not.
	 */
	public static void LBGetCurrentUserData(String UsrID, boolean IsMsgSend, String MsgToSend) {
		new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String params) {
				try {
					FirebaseFirestore db = AppActivity.getStaticRef().db;

					DocumentReference docRef = db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(UsrID);

					docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
						@Override
						public void onComplete(Task<DocumentSnapshot> task) {
							if (task.isSuccessful()) {
								DocumentSnapshot document = task.getResult();
								if (document != null && document.exists()) {

									Map<String, Object> myHashMap = document.getData();

									Object[] objects = myHashMap.values().toArray(); //values array

									Object[] objectsKeys = myHashMap.keySet().toArray(); //key array

									String[] sKeyName = new String[objects.length];

									String mObjKey = "0";
									for (int i = 0; i < objects.length; i++) {
										sKeyName[i] = objectsKeys[i].toString();
										Log.d("LBGetCurrentUserData", "----Key:" + objectsKeys[i] + "---Values:" + objects[i]);
										if (sKeyName[i].contains("TeamID")) {
											mObjKey = objects[i].toString();
										}
									}

									// mObjKey starts as "0", which has length 1. This test
									// therefore passes only when a key containing "TeamID" holds
									// a team id longer than two characters (so not "0"). If
									// several keys match, the last one in map iteration order wins.
									if (mObjKey.length() > 2) {
										if (IsMsgSend && MsgToSend.length() > 1) {
											Log.d("LBGetCurrentUserData", "Msg Sent Team:" + mObjKey);
											LBChatSendMsg(mObjKey, UsrID, new String[]{UsrID}, new String[]{MsgToSend});
										}
									}

									Log.d("LBGetCurrentUserData", "DocumentSnapshot data: " + document.getData().values());
								} else {
									Log.d("LBGetCurrentUserData", "No such document");
								}
							} else {
								Log.d("LBGetCurrentUserData", "get failed with ", task.getException());
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onBackgroundError(Exception e) {
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			private void cancelAfterTimeout() {
				cancel();
			}

		}.execute();
	}


	/**
	 * When online, checks Google Play services and, if they are not usable, asks the library 100
	 * ms later to make them available, which can show its own dialog.
	 */
	public void checkPlayServiceUpdate() {

		if (isInternetConnected() == false)
			return;

		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int status = googleAPI.isGooglePlayServicesAvailable(appActivity);

		Log.e("PLayService", "1 = " + status);
		if (status != ConnectionResult.SUCCESS) {
			Log.e("PLayService", "2 = " + status);
			new Handler(Looper.getMainLooper()).postDelayed(() -> googleAPI.makeGooglePlayServicesAvailable(getStaticRef()), 100);
		}
	}


	/**
	 * Reports whether AppUpdateAvailable found an immediate update; false until that check
	 * succeeds.
	 */
	public static boolean CheckInstalledAppVersion() {
		return IsNewVersionAvailable;
	}

	/**
	 * Downloads one file by name. Offline calls get the internet toast and downLoadCancelCallback
	 * without starting anything; an exception while starting the task reports a cancel as well.
	 */
	public static void downloadFilesFromURL(String mailMsg, int msgType) {
		if (isInternetConnected() == false) {

			getStaticRef().showInternetToast();

			AndroidJNI.downLoadCancelCallback(true);
			return;
		}

		nameOfFile = mailMsg;

		try {
			try {
				new DownloadFileFromURL().execute(mailMsg);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				AndroidJNI.downLoadCancelCallback(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AndroidJNI.downLoadCancelCallback(true);
		}
	}

	/**
	 * Extracts the downloaded archive into the app files directory with AsyncExtractor; the
	 * completion listener is empty, so this method reports nothing on completion.
	 */
	public static void unzippingFile(String unzipFileName, String fName) {

		try {
			String filePath = AppActivity.getStaticRef().getFilesDir().toString();

			AsyncExtractor mAsyncExtractor = new AsyncExtractor(unzipFileName, filePath, AppActivity.getStaticRef(), fName);

			mAsyncExtractor.setOnCompletedListner(new AsyncExtractor.OnCompleted() {

				@Override
				public void onComplete() {

				}
			});

			mAsyncExtractor.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads a list of files one after another through DownloadMultipleFileFromURL and keeps
	 * the task so isDownloadAllRunning can inspect it. Offline calls report a cancel and show the
	 * toast.
	 */
	public static void downloadAllFilesFromURL(String[] AddOnList) {
		if (isInternetConnected() == false) {
			Log.d("File Download", "File Download downLoadCancelCallback isInternetConnected");
			AndroidJNI.downLoadCancelCallback(true);
			getStaticRef().showInternetToast();
			return;
		}

		try {
			AppActivity.getStaticRef().DownloadAllTask = (DownloadMultipleFileFromURL) new DownloadMultipleFileFromURL().execute(AddOnList);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.d("File Download", "File Download downLoadCancelCallback IllegalStateException");
			AndroidJNI.downLoadCancelCallback(true);
		}
	}

	/**
	 * True while a multi-file task exists whose TotalDownload is not 0; that task's onPostExecute
	 * sets it back to 0.
	 */
	private static boolean isDownloadAllRunning() {
		return AppActivity.getStaticRef().DownloadAllTask != null && AppActivity.getStaticRef().DownloadAllTask.TotalDownload != 0;
	}

	/**
	 * IronSource is told about resume and pause only after one of its units has been initialised.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		if (isIronSourceRewardInit || isIronSourceFullAdInit)
		IronSource.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isIronSourceRewardInit || isIronSourceFullAdInit)
			IronSource.onPause(this);
	}

	/**
	 * Logs the play-time bucket stored under UserPlayedGameTimeBucket (default User_Played_0min)
	 * as an event, then unregisters whichever connectivity watcher was registered, before the base
	 * class is destroyed.
	 */
	@Override
	protected void onDestroy() {
		sendFirebaseEventStar(Cocos2dxHelper.getStringForKey("UserPlayedGameTimeBucket", "User_Played_0min"), 0);

		if (this.receiver != null) {
			unregisterReceiver(this.receiver);
			this.receiver = null;
		}
		// The callback exists only on API 24 and up, so the class-based getSystemService, added in
		// API 23, is available here.
		if (this.networkCallback != null) {
			getSystemService(ConnectivityManager.class).unregisterNetworkCallback(this.networkCallback);
			this.networkCallback = null;
		}

		super.onDestroy();
	}

	/**
	 * Forwards the back key to the game's renderer 100 ms later, while the base class handles back
	 * at once.
	 */
	@Override
	public void onBackPressed() {
		Log.e("onBackPressed", "onBackPressed");
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("onBackPressed", "onBackPressed 1.0");
				// queueEvent runs handleKeyDown on the GL thread rather than the UI thread.
				AppActivity.this.mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						Cocos2dxActivity.renderer.handleKeyDown(KeyEvent.KEYCODE_BACK);
					}
				});
			}
		}, 100);
		super.onBackPressed();
	}


	/**
	 * Returns the flag kept by the network callback or receiver. It makes no live check, so it is
	 * only as current as the last connectivity event.
	 */
	public static boolean isInternetConnected() {

		return AISCommon.IsInternetConnectedOrNot;
	}

	/**
	 * Recomputes the flag: on API 23 and up from the active network's capabilities, below that
	 * from the active network info. A null manager leaves the flag as it was.
	 */
	private static void isInternetConnectedBrodCastReceiver(Context context) {

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.getStaticRef().getSystemService(Context.CONNECTIVITY_SERVICE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (connectivityManager != null)
					AISCommon.IsInternetConnectedOrNot = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()) != null;
			} else if (connectivityManager != null)
				AISCommon.IsInternetConnectedOrNot = connectivityManager.getActiveNetworkInfo() != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Shows a dialog with the given text on the UI thread; both buttons only dismiss it.
	 */
	public static void showAlertDialog(String alert) {
		getStaticRef().runOnUiThread(() -> {
			Log.d("showAlertDialog", "showAlertDialog alert");
			AlertDialog.Builder alertDialogBuilder = null;
			try {
				alertDialogBuilder = new AlertDialog.Builder(getStaticRef());
				alertDialogBuilder.setTitle("Suggestion!");
				alertDialogBuilder.setMessage(alert);
				alertDialogBuilder.setPositiveButton("Ok", (dialog, id) -> dialog.dismiss());
				alertDialogBuilder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (alertDialogBuilder != null) {
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}

		});
	}

	/**
	 * Writes int values into users/<DBUserName>/HW1Data/<DocumentName> with a plain set, which
	 * replaces the whole document. Skipped when Firestore is not ready, the device is offline or
	 * no user is signed in; results are only logged.
	 */
	public static void addDataToDocument(String DocumentName, String[] keyName, int[] keyValue) {
		Log.e("HW1Data", "Doc Name " + DocumentName);

		if (getStaticRef().db == null || isInternetConnected() == false)
			return;

		if (DBUserName == null)
			return;

		new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String params) {
				try {
					Map<String, Object> user = new HashMap<>();

					for (int i = 0; i < keyName.length; i++) {
						user.put(keyName[i], keyValue[i]);
					}


					AppActivity.getStaticRef().db.collection("users").document(DBUserName).collection("HW1Data").document(DocumentName)
							.set(user)
							.addOnSuccessListener(new OnSuccessListener<Void>() {
								@Override
								public void onSuccess(Void aVoid) {
									Log.d("Database", "DocumentSnapshot successfully written!");
								}
							})
							.addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									Log.w("Database", "Error writing document", e);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onBackgroundError(Exception e) {
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
	}


	/**
	 * Reads users/<DBUserName>/HW1Data/<DocumentName> and sends its fields as ints through
	 * readDataCallback. The path uses DBUserName; the UserName argument does not enter it. A
	 * missing document sends empty arrays and then readDataCallbackNoDocFail; a failed read calls
	 * readDataFailCallback.
	 */
	public static void readDataFromDocument(String UserName, String DocumentName, String[] sName) {
		Log.d("Database", " readDataFromDocument 1.0");

		if (getStaticRef().db == null || isInternetConnected() == false)
			return;

		if (DBUserName == null)
			return;
		Log.d("Database", " readDataFromDocument 1.1");

		new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {

					// A 7 s timeout calls onCancelled through cancelAfterTimeout.
					new Handler(Looper.getMainLooper()).postDelayed(() -> cancelAfterTimeout(), 7000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected String doInBackground(String params) {
				try {

					AppActivity.getStaticRef().db.collection("users").document(DBUserName).collection("HW1Data").document(DocumentName).get()
							.addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
								@Override
								public void onComplete(Task<DocumentSnapshot> task) {
									if (task.isSuccessful()) {
										DocumentSnapshot document = task.getResult();
										if (document != null && document.exists()) {

											Map<String, Object> myHashMap = document.getData();

											Object[] objects = myHashMap.values().toArray(); //values array

											Object[] objectsKeys = myHashMap.keySet().toArray(); //key array

											int[] iData = new int[objects.length];
											String[] sKeyName = new String[objects.length];

											for (int i = 0; i < objects.length; i++) {
												// Values are parsed from their text, so each field
												// has to hold an integer; a stored 5 becomes 5.
												iData[i] = Integer.valueOf(objects[i].toString());
												sKeyName[i] = objectsKeys[i].toString();
											}

											AndroidJNI.readDataCallback(DBUserName, DocumentName, sKeyName, iData);
										} else {
											int[] iData = new int[0];
											String[] sKeyName = new String[0];
											AndroidJNI.readDataCallback(DBUserName, DocumentName, sKeyName, iData);
											AndroidJNI.readDataCallbackNoDocFail(DocumentName);
										}
									} else {
										AndroidJNI.readDataFailCallback();
									}
								}
							});
				} catch (Exception e) {
					AndroidJNI.readDataFailCallback();
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onBackgroundError(Exception e) {
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			private void cancelAfterTimeout() {
				onCancelled();
			}
		}.execute();
	}

	/**
	 * Saves all game data in one batch: every truck the native side reports as loaded, plus the
	 * global document, each merged into users/<DBUserName>/HW1Data. Offline or signed-out calls
	 * report writeDataCallbackFail at once.
	 */
	public static void addDataToDocumentAll(String UserName) {
		Log.d("Database", " addDataToDocumentAll " + UserName);

		IsDataReadWriteDone = false;
		if (isInternetConnected() == false) {

			getStaticRef().showInternetToast();

			AndroidJNI.writeDataCallbackFail();
			return;
		}

		if (DBUserName == null) {
			AndroidJNI.writeDataCallbackFail();
			return;
		}

		new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String params) {
				try {

					WriteBatch batchAll = AppActivity.getStaticRef().db.batch();

					// Example: 5 trucks with only 0 and 2 loaded give two truck writes plus the
					// global one, three in all.
					for (int i = 0; i < AndroidJNI.getTotalTrucksNum(); i++) {

						if (AndroidJNI.checkTruckLoadedOnce(i)) {
							String TruckDocName = AndroidJNI.getTruckDocumentName(i);
							DocumentReference ref = AppActivity.getStaticRef().db.collection("users").document(DBUserName).collection("HW1Data").document(TruckDocName);
							String[] tRuckKeyName = AndroidJNI.getKeyName(i);
							int[] tRuckKeyValue = AndroidJNI.getKeyValue(i);

							Map<String, Object> user = new HashMap<>();
							for (int j = 0; j < tRuckKeyName.length; j++) {
								user.put(tRuckKeyName[j], tRuckKeyValue[j]);
							}

							batchAll.set(ref, user, SetOptions.merge());
						}
					}

					String GDocName = AndroidJNI.getGlobalDocumentName();
					DocumentReference ref = AppActivity.getStaticRef().db.collection("users").document(DBUserName).collection("HW1Data").document(GDocName);
					String[] mGlobalKeyName = AndroidJNI.getGlobalKeyName();
					int[] mGlobalKeyValue = AndroidJNI.getGlobalKeyValue();

					Map<String, Object> user = new HashMap<>();
					for (int j = 0; j < mGlobalKeyName.length; j++) {
						user.put(mGlobalKeyName[j], mGlobalKeyValue[j]);
					}

					batchAll.set(ref, user, SetOptions.merge());

					// If no commit result arrives within 7 s, the fallback reports
					// writeDataCallbackDone; the commit listener removes it once a result comes.
					if (DataRunnable == null) {
						DataRunnable = new Runnable() {
							public void run() {

								if (IsDataReadWriteDone == false)
									AndroidJNI.writeDataCallbackDone();
							}
						};
					}

					// Without DataHandler, which loadCommonData creates, no fallback is scheduled.
					if (DataHandler != null)
						DataHandler.postDelayed(DataRunnable, 7000);

					// Either result sets IsDataReadWriteDone before reporting, so a pending
					// fallback that runs afterwards reports nothing.
					batchAll.commit().addOnCompleteListener(task -> {
						if (task.isSuccessful()) {
							Log.d("Database", " addDataToDocumentAll Done");
							IsDataReadWriteDone = true;
							AndroidJNI.writeDataCallbackDone();
						} else {
							Log.d("Database", " addDataToDocumentAll Fail 3");
							IsDataReadWriteDone = true;
							AndroidJNI.writeDataCallbackFail();
						}
						DataHandler.removeCallbacks(DataRunnable);
					});

				} catch (Exception e) {
					// An exception while building the batch is reported as a failure before any
					// commit happens.
					Log.d("Database", " addDataToDocumentAll Fail 4");
					IsDataReadWriteDone = true;
					AndroidJNI.writeDataCallbackFail();
					e.printStackTrace();
					onCancelled();
				}
				return null;
			}

			@Override
			protected void onBackgroundError(Exception e) {
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			private void cancelAfterTimeout() {
				onCancelled();
			}
		}.execute();
	}


	/**
	 * Reads every document in users/<DBUserName>/HW1Data, sending each through readDataCallback
	 * and then readDataAllDoneCallback. Offline, signed-out or failed reads call
	 * readDataFailCallback.
	 */
	public static void readDataFromAllDocument(String UserName) {
		Log.d("Database", " readDataFromAllDocument " + UserName);

		if (isInternetConnected() == false) {
			AndroidJNI.readDataFailCallback();
			return;
		}

		if (DBUserName == null) {
			AndroidJNI.readDataFailCallback();
			return;
		}

		new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String params) {
				try {
					Log.d("Database", "readDataFromDocument UserName : " + DBUserName);
					AppActivity.getStaticRef().db.collection("users").document(DBUserName).collection("HW1Data")
							.get()
							.addOnCompleteListener(task -> {
								if (task.isSuccessful()) {
									if (task.getResult() != null) {
										// count rises only for documents that exist.
										// readDataAllDoneCallback fires after the data of the
										// document that brings count to the size of the result set.
										int count = 0;
										for (QueryDocumentSnapshot document : task.getResult()) {
											if (document.exists()) {

												Map<String, Object> myHashMap = document.getData();
												Object[] objects = myHashMap.values().toArray(); //values array

												Object[] objectsKeys = myHashMap.keySet().toArray(); //key array

												int[] iData = new int[objects.length];
												String[] sKeyName = new String[objects.length];

												for (int i = 0; i < objects.length; i++) {
													sKeyName[i] = objectsKeys[i].toString();

													// These two fields hold text rather than counts, so
													// they are sent as 1 instead of being parsed; every
													// other field has to hold an integer.
													if (objectsKeys[i].toString().equals("UDUserName") || objectsKeys[i].toString().equals("UDUserEmail")) {
														iData[i] = 1;
													} else {
														iData[i] = Integer.valueOf(objects[i].toString());
													}
												}

												AndroidJNI.readDataCallback(DBUserName, document.getId(), sKeyName, iData);

												count++;
												if (count >= task.getResult().size())
													AndroidJNI.readDataAllDoneCallback();
											}
										}

										Log.d("Database", "readAllDataDone: Done");
										// No existing document was counted, so completion is
										// reported here instead.
										if (count <= 0)
											AndroidJNI.readDataAllDoneCallback();
									} else {
										AndroidJNI.readDataFailCallback();
									}
								} else {
									AndroidJNI.readDataFailCallback();
								}
							});
				} catch (Exception e) {
					Log.d("Database", "get failed ");
					onCancelled();
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onBackgroundError(Exception e) {
			}

			// onCancelled also reports readDataFailCallback, so the exception path above ends in a
			// failure callback.
			@Override
			protected void onCancelled() {
				Log.d("Database", "onCancelled ");
				AndroidJNI.readDataFailCallback();
				super.onCancelled();
			}

			private void cancelAfterTimeout() {
				Log.d("Database", "readDataFromDocument cancelAfterTimeout ");
				onCancelled();
			}
		}.execute();
	}

    /**
     * Builds the Google sign-in client once, asking for an ID token for the web client id and for
     * email, and takes the FirebaseAuth instance. Skipped offline; only VerifyError is caught.
     */
    public static void GoogleSignInSetup() {
        if (!isInternetConnected()) {
            return;
        }
        try {
            if (AppActivity.getStaticRef().mGoogleSignInClient == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(appActivity.getString(R.string.default_web_client_id))
                        .requestEmail().requestScopes(new Scope("email")).build();
                AppActivity.getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(AppActivity.getStaticRef(), gso);
                mAuth = FirebaseAuth.getInstance();
            }
        } catch (VerifyError verifyError) {
            verifyError.printStackTrace();
        }
    }

    /**
     * Sends the Google account's details to the native side, then signs in to Firebase with its ID
     * token. On success the Firebase user's email becomes DBUserName; when the sign-in fails or
     * FirebaseAuth was never created, the account email is used. LoadData and SignInCancelOrDone
     * follow on each path.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("Database", "firebaseAuthWithGoogle:" + acct.getId());
        if (!isInternetConnected()) {
            return;
        }
        try {
            if (acct != null) {
                // Seven slots, of which 0 to 5 are filled; slot 6 stays null in both arrays.
                String keys[] = new String[7], values[] = new String[7];

                try {
                    SharedPreferences prefs = appActivity.getSharedPreferences("UCountry", MODE_PRIVATE);

                    // A country not yet looked up ("temp") is sent as India.
                    String restoredText = prefs.getString("userCountry", "temp");
                    if (restoredText != null) {
                        if (Objects.equals(restoredText, "temp")) {
                            restoredText = "India";
                        }
                    }
                    Log.d("Gmail Login", "Gmail Login JSONObject===> 2 ");
                    keys[0] = "id";
                    keys[1] = "name";
                    keys[2] = "email";
                    keys[3] = "first_name";
                    keys[4] = "photo_url";
                    keys[5] = "country";

                    // The email doubles as the id, and the display name as the first name.
                    values[0] = acct.getEmail();
                    values[1] = acct.getDisplayName();
                    values[2] = acct.getEmail();
                    values[3] = acct.getDisplayName();
                    values[5] = restoredText;
                    if (acct.getPhotoUrl() != null) {
                        values[4] = acct.getPhotoUrl().toString();
                    } else {
                        values[4] = "";
                    }
                    Log.d("Gmail Login", "Gmail Login JSONObject===> 3");
                } catch (Exception e) {
                    Log.d("Gmail Login", "Gmail Login JSONObject===> 4 ");
                    e.printStackTrace();
                }

                AndroidJNI.FBUserDetails(keys, values);
                Log.d("Gmail Login", "Gmail Login JSONObject===> 5 ");
            }

            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            if (mAuth != null) {
                // The listener is bound to the activity, so it is dropped if the activity stops
                // before sign-in completes.
                mAuth.signInWithCredential(credential).addOnCompleteListener(appActivity, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d("Database", "signInWithCredential:success");
                        AndroidJNI.ShowToast("Signin Success!");
                        FirebaseUser user = mAuth.getCurrentUser();

                        if (user != null) {
                            DBUserName = user.getEmail();
                            Log.e("DBUserName", "DBUserName====" + DBUserName);
                            AndroidJNI.LoadData();
                        } else {
                            Log.w("Database", "signInWithCredential:failure", task.getException());
                        }
                        AndroidJNI.SignInCancelOrDone();
                    } else {
                        AndroidJNI.ShowToast("Signin Success!");
                        if (acct != null) {
                            DBUserName = acct.getEmail();
                            Log.e("DBUserName", "DBUserName====" + DBUserName);
                            AndroidJNI.LoadData();
                        }
                        AndroidJNI.SignInCancelOrDone();
                    }
                });
            } else {
                if (acct != null) {
                    DBUserName = acct.getEmail();
                    Log.e("DBUserName", "DBUserName====" + DBUserName);
                    AndroidJNI.LoadData();
                }
                AndroidJNI.SignInCancelOrDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidJNI.SignInCancelOrDone();
        }
    }

    /**
     * Public entry for Google sign-in.
     */
    public static void signin() {
        signIn();
    }

    /**
     * Shows the internet toast when offline; otherwise GoogleSignInAsync opens the sign-in screen.
     */
    private static void signIn() {
        if (!isInternetConnected()) {
            getStaticRef().showInternetToast();
        } else {
            try {
                new GoogleSignInAsync().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void signout() {
        getStaticRef().signOut();
    }

    /**
     * Signs out of Firebase, then Google; the native side hears SignOutSuccessfully when the
     * Google sign-out completes. Without a Google client no callback is sent.
     */
    private void signOut() {
        try {
            if (mAuth != null) {
                mAuth.signOut();
            }

            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut().addOnCompleteListener(AppActivity.getStaticRef(), task -> AndroidJNI.SignOutSuccessfully());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs out of Firebase and revokes the app's Google access; the result is ignored.
     */
    private void revokeAccess() {
        try {
            if (mAuth != null) {
                mAuth.signOut();
            }

            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.revokeAccess().addOnCompleteListener(appActivity, task -> {

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed in here means a Firebase user exists, not just a Google account on the device.
     */
    private static boolean isSignedIn() {
        return mAuth != null && mAuth.getCurrentUser() != null;
    }

    /**
     * Uses the last Google account without showing any screen: sends its email, runs the Firebase
     * sign-in and reports SignInSuccessfully; with no account it reports SignInCancelOrDone. Does
     * nothing offline.
     */
    private static void signInSilently() {
        if (isInternetConnected()) {
            signedInAccount = GoogleSignIn.getLastSignedInAccount(appActivity);

            if (signedInAccount != null) {
                String gmailValue = signedInAccount.getEmail();
                if (gmailValue != null) {
                    AndroidJNI.GetSignedInAccountName(gmailValue);
                }

                if (signedInAccount != null)
                    getStaticRef().firebaseAuthWithGoogle(signedInAccount);

                AndroidJNI.SignInSuccessfully();
                issignin = true;
            } else {
                AndroidJNI.SignInCancelOrDone();
            }
        }
    }

    /**
     * Opens a Google sign-in screen with default options unless already signed in to Firebase or
     * offline; the result comes back under RC_SIGN_IN.
     */
    private static void startSignInIntent() {
        if (isSignedIn() || !isInternetConnected()) {
            return;
        } else {
            try {
                GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_SIGN_IN;

                GoogleSignInClient client = GoogleSignIn.getClient(AppActivity.getStaticRef(), gso);

                Intent signInIntent = client.getSignInIntent();
                AppActivity.getStaticRef().startActivityForResult(signInIntent, RC_SIGN_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Facebook's callback manager sees every result first. A RC_SIGN_IN result is turned into an
     * account, run through firebaseAuthWithGoogle and reported; an ApiException, for a cancel or
     * an error, reports SignInCancelOrDone instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);

                if (account != null) {
                    firebaseAuthWithGoogle(account);

                    String gmailValue = account.getEmail();

                    if (gmailValue != null)
                        AndroidJNI.GetSignedInAccountName(gmailValue);
                }
                AndroidJNI.SignInSuccessfully();
            } catch (ApiException e) {
                AndroidJNI.SignInCancelOrDone();
                Log.w("Database", "Google sign in failed", e);
            }
        } else if (requestCode == RC_LEADERBOARD_UI) {
            try {
                Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts billing setup once per process.
     */
    public static void SetupAppInAppSub() {
        Log.d("Billing", "Billing SetupAppInAppSub Call 1.0");
        if (InAppSubSetupCall) {
            return;
        }
        InAppSubSetupCall = true;
        Log.d("Billing", "Billing SetupAppInAppSub Call 1.1");
        getStaticRef().InitilizeInAppSub();
    }


    /**
     * Builds the one-time product client and queries prices once it connects, then builds the
     * subscription client. Each step has its own try, so a failure in one still lets the other set
     * up.
     */
    public void InitilizeInAppSub() {
        try {
            billingClient = BillingClient.newBuilder(appActivity).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {

                public void onBillingSetupFinished(BillingResult responseCode) {
                    if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("Billing", "Billing Setup Done");
                        getInAppData();
                    }
                }

                public void onBillingServiceDisconnected() {
                    Log.d("Billing", "Billing Service Disconnected");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setupSubscription();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds billingClient_Subs with a listener that turns purchase results into InAppPurchased
     * strings, and fills inAppSubList. Connection only logs; products are queried when
     * OpenSubscription asks.
     */
    public void setupSubscription() {
        try {
            PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
                // Any result ends the running purchase, so OpenSubscription accepts the next
                // request.
                isInAppRunning = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Log.e("Subscription", "purchasesUpdatedListener purchases: " + "OK");
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                        Cocos2dxHelper.setIntegerForKey("InAppQuantity", purchase.getQuantity());
                        // Subscriptions are reported by bare id; other products get "YES" in
                        // front. Example: buying the d250 product sends "YES" plus its id, then
                        // "purchaseSucceed". InAppQuantity keeps the quantity of the last purchase
                        // in the list.
                        if (purchase.getProducts().get(0).equals("com.gameicreate.halloweenstreetfoodshoprestaurantgame.subscription1") || purchase.getProducts().get(0).equals("com.gameicreate.halloweenstreetfoodshoprestaurantgame.subscription2") || purchase.getProducts().get(0).equals("com.gameicreate.halloweenstreetfoodshoprestaurantgame.subscription3")) {
                            AndroidJNI.InAppPurchased(purchase.getProducts().get(0));
                        } else {
                            AndroidJNI.InAppPurchased("YES" + purchase.getProducts().get(0));
                        }
                        AndroidJNI.InAppPurchased("purchaseSucceed");
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // Owning the item already and cancelling each send their own string; any other
                    // response code becomes "purchaseFailed".
                    Log.e("Subscription", "already own Response : ");
                    AndroidJNI.InAppPurchased("alreadyPurchased");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.e("Subscription", "user cancel Response : " + billingResult.getResponseCode());
                    AndroidJNI.InAppPurchased("purchaseCancled");
                } else {
                    AndroidJNI.InAppPurchased("purchaseFailed");
                    Log.e("Subscription", "responseCode lst Response : " + billingResult.getResponseCode());
                }
            };

            billingClient_Subs = BillingClient.newBuilder(appActivity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();

            inAppSubList = new ArrayList<>();

            inAppSubList.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.subscription1");
            inAppSubList.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.subscription2");
            inAppSubList.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.subscription3");

            mSkuDetailsMap_subs = new HashMap<>();
            billingClient_Subs.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query products here.
                        Log.e("Subscription", "BillingClient is ready : ");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the three ActiveSubcription flags, then marks each subscription found among current
     * purchases and stores its start and end in seconds. IsSubscription tells the native side
     * whether any was found.
     */
    private static void checkPurchase() {
        if (billingClient_Subs == null) {
            return;
        }

        Cocos2dxHelper.setBoolForKey("ActiveSubcription0", false);
        Cocos2dxHelper.setBoolForKey("ActiveSubcription1", false);
        Cocos2dxHelper.setBoolForKey("ActiveSubcription2", false);
        Cocos2dxHelper.commitAll();
        billingClient_Subs.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                long checkdate = 0;
                                try {
                                    // Get Subscription Start Date

                                    String jsonObject = "{" + list.get(i).toString().replace(("Purchase." + " "), "") + "}";

                                    // purchaseTime is read by turning the Purchase's text form
                                    // into JSON and taking its "Json" object. If that fails
                                    // checkdate stays 0 and no times are stored.
                                    JSONObject jsonObjects = new JSONObject(jsonObject);
                                    jsonObjects = jsonObjects.getJSONObject("Json");
                                    checkdate = jsonObjects.getLong("purchaseTime");
                                } catch (JSONException e) {
                                    Log.e("Subscription", "Subscription Date 1.10");
                                    e.printStackTrace();
                                }
                                if (list.get(i).toString().contains("subscription1")) {
                                    Cocos2dxHelper.setBoolForKey("ActiveSubcription0", true);
                                    if (checkdate != 0) {
                                        long sec = checkdate / 1000;
                                        // End = start + a fixed period: weekly adds 7 × 86400 =
                                        // 604800 s, monthly 30 × 86400 = 2592000 s, yearly 365 ×
                                        // 86400 = 31536000 s. Example: purchaseTime 5000000 ms
                                        // gives start 5000 and a weekly end of 609800.
                                        long ExpirtyTimeInSec = sec + (60 * 60 * 24 * 7); /**1 week**/
                                        Cocos2dxHelper.setStringForKey("SubScription_StartTime0", String.valueOf(sec));
                                        Cocos2dxHelper.setStringForKey("SubScription_EndTime0", String.valueOf(ExpirtyTimeInSec));
                                    }
                                }
                                if (list.get(i).toString().contains("subscription2")) {
                                    Cocos2dxHelper.setBoolForKey("ActiveSubcription1", true);
                                    if (checkdate != 0) {
                                        long sec = checkdate / 1000;
                                        long ExpirtyTimeInSec = sec + (60 * 60 * 24 * 30); /**1 Month**/
                                        Cocos2dxHelper.setStringForKey("SubScription_StartTime1", String.valueOf(sec));
                                        Cocos2dxHelper.setStringForKey("SubScription_EndTime1", String.valueOf(ExpirtyTimeInSec));
                                    }
                                }
                                if (list.get(i).toString().contains("subscription3")) {
                                    Cocos2dxHelper.setBoolForKey("ActiveSubcription2", true);

                                    if (checkdate != 0) {
                                        long sec = checkdate / 1000;
                                        long ExpirtyTimeInSec = sec + (60 * 60 * 24 * 365); /**1 Year**/
                                        Cocos2dxHelper.setStringForKey("SubScription_StartTime2", String.valueOf(sec));
                                        Cocos2dxHelper.setStringForKey("SubScription_EndTime2", String.valueOf(ExpirtyTimeInSec));
                                    }
                                }

                                Cocos2dxHelper.commitAll();
                                Log.e("Subscription", "Subscription QueryPurchasesResponse Detail: " + list.get(i).toString());

                            }
                            AndroidJNI.IsSubscription(true);

                        } else {
                            Log.e("Subscription", "Subscription QueryPurchasesResponse 1.2");

                            AndroidJNI.IsSubscription(false);
                        }
                    }
                });

    }

    /**
     * Settles a completed purchase: one-time products are consumed so they can be bought again,
     * and subscriptions are acknowledged if not yet, as Play Billing requires. Pending purchases
     * are left alone.
     */
    void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Compared against the three ids in inAppSubList, so setupSubscription must have
            // filled it.
            if (!(purchase.getProducts().get(0).equals(inAppSubList.get(0)) || purchase.getProducts().get(0).equals(inAppSubList.get(1)) || purchase.getProducts().get(0).equals(inAppSubList.get(2)))) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.e("Subscription", "Subscription onConsumeResponse ActiveSubcriptionID =" + purchase.getProducts().get(0));
                    }
                };
                billingClient.consumeAsync(consumeParams, listener);
            } else {
                // Acknowledge the purchase if it hasn't already been acknowledged.

                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // ActiveSubcriptionID is set when acknowledgement finishes, whatever its
                    // result.
                    AcknowledgePurchaseResponseListener listener = billingResult -> {
                        ActiveSubcriptionID = purchase.getProducts().get(0);
                        Log.e("Subscription", "Subscription AcknowledgePurchase ActiveSubcriptionID =" + ActiveSubcriptionID);
                    };
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                }
            }
        }

    }

    /**
     * Static entry; the instance method does the work.
     */
    public static void OpenSubscriptionStore(String productId) {
        Log.e("Subscription", "Subs 0.0");
        getStaticRef().OpenSubscription(productId);
    }

    /**
     * Starts a purchase flow; ignored while billingClient_Subs is missing or a purchase is
     * running. A "Yes" or "No" prefix is stripped in any letter case, so "YESd250" becomes "d250".
     * Ids containing a subscription id are queried as subscriptions, the rest as one-time
     * products.
     */
    public void OpenSubscription(String productId) {
        Log.e("Subscription", "Subs 1.0 " + productId);
        if (billingClient_Subs == null) {
            return;
        }
        if (isInAppRunning) {
            return;
        }
        if (productId.substring(0, 3).equalsIgnoreCase("Yes")) {
            productId = productId.substring(3);
        } else if (productId.substring(0, 2).equalsIgnoreCase("No")) {
            productId = productId.substring(2);
        }
        Log.e("Subscription", "Subs 1.1 " + productId);
        QueryProductDetailsParams.Product product;
        if (productId.contains(inAppSubList.get(0)) || productId.contains(inAppSubList.get(1)) || productId.contains(inAppSubList.get(2))) {
            product =
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();
        } else {
            product =
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(product)
                        )
                        .build();
        // Set before the query; cleared by the purchases listener or a failed query.
        isInAppRunning = true;
        billingClient_Subs.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(
                            BillingResult billingResult,
                            List<ProductDetails> productDetailsList) {
                        Log.e("Subscription", "productDetailsList 1.0");
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.e("Subscription", "productDetailsList 1.1");
                            if (productDetailsList != null) {
                                for (ProductDetails productDetails : productDetailsList) {
                                    mSkuDetailsMap_subs.put(productDetails.getProductId(), productDetails);
                                    Log.e("Subscription", "productDetailsList 1.4-- " + productDetails.getProductId());
                                    String offerToken = null;
                                    // Subscriptions carry offer details and the first offer's
                                    // token is used; one-time products have none and launch
                                    // without a token.
                                    if (productDetails.getSubscriptionOfferDetails() != null)
                                        offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                    ImmutableList productDetailsParamsList =
                                            offerToken == null ?
                                                    ImmutableList.of(
                                                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                                                    )
                                                    : ImmutableList.of(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(Objects.requireNonNull(offerToken)).build()
                                            );
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                                            productDetailsParamsList
                                    ).build();
                                    billingClient_Subs.launchBillingFlow(appActivity, billingFlowParams);
                                }
                            }
                        } else {
                            Log.d("Subscription", " Billing Error");
                            AndroidJNI.InAppPurchased("purchaseFailed");
                            isInAppRunning = false;
                        }
                    }
                });
    }

    public static AppActivity getStaticRef() {
        return (AppActivity) appActivity;
    }

	/**
	 * Queries prices for the fixed one-time product list and sends id and price arrays to the
	 * native side.
	 */
	public void getInAppData() {
		// To get Price of All InApp Product
		try {
			List<String> IAPFinalKey = new ArrayList<String>();
			// In-app product ids
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.d250");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.d800");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.d1500");

			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.d15000");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.d5000");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.d40000");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.d500000");

			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.bundleoffer1");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.bundleoffer2");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.bundleoffer3");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.bundleoffer4");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.bundleoffer5");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.bundleoffer6");

			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.specialoffer1");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.specialoffer2");

			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.secondchance1");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.secondchance2");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.secondchance3");

			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.heartpopup1");

			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.endlessoffer1");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.endlessoffer2");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.endlessoffer3");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.endlessoffer4");

			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.premiumspin");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.cookpass");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.starterpack");
			IAPFinalKey.add("com.gameicreate.halloweenstreetfoodshoprestaurantgame.vippass");

			// Both arrays have the list's length and are filled in the order products come back,
			// so slots for products not returned stay null at the end; nothing is sent when none
			// return.
			final String[] InAppId = new String[IAPFinalKey.size()];
			final String[] Price = new String[IAPFinalKey.size()];

			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			params.setSkusList(IAPFinalKey).setType(BillingClient.SkuType.INAPP);
			billingClient.querySkuDetailsAsync(params.build(),
					new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse(BillingResult billingResult,
														 List<SkuDetails> skuDetailsList) {
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								if (skuDetailsList != null) {
									int counter = 0;
									for (SkuDetails details : skuDetailsList) {
										String sku = details.getSku();
										String price = details.getPrice();
										InAppId[counter] = sku;
										Price[counter] = price;
										counter++;
									}
									if (counter != 0) {
										AndroidJNI.InAppPriceListCallback(InAppId, Price);
									}
								}
							} else {
								Log.d("Billing", "Error");
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isRewardVideoLoading() {
		return getStaticRef().isRewardVideoLoading;
	}

	/**
	 * Sets the AdMob unit ids unless AdMob is disabled or the store id is "7". With the store app
	 * installed, the test-device configuration stays and fixed ids are used; otherwise the
	 * configuration is replaced with an empty one and the given ids are used.
	 */
	public void initializeAdmob(int adsMode,String bannerAdmobId,String interstitialAdmobId,String RewardAdmobId,String RewardInterstitialAdmobid) {
		if (!AISCommon.enableAdmob) return;
		if(AISCommon.MyStore.equals("7")) {
			return;
		}
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		List<String> testDeviceIds = Arrays.asList(
				"C934DDC8A8ECE6B1D131B8756F2FB137",
				"A2301CD4AE6E0D098295E00BD03B6DF8",
				"D90CA86A825322BBA4D010173DA86628",
				"CFCF4E7EA7114B72EEFBB6C2BA108A55",
				"61C563DFAE0990AF91D95536866641F2",
				"917E4447D3CEAF218F4BD0499AC47C06",
				"BEF7DDC38DA101700D0522C630F4A8C9",
				"F0C1F58BC5EFC385B221E3052B362A12",
				"EDD14850B8262A8EA92A399476949047",
				"C6548418BF3FF3DA6711415A5177EDB1",
				"EDD14850B8262A8EA92A399476949047",
				"D4660AD02FF12D372E9A7A54C323B36D",
				"B6A1E54800214365C5CE1BB64F15C9B3",
				"2782F1620D134C9B5511C595D2CB5BE5",
				"EFD84A2A0571373EEDF51DC0479E4EB1",
				"A20B9D9E949E1711F32DD47CCB63F625",
				"291BD7A503D9FD7309EA04269127AA75",
				"7F4E8144093C35702F0551C1364B14DF",
				"121DCACB1D7E8A4C6A1DC7CF22EF5F1B",
				"6AE95A1E672091E9BB28D2F272206D91",
				"78C9AF413EB54E29941BAEA1FEE63B02",
				"888492094625533C72CA542A8D8BC09D",
				"D488565A11076D6A394C4D9B85FB4634",
				"6F5A96890D376DE3001A84C38747AD3D",
				"8FD209DE5DDE4A77402AEFDA35ADC0FC",
				"A6BC94CD9C4DB3EA9AF4C623AF16E5EC",
				"E7FF016A215C0B38A888C8BC467FA08C",
				"500AEA848422BC31B78B16E23D3D7C7C",
				"29FA4DAB01F58E8E39BAC69E553AE803",
				"E35965826E97F728BD62C331F269DB77",
				"B6425DD3D3BAFBF2BDFECBD743B8D62A",
				"2F0BEA54F10BA856C310134E35BA62FE",
				"05BD5395CA88F94D47946F935F5AA40A",
				"20D65D50FC4A485ADB25C1F199FE8BF8"
		);
		RequestConfiguration requestConfiguration
				= new RequestConfiguration.Builder()
				.setTestDeviceIds(testDeviceIds)
				.build();
		MobileAds.setRequestConfiguration(requestConfiguration);

		if (getStaticRef().isAisInstalled) {
			ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
			ADMOB_REWARDVIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
			ADMOB_REWARDVIDEO_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/5354046379";
		} else {
			// The empty configuration replaces the test-device list set above.
			requestConfiguration
					= new RequestConfiguration.Builder()
					.build();
			MobileAds.setRequestConfiguration(requestConfiguration);
			ADMOB_INTERSTITIAL_ID = interstitialAdmobId;
			ADMOB_REWARDVIDEO_ID = RewardAdmobId;
			ADMOB_REWARDVIDEO_INTERSTITIAL_ID = RewardInterstitialAdmobid;
		}
	}

	/**
	 * Loads an AdMob interstitial unless ads were bought off.
	 */
	void setupGoogleAdmobInterstital() {
		if (AppActivity.checkAd()) return;
		loadInterstitialAd();
	}

	public static void loadInterstitialWhenNeeded() {
		getStaticRef().loadInterstitialAd();
	}

	/**
	 * Returns wall-clock milliseconds; the interstitial gap compares it with
	 * InterstitialAdShowTime × 1000.
	 */
	public static long getCurrentSecond() {
		try {
			return System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PrevAdsDisplayTime;
	}

	//  Stores that ads were bought off, unless that is already stored.
	public static void hideAd() {
		if (checkAd()) return;
		SharedPreferences.Editor editor = getStaticRef().getSharedPreferences(getStaticRef().getPackageName(), MODE_PRIVATE).edit();
		editor.putBoolean("isAdPurchased", true);
		editor.apply();
	}

	// True once ads were bought off: what hideAd stores.
	public static boolean checkAd() {
		return getStaticRef().getSharedPreferences(getStaticRef().getPackageName(), MODE_PRIVATE).getBoolean("isAdPurchased", false);
	}

	/**
	 * Loads one AdMob interstitial on the UI thread unless offline, one is loaded or loading, or
	 * the unit id is not set. Example: the first failure raises the counter to 1 and reloads; the
	 * fourth failure, with the counter at 3, calls loadISInterstitialWhenNeeded instead.
	 */
	public void loadInterstitialAd() {
		if (!isInternetConnected()) return;
		if (interstitialAd != null || isInterstitialAdLoading || ADMOB_INTERSTITIAL_ID == null) {
			return;
		}
		isInterstitialAdLoading = true;
		try {
			runOnUiThread(() -> {
				AdRequest adRequest = new AdRequest.Builder().build();
				InterstitialAd.load(
						AppActivity.appActivity,
						ADMOB_INTERSTITIAL_ID,
						adRequest,
						new InterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(InterstitialAd loadedAd) {
								adsInterstitialFailCounter = 0;
								interstitialAd = loadedAd;
								isInterstitialAdLoading = false;
								Cocos2dxHelper.setBoolForKey("IsAdLoadReqFirstTime", true);
								Log.i("Database", "INTERSTITIAL onAdLoaded");
								interstitialAd.setFullScreenContentCallback(
										new FullScreenContentCallback() {
											@Override
											public void onAdDismissedFullScreenContent() {
												interstitialAd = null;
												Log.d("TAG", "The ad was dismissed.");
												IsInterstialLoadingDisplay = false;
												try {
													Handler handler = new Handler(Looper.getMainLooper());
													// Dismissal schedules the next load
													// InterstitialAdShowTime − 60 s later, 840 s for
													// 900, then tells the native side.
													handler.postDelayed(() -> loadInterstitialAd(), (InterstitialAdShowTime - 60) * 1000);
												} catch (Exception e) {
													e.printStackTrace();
												}
												AndroidJNI.FullAdClosedCallback(true);
											}

											@Override
											public void onAdFailedToShowFullScreenContent(AdError adError) {
												interstitialAd = null;
												Log.d("TAG", "The ad failed to show.");
												try {
													Handler handler = new Handler(Looper.getMainLooper());
													handler.postDelayed(() -> loadInterstitialAd(), (InterstitialAdShowTime - 60) * 1000);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onAdShowedFullScreenContent() {
												Log.d("TAG", "The ad was shown.");
											}
										}
								);
							}

							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								Log.i("Database", loadAdError.getMessage());
								interstitialAd = null;
								isInterstitialAdLoading = false;
								// Retry AdMob a few times, then fall back to IronSource
								if (adsInterstitialFailCounter < 3) {
									adsInterstitialFailCounter++;
									loadInterstitialAd();
								} else {
									loadISInterstitialWhenNeeded();
								}
							}
						});
			});
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows an interstitial when ads are not bought off, the store id is not "7" and the gap since
	 * PrevAdsDisplayTime has passed. A loaded AdMob ad is used first and restarts the gap; without
	 * one the IronSource path is tried, which applies its own checks.
	 */
	public static void showInterstitialAd() {
		if (AppActivity.checkAd()) return;
		if (AISCommon.MyStore.equals("7")) {
			return;
		}
		AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = InterstitialAdShowTime * 1000;
		long currentTime = AppActivity.getCurrentSecond();
		try {
			if ((currentTime - PrevAdsDisplayTime) < AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (getStaticRef().interstitialAd != null) {
			try {
				PrevAdsDisplayTime = currentTime;
				AndroidJNI.isIntertialAdReadyToDisplay(true);
				getStaticRef().showInterstitialAdd();
			} catch (Exception e) {
				Log.d("Database", "showInterstitialAd Exception");
				e.printStackTrace();
			}
		} else {
			Log.d("Database", "interstitialAd Null");
			showISInterstitialAd();
		}
	}

	/**
	 * Shows the AdMob interstitial on the UI thread; an exception is only logged.
	 */
	private void showInterstitialAdd() {
		runOnUiThread(() -> {
			try {
				adsInterstitialFailCounter = 0;
				interstitialAd.show(AppActivity.appActivity);
			} catch (Exception e) {
				Log.d("Database", "showInterstitialAdd Exception");
			}
		});
	}

	private void setupGoogleVideoAd() {
		Log.d("Database", "loadRewardedVideoAd Call");
		loadRewardedVideoAd();
	}

	public static void loadRewardedAdWhenNeeded() {
		getStaticRef().loadRewardedVideoAd();
	}

	/**
	 * Loads one AdMob rewarded ad on the UI thread when online, enabled, nothing loaded or loading
	 * and the unit id set. Dismissal starts the next load.
	 */
	public void loadRewardedVideoAd() {
		if (!isInternetConnected()) return;
		if (!AISCommon.enableRewardVideo) return;
		if (isRewardLoaded) return;
		if (rewardedAd != null || ADMOB_REWARDVIDEO_ID == null || isRewardVideoLoading) {
			Log.d("Database", "isRewardVideoLoading running");
			return;
		}
		Log.d("Database", "loadRewardedVideoAd Called");
		try {
			isRewardVideoLoading = true;
			isRewardLoaded = false;
			runOnUiThread(() -> {
				AdRequest adRequest = new AdRequest.Builder().build();
				RewardedAd.load(AppActivity.appActivity, ADMOB_REWARDVIDEO_ID,
						adRequest, new RewardedAdLoadCallback() {
							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								Log.d("Database", loadAdError.getMessage());
								rewardedAd = null;
								isRewardLoaded = false;
								isRewardVideoLoading = false;
								// Counts consecutive failures: three in a row store 3, and a
								// successful load sets it back to 0.
								Cocos2dxHelper.setIntegerForKey("AdmobFailedcounter", Cocos2dxHelper.getIntegerForKey("AdmobFailedcounter", 0) + 1);
								Cocos2dxHelper.commitAll();
							}

							@Override
							public void onAdLoaded(RewardedAd loadedAd) {
								rewardedAd = loadedAd;
								Log.d("Database", "Video onAdLoaded");
								isRewardLoaded = true;
								isRewardVideoLoading = false;
								Cocos2dxHelper.setIntegerForKey("AdmobFailedcounter", 0);
								Cocos2dxHelper.commitAll();
								rewardedAd.setFullScreenContentCallback(
										new FullScreenContentCallback() {
											@Override
											public void onAdShowedFullScreenContent() {
												Log.d("Database", "onAdShowedFullScreenContent");
												// Cleared once shown, so isRewardVideoAvailable
												// reports false while the ad is on screen.
												isRewardLoaded = false;
											}

											@Override
											public void onAdFailedToShowFullScreenContent(AdError adError) {
												Log.d("Database", "onAdFailedToShowFullScreenContent");
												rewardedAd = null;
												isRewardLoaded = false;
												AndroidJNI.isBlackScreenShow(false);
											}

											@Override
											public void onAdDismissedFullScreenContent() {
												rewardedAd = null;
												isRewardLoaded = false;
												Log.d("Database", "onAdDismissedFullScreenContent");
												loadRewardedVideoAd();
												AndroidJNI.isBlackScreenShow(false);
											}
										}
								);
							}
						}
				);
			});
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.d("Database", "loadRewardedVideoAd Called Exception");
		}
	}

	public static void showVideoAd() {
		getStaticRef().showVideoAdd();
	}

	/**
	 * Shows the AdMob rewarded ad. Without one it turns to IronSource when IronSource is in use
	 * and nothing is loading, otherwise it shows the toast and reloads. isBlackScreenShow(true)
	 * goes out before showing and false on failure or dismissal.
	 */
	private void showVideoAdd() {
		if (!AISCommon.enableRewardVideo || !AISCommon.IsInternetConnectedOrNot) {
			showAdToast();
		} else {
			if (AISCommon.MyStore.equals("7")) {
				return;
			}
			if (rewardedAd == null) {
				Log.d("TAG", "The rewarded ad wasn't ready yet.");
				if (!isRewardVideoLoading && isOnlyIronSource) {
					if (!IronSource.isRewardedVideoAvailable()) {
						setupISVideoAd();
					} else {
						showISVideoAd();
					}
				} else {
					showAdToast();
					loadRewardedVideoAd();
				}
				return;
			}
			AndroidJNI.isBlackScreenShow(true);
			try {
				runOnUiThread(() -> {
					try {
						rewardedAd.show(AppActivity.appActivity,
								item -> {
									Log.d("TAG", "The user earned the reward.");
									isRewardLoaded = false;
									isRewardVideoLoading = false;
									// The amount comes from the ad's own reward item.
									AndroidJNI.getReward(item.getAmount());
								});
					} catch (Exception e) {
						Log.d("Check -", "Exception");
						e.printStackTrace();
						AndroidJNI.isBlackScreenShow(false);
					} finally {
						Log.d("Check -", "Finally");
					}
				});
			} catch (Exception | OutOfMemoryError e) {
				AndroidJNI.videoFailCallback();
				loadRewardedVideoAd();
				showAdToast();
				e.printStackTrace();
				AndroidJNI.isBlackScreenShow(false);
			}
		}
	}

	public static boolean isRewardVideoAvailable() {
		return isRewardLoaded;
	}

	private void setupRewardInterstitialAd() {
		Log.d("Database", "loadRewardInterstitial Call");
		loadRewardInterstitialAd();
	}

    /**
     * Loads one rewarded-interstitial when none is loaded or loading and the unit id is set.
     * Dismissal loads the next one, and failures retry after a delay that grows with
     * AdLoadFailCount.
     */
    public void loadRewardInterstitialAd() {
        Log.e("RewardInterstitial","Setup");
        if(mRewardInterstitialAd==null && ADMOB_REWARDVIDEO_INTERSTITIAL_ID!=null && isRewardInterstitialLoading==false) {
            isRewardInterstitialLoading = true;
            runOnUiThread(() -> {
                try {
                    AdRequest loadRequest = new AdRequest.Builder().build();
                    RewardedInterstitialAd.load(appActivity, ADMOB_REWARDVIDEO_INTERSTITIAL_ID, loadRequest,
                            new RewardedInterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(RewardedInterstitialAd ad) {
                                    isRewardInterstitialLoading = false;
                                    isInterstitialLoaded = true;
                                    Log.e("RewardInterstitial", "onAdLoaded");
                                    mRewardInterstitialAd = ad;
                                    AdLoadFailCount = 0;
                                    AdLoadDelay = 1;
                                    mRewardInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            isRewardInterstitialLoading = false;
                                            isInterstitialLoaded = false;
                                            Log.i("RewardInterstitial", "onAdFailedToShowFullScreenContent");
                                            mRewardInterstitialAd = null;
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            isInterstitialLoaded = false;
                                            Log.i("RewardInterstitial", "onAdShowedFullScreenContent");
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            isRewardInterstitialLoading = false;
                                            isInterstitialLoaded = false;
                                            Log.i("RewardInterstitial", "onAdDismissedFullScreenContent");
                                            mRewardInterstitialAd = null;
                                            loadRewardInterstitialAd();
                                        }
                                    });
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    Log.e("RewardInterstitial", "onAdFailedToLoad");
                                    mRewardInterstitialAd = null;
                                    isRewardInterstitialLoading = false;
                                    isInterstitialLoaded = false;
                                    // Failures 1 to 5 wait 1 s; from the 6th 5 s, from the 11th 30
                                    // s, from the 16th 60 s and from the 21st 180 s.
                                    AdLoadFailCount++;

                                    // Back off further the more often loading has failed
                                    if (AdLoadFailCount > 20) {
                                        AdLoadDelay = 180;
                                    } else if (AdLoadFailCount > 15) {
                                        AdLoadDelay = 60;
                                    } else if (AdLoadFailCount > 10) {
                                        AdLoadDelay = 30;
                                    } else if (AdLoadFailCount > 5) {
                                        AdLoadDelay = 5;
                                    } else {
                                        AdLoadDelay = 1;
                                    }

                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadRewardInterstitialAd();
                                        }
                                    }, AdLoadDelay * 1000);
                                }
                            });
                } catch (Exception | OutOfMemoryError e) {
                }
            });
        }
    }

    public static void showRewardInterstitialAd() {
        getStaticRef().showRewardInterstitialAdd();
    }

    /**
     * Shows the rewarded-interstitial when enabled and loaded; when disabled it shows the toast,
     * and when none is loaded it shows the toast and starts a load. Store id "7" returns silently.
     */
    private void showRewardInterstitialAdd() {
        if (!AISCommon.enableRewardInterstialVideo) {
            showAdToast();
            return;
        }
        if(AISCommon.MyStore.equals("7")){
            return;
        }
        if (mRewardInterstitialAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            showAdToast();
            loadRewardInterstitialAd();
            return;
        }
        try {
            runOnUiThread(() -> {
                // Checked again on the UI thread, since the ad may have been cleared between the
                // check above and this post.
                if (mRewardInterstitialAd != null) {
                    try {
                        mRewardInterstitialAd.show(appActivity, rewardItem -> {
                            isRewardInterstitialLoading = false;
                            isInterstitialLoaded = false;
                            Log.e("RewardInterstitial", "onUserEarnedReward");
                            int amount = rewardItem.getAmount();
                            AndroidJNI.getReward(amount);
                        });
                    } catch (Exception e) {
                        showAdToast();
                        e.printStackTrace();
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            showAdToast();
            loadRewardInterstitialAd();
        }
    }

    public static boolean isRewardInterstitialAvailable() {
        return isInterstitialLoaded;
    }

    /**
     * Shows at most one ad toast per 3 s window; the text depends on the connectivity flag.
     */
    private void showAdToast() {
        if (!isToastDisplayed) {
            Log.d("Database", "showAdToast");
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                isToastDisplayed = false;
            }, 3000);
            isToastDisplayed = true;
            Log.d("Database", "showAdToast 2");
            if (AISCommon.IsInternetConnectedOrNot) {
                AndroidJNI.ShowToast("Ads Not Available, Please Try After Sometime!");
            } else {
                AndroidJNI.ShowToast("Please check your internet connection and try again..!");
            }
            return;
        }
    }


    /**
     * Shows the internet toast unless a toast is already up; both toast methods share
     * isToastDisplayed.
     */
    public void showInternetToast() {
        if (!isToastDisplayed) {
            int time = 2000; //milis
            // The window here is 2 s, timed on the main thread's Looper.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                isToastDisplayed = false;
            }, time);
            isToastDisplayed = true;
            AndroidJNI.ShowToast("Please check your internet connection and try again..!");
        }
    }

    /**
     * Detects the store app by whether its data directory exists at either of two storage paths;
     * any exception counts as not installed.
     */
    private boolean isAisStoreInstalled(Context context) {
        try {
            File path_external = new File("/storage", "self/primary/Android/data/com.example.appstore");
            File path_primary_storage = new File("/storage", "sdcard0/Android/data/com.example.appstore");

            return path_external.exists() || path_primary_storage.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public static void DeviceTouch(boolean b) {
        getStaticRef().setDeviceTouchEnable(b);
    }

    /**
     * Blocks or restores all touch input on the window, from the UI thread, by setting or clearing
     * FLAG_NOT_TOUCHABLE.
     */
    public void setDeviceTouchEnable(final boolean IsEnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!IsEnable) {
                    ISDeviceTouchEnable = false;
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } else {
                    ISDeviceTouchEnable = true;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    public static void setupInAppReview() {
        try {
            getStaticRef().setupReview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests review info ahead of time; InAppReviewAppCall needs it to show the review sheet.
     */
    public void setupReview() {
        try {
            manager = ReviewManagerFactory.create(appActivity);
            manager.requestReviewFlow().addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(com.google.android.play.core.tasks.Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        Log.e("PlayCore C", "Success");
                        try {
                            reviewInfo = task.getResult();
                        } catch (Exception e) {
                            Log.e("PlayCore C", "Error inner: ");
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("PlayCore C", "Fail: ");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void InAppReviewApp() {
        Log.e("PlayCore C", "Method Called");
        try {

            getStaticRef().InAppReviewAppCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the review flow on the UI thread with the prepared info; without it, or when
     * launching fails, opens the store page for this package.
     */
    public void InAppReviewAppCall() {
        getStaticRef().runOnUiThread(() -> {
            if (reviewInfo != null) {
                try {
                    com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(appActivity, reviewInfo);
                    flow.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(com.google.android.play.core.tasks.Task<Void> task) {
                            Log.e("PlayCore C", "Flow Open");
                            Log.e("PlayCore C", "flow.isComplete()==" + flow.isComplete());
                            Log.e("PlayCore C", "flow.isSuccessful()==" + flow.isSuccessful());

                        }
                    }).addOnFailureListener(new com.google.android.play.core.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("PlayCore C", "Failure");
                            Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + appActivity.getPackageName());
                        }
                    });
                } catch (Exception e) {
                    Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + appActivity.getPackageName());
                    Log.e("PlayCore C", "Error inner: ");
                    e.printStackTrace();
                }

            } else {
                try {
                    Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + appActivity.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("PlayCore C", "reviewInfo Null: Call Else");
            }
        });
    }


    /**
     * True when automatic network time is on; a missing setting counts as on.
     */
    @SuppressLint("NewApi")
    public static boolean checkAutoTime() {
        try {
            return Settings.Global.getInt(
                    getStaticRef().getContentResolver(),
                    Settings.Global.AUTO_TIME) == 0 ? false : true;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Compares free space in MB on the download cache partition with three times the requested
     * size. Example: blockSizeToCheck 100 needs more than 300 MB free; exactly 300 fails.
     */
    public static boolean checkMemory(float blockSizeToCheck) {
        long blockSize;
        Log.e("Memory", "checkMemory 0 : " + blockSizeToCheck);
        File path = Environment.getDownloadCacheDirectory();
        StatFs stat = new StatFs(path.getPath());
        blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Free bytes = available blocks × block size; 100000 blocks of 4096 bytes are 409600000
        // bytes, 390 MB after the division below.
        blockSize = availableBlocks * blockSize;
        blockSize = blockSize / (1024 * 1024);
        Log.e("Memory", "checkMemory 1 : " + blockSize);
        if (blockSize > (blockSizeToCheck * 3.0)) {
            return true;
        } else {
            return false;
        }
    }

    private MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        MemoryInfo memoryInfo = new MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Only logs the trim level; nothing is released here.
     */
    @Override
    public void onTrimMemory(int level) {
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
                Log.e("onTrimMemory", "Memory Info TRIM_MEMORY_RUNNING_MODERATE");
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                Log.e("onTrimMemory", "Memory Info TRIM_MEMORY_RUNNING_LOW");
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                Log.e("onTrimMemory", "Memory Info TRIM_MEMORY_RUNNING_CRITICAL");
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                Log.e("onTrimMemory", "Memory Info TRIM_MEMORY_UI_HIDDEN");
                break;
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                Log.e("onTrimMemory", "Memory Info TRIM_MEMORY_BACKGROUND");
                Log.e("onTrimMemory", "Memory Info TRIM_MEMORY_MODERATE");
                Log.e("onTrimMemory", "Memory Info TRIM_MEMORY_COMPLETE");
                break;
        }
    }

    public static void openStorageSetting() {
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        getStaticRef().startActivityForResult(intent, 0);
    }

    public static void openDateTimeSetting() {
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        getStaticRef().startActivityForResult(intent, 0);
    }

    /**
     * Schedules a one-shot notification alarm sec milliseconds ahead on the elapsed-realtime
     * clock, which keeps counting through sleep and ignores wall-clock changes. Each alarm gets
     * its own request code, so alarms do not replace one another; a counter of 4 gives code 5.
     */
    private void setAlarm(long sec, String title, String detail) {
        try {
            int id = Cocos2dxHelper.getIntegerForKey("NotificationCounter", 0);
            Cocos2dxHelper.setIntegerForKey("NotificationCounter", id + 1);
            Cocos2dxHelper.commitAll();
            id = Cocos2dxHelper.getIntegerForKey("NotificationCounter", 0);

            createNotificationChannel();
            alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

            Intent intent = new Intent(this, AlarmReceiver.class);
            intent.putExtra("NotificationTitle", title);
            intent.putExtra("NotificationDescription", detail);
            intent.putExtra("ID", id);

            pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_IMMUTABLE);
            long time = SystemClock.elapsedRealtime() + sec;

            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the notification channel on API 26 and up; creating it again with the same id leaves
     * the existing channel in place.
     */
    private void createNotificationChannel() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = "androidreminderchannel";
                String description = "For Alarm Manager";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                String id = "alarmandroid";
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                channel.setDescription(description);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SetNotificationDetails(String title, String description, int timeInSec) {
        Log.d("SetNotificationDetails", "SetNotificationDetails");
        try {
            Log.d("SetNotificationDetails1", "SetNotificationDetails1");
            // Seconds to milliseconds in long, so long delays don't overflow. For example, 3600 becomes 3600000 ms.
            getStaticRef().setAlarm(timeInSec * 1000L, title, description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void CancelNotification() {
        try {
            Intent intent = new Intent(appActivity, AlarmReceiver.class);
            // AlarmManager.cancel matches on request code and intent and ignores extras. setAlarm
            // gave each reminder its own request code, 1 up to NotificationCounter: all are cancelled.
            for (int id = Cocos2dxHelper.getIntegerForKey("NotificationCounter", 0); id > 0; id--) {
                getStaticRef().pendingIntent = PendingIntent.getBroadcast(appActivity, id, intent, PendingIntent.FLAG_IMMUTABLE);
                if (getStaticRef().alarmManager == null)
                    getStaticRef().alarmManager = (AlarmManager) getStaticRef().getSystemService(ALARM_SERVICE);
                getStaticRef().alarmManager.cancel(getStaticRef().pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps shortcut extras to native callbacks: shortcut1, 2, 3 and 7 report their number,
     * shortcut4 is only logged. Intents carrying NotificationMessage are skipped.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle intentData = intent.getExtras();
        Log.e("Intent Data", "Intent Data====" + intentData);
        if (intentData != null) {
            if (!intentData.containsKey("NotificationMessage")) {
                if (intentData.containsKey("shortcut1")) {
                    AndroidJNI.ShortCutTapCallBack(1);
                } else if (intentData.containsKey("shortcut2")) {
                    AndroidJNI.ShortCutTapCallBack(2);
                } else if (intentData.containsKey("shortcut3")) {
                    AndroidJNI.ShortCutTapCallBack(3);
                } else if (intentData.containsKey("shortcut4")) {
                    Log.e("Intent Data", "Intent Data====shortcut4 Clicked");
                } else if (intentData.containsKey("shortcut7")) {
                    AndroidJNI.ShortCutTapCallBack(7);
                }
            }

        }
    }

    /**
     * Adds the dynamic shortcut "shortcut<id>" on API 25 and up unless one with that id exists. Id
     * 4 opens the developer's store page; ids 1, 2, 3, 5, 6 and 7 reopen this activity with the
     * extra key onNewIntent checks. Other ids add nothing.
     */
    public static void addDynamicShortcut(String name, int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        Log.e("addDynamicShortcut", "Intent addDynamicShortcut====1.0");
        try {
            if (shortcutManager == null) {
                shortcutManager = appActivity.getSystemService(ShortcutManager.class);
            }
            for (int i = 0; i < shortcutManager.getDynamicShortcuts().size(); i++) {
                String shortcutNameId = "shortcut" + id;
                if (shortcutManager.getDynamicShortcuts().get(i).getId().contains(shortcutNameId)) {
                    return;
                }
            }
            Log.e("addDynamicShortcut", "Intent addDynamicShortcut====1.1");
            ShortcutInfo shortcut = null;
            String shortcutNameId = "shortcut" + id;
            if (id == 4) {
                Intent Shortcutintent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                Shortcutintent.setAction(Intent.ACTION_VIEW);
                Shortcutintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Shortcutintent.putExtra(shortcutNameId, "More Games");
                shortcut = new ShortcutInfo.Builder(appActivity, shortcutNameId)
                        .setShortLabel(appActivity.getString(R.string.shortcutname4))
                        .setLongLabel(appActivity.getString(R.string.shortcutname4))
                        .setDisabledMessage(appActivity.getString(R.string.shortcutname4))
                        .setIcon(Icon.createWithResource(appActivity, (R.mipmap.ic_launcher_shortcut_moregames)))
                        .setIntents(new Intent[]{Shortcutintent,}).build();
            } else if (id == 1 || id == 2 || id == 3 || id == 5 || id == 6 || id == 7) {
                Icon Shoticon;

                if (id == 1) {
                    Shoticon = Icon.createWithResource(appActivity, R.mipmap.ic_launcher_shortcut_level);
                } else if (id == 2) {
                    Shoticon = Icon.createWithResource(appActivity, R.mipmap.ic_launcher_shortcut_offer);
                } else if (id == 3) {
                    Shoticon = Icon.createWithResource(appActivity, R.mipmap.ic_launcher_shortcut_reward);
                } else if (id == 5) {
                    Shoticon = Icon.createWithResource(appActivity, R.mipmap.ic_launcher_shortcut_carrace);
                } else if (id == 7) {
                    Shoticon = Icon.createWithResource(appActivity, R.mipmap.ic_launcher_shortcut_notification);
                } else {
                    // Id 6 falls through to the reward icon.
                    Shoticon = Icon.createWithResource(appActivity, R.mipmap.ic_launcher_shortcut_reward);
                }

                Intent Shortcutintent = new Intent(appActivity, AppActivity.class);
                Shortcutintent.setAction("android.intent.action.VIEW");
                Shortcutintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The extra's key is the shortcut id, which onNewIntent looks for.
                Shortcutintent.putExtra(shortcutNameId, shortcutNameId);

                shortcut = new ShortcutInfo.Builder(appActivity, shortcutNameId)
                        .setShortLabel(name)
                        .setLongLabel(name)
                        .setDisabledMessage(name)
                        .setIcon(Shoticon)
                        .setIntents(new Intent[]{Shortcutintent,}).build();
            }
            if (shortcut != null) {
                shortcutManager.addDynamicShortcuts(Arrays.asList(shortcut));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first dynamic shortcut whose id contains "shortcut<id>"; does nothing below API
     * 25.
     */
    public static void removeDynamicShortcut(int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            if (shortcutManager == null) {
                shortcutManager = appActivity.getSystemService(ShortcutManager.class);
            }
            for (int i = 0; i < shortcutManager.getDynamicShortcuts().size(); i++) {
                String shortcutNameId = "shortcut" + id;
                Log.e("removeDynamicShortcut", "Intent removeDynamicShortcut====" + i + "---" + shortcutManager.getDynamicShortcuts().get(i).getId());
                if (shortcutManager.getDynamicShortcuts().get(i).getId().contains(shortcutNameId)) {
                    shortcutManager.removeDynamicShortcuts(Arrays.asList(shortcutManager.getDynamicShortcuts().get(i).getId()));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a share chooser with the invite text followed by URL.
     */
    public static void openShareDialogue(String URL) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String subject = "Halloween Cooking";
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            String message = "Play Halloween Cooking Game with Me!";
            message += "\n\n" + URL;
            intent.putExtra(Intent.EXTRA_TEXT, message);
            getStaticRef().startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports root when the build is signed with test keys, a Superuser.apk exists, or any "which
     * su" command exits with status 0.
     */
    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e1) {
        }

        if (canExecuteCommand("/system/xbin/which su")
                || canExecuteCommand("/system/bin/which su")
                || canExecuteCommand("which su")) {
            return true;
        } else {
            return false;
        }
    }

        /**
         * Copies text to the clipboard, fetching the manager on first use.
         */
        public static void copyToClipBoard(final String node) {
            if (getStaticRef().clipboard == null) {
                getStaticRef().clipboard = (ClipboardManager) getStaticRef().getSystemService(Context.CLIPBOARD_SERVICE);
            }
            ClipData clip = ClipData.newPlainText("label", node);
            getStaticRef().clipboard.setPrimaryClip(clip);
    }

    public static void sendGameAnalyticsEvent(String gameAnalyticsType, int level) {
    }


    /**
     * Listener for billingClient, which here only queries prices, consumes and acknowledges;
     * purchase flows launch on billingClient_Subs, whose listener handles the results.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }


    /**
     * Opens the Google sign-in screen when the client exists. Without one it reports
     * SignInCancelOrDone and builds the client, so the next attempt can open the screen.
     */
    private static class GoogleSignInAsync extends AsyncTask<Integer[], Integer, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer[] params) {
            if (mAuth == null) {
                mAuth = FirebaseAuth.getInstance();
            }
            if (getStaticRef().mGoogleSignInClient != null) {
                try {
                    Intent signInIntent = getStaticRef().mGoogleSignInClient.getSignInIntent();
                    getStaticRef().startActivityForResult(signInIntent, RC_SIGN_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidJNI.SignInCancelOrDone();
                }
            } else {
                AndroidJNI.SignInCancelOrDone();
                try {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(getStaticRef().getString(R.string.default_web_client_id))
                            .requestEmail().requestScopes(new Scope(Scopes.EMAIL)).
                                    build();
                    // Build a GoogleSignInClient with the options specified by gso.
                    getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(getStaticRef(), gso);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private void cancelAfterTimeout() {
            onCancelled();
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }
    }




    /**
     * Downloads each file in turn from LiveURL into the app files directory and extracts each
     * after it arrives. A non-OK response stops the loop and cancels; progress sent to the native
     * side is scaled over all files.
     */
    private static class DownloadMultipleFileFromURL extends AsyncTask<String[], String, String> {

        int TotalDownload = 0;
        int RunningDownload = 0;
        int progressTotal = 0;
        String saveLocation;
        int progressSent = 0;

        @Override
        protected String doInBackground(String[] f_url) {
            int count;
            OutputStream output = null;
            HttpURLConnection connection = null;
            InputStream input = null;
            File file = new File(getStaticRef().getFilesDir(), "");
            int progress = 0;
            // A non-zero TotalDownload is what isDownloadAllRunning checks.
            TotalDownload = f_url.length;
            Log.d("File Download", "File Download Step4.0.1");
            try {
                for (String s : f_url) {
                    URL url = new URL(LiveURL + s);
                    filename = s;
                    saveLocation = file.getAbsolutePath() + File.separator + filename;
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    int length = connection.getContentLength();
                    Log.d("File Download", "File Download Step4.0.2 : " + saveLocation);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Counts files started; this count scales the progress.
                        RunningDownload += 1;
                        input = connection.getInputStream();
                        output = new FileOutputStream(saveLocation);
                        byte[] data = new byte[1024 * 10];
                        long total = 0;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Without a content length (-1), what has arrived counts as the whole.
                            progress = (int) (total * 100 / (length > 0 ? length : total));
                            publishProgress("" + progress);
                            output.write(data, 0, count);
                        }
                        Log.d("File Download", "File Download Step4.0.5");
                        unzippingFile(saveLocation, filename);
                        output.close();
                        if (input != null)
                            input.close();
                        if (connection != null) {
                            connection.disconnect();
                        }
                        Log.d("File Download", "File Download Step4.0.6");

                    } else {
                        Log.d("File Download", "File Download Step4.0.4");
                        onCancelled();
                        break;
                    }
                }
            } catch (Exception ex) {
                Log.d("File Download", "File Download Step4.0.66");
                ex.printStackTrace();
                onCancelled();
            } finally {
                Log.d("File Download", "File Download Step4.0.7");
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    Log.d("File Download", "File Download Step4.0.8");
                    e.printStackTrace();
                    onCancelled();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                // After the loop: being offline, or the last file short of 100 %, cancels unless
                // already cancelled.
                if ((!isInternetConnected() || progress < 100) && !isCancelled()) {
                    onCancelled();
                }
            }

            return null;
        }

        @Override
        protected void onProgress(String s) {
            super.onProgress(s);
            // Overall progress = files started × current file percent ÷ file count. Example: with
            // 4 files, the second at 50 % gives 2 × 50 / 4 = 25, equal to the first file's end, so
            // nothing new is sent; only rises are reported.
            progressTotal = RunningDownload * Integer.parseInt(s) / TotalDownload;
            if (progressSent < progressTotal) {
                progressSent = progressTotal;
                AndroidJNI.getDownloadPercentage(progressSent + "");
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation tells the native side and shows the connection toast.
            cancel();
            super.onCancelled();
            AndroidJNI.downLoadCancelCallback(true);
            AndroidJNI.ShowToast("Please Check Your Internet Connection And Start Downloading again!");
        }

        @Override
        protected void onPostExecute(String url) {
            try {
                Log.d("File Download", "onPostExecute");
                // TotalDownload 0 marks the task finished for isDownloadAllRunning.
                TotalDownload =0;
                AndroidJNI.DownloadFinishCallback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }
    }

    /**
     * Downloads one file into the app files directory, from LocalURL when the store app is
     * installed and LiveURL otherwise, and extracts it in onPostExecute. The raw per-file percent
     * goes straight to the native side.
     */
    private static class DownloadFileFromURL extends AsyncTask<String, String, String> {

        String saveLocation;

        @Override
        protected void onProgress(String s) {
            AndroidJNI.getDownloadPercentage(s);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("File Download Step4.0", "File Download Step4.0");
        }

        @Override
        protected String doInBackground(String fileUrl) {
            Log.e("File Download Step4.1", "File Download Step4.1");
            int count;
            InputStream input =  null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            filename = fileUrl;
            int progress = 0;

            File file = new File(getStaticRef().getFilesDir(), "");
            file.mkdirs();
            saveLocation = file.getAbsolutePath() + File.separator + filename;
            Log.e("File Download", "PATH : " + saveLocation);
            String downloadUrl;
            if (getStaticRef().isAisInstalled) {
                downloadUrl = LocalURL;
            } else {
                downloadUrl = LiveURL;
            }

            try {
                URL url = new URL(downloadUrl + filename);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // getting file length
                int length = connection.getContentLength();

                // input stream to read file - with 10k buffer
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    input = connection.getInputStream();
                    output = new FileOutputStream(saveLocation);
                    byte data[] = new byte[1024 * 10];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Without a content length (-1), what has arrived counts as the whole.
                        progress = (int) (total * 100 / (length > 0 ? length : total));
                        publishProgress("" + progress);
                        output.write(data, 0, count);
                    }

                } else {
                    onCancelled();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                onCancelled();
            } finally {
                Log.e("File Download finally", "File Download Step3--- " + progress);
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    onCancelled();
                }

                if (connection != null) {
                    connection.disconnect();
                }
                // Offline or short of 100 %: cancelled unless already cancelled.
                if (!isInternetConnected() || progress < 100) {
                    if (!isCancelled()) {
                        onCancelled();
                    }
                }
            }
            return null;
        }


        @Override
        protected void onCancelled() {
            cancel();
            super.onCancelled();
            Log.e("File Download cancel", "File Download cancel");
            AndroidJNI.downLoadCancelCallback(true);
        }

        @Override
        protected void onPostExecute(String url) {
            try {
                unzippingFile(saveLocation, filename);
            } catch (Exception e) {
               e.printStackTrace();
            }
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }
    }


    /**
     * Looks up the country over HTTP and stores its "country" field under userCountry, but only
     * while "temp" is still stored. Without a usable response it falls back to the device locale's
     * country name.
     */
    private static class ReadUserCountry extends AsyncTask<Void, JSONObject, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void voids) {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(CountryURL).build();
            try {
                Response response = client.newCall(request).execute();
                return new JSONObject(response.body().string());
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }


        @Override
        protected void onPostExecute(JSONObject result){
            try {

                SharedPreferences userCountry = appActivity.getSharedPreferences("UCountry", MODE_PRIVATE);
                String str = userCountry.getString("userCountry", "temp");
                String myCountry = "";
                if (str != null && str.equals("temp")) {
                    if (result != null && result.length() > 0 && (result.has("country") && !result.isNull("country"))) {
                        SharedPreferences.Editor editor = userCountry.edit();
                        editor.putString("userCountry", result.getString("country"));
                        editor.apply();
                    } else {
                        // Fallback: the locale's two-letter code is matched against the ISO list,
                        // and its display name in the device's default language is stored; code FR
                        // on an English device stores France.
                        String Country = appActivity.getResources().getConfiguration().locale.getCountry();
                        String[] locales = Locale.getISOCountries();

                        for (String countryCode : locales) {
                            Locale obj = new Locale("en_UK", countryCode);

                            if (Country.equals(obj.getCountry())) {
                                myCountry = obj.getDisplayCountry();
                                SharedPreferences.Editor editor = userCountry.edit();
                                editor.putString("userCountry", myCountry);
                                editor.apply();

                                break;
                            }
                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onBackgroundError(Exception e) {

        }
    }
    /**
     * Runs FacebookSignInSetup inside the project's AsyncTask, with a 10 s timeout that calls
     * onCancelled.
     */
    private static class FacebookSignInSetupAsync extends AsyncTask<Integer[], Integer, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler().postDelayed(this::cancelAfterTimeout, 10 * 1000);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Integer[] params) {
            FacebookSignInSetup();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private void cancelAfterTimeout() {
            onCancelled();
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }
    }

    /**
     * True only when the command starts and exits with status 0; any exception, such as the binary
     * not existing, gives false.
     */
    private static boolean canExecuteCommand(String command) {
        boolean executedSuccesfully;
        try {
            executedSuccesfully = Runtime.getRuntime().exec(command).waitFor() == 0;
        } catch (Exception e) {
            executedSuccesfully = false;
        }

        return executedSuccesfully;
    }
}
