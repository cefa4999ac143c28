/*
 * Base for the game's tests. Before each test it clears the recorded native calls and starts a
 * local HTTP server on a free port, which answers the country lookup with Germany; it then points
 * AppActivity.CountryURL at that server. After each test it stops the server. start() launches the
 * game and moves the main looper forward in fixed steps through idle and waitFor, then reports the
 * network with online. Subclasses then check calls(...), shared preferences and static fields.
 * online and controller need start() to have run first, because they use game and controller.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as Android does, from the launcher, and plays the host's and the network's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity game;
    protected HttpServer server;

    @Before
    public void serveTheCountry() throws Exception {
        // AndroidJNI.calls is static, so it lives longer than one test; clearing it here keeps one
        // test's calls out of the next test's assertions.
        AndroidJNI.calls.clear();
        // Port 0 lets the system pick a free port, which the next lines read back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        serve("/json", "{\"country\":\"Germany\"}".getBytes());
        // CountryURL is static and is set again for every test, so a test may change it, as
        // StartUpTest appends a path, before calling start().
        AppActivity.CountryURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/json";
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    protected void serve(String path, byte[] body) {
        serve(path, body, body.length);
    }

    /** A length of 0 sends the body chunked, without a content length. */
    protected void serve(String path, byte[] body, long length) {
        // HttpServer rejects a second context for a path that is already registered, so serving
        // "/json" again in a subclass throws; use a new path.
        server.createContext(path, exchange -> {
            // Because the two-argument serve passes body.length, an empty body arrives chunked and
            // not with a length of zero.
            exchange.sendResponseHeaders(200, length);
            exchange.getResponseBody().write(body);
            // Closing ends the exchange; without it a chunked response would never finish and the
            // client would keep waiting.
            exchange.close();
        });
    }

    /** Launches the game and runs its start-up steps, with the network up once it listens for it. */
    protected AppActivity start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start, postCreate and resume, and makes it
        // visible, all before any posted task runs.
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        game = controller.get();
        idle(600);
        // waitFor does not move the clock, so the country lookup, which reaches the server off the
        // main thread, can end without delayed main-thread steps running first.
        waitFor(() -> game.getSharedPreferences("UCountry", 0).contains("userCountry"));
        idle(1500);
        // Sent only after the earlier 2100 ms of idle time; sent any sooner, no callback may be
        // registered yet and nothing would be reported.
        online(true);
        idle(3000);
        return game;
    }

    /** The system reports the default network as available or lost. */
    protected void online(boolean up) {
        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        // Only the callbacks registered at this moment are told. If the game has registered none,
        // the loop does nothing and the test sees no change.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (up)
                callback.onAvailable(cm.getActiveNetwork() != null ? cm.getActiveNetwork() : (Network) null);
            else
                callback.onLost(cm.getActiveNetwork());
        }
    }

    /** Lets ms of main-thread time pass, giving background work real time too. */
    protected static void idle(long ms) throws InterruptedException {
        // The last step is cut short so the total is exact: ms = 250 runs idleFor steps of 100,
        // 100 and 50. The 5 ms real sleep between steps lets background threads move forward.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            Thread.sleep(5);
        }
    }

    /** Runs what the main thread has due until done holds, without letting time pass. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The limit is 10 s of real time, not looper time; when the condition never holds, the
        // assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle() runs only the tasks due at the current clock, so delayed posts stay queued
            // until idle(ms) moves the clock.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The calls the native side received whose line starts with one of prefixes. */
    protected static List<String> calls(String... prefixes) {
        // A call is kept when it starts with any of the prefixes, in the order it was recorded;
        // calling with no prefixes gives an empty list.
        return AndroidJNI.calls.stream().filter(c -> java.util.Arrays.stream(prefixes).anyMatch(c::startsWith)).collect(Collectors.toList());
    }
}
