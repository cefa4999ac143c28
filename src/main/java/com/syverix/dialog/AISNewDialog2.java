/*
 * Fetches an ad configuration from a SOAP web service and parses its JSON array into static lists
 * and flags. It then turns them into the dialogs that the game shows later. setupDialog stores the
 * context and store id and runs GetGameListTask through AsyncTask. It then posts a runnable to the
 * main looper that builds the alert, more-apps, image, home and web dialogs from whatever the
 * parse left behind. showMainAd, showHomeAd, showMoreAd and shownInterstitialAd each post a
 * runnable that picks a dialog by the parsed ad type, and the get*Status methods report whether
 * that choice has data. All state is static and shared, so setupDialog must run first; until then
 * the show methods find null dialogs and show nothing.
 */
package com.syverix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.AISActivity;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AISNewDialog2 {
    /**
     * One of these two becomes url in setupDialog, chosen by whether
     * AISActivity.isAisStoreInstalled returns true for the context.
     */
    static final String localUrl;
    static final String liveUrl;
    static String METHOD_NAME;
    /**
     * Stored by setupDialog and used for every dialog, the image loader and the web view;
     * createWebDialog casts it to Activity, so it must be an Activity.
     */
    static Context context;
    public static AISAlertDialog2 aisAlertDialog;
    /**
     * Collects alert entries across parses with no reset, so a second setupDialog appends to the
     * first; getDataForAlertDialog drops duplicates by package name.
     */
    static ArrayList<Alert> alertAdDataList;
    public static AISDialog2 aisMoreApps;
    public static AISImageDialog2 aisImage;
    public static AISHomeDialog aisHome;
    static String url;
    static String NAMESPACE;
    static String appStoreId;
    /**
     * These five lists are recreated on each successful parse and filled by getDataForMoreDialog.
     * The banner pair and the name, logo and store trio fill independently, so their lengths can
     * differ.
     */
    private static ArrayList<String> moreGamesNameList;
    private static ArrayList<String> moreGamesLogoUrlList;
    private static ArrayList<String> moreBannerImageList;
    private static ArrayList<String> moreBannerStoreLinkList;
    private static ArrayList<String> moreGameStoreLinkList;
    private static String moreEnjoyMessage;
    private static ImageLoader imageLoader;
    private static DisplayImageOptions options;
    private static Dialog webAlert;
    private static HTML5WebView webView;
    /**
     * Shared by the main, more and home HTML sections and never cleared, so showWebDialog picks
     * among every HTML URL collected, whichever section added it.
     */
    private static ArrayList<String> webUrlList;
    public static List<String> adkeywords;
    static String frameUrl;
    static ArrayList<String> moreImagesUrlList;
    public static ArrayList<Bitmap> moreImagesList;

    //Ads Type
    private static final int AD_TYPE_ALERT = 1;
    private static final int AD_TYPE_IMAGE = 2;
    public static final int AD_TYPE_MORE = 3;
    private static final int AD_TYPE_HOME = 4;
    public static final int AD_TYPE_FULL_AD = 5;
    /**
     * Hold the AdsType value of each section; they stay 0 until a section sets them, and 0 matches
     * no AD_TYPE constant.
     */
    public static int moreAdType, homeAdType, mainAdType,backAdType;

    //DisplayType
    private static final int DISPLAY_TYPE_FRAME_BUTTON = -1;
    private static final int DISPLAY_TYPE_BACK_FROM_HOME = -2;
    private static final int DISPLAY_TYPE_AD_CONFIGURATION = -3;
    private static final int DISPLAY_TYPE_MORE_BUTTONS = 0;
    private static final int DISPLAY_TYPE_MAIN_AD = 1;
    private static final int DISPLAY_TYPE_MORE_AD = 2;
    private static final int DISPLAY_TYPE_HOME_AD = 3;
    private static final int DISPLAY_TYPE_BANNER_AD = 5;
    private static final int DISPLAY_TYPE_INTERSTITIAL_AD = 6;

    /**
     * When set, a section shows the web dialog instead of the dialog its ad type selects.
     */
    static boolean isMoreHtml, isMainHtml, isHomeHtml;
    public static boolean isExitPopupFullSize = false;
    public static Bitmap frameBitmap;
    static ArrayList<Image> imageAdDataList, interstitialAdDataList;
    /**
     * Read from IsLoadFirstTime. It decides whether the interstitial may show at once and whether
     * the interval timer starts right away.
     */
    static boolean isLoadFirstTime = false;
    public static boolean showFullAdAtLevelScreen = true;

    public static final String STORE_GENERAL = "1", STORE_PLAY = "2", STORE_AMAZON = "3", STORE_CHINESE = "4", STORE_KOREAN = "5",
            STORE_XIEOAMI = "6", STORE_NO_ADS = "7";
    public static ArrayList<Banner> bannerAdDataList;
    public static ArrayList<HomeAd> homeAdDataList;

    static
    {
        // METHOD_NAME and NAMESPACE together form both the SOAPAction header and the body element
        // in makeWebServiceCall.
        METHOD_NAME = "GetAllPackageDetailByPackageIDAndInsertToken";
        NAMESPACE = "http://tempuri.org/";
        localUrl = "";
        liveUrl = "";
    }

    //*************************Main Call For Dialog & Set Up **************************************
    public static void setupDialog(Context con, String pName, String storeId)
    {
        // Decides which endpoint makeWebServiceCall posts to for the whole session.
        if (AISActivity.isAisStoreInstalled(con))
            url = liveUrl;
        else
            url = localUrl;
        // Shared by every loadImageSync call below. RGB_565 stores 2 bytes per pixel instead of 4
        // and has no alpha channel, and memory and disk caching lets repeated URLs skip the
        // network.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Dropping earlier dialogs means an ad type missing from this response leaves its dialog
        // null, and the show methods then skip it.
        aisAlertDialog = null;
        aisMoreApps = null;
        aisImage = null;
        aisInterstitial = null;
        aisHome = null;
        appStoreId = storeId;
        context = con;
        imageLoader = ImageLoader.getInstance();
        // The loader must be initialised here, because the parse calls loadImageSync for banner,
        // image, interstitial and frame images.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        new AsyncTask<String, String, Void>()
        {
            @Override
            protected Void doInBackground(String param) throws Exception
            {
                // The fetch and parse finish before the post below is made, so the runnable sees
                // the lists and ad types they filled.
                GetGameListTask(param);
                // Dialogs are built on the main looper 100 ms after the parse. Each is created
                // only when main, more or home uses its type, so with mainAdType 2 and the others
                // 0 only aisImage is built.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(isLoadFirstTime){
                            Cocos2dxActivity.readyToShowInterstitial = true;
                        }
                        // show windows dialog
                        if (isMainHtml || isMoreHtml || isHomeHtml)
                            createWebDialog();
                        // setupAlert needs alertAdDataList, which getDataForAlertDialog fills only
                        // for sections whose type is AD_TYPE_ALERT.
                        if (mainAdType == AD_TYPE_ALERT || moreAdType == AD_TYPE_ALERT || homeAdType == AD_TYPE_ALERT)
                            setupAlert();
                        if (mainAdType == AD_TYPE_MORE || moreAdType == AD_TYPE_MORE || homeAdType == AD_TYPE_MORE)
                            aisMoreApps = new AISDialog2(context, moreBannerImageList, moreBannerStoreLinkList, moreGamesNameList, moreGamesLogoUrlList,
                                    moreGameStoreLinkList, moreEnjoyMessage);
                        if (mainAdType == AD_TYPE_IMAGE || moreAdType == AD_TYPE_IMAGE || homeAdType == AD_TYPE_IMAGE){
                            // An image type whose bitmaps all failed to load leaves the list
                            // empty, and then no image dialog is built.
                            if (imageAdDataList != null && imageAdDataList.size() != 0)
                                aisImage = new AISImageDialog2(context, imageAdDataList);
                        }

                        if (mainAdType == AD_TYPE_HOME || moreAdType == AD_TYPE_HOME || homeAdType == AD_TYPE_HOME){
                            if (homeAdDataList != null && homeAdDataList.size() != 0)
                                aisHome = new AISHomeDialog(context, homeAdDataList);
                        }
                    }
                }, 100);
                return null;
            }

            // If the parse throws out of doInBackground, the post above is never made, so no
            // dialog is built in this session.
            @Override
            protected void onBackgroundError(Exception e)
            {
                e.printStackTrace();
            }
        }.execute(pName);
    }

    //---------------------------------Main dialogs
    public static void showMainAd()
    {
        // An HTML main section takes priority over mainAdType. Each branch checks isShowing, so
        // calling again while a dialog is open does not show it twice.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            public void run()
            {
                try
                {
                    if (isMainHtml){
                        showWebDialog(webUrlList);
                        return;
                    }
                    if (mainAdType == AD_TYPE_ALERT)
                        displayAlert();
                    else if (mainAdType == AD_TYPE_IMAGE){

                        // getStatus gates the image dialog here and in every status method that
                        // reports on it.
                        if (aisImage != null && aisImage.getStatus())
                            if (!aisImage.isShowing())
                                aisImage.showDialog();
                        return;
                    }
                    else if (mainAdType == AD_TYPE_MORE){
                        if (aisMoreApps != null && !aisMoreApps.isShowing()){
                            aisMoreApps.showDialog();
                        }
                        return;
                    }
                    else if (mainAdType == AD_TYPE_HOME){
                        if (aisHome != null && !aisHome.isShowing()){
                            aisHome.showDialog();
                        }
                        return;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    public static void showHomeAd()
    {
        // Same 100 ms main-looper post as showMainAd, so callers on any thread can use it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            public void run()
            {
                try
                {
                    if (isHomeHtml){
                        showWebDialog(webUrlList);
                    }
                    else if (homeAdType == AD_TYPE_ALERT)
                    {
                        displayAlert();

                    }
                    else if (homeAdType == AD_TYPE_IMAGE)
                    {
                        if (aisImage != null && aisImage.getStatus())
                            if (!aisImage.isShowing())
                                aisImage.showDialog();
                    }
                    else if (homeAdType == AD_TYPE_MORE)
                    {

                        if (aisMoreApps != null && !aisMoreApps.isShowing())
                            aisMoreApps.showDialog();
                    }
                    else if (homeAdType == AD_TYPE_HOME){

                        if (aisHome != null && !aisHome.isShowing())
                            aisHome.showDialog();
                    }
                    else
                    {
                        // Any homeAdType outside 1 to 4, including the unset 0, falls back to the
                        // main ad, which posts another 100 ms delay.
                        showMainAd();
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Returns true at once, before the runnable runs, so the result says nothing about whether a
     * dialog appeared.
     */
    public static boolean showMoreAd()
    {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            public void run()
            {
                try
                {
                    if (isMoreHtml){
                        showWebDialog(webUrlList);
                    }
                    else if (moreAdType == AD_TYPE_ALERT)
                    {
                        displayAlert();
                    }
                    else if (moreAdType == AD_TYPE_IMAGE)
                    {
                        if (aisImage != null && aisImage.getStatus())
                            if (!aisImage.isShowing())
                                aisImage.showDialog();
                    }
                    else if (moreAdType == AD_TYPE_MORE)
                    {
                        if (aisMoreApps != null && !aisMoreApps.isShowing())
                            aisMoreApps.showDialog();
                    }
                    else if (moreAdType == AD_TYPE_HOME){
                        if (aisHome != null && !aisHome.isShowing())
                            aisHome.showDialog();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 100);
        return true;
    }
    /**
     * Built on the main looper after the parse, and only when interstitialAdDataList has entries;
     * it stays null otherwise.
     */
    public static AISInterstitialDialog aisInterstitial;
    public static boolean shownInterstitialAd()
    {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            public void run()
            {
                try
                {
                    if (aisInterstitial != null && aisInterstitial.getStatus())
                        if (!aisInterstitial.isShowing())
                            aisInterstitial.showDialog();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 100);
        // Like showMoreAd, the result is fixed and does not reflect what was shown.
        return true;
    }

    /**
     * For AD_TYPE_MORE it checks the store link list rather than aisMoreApps, so it can turn true
     * during the 100 ms before the dialog exists. isMoreHtml is not consulted.
     */
    public static boolean getMoreStatus()
    {
        if (moreAdType == AD_TYPE_ALERT)
            return (aisAlertDialog != null);
        else if (moreAdType == AD_TYPE_IMAGE)
            return (aisImage != null && aisImage.getStatus());
        else if (moreAdType == AD_TYPE_MORE)
            return (moreGameStoreLinkList != null && moreGameStoreLinkList.size() != 0);
        else if (moreAdType == AD_TYPE_HOME)
            return (aisHome != null);

        return false;
    }

    /**
     * Mirrors showHomeAd: any type outside 1 to 4 reports the main section's status instead.
     */
    public static boolean getHomeStatus()
    {
        if (homeAdType == AD_TYPE_ALERT)
            return (aisAlertDialog != null);
        else if (homeAdType == AD_TYPE_IMAGE)
            return (aisImage != null && aisImage.getStatus());
        else if (homeAdType == AD_TYPE_MORE)
            return (moreGameStoreLinkList != null && moreGameStoreLinkList.size() != 0);
        else if (homeAdType == AD_TYPE_HOME)
            return (aisHome != null);
        else
        {
            if (getMainStatus())
                return true;
        }
        return false;
    }

    public static boolean getMainStatus()
    {
        if (mainAdType == AD_TYPE_ALERT)
            return (aisAlertDialog != null);
        else if (mainAdType == AD_TYPE_IMAGE)
            return (aisImage != null && aisImage.getStatus());
        else if (mainAdType == AD_TYPE_MORE)
            return (moreGameStoreLinkList != null && moreGameStoreLinkList.size() != 0);
        else if (mainAdType == AD_TYPE_HOME)
            return (aisHome != null);

        return false;
    }

    public static boolean getBannerStatus(){
        return (bannerAdDataList!=null && bannerAdDataList.size() > 0);
    }

    public static boolean getInterstitialStatus(){
        return (aisInterstitial!=null && aisInterstitial.getStatus());
    }

    /**
     * Does nothing when no alert dialog was built or one is already on screen.
     */
    static void displayAlert()
    {
        if (aisAlertDialog != null && !aisAlertDialog.isShowing())
            aisAlertDialog.showDialog();
    }

    static void setupAlert()
    {
        aisAlertDialog = new AISAlertDialog2(context, alertAdDataList);
    }

    // ******************************WebDialog

    private static void createWebDialog()
    {
        // Builds one reusable dialog whose web view every HTML section loads into; showWebDialog
        // only swaps the URL.
        webAlert = new Dialog(context);
        webAlert.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            // Returning false leaves every key to the dialog's default handling, so Back cancels
            // it and fires the cancel listener below.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                return false;
            }
        });
        // requestWindowFeature has to run before setContentView, or the platform refuses the
        // feature.
        webAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webAlert.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        webAlert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        webView = new HTML5WebView(context);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webAlert.setContentView(webView.getLayout());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Colour 0 is fully transparent, so with the transparent window background only the page
        // content is visible.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new WebViewClient()
        {
            // Handles each navigation by three rules. A link containing "com." and no IsCancel=1
            // opens outside the app and closes the dialog. A link with IsCancel=1 cancels it. Any
            // other link loads in place.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (!url.contains("IsCancel=1") && url.contains("com."))
                {
                    // A link without RedirectURL= is itself the store link.
                    int redirect = url.indexOf("RedirectURL=");
                    // For a link of the form prefix RedirectURL=X, X is handed to ACTION_VIEW;
                    // without the marker the whole link is opened.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect < 0 ? url : url.substring(redirect + "RedirectURL=".length()))));
                    webAlert.dismiss();
                }
                else if (url.contains("IsCancel=1"))
                {
                    webAlert.cancel();
                }
                else
                {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the navigation was handled here, so it does not
                // load the link itself.
                return true;
            }

            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A page that fails to load closes the ad rather than being loaded again.
                webAlert.cancel();
            }
        });
        // Landscape takes 90% of the width and 95% of the height, so 1920x1080 gives 1728x1026.
        // Portrait takes full width and 90% of the height, so a height of 1920 gives 1728.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            webAlert.getWindow().setLayout(width * 90 / 100, height * 95 / 100);
        }else {
            webAlert.getWindow().setLayout(LayoutParams.MATCH_PARENT, height * 90 / 100);
        }
        webAlert.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                // Blanking the document on cancel means an old ad is not what the view holds the
                // next time it opens.
                webView.loadUrl("javascript:document.open();document.close();");
            }
        });
    }

    /**
     * webUrlList must be non-empty; Random.nextInt throws for a size of 0, and the callers' catch
     * only prints the error.
     */
    static void showWebDialog(ArrayList<String> webUrlList)
    {
        if (webAlert != null && !webAlert.isShowing())
        {
            String webUrl = webUrlList.get(new Random().nextInt(webUrlList.size()));
            // Clearing first leaves the view blank while the chosen URL loads, so the page from
            // the last showing does not flash.
            webView.loadUrl("javascript:document.open();document.close();");
            webView.loadUrl(webUrl);
            webAlert.show();
        }
    }

    // ******************************************************************************
    private static void GetGameListTask(String pkgname)
    {
        // parName and parVal are parallel lists: makeWebServiceCall pairs them by index, so they
        // must grow together.
        ArrayList<String> parName = new ArrayList<String>();
        ArrayList<String> parVal = new ArrayList<String>();

        parName.add("PackageID");
        parVal.add(pkgname);

        parName.add("DeviceType");
        parVal.add("0");

        parName.add("DeviceToken");
        parVal.add("token");

        parName.add("StoreID");
        parVal.add(appStoreId);

        // A null response means the call failed, and then the last saved response is read from the
        // app's files directory.
        String response = makeWebServiceCall(parName, parVal);

        String responseFileName = "response.txt";
        File file = new File(context.getFilesDir(), responseFileName);
        if (response == null)
        {
            Log.e("WebService Error", "Response null");
            response = AISCommon.readDataFromFile(file);
        }
        else
            AISCommon.storeDataToFile(file, response);
        if (response != null)
        {
            try
            {
                // The response must be a JSON array. Any JSONException not caught inside the loop
                // ends the whole parse, including the image loading and interstitial setup after
                // it.
                JSONArray arr = new JSONArray(response);
                // Only these lists are reset per parse; alert, image, home, banner, interstitial
                // and web URL lists keep growing across calls.
                moreBannerImageList = new ArrayList<String>();
                moreBannerStoreLinkList = new ArrayList<String>();
                moreGamesNameList = new ArrayList<String>();
                moreGamesLogoUrlList = new ArrayList<String>();
                adkeywords = new ArrayList<String>();
                moreGameStoreLinkList = new ArrayList<String>();
                if (arr.length() > 0)
                {
                    // Created only for a non-empty array, which getImageFromUrltask relies on when
                    // it returns early on null.
                    moreImagesUrlList = new ArrayList<String>();
                    for (int i = 0; i < arr.length(); i++)
                    {
                        JSONObject obj = arr.getJSONObject(i);
                        Log.d("Response:", obj.toString(4));
                        // DisplayType is read in every branch test; an object without it throws
                        // and stops the parse at that object.
                        if (obj.getInt("DisplayType") == DISPLAY_TYPE_AD_CONFIGURATION)
                        {
                            getDataForAdConfiguration(obj);

                            String keywords = obj.getString("AdKeywordSupported");
                            if(!TextUtils.isEmpty(keywords)) {
                                // Splits on commas and trims the spaces around them, so "a , b,c"
                                // gives a, b and c. Arrays.asList returns a fixed-size list.
                                adkeywords = Arrays.asList(keywords.split("\\s*,\\s*"));
                            }

                            // These two keys and AdKeywordSupported are read outside any inner
                            // try, so if one is missing the parse stops here.
                            AISCommon.isDesignedForFamily = obj.getBoolean("IsDesignedForFamilies");
                            AISCommon.isForChildDirectedTreatment = obj.getBoolean("IsForChildDirectedTreatment");
                        }
                        else if (obj.getInt("DisplayType") == DISPLAY_TYPE_BACK_FROM_HOME)
                        {
                            backAdType = obj.getInt("AdsType");

                        }
                        else if (obj.getInt("DisplayType") == DISPLAY_TYPE_FRAME_BUTTON)
                        {
                            try
                            {
                                frameUrl = obj.getString("Url");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if (obj.getInt("DisplayType") == DISPLAY_TYPE_MORE_BUTTONS)
                        {
                            try
                            {
                                moreImagesUrlList.add(obj.getString("Url"));
                                // Reported for each more-button entry, so the flag stays set once
                                // any such entry exists.
                                AndroidJNI.isMoreAppShowFromService(true);
                                Log.d("moreImagesUrlList===>", "moreImagesUrlList" + moreImagesUrlList.get(0));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if (obj.getInt("DisplayType") == DISPLAY_TYPE_MAIN_AD)
                        {
                            try
                            {

                                // A main section with an ad type still feeds the matching list
                                // even when it is HTML, so both kinds of data can coexist.
                                mainAdType = obj.getInt("AdsType");
                                isMainHtml = obj.getBoolean("IsHTMLView");
                                if (isMainHtml)
                                {
                                    // The suffix names this app's package and store id. For
                                    // package p and store id 2 it appends
                                    // ?DeviceType=0&PkgName=p&StoreID=2.
                                    String url = obj.getString("Url") + "?DeviceType=0&PkgName=" + context.getPackageName() + "&StoreID=" + appStoreId;
                                    if (webUrlList == null)
                                        webUrlList = new ArrayList<String>();
                                    webUrlList.add(url);
                                }
                                // Each type routes the same object to its own helper; a type
                                // outside 1 to 4 stores only the type and HTML flag.
                                if (mainAdType == AD_TYPE_ALERT)
                                    getDataForAlertDialog(obj);
                                else if (mainAdType == AD_TYPE_IMAGE)
                                    getDataForImageDialog(obj);
                                else if (mainAdType == AD_TYPE_MORE)
                                    getDataForMoreDialog(obj);
                                else if (mainAdType == AD_TYPE_HOME)
                                    getDataForHomeDialog(obj);


                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if (obj.getInt("DisplayType") == DISPLAY_TYPE_MORE_AD)
                        {
                            try
                            {
                                // Same handling as the main section, writing moreAdType and
                                // isMoreHtml instead.
                                moreAdType = obj.getInt("AdsType");

                                isMoreHtml = obj.getBoolean("IsHTMLView");
                                if (isMoreHtml)
                                {
                                    String url = obj.getString("Url") + "?DeviceType=0&PkgName=" + context.getPackageName() + "&StoreID=" + appStoreId;
                                    if (webUrlList == null)
                                        webUrlList = new ArrayList<String>();
                                    webUrlList.add(url);
                                }
                                if (moreAdType == AD_TYPE_ALERT)
                                    getDataForAlertDialog(obj);
                                else if (moreAdType == AD_TYPE_IMAGE)
                                    getDataForImageDialog(obj);
                                else if (moreAdType == AD_TYPE_MORE)
                                    getDataForMoreDialog(obj);
                                else if (moreAdType == AD_TYPE_HOME)
                                    getDataForHomeDialog(obj);


                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if (obj.getInt("DisplayType") == DISPLAY_TYPE_HOME_AD)
                        {
                            try
                            {
                                // Same handling as the main section, writing homeAdType and
                                // isHomeHtml instead.
                                homeAdType = obj.getInt("AdsType");

                                isHomeHtml = obj.getBoolean("IsHTMLView");
                                if (isHomeHtml)
                                {
                                    String url = obj.getString("Url") + "?DeviceType=0&PkgName=" + context.getPackageName() + "&StoreID=" + appStoreId;
                                    if (webUrlList == null)
                                        webUrlList = new ArrayList<String>();
                                    webUrlList.add(url);
                                }
                                if (homeAdType == AD_TYPE_ALERT)
                                    getDataForAlertDialog(obj);
                                else if (homeAdType == AD_TYPE_IMAGE)
                                    getDataForImageDialog(obj);
                                else if (homeAdType == AD_TYPE_MORE)
                                    getDataForMoreDialog(obj);
                                else if (homeAdType == AD_TYPE_HOME)
                                    getDataForHomeDialog(obj);


                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if (obj.getInt("DisplayType") == DISPLAY_TYPE_BANNER_AD){
                            // The banner and interstitial helpers catch their own JSONException,
                            // so a bad entry skips only itself.
                            getDataForBannerAd(obj);
                        }
                        else  if (obj.getInt("DisplayType") == DISPLAY_TYPE_INTERSTITIAL_AD){
                            getDataForInterstitialDialog(obj);
                        }
                        try
                        {
                            // Read from every object whatever its type, so the last object that
                            // carries the key sets the value; objects without it change nothing.
                            isExitPopupFullSize = obj.getBoolean("IsExitPopupFullSize");
                        }
                        catch (Exception e)
                        {
                        }
                        try
                        {
                            showFullAdAtLevelScreen = obj.getBoolean("ShowFullAdAtLevelScreen");
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    // Downloads the frame and more-button images synchronously, after all URLs
                    // from the array have been collected.
                    getImageFromUrltask();
                    if (interstitialAdDataList != null && interstitialAdDataList.size() > 0) {
                        // The interstitial dialog is built on the main looper, since the parse
                        // code does not create views itself.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                aisInterstitial = new AISInterstitialDialog(context, interstitialAdDataList);
                            }
                        }, 100);

                    }

                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each setting sits in its own try, so a missing or bad key leaves that setting as it was and
     * the rest still apply.
     */
    private static void getDataForAdConfiguration(JSONObject obj)
    {
        try
        {
            int BannerAdsType = obj.getInt("BannerAdsType");
            // Out-of-range values are ignored, so BannerAdsType 4 keeps the current banner type
            // while 2 replaces it.
            if (BannerAdsType >= 0 && BannerAdsType <= 3)
                Cocos2dxActivity.BANNER_AD_TYPE = BannerAdsType;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            int InterstitialAdsType = obj.getInt("InterstitialAdsType");
            if (InterstitialAdsType >= 0 && InterstitialAdsType <= 5)
                Cocos2dxActivity.INTERSTITIAL_AD_TYPE = InterstitialAdsType;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Must run before the interval block, which reads isLoadFirstTime to decide whether
            // the timer starts now.
            isLoadFirstTime = obj.getBoolean("IsLoadFirstTime");
            if(isLoadFirstTime){
                Cocos2dxActivity.readyToShowInterstitial = true;
            }else{
                Cocos2dxActivity.readyToShowInterstitial = false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            long intervalMiliSecond = obj.getLong("IntervalMiliseconds");
            Log.e("IntervalMiliseconds","IntervalMiliseconds:"+intervalMiliSecond);
            // A positive interval turns on the timed interstitial. With IsLoadFirstTime false the
            // timer starts immediately; with it true the interstitial is already allowed, so the
            // timer is only reconfigured.
            if (intervalMiliSecond > 0)
            {
                AISCommon.enableTimerInterstitialAd = true;
                // The cast keeps only the low 32 bits, so the interval must fit in an int to
                // arrive unchanged.
                AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = (int)intervalMiliSecond;
                Cocos2dxActivity.changeTimerForInterstital();
                if(!isLoadFirstTime){
                    Cocos2dxActivity.startTimerForInterstital();
                }
            }
            else
            {
                // Zero or a negative interval turns timing off and lets the interstitial show
                // whenever it is asked for.
                AISCommon.enableTimerInterstitialAd = false;
                Cocos2dxActivity.readyToShowInterstitial = true;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Loads the image synchronously; an entry whose image fails to load is skipped. Entries are
     * not checked for duplicates.
     */
    private static void getDataForInterstitialDialog(JSONObject obj){
        try
        {
            Bitmap image = imageLoader.loadImageSync(obj.getString("ImageURL"), options);
            String storeUrl = obj.getString("StoreURL");

            if (image != null)
            {
                Image imageAd = new Image(image, null, storeUrl);
                if (interstitialAdDataList == null)
                    interstitialAdDataList = new ArrayList<Image>();
                interstitialAdDataList.add(imageAd);

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * All eleven fields are required: any missing key throws and the entry is skipped.
     */
    private static void getDataForAlertDialog(JSONObject obj)
    {
        try
        {
            String name = obj.getString("GameName");
            String packageName = obj.getString("PackageName");
            String buttoncolor = obj.getString("ButtonColor");
            String buttontextcolor = obj.getString("ButtonTextColor");
            String buttontext = obj.getString("ButtonText");
            String headercolor = obj.getString("HeaderColor");
            String headertextcolor = obj.getString("HeaderTextColor");
            String backgroundcolor = obj.getString("BackgroundColor");
            String backgroundtextcolor = obj.getString("BackgroundTextColor");
            String backgroundMesage = obj.getString("BackgroundMessage");
            String storeUrl = obj.getString("StoreURL");

            Alert alertAd = new Alert(name, packageName, buttoncolor, buttontextcolor, buttontext, headercolor, headertextcolor, backgroundcolor, backgroundtextcolor, backgroundMesage, storeUrl);
            if (alertAdDataList == null)
                alertAdDataList = new ArrayList<Alert>();
            // The first alert seen for a package wins; later entries with the same PackageName are
            // dropped.
            boolean add = true;
            for (int i = 0; i < alertAdDataList.size(); i++)
            {
                Alert al = alertAdDataList.get(i);
                if (packageName.equals(al.getAlertGamePackageName()))
                {
                    add = false;
                    break;
                }
            }
            if (add)
                alertAdDataList.add(alertAd);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requires GetGameListTask to have created the more lists first; the adds below are not
     * guarded against them being null.
     */
    private static void getDataForMoreDialog(JSONObject obj)
    {
        try
        {
            String name = obj.getString("GameName");
            String imglogourl = obj.getString("ImageLogoURL");
            String storeUrl = obj.getString("StoreURL");
            String headerTxt = obj.getString("HeaderText");
            try
            {
                // The banner part is optional and is recorded even when the checks below reject
                // the game entry.
                boolean isBanner = obj.getBoolean("IsBanner");
                if (isBanner)
                {
                    moreBannerImageList.add(obj.getString("BannerImageURL"));
                    moreBannerStoreLinkList.add(obj.getString("StoreURL"));
                }
            }
            catch (Exception e)
            {
            }

            // Name, logo and store URL must be non-empty, which keeps the three game lists the
            // same length.
            if (name == null || name.isEmpty() || imglogourl == null || imglogourl.isEmpty() || storeUrl == null || storeUrl.isEmpty())
                return;

            moreGamesNameList.add(name);
            moreGamesLogoUrlList.add(imglogourl);
            moreGameStoreLinkList.add(storeUrl);
            // Overwritten by every accepted entry, so the last one's HeaderText is the one shown.
            moreEnjoyMessage = headerTxt;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Name, logo and store URL are checked for emptiness; PackageName is not, and it serves as the
     * duplicate key.
     */
    private static void getDataForHomeDialog(JSONObject obj)
    {
        try
        {
            String name = obj.getString("GameName");
            String imglogourl = obj.getString("ImageLogoURL");
            String packageName = obj.getString("PackageName");
            String storeUrl = obj.getString("StoreURL");
            String backgroundTextColor = obj.getString("BackgroundTextColor");
            String headerText = obj.getString("HeaderText");
            String headerColor = obj.getString("HeaderColor");
            if (name == null || name.isEmpty() || imglogourl == null || imglogourl.isEmpty() || storeUrl == null || storeUrl.isEmpty())
                return;
            HomeAd homeAd = new HomeAd(name, imglogourl, storeUrl, headerColor,
                    backgroundTextColor, headerText, packageName);
            if (homeAdDataList == null)
                homeAdDataList = new ArrayList<HomeAd>();
            boolean add = true;
            for (int i = 0; i < homeAdDataList.size(); i++)
            {
                HomeAd hom = homeAdDataList.get(i);
                if (packageName.equals(hom.packageName))
                {
                    add = false;
                    break;
                }
            }
            if (add)
                homeAdDataList.add(homeAd);


        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Entries are deduplicated by store URL, and an image that fails to load drops the entry.
     */
    private static void getDataForBannerAd(JSONObject obj){
        try
        {
            Bitmap image = imageLoader.loadImageSync(obj.getString("BannerAdUrl"), options);
            String storeUrl = obj.getString("StoreURL");
            // Read as an int and widened, so the value must fit in int range.
            long intervalInmillisecond = obj.getInt("IntervalMiliseconds");

            if (image != null)
            {
                Banner imageAd = new Banner(image, storeUrl , intervalInmillisecond);
                if (bannerAdDataList == null)
                    bannerAdDataList = new ArrayList<Banner>();
                boolean isAdd = true;
                for (int i = 0; i < bannerAdDataList.size(); i++)
                {
                    Banner img = bannerAdDataList.get(i);
                    if (storeUrl.equals(img.getBannerStoreLink()))
                    {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd)
                    bannerAdDataList.add(imageAd);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * As with interstitials, a failed image drops the entry and duplicates are kept.
     */
    private static void getDataForImageDialog(JSONObject obj)
    {
        try
        {
            Bitmap image = imageLoader.loadImageSync(obj.getString("ImageURL"), options);
            String storeUrl = obj.getString("StoreURL");

            if (image != null)
            {
                Image imageAd = new Image(image, null, storeUrl);
                if (imageAdDataList == null)
                    imageAdDataList = new ArrayList<Image>();
                imageAdDataList.add(imageAd);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the frame image and every more-button image; a URL that fails is skipped.
     */
    private static void getImageFromUrltask()
    {
        if (frameUrl != null)
        {
            // frameBitmap is null when the load fails, so readers must check it.
            frameBitmap = imageLoader.loadImageSync(frameUrl, options);
        }
        if (moreImagesUrlList == null)
            return;
        moreImagesList = new ArrayList<Bitmap>();
        for (int i = 0; i < moreImagesUrlList.size(); i++)
        {
            // Failed loads are left out, so moreImagesList can be shorter than moreImagesUrlList
            // and the indices of the two lists then differ.
            Bitmap bitmap = imageLoader.loadImageSync(moreImagesUrlList.get(i), options);
            if(bitmap != null){
                moreImagesList.add(bitmap);
            }
        }
        Log.e("bitmap size:", ""+moreImagesList.size());
    }

    // Escapes XML special characters so parameter values cannot alter the SOAP envelope
    private static String escapeXml(String value)
    {
        // A null value passes through, and the string concatenation in makeWebServiceCall then
        // writes the text "null" into the element.
        if (value == null)
            return null;
        // The ampersand is replaced first, so entities added by the later replacements are not
        // escaped again: "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Posts a SOAP 1.1 request and returns the body as one string, or null when anything fails.
     * GetGameListTask treats null as the signal to use the cached file.
     */
    private static String makeWebServiceCall(ArrayList<String> parName, ArrayList<String> parVal)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", NAMESPACE + METHOD_NAME);
            // The body element is named after METHOD_NAME in NAMESPACE, and each parameter becomes
            // a child element within it.
            String str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
                    + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                    + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                    + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + "<" + METHOD_NAME + " xmlns=\"" + NAMESPACE + "\">";
            for (int i = 0; i < parName.size(); i++)
            {
                // Only values are escaped; the names are written as given, so they must be valid
                // XML element names, as the fixed names in GetGameListTask are.
                str += "<" + parName.get(i) + ">" + escapeXml(parVal.get(i)) + "</" + parName.get(i) + ">";

            }
            str += "</" + METHOD_NAME + "></soap:Body></soap:Envelope>";
            // getBytes uses the default charset, which on Android is UTF-8, matching the charset
            // in the Content-type header.
            connection.getOutputStream().write(str.getBytes());
            InputStream in = connection.getInputStream();
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line response is joined into one line; this
            // still parses as JSON.
            while ((line = r.readLine()) != null)
            {
                sb.append(line);
            }
            in.close();
            return sb.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any failure, including an HTTP error status or a bad URL, comes back as null rather
            // than an exception.
            return null;
        }
    }

}
