/*
 * Holds a login server reply: a result code that the presenter compares with "00000000" and
 * several LOGIN codes, a message shown when a request fails, and user data that includes the
 * session token. On success the presenter sets isLogin to true before passing the object to
 * SaveUserMessage for storage.
 */
package com.lorvolin.chaincode.login;

public class LoginResult {

    private DataBean data;
    private String resultCode;
    private String resultMsg;
    /**
     * The login presenter sets this to true only on a successful login, before the result is
     * stored. A new object starts as false.
     */
    public boolean isLogin;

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
     * User data from a successful reply. The presenter reads the token and user id for the
     * session, the phone to decide whether binding is needed, and the name, phone and unification
     * id for the collection record.
     */
    public static class DataBean {
        /**
         * Like the other int fields, this starts at 0 until set, and the String fields start as
         * null.
         */
        private int gender;
        private int hasPassword;
        private int hasSetUserName;
        private String headImgUrl;
        private String phone;
        private int platform;
        private String token;
        private String unificationId;
        private String userId;
        private String userName;


        public int getGender() {
            return gender;
        }

        public int getHasPassword() {
            return hasPassword;
        }


        public int getHasSetUserName() {
            return hasSetUserName;
        }


        public String getHeadImgUrl() {
            return headImgUrl;
        }


        public String getPhone() {
            return phone;
        }


        public int getPlatform() {
            return platform;
        }


        public String getToken() {
            return token;
        }


        public String getUnificationId() {
            return unificationId;
        }


        public String getUserId() {
            return userId;
        }


        public String getUserName() {
            return userName;
        }


        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setHasPassword(int hasPassword) {
            this.hasPassword = hasPassword;
        }

        public void setHasSetUserName(int hasSetUserName) {
            this.hasSetUserName = hasSetUserName;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUnificationId(String unificationId) {
            this.unificationId = unificationId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

    }
}
