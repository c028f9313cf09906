/*
 * Reads device and build details. Model, brand, OS release, device name and SDK level come
 * straight from android.os.Build, and the product, terminal and id strings are built from those
 * values. getDeviceId combines the telephony id, the wlan0 MAC from getMac and ANDROID_ID,
 * reaching system services through the context held by ContextHolder. The MAC helpers run shell
 * commands as child processes and keep only one line of output. In finally they close the reader
 * and destroy the process.
 */
package com.lorvolin.chaincode.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorvolin.chaincode.base.ContextHolder;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.UUID;

public class DeviceInfoUtil {

    /**
     * 手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 操作系统的版本号
     */
    public static String getDeviceSDKVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 操作系统的版本号整形数
     */
    public static int getDeviceSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 产品品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 设备名
     */
    public static String getDeviceName() {
        return Build.DEVICE;
    }


    /**
     * Joins brand and model with an underscore, so brand "Acme" and model "X1" give "Acme_X1".
     */
    public static String getDeviceProduct() {
        return Build.BRAND + "_" + Build.MODEL;
    }

    /**
     * Returns a name-based UUID string (MD5, version 3). The telephony id is hashed when present;
     * otherwise brand, device name, SDK level and the wlan0 MAC (or, without one, the ANDROID_ID)
     * are hashed.
     */
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        StringBuilder deviceIdBuilder = new StringBuilder();

        String deviceId = tm.getDeviceId();
        // TextUtils.isEmpty covers both null and "", so either one sends control to the fallback
        // branch.
        if (TextUtils.isEmpty(deviceId)) {
            String macAddress = getMac();

            // getMac returns null when the wlan0 file gives no line or the read fails, and then
            // ANDROID_ID takes the MAC's place. The parts are joined without separators, so
            // unchanged inputs give the same string and therefore the same UUID.
            String sbDeviceId = macAddress != null ?
                    (getDeviceBrand() + getDeviceName() + getDeviceSdkInt() + macAddress) :
                    (getDeviceBrand() + getDeviceName() + getDeviceSdkInt() + Settings.Secure.getString(
                            ContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));

            // nameUUIDFromBytes hashes the bytes, so repeated calls on one device return the same
            // id; getBytes uses the platform default charset.
            UUID uuid = UUID.nameUUIDFromBytes(sbDeviceId.getBytes());
            deviceIdBuilder.append(uuid.toString());
        } else {
            UUID uuid = UUID.nameUUIDFromBytes(deviceId.getBytes());
            deviceIdBuilder.append(uuid.toString());
        }
        return deviceIdBuilder.toString();
    }

    public static String getTerminalType() {
        // For example, brand "Acme", device "x1" and SDK 28 give "Android:Acme-x1-28".
        return "Android" + ":" + getDeviceBrand() + "-" + getDeviceName() + "-" + getDeviceSdkInt();
    }

    public static void getInfo() {
        // Only writes telephony and build values to the debug log under the tag "text"; nothing is
        // returned.
        TelephonyManager tm = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        LogUtil.d("text", "手机IMEI号：" + tm.getDeviceId()
                + "手机IESI号：" + tm.getSubscriberId()
                + "手机型号：" + android.os.Build.MODEL
                + "手机品牌：" + android.os.Build.BRAND
                + "手机号码" + tm.getLine1Number());
    }

    public static String getMac() {
        // Returns the first output line of cat on /sys/class/net/wlan0/address, trimmed. It
        // returns null when the command prints nothing or an IOException is thrown.
        String macSerial = null;
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // Exits after the first non-null line, or when readLine returns null at end of output,
            // so at most one line is kept.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Closing here and destroying the process below releases the child process even when
            // reading fails part way.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }


    /**
     * 通过WifiInfo获取MAC
     */
    public static String getLocalMacAddressFromWifiInfo() {
        WifiManager wifi = (WifiManager) ContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Uses the application context for WIFI_SERVICE and returns whatever getMacAddress
        // reports, with no fallback.
        WifiInfo winfo = wifi.getConnectionInfo();
        String mac = winfo.getMacAddress();
        return mac;
    }

    /**
     * 通过busybox ifconfig获取MAC
     */
    public static String getLocalMacAddressFromBusybox() {
        String result = "";
        // callCmd returns the first ifconfig line containing "HWaddr", null when no line matches,
        // or "" when the command throws.
        result = callCmd("busybox ifconfig", "HWaddr");

        if (result == null) {
            // With no matching line, the current time in milliseconds is returned instead, so the
            // value differs between calls.
            return "" + System.currentTimeMillis();
        } else if (result.length() > 0 && result.contains("HWaddr") == true) {
            // Keeps the text after the six-character marker and drops the line's last character,
            // so "eth0 HWaddr 00:11:22:33:44:55 " yields " 00:11:22:33:44:55" with its leading
            // space.
            result = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);

            return result;
        } else {
            // Only "" arrives here, because a non-null line from callCmd always contains the
            // filter.
            return result;
        }
    }

    /**
     * 执行命令，返回第一行包含filter的输出，没有则返回null，出错返回空串
     */
    private static String callCmd(String cmd, String filter) {
        String result = "";
        String line = "";
        Process proc = null;
        BufferedReader br = null;
        try {
            proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            br = new BufferedReader(is);

            while ((line = br.readLine()) != null && line.contains(filter) == false) {
                // 跳过不包含filter的行
            }

            // line holds the first matching line, or null once output ended without a match; an
            // exception thrown before this point leaves result as "".
            result = line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
        return result;
    }
}
