package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * State shared with the cross-promotion dialogs: whether the company's own app store is on the
 * device, and whether the game is on its main screen (Back on the more-games dialog then asks to
 * exit).
 */
public class AISActivity {
    public static final String AIS_STORE_PACKAGE = "com.example.appstore";
    public static boolean isMainScreenForMoreApp;

    public static boolean isAisStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(AIS_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
