package com.sina.weibo.sdk.utils;

import android.util.Log;

/*
 * Stand-in for the Sina Weibo SDK's LogUtil (pre-4.x API, com.sina.weibo.sdk.utils; not served by
 * the registry): the debug log call the app makes, written to the platform log.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
