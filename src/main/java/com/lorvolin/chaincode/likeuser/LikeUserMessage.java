/*
 * Models the like-list reply: a result code and message, plus data holding the total number of
 * liking users and one page of them. Each user is a CachedModel, so a page can be saved in a
 * CachedList and rebuilt from the model cache.
 */
package com.lorvolin.chaincode.likeuser;

import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;

import java.util.List;

/**
 * 点赞列表数据源
 */

public class LikeUserMessage {


    /**
     * data : {"dataCount":1,"likeUsers":[{"userHeadImgUrl":"","userName":"userA"}]}
     * resultCode : resultCode
     * resultMsg : resultMessage
     */

    private DataBean data;
    /**
     * 00000000 marks success; the presenter checks it before reading data.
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

    public static class DataBean {
        /**
         * dataCount : 1
         * likeUsers : [{"userHeadImgUrl":"","userName":"userA"}]
         */

        private int dataCount;
        private List<LikeUsersBean> likeUsers;

        /**
         * Total across all pages, not the size of likeUsers. The view compares it with the users
         * shown to decide whether more pages exist.
         */
        public int getDataCount() {
            return dataCount;
        }

        public List<LikeUsersBean> getLikeUsers() {
            return likeUsers;
        }

        public void setDataCount(int dataCount) {
            this.dataCount = dataCount;
        }

        public void setLikeUsers(List<LikeUsersBean> likeUsers) {
            this.likeUsers = likeUsers;
        }

        public static class LikeUsersBean extends CachedModel {
            /**
             * userHeadImgUrl :
             * userName : userA
             */

            private String userHeadImgUrl;
            private String userName;

            @Override
            public String createKey(String key) {
                // Prefixes the given key with a_, so for example 42 becomes a_42.
                return "a_" + key;
            }

            public String getUserHeadImgUrl() {
                return userHeadImgUrl;
            }

            public String getUserName() {
                return userName;
            }

            @Override
            public boolean reloadFromCachedModel(ModelCache cache, CachedModel model) {
                // Copies both fields from the cached model; the cast throws ClassCastException if
                // the model is not a LikeUsersBean.
                this.userHeadImgUrl = ((LikeUsersBean) model).userHeadImgUrl;
                this.userName = ((LikeUsersBean) model).userName;
                return false;
            }

            public void setUserHeadImgUrl(String userHeadImgUrl) {
                this.userHeadImgUrl = userHeadImgUrl;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
