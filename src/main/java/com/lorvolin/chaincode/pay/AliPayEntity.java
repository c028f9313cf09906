package com.lorvolin.chaincode.pay;

/**
 * Answer of the Alipay order request: data is the order string handed to the Alipay SDK.
 */
public class AliPayEntity {

    private String resultCode;
    private String resultMsg;
    private String data;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getData() {
        return data;
    }
}
