/*
 * Holds one purchase-record response as parsed from the API: a result code and message plus a list
 * of DataBean records. The constants are the codes that the adapter and holder compare against,
 * the integers for goodsStatus and the two strings for orderBuyType. The activity reads only
 * getData, and it shows the empty-record message for a null list just as it does for an oversized
 * one.
 */
package com.lorvolin.chaincode.mine;

import java.util.List;

public class BuyRecordEntity {
    /**
     * Values of orderBuyType. The holder switches on them and the adapter compares them with
     * equals, so any other string gets a SINGLE-style row and no click action.
     */
    public static final String WHOLE="WHOLE_PUBLICATION";
    public static final String SIGNLE="SINGLE";
    /**
     * Values of goodsStatus. Only BOOKOFFLINE lets a tap open a screen, both delete codes show the
     * delete badge, and ISSHELL shows the buy_offline badge while its tap says the goods do not
     * exist.
     */
    public static final int  BOOKOFFLINE=1;
    public static final int  BOOKDELETE =2;
    public static final int  BOOKDELETEMAST =3;
    public static final int  ISSHELL= 0;
    /**
     * Left null when the response has no data field; the activity checks for null before reading
     * its size.
     */
    private List<DataBean> data;
    private String resultCode;
    private String resultMsg;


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
     * One purchased item. WHOLE rows use wholePublicationName and sourceCount, SINGLE rows use
     * goodsName, resourceCount and sourceIdentifier. The adapter also reads prefixCode,
     * serviceCode, shopId, goodsId and isliCode to build the screen it opens.
     */
    public static class DataBean {
        /**
         * orderBuyType : SINGLE
         * sourceIdentifier :
         * sourceCount : 0
         * wholePublicationName :
         * sell : false
         * prefixCode :
         * serviceCode :
         * shopId :
         * goodsId :
         * goodsName :
         * resourceCount : 0
         * goodsStatus:1
         * payTime: 创建时间
         * orderAmount: 价格
         * isliCode
         */
        private String orderBuyType;
        private String sourceIdentifier;
        private int sourceCount;
        private String wholePublicationName;
        private boolean sell;
        private String prefixCode;
        private String serviceCode;
        private String shopId;
        private String goodsId;
        private String goodsName;
        private int resourceCount;
        private int goodsStatus;
        /**
         * Read in yyyy-MM-dd HH:mm:ss form; the holder shows an empty time when this is empty or
         * does not parse that way.
         */
        private String payTime;
        /**
         * Shown with two decimals and a leading minus sign unless it is exactly zero.
         */
        private double orderAmount;
        private String isliCode;
        public String getOrderBuyType() {
            return orderBuyType;
        }

        public String getSourceIdentifier() {
            return sourceIdentifier;
        }

        public int getSourceCount() {
            return sourceCount;
        }

        public String getWholePublicationName() {
            return wholePublicationName;
        }

        public boolean isSell() {
            return sell;
        }

        public String getPrefixCode() {
            return prefixCode;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public String getShopId() {
            return shopId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getResourceCount() {
            return resourceCount;
        }

        public void setOrderBuyType(String orderBuyType) {
            this.orderBuyType = orderBuyType;
        }

        public void setSourceIdentifier(String sourceIdentifier) {
            this.sourceIdentifier = sourceIdentifier;
        }

        public void setSourceCount(int sourceCount) {
            this.sourceCount = sourceCount;
        }

        public void setWholePublicationName(String wholePublicationName) {
            this.wholePublicationName = wholePublicationName;
        }

        public void setSell(boolean sell) {
            this.sell = sell;
        }

        public void setPrefixCode(String prefixCode) {
            this.prefixCode = prefixCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }

        public int getGoodsStatus() {
            return goodsStatus;
        }

        public void setGoodsStatus(int goodsStatus) {
            this.goodsStatus = goodsStatus;
        }
        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getIsliCode() {
            return isliCode;
        }

        public void setIsliCode(String isliCode) {
            this.isliCode = isliCode;
        }
    }
}
