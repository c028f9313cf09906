package com.lorvolin.chaincode.base;

import android.content.Context;

/**
 * Keeps the application context, set once by the Application in onCreate, for code that has no
 * context of its own.
 */
public class ContextHolder {

    private static Context applicationContext;

    public static void initial(Context context) {
        applicationContext = context;
    }

    /**
     * Returns null until initial has been called.
     */
    public static Context getContext() {
        return applicationContext;
    }
}
