package com.lorvolin.chaincode.pay;

/**
 * Answer of the "is it paid" check: data is true when the order has been paid.
 */
public class CheckPlay {

    private String resultCode;
    private String resultMsg;
    private boolean data;

    public String getResultCode() {
        return resultCode;
    }

    public boolean isData() {
        return data;
    }
}
