package com.lorvolin.chaincode.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD卡工具类
 */
public class SdcardUtil {

    /**
     * Free bytes on external storage that the app may use, or 0 when it is not mounted.
     */
    public static long getAvailableSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }
}
