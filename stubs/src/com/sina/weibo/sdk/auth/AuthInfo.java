package com.sina.weibo.sdk.auth;

import android.content.Context;

/*
 * Stand-in for the Sina Weibo SDK's AuthInfo (pre-4.x API, com.sina.weibo.sdk.auth; not served by
 * the registry): the app key, redirect URL and scope of a Weibo sign-in. The stand-in SsoHandler
 * signs nobody in, so nothing here is read.
 */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
