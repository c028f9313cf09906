package com.tencent.connect.common;

import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/*
 * Stand-in for a helper class of the QQ open SDK (com.tencent.connect.common; "a" is the name the
 * shrinker gave it, which the app's code calls): hands a QQ sign-in activity result to the
 * listener, as Tencent.handleResultData does. The stand-in SDK never starts a QQ sign-in, so no
 * result it could read ever comes back: no data is reported as cancelled, anything else as an
 * error. No user or token is made up.
 */
public class a {

    private a() {
    }

    public static void a(Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (data == null) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(-1, "QQ sign-in result cannot be read",
                    "The QQ open SDK is not part of this build"));
        }
    }
}
