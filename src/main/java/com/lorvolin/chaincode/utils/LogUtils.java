/*
 * Logging entry points by level (i, d, v, e, w), each with and without a tag; every public body is
 * empty, so calls produce no output.
 */
package com.lorvolin.chaincode.utils;

/**
 * 调试工具类
 */
public class LogUtils {
    private static String getDefaultTag(StackTraceElement element) {
        return element.getClassName();
    }

    public static void i(String tag, String message) {
    }

    public static void i(String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void d(String message) {
    }

    public static void v(String tag, String message) {
    }

    public static void v(String message) {
    }


    public static void e(String tag, String message) {
    }

    public static void e(String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void w(String message) {
    }

    /**
     * Builds the class, method and line joined by dots, a colon, a newline and the message: Foo,
     * bar, 42 and "hello" give "Foo.bar.42:" with "hello" on the next line.
     */
    private static String getFormatMsg(StackTraceElement element, String message) {
        StringBuilder builder = new StringBuilder();
        builder.append(element.getClassName()).append(".").append(element.getMethodName()).append(".")
                .append(element.getLineNumber()).append(":\n").append(message);
        return builder.toString();
    }
}
