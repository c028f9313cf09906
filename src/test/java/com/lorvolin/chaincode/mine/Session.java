package com.lorvolin.chaincode.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.EditText;

import com.lorvolin.chaincode.login.GetCodeEntity;
import com.lorvolin.chaincode.login.LoginModule;
import com.lorvolin.chaincode.login.LoginResult;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.stubserver.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Test support: a new user logs in by verification code, waiting for the app's requests, taps and typing. */
public final class Session {
    private static int next = (int) (System.nanoTime() % 9000);

    private Session() {
    }

    /** A fresh number each call, so each test has its own user on the shared stand-in. */
    public static synchronized String newPhone() {
        next = (next + 1) % 10000;
        return String.format("1390013%04d", next);
    }

    /** Logs a new user in as LoginPresenter.loginSuccess stores it. */
    public static LoginResult logInNewUser() throws Exception {
        String phone = newPhone();
        LoginModule module = new LoginModule();
        Map<String, String> codeParams = new HashMap<String, String>();
        codeParams.put("phoneNumber", phone);
        codeParams.put("type", SaveUserMessage.GETCODEFORREGISTER);
        final AtomicReference<Object> code = new AtomicReference<Object>();
        module.getCodeForPhone(codeParams, new Sink<GetCodeEntity>(code));
        waitFor(code);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", phone);
        params.put("verificationCode", StubServer.start().issuedCode(phone, "login"));
        AtomicReference<Object> reply = new AtomicReference<Object>();
        module.doLoginForFm(params, new Sink<LoginResult>(reply));
        LoginResult result = (LoginResult) waitFor(reply);
        assertEquals("00000000", result.getResultCode());
        SaveUserMessage.updateUserIdAndSession(result.getData().getToken(), result.getData().getUserId());
        SaveUserMessage.updateSharedPreferences(result);
        return result;
    }

    /** The same user logs in on another phone, with that phone's own device id. */
    public static void logInElsewhere(String phone, String deviceId, String deviceName) throws Exception {
        post("/chain-server/api/link_code_system/login/get_verification_code",
                new org.json.JSONObject().put("phoneNumber", phone).put("type", "login")
                        .put("deviceId", deviceId));
        post("/chain-server/api/link_code_system/login/v2/login_with_verification_code",
                new org.json.JSONObject().put("phoneNumber", phone)
                        .put("verificationCode", StubServer.start().issuedCode(phone, "login"))
                        .put("deviceId", deviceId).put("deviceName", deviceName));
    }

    /**
     * What the user did elsewhere in the app (a purchase, a like), sent straight to the back-end
     * with the stored session: returns the answer's text.
     */
    public static String asUser(String path, org.json.JSONObject body) throws Exception {
        String token = com.lorvolin.chaincode.config.SharedPrefsConfig.getInstance().getCookie();
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(StubServer.BASE_URL + path).header("token", token)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                        body == null ? "{}" : body.toString()))
                .build()).execute();
        String text = response.body().string();
        assertTrue(text, text.contains("00000000"));
        return text;
    }

    private static void post(String path, org.json.JSONObject body) throws Exception {
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(StubServer.BASE_URL + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body.toString()))
                .build()).execute();
        String text = response.body().string();
        assertTrue(text, text.contains("00000000"));
    }

    public static Object waitFor(final AtomicReference<Object> ref) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ref.get() != null;
            }
        });
        if (ref.get() instanceof Throwable) {
            throw new AssertionError((Throwable) ref.get());
        }
        return ref.get();
    }

    /** Runs the main looper until the condition holds, at most about 15 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Taps the screen's view, and runs what the tap posted to the main looper. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into the screen's text field. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static final class Sink<T> implements Observer<T> {
        private final AtomicReference<Object> ref;

        Sink(AtomicReference<Object> ref) {
            this.ref = ref;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T value) {
            assertNotNull(value);
            ref.set(value);
        }

        @Override
        public void onError(Throwable e) {
            ref.set(e);
        }

        @Override
        public void onComplete() {
        }
    }
}
