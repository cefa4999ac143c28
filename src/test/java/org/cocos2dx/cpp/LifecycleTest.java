/*
 * Launches the game through GameTest, then checks three things: the static connectivity flag
 * follows network reports, the back key reaches the native side, and pause and resume reach
 * IronSource only after IronSource setup.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;

import com.ironsource.mediationsdk.IronSource;

import java.util.List;

import org.junit.Test;

public class LifecycleTest extends GameTest {
    @Test
    public void theNetworkFlagFollowsTheSystemsDefaultNetwork() throws Exception {
        start();
        assertTrue(AppActivity.isInternetConnected());
        online(false);
        assertFalse(AppActivity.isInternetConnected());
        online(true);
        assertTrue(AppActivity.isInternetConnected());
    }

    @Test
    public void backHandsKey4ToTheRenderer() throws Exception {
        start();
        AppActivity.getStaticRef().onBackPressed();
        // Right after onBackPressed the key event has not yet reached the native side; it does
        // only once the main looper runs.
        assertEquals(List.of(), calls("nativeKeyEvent"));
        // 100 ms of looper time runs the posted step that sends key code 4 with true.
        idle(100);
        assertEquals(List.of("nativeKeyEvent(4, true)"), calls("nativeKeyEvent"));
    }

    @Test
    public void resumeAndPauseReachIronSourceOnceItIsSetUp() throws Exception {
        start();
        controller.pause().resume();
        // Before setupISInterstitialAd, a pause and resume cycle is expected to leave both
        // IronSource counters at zero.
        assertEquals(0, IronSource.onPauseCount + IronSource.onResumeCount);
        game.setupISInterstitialAd();
        controller.pause().resume();
        assertEquals(1, IronSource.onPauseCount);
        assertEquals(1, IronSource.onResumeCount);
    }
}
