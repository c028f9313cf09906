package com.lorvolin.chaincode.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 */
public class TimerUtils {

    /**
     * A play position in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
     * For example 65000 gives "01:05" and 3725000 gives "01:02:05".
     */
    public static String formatPlayTime(long time) {
        long totalSeconds = time / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Today's month, for the date badge of the daily recommendation, e.g. "6月".
     */
    public static String getFormatMouth() {
        return new SimpleDateFormat("M月", Locale.getDefault()).format(new Date());
    }

    /**
     * Today's day of the month, two digits, e.g. "08".
     */
    public static String getFormatTime() {
        return new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
    }
}
