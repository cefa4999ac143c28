package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging: the instance and its auto-init switch. The stand-in
 * makes no registration token and receives no messages, so the switch has nothing to start.
 */
public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Empty in this stub, unlike the SDK, which stores the setting and, when it is on, starts
     * getting a registration token.
     */
    public void setAutoInitEnabled(boolean enable) {
    }
}
