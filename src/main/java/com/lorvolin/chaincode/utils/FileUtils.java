package com.lorvolin.chaincode.utils;

import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Creates the folder part of filePath (everything before the last separator), so a path that
     * ends with "/" creates that folder itself. Returns true when the folder exists afterwards.
     */
    public static boolean makeDirs(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        int separatorIndex = filePath.lastIndexOf(File.separator);
        String folderName = separatorIndex == -1 ? "" : filePath.substring(0, separatorIndex);
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }
        File folder = new File(folderName);
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

    public static boolean isFolderExist(String directoryPath) {
        if (TextUtils.isEmpty(directoryPath)) {
            return false;
        }
        File dire = new File(directoryPath);
        return dire.exists() && dire.isDirectory();
    }

    /**
     * Deletes everything inside the folder filePath; with deleteThisPath the folder itself goes
     * too. A plain file is deleted only with deleteThisPath.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }

    /**
     * Whether a downloaded resource is still on disk: a video that is not an MP4 file (HLS) is
     * kept as a folder of segments, everything else as one file at fileSavePath.
     */
    public static boolean fileOrMakeExist(int fileType, String downLoadUrl, String fileSavePath) {
        if (TextUtils.isEmpty(fileSavePath)) {
            return false;
        }
        File file = new File(fileSavePath);
        if (4 == fileType && !MediaUtils.isMP4TypeFor(downLoadUrl)) {
            return file.isDirectory();
        }
        return file.exists();
    }

    /**
     * A size in bytes as text with two decimals: "512B", "1.50KB", "2.25MB", "1.00GB", "1.00TB".
     */
    public static String formatSize(Long size) {
        long bytes = size == null ? 0 : size;
        double kiloByte = bytes / 1024d;
        if (kiloByte < 1) {
            return bytes + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return scale(gigaByte) + "GB";
        }
        return scale(teraBytes) + "TB";
    }

    /**
     * The last part of an ISLI code, after its last "-": "000001-0123456-00012" gives "00012". A
     * code without "-" is returned as it is, null as "".
     */
    public static String getFileNameForIslicode(String islicode) {
        if (TextUtils.isEmpty(islicode)) {
            return "";
        }
        return islicode.substring(islicode.lastIndexOf("-") + 1);
    }

    /**
     * File name for a download: the file id followed by the suffix of the url, e.g. "abc" and
     * "http://host/a/b.mp4?x=1" give "abc.mp4".
     */
    public static String getSaveFileName(String fileId, String url) {
        return fileId + MediaUtils.getSuffixName(url);
    }

    private static String scale(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
