/*
 * Keeps the key-value store in one SharedPreferences file through one shared editor, so setters
 * stay pending until commitAll; init must run before any other call.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the engine's helper: its key-value store on SharedPreferences (writes are seen
 * once commitAll has run) and openURL.
 */
public class Cocos2dxHelper {
    private static Activity activity;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    static void init(Activity a) {
        activity = a;
        prefs = a.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void setBoolForKey(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public static void setIntegerForKey(String key, int value) {
        editor.putInt(key, value);
    }

    public static void setFloatForKey(String key, float value) {
        editor.putFloat(key, value);
    }

    public static void setStringForKey(String key, String value) {
        editor.putString(key, value);
    }

    public static void commitAll() {
        editor.commit();
    }

    public static boolean openURL(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
