package com.lorvolin.chaincode.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Disk cache location helper.
 */
public class DiskLruCache {

    /**
     * The folder uniqueName inside the app's cache directory: the external one when external
     * storage is mounted (or cannot be removed), else the internal one. The folder is not created.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir.getPath() + File.separator + uniqueName);
    }
}
