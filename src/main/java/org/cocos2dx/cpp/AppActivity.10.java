package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.gameicreate.halloweenstreetfoodshoprestaurantgame.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {


    public static Activity testActivity;
    static String LiveURL = "https://downloads.example/assets/";
    static String LocalURL = "https://downloads.example/assets/";
    private static FirebaseAuth mAuth;
    static Task<ReviewInfo> request;
    private GoogleSignInClient mGoogleSignInClient;
    static String filename;
    private boolean isAisInstalled = false;

        public static void copyToClipBoard(final String node) {
            if (getStaticRef().clipboard == null) {
                getStaticRef().clipboard = (ClipboardManager) getStaticRef().getSystemService(Context.CLIPBOARD_SERVICE);
            }
            ClipData clip = android.content.ClipData.newPlainText("label", node);
            getStaticRef().clipboard.setPrimaryClip(clip);
    }

    public static void sendGameAnalyticsEvent(String gameAnalyticsType, int level) {
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }


    private static class GoggleSignInAsync extends AsyncTask<Integer[], Integer, Void> {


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
                    getStaticRef().startActivityForResult(signInIntent, 9001);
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
                    // Build a GoggleSignInClient with the options specified by gso.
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

    private static class GoggleSignInSetupAsync extends AsyncTask<Integer[], Integer, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler(Looper.getMainLooper()).postDelayed(this::cancelAfterTimeout, (long)(10 * 1000));
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Integer[] params) {
            try {
                GoogleSignInSetup();
            }
            catch (Exception exception) {
                exception.printStackTrace();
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
            TotalDownload = f_url.length;
            Log.d("File Download", "File Download Step4.0.1");
            try {
                for (String s : f_url) {
                    URL url = new URL(LiveURL + s);
                    filename = s;
                    saveLocation = file.getAbsolutePath() + File.separator + filename;
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    int length = 0;
                    length = connection.getContentLength();
                    Log.d("File Download", "File Download Step4.0.2 : " + saveLocation);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        RunningDownload += 1;
                        input = connection.getInputStream();
                        output = new FileOutputStream(saveLocation);
                        byte[] data = new byte[1024 * 10];
                        long total = 0;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            progress = (int) (total * 100 / length);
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
                } catch (IOException ignored) {
                    Log.d("File Download", "File Download Step4.0.8");
                    ignored.printStackTrace();
                    onCancelled();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                if ((!isInternetConnected() || progress < 100) && !isCancelled()) {
                    onCancelled();
                }
            }

            return null;
        }

        @Override
        protected void onProgress(String s) {
            super.onProgress(s);
            progressTotal = RunningDownload * Integer.parseInt(s) / TotalDownload;
            if (progressSent < progressTotal) {
                progressSent = progressTotal;
                AndroidJNI.getDownloadPercentage(progressSent + "");
            }
        }

        @Override
        protected void onCancelled() {
            cancel();
            super.onCancelled();
            AndroidJNI.downLoadCancelCallback(true);
            AndroidJNI.ShowToast("Please Check Your Internet Connection And Start Downloading again!");
        }

        @Override
        protected void onPostExecute(String url) {
            try {
                Log.d("File Download", "onPostExecute");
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
                        progress = (int) (total * 100 / length);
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
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                    onCancelled();
                }

                if (connection != null) {
                    connection.disconnect();
                }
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


    private static class readUserCountry extends AsyncTask<Void, JSONObject, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void voids) {
            OkHttpClient client = new OkHttpClient();

            String url = "http://ip-api.com/json";

            Request request = new Request.Builder().url(url).build();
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

                SharedPreferences userCountry = testActivity.getSharedPreferences("UCountry", MODE_PRIVATE);
                String str = userCountry.getString("userCountry", "temp");
                String myCountry = "";
                if (str != null && str.equals("temp")) {
                    if (result != null && result.length() > 0 && (result.has("country") && !result.isNull("country"))) {
                        SharedPreferences.Editor editor = userCountry.edit();
                        editor.putString("userCountry", result.getString("country"));
                        editor.apply();
                    } else {
                        String Country = testActivity.getResources().getConfiguration().locale.getCountry();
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
    private static class FacebookSignInSetupAsync extends AsyncTask<Integer[], Integer, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler().postDelayed(this::cancelAfterTimeout, (long) (10 * 1000));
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

    private static boolean canExecuteCommand(String command) {
        boolean executedSuccesfully;
        try {
            Runtime.getRuntime().exec(command);
            executedSuccesfully = true;
        } catch (Exception e) {
            executedSuccesfully = false;
        }

        return executedSuccesfully;
    }

}
