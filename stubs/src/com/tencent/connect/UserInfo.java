package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/*
 * Stand-in for the QQ open SDK's UserInfo (com.tencent.connect, not served). The QQ user-info
 * service is not rebuilt: getUserInfo reports an error to the listener; no user is made up.
 */
public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ user info is not available",
                    "The QQ open SDK is not part of this build"));
        }
    }
}
