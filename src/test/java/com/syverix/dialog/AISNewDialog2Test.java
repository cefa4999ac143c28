package com.syverix.dialog;

import static com.syverix.dialog.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;

import java.awt.Color;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AISNewDialog2Test {
    Cocos2dxActivity activity;
    File dir;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        dir = activity.getCacheDir();
    }

    @Test
    public void setupReadsTheLastAnswerSetsTheAdConfigurationAndBuildsTheDialogs() throws Exception {
        String pic = image(dir, "pic", 60, 30, Color.ORANGE);
        setup(activity, config(true, 0),
                new org.json.JSONObject().put("DisplayType", 0).put("Url", pic),
                alert(1, "Pizza Party", "com.example.pizza", "Play_1,Later_0"),
                moreGame(2, "Burger Shop", pic, "market://details?id=com.example.burger", pic),
                homeGame(3, "Cake Maker", pic, "com.example.cake"),
                banner(pic, "market://details?id=com.example.banner"),
                interstitial(pic, "market://details?id=com.example.full"));

        assertEquals(2, Cocos2dxActivity.BANNER_AD_TYPE);
        assertEquals(4, Cocos2dxActivity.INTERSTITIAL_AD_TYPE);
        assertTrue(Cocos2dxActivity.readyToShowInterstitial);
        assertEquals(Arrays.asList("cooking", "kids games"), AISNewDialog2.adkeywords);
        assertTrue(AISCommon.isDesignedForFamily && AISCommon.isForChildDirectedTreatment);
        assertTrue(AndroidJNI.calls.contains("isMoreAppShowFromService(true)"));
        assertEquals(1, AISNewDialog2.moreImagesList.size());
        assertNotNull(AISNewDialog2.aisAlertDialog);
        assertNotNull(AISNewDialog2.aisMoreApps);
        assertNotNull(AISNewDialog2.aisHome);
        assertNotNull(AISNewDialog2.aisInterstitial);
        assertTrue(AISNewDialog2.getMainStatus() && AISNewDialog2.getMoreStatus() && AISNewDialog2.getHomeStatus());
        assertTrue(AISNewDialog2.getBannerStatus() && AISNewDialog2.getInterstitialStatus());
    }

    @Test
    public void eachShowCallBringsUpTheDialogOfItsKind() throws Exception {
        String pic = image(dir, "pic", 60, 30, Color.ORANGE);
        setup(activity, config(true, 0), alert(1, "Pizza Party", "com.example.pizza", "Play_1,Later_0"),
                moreGame(2, "Burger Shop", pic, "market://details?id=com.example.burger", null),
                homeGame(3, "Cake Maker", pic, "com.example.cake"),
                interstitial(pic, "market://details?id=com.example.full"));

        assertSame(AISNewDialog2.aisAlertDialog, show(AISNewDialog2::showMainAd));
        assertSame(AISNewDialog2.aisMoreApps, show(AISNewDialog2::showMoreAd));
        assertTrue(Cocos2dxActivity.isAdShowing);
        assertSame(AISNewDialog2.aisHome, show(AISNewDialog2::showHomeAd));
        assertSame(AISNewDialog2.aisInterstitial, show(AISNewDialog2::shownInterstitialAd));
    }

    private Dialog show(Runnable call) {
        ShadowDialog.reset();
        call.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.dismiss();
        return shown;
    }

    @Test
    public void statusFollowsTheKindOfEachSlotAndHomeFallsBackToMain() throws Exception {
        String pic = image(dir, "pic", 60, 30, Color.ORANGE);
        // the more slot is an image ad without any image row: nothing to show there
        setup(activity, config(true, 0), homeGame(1, "Cake Maker", pic, "com.example.cake"),
                ad(2, 2), ad(3, 0), interstitial(pic, "market://details?id=com.example.full"));

        assertTrue(AISNewDialog2.getMainStatus());
        assertFalse(AISNewDialog2.getMoreStatus());
        assertTrue("home has no kind of its own, so main answers", AISNewDialog2.getHomeStatus());
        assertSame(AISNewDialog2.aisHome, show(AISNewDialog2::showHomeAd));
    }

    @Test
    public void parserKeepsOneEntryPerGameAndSkipsIncompleteGames() throws Exception {
        String pic = image(dir, "pic", 60, 30, Color.ORANGE);
        setup(activity, config(true, 0),
                alert(1, "Soup Bar", "com.example.soup", "Play_1,Later_0"), alert(1, "Soup Bar again", "com.example.soup", "Go_1,No_0"),
                moreGame(2, "Taco Van", pic, "market://details?id=com.example.taco", null),
                moreGame(2, "", pic, "market://details?id=com.example.noname", pic),
                homeGame(3, "Cake Maker", pic, "com.example.cake2"), homeGame(3, "Cake Maker 2", pic, "com.example.cake2"),
                banner(pic, "market://details?id=com.example.b1"), banner(pic, "market://details?id=com.example.b1"));

        assertEquals(1, AISNewDialog2.alertAdDataList.stream().filter(a -> a.getAlertGamePackageName().equals("com.example.soup")).count());
        assertEquals(1, AISNewDialog2.homeAdDataList.stream().filter(h -> h.packageName.equals("com.example.cake2")).count());
        assertEquals(1, AISNewDialog2.bannerAdDataList.stream().filter(b -> b.getBannerStoreLink().endsWith("b1")).count());
        AISDialog2 more = AISNewDialog2.aisMoreApps;
        assertEquals(Arrays.asList("Taco Van"), more.gameNameList);
        assertEquals("the nameless game still brings its banner", 1, more.bannerImageList.size());
    }

    @Test
    public void intervalFromTheServerStartsTheInterstitialTimer() throws Exception {
        String pic = image(dir, "pic", 60, 30, Color.ORANGE);
        setup(activity, config(false, 5000), interstitial(pic, "market://details?id=com.example.full"));
        assertTrue(AISCommon.enableTimerInterstitialAd);
        assertEquals(5000, AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS);
        assertFalse(Cocos2dxActivity.readyToShowInterstitial);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(Cocos2dxActivity.readyToShowInterstitial);

        setup(activity, config(false, 0), interstitial(pic, "market://details?id=com.example.full"));
        assertFalse(AISCommon.enableTimerInterstitialAd);
        assertTrue(Cocos2dxActivity.readyToShowInterstitial);
    }

    @Test
    public void webAdShowsThePageAndOpensTheStoreForAGameLink() throws Exception {
        String pic = image(dir, "pic", 60, 30, Color.ORANGE);
        setup(activity, config(true, 0), ad(1, 0).put("IsHTMLView", true).put("Url", "https://ads.example/page"),
                interstitial(pic, "market://details?id=com.example.full"));

        Dialog web = show(AISNewDialog2::showMainAd);
        web.show();
        WebView page = find(web.getWindow().getDecorView(), HTML5WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://ads.example/page?DeviceType=0&PkgName=" + activity.getPackageName()));

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ads.example/go?RedirectURL=market://details?id=com.example.soup");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.soup", store.getDataString());
        assertFalse(web.isShowing());

        web.show();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=com.example.taco");
        assertEquals("a link without a redirect opens as it is", "market://details?id=com.example.taco", shadowOf(activity).getNextStartedActivity().getDataString());

        web.show();
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://ads.example/page");
        assertFalse("a page that fails closes the ad", web.isShowing());

        web.show();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ads.example/close?IsCancel=1");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(web.isShowing());
    }

    @Test
    public void aHomeWebRowShowsItsPageOnTheHomeSlot() throws Exception {
        String pic = image(dir, "pic", 60, 30, Color.ORANGE);
        java.lang.reflect.Field pages = AISNewDialog2.class.getDeclaredField("webUrlList");
        pages.setAccessible(true);
        pages.set(null, null);
        setup(activity, config(true, 0), ad(1, 0), ad(2, 0), ad(3, 0).put("IsHTMLView", true).put("Url", "https://ads.example/home"),
                interstitial(pic, "market://details?id=com.example.full"));

        Dialog web = show(AISNewDialog2::showHomeAd);
        WebView page = find(web.getWindow().getDecorView(), HTML5WebView.class);
        assertSame("built for this set-up", activity, page.getContext());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://ads.example/home?DeviceType=0"));
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
