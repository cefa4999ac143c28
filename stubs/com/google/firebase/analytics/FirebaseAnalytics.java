package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Analytics. Instead of sending events to the console it keeps them, in the
 * order they were logged, in loggedEvents; nothing is kept while collection is disabled.
 */
public final class FirebaseAnalytics {
    /** One logged event: its name and its parameters, sorted by name. */
    public record LoggedEvent(String name, Map<String, Object> params) {
    }

    /** Standard event names. */
    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";

        private Event() {
        }
    }

    // read by the caller: every event logged while collection was enabled, oldest first
    public static final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private static FirebaseAnalytics instance;

    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Any name is kept here, while Firebase checks event names (at most 40 characters, no reserved
     * prefix) and drops an event that breaks those rules.
     */
    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Map<String, Object> copy = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                copy.put(key, params.get(key));
            }
        }
        loggedEvents.add(new LoggedEvent(name, Collections.unmodifiableMap(copy)));
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
