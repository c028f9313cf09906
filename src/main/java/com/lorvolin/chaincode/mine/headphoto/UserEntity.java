/*
 * Holds the reply to the head photo upload: a result code, a message and a DataBean of user
 * fields. TakePhotoActivity passes the whole object back as the "userEntity" intent extra, and
 * ShowImageActivity reads data.userHeadImgUrl from it to show and store the new photo. Both
 * classes implement Serializable so they can travel through putExtra and getSerializableExtra.
 */
package com.lorvolin.chaincode.mine.headphoto;

import java.io.Serializable;

public class UserEntity implements Serializable {

    /**
     * Nested user record; it must be Serializable as well, or serialising this object for the
     * intent fails with NotSerializableException.
     */
    private DataBean data;
    /**
     * TakePhotoActivity returns the entity without reading these two fields, so a reply with any
     * resultCode is passed on to ShowImageActivity.
     */
    private String resultCode;
    private String resultMsg;

    public DataBean getData() {
        return data;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Flat user record filled field by field from the reply; each field has a plain getter and
     * setter with no validation.
     */
    public static class DataBean implements Serializable{

        private String countryCode;
        /**
         * Typed Object, so the runtime type of the value decides whether it can be serialised with
         * the rest of the record.
         */
        private Object emailAccount;
        private int hasPassword;
        private int hasSetUserName;
        private int hasThirdPartyUser;
        private int id;
        private int isDateSyncedWitchUasc;
        private long lastSignUpTime;
        private String password;
        private String phoneNo;
        private int registerFrom;
        private long registerTime;
        /**
         * Also typed Object, with the same serialisation dependence on its runtime type.
         */
        private Object token;
        private String uascTicket;
        /**
         * Held here as a long, while TakePhotoActivity sends its unificationId form part from
         * SharedPrefsConfig.getPayUserId.
         */
        private long unificationId;
        private int userGender;
        /**
         * The head image URL that ShowImageActivity loads into its image view and saves to
         * SharedPrefsConfig after an upload.
         */
        private String userHeadImgUrl;
        private long userId;
        private String userName;

        public String getCountryCode() {
            return countryCode;
        }

        public Object getEmailAccount() {
            return emailAccount;
        }

        public int getHasPassword() {
            return hasPassword;
        }

        public int getHasSetUserName() {
            return hasSetUserName;
        }

        public int getHasThirdPartyUser() {
            return hasThirdPartyUser;
        }

        public int getId() {
            return id;
        }

        public int getIsDateSyncedWitchUasc() {
            return isDateSyncedWitchUasc;
        }

        public long getLastSignUpTime() {
            return lastSignUpTime;
        }

        public String getPassword() {
            return password;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public int getRegisterFrom() {
            return registerFrom;
        }

        public long getRegisterTime() {
            return registerTime;
        }

        public Object getToken() {
            return token;
        }

        public String getUascTicket() {
            return uascTicket;
        }

        public long getUnificationId() {
            return unificationId;
        }

        public int getUserGender() {
            return userGender;
        }

        public String getUserHeadImgUrl() {
            return userHeadImgUrl;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setEmailAccount(Object emailAccount) {
            this.emailAccount = emailAccount;
        }

        public void setHasPassword(int hasPassword) {
            this.hasPassword = hasPassword;
        }

        public void setHasSetUserName(int hasSetUserName) {
            this.hasSetUserName = hasSetUserName;
        }

        public void setHasThirdPartyUser(int hasThirdPartyUser) {
            this.hasThirdPartyUser = hasThirdPartyUser;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsDateSyncedWitchUasc(int isDateSyncedWitchUasc) {
            this.isDateSyncedWitchUasc = isDateSyncedWitchUasc;
        }

        public void setLastSignUpTime(long lastSignUpTime) {
            this.lastSignUpTime = lastSignUpTime;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public void setRegisterFrom(int registerFrom) {
            this.registerFrom = registerFrom;
        }

        public void setRegisterTime(long registerTime) {
            this.registerTime = registerTime;
        }

        public void setToken(Object token) {
            this.token = token;
        }

        public void setUascTicket(String uascTicket) {
            this.uascTicket = uascTicket;
        }

        public void setUnificationId(long unificationId) {
            this.unificationId = unificationId;
        }

        public void setUserGender(int userGender) {
            this.userGender = userGender;
        }

        public void setUserHeadImgUrl(String userHeadImgUrl) {
            this.userHeadImgUrl = userHeadImgUrl;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
