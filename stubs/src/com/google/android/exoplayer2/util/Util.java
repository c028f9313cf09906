package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.exoplayer2.C;

import java.nio.charset.Charset;
import java.util.Formatter;

/*
 * Stand-in for ExoPlayer 2.6.1's Util (exoplayer-core, not served): the platform level, the
 * user agent string, UTF-8 bytes and the time text of the player controls, as in the library.
 */
public final class Util {

    /** The platform's API level. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** The library version this stands in for, as it appears in the user agent. */
    private static final String LIBRARY_VERSION = "2.6.1";

    private Util() {
    }

    public static byte[] getUtf8Bytes(String value) {
        return value.getBytes(Charset.forName("UTF-8"));
    }

    /** "name/appVersion (Linux;Android release) ExoPlayerLib/version". */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            String packageName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") " + "ExoPlayerLib/" + LIBRARY_VERSION;
    }

    /** The time as "mm:ss", or "h:mm:ss" from an hour on; C.TIME_UNSET shows as 0. */
    public static String getStringForTime(StringBuilder builder, Formatter formatter, long timeMs) {
        if (timeMs == C.TIME_UNSET) {
            timeMs = 0;
        }
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        builder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
