/*
 * Unchecked exception carrying a message; the int constructor maps NO_DATA to a fixed message and
 * any other code to "error".
 */
package com.lorvolin.chaincode.download;

public class HttpTimeException extends RuntimeException {
    public final static int   NO_DATA = 2;

    public HttpTimeException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Only NO_DATA has its own message; each other code gets "error".
     */
    private static String getApiExceptionMessage(int code) {
        String message = "";
        switch (code) {
            case NO_DATA:
                message = "无数据";
                break;
            default:
                message = "error";
        }
        return message;
    }

}
