package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken (pre-4.x API; not served): the token read
 * from a sign-in result Bundle ("access_token", "expires_in" in seconds), valid while it
 * is non-empty and not expired, as in the SDK.
 */
public class Oauth2AccessToken {

    private String accessToken = "";
    private long expiresTime = 0;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.accessToken = getString(bundle, "access_token", "");
        String expiresIn = getString(bundle, "expires_in", "");
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            try {
                token.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            } catch (NumberFormatException e) {
                token.expiresTime = 0;
            }
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && expiresTime != 0
                && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return accessToken;
    }

    private static String getString(Bundle bundle, String key, String defaultValue) {
        String value = bundle.getString(key);
        return value != null ? value : defaultValue;
    }
}
