/*
 * Launches the game once and prints how many native calls came in. It does not extend GameTest, so
 * it starts no local server, leaves CountryURL as it is and does not clear AndroidJNI.calls. It
 * reports the network after 2100 ms, without waiting for the country to be saved.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game (README): Robolectric, as the host, launches AppActivity from the manifest's
 * launcher intent, runs its main thread through the start-up steps, reports the default network
 * once the game listens for it, and prints the calls the native side receives. Run it with
 * mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    /**
     * Unlike GameTest.idle, every step is a full 100 ms, so ms is rounded up to the next multiple
     * of 100: 2100 gives 21 steps, 250 would give 300 ms.
     */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppActivity game = Robolectric.buildActivity(AppActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        run(2100);
        ConnectivityManager network = game.getSystemService(ConnectivityManager.class);
        // Every callback registered by now gets onAvailable with the active network; a callback
        // registered after this point never hears of it.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks())
            callback.onAvailable(network.getActiveNetwork());
        run(3000);
        // The count also includes calls left over from earlier tests in the same JVM, because
        // AndroidJNI.calls is never cleared here.
        System.out.println("The native side received " + AndroidJNI.calls.size() + " calls.");
    }
}
