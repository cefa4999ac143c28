package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/** Stand-in for the engine's GL surface: no GL thread here, so a queued event runs at once. */
public class Cocos2dxGLSurfaceView extends View {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void queueEvent(Runnable event) {
        // This runs on the calling thread before queueEvent returns, where GLSurfaceView would run
        // the event later on its GL thread.
        event.run();
    }
}
