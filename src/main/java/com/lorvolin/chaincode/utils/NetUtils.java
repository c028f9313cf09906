/*
 * Network helpers backed by ConnectivityManager: some take a Context, others use ContextHolder's.
 * checkNetState scans every network for a CONNECTED one, while getNetConnectType, isWifiNet and
 * isOnNet look only at the active network. formatUrl percent-encodes just the last path segment so
 * a file name with spaces or non-ASCII characters survives Uri.parse in formatUri;
 * isResponseSuccess compares a status string against "0".
 */
package com.lorvolin.chaincode.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lorvolin.chaincode.base.ContextHolder;

/**
 * 网络连接工具类
 */
public class NetUtils {

    public static final String SUCCESS = "SUCCESS";
    public static final String RESOURCE_NOT_FOUND = "3000";

    /**
     * 判断当前网络状态
     */
    public static boolean checkNetState(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Returns true at the first CONNECTED entry; a missing service or a null array
                // falls through to false.
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * URL解析
     */
    public static Uri formatUri(String url) {
        return Uri.parse(formatUrl(url));
    }

    /**
     * URL编码
     *
     * @param url
     */
    public static String formatUrl(String url) {
        String[] split = url.split("/");
        int length = split.length;
        int query = url.indexOf('?');
        int end = query >= 0 ? query : url.length();
        int start = url.lastIndexOf('/', end - 1) + 1;
        String encode = Uri.encode(url.substring(start, end));
        url = url.substring(0, start) + encode + url.substring(end);
        return url;
    }


    /**
     * 判断返回的状态码是否表示成功
     */
    public static boolean isResponseSuccess(String status) {
        // Only the exact string "0" counts as success; a null status throws NullPointerException.
        return status.equals("0");
    }


    /**
     * 需要在Manifest.xml中添加
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
     * 来允许访问网络
     *
     * @return 当前连接的网络类型
     */
    public static int getNetConnectType() {
        ConnectivityManager connMgr = (ConnectivityManager) ContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info != null) {
                return info.getType();
            }
        }
        // -1 means no manager or no active network; otherwise the value is a ConnectivityManager
        // TYPE_ constant.
        return -1;
    }


    /**
     * 需要在Manifest.xml中添加
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
     * 来允许访问网络
     *
     * @return 是否处于wifi连接状态
     */
    public static boolean isWifiNet() {
        ConnectivityManager mConnMgr = (ConnectivityManager) ContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnMgr.getActiveNetworkInfo();
        return null != info && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return 是否在线
     */
    public static boolean isOnNet(Context cxt) {
        ConnectivityManager cm = (ConnectivityManager) cxt
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = null;
        if (cm != null) {
            ni = cm.getActiveNetworkInfo();
        }
        // The active network must be both connected and available to count as online.
        return ni != null && ni.isConnected() && ni.isAvailable();
    }
}
