package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's FirebaseApp: the default app, made once for the process. */
public final class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /**
     * This never returns null and ignores the context, while Firebase returns null when it finds
     * no default options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
