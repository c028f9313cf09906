/*
 * Runs the main activity under Robolectric with the stub back end, after marking the guide as seen
 * and giving the device an Android id before each test. One test walks the bottom bar's tabs, the
 * scan button and the back key. The others log a seeded reader in through the login API and then
 * check the session check the main screen makes. A live session stays signed in, and a device
 * removed while the screen is paused yields the logout dialog on resume. An unknown token clears
 * the stored session and opens the login screen in a new task.
 */
package com.lorvolin.chaincode.common;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.TestState;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.chainbook.FragmentPublish;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.find.FragmentFind;
import com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragment;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.login.LoginApi;
import com.lorvolin.chaincode.login.LoginResult;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.mine.DeviceApi;
import com.lorvolin.chaincode.mine.DeviceEntity;
import com.lorvolin.chaincode.mine.MineFragment;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.widgets.normal.ShowLoginoutDialog;
import com.lorvolin.codescanner.CaptureActivity;
import com.lorvolin.stubserver.StubServer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The main tabs, and the session check the main screen makes each time it comes back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Before
    public void guided() {
        ContextHolder.initial(RuntimeEnvironment.getApplication());
        SharedPrefsConfig.getInstance().setGuided(true);
        // a phone has an Android id (the session check sends it); Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e0c7a1f2b3d4e6f");
    }

    /**
     * Looks up the fragment stored under the tab's index as its tag and asserts it is visible,
     * while each other tab's fragment is either not yet added or hidden. Index 2 is left out of
     * the loop because the scan slot adds no fragment.
     */
    private static Fragment shown(MainActivity main, int index) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
        assertTrue(f != null && f.isVisible());
        for (int other : new int[] {0, 1, 3, 4}) {
            Fragment o = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(other));
            assertTrue(other == index || o == null || o.isHidden());
        }
        return f;
    }

    @Test
    public void tabsShowTheirScreensScanOpensTheScannerBackLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.indicator);
        assertTrue(shown(main, 0) instanceof LinkMainFragment);
        tabs.getChildAt(1).performClick();
        assertTrue(shown(main, 1) instanceof FragmentPublish);
        tabs.getChildAt(3).performClick();
        assertTrue(shown(main, 3) instanceof FragmentFind);
        tabs.getChildAt(4).performClick();
        assertTrue(shown(main, 4) instanceof MineFragment);
        // the scan slot of the bar is no tab: the mine tab stays
        tabs.getChildAt(2).performClick();
        // The return value is unused; the call is made for its checks that tab 4 is still the one
        // shown.
        shown(main, 4);
        // back to the first tab: the same fragment again
        Fragment links = main.getSupportFragmentManager().findFragmentByTag("0");
        tabs.getChildAt(0).performClick();
        // Identity, not only type, is compared: switching back shows the existing fragment instead
        // of making a new one.
        assertTrue(shown(main, 0) == links);

        // The main looper's clock is moved on a second before the first scan tap; the second tap
        // below is made without moving it and starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.scan_img).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // a second tap at once opens no second scanner
        main.findViewById(R.id.scan_img).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // back moves the app behind others, and the main screen stays
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on key down moves the task behind others instead of finishing, and the key up that
        // follows must not finish the activity either.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
    }

    /** Logs the seeded reader in on this device, storing what the login screen stores. */
    private static LoginResult logIn() {
        Map<String, String> account = new HashMap<String, String>();
        account.put("account", "13800138000");
        account.put("password", "reader123");
        // The deviceId is PhoneUtils.getPhoneId(), the same value the device list is later
        // searched for, so the login and the device row match.
        account.put("deviceId", PhoneUtils.getPhoneId() + "");
        account.put("deviceName", "test phone");
        LoginResult result = RetrofitManager.getInstance().getRetrofit().create(LoginApi.class)
                .doLoginForFmRead(account).blockingFirst();
        // Any other result code fails the test here, rather than later inside a session check.
        assertEquals("00000000", result.getResultCode());
        SaveUserMessage.updateUserIdAndSession(result.getData().getToken(), result.getData().getUserId());
        SaveUserMessage.updateSharedPreferences(result);
        return result;
    }

    private static ShowLoginoutDialog logoutDialog() {
        // Scans every dialog Robolectric recorded as shown and returns the first logout dialog
        // still showing, or null if there is none, so a dismissed one does not count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ShowLoginoutDialog && d.isShowing()) {
                return (ShowLoginoutDialog) d;
            }
        }
        return null;
    }

    /** Lets the calls the main screen starts come back. */
    private static void settle() throws Exception {
        // Runs the main looper every 50 ms for a fixed 1.5 seconds, so responses coming back from
        // other threads get handled on the main thread; it never ends early, even when nothing is
        // pending.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void aLiveSessionStaysSignedIn() throws Exception {
        logIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Nothing marks the end of a successful check, so the test lets it run for the fixed time
        // before asserting that no dialog appeared.
        settle();
        assertNull(logoutDialog());
        assertTrue(SharedPrefsConfig.getInstance().getIsLogin());
    }

    @Test
    public void aSessionEndedElsewhereShowsTheLogoutDialogOnReturn() throws Exception {
        TestState.giveImei();
        LoginResult login = logIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = screen.get();
        settle();
        // The screen is paused before the device is removed, so the resume below runs the check
        // again after the device row is gone.
        screen.pause();

        // meanwhile the reader signs this device out from the device list
        DeviceApi devices = RetrofitManager.getInstance().getRetrofit().create(DeviceApi.class);
        String row = null;
        // Finds the row whose device id matches this phone; deleteDevice takes that row's own id,
        // not the device id.
        for (DeviceEntity.DataBean d : devices.getDeviceList(login.getData().getUnificationId()).blockingFirst().getData()) {
            if (d.getDevice_id().equals(PhoneUtils.getPhoneId() + "")) {
                row = d.getId();
            }
        }
        assertNotNull(row);
        // The row id is put into a small JSON body by hand, and blockingFirst waits for the delete
        // to finish before the screen resumes.
        devices.deleteDevice(RequestBody.create(MediaType.parse("application/json"), "{\"id\":\"" + row + "\"}"))
                .blockingFirst();

        screen.resume();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logoutDialog() != null;
            }
        });
        // By the time the dialog shows, the login flag, user id and cookie have already been
        // cleared.
        assertFalse(SharedPrefsConfig.getInstance().getIsLogin());
        assertEquals("", SharedPrefsConfig.getInstance().getPayUserId());
        assertEquals("", SharedPrefsConfig.getInstance().getCookie());
        ShowLoginoutDialog dialog = logoutDialog();
        dialog.findViewById(R.id.con_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTokenTheBackEndNoLongerKnowsLogsOutToLogin() throws Exception {
        logIn();
        // The stored cookie is replaced with a token the back end did not issue, so the check made
        // on start is refused.
        SharedPrefsConfig.getInstance().setCookie("0123456789abcdef0123456789abcdef");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPrefsConfig.getInstance().getIsLogin();
            }
        });
        // One more looper pass lets the main thread finish the logout after the flag is seen
        // cleared, before the cookie and the started intent are read.
        ShadowLooper.idleMainLooper();
        assertEquals("", SharedPrefsConfig.getInstance().getCookie());
        // The login screen is started from the application context, not from an activity, and
        // Android requires the new-task flag checked below for that.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
