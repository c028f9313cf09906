/*
 * Drives the login screen under Robolectric against StubServer, which each test class starts once
 * and which the tests also ask for the verification code it issued to a phone. Helpers type and
 * click through the screen, then hand a condition to waitUntil: a toast's text, the get-code
 * button turning disabled, or the activity finishing. logInWithCode chains these steps into one
 * full code login for tests that need a logged-in user first. Results are read from
 * SharedPrefsConfig, the latest toast or dialog, and the next activity the shadow records as
 * started.
 */
package com.lorvolin.chaincode.login;

import static com.lorvolin.chaincode.mine.Session.click;
import static com.lorvolin.chaincode.mine.Session.type;
import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.mine.MineFragment;
import com.lorvolin.chaincode.widgets.normal.CommonDialog;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Logging in with a phone and an SMS code, with an account and password, and with an SPM account. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void backEnd() {
        // Starts the back end for the class so it is running before the first activity below is
        // built and sends requests.
        StubServer.start();
    }

    static String getString(int id) {
        // Reads a string resource from the test application, so assertions compare with the exact
        // text the app loads for that id.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // equals is called on text, not on the toast text, so no toast yet (null) just
                // reads as false until one arrives; text itself must not be null.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the code was sent: only then does the countdown on the button start. */
    public static void waitForCodeSent(final View getCode) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !getCode.isEnabled();
            }
        });
    }

    /** Logs in through the login screen with the phone and the code the back-end issued for it. */
    public static void logInWithCode(final String phone) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_phone, phone);
        click(login, R.id.get_code);
        waitForCodeSent(login.findViewById(R.id.get_code));
        // The code is read only after the send was confirmed; issuedCode is keyed on the phone and
        // the purpose "login", the same key the app's request used.
        type(login, R.id.input_code, StubServer.start().issuedCode(phone, "login"));
        click(login, R.id.begin_login);
        // Finishing the login activity is the sign of success awaited here; callers then read the
        // stored state from SharedPrefsConfig.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    @Test
    public void newUserLogsInWithCodeFromMineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(MainActivity.MAIN_MINE).performClick();
        // Runs the main looper so the tab's fragment transaction commits before the fragment is
        // looked up by its tag.
        ShadowLooper.idleMainLooper();
        final MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        mine.getView().findViewById(R.id.login_btn).performClick();
        // The login button only records a request to start LoginActivity; the test builds that
        // activity itself from the recorded intent.
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        EditText phone = login.findViewById(R.id.input_phone);
        // Each digit goes in as a separate edit, and the field must show them grouped 3-4-4:
        // 13912340001 reads as 139 1234 0001.
        for (char digit : "13912340001".toCharArray()) {
            phone.getText().append(digit);
        }
        assertEquals("139 1234 0001", phone.getText().toString());
        click(login, R.id.get_code);
        TextView getCode = login.findViewById(R.id.get_code);
        waitForCodeSent(getCode);
        // the countdown runs on the button
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // 1.5 seconds into the countdown the label must read 5, more digits, then s, such as 58s;
        // the 61-second idle in wrongCodeShowsTheBackEndsError shows the countdown also ends
        // within that time.
        assertTrue(getCode.getText().toString().matches("5\\d+s"));

        type(login, R.id.input_code, StubServer.start().issuedCode("13912340001", "login"));
        click(login, R.id.begin_login);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // Phone, user name and cookie come from the back end's login answer; reader0001 is the
        // name it gives this phone.
        SharedPrefsConfig prefs = SharedPrefsConfig.getInstance();
        assertTrue(prefs.getIsLogin());
        assertEquals("13912340001", prefs.getPhone());
        assertEquals("reader0001", prefs.getUserName());
        // the session token is kept encrypted
        assertFalse(prefs.getCookie().isEmpty());
        assertNotEquals(prefs.getCookie(), prefs.getSharedPreferences().getString("cookie", ""));
        // the mine tab shows the user
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.logout_btn).getVisibility());
        // The fragment found before logging in is checked after, and its ID line masks the phone's
        // middle four digits: 13912340001 becomes 139****0001.
        assertEquals("139****0001", ((TextView) mine.getView().findViewById(R.id.id_text)).getText().toString());
    }

    @Test
    public void agreementMalformedPhoneAndEmptyCodeAreRefusedBeforeAsking() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ImageView agreement = login.findViewById(R.id.xieyi_icon);
        // The agreement icon starts checked; one click swaps in the unchecked drawable and
        // disables begin_login.
        assertEquals(R.drawable.xieyi_select_icon, shadowOf(agreement.getDrawable()).getCreatedFromResId());
        click(login, R.id.xieyi_icon);
        assertEquals(R.drawable.xieyi_default, shadowOf(agreement.getDrawable()).getCreatedFromResId());
        assertFalse(login.findViewById(R.id.begin_login).isEnabled());
        type(login, R.id.input_phone, "13912340002");
        click(login, R.id.get_code);
        // With the agreement unchecked, get_code toasts pl_pass_xieyi, and issuedCode staying null
        // shows no code was issued for the phone.
        assertEquals(getString(R.string.pl_pass_xieyi), ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.start().issuedCode("13912340002", "login"));
        // Checks the agreement again so the next refusal comes from the phone check alone.
        click(login, R.id.xieyi_icon);

        // A ten-digit number is refused on the device with input_right_phone, again without a code
        // being issued.
        type(login, R.id.input_phone, "1291234000");
        click(login, R.id.get_code);
        assertEquals(getString(R.string.input_right_phone), ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.start().issuedCode("1291234000", "login"));

        // A valid phone with an empty code field: begin_login toasts input_code and nobody is
        // logged in.
        type(login, R.id.input_phone, "13912340002");
        click(login, R.id.begin_login);
        assertEquals(getString(R.string.input_code), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefsConfig.getInstance().getIsLogin());
    }

    @Test
    public void wrongCodeShowsTheBackEndsError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_phone, "13912340003");
        TextView getCode = login.findViewById(R.id.get_code);
        // Saved before the request, to compare with the label the button gets back when the
        // countdown ends.
        CharSequence label = getCode.getText().toString();
        click(login, R.id.get_code);
        waitForCodeSent(getCode);
        // after a minute the button can ask again
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());
        assertEquals(label, getCode.getText().toString());
        String code = StubServer.start().issuedCode("13912340003", "login");
        // Picks a code that cannot match: 111111 if the issued one happens to be 000000, otherwise
        // 000000.
        type(login, R.id.input_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.begin_login);
        // The toast carries the back end's own error text, and the screen stays open for another
        // try.
        waitForToast("the verification code is wrong");
        assertFalse(SharedPrefsConfig.getInstance().getIsLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loggedInUserIsSentOnToMainScreen() throws Exception {
        logInWithCode("13912340004");
        // A second LoginActivity built while logged in starts MainActivity, toasts R.string.loged
        // and finishes during setup.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(getString(R.string.loged), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void sixthDeviceIsRefused() throws Exception {
        // Each pass sets a new ANDROID_ID, limit-device-1 to limit-device-6; passes 1 to 5 log the
        // same phone in from that id.
        for (int device = 1; device <= 6; device++) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "limit-device-" + device);
            if (device < 6) {
                logInWithCode("13912340005");
                // Cleared after each login so the next LoginActivity shows its form instead of
                // sending the user on to the main screen, as loggedInUserIsSentOnToMainScreen
                // shows.
                SharedPrefsConfig.getInstance().setIsLogin(false);
            }
        }
        // The loop leaves ANDROID_ID at limit-device-6, so this attempt is the sixth distinct
        // device for the phone.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_phone, "13912340005");
        click(login, R.id.get_code);
        waitForCodeSent(login.findViewById(R.id.get_code));
        type(login, R.id.input_code, StubServer.start().issuedCode("13912340005", "login"));
        click(login, R.id.begin_login);
        // The refusal arrives as a CommonDialog titled login_refuse_with_device rather than as a
        // toast, and no login is stored.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CommonDialog;
            }
        });
        assertEquals(getString(R.string.login_refuse_with_device),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_title)).getText().toString());
        assertFalse(SharedPrefsConfig.getInstance().getIsLogin());
    }

    @Test
    public void accountLoginRefusesShortPasswordAndOffersCodeLoginToUnknownAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // fm_user_lgin switches to account login, where input_phone takes the account and
        // input_code the password.
        click(login, R.id.fm_user_lgin);
        type(login, R.id.input_phone, "nobody@example.com");
        // A five-character password is refused on the device with password_length_check; the
        // six-character abc123 goes on to the back end.
        type(login, R.id.input_code, "abc12");
        click(login, R.id.begin_login);
        assertEquals(getString(R.string.password_length_check), ShadowToast.getTextOfLatestToast());

        type(login, R.id.input_code, "abc123");
        click(login, R.id.begin_login);
        // The back end answers that the account is unknown; its text appears as the message of an
        // AlertDialog.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("this account is not registered, log in with a verification code",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button switches the screen to phone login, checked by the title, without
        // logging in.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(getString(R.string.phone_login_title), ((TextView) login.findViewById(R.id.login_title_text)).getText().toString());
        assertFalse(SharedPrefsConfig.getInstance().getIsLogin());
    }

    @Test
    public void spmAccountLoginFromOtherLogins() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // other_logins opens a dialog; its nanfang entry turns the screen into account and
        // password login for that kind of account, shown by the title.
        click(login, R.id.other_logins);
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_other_login_nanfang).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(getString(R.string.other_loingtext_nanfang), ((TextView) login.findViewById(R.id.login_title_text)).getText().toString());
        type(login, R.id.input_phone, "reader01");
        type(login, R.id.input_code, "reader123");
        click(login, R.id.begin_login);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The stored phone, 13800138000, comes from the back end's answer for reader01, not from
        // the typed account.
        assertTrue(SharedPrefsConfig.getInstance().getIsLogin());
        assertEquals("13800138000", SharedPrefsConfig.getInstance().getPhone());
    }

    @Test
    public void thirdPartySignInsReportNotCompleted() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each third-party button answers at once with its own failure toast; none of them logs in
        // or closes the screen.
        click(login, R.id.qq_login);
        assertEquals(getString(R.string.qq_log_authorization_fail), ShadowToast.getTextOfLatestToast());
        click(login, R.id.wb_login);
        assertEquals(getString(R.string.weibosdk_toast_login), ShadowToast.getTextOfLatestToast());
        click(login, R.id.weixin_login);
        assertEquals(getString(R.string.wx_no_installs), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefsConfig.getInstance().getIsLogin());
        assertFalse(login.isFinishing());
    }
}
