package com.tencent.tauth;

/*
 * Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth, not served by the registry): the
 * callback of sign-in and user-info calls. The stand-in SDK never completes a sign-in, so only
 * onError and onCancel are ever called by it.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
