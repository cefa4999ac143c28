package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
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
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.facebook.CallbackManager;
import com.gameicreate.halloweenstreetfoodshoprestaurantgame.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.common.collect.ImmutableList;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {

    static boolean InAppSubSetupCall;
    private static BillingClient billingClient_Subs;
    public static boolean issignin;
    public static String DBUserName;
    private static FirebaseAuth mAuth;
    public static Activity testActivity;
    private BillingClient billingClient;
    public List<String> inAppSubList = null;
    static String ActiveSubcriptionID;
    private Map<String, ProductDetails> mSkuDetailsMap_subs;

    public static void GoogleSignInSetup() {
        if (!isInternetConnected()) {
            return;
        }
        try {
            if (AppActivity.getStaticRef().mGoogleSignInClient == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(testActivity.getString(R.string.default_web_client_id))
                        .requestEmail().requestScopes(new Scope("email")).build();
                AppActivity.getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(AppActivity.getStaticRef(), gso);
                mAuth = FirebaseAuth.getInstance();
            }
        } catch (VerifyError verifyError) {
            verifyError.printStackTrace();
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("Database", "firebaseAuthWithGoogle:" + acct.getId());
        if (!isInternetConnected()) {
            return;
        }
        try {
            if (acct != null) {
                String keys[] = new String[7], values[] = new String[7];

                try {
                    SharedPreferences prefs = testActivity.getSharedPreferences("UCountry", MODE_PRIVATE);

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
                mAuth.signInWithCredential(credential).addOnCompleteListener(testActivity, task -> {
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

    static GoogleSignInAccount signedInAccount;

    public static void signin() {
        signIn();
    }

    private static void signIn() {
        if (!isInternetConnected()) {
            getStaticRef().showInternetToast();
        } else {
            try {
                new GoggleSignInAsync().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void signout() {
        getStaticRef().signOut();
    }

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

    private GoogleSignInClient mGoogleSignInClient;

    private void revokeAccess() {
        try {
            if (mAuth != null) {
                mAuth.signOut();
            }

            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.revokeAccess().addOnCompleteListener(testActivity, task -> {

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isSignedIn() {
        return mAuth != null && mAuth.getCurrentUser() != null;
    }

    private static void signInSilently() {
        if (isInternetConnected()) {
            signedInAccount = GoogleSignIn.getLastSignedInAccount(testActivity);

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

    private static void startSignInIntent() {
        if (isSignedIn() || !isInternetConnected()) {
            return;
        } else {
            try {
                GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_SIGN_IN;

                GoogleSignInClient client = GoogleSignIn.getClient(AppActivity.getStaticRef(), gso);

                Intent signInIntent = client.getSignInIntent();
                AppActivity.getStaticRef().startActivityForResult(signInIntent, 9001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static CallbackManager callbackManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 9001) {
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
        } else if (requestCode == 9004) {
            try {
                Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void SetupAppInAppSub() {
        Log.d("Billing", "Billing SetupAppInAppSub Call 1.0");
        if (InAppSubSetupCall) {
            return;
        }
        InAppSubSetupCall = true;
        Log.d("Billing", "Billing SetupAppInAppSub Call 1.1");
        getStaticRef().InitilizeInAppSub();
    }


    public void InitilizeInAppSub() {
        try {
            billingClient = BillingClient.newBuilder(testActivity).enablePendingPurchases().setListener(this).build();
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

    public void setupSubscription() {
        try {
            PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
                isInAppRunning = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Log.e("Subscription", "purchasesUpdatedListener purchases: " + "OK");
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                        Cocos2dxHelper.setIntegerForKey("InAppQuantity", purchase.getQuantity());
                        if (purchase.getProducts().get(0).equals("com.gameicreate.halloweenstreetfoodshoprestaurantgame.subscription1") || purchase.getProducts().get(0).equals("com.gameicreate.halloweenstreetfoodshoprestaurantgame.subscription2") || purchase.getProducts().get(0).equals("com.gameicreate.halloweenstreetfoodshoprestaurantgame.subscription3")) {
                            AndroidJNI.InAppPurchased(purchase.getProducts().get(0));
                        } else {
                            AndroidJNI.InAppPurchased("YES" + purchase.getProducts().get(0));
                        }
                        AndroidJNI.InAppPurchased("purchaseSucceed");
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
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

            billingClient_Subs = BillingClient.newBuilder(testActivity)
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

                                    JSONObject jsonObjects = new JSONObject(jsonObject);
                                    jsonObjects = jsonObjects.getJSONObject("Json");
                                    checkdate = jsonObjects.getLong("purchaseTime");
                                } catch (JSONException e) {
                                    Log.e("Subscription", "Subscription Date 1.10");
                                    e.printStackTrace();
                                }
                                long mSec = checkdate;
                                if (list.get(i).toString().contains("subscription1")) {
                                    Cocos2dxHelper.setBoolForKey("ActiveSubcription0", true);
                                    if (mSec != 0) {
                                        long sec = mSec / 1000;
                                        long ExpirtyTimeInSec = sec + (60 * 60 * 24 * 7); /**1 week**/
                                        Cocos2dxHelper.setStringForKey("SubScription_StartTime0", String.valueOf(sec));
                                        Cocos2dxHelper.setStringForKey("SubScription_EndTime0", String.valueOf(ExpirtyTimeInSec));
                                    }
                                }
                                if (list.get(i).toString().contains("subscription2")) {
                                    Cocos2dxHelper.setBoolForKey("ActiveSubcription1", true);
                                    if (mSec != 0) {
                                        long sec = mSec / 1000;
                                        long ExpirtyTimeInSec = sec + (60 * 60 * 24 * 30); /**1 Month**/
                                        Cocos2dxHelper.setStringForKey("SubScription_StartTime1", String.valueOf(sec));
                                        Cocos2dxHelper.setStringForKey("SubScription_EndTime1", String.valueOf(ExpirtyTimeInSec));
                                    }
                                }
                                if (list.get(i).toString().contains("subscription3")) {
                                    Cocos2dxHelper.setBoolForKey("ActiveSubcription2", true);

                                    if (mSec != 0) {
                                        long sec = mSec / 1000;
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

    void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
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
                    AcknowledgePurchaseResponseListener listener = billingResult -> {
                        ActiveSubcriptionID = purchase.getProducts().get(0);
                        Log.e("Subscription", "Subscription AcknowledgePurchase ActiveSubcriptionID =" + ActiveSubcriptionID);
                    };
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                }
            }
        }

    }

    public static void OpenSubscriptionStore(String productId) {
        Log.e("Subscription", "Subs 0.0");
        getStaticRef().OpenSubscription(productId);
    }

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
                                for (ProductDetails ProductDetails : productDetailsList) {
                                    mSkuDetailsMap_subs.put(ProductDetails.getProductId(), ProductDetails);
                                    Log.e("Subscription", "productDetailsList 1.4-- " + ProductDetails.getProductId());
                                    String offerToken = null;
                                    if (ProductDetails.getSubscriptionOfferDetails() != null)
                                        offerToken = ((ProductDetails.getSubscriptionOfferDetails().get(0))).getOfferToken();
                                    ImmutableList productDetailsParamsList =
                                            offerToken == null ?
                                                    ImmutableList.of(
                                                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(ProductDetails).build()
                                                    )
                                                    : ImmutableList.of(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(ProductDetails).setOfferToken(Objects.requireNonNull(offerToken)).build()
                                            );
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                                            productDetailsParamsList
                                    ).build();
                                    billingClient_Subs.launchBillingFlow(testActivity, billingFlowParams);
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
        return (AppActivity) testActivity;
    }

}
