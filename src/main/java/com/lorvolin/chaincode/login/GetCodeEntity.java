package com.lorvolin.chaincode.login;

/**
 * Answer of a verification-code request; resultCode "00000000" means the code was sent.
 */
public class GetCodeEntity {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
