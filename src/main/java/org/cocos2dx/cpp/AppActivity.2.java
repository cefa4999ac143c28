package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.android.billingclient.api.PurchasesUpdatedListener;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game activity that connects the native Cocos2d-x side, reached through AndroidJNI, to IronSource
 * interstitial and rewarded ads, Facebook login and sharing, and a Firestore leaderboard. It is
 * also the IronSource interstitial listener.
 */
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {

    /**
     * Seconds between interstitials. 900 s is 15 minutes. The same value sets the reload delay
     * after an ad closes: (900 - 60) * 1000 = 840,000 ms.
     */
    public static int InterstitialAdShowTime = 900; // 15 minutes
    private static long PrevAdsDisplayTime;
    /**
     * Static methods use this activity for IronSource init, UI-thread work, package lookups and
     * starting intents, so it must be set before any of them is called.
     */
    public static Activity testActivity;
    private static boolean isRewardLoaded;
    boolean isInterstitialAdLoading = false;
    /**
     * True from the start of a rewarded load until it is ready, fails, or hits OutOfMemoryError.
     * While true, setupISVideoAd does nothing, so loads never overlap.
     */
    public boolean isRewardVideoLoading = false;

    /**
     * This counter only grows, so an activity instance retries a failed interstitial load
     * immediately at most two times.
     */
    int adsInterstitialFailCounter = 0;

    private static String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    public static boolean isIronSourceRewardInit = false;

    private static CallbackManager callbackManager;
    /**
     * Shared by FBgetUserInfo and fetchFreinds. It holds either the token cached at setup or the
     * one from the last successful login.
     */
    private static AccessToken access_token;
    public static String DBUserName;

    FirebaseFirestore db;

    /**
     * The show and setup methods for IronSource ads do nothing unless this is true.
     */
    public static boolean isOnlyIronSource = false;

    public static void showISInterstitialAd() {
        if (isOnlyIronSource) {
            if (checkAd() || AISCommon.MyStore == "7") {
                return;
            }
            // Converts the interval to milliseconds: 900 s * 1000 = 900,000 ms.
            AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = InterstitialAdShowTime * 1000;
            Log.e("isads", "isads showISInterstitialAd Time===" + AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS);
            try {
                long presentTime = AppActivity.getCurrentSecond();
                Log.e("isads", " isads showISInterstitialAd Remaining Second===" + (AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS - (presentTime - PrevAdsDisplayTime)) / 1000L);

                // Returns while the interval has not passed. Otherwise the time is stamped before
                // readiness is checked, so the wait restarts even when no interstitial is ready.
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
                    // Stamped again right before showing, and the native side is told before the
                    // show call.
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

    public static void setupISVideoAd() {
        // Runs only when rewarded video is enabled, IronSource is the only network, and no load is
        // already in progress.
        if (AISCommon.enableRewardVideo && !getStaticRef().isRewardVideoLoading && isOnlyIronSource) {
            Log.d("isads", "isads setupISVideoAd 1.0");
            // If an ad is already available after init, it is just marked loaded and no new load
            // starts.
            if (isIronSourceRewardInit && IronSource.isRewardedVideoAvailable()) {
                isRewardLoaded = true;
                return;
            }

            // The stored flag reads false until onRewardedVideoAdReady sets it true and commits
            // it.
            Cocos2dxHelper.setBoolForKey("IsironsourceRewardLoaded", false);
            Cocos2dxHelper.commitAll();
            getStaticRef().isRewardVideoLoading = true;

            Log.d("isads", "isads setupISVideoAd 1.1");
            try {
                // The listener and init run only once. Later calls only request a new load.
                if (!isIronSourceRewardInit) {
                    // The manual-load listener is registered before init, so the first load's
                    // callbacks reach it.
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
                            // A failed load only clears the loading flag. The next setupISVideoAd
                            // call starts a new attempt.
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
                            // The reload after close happens only when the stored "IsOnlyISAds"
                            // flag is true.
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
                            // The native side is rewarded with a fixed amount of 100.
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
                    IronSource.init(testActivity, APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);

                    IronSource.loadRewardedVideo();
                    // This is set only after init and the first load return. If OutOfMemoryError
                    // is thrown, it stays false and the next call runs init again.
                    isIronSourceRewardInit = true;

                } else {
                    IronSource.loadRewardedVideo();
                }
            } catch (OutOfMemoryError e) {
                getStaticRef().isRewardVideoLoading = false;
                e.printStackTrace();
                Log.d("isads", "isads setupISVideoAd Exception Called");
            }
        }
    }

    public static void showISVideoAd() {
        if (AISCommon.enableRewardVideo && isOnlyIronSource) {
            if (AISCommon.MyStore.equals("7")) {
                return;
            }

            // When no ad is available, the user sees a toast and a load starts, so a later attempt
            // can succeed.
            if (!IronSource.isRewardedVideoAvailable()) {
                Log.d("isads", "The rewarded ad wasn't ready yet.");
                getStaticRef().showAdToast();
                AppActivity.setupISVideoAd();
                return;
            }
            try {
                IronSource.showRewardedVideo();
            } catch (Exception e) {
                // The native side is told that the show failed, then a new load and a toast
                // follow.
                AndroidJNI.videoFailCallback();
                AppActivity.setupISVideoAd();
                getStaticRef().showAdToast();
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onInterstitialAdReady() {
        Log.d("isads", "isads onInterstitialAdReady 1.0");
        Cocos2dxHelper.setBoolForKey("IsAdLoadReqFirstTime", true);
        isInterstitialAdLoading = false;

    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.d("isads", "isads onInterstitialAdLoadFailed 1.0");
        // Retries right away for the first two failures. After that, the loading flag is cleared
        // and no further retry is scheduled from here.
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

    @Override
    public void onInterstitialAdClosed() {
        Log.d("isads", "The ad was dismissed.");
        try {
            // Schedules the next load on the main looper 60 s before the next interstitial is
            // allowed, so an ad can be ready when the interval ends.
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadISInterstitialWhenNeeded(), (InterstitialAdShowTime - 60) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The native side is notified after the reload is scheduled, whether or not scheduling
        // threw.
        AndroidJNI.FullAdClosedCallback(true);

    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d("isads", "isads onInterstitialAdShowSucceeded 1.0");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.d("isads", "isads onInterstitialAdShowFailed 1.0 --" + ironSourceError);
        try {
            // A failed show uses the same delayed reload as a close, but the native side gets no
            // close callback.
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadISInterstitialWhenNeeded(), (InterstitialAdShowTime - 60) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.d("isads", "isads onInterstitialAdClicked 1.0");
    }

    public static void FacebookSignInSetup() {
        Log.d("Facebook Login", "Facebook Login Setup");
        try {
            // A new CallbackManager is created on each call. An unexpired cached token fetches the
            // profile at once without the login dialog. The callback is still registered so that a
            // later FBSignIn gets its result.
            callbackManager = CallbackManager.Factory.create();
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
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
                            // Cancel and error both end the sign-in flow on the native side with
                            // no user data.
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

    public static void FBSignIn() {
        // The login dialog is started on the UI thread.
        testActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The "user_friends" permission is what lets fetchFreinds return a friend
                    // list.
                    LoginManager.getInstance().logInWithReadPermissions(
                            testActivity,
                            Arrays.asList("email", "user_friends"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void FBSignOut() {
        LoginManager.getInstance().logOut();
        // Clears and commits the stored login flag so it persists.
        Cocos2dxHelper.setBoolForKey("ISFacebookLogin", false);
        Cocos2dxHelper.commitAll();
    }


    public static void FBgetUserInfo() {
        Bundle parameters = new Bundle();
        // "picture.type(large)" makes the response hold picture.data.url, which is read below as
        // photo_url.
        parameters.putString("fields", "id,name,email,first_name,last_name,gender,picture.type(large)");

        Log.d("Facebook Login", "Facebook Login Id===>1.0");
        GraphRequest request = GraphRequest.newMeRequest(access_token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                Log.d("Facebook Login", "Facebook Login JSONObject===>" + me);

                String[] pKeys;
                String[] pVal;
                // Only the first five slots are filled. Keys and values match by index, and any
                // further slots stay null.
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
                    pVal[++counter] = me.getString("email");
                    pVal[++counter] = me.getString("first_name");
                    pVal[++counter] = me.getJSONObject("picture").getJSONObject("data").get("url").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("Facebook Login", "Facebook Login Id===>1.1");
                // User details go to the native side only when the id was read. The sign-in end
                // callback and the friend fetch run either way.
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
                        // A friend entry without picture data, id or name throws. The whole loop
                        // then stops, and no list is passed to the native side.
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


    private static void FacebookRequest() {
        String url = "https://play.google.com/store/apps/details?id=com.example.app";
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url)).build();
        // When the share dialog cannot be shown, nothing happens.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog.show(testActivity, content);
        }
    }


    private static void FBGameRequestOnMessanger() {
        String url = "https://play.google.com/store/apps/details?id=com.example.app";
        try {
            Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("fb://messaging/"));
            // Restricts the intent to Messenger. If it is not installed, startActivity throws and
            // the exception is caught.
            intent.setPackage("com.facebook.orca");
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Halloween Cooking");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Play Halloween Cooking Game with Me!\n\n" + url);
            getStaticRef().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void newFacebookIntent(String url) {

        Uri uri = Uri.parse(url);

        try {
            // If the Facebook app is not installed, NameNotFoundException leaves uri as the plain
            // web URL.
            ApplicationInfo applicationInfo = testActivity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            int version = testActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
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
        testActivity.startActivity(intent);
    }


    public static void LBSubmitScore(String userName, String collectionName, String[] valueNames, String[] valueData) {
        // Silently does nothing when db is null, there is no connection, or userName is null. No
        // callback fires in that case.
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
                        // Names and values pair by index, so valueData must be at least as long as
                        // valueNames.
                        for (int i = 0; i < valueNames.length; i++) {
                            data.put(valueNames[i], valueData[i]);
                        }
                        // Writes to FBLeaderBoard/LeaderBoard/LBData/{collectionName}. The merge
                        // keeps fields already stored that are not in this map.
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(collectionName)
                                .set(data, SetOptions.merge())
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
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
                        // An exception while building or sending the request also reports failure
                        // to the native side.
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
                                if (task.isSuccessful() && task.getResult() != null) {
                                    // i counts documents read. An empty collection never reaches
                                    // the final hand-off, so LBUserDetails is not called.
                                    int i = 0;
                                    String[] id = new String[task.getResult().size()];
                                    List<Map<String, Object>> lbData = new ArrayList<Map<String, Object>>();
                                    int maxColCount = 0;

                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        if (document.exists()) {
                                            lbData.add(document.getData());
                                            // Tracks the widest document so both 2D arrays fit
                                            // every row. Narrower rows keep null entries at the
                                            // end.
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
                                                    // Keys and values are read from the same map, so
                                                    // that index k pairs a field name with its value.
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

}
