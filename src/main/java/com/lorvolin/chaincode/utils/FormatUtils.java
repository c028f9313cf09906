/*
 * Static, independent formatting helpers: byte counts to one-decimal K/M/G strings, floats rounded
 * to two decimals, a byte XOR, and removal of characters other than ASCII letters, digits and a
 * CJK range.
 */
package com.lorvolin.chaincode.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 格式化工具类
 */
public class FormatUtils {

    /**
     * 文件大小的格式化
     *
     * @param bytes 文件的原大小 单位 Byte
     * @return 文件格式化后的大小 单位 K M G
     */
    public static String bytes2kb(long bytes) {
        String size;
        BigDecimal bigContent = new BigDecimal(bytes);
        BigDecimal byte1 = new BigDecimal(1024);
        BigDecimal byte2 = new BigDecimal(1024 * 1024);
        BigDecimal byte3 = new BigDecimal(1024 * 1024 * 1024);
        // Scale 1 with rounding mode 0 (ROUND_UP) rounds any remainder away from zero. The test is
        // strictly greater than 1, so exactly 1073741824 bytes gives 1.0 here, falls through, and
        // prints 1024.0M.
        float kc = bigContent.divide(byte3, 1, 0).floatValue();
        if (kc > 1) {
            size = kc + "G";
        } else {
            float mc = bigContent.divide(byte2, 1, 0).floatValue();
            if (mc > 1) {
                size = mc + "M";
            } else {
                kc = bigContent.divide(byte1, 1, 0).floatValue();
                size = kc + "K";
            }
        }
        return size;
    }

    public static float get2Float(float f) {
        // Locale.US fixes the decimal separator as '.', which Float.valueOf needs to parse the
        // formatted text back.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        return Float.valueOf(df.format(f).toString());
    }

    public static byte mixByte(byte c) {
        return (byte) (c ^ 0x2015);
    }


    /**
     * 过滤特殊字符
     */
    public static String stringFilters(String str) throws PatternSyntaxException {
        // Everything outside a-z, A-Z, 0-9 and U+4E00..U+9FA5 is removed, so "a-b 中!" becomes
        // "ab中"; a null str throws NullPointerException at matcher.
        String regex = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
