/*
 * Holds the server's reply for both device calls: a result code and message plus a list of
 * devices. DeviceManagerActivity treats a delete as successful only when resultMsg is "SUCCESS",
 * and it builds its adapter from data. DeviceAdapter compares device_id with the local device id
 * and passes id back when a row is deleted.
 */
package com.lorvolin.chaincode.mine;

import java.util.List;

public class DeviceEntity {

    private String resultCode;
    private String resultMsg;
    /**
     * May be null; loadData creates no adapter in that case.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * One device entry; every value, including last_login_time, is kept as a string and shown in
     * the row without parsing.
     */
    public static class DataBean {

        private String device_id;
        private String device_name;
        private String id;
        private String last_login_time;
        private String user_account;

        public String getDevice_id() {
            return device_id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public String getId() {
            return id;
        }

        public String getLast_login_time() {
            return last_login_time;
        }

        public String getUser_account() {
            return user_account;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLast_login_time(String last_login_time) {
            this.last_login_time = last_login_time;
        }

        public void setUser_account(String user_account) {
            this.user_account = user_account;
        }
    }
}
