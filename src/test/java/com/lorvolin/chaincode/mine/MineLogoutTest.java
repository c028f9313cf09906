/*
 * Checks that logging out from the mine tab clears the stored session and tells listening screens.
 * The test logs in by code, opens MainActivity, switches to the mine tab and checks that the
 * logout button is shown. It then registers a Listener on the default EventBus, taps logout and
 * polls until SharedPrefsConfig reports logged out. Finally it checks that message type 8194 was
 * posted, that the cookie and both user ids are empty, and that the logout button gave way to the
 * login button.
 */
package com.lorvolin.chaincode.mine;

import static com.lorvolin.chaincode.login.LoginActivityTest.logInWithCode;
import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Logging out from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineLogoutTest {

    /**
     * Runs once before any test in the class, so the back-end answers every request the tests
     * send.
     */
    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /** Stands for the screens that listen for the logout. */
    public static class Listener {
        /**
         * Collects every message type posted while registered, in arrival order, so the test can
         * check whether 8194 is among them.
         */
        public final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            types.add(event.getMessageType());
        }
    }

    @Test
    public void logoutClearsStoredUserAndTellsScreens() throws Exception {
        logInWithCode("13912340031");
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(MainActivity.MAIN_MINE).performClick();
        // Runs what the tab click posted, such as the fragment transaction, so the mine fragment
        // can be found by its tag.
        ShadowLooper.idleMainLooper();
        final View mine = main.getSupportFragmentManager().findFragmentByTag("4").getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.logout_btn).getVisibility());

        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            mine.findViewById(R.id.logout_btn).performClick();
            // Logout answers asynchronously, so the test polls through Session.waitUntil until the
            // stored login flag turns false.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !SharedPrefsConfig.getInstance().getIsLogin();
                }
            });
            // Runs anything posted to the main looper after the flag changed, so events and view
            // updates are applied before the checks.
            ShadowLooper.idleMainLooper();
            assertTrue(listener.types.contains(8194));
        } finally {
            // Unregistering in finally keeps the listener off the shared default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(listener);
        }
        SharedPrefsConfig prefs = SharedPrefsConfig.getInstance();
        assertEquals("", prefs.getCookie());
        assertEquals("", prefs.getUserId());
        assertEquals("", prefs.getPayUserId());
        assertEquals(View.GONE, mine.findViewById(R.id.logout_btn).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.login_btn).getVisibility());
    }
}
