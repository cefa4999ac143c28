package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.ais.constants.Config;
import com.ais.constants.Constants;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.gameicreate.halloweenstreetfoodshoprestaurantgame.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

@SuppressWarnings("JniMissingFunction")
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener
{
    private static final String TAG = "Database";
    static {
        // The native library loads when the class is initialized, before any native call. If the
        // load fails, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("bfmod");
    }
    private static Handler DataHandler;
    private static  Runnable DataRunnable;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static Activity testActivity = null;
    private static BillingClient billingClient_Subs;
    public static boolean IsDataReadWriteDone = false;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseAuth mAuth;
    FirebaseFirestore db;
    private static CallbackManager callbackManager;
    private GoogleSignInClient mGoogleSignInClient;
    public static boolean success;
    private Map<String, ProductDetails> mSkuDetailsMap_subs;
    private BroadcastReceiver receiver;

    static ShortcutManager shortcutManager;

    ConsentForm form = null;
    /**
     * Set by the first furtherProcess call and never cleared, so the guard lasts for the life of
     * this instance.
     */
    boolean IsFurtherProcessCalled = false;
    private BillingClient billingClient;
    public static String DBUserName;

    public ListenerRegistration regChatListener = null;
    public ListenerRegistration regUserListener = null;
    public ListenerRegistration regTeamListener = null;
    public ListenerRegistration regGLBChatListener = null;
    public ListenerRegistration regPRSNLChatListener = null;
    public List<String> inAppSubList = null;
    public boolean IsFireBaseInitOnce = false;
    private boolean isAisInstalled = false;
    public DownloadFileFromURL downloadFileFromURL;
    String currentVersion;
    private DownloadMultipleFileFromURL DownloadAllTask =null;
    private String DeviceBrand = "";
    public boolean ISDeviceTouchEnable = true;
    public boolean isRewardVideoLoading = false;
    boolean isInterstitialAdLoading = false;
    boolean isToastDisplayed = false;
    int adsInterstitialFailCounter = 0;
    ClipboardManager clipboard = null;
    boolean isRewardInterstitialLoading = false;
    int AdLoadFailCount = 0;
    int AdLoadDelay = 1;

    private static String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private static boolean isInterstitialLoaded = false;
    private boolean IsInterstialLoadingDisplay;


    static String ADMOB_INTERSTITIAL_ID = null;
    static String ADMOB_REWARDVIDEO_ID = null;
    static String ADMOB_REWARDVIDEO_INTERSTITIAL_ID=null;


    static String LiveURL = "https://files.example/game/";
    static String LocalURL = "https://files.example/game/";
    static String filename;
    static String nameOfFile;
    //for sign in game
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 9004;
    public static boolean issignin = false;
    private static AccessToken access_token = null;

    static boolean IsNewVersionAvailable = false;
    static boolean InAppSubSetupCall = false;
    static boolean AppUpdateSetupCall = false;
    private static final int AppUpdateRequestCode = 1101;
    static AppUpdateManager appUpdateManager;
    static ReviewManager manager;
    static ReviewInfo reviewInfo;
    static Task<ReviewInfo> request;
    public static boolean isOnlyIronSource = false;
    static GoogleSignInAccount signedInAccount;
    static String ActiveSubcriptionID;
    public static int InterstitialAdShowTime = 900;
    public static boolean isIronSourceRewardInit = false;
    public static boolean isIronSourceFullAdInit = false;
    private static long PrevAdsDisplayTime = 0;

    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private RewardedInterstitialAd mRewardInterstitialAd;
    private static boolean isRewardLoaded = false;

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    /**
     * registerForActivityResult must be called before the activity is started, which is why this
     * is a field initializer. The grant result is not used.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> isGranted.booleanValue());


    @SuppressLint({"WrongConstant", "RestrictedApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.setEnableVirtualButton(false);
        AISCommon.ADMOB_APP_ID = String.valueOf(R.string.admob_App_id);
        super.onCreate(savedInstanceState);

        // Only the root task instance goes on with the setup
        if (!isTaskRoot()) {
            return;
        }

        // The static reference is null until a root-task instance reaches this line. Static
        // helpers such as SetupAppUpdate use it.
        testActivity = this;

        //Notch Detection Logic
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

                Display display = testActivity.getWindowManager().getDefaultDisplay();
                DisplayCutout cutout = display.getCutout();
                float safeInsetLeft = cutout.getSafeInsetLeft();
                float safeInsetRight = cutout.getSafeInsetRight();
                float DeviceNotchPixSize =0;
                // Takes the larger of the two side insets. When they are equal, including both
                // zero, the size stays 0. For example, left 88 and right 0 store 44; left 80 and
                // right 80 store 0.
                if(safeInsetLeft > safeInsetRight)
                {
                    DeviceNotchPixSize = safeInsetLeft;
                }
                else if(safeInsetRight > safeInsetLeft)
                {
                    DeviceNotchPixSize =safeInsetRight;
                }
                // Half the inset is stored, not the full pixel size.
                Cocos2dxHelper.setFloatForKey("DeviceNotchPixSize",DeviceNotchPixSize/2);
                Cocos2dxHelper.commitAll();
            }
            else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
            {
                // On API 28 only, the cutout area is left unused. Below 28, nothing is changed.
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

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try
            {
                AppActivity.this.isAisInstalled = isAisStoreInstalled(getStaticRef());
                currentVersion = AppActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // The catch includes UnsatisfiedLinkError, so a missing native method does not
                // crash startup.
                AndroidJNI.GetCurrentVersion(currentVersion);
            }
            catch (UnsatisfiedLinkError | Exception e1)
            {
                e1.printStackTrace();
            }

            SharedPreferences prefs = testActivity.getSharedPreferences("UCountry", MODE_PRIVATE);
            // "temp" is the sentinel for a country not yet stored. The country is fetched only in
            // that case, so once a value is saved it is not fetched again.
            String GetUserCountry = prefs.getString("userCountry",  "temp");
            if(GetUserCountry != null)
            {
                if(GetUserCountry.equals("temp"))
                {
                    new readUserCountry().execute();
                }
            }
        }, 500);


        try
        {
            // Common data loads 2000 ms after onCreate, which leaves time for the 500 ms task
            // above to set isAisInstalled.
            new Handler(Looper.getMainLooper()).postDelayed(()->
            {
                Log.e("loadCommonData","loadCommonData Calling");
                AppActivity.this.loadCommonData();
            }, 2000);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // The launch intent goes through the same path as intents delivered later.
        onNewIntent(getIntent());
    }

    @SuppressLint("ResourceType")
    protected void loadCommonData()
    {
        Log.e("loadCommonData","loadCommonData Called");
        // This guard makes a second call return at once. The flag is set even if the store and
        // Config block above threw.
        if(IsFireBaseInitOnce)
            return;

        try
        {
            AISCommon.MyStore = Constants.STORE;
            AISCommon.identifyAccount();

            Config.init();

            // Facebook ads stay as configured only when the store is "2"; every other store turns
            // them off.
            if ( !AISCommon.MyStore.equals( "2" ) )
            {
                AISCommon.enableFacebookAd = false;
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        IsFireBaseInitOnce = true;

        // Timing relative to this call: network callback and Firebase init at 50 ms, Google
        // sign-in at 150 ms, Facebook at 1000 ms, remote config at 2000 ms. Remote config depends
        // on the Firebase init having run first.
        try {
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
                    DataHandler = new Handler(Looper.getMainLooper());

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
            ConsentInformation consentInformation = ConsentInformation.getInstance(testActivity);
            // Outside the EEA, setup goes ahead without fetching consent status or showing a form.
            if (!consentInformation.isRequestLocationInEeaOrUnknown())
            {
                furtherProcess();
            }
            else
            {
                URL privacyUrl =  new URL(getString(R.string.privacy_url));

                form = new ConsentForm.Builder(testActivity, privacyUrl)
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

                            // Every close goes on to furtherProcess. Only NON_PERSONALIZED changes
                            // UserNPAResponse; any other status leaves its earlier value.
                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                // Consent form was closed.
                                if (consentStatus == ConsentStatus.NON_PERSONALIZED)
                                {
                                    AISCommon.UserNPAResponse = 1;
                                }
                               furtherProcess();
                            }

                            // Nothing is called on a form error, so furtherProcess is not reached
                            // through this path.
                            @Override
                            public void onConsentFormError(String errorDescription)
                            {
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();

                // With enableGDPR on, the EEA debug geography is forced, so the form path is taken
                // whatever the device location.
                if (AISCommon.enableGDPR)
                {
                    ConsentInformation.getInstance(testActivity).addTestDevice("PUT TEST DEVISE ID HERE");
                    ConsentInformation.getInstance(testActivity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA); //Testing Purpose only
                }

                ConsentInformation.getInstance(testActivity).requestConsentInfoUpdate(new String[]{getString(R.string.pubId)}, new ConsentInfoUpdateListener()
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

                    // If the update fails, setup still goes ahead, and UserNPAResponse keeps its
                    // earlier value.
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
            new Handler(Looper.getMainLooper()).postDelayed(() -> new GoggleSignInSetupAsync().execute(), 150);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        // Handler() binds to the calling thread's looper. Here that is the main looper, because
        // loadCommonData is posted there from onCreate.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDataFromRemoteConfig();
            }
        }, 2000);


        try
        {
            new Handler().postDelayed(AppActivity::FacebookSignInSetup, 1000);
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    void furtherProcess()
    {
        // Several consent callbacks can each lead here. This guard makes sure the ad setup below
        // runs once per activity instance.
        if (IsFurtherProcessCalled)
        {
            return;
        }
        IsFurtherProcessCalled = true;

        // The flag is cleared before the country check, so a value stored on an earlier launch is
        // never reused. Only the current country string decides it.
        Cocos2dxHelper.setBoolForKey("IsOnlyISAds", false);
        String currenUserCountry =  Cocos2dxHelper.getStringForKey("userCountry", "temp");

        // This is a substring match on the stored country, so any value that contains one of these
        // names sets the flag. The default "temp" matches none of them.
        if ((currenUserCountry.contains("Iran") ||currenUserCountry.contains("North Korea") || currenUserCountry.contains("Syria") || currenUserCountry.contains("Cuba") || currenUserCountry.contains("Russia")))
        {
            Cocos2dxHelper.setBoolForKey("IsOnlyISAds", true);
        }
        Cocos2dxHelper.commitAll();
        // IronSource-only mode is assumed first and is turned off only when the flag is false.
        // Only that branch schedules AdMob, 1000 ms later.
        isOnlyIronSource = true;

        if (!Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false))
        {
            isOnlyIronSource = false;
            try
            {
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
        // The key is read here, after consent handling, and setupISInterstitialAd passes it to
        // IronSource.init. isAisInstalled is set by the 500 ms task posted in onCreate, and
        // furtherProcess runs no earlier than the 2000 ms loadCommonData post. So the flag is
        // already known when it is checked below.
        APP_KEY= testActivity.getString(R.string.isAppkey);
         if (isAisInstalled)
         {
            // This puts back the same value the field starts with, replacing the resource key read
            // just above.
            APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
         }
    }

    public void registerNetworkCallback()
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Log.e("Check Internet", "registerNetworkCallback");
            // Without a ConnectivityManager, the connection flag is left untouched.
            if (cm == null)
            {
                return;
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Objects.requireNonNull(cm).registerDefaultNetworkCallback(
                        new ConnectivityManager.NetworkCallback()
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
                // A receiver registered with a broadcast permission only accepts broadcasts from
                // senders that hold that permission.
                registerReceiver(receiver, intentFilter, "org.cocos2dx.cpp.AppActivity.halloweenstreetfoodshoprestaurantgame.BROADCAST_PERMISSION", null);

            }
        }
        catch (Exception e)
        {
            // Any failure while registering marks the device as offline.
            AISCommon.IsInternetConnectedOrNot = false;
        }
    }

    public void getDataFromRemoteConfig()
    {
        Log.d("FromRemoteConfig", "getDataFromRemoteConfig 1.0");

        // When offline, this returns without scheduling a retry.
        if (!isInternetConnected()) {
            Log.d("FromRemoteConfig", "getDataFromRemoteConfig 1.1");
            return;
        }
        try {
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                // A minimum fetch interval of 0 asks for fresh values on every call instead of
                // cached ones. On failure nothing is passed to the native side.
                mFirebaseRemoteConfig.fetch(0).addOnCompleteListener(testActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                        // is successful
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activate();
                            Set<String> keys = mFirebaseRemoteConfig.getAll().keySet();
                            Object[] myKeyArray = keys.toArray();

                            // A key missing from Remote Config reads as 0 here, and as an empty
                            // string for getString. Long values outside int range are truncated by
                            // the cast.
                            int MysteryRewardTime = (int) mFirebaseRemoteConfig.getLong("MysteryBoxRewardTime");
                            int BoosterRushTime = (int) mFirebaseRemoteConfig.getLong("BoosterRushTime");

                            String ComboTesting = mFirebaseRemoteConfig.getString("ComboTesting");
                            String EventRewardsTime = mFirebaseRemoteConfig.getString("EventRewardsTime");

                            AndroidJNI.InAppABValue(ComboTesting);
                            AndroidJNI.MystryRewardABValue(MysteryRewardTime);
                            AndroidJNI.BoosterRushAbValue(BoosterRushTime);
                            AndroidJNI.EventRDTimeABValue(EventRewardsTime);
                        }
                    }
                });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SetupAppUpdate()
    {
        // A second call is ignored once setup has started or a manager exists. On an exception the
        // call flag is reset, so a later call can try again.
        if(AppUpdateSetupCall || appUpdateManager != null)
        {
            return;
        }
        AppUpdateSetupCall = true;
        Log.d("AppUpdate===","AppUpdate SetupAppUpdate Method Called ");
        try
        {
            // Creates instance of the manager.
            appUpdateManager = AppUpdateManagerFactory.create(testActivity);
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

    public static void AppUpdateAvailable()
    {
        // Skipped when offline or on API 20 and below.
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
                    // 7000 ms after start, cancelAfterTimeout logs and calls onCancelled.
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
                    // This needs appUpdateManager from SetupAppUpdate. If it is null, the call
                    // throws, the catch below absorbs it, and IsNewVersionAvailable stays
                    // unchanged.
                    com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

                    // Checks that the platform will allow the specified type of update.
                    appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                        @Override
                        public void onSuccess(AppUpdateInfo appUpdateInfo)
                        {
                            // Only availability is recorded, and only when an immediate update is
                            // allowed. The flag is never cleared here, and no update flow is
                            // started.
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


    public void setupISInterstitialAd()
    {
        // IronSource init happens once. The listener is set before init so callbacks from the
        // first load reach this activity.
        if(!isIronSourceFullAdInit)
        {
            isIronSourceFullAdInit = true;
            IronSource.setInterstitialListener(this);
            IronSource.init(this, APP_KEY,  IronSource.AD_UNIT.INTERSTITIAL);
        }
    }

    public static void loadISInterstitialWhenNeeded()
    {

        Log.d("isads", "isads loadISInterstitialWhenNeeded 1.0");

        // Returns when checkAd() is true, when offline, when an interstitial is already ready or
        // loading, or when not in IronSource-only mode. So IronSource interstitials are requested
        // only in that mode.
        if (checkAd() || !AISCommon.IsInternetConnectedOrNot || IronSource.isInterstitialReady() || getStaticRef().isInterstitialAdLoading || !isOnlyIronSource)
        {
            return;
        }

        getStaticRef().adsInterstitialFailCounter = 0;
        // The loading flag is set before the request, so repeat calls return early while it is
        // outstanding.
        getStaticRef().isInterstitialAdLoading = true;
        getStaticRef().setupISInterstitialAd();
        IronSource.loadInterstitial();

    }

    private static class GoggleSignInSetupAsync extends AsyncTask<Integer[], Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // After 10 s the timeout hook calls onCancelled.
                new Handler(Looper.getMainLooper()).postDelayed(() -> cancelAfterTimeout(), 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected Void doInBackground(Integer[] params) {

            try {
                // Errors from the sign-in setup are printed and otherwise ignored.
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

}
