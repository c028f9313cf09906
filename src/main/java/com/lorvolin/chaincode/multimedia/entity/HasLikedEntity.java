/*
 * Serializable response model for a like query: resultMsg and resultCode describe the call, and
 * data holds the current like count and whether the item is already liked.
 */
package com.lorvolin.chaincode.multimedia.entity;

import java.io.Serializable;

public class HasLikedEntity implements Serializable {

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

    /**
     * DataBean must be Serializable too, because data is a non-transient field and Java
     * serialization of the outer object writes it as well.
     */
    public static class DataBean implements Serializable{

        private int likeCount;
        private boolean hasLike;

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public boolean isHasLike() {
            return hasLike;
        }

        public void setHasLike(boolean hasLike) {
            this.hasLike = hasLike;
        }
    }
}
