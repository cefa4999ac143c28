package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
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
import android.view.WindowManager;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.gameicreate.halloweenstreetfoodshoprestaurantgame.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.util.Arrays;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {
    public boolean ISDeviceTouchEnable = true;

    boolean isToastDisplayed = false;

    static String ADMOB_REWARDVIDEO_INTERSTITIAL_ID;
    private RewardedInterstitialAd mRewardInterstitialAd;
    boolean isRewardInterstitialLoading = false;
    /**
     * Static so that the static isRewardInterstitialAvailable can read it. It is true only between
     * a load and the ad being shown.
     */
    private static boolean isInterstitialLoaded = false;
    int AdLoadFailCount = 0;
    /**
     * Used as the Activity and Context for ads, review and shortcuts. It must be assigned before
     * any of those static entry points run.
     */
    public static Activity testActivity;
    int AdLoadDelay = 1;

    public void loadRewardInterstitialAd() {
        Log.e("RewardInterstitial","Setup");
        // Only one load runs at a time, and none starts while an ad is still held or no unit ID is
        // set. The loading flag is set before the work is posted to the UI thread, so calls made
        // in the meantime do not queue extra loads.
        if(mRewardInterstitialAd==null && ADMOB_REWARDVIDEO_INTERSTITIAL_ID!=null && isRewardInterstitialLoading==false) {
            isRewardInterstitialLoading = true;
            runOnUiThread(() -> {
                try {
                    AdRequest loadRequest = new AdRequest.Builder().build();
                    RewardedInterstitialAd.load(testActivity, ADMOB_REWARDVIDEO_INTERSTITIAL_ID, loadRequest,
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
                                            // The reference is cleared without reloading. The next
                                            // show call then sees null and starts the load itself.
                                            mRewardInterstitialAd = null;
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Once shown, the ad stops being reported as
                                            // available, but the reference is kept until dismissal
                                            // or show failure clears it.
                                            isInterstitialLoaded = false;
                                            Log.i("RewardInterstitial", "onAdShowedFullScreenContent");
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            isRewardInterstitialLoading = false;
                                            isInterstitialLoaded = false;
                                            Log.i("RewardInterstitial", "onAdDismissedFullScreenContent");
                                            // The spent ad is dropped and a new load starts right
                                            // away, so the next show request can find an ad ready.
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

    private void showRewardInterstitialAdd() {
        if (!AISCommon.enableRewardInterstialVideo) {
            showAdToast();
            return;
        }
        if(AISCommon.MyStore=="7"){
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
                // Checked again inside the runnable because a dismissal or show failure can clear
                // the field between posting and running.
                if (mRewardInterstitialAd != null) {
                    try {
                        mRewardInterstitialAd.show(testActivity, rewardItem -> {
                            isRewardInterstitialLoading = false;
                            isInterstitialLoaded = false;
                            Log.e("RewardInterstitial", "onUserEarnedReward");
                            int amount = rewardItem.getAmount();
                            // The reward amount reported by the ad is passed to native code. This
                            // is the only path that grants it.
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

    /**
     * Reflects only the flag: true after a load and false from the moment the ad is shown.
     */
    public static boolean isRewardInterstitialAvailable() {
        return isInterstitialLoaded;
    }

    private void showAdToast() {
        // Toasts are throttled to one per 3 s window. The flag is shared with showInternetToast,
        // so either one suppresses the other while its window is open.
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


    public void showInternetToast() {
        if (!isToastDisplayed) {
            int time = 2000; //milis
            // A Handler without a Looper argument binds to the calling thread's Looper, so this
            // must be called from a thread that has one. The window here is 2 s.
            new Handler().postDelayed(() -> {
                isToastDisplayed = false;
            }, time);
            isToastDisplayed = true;
            AndroidJNI.ShowToast("Please check your internet connection and try again..!");
        }
    }

    private boolean isAisStoreInstalled(Context context) {
        try {
            File path_external = new File("/storage", "self/primary/Android/data/com.example.appstore");
            File path_primary_storage = new File("/storage", "sdcard0/Android/data/com.example.appstore");

            // True if the package's data directory exists at either fixed storage path.
            return path_external.exists() || path_primary_storage.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public static void DeviceTouch(boolean b) {
        getStaticRef().setDeviceTouchEnable(b);
    }

    public void setDeviceTouchEnable(final boolean IsEnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // FLAG_NOT_TOUCHABLE makes the whole window ignore touches. ISDeviceTouchEnable
                // mirrors the flag, and the change is made on the UI thread because window flags
                // belong to it.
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



    static ReviewManager manager;
    static ReviewInfo reviewInfo;

    static Task<ReviewInfo> request;

    public static void setupInAppReview() {
        try {
            getStaticRef().setupReview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests review info ahead of time, so that InAppReviewAppCall can launch the flow without
     * waiting.
     */
    public void setupReview() {
        try {
            manager = ReviewManagerFactory.create(testActivity);
            manager.requestReviewFlow().addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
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

    public void InAppReviewAppCall() {
        getStaticRef().runOnUiThread(() -> {
            // reviewInfo is set only after setupReview's request succeeds. Until then, or if that
            // request failed, the store listing is opened instead of the review flow.
            if (reviewInfo != null) {
                try {
                    Task<Void> flow = manager.launchReviewFlow(testActivity, reviewInfo);
                    Task<Void> finalFlow = flow;
                    flow.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Log.e("PlayCore C", "Flow Open");
                            Log.e("PlayCore C", "flow.isComplete()==" + finalFlow.isComplete());
                            Log.e("PlayCore C", "flow.isSuccessful()==" + finalFlow.isSuccessful());
                            Log.e("PlayCore C", "flow.getResult()==" + finalFlow.getResult());

                        }
                    }).addOnFailureListener(new com.google.android.play.core.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // If the review flow fails, the store listing is opened as a fallback.
                            Log.e("PlayCore C", "Failure");
                            Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + testActivity.getPackageName());
                        }
                    });
                } catch (Exception e) {
                    Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + testActivity.getPackageName());
                    Log.e("PlayCore C", "Error inner: ");
                    e.printStackTrace();
                }

            } else {
                try {
                    Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + testActivity.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("PlayCore C", "reviewInfo Null: Call Else");
            }
        });
    }


    @SuppressLint("NewApi")
    public static boolean checkAutoTime() {
        try {
            // True unless AUTO_TIME is 0. A missing setting is treated as automatic time.
            return Settings.Global.getInt(
                    getStaticRef().getContentResolver(),
                    Settings.Global.AUTO_TIME) == 0 ? false : true;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean checkMemory(float blockSizeToCheck) {
        long blockSize;
        Log.e("Memory", "checkMemory 0 : " + blockSizeToCheck);
        File path = Environment.getDownloadCacheDirectory();
        StatFs stat = new StatFs(path.getPath());
        blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        blockSize = availableBlocks * blockSize;
        // Free bytes on the download cache partition, converted to whole MiB. Integer division
        // drops any fraction.
        blockSize = blockSize / (1024 * 1024);
        Log.e("Memory", "checkMemory 1 : " + blockSize);
        // There must be more than three times the requested amount free. For example, a request of
        // 100 needs more than 300 MiB: 4096-byte blocks * 76800 free = exactly 300 MiB, which
        // returns false.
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
            // These three levels share one branch, so all three names are logged whichever level
            // arrived.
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

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    /**
     * Despite its name, sec is in milliseconds. It is added to elapsedRealtime, so the alarm time
     * does not move when the wall clock is changed, and the WAKEUP type wakes the device when it
     * fires.
     */
    private void setAlarm(long sec, String title, String detail) {
        try {
            // The persisted counter is bumped and committed before being read back. The result
            // becomes the PendingIntent request code, so each call registers a separate alarm
            // instead of replacing the previous one.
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

    private void createNotificationChannel() {
        try {
            // Notification channels exist only on API 26 and later. Creating a channel whose id
            // already exists does not change its importance.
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
            // timeInSec * 1000 is int arithmetic and is done before the widening to long. Values
            // above 2147483 seconds overflow. For example, 3600 becomes 3600000 ms.
            getStaticRef().setAlarm(timeInSec * 1000, title, description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void CancelNotification() {
        try {
            Intent intent = new Intent(testActivity, AlarmReceiver.class);
            // AlarmManager.cancel matches on request code and intent and ignores extras. So this
            // cancels only an AlarmReceiver alarm that was registered with request code 0.
            getStaticRef().pendingIntent = PendingIntent.getBroadcast(testActivity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // The alarmManager field is filled only by setAlarm, so it is fetched here if no alarm
            // has been set in this process.
            if (getStaticRef().alarmManager == null)
                getStaticRef().alarmManager = (AlarmManager) getStaticRef().getSystemService(ALARM_SERVICE);
            getStaticRef().alarmManager.cancel(getStaticRef().pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle intentData = intent.getExtras();
        Log.e("Intent Data", "Intent Data====" + intentData);
        if (intentData != null) {
            // Intents carrying NotificationMessage skip shortcut dispatch. Only the first matching
            // key is handled, and shortcut5 and shortcut6 trigger no callback.
            if (!intentData.containsKey("NotificationMessage")) {
                if (intentData.containsKey("shortcut1")) {
                    AndroidJNI.ShortCutTapCallBack(1);
                } else if (intentData.containsKey("shortcut2")) {
                    AndroidJNI.ShortCutTapCallBack(2);
                } else if (intentData.containsKey("shortcut3")) {
                    AndroidJNI.ShortCutTapCallBack(3);
                } else if (intentData.containsKey("shortcut4")) {
                    // Shortcut 4 only logs here, because its own intent targets the store page,
                    // not this activity.
                    Log.e("Intent Data", "Intent Data====shortcut4 Clicked");
                } else if (intentData.containsKey("shortcut7")) {
                    AndroidJNI.ShortCutTapCallBack(7);
                }
            }

        }
    }

    static ShortcutManager shortcutManager;

    public static void addDynamicShortcut(String name, int id) {
        // Dynamic shortcuts need API 25 or later. On older devices the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        Log.e("addDynamicShortcut", "Intent addDynamicShortcut====1.0");
        try {
            if (shortcutManager == null) {
                shortcutManager = testActivity.getSystemService(ShortcutManager.class);
            }
            for (int i = 0; i < shortcutManager.getDynamicShortcuts().size(); i++) {
                String shortcutNameId = "shortcut" + id;
                // Matching uses contains, so id 1 also matches an existing id such as shortcut10.
                // In that case nothing is added.
                if (shortcutManager.getDynamicShortcuts().get(i).getId().contains(shortcutNameId)) {
                    return;
                }
            }
            Log.e("addDynamicShortcut", "Intent addDynamicShortcut====1.1");
            ShortcutInfo shortcut = null;
            String shortcutNameId = "shortcut" + id;
            // Shortcut 4 opens an external store page through ACTION_VIEW and never reaches this
            // activity. The ids 1, 2, 3, 5, 6 and 7 reopen AppActivity with an extra keyed
            // shortcutN. Any other id adds nothing.
            if (id == 4) {
                Intent Shortcutintent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                Shortcutintent.setAction(Intent.ACTION_VIEW);
                Shortcutintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Shortcutintent.putExtra(shortcutNameId, "More Games");
                shortcut = new ShortcutInfo.Builder(testActivity, shortcutNameId)
                        .setShortLabel(testActivity.getString(R.string.shortcutname4))
                        .setLongLabel(testActivity.getString(R.string.shortcutname4))
                        .setDisabledMessage(testActivity.getString(R.string.shortcutname4))
                        .setIcon(Icon.createWithResource(testActivity, (R.mipmap.ic_launcher_shortcut_moregames)))
                        .setIntents(new Intent[]{Shortcutintent,}).build();
            } else if (id == 1 || id == 2 || id == 3 || id == 5 || id == 6 || id == 7) {
                Icon Shoticon;

                if (id == 1) {
                    Shoticon = Icon.createWithResource(testActivity, R.mipmap.ic_launcher_shortcut_level);
                } else if (id == 2) {
                    Shoticon = Icon.createWithResource(testActivity, R.mipmap.ic_launcher_shortcut_offer);
                } else if (id == 3) {
                    Shoticon = Icon.createWithResource(testActivity, R.mipmap.ic_launcher_shortcut_reward);
                } else if (id == 5) {
                    Shoticon = Icon.createWithResource(testActivity, R.mipmap.ic_launcher_shortcut_carrace);
                } else if (id == 7) {
                    Shoticon = Icon.createWithResource(testActivity, R.mipmap.ic_launcher_shortcut_notification);
                } else {
                    Shoticon = Icon.createWithResource(testActivity, R.mipmap.ic_launcher_shortcut_reward);
                }

                Intent Shortcutintent = new Intent(testActivity, AppActivity.class);
                Shortcutintent.setAction("android.intent.action.VIEW");
                Shortcutintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // This extra key is what onNewIntent dispatches on.
                Shortcutintent.putExtra(shortcutNameId, shortcutNameId);

                shortcut = new ShortcutInfo.Builder(testActivity, shortcutNameId)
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

    public static void removeDynamicShortcut(int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            if (shortcutManager == null) {
                shortcutManager = testActivity.getSystemService(ShortcutManager.class);
            }
            for (int i = 0; i < shortcutManager.getDynamicShortcuts().size(); i++) {
                String shortcutNameId = "shortcut" + id;
                Log.e("removeDynamicShortcut", "Intent removeDynamicShortcut====" + i + "---" + shortcutManager.getDynamicShortcuts().get(i).getId());
                // Only the first shortcut whose id contains shortcutN is removed, with the same
                // substring matching as addDynamicShortcut.
                if (shortcutManager.getDynamicShortcuts().get(i).getId().contains(shortcutNameId)) {
                    shortcutManager.removeDynamicShortcuts(Arrays.asList(shortcutManager.getDynamicShortcuts().get(i).getId()));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    public static boolean isRooted() {
        String buildTags = android.os.Build.TAGS;
        // A test-keys build tag, the presence of the file, or a successful lookup of su each
        // counts as rooted. An exception from the file check is ignored.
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

}
