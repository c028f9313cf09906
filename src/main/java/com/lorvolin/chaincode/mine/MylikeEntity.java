/*
 * Holds the response of the liked-list request used by MyLikeActivity: a result code, a message
 * and a data object carrying the list of liked records. The activity checks the result code first
 * and reads the records only when it matches, then hands the list to its adapter. All types here
 * are plain getter and setter holders with no logic of their own.
 */
package com.lorvolin.chaincode.mine;

import java.util.List;

/**
 * Top-level response; resultCode decides in MyLikeActivity whether data is read at all, while
 * resultMsg is not read there.
 */
public class MylikeEntity {

    private DataBean data;
    private String resultCode;
    private String resultMsg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Wraps the record list; a null or empty list makes the activity show the common view in state
     * 2 instead of rows.
     */
    public static class DataBean {
        private List<MyLikeRcordBean> myLikeRcord;

        public List<MyLikeRcordBean> getMyLikeRcord() {
            return myLikeRcord;
        }

        public void setMyLikeRcord(List<MyLikeRcordBean> myLikeRcord) {
            this.myLikeRcord = myLikeRcord;
        }

        /**
         * One liked goods entry. The activity reads only goodsName, goodsPicUrl, myLikeCount and
         * goodsStatus; the fields typed Object hold whatever value is set into them and are never
         * interpreted here.
         */
        public static class MyLikeRcordBean {

            private Object createTime;
            private Object goodsId;
            private Object goodsLikeCount;
            private String goodsName;
            private String goodsPicUrl;
            private Object id;
            private Object likeNum;
            /**
             * A primitive int defaults to 0 when never set, so a missing count is formatted as 0
             * in the row.
             */
            private int myLikeCount;
            /**
             * An unset status stays 0, which the adapter renders with the buy_offline badge; 1
             * hides the badge, and 2 or 3 show buy_delete.
             */
            private int goodsStatus;
            private Object resourceId;
            private Object unificationId;
            private Object updateTime;

            public Object getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public Object getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(Object goodsId) {
                this.goodsId = goodsId;
            }

            public Object getGoodsLikeCount() {
                return goodsLikeCount;
            }

            public void setGoodsLikeCount(Object goodsLikeCount) {
                this.goodsLikeCount = goodsLikeCount;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getGoodsPicUrl() {
                return goodsPicUrl;
            }

            public void setGoodsPicUrl(String goodsPicUrl) {
                this.goodsPicUrl = goodsPicUrl;
            }

            public Object getId() {
                return id;
            }

            public void setId(Object id) {
                this.id = id;
            }

            public Object getLikeNum() {
                return likeNum;
            }

            public void setLikeNum(Object likeNum) {
                this.likeNum = likeNum;
            }

            public int getMyLikeCount() {
                return myLikeCount;
            }

            public void setMyLikeCount(int myLikeCount) {
                this.myLikeCount = myLikeCount;
            }

            public Object getResourceId() {
                return resourceId;
            }

            public void setResourceId(Object resourceId) {
                this.resourceId = resourceId;
            }

            public Object getUnificationId() {
                return unificationId;
            }

            public void setUnificationId(Object unificationId) {
                this.unificationId = unificationId;
            }

            public Object getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(Object updateTime) {
                this.updateTime = updateTime;
            }

            public int getGoodsStatus() {
                return goodsStatus;
            }

            public void setGoodsStatus(int goodsStatus) {
                this.goodsStatus = goodsStatus;
            }
        }
    }
}
