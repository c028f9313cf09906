package com.lorvolin.chaincode.base.checktoken;

/**
 * Answer of the session (token) check; resultCode "00000000" means the session is still valid.
 */
public class CheckTokenBean {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
