/*
 * Gson model of the WeChat order answer: a result code and message, plus a DataBean whose fields
 * are handed on to the WeChat SDK. Gson fills the private fields by reflection, and the class
 * offers getters only, no setters.
 */
package com.lorvolin.chaincode.pay;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the WeChat order request: data holds the fields of the WeChat PayReq.
 */
public class WeixinPayEntity {

    private String resultCode;
    private String resultMsg;
    /**
     * Null when the JSON has no data object, so callers check it before reading any PayReq field.
     */
    private DataBean data;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * JSON name "package", a Java keyword.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * Kept as a String, so it is passed on without any numeric conversion.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
