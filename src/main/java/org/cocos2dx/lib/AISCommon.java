package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Settings and helpers shared by the game activity and the cross-promotion dialogs: the store the
 * build is for, the ad switches that Config sets, the network flag, the interstitial interval,
 * the family flags from the ad server, files and the screen size.
 */
public class AISCommon {
    public static String MyStore;
    public static String ADMOB_APP_ID;
    public static boolean enableAdmob, enableRewardVideo, enableRewardInterstialVideo, enableFacebookAd, enableGDPR;
    public static boolean enableTimerInterstitialAd;
    public static int INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 60 * 1000;
    public static boolean IsInternetConnectedOrNot;
    /** 1 once the user asked for non-personalized ads. */
    public static int UserNPAResponse;
    public static boolean isDesignedForFamily, isForChildDirectedTreatment;

    private static Context context;

    public AISCommon(Context context) {
        AISCommon.context = context;
    }

    /** The account is the store the build is published in; with none set it is the Play store. */
    public static void identifyAccount() {
        if (MyStore == null || MyStore.isEmpty()) {
            MyStore = "2";
        }
    }

    /** Width and height of the display of the context given to the constructor. */
    public static int[] getScreenSizeInPixels() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** The file's text, or null when it can't be read. */
    public static String readDataFromFile(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void storeDataToFile(File file, String data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
