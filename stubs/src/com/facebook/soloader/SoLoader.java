package com.facebook.soloader;

import android.content.Context;

/*
 * Stand-in for SoLoader 0.5.1 (com.facebook.soloader), which the app initialises at start for
 * Conceal's native crypto. The served library reads the app's native library folder, which the
 * JVM that runs the app here (Robolectric) doesn't have, and Conceal itself is a plain-Java
 * stand-in here, so no native library is loaded and init has nothing to do.
 */
public class SoLoader {

    public static void init(Context context, boolean nativeExopackage) {
    }
}
