package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

/*
 * Stand-in for the QQ open SDK's Tencent (com.tencent.tauth, not served by the registry). The
 * sign-in service is not rebuilt: login reports to the listener that sign-in could not be done,
 * as the real SDK does where QQ sign-in cannot run, so the app's own failure handling runs. No
 * user or token is made up; the session holds only what the app itself sets.
 */
public class Tencent {

    /** Error code of this stand-in: QQ sign-in is not available. */
    private static final int ERROR_NOT_AVAILABLE = -1;

    private final QQToken qqToken;

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** True while an access token and an open id are set and the token has not expired. */
    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    /** Reports at once that the sign-in was not done; returns the error code. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE,
                    "QQ sign-in is not available", "The QQ open SDK is not part of this build"));
        }
        return ERROR_NOT_AVAILABLE;
    }

    public void logout(Context context) {
        qqToken.setAccessToken(null, "0");
        qqToken.setOpenId(null);
    }

    /** expiresIn is in seconds from now, as the sign-in result gives it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /**
     * Hands a QQ sign-in activity result to the listener. This stand-in never starts a QQ
     * sign-in, so no result it could read comes back: no data is reported as cancelled, anything
     * else as an error.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data == null) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in result cannot be read",
                    "The QQ open SDK is not part of this build"));
        }
        return true;
    }
}
