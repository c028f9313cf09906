/*
 * Acts as an uncaught-exception handler: it writes the throwable's full stack trace through
 * LogUtils under one tag, then kills the app's own process rather than passing the error on.
 */
package com.lorvolin.chaincode.application;

import android.text.TextUtils;
import android.util.Log;

import com.lorvolin.chaincode.utils.LogUtils;

public class AppException implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable throwable) {
        String error = Log.getStackTraceString(throwable);
        if (!TextUtils.isEmpty(error)) {
            LogUtils.e("MPRChainCodeErrorLog", error);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
