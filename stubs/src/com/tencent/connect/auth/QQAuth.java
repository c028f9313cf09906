package com.tencent.connect.auth;

import android.content.Context;

/*
 * Stand-in for the QQ open SDK's QQAuth (com.tencent.connect.auth, not served). The app only
 * creates it; sign-in goes through Tencent.
 */
public class QQAuth {

    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }
}
