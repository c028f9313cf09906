package com.lorvolin.chaincode;

import com.lorvolin.chaincode.download.DownManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Test support: all test classes share one Robolectric sandbox, so the app's singletons outlive the
 * test that filled them. Called from @Before of the tests that need a fresh start.
 */
public final class TestState {

    private TestState() {
    }

    /** Both of the below: what a test that starts screens needs from earlier tests' leftovers. */
    public static void reset() throws Exception {
        resetDownloads();
        resetEventBus();
    }

    /**
     * Stops what earlier tests left downloading (a screen's download of the same address would
     * otherwise take over this test's request, a running one would queue it) and drops the
     * listeners of their screens; the next DownManager.getInstance() starts empty.
     */
    public static void resetDownloads() throws Exception {
        Field instance = DownManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        DownManager old = (DownManager) instance.get(null);
        if (old != null) {
            old.downListenerList.clear();
            old.stopAllDown();
            instance.set(null, null);
        }
    }

    /**
     * A new default EventBus: the old one still holds the screens of earlier tests that were never
     * destroyed, and its main-thread poster stays marked busy when the message it had sent to the
     * main looper was dropped at the end of an earlier test, so no event posted from a worker
     * thread (the player's 8193 after a scan) would reach the main thread again.
     */
    public static void resetEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
