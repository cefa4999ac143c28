/*
 * Acts as the game for the dialog library. It starts a Robolectric activity, writes four coloured
 * PNGs to its cache directory and stores one server answer holding a row of every ad kind. It then
 * asks the library for each dialog in turn and prints what that dialog shows. Each show call is
 * followed by `shown()`, which lets the posted show run and hands back the newest dialog, cast to
 * the type the caller assigns it to. Each dialog is dismissed before the next one is requested.
 */
package com.syverix.dialog;

import static com.syverix.dialog.Fixtures.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.awt.Color;
import java.io.File;
import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The library's example (README): plays the game's part. It leaves the ad server's last answer,
 * sets the library up and asks for each dialog, printing what came up. Run it with
 * mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    @Test
    public void run() throws Exception {
        // setup() drives the activity through create, start and resume, so it can host dialogs.
        Cocos2dxActivity game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        File dir = game.getCacheDir();
        // The 64x64 images serve as game logos. The 320x100 one stands in for banner and image
        // ads, and the 300x200 one for the interstitial.
        String pizza = image(dir, "pizza", 64, 64, Color.ORANGE), burger = image(dir, "burger", 64, 64, Color.RED);
        String wide = image(dir, "wide", 320, 100, Color.BLUE), full = image(dir, "full", 300, 200, Color.GREEN);
        // the main slot takes the kind of its last row: this image row is parsed, the alert is shown
        setup(game, config(true, 0),
                imageAd(1, wide, "market://details?id=com.example.soup"),
                alert(1, "Pizza Party", "com.example.pizza", "Play_1,Later_0"),
                moreGame(2, "Burger Shop", burger, "market://details?id=com.example.burger", wide),
                moreGame(2, "Pizza Party", pizza, "market://details?id=com.example.pizza", null),
                homeGame(3, "Cake Maker", pizza, "com.example.cake"),
                banner(wide, "market://details?id=com.example.banner"),
                interstitial(full, "market://details?id=com.example.full"));
        // Printed once setup has returned, that is, after at least one dialog slot was filled and
        // the extra idle time has run.
        System.out.println("status: main " + AISNewDialog2.getMainStatus() + ", more " + AISNewDialog2.getMoreStatus()
                + ", home " + AISNewDialog2.getHomeStatus() + ", banner " + AISNewDialog2.getBannerStatus()
                + ", interstitial " + AISNewDialog2.getInterstitialStatus());

        AISNewDialog2.showMainAd();
        // The generic return type is inferred from this assignment. If a different dialog came up,
        // the cast would throw ClassCastException here.
        AISAlertDialog2 alert = shown();
        System.out.println("showMainAd -> alert: \"" + alert.alertTitle.getText() + "\" \"" + alert.alertDesc.getText()
                + "\" buttons [" + alert.alertOk.getText() + "] [" + alert.alertCancel.getText() + "] -> " + alert.storeUrl);
        // Closed before the next request so dialogs do not stack on screen.
        alert.dismiss();

        AISNewDialog2.showMoreAd();
        AISDialog2 more = shown();
        // The grid's item i and gameStoreLink entry i are read together, which relies on both
        // following the same row order.
        Adapter grid = ((GridView) more.findViewById(R.id.gameGrid)).getAdapter();
        StringBuilder games = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++)
            games.append(" \"").append(grid.getItem(i)).append("\" -> ").append(more.gameStoreLink.get(i));
        System.out.println("showMoreAd -> more games: \"" + more.enjoyView.getText() + "\"," + games + "; banner pages: "
                + ((ViewPager) more.findViewById(R.id.pager)).getAdapter().getCount());
        more.dismissDialog(false);

        AISNewDialog2.showHomeAd();
        AISHomeDialog home = shown();
        ListView list = home.findViewById(R.id.homeGridview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's position i is paired with homeDataList entry i, so both are expected
            // to hold the home rows in the same order.
            HomeAd ad = home.homeDataList.get(i);
            // Passing null as the convert view makes the adapter build a fresh row view, from
            // which the name text is read.
            System.out.println("showHomeAd -> home: \"" + ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nameView)).getText()
                    + "\" -> " + ad.homeGameStoreLink);
        }
        home.dismissDialog(false);

        AISNewDialog2.shownInterstitialAd();
        AISInterstitialDialog interstitial = shown();
        // Reads the bitmap actually set on the image view, so the printed size is that of the
        // decoded image, not of the file address.
        android.graphics.Bitmap image = ((BitmapDrawable) interstitial.adImage.getDrawable()).getBitmap();
        System.out.println("shownInterstitialAd -> interstitial: image " + image.getWidth() + "x" + image.getHeight()
                + " -> " + interstitial.imageStoreLink);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown() {
        // Forgetting earlier dialogs means getLatestDialog can only return one created during the
        // idle below, or null if none was.
        ShadowDialog.reset();
        // The show is posted to the main thread, so 200 ms of looper time is let pass before
        // asking for the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return (T) ShadowDialog.getLatestDialog();
    }
}
