/*
 * Holds a publisher-list response: a result code and message around a DataBean that carries a
 * count and a list of shops. Each ShopListBean plugs into the app's cache through createKey, which
 * prefixes its keys, and reloadFromCachedModel, which refreshes four of its fields from a cached
 * copy. PublishRecycleAdapter reads shop name, goods count and logo from these beans, which are
 * among the fields restored from cache.
 */
package com.lorvolin.chaincode.chainbook;

import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;

import java.util.List;

public class PublisherEntity {

    private DataBean data;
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
         * Stored as received; nothing here checks it against the size of shopList.
         */
        private int dataCount;
        private List<ShopListBean> shopList;

        public int getDataCount() {
            return dataCount;
        }

        public List<ShopListBean> getShopList() {
            return shopList;
        }

        public void setDataCount(int dataCount) {
            this.dataCount = dataCount;
        }

        public void setShopList(List<ShopListBean> shopList) {
            this.shopList = shopList;
        }

        /**
         * One shop entry. Fields not restored by reloadFromCachedModel keep whatever values they
         * already had.
         */
        public static class ShopListBean extends CachedList {
            private long createTime;
            private int goodsCount;
            /**
             * Typed as Object, so any value type is accepted; nameInitial below works the same
             * way.
             */
            private Object isliLogo;
            private String logo;
            private Object nameInitial;
            private String shopBrief;
            private String shopDesc;
            private int shopId;
            private String shopName;

            /**
             * Both start at -1 and change only through the setters or direct writes to these
             * public fields.
             */
            public int woner_BeginIndex = -1;
            public int woner_EndIndex = -1;

            public long getCreateTime() {
                return createTime;
            }

            /**
             * Boxes goodsCount into an Integer, which PublishRecycleAdapter passes to
             * String.format as the book count.
             */
            public Integer getGoodsCount() {
                return goodsCount;
            }

            public Object getIsliLogo() {
                return isliLogo;
            }

            public String getLogo() {
                return logo;
            }

            public Object getNameInitial() {
                return nameInitial;
            }

            public String getShopBrief() {
                return shopBrief;
            }

            public String getShopDesc() {
                return shopDesc;
            }

            public int getShopId() {
                return shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public int getWoner_BeginIndex() {
                return woner_BeginIndex;
            }

            public int getWoner_EndIndex() {
                return woner_EndIndex;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setGoodsCount(int goodsCount) {
                this.goodsCount = goodsCount;
            }

            public void setIsliLogo(Object isliLogo) {
                this.isliLogo = isliLogo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setNameInitial(Object nameInitial) {
                this.nameInitial = nameInitial;
            }

            public void setShopBrief(String shopBrief) {
                this.shopBrief = shopBrief;
            }

            public void setShopDesc(String shopDesc) {
                this.shopDesc = shopDesc;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setWoner_BeginIndex(int woner_BeginIndex) {
                this.woner_BeginIndex = woner_BeginIndex;
            }

            public void setWoner_EndIndex(int woner_EndIndex) {
                this.woner_EndIndex = woner_EndIndex;
            }


            @Override
            public String createKey(String key) {
                // Example: key "42" becomes "ShopListBean_42".
                return "ShopListBean_" + key;
            }

            @Override
            public boolean reloadFromCachedModel(ModelCache modelCache, CachedModel model) {
                // Casts without a check, so model must be a ShopListBean or a ClassCastException
                // is thrown. Only shopId, goodsCount, shopName and logo are copied, and the result
                // is false whatever was copied.
                shopId = ((ShopListBean) model).shopId;
                goodsCount = ((ShopListBean) model).goodsCount;
                shopName = ((ShopListBean) model).shopName;
                logo = ((ShopListBean) model).logo;
                return false;
            }
        }
    }
}
