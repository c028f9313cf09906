package com.tencent.connect.auth;

import android.text.TextUtils;

/*
 * Stand-in for the QQ open SDK's QQToken (com.tencent.connect.auth, not served): the access
 * token, its expiry and the open id, as set through Tencent.
 */
public class QQToken {

    private String accessToken;
    private String openId;
    private long expireTimeMs;

    public QQToken(String appId) {
    }

    /** expiresIn is in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        expireTimeMs = 0;
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                expireTimeMs = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            } catch (NumberFormatException e) {
                expireTimeMs = 0;
            }
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && System.currentTimeMillis() < expireTimeMs;
    }
}
