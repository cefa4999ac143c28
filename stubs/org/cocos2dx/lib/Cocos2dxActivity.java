package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;

/**
 * Stand-in for the cocos2d-x engine's activity: it sets up the key-value store, a surface view
 * whose events run at once, the renderer, and the engine's ad state with the interstitial timer.
 * No engine runs here.
 */
public class Cocos2dxActivity extends ComponentActivity {
    public static Cocos2dxActivity me;
    public static Cocos2dxRenderer renderer = new Cocos2dxRenderer();
    public static boolean isAdShowing;
    public static boolean readyToShowInterstitial;
    public static int BANNER_AD_TYPE;
    public static int INTERSTITIAL_AD_TYPE;

    private static final Handler timer = new Handler(Looper.getMainLooper());
    private static final Runnable ready = () -> readyToShowInterstitial = true;

    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        Cocos2dxHelper.init(this);
        // No native library is loaded and no renderer is attached to the view, unlike the engine's
        // onCreate.
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    public static Context getContext() {
        return me;
    }

    public void setKeepScreenOn(boolean value) {
        if (value) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Empty in this stub; the engine uses this flag to hide or show the system's virtual
     * navigation buttons.
     */
    public void setEnableVirtualButton(boolean value) {
    }

    /** Restarts the wait with the current AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS. */
    public static void changeTimerForInterstital() {
        timer.removeCallbacks(ready);
        startTimerForInterstital();
    }

    /** readyToShowInterstitial turns true once the interval has passed. */
    public static void startTimerForInterstital() {
        readyToShowInterstitial = false;
        timer.postDelayed(ready, AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS);
    }
}
