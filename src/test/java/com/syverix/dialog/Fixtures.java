/*
 * Builds the data and helpers the dialog library's Robolectric runs need. The JSON row builders
 * produce ad-server rows, and `image` writes solid-colour PNG files and returns them as file
 * addresses. `setup` writes the rows as one array to response.txt in the activity's files
 * directory, then calls `AISNewDialog2.setupDialog`. It then blocks until at least one of the
 * library's five dialog slots is filled. `waitUntil` drives the paused main looper, so work posted
 * to the main thread actually runs while a caller waits.
 */
package com.syverix.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** What the ad server's last answer holds, kept as response.txt, with images that are files here. */
class Fixtures {
    /** Runs what the main thread has due, 100 ms at a time, until done holds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of real wall-clock time, not looper time. A condition that never
        // holds therefore fails the run instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper's clock on by 100 ms so posted and delayed tasks
            // run. The short real sleep then gives other threads real time to make progress before
            // the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** A PNG of the given size and colour, as a file:// address. */
    static String image(File dir, String name, int width, int height, Color color) throws Exception {
        // TYPE_INT_RGB has no alpha channel, and every pixel gets the same colour. For example, a
        // 64x64 image means 4096 setRGB calls.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                img.setRGB(x, y, color.getRGB());
        File file = new File(dir, name + ".png");
        ImageIO.write(img, "png", file);
        return "file://" + file.getAbsolutePath();
    }

    /**
     * Builds the settings row. Only whether to load the first time and the interval vary between
     * callers; the other values are fixed.
     */
    static JSONObject config(boolean loadFirstTime, long interval) throws JSONException {
        return new JSONObject().put("DisplayType", -3).put("BannerAdsType", 2).put("InterstitialAdsType", 4)
                .put("IsLoadFirstTime", loadFirstTime).put("IntervalMiliseconds", interval)
                .put("AdKeywordSupported", "cooking, kids games").put("IsDesignedForFamilies", true)
                .put("IsForChildDirectedTreatment", true);
    }

    /**
     * Every dialog row starts from this base. The helpers below use AdsType 1 for alerts, 2 for
     * images, 3 for more-games rows and 4 for home rows, and IsHTMLView is always false.
     */
    static JSONObject ad(int displayType, int adsType) throws JSONException {
        return new JSONObject().put("DisplayType", displayType).put("AdsType", adsType).put("IsHTMLView", false);
    }

    static JSONObject alert(int displayType, String name, String pkg, String buttons) throws JSONException {
        // The buttons string goes in unchanged, for example "Play_1,Later_0". The message is built
        // as "Try <name>!" and the store URL from the package.
        return ad(displayType, 1).put("GameName", name).put("PackageName", pkg).put("ButtonColor", "#2E7D32")
                .put("ButtonTextColor", "#FFFFFF").put("ButtonText", buttons).put("HeaderColor", "#1565C0")
                .put("HeaderTextColor", "#FFFF00").put("BackgroundColor", "#EEEEEE").put("BackgroundTextColor", "#000000")
                .put("BackgroundMessage", "Try " + name + "!").put("StoreURL", "market://details?id=" + pkg);
    }

    static JSONObject imageAd(int displayType, String url, String store) throws JSONException {
        return ad(displayType, 2).put("ImageURL", url).put("StoreURL", store);
    }

    static JSONObject moreGame(int displayType, String name, String logo, String store, String banner) throws JSONException {
        JSONObject row = ad(displayType, 3).put("GameName", name).put("ImageLogoURL", logo).put("StoreURL", store)
                .put("HeaderText", "More games for you");
        // A null banner gives a plain grid row. Otherwise IsBanner is set and the banner image is
        // added, so one builder covers both kinds.
        return banner == null ? row : row.put("IsBanner", true).put("BannerImageURL", banner);
    }

    static JSONObject homeGame(int displayType, String name, String logo, String pkg) throws JSONException {
        return ad(displayType, 4).put("GameName", name).put("ImageLogoURL", logo).put("PackageName", pkg)
                .put("StoreURL", "market://details?id=" + pkg).put("BackgroundTextColor", "#000000")
                .put("HeaderText", "Download").put("HeaderColor", "#FFF3E0");
    }

    static JSONObject banner(String url, String store) throws JSONException {
        // Banner and interstitial rows do not go through ad(), so they carry DisplayType 5 or 6
        // and no AdsType or IsHTMLView key.
        return new JSONObject().put("DisplayType", 5).put("BannerAdUrl", url).put("StoreURL", store).put("IntervalMiliseconds", 30);
    }

    static JSONObject interstitial(String url, String store) throws JSONException {
        return new JSONObject().put("DisplayType", 6).put("ImageURL", url).put("StoreURL", store);
    }

    /** Leaves rows as the server's last answer, then sets the library up as the game does. */
    static void setup(Cocos2dxActivity activity, JSONObject... rows) throws Exception {
        JSONArray answer = new JSONArray();
        // Rows are kept in the order given, and that order is what gets stored. It matters where a
        // slot takes the kind of its last matching row.
        for (JSONObject row : rows)
            answer.put(row);
        AISCommon.storeDataToFile(new File(activity.getFilesDir(), "response.txt"), answer.toString());
        // Clears the interstitial an earlier setup left behind, so the wait below cannot end on
        // that old value.
        AISNewDialog2.aisInterstitial = null;
        AISNewDialog2.setupDialog(activity, activity.getPackageName(), "2");
        // Setup finishes asynchronously, so the wait ends as soon as any one of the five slots
        // holds a dialog. It fails after 10 s.
        waitUntil(() -> AISNewDialog2.aisInterstitial != null || AISNewDialog2.aisAlertDialog != null
                || AISNewDialog2.aisMoreApps != null || AISNewDialog2.aisHome != null || AISNewDialog2.aisImage != null);
        // Gives another 200 ms of main-thread time, so work posted just after the first slot
        // filled also runs before the caller reads any state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
