/*
 * Checks SetPasswordActivity, reached from the account screen to set a password and from the login
 * screen to reset one. The setPassword helper fills the form the way a user would: phone, code
 * request, the code StubServer issued for that phone and purpose, new password, submit. It then
 * polls until the screen finishes. The first two tests log in with the new password, or come back
 * to the main screen, and check the stored login state. The third test goes through the local
 * phone and password checks before the server rejects a wrong code.
 */
package com.lorvolin.chaincode.mine;

import static com.lorvolin.chaincode.login.LoginActivityTest.logInWithCode;
import static com.lorvolin.chaincode.mine.Session.click;
import static com.lorvolin.chaincode.mine.Session.type;
import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static com.lorvolin.chaincode.login.LoginActivityTest.waitForCodeSent;
import static com.lorvolin.chaincode.login.LoginActivityTest.waitForToast;
import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Setting a password from the account screen, resetting a forgotten one from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    /**
     * Runs once for the class, before the code and password requests are sent.
     */
    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /** Asks for a code for the phone and types it in with the new password, then submits. */
    private static void setPassword(final SetPasswordActivity screen, String phone, String type, String password)
            throws Exception {
        // Polling and sleeping lets the answers arrive on the main looper that click and waitUntil
        // idle.
        type(screen, R.id.input_phone, phone);
        click(screen, R.id.get_code);
        // The code exists on StubServer only after the code request is answered, so the helper
        // waits for that first.
        waitForCodeSent(screen.findViewById(R.id.get_code));
        // The type argument, change_password or find_password, selects which issued code is read
        // back for the phone.
        type(screen, R.id.verification_code, StubServer.start().issuedCode(phone, type));
        type(screen, R.id.input_code, password);
        click(screen, R.id.sure_btn);
        // The screen finishes only on success, so a failed submit ends in waitUntil's timeout
        // failure.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void newUserSetsPasswordFromAccountScreenAndLogsInWithIt() throws Exception {
        logInWithCode("13912340021");
        // A user who logged in by code starts with no password, stored as 0.
        assertEquals(0, SharedPrefsConfig.getInstance().getHasPassword());
        AccountAndSaveActivity account = Robolectric.buildActivity(AccountAndSaveActivity.class).setup().get();
        // The password entry is visible in the account screen for a user without a password.
        assertEquals(View.VISIBLE, account.findViewById(R.id.password_text).getVisibility());
        account.findViewById(R.id.password_layout).performClick();
        // The account screen starts the password screen by intent, and that intent builds the
        // SetPasswordActivity under test.
        Intent next = shadowOf(account).getNextStartedActivity();
        SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
        setPassword(screen, "13912340021", "change_password", "chain2019");
        assertEquals(screen.getString(R.string.set_password_success), ShadowToast.getTextOfLatestToast());
        // After the success toast the stored flag is 1.
        assertEquals(1, SharedPrefsConfig.getInstance().getHasPassword());

        // the new password opens the account
        SharedPrefsConfig.getInstance().setIsLogin(false);
        // The login flag is cleared first, so the login below must set it again for the final
        // check to mean anything.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicking fm_user_lgin before typing selects the password login instead of the code
        // login.
        login.findViewById(R.id.fm_user_lgin).performClick();
        ((EditText) login.findViewById(R.id.input_phone)).setText("13912340021");
        ((EditText) login.findViewById(R.id.input_code)).setText("chain2019");
        login.findViewById(R.id.begin_login).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The login screen finished and stored the login, so the password set above was accepted.
        assertTrue(SharedPrefsConfig.getInstance().getIsLogin());
    }

    @Test
    public void forgottenPasswordIsResetFromLoginScreen() throws Exception {
        // The controller is kept so the main screen can later be paused and resumed.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(MainActivity.MAIN_MINE).performClick();
        ShadowLooper.idleMainLooper();
        // login_btn opens LoginActivity, whose intent is captured and built just below.
        main.findViewById(R.id.login_btn).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        login.findViewById(R.id.fm_user_lgin).performClick();
        // get_password must start SetPasswordActivity; the next line checks the started component.
        login.findViewById(R.id.get_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
        // the seeded user's password is set to what it was, so other tests still log in with it
        setPassword(screen, "13800138000", "find_password", "reader123");
        assertEquals(screen.getString(R.string.set_password_success), ShadowToast.getTextOfLatestToast());

        // back on the mine tab the reader is logged in, with the user id the requests send, and the
        // main screen's session check passes
        app.pause().resume();
        // Waits for what the resume started before the stored state and views are read.
        settle(1500);
        // Resetting the password left the reader logged in, with user id 10001 from the back-end.
        assertTrue(SharedPrefsConfig.getInstance().getIsLogin());
        assertEquals("10001", AppUtils.getUserId());
        // The mine tab shows the user's name and the logout button, so the resumed main screen
        // sees the session.
        assertEquals("Reader", ((TextView) main.findViewById(R.id.name_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout_btn).getVisibility());
    }

    @Test
    public void passwordRulesAndWrongCode() throws Exception {
        // No login is needed: the checks here run before any password request would be sent.
        SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // Ten digits is one short of a valid number, so the code request is refused locally with a
        // toast.
        type(screen, R.id.input_phone, "1380013800");
        click(screen, R.id.get_code);
        assertEquals(screen.getString(R.string.input_right_phone), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.input_phone, "13800138000");
        click(screen, R.id.get_code);
        waitForCodeSent(screen.findViewById(R.id.get_code));
        String code = StubServer.start().issuedCode("13800138000", "change_password");
        // Types a code sure to differ from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        type(screen, R.id.verification_code, code.equals("000000") ? "111111" : "000000");
        TextView tip = screen.findViewById(R.id.tip_text);
        // Five characters fail the length check, before the letter and digit rule is looked at.
        type(screen, R.id.input_code, "abc12");
        click(screen, R.id.sure_btn);
        assertEquals(screen.getString(R.string.password_length_check), ShadowToast.getTextOfLatestToast());
        // Eight letters pass the length check. The tip still shows password_tip, and submitting is
        // refused as not legal.
        type(screen, R.id.input_code, "abcdefgh");
        assertEquals(screen.getString(R.string.password_tip), tip.getText().toString());
        click(screen, R.id.sure_btn);
        assertEquals(screen.getString(R.string.password_is_notlegal), ShadowToast.getTextOfLatestToast());

        // Letters with a digit pass every local check and the tip turns to password_type, so the
        // submit reaches the server.
        type(screen, R.id.input_code, "abcdefg8");
        assertEquals(screen.getString(R.string.password_type), tip.getText().toString());
        click(screen, R.id.sure_btn);
        // The server rejects the wrong code with this toast.
        waitForToast("the verification code is wrong");
        // The screen stays open after the rejection.
        assertFalse(screen.isFinishing());
    }
}
