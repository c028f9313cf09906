/*
 * Response body of the discount query: resultCode, resultMsg and a nested DataBean, with public
 * fields and plain getters and setters. PayImple acts on it only when resultCode is 00000000 and
 * data is non-null, passing the DataBean to the view and keeping its identifier.
 */
package com.lorvolin.chaincode.pay;

public class PlayMessage {

    public DataBean data;
    public String resultCode;
    public String resultMsg;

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
     * Discount details for one goods item; deratePrice is a double, so the amount is held as
     * binary floating point rather than an exact decimal.
     */
    public static class DataBean {

        public double deratePrice;
        public int goodsId;
        public String goodsName;
        public String identifier;
        public int resourceCount;

        public double getDeratePrice() {
            return deratePrice;
        }

        public void setDeratePrice(double deratePrice) {
            this.deratePrice = deratePrice;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        /**
         * PayImple stores this as goodsIndentifier and sends it back as goods_identifier when an
         * order is placed.
         */
        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public int getResourceCount() {
            return resourceCount;
        }

        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }
    }
}
