/*
 * Models the response of the older find request: a result code and message wrapped around a single
 * goods record. DataBean carries goods, shop, price and publication fields. As a CachedModel it
 * supplies its own cache key and can refill itself from another cached instance. PublicationBean
 * is a plain holder for publication details nested inside each goods record.
 */
package com.lorvolin.chaincode.find;

import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;

public class FindEntity{


        /**
         * Stays null until setData runs or the response fills it.
         */
        private DataBean data;
        /**
         * Code and message are kept as received, and the getters return them unchanged, null when
         * absent.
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
     * Extends CachedModel so goods records can be stored and restored through ModelCache;
     * createKey and reloadFromCachedModel are its overrides here.
     */
    public static class DataBean extends CachedModel{


        /**
         * Paired with totalPrice and the benefit flag; reloadFromCachedModel copies none of these
         * three.
         */
        private double benefitPrice;
        private String goodsDesc;
        /**
         * Stored as an int, while FindApi's detail request takes goodsId as a String.
         */
        private int goodsId;
        private String goodsImage;
        private String goodsName;
        private String logo;
        /**
         * Typed as Object, so its shape is left to whatever fills it; reload copies only the
         * reference.
         */
        private Object platformGoodsURLS;
        private String prefixCode;
        /**
         * Nested publication details; after reload both records share the same PublicationBean
         * instance.
         */
        private PublicationBean publication;
        private int resourceCount;
        private String serviceCode;
        private int shopId;
        /**
         * Not copied by reloadFromCachedModel, unlike shopId and shopName.
         */
        private String shopLogo;
        private String shopName;
        private int sourceCount;
        /**
         * An int with no range checks in this class, and it is left out of reload.
         */
        private int status;
        /**
         * A double, so arithmetic on prices can carry binary rounding; for example, 0.1 + 0.2
         * gives 0.30000000000000004.
         */
        private double totalPrice;
        private int versionCode;
        private boolean benefit;


        /**
         * The key is the nested class name plus "_id" plus key. For key "7" this gives
         * "com.lorvolin.chaincode.find.FindEntity$DataBean_id7", because getName joins nested classes
         * with "$".
         */
        @Override
        public String createKey(String key) {
            return DataBean.class.getName() + "_id" + key;
        }

        public double getBenefitPrice() {
            return benefitPrice;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getLogo() {
            return logo;
        }

        public Object getPlatformGoodsURLS() {
            return platformGoodsURLS;
        }

        public String getPrefixCode() {
            return prefixCode;
        }

        public PublicationBean getPublication() {
            return publication;
        }

        public int getResourceCount() {
            return resourceCount;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public int getShopId() {
            return shopId;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public String getShopName() {
            return shopName;
        }

        public int getSourceCount() {
            return sourceCount;
        }

        public int getStatus() {
            return status;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public boolean isBenefit() {
            return benefit;
        }

        public void setBenefit(boolean benefit) {
            this.benefit = benefit;
        }

        public void setBenefitPrice(double benefitPrice) {
            this.benefitPrice = benefitPrice;
        }

        public void setGoodsDesc(String goodsDesc) {
            this.goodsDesc = goodsDesc;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setPlatformGoodsURLS(Object platformGoodsURLS) {
            this.platformGoodsURLS = platformGoodsURLS;
        }

        public void setPrefixCode(String prefixCode) {
            this.prefixCode = prefixCode;
        }

        public void setPublication(PublicationBean publication) {
            this.publication = publication;
        }

        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setSourceCount(int sourceCount) {
            this.sourceCount = sourceCount;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        /**
         * Overwrites this record with the goods, shop, count, code, publication and logo fields of
         * model. model must be a DataBean, or the first cast throws ClassCastException. The
         * prices, benefit, status and shopLogo keep this instance's values. The method returns
         * false on every path.
         */
        @Override
        public boolean reloadFromCachedModel (ModelCache cache, CachedModel model) {
            // For example, reloading from a cached record with goodsId 42 sets this goodsId to 42,
            // while totalPrice stays at whatever this object held.
            this.goodsId = ((DataBean)model).goodsId;
            this.goodsName = ((DataBean)model).goodsName;
            this.goodsDesc = ((DataBean)model).goodsDesc;
            this.goodsImage = ((DataBean)model).goodsImage;
            this.shopId =((DataBean)model).shopId;
            this.shopName =((DataBean)model).shopName;
            this.sourceCount =((DataBean)model).sourceCount;
            this.resourceCount =((DataBean)model).resourceCount;
            this.serviceCode =((DataBean)model).serviceCode;
            this.prefixCode =((DataBean)model).prefixCode;
            this.versionCode =((DataBean)model).versionCode;
            // Assigns the reference, so later changes to the cached publication also show up here.
            this.publication =((DataBean)model).publication;
            this.platformGoodsURLS =((DataBean)model).platformGoodsURLS;
            this.logo = ((DataBean)model).logo;
            return false;
        }

        /**
         * Plain holder with no cache behaviour of its own; it travels inside a DataBean and is
         * shared, not cloned, when that record reloads.
         */
        public static class PublicationBean {


            private String author;
            private String edition;
            private String publicationIdentifier;
            private String publicationName;
            private int publicationType;
            private String publisher;

            public String getAuthor() {
                return author;
            }

            public String getEdition() {
                return edition;
            }

            public String getPublicationIdentifier() {
                return publicationIdentifier;
            }

            public String getPublicationName() {
                return publicationName;
            }

            public int getPublicationType() {
                return publicationType;
            }

            public String getPublisher() {
                return publisher;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setEdition(String edition) {
                this.edition = edition;
            }

            public void setPublicationIdentifier(String publicationIdentifier) {
                this.publicationIdentifier = publicationIdentifier;
            }

            public void setPublicationName(String publicationName) {
                this.publicationName = publicationName;
            }

            public void setPublicationType(int publicationType) {
                this.publicationType = publicationType;
            }

            public void setPublisher(String publisher) {
                this.publisher = publisher;
            }
        }
    }
}
