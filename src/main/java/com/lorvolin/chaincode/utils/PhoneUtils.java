package com.lorvolin.chaincode.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Phone id and the input rules for phone numbers, mail addresses, passwords and
 * nicknames.
 */
public class PhoneUtils {

    /**
     * Mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern MAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 6 to 16 letters and digits, with at least one of each.
     */
    private static final Pattern PASSWORD_PATTERN =
            Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");

    /**
     * Chinese characters, letters, digits and underscores only.
     */
    private static final Pattern NICK_NAME_PATTERN = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9_]+$");

    /**
     * The id of this phone sent as deviceId: the app's device id, so the device list can tell
     * this phone's row.
     */
    public static String getPhoneId() {
        return DeviceInfoUtil.getDeviceId();
    }

    public static boolean isMobileNum(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && MOBILE_PATTERN.matcher(mobiles).matches();
    }

    public static boolean isMail(String mail) {
        return !TextUtils.isEmpty(mail) && MAIL_PATTERN.matcher(mail).matches();
    }

    public static boolean isPwdValid(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD_PATTERN.matcher(password).matches();
    }

    public static boolean checkNickName(String nickName) {
        return !TextUtils.isEmpty(nickName) && NICK_NAME_PATTERN.matcher(nickName).matches();
    }
}
