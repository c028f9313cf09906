/*
 * Response model for a like-count query: a result message and code, plus data holding the total
 * like count and the list of liking users, each of which carries only a head image URL.
 */
package com.lorvolin.chaincode.multimedia.entity;

import java.io.Serializable;
import java.util.List;

public class LikeCountEntity implements Serializable {

    private String resultMsg;
    private String resultCode;
    private DataBean data;

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * likeCount is stored as received and is not computed from likeUsers, so the two values
         * need not match.
         */
        private int likeCount;
        private List<LikeUsersBean> likeUsers;

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        /**
         * Returns the stored list itself, so a caller's changes to it change this entity; it stays
         * null until it is set.
         */
        public List<LikeUsersBean> getLikeUsers() {
            return likeUsers;
        }

        public void setLikeUsers(List<LikeUsersBean> likeUsers) {
            this.likeUsers = likeUsers;
        }

        public static class LikeUsersBean {

            private String userHeadImgUrl;

            public String getUserHeadImgUrl() {
                return userHeadImgUrl;
            }

            public void setUserHeadImgUrl(String userHeadImgUrl) {
                this.userHeadImgUrl = userHeadImgUrl;
            }
        }
    }
}
