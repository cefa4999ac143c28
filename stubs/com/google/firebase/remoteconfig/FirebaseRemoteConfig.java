package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Remote Config. The console's values are set by the caller; fetch takes a
 * copy of them and activate makes the fetched copy the one that is read, as the SDK does, after
 * activate has returned: its task completes on the main thread once they are. A key that is not
 * active reads as 0 from getLong and as "" from getString.
 */
public final class FirebaseRemoteConfig {
    // set by the caller: the parameters published in the Remote Config console, by key
    public static final Map<String, String> consoleValues = new ConcurrentHashMap<>();

    private static FirebaseRemoteConfig instance;

    private Map<String, String> fetched;
    private Map<String, String> active = new TreeMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Fetches the console's values; they are read only after activate. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        synchronized (this) {
            // minimumFetchIntervalInSeconds is ignored, so every call copies the current console
            // values; the SDK may instead keep serving cached values until that interval has
            // passed.
            fetched = new TreeMap<>(consoleValues);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Makes the last fetched values active; the task's result tells whether there were any. */
    public Task<Boolean> activate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean activated;
            synchronized (this) {
                activated = fetched != null;
                if (activated) {
                    active = fetched;
                    fetched = null;
                }
            }
            source.setResult(activated);
        });
        return source.getTask();
    }

    /** The active value as a number; 0 when the key is missing or its value is not a number. */
    public synchronized long getLong(String key) {
        String value = active.get(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
