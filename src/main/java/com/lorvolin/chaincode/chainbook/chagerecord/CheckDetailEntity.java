/*
 * Holds one change-history response: a result code, a message and a list of DataBean entries. Each
 * entry carries display strings, ids, a resource count, a version and a first-data flag.
 * ChangeListAdapter builds its rows from dataTime, nianTime, resourceCount and record, and picks
 * its styling from isFirstData. The accessors only store and return values, with no checks, so
 * null strings and a null list pass through unchanged.
 */
package com.lorvolin.chaincode.chainbook.chagerecord;

import java.util.List;

public class CheckDetailEntity {

    private String resultCode;
    private String resultMsg;
    /**
     * Nothing here defaults this to an empty list, so it stays null until setData is called.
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
     * One change entry. ChangeListAdapter shows it as dataTime, nianTime, the resource-size label
     * plus resourceCount, and the change-message label plus record.
     */
    public static class DataBean {

        private String createTime;
        private String dataTime;
        private int goodsId;
        private int id;
        private String nianTime;
        private String record;
        /**
         * A primitive, so an unset count reads as 0 and shows as the label followed by 0.
         */
        private int resourceCount;
        private int version;
        /**
         * Defaults to false and changes only through setFirstData. True gives the highlighted icon
         * and color in ChangeListAdapter.
         */
        private boolean isFirstData;

        public boolean isFirstData() {
            return isFirstData;
        }

        public void setFirstData(boolean firstData) {
            isFirstData = firstData;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDataTime() {
            return dataTime;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public int getId() {
            return id;
        }

        public String getNianTime() {
            return nianTime;
        }

        public String getRecord() {
            return record;
        }

        public int getResourceCount() {
            return resourceCount;
        }

        public int getVersion() {
            return version;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNianTime(String nianTime) {
            this.nianTime = nianTime;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
