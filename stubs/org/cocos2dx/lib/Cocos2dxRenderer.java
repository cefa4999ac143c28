package org.cocos2dx.lib;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;

/** Stand-in for the engine's renderer: a key goes to the native side as it would from the GL thread. */
public class Cocos2dxRenderer {
    public void handleKeyDown(int keyCode) {
        AndroidJNI.nativeKeyEvent(keyCode, true);
    }
}
