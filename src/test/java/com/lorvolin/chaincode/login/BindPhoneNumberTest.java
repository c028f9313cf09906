/*
 * Tests binding a phone number after a QQ sign-in. qqUserWithoutPhone builds LoginActivity and a
 * separate LoginPresenter, then calls the presenter's loginListener.onComplete with a JSON answer
 * carrying a token, expiry and openid. It waits for the BindPhoneNumber intent and builds that
 * screen. Each test types a phone, requests a code, reads it from StubServer under the purpose
 * "bind_phone" and submits. A free number ends logged in, with the phone stored, a "closelogin"
 * broadcast and the screen finishing. A number bound to another account shows the back-end's
 * message and leaves the user logged out with the screen open.
 */
package com.lorvolin.chaincode.login;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static com.lorvolin.chaincode.login.LoginActivityTest.waitForCodeSent;
import static com.lorvolin.chaincode.login.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

/**
 * A QQ sign-in that the SDK completes (its stand-in never does, so the test hands the presenter the
 * SDK's answer) logs in through doLoginForOther; a user with no phone then binds one.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumberTest {

    @BeforeClass
    public static void backEnd() {
        // Runs once for the class, so the presenter's requests have a back-end to reach.
        StubServer.start();
    }

    /** Signs in a new QQ user through the presenter and returns the BindPhoneNumber screen it opens. */
    private static BindPhoneNumber qqUserWithoutPhone(String openId) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A separate presenter is created on the login screen so the test can call its listener
        // directly.
        LoginPresenter presenter = new LoginPresenter(login, new WeakReference<Context>(login));
        JSONObject answer = new JSONObject();
        answer.put("access_token", "qq-token-" + openId);
        answer.put("expires_in", "7776000");
        // Each test passes its own openid, so each signs in a different QQ user.
        answer.put("openid", openId);
        presenter.loginListener.onComplete(answer);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity does not consume the intent, so getNextStartedActivity
                // below still returns it.
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneNumber.class.getName(), next.getComponent().getClassName());
        // the session is kept, but the user is not logged in before a phone is bound
        assertFalse(SharedPrefsConfig.getInstance().getUserId().isEmpty());
        assertFalse(SharedPrefsConfig.getInstance().getIsLogin());
        return Robolectric.buildActivity(BindPhoneNumber.class, next).setup().get();
    }

    @Test
    public void qqUserBindsPhoneAndIsLoggedIn() throws Exception {
        final BindPhoneNumber bind = qqUserWithoutPhone("openid-bind-1");
        ((EditText) bind.findViewById(R.id.input_phone)).setText("13912340011");
        bind.findViewById(R.id.get_code).performClick();
        waitForCodeSent(bind.findViewById(R.id.get_code));
        ((EditText) bind.findViewById(R.id.input_code)).setText(StubServer.start().issuedCode("13912340011", "bind_phone"));
        bind.findViewById(R.id.begin_log).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        assertTrue(SharedPrefsConfig.getInstance().getIsLogin());
        assertEquals("13912340011", SharedPrefsConfig.getInstance().getPhone());
        // the login screen behind is told to close
        boolean closeLogin = false;
        for (Intent sent : shadowOf(bind).getBroadcastIntents()) {
            // Any one broadcast with this action is enough; other broadcasts are ignored.
            closeLogin |= "closelogin".equals(sent.getAction());
        }
        assertTrue(closeLogin);
    }

    @Test
    public void phoneOfAnotherAccountIsRefusedWithBackEndsError() throws Exception {
        BindPhoneNumber bind = qqUserWithoutPhone("openid-bind-2");
        ((EditText) bind.findViewById(R.id.input_phone)).setText("13800138000");
        bind.findViewById(R.id.get_code).performClick();
        waitForCodeSent(bind.findViewById(R.id.get_code));
        ((EditText) bind.findViewById(R.id.input_code)).setText(StubServer.start().issuedCode("13800138000", "bind_phone"));
        bind.findViewById(R.id.begin_log).performClick();
        // Waits for the back-end's exact refusal message to be shown as a toast.
        waitForToast("this mobile number is bound to another account");
        // Lets any main-thread work left by the failed bind run before the login state and
        // finishing flag are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(SharedPrefsConfig.getInstance().getIsLogin());
        assertFalse(bind.isFinishing());
    }
}
