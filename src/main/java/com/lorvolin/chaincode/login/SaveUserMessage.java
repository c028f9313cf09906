/*
 * Writes login state into the SharedPrefsConfig store. updateSharedPreferences marks the user
 * logged in and copies the profile fields from a LoginResult. updateUserIdAndSession stores the
 * session cookie and user id. logout blanks the cookie and both ids and clears the login flag.
 * Each method fetches the config singleton through the application context held by ContextHolder.
 */
package com.lorvolin.chaincode.login;

import android.text.TextUtils;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.SharedPrefsConfig;

public class SaveUserMessage {
    public static final String GETCODEFORREGISTER = "login";

    public static final String GETCODEFORGETPASSWORD = "find_password";

    public static final String BUILDPHONE = "bind_phone";

    public static final String UPDATEPASSWORD = "change_password";

    public static void updateSharedPreferences(LoginResult result) {
        SharedPrefsConfig prefsConfig = SharedPrefsConfig.getInstance(ContextHolder.getContext());
        prefsConfig.setIsLogin(true);
        // An empty unification id leaves the stored pay user id as it was instead of overwriting
        // it.
        if (!TextUtils.isEmpty(result.getData().getUnificationId())) {
            prefsConfig.setPayUserId(result.getData().getUnificationId());
        }
        prefsConfig.setUserName(result.getData().getUserName());
        prefsConfig.setPhone(result.getData().getPhone());
        prefsConfig.setHasPassword(result.getData().getHasPassword());
        prefsConfig.setHasEditedName(result.getData().getHasSetUserName());
        prefsConfig.setUserHeadImgUrl(result.getData().getHeadImgUrl());
    }

    /**
     * Only the cookie, both ids and the login flag are reset; the stored name, phone, password
     * flag and avatar entries stay in place.
     */
    public static void logout() {
        SharedPrefsConfig prefsConfig = SharedPrefsConfig.getInstance(ContextHolder.getContext());
        prefsConfig.setCookie("");
        prefsConfig.saveUserId("");
        prefsConfig.setPayUserId("");
        prefsConfig.setIsLogin(false);
    }

    public static void updateUserIdAndSession(String session, String userId) {
        SharedPrefsConfig prefsConfig = SharedPrefsConfig.getInstance(ContextHolder.getContext());
        prefsConfig.setCookie(session);
        prefsConfig.saveUserId(userId);
    }
}
