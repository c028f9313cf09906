package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/*
 * Stand-in for the Sina Weibo SDK's WeiboAuthListener (pre-4.x API; not served): the callback of
 * a Weibo sign-in. The stand-in SDK never completes a sign-in, so it never calls onComplete.
 */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
