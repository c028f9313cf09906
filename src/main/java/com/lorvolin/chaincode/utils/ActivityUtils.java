package com.lorvolin.chaincode.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorvolin.chaincode.base.ContextHolder;

import java.util.List;

/**
 * Activity 工具类
 */
public class ActivityUtils {

    /**
     * Whether one of the app's tasks has an activity of class activity at its root, i.e. whether
     * that screen (the main screen) is still open behind the current one.
     */
    public static boolean isExsitMianActivity(Class<?> activity) {
        Context context = ContextHolder.getContext();
        Intent intent = new Intent(context, activity);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
        if (taskInfoList == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (cmpName.equals(taskInfo.baseActivity)) {
                return true;
            }
        }
        return false;
    }
}
