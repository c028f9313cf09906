package com.lorvolin.chaincode.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.lorvolin.chaincode.base.ContextHolder;

/**
 * 屏幕工具类: sizes, densities and bars of the screen.
 */
public class ScreenUtils {

    private static long lastClickTime;

    public static int dp2px(float dpValue) {
        float scale = ContextHolder.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Width of the display in pixels.
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Height of the display in pixels.
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenHeightWithoutStatusBar(Context context) {
        return getScreenHeight(context) - getStatusBarHeight();
    }

    /**
     * Diagonal of the screen in inches, one decimal, from the real size and the physical density.
     */
    public static double getScreenInch(Context context) {
        DisplayMetrics metrics = getRealDisplayMetrics(context);
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        double inch = Math.sqrt(width * width + height * height);
        return Math.round(inch * 10) / 10.0;
    }

    /**
     * Long side divided by short side of the whole display, e.g. about 1.78 for 16:9.
     */
    public static float getScreenScale() {
        DisplayMetrics metrics = getRealDisplayMetrics(ContextHolder.getContext());
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (shortSide == 0) {
            return 0;
        }
        return (float) longSide / shortSide;
    }

    /**
     * "width*height" of the whole display in pixels, e.g. "1080*1920".
     */
    public static String getResolution() {
        DisplayMetrics metrics = getRealDisplayMetrics(ContextHolder.getContext());
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = ContextHolder.getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Whether the device draws a navigation bar on screen (no hardware menu and back keys).
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        }
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isScreenOrientationLandscape() {
        return ContextHolder.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True when the previous accepted click was less than interval ms ago; otherwise the click is
     * accepted, remembered, and false is returned.
     */
    public static boolean isTooFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics;
    }
}
