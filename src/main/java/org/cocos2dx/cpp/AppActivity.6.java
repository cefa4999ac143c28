package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.AsyncExtractor;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {
	private static FirebaseAnalytics mFirebaseAnalytics;

	static String nameOfFile;

	private static Handler DataHandler;
	private static Runnable DataRunnable;

	public static boolean IsDataReadWriteDone = false;

	public static boolean isIronSourceFullAdInit = false;
	public static boolean isIronSourceRewardInit = false;

	public static Activity testActivity;

	public static String DBUserName;
	FirebaseFirestore db;

	public static void sendFirebaseEventScreenView(String screenName, String screenClass) {

		// Analytics events are suppressed whenever isAisInstalled is set.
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


	static boolean IsNewVersionAvailable = false;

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

	public static void LBGetCurrentUserData(String UsrID, boolean IsMsgSend, String MsgToSend) {
		new org.cocos2dx.cpp.async.AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String params) {
				try {
					FirebaseFirestore db = AppActivity.getStaticRef().db;

					// Leaderboard entries live under FBLeaderBoard/LeaderBoard/LBData, keyed by
					// the user id.
					DocumentReference docRef = db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(UsrID);

					docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
						@Override
						public void onComplete(Task<DocumentSnapshot> task) {
							if (task.isSuccessful()) {
								DocumentSnapshot document = task.getResult();
								if (document != null && document.exists()) {

									Map<String, Object> myHashMap = new HashMap<String, Object>();

									myHashMap = document.getData();

									// Keys and values are taken from the same unmodified map, so
									// index i in both arrays refers to the same field.
									Object[] objects = myHashMap.values().toArray(); //values array

									Object[] objectsKeys = myHashMap.keySet().toArray(); //key array

									int[] iData = new int[objects.length];
									String[] sKeyName = new String[objects.length];

									String mObjKey = "0";
									for (int i = 0; i < objects.length; i++) {
										// Every field value must be integer text that fits in an
										// int. Firestore numbers come back as Long, so "12"
										// parses, but a larger value or non-numeric text throws
										// NumberFormatException.
										iData[i] = Integer.valueOf(objects[i].toString());
										sKeyName[i] = objectsKeys[i].toString();
										Log.d("LBGetCurrentUserData", "----Key:" + objectsKeys[i] + "---Values:" + iData[i]);
										if (sKeyName[i].contains("TeamID")) {
											mObjKey = sKeyName[i];
										}
									}

									// mObjKey starts as "0", which has length 1. This test
									// therefore passes only when some key containing "TeamID" was
									// found. If several keys match, the last one in map iteration
									// order wins.
									if (mObjKey.length() > 2) {
										// A message is sent only when one was requested and it is
										// longer than one character. An empty or single-character
										// message is dropped.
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


	public void checkPlayServiceUpdate() {

		if (isInternetConnected() == false)
			return;

		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int x = googleAPI.isGooglePlayServicesAvailable(testActivity);

		Log.e("PLayService", "1 = " + x);
		if (x != ConnectionResult.SUCCESS) {
			Log.e("PLayService", "2 = " + x);
			// Google Play services' fix-up flow is posted to the main looper 100 ms later rather
			// than started inside this call.
			new Handler(Looper.getMainLooper()).postDelayed(() -> googleAPI.makeGooglePlayServicesAvailable(getStaticRef()), 100);
		}
	}


	public static boolean CheckInstalledAppVersion() {
		return IsNewVersionAvailable;
	}

	public static void downloadFilesFromURL(String mailMsg, int msgType) {
		// When offline, the native side is told the download was cancelled, so it does not wait
		// for a result.
		if (isInternetConnected() == false) {

			getStaticRef().showInternetToast();

			AndroidJNI.downLoadCancelCallback(true);
			return;
		}

		// The requested name is stored before the task starts.
		nameOfFile = mailMsg;

		try {
			try {
				new DownloadFileFromURL().execute(mailMsg);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// A task that cannot be started is also reported as cancelled.
				AndroidJNI.downLoadCancelCallback(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AndroidJNI.downLoadCancelCallback(true);
		}
	}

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

	public static void downloadAllFilesFromURL(String[] AddOnList) {
		if (isInternetConnected() == false) {
			Log.d("File Download", "File Download downLoadCancelCallback isInternetConnected");
			AndroidJNI.downLoadCancelCallback(true);
			getStaticRef().showInternetToast();
			return;
		}

		try {
			// The task is kept in DownloadAllTask so isDownloadAllRunning can inspect it.
			AppActivity.getStaticRef().DownloadAllTask = (DownloadMultipleFileFromURL) new DownloadMultipleFileFromURL().execute(AddOnList);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.d("File Download", "File Download downLoadCancelCallback IllegalStateException");
			AndroidJNI.downLoadCancelCallback(true);
		}
	}

	private static boolean isDownloadAllRunning() {
		// A download-all run counts as active only while the stored task exists and TotalDownload
		// is non-zero.
		return AppActivity.getStaticRef().DownloadAllTask != null && AppActivity.getStaticRef().DownloadAllTask.TotalDownload != 0;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// IronSource lifecycle calls are forwarded only after at least one ad type has been
		// initialized.
		if (isIronSourceRewardInit || isIronSourceFullAdInit)
		IronSource.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isIronSourceRewardInit || isIronSourceFullAdInit)
			IronSource.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Logs the stored play-time bucket as an event name with value 0, falling back to
		// "User_Played_0min" when nothing is stored.
		sendFirebaseEventStar(Cocos2dxHelper.getStringForKey("UserPlayedGameTimeBucket", "User_Played_0min"), 0);

		// The field is cleared after unregistering so a second pass cannot unregister the same
		// receiver twice.
		if (this.receiver != null) {
			unregisterReceiver(this.receiver);
			this.receiver = null;
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Log.e("onBackPressed", "onBackPressed");
		// The back key is delivered to the renderer on the GL thread through queueEvent, 100 ms
		// later. super.onBackPressed runs immediately and does not wait for it.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("onBackPressed", "onBackPressed 1.0");
				AppActivity.this.mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						// 4 is the back key code
						Cocos2dxActivity.renderer.handleKeyDown(4);
					}
				});
			}
		}, 100);
		super.onBackPressed();
	}


	/**
	 * Returns the cached flag kept in AISCommon, which isInternetConnectedBrodCastReceiver
	 * updates. The network is not queried at call time.
	 */
	public static boolean isInternetConnected() {

		return AISCommon.IsInternetConnectedOrNot;
	}


	private BroadcastReceiver receiver;

	private static void isInternetConnectedBrodCastReceiver(Context context) {

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.getStaticRef().getSystemService(Context.CONNECTIVITY_SERVICE);

			// From API 23 the active network's capabilities are checked, and they are null when
			// there is no active network. Older versions check getActiveNetworkInfo instead.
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
	 * Builds and shows the dialog on the UI thread, so this can be called from any thread. Both
	 * buttons only dismiss it, and nothing is reported back to the caller.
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

	public static void addDataToDocument(String DocumentName, String[] keyName, int[] keyValue) {
		Log.e("HW1Data", "Doc Name " + DocumentName);

		// Offline, a null db or no DBUserName returns without any callback.
		if (getStaticRef().db == null || isInternetConnected() == false)
			return;

		if (DBUserName == null)
			return;

		new org.cocos2dx.cpp.async.AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String params) {
				try {
					Map<String, Object> user = new HashMap<>();

					// keyValue must be at least as long as keyName. Each key is paired with the
					// value at the same index.
					for (int i = 0; i < keyName.length; i++) {
						user.put(keyName[i], keyValue[i]);
					}


					// set without merge replaces the entire document with only these keys.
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


	public static void readDataFromDocument(String UserName, String DocumentName, String[] sName) {
		Log.d("Database", " readDataFromDocument 1.0");

		// Returns silently with no callback in these cases, unlike readDataFromAllDocument, which
		// reports readDataFailCallback.
		if (getStaticRef().db == null || isInternetConnected() == false)
			return;

		if (DBUserName == null)
			return;
		Log.d("Database", " readDataFromDocument 1.1");

		new org.cocos2dx.cpp.async.AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {

					// Calls cancelAfterTimeout on the main thread 7000 ms after the task starts.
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

											Map<String, Object> myHashMap = new HashMap<String, Object>();

											myHashMap = document.getData();

											Object[] objects = myHashMap.values().toArray(); //values array

											Object[] objectsKeys = myHashMap.keySet().toArray(); //key array

											int[] iData = new int[objects.length];
											String[] sKeyName = new String[objects.length];

											for (int i = 0; i < objects.length; i++) {
												// Same rule as the leaderboard read: each value must
												// print as an int, and index i pairs a key with its
												// value.
												iData[i] = Integer.valueOf(objects[i].toString());
												sKeyName[i] = objectsKeys[i].toString();
											}

											AndroidJNI.readDataCallback(DBUserName, DocumentName, sKeyName, iData);
										} else {
											// A missing document is still reported through
											// readDataCallback with empty arrays first, then
											// flagged through readDataCallbackNoDocFail. The
											// native side gets both calls, in this order.
											int[] iData = new int[0];
											String[] sKeyName = new String[0];
											AndroidJNI.readDataCallback(DBUserName, DocumentName, sKeyName, iData);
											AndroidJNI.readDataCallbackNoDocFail(DocumentName);
										}
									} else {
										// A failed read produces only the fail callback and no
										// data callback.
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

	public static void addDataToDocumentAll(String UserName) {
		Log.d("Database", " addDataToDocumentAll " + UserName);

		// Reset before starting, so a true left over from an earlier write does not stop the
		// timeout runnable from reporting.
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

		new org.cocos2dx.cpp.async.AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String params) {
				try {

					WriteBatch batchAll = AppActivity.getStaticRef().db.batch();

					// Only trucks loaded at least once are written. The global document below is
					// always added to the batch.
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

							// merge keeps fields on the server that are not in this map, unlike
							// the plain set in addDataToDocument, which replaces the whole
							// document.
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

					// The runnable is created once and reused. After 7000 ms, if the commit has
					// not completed, it reports writeDataCallbackDone anyway.
					if (DataRunnable == null) {
						DataRunnable = new Runnable() {
							public void run() {

								if (IsDataReadWriteDone == false)
									AndroidJNI.writeDataCallbackDone();
							}
						};
					}

					// No timeout is scheduled while DataHandler is null.
					if (DataHandler != null)
						DataHandler.postDelayed(DataRunnable, 7000);

					// Success and failure both set IsDataReadWriteDone and remove the pending
					// timeout, so the timeout cannot report a second result.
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

		new org.cocos2dx.cpp.async.AsyncTask<String, Integer, String>() {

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
										// readDataAllDoneCallback fires once count reaches the
										// size of the result set.
										int count = 0;
										for (QueryDocumentSnapshot document : task.getResult()) {
											if (document.exists()) {

												Map<String, Object> myHashMap = new HashMap<String, Object>();

												myHashMap = document.getData();
												Object[] objects = myHashMap.values().toArray(); //values array

												Object[] objectsKeys = myHashMap.keySet().toArray(); //key array

												int[] iData = new int[objects.length];
												String[] sKeyName = new String[objects.length];

												for (int i = 0; i < objects.length; i++) {
													sKeyName[i] = objectsKeys[i].toString();

													// These two fields hold text rather than numbers, so
													// they are reported as 1 instead of parsed. Any
													// other field must be integer text or
													// Integer.valueOf throws.
													if (objectsKeys[i].toString().equals("UDUserName") || objectsKeys[i].toString().equals("UDUserEmail")) {
														iData[i] = 1;
													} else {
														iData[i] = Integer.valueOf(objects[i].toString());
													}
												}

												count++;
												if (count >= task.getResult().size())
													AndroidJNI.readDataAllDoneCallback();

												AndroidJNI.readDataCallback(DBUserName, document.getId(), sKeyName, iData);
											}
										}

										Log.d("Database", "readAllDataDone: Done");
										// Covers an empty collection: no document raises count, so
										// the done callback is fired here instead.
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
					// An exception while starting the query goes through onCancelled, which calls
					// readDataFailCallback. The native side therefore still hears a failure.
					onCancelled();
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onBackgroundError(Exception e) {
			}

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

}
