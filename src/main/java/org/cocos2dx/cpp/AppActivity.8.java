package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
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
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {
	static String ADMOB_INTERSTITIAL_ID;

	public static boolean isOnlyIronSource;

	private InterstitialAd interstitialAd;

	private static long PrevAdsDisplayTime;
	public static int InterstitialAdShowTime = 900;
	private static boolean isRewardLoaded = false;

	static Task<ReviewInfo> request;
	public static Activity testActivity;
	private boolean IsInterstialLoadingDisplay;
	public boolean isRewardVideoLoading = false;
	boolean isInterstitialAdLoading = false;
	int adsInterstitialFailCounter = 0;

	private BillingClient billingClient;
	static String ADMOB_REWARDVIDEO_ID;
	static String ADMOB_REWARDVIDEO_INTERSTITIAL_ID;


	private RewardedAd rewardedAd;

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

			final String[] InAppId = new String[IAPFinalKey.size()];
			final String[] Price = new String[IAPFinalKey.size()];

			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			params.setSkusList(IAPFinalKey).setType(BillingClient.SkuType.INAPP);
			billingClient.querySkuDetailsAsync(params.build(),
					new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse(BillingResult billingResult,
														 List<SkuDetails> skuDetailsList) {
							// The arrays are sized to the requested list, so when fewer details
							// come back the trailing slots stay null. Entries follow the order of
							// the response, not of the request list, and InAppId and Price stay
							// paired by index.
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
									// The native side is not called when the query succeeds but
									// returns no details.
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

	/**
	 * Reads the instance flag through getStaticRef(), so it reflects only the current activity's
	 * loads.
	 */
	public static boolean isRewardVideoLoading() {
		return getStaticRef().isRewardVideoLoading;
	}

	public void initializeAdmob(int adsMode,String bannerAdmobId,String interstitialAdmobId,String RewardAdmobId,String RewardInterstitialAdmobid) {
		if (!AISCommon.enableAdmob) return;
		// Returning here leaves every unit id null, which makes the load methods return without
		// requesting.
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

		// The test device list set above stays in force only on this branch, where fixed unit ids
		// replace the ones passed in. The other branch replaces it with an empty configuration.
		if (getStaticRef().isAisInstalled) {
			ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
			ADMOB_REWARDVIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
			ADMOB_REWARDVIDEO_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/5354046379";
		} else {
			requestConfiguration
					= new RequestConfiguration.Builder()
					.build();
			MobileAds.setRequestConfiguration(requestConfiguration);
			ADMOB_INTERSTITIAL_ID = interstitialAdmobId;
			ADMOB_REWARDVIDEO_ID = RewardAdmobId;
			ADMOB_REWARDVIDEO_INTERSTITIAL_ID = RewardInterstitialAdmobid;
		}
	}

	void setupGoogleAdmobInterstital() {
		// No interstitial is loaded when checkAd() returns true.
		if (AppActivity.checkAd()) return;
		loadInterstitialAd();
	}

	public static void loadInterstitialWhenNeeded() {
		getStaticRef().loadInterstitialAd();
	}

	public static long getCurrentSecond() {
		try {
			long star = System.currentTimeMillis();
			return star;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned only if reading the clock throws, which makes the interval check see no time
		// passed.
		return PrevAdsDisplayTime;
	}

	//  Stores that ads were bought off, unless that is already stored.
	public static void hideAd() {
		if (checkAd()) return;
		// The flag lives in the preferences file named after the package, in private mode; apply()
		// writes it asynchronously.
		SharedPreferences.Editor editor = getStaticRef().getSharedPreferences(getStaticRef().getPackageName(), MODE_PRIVATE).edit();
		editor.putBoolean("isAdPurchased", true);
		editor.apply();
	}

	public void loadInterstitialAd() {
		if (!isInternetConnected()) return;
		// ADMOB_INTERSTITIAL_ID stays null until initializeAdmob assigns it, so nothing loads
		// before that or when it returned early.
		if (interstitialAd != null || isInterstitialAdLoading || ADMOB_INTERSTITIAL_ID == null) {
			return;
		}
		// Set before posting to the UI thread so a second call made before the load starts returns
		// early instead of starting a second load.
		isInterstitialAdLoading = true;
		try {
			runOnUiThread(() -> {
				AdRequest adRequest = new AdRequest.Builder().build();
				InterstitialAd.load(
						AppActivity.testActivity,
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
													// Reloads 60 seconds before the next show is
													// allowed: with InterstitialAdShowTime 900 the delay
													// is (900 - 60) * 1000 = 840000 ms, so a new ad is
													// ready when the 900000 ms interval ends.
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

	public static void showInterstitialAd() {
		if (AppActivity.checkAd()) return;
		if (AISCommon.MyStore.equals("7")) {
			return;
		}
		AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = InterstitialAdShowTime * 1000;
		long currentTime = AppActivity.getCurrentSecond();
		try {
			// getCurrentSecond returns epoch milliseconds, so both sides are in milliseconds.
			// PrevAdsDisplayTime starts at 0, so the first call is never held back by the
			// interval.
			if ((currentTime - PrevAdsDisplayTime) < AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (getStaticRef().interstitialAd != null) {
			try {
				// The time is recorded before showing, so an ad that then fails to show still
				// starts a full interval.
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

	private void showInterstitialAdd() {
		runOnUiThread(() -> {
			try {
				// The fail counter is reset here as well as on load, so retries after a shown ad
				// start from zero.
				adsInterstitialFailCounter = 0;
				interstitialAd.show(AppActivity.testActivity);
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
			// Both flags are set before posting to the UI thread so repeated calls return at the
			// guards above while a load is pending.
			isRewardVideoLoading = true;
			isRewardLoaded = false;
			runOnUiThread(() -> {
				AdRequest adRequest = new AdRequest.Builder().build();
				RewardedAd.load(AppActivity.testActivity, ADMOB_REWARDVIDEO_ID,
						adRequest, new RewardedAdLoadCallback() {
							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								Log.d("Database", loadAdError.getMessage());
								rewardedAd = null;
								isRewardLoaded = false;
								isRewardVideoLoading = false;
								// This counter is kept in storage across launches: it grows by one
								// per failed load and is reset to 0 by the next successful load.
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
												// isRewardVideoAvailable reports false from here on,
												// though rewardedAd is only cleared when the ad is
												// dismissed or fails to show.
												isRewardLoaded = false;
											}

											@Override
											public void onAdFailedToShowFullScreenContent(AdError adError) {
												Log.d("Database", "onAdFailedToShowFullScreenContent");
												rewardedAd = null;
												isRewardLoaded = false;
												// Clears the black screen raised before show; unlike
												// dismissal, no new ad is loaded here.
												AndroidJNI.isBlackScreenShow(false);
											}

											@Override
											public void onAdDismissedFullScreenContent() {
												rewardedAd = null;
												isRewardLoaded = false;
												Log.d("Database", "onAdDismissedFullScreenContent");
												// The next rewarded ad is loaded only after the
												// current one is dismissed.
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

	private void showVideoAdd() {
		if (!AISCommon.enableRewardVideo || !AISCommon.IsInternetConnectedOrNot) {
			showAdToast();
		} else {
			if (AISCommon.MyStore.equals("7")) {
				return;
			}
			if (rewardedAd == null) {
				Log.d("TAG", "The rewarded ad wasn't ready yet.");
				// IronSource is used only when no AdMob load is pending and isOnlyIronSource is
				// set; otherwise the user sees the toast and an AdMob load is started.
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
			// The black screen is raised before show and lowered by the full-screen callbacks or
			// by the exception handlers below.
			AndroidJNI.isBlackScreenShow(true);
			try {
				runOnUiThread(() -> {
					try {
						rewardedAd.show(AppActivity.testActivity,
								item -> {
									Log.d("TAG", "The user earned the reward.");
									int rewardAmount = item.getAmount();
									String rewardType = item.getType();
									isRewardLoaded = false;
									isRewardVideoLoading = false;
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
}
