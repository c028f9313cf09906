/*
 * Splits slash-separated paths: one method returns the last segment's name without extension, the
 * other the part before the final slash.
 */
package com.lorvolin.chaincode.utils;

import android.text.TextUtils;

public class BookUtils {

  /**
   * 根据文件路径获取不含扩展名的文件名
   */
  public static String getBookNames(String url) {
    String bookName = "";
    try {
      if (!TextUtils.isEmpty(url) && url.contains("/") && url.contains(".")) {
        bookName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bookName;
  }

  public static String getFilePath(String path) {
    // A non-empty path without "/" makes substring throw.
    return TextUtils.isEmpty(path) ? "" : path.substring(0, path.lastIndexOf("/"));
  }
}
