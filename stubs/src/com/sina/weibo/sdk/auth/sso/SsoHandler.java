package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/*
 * Stand-in for the Sina Weibo SDK's SsoHandler (pre-4.x API; not served by the registry). The
 * sign-in service is not rebuilt: authorizing through the Weibo client reports to the listener
 * that the client is not there, as the SDK does where the Weibo app is missing, so the app's own
 * failure handling runs. No sign-in activity is ever started, so no result comes back for
 * authorizeCallBack to hand on.
 */
public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** Sign-in through the Weibo client: reported as failed at once, the client being absent. */
    public void authorizeClientSso(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("The Weibo client is not installed"));
        }
    }

    /** Hands a sign-in activity result on; none of this stand-in's ever comes back. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
