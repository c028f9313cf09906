/*
 * Models the reply of the goods list endpoints in ChainBookApi, getBookMessage and
 * getWonerBookForWonerId: an envelope with a result code and message and a DataBean holding a
 * count and a list of ListBean goods entries. Each entry carries summary fields of one goods item
 * plus nested publication, strategy and platform link beans. These types are separate from the
 * detail types in BookDetailEntity, none extends CachedModel, and only PlatformGoodsURLSBean
 * implements Serializable.
 */
package com.lorvolin.chaincode.chainbook;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 版权书籍市场实体
 */

public class ChainBookEntity {

    /**
     * Null unless assigned, so getData().getList() on a reply without data throws
     * NullPointerException.
     */
    private DataBean data;
    /**
     * Raw result code string; this class does not interpret or check it.
     */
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

    public static class DataBean {

        /**
         * count is stored apart from list, so nothing here keeps count equal to list.size().
         */
        private int count;
        /**
         * Held by reference: the getter returns the same list object, and an unset list stays
         * null.
         */
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One goods entry of a list page; several ids and codes that are numbers in
         * BookDetailEntity.DataBean are Strings here.
         */
        public static class ListBean {

            /**
             * An int, while getBookdetailMessage takes a String goodsId, so it must be converted
             * first; String.valueOf(42) gives "42".
             */
            private int goodsId;
            private String goodsImage;
            private String goodsName;
            /**
             * Stored as a String, not a boolean, so any test on it must compare text.
             */
            private String isliFlag;
            private String prefixCode;
            private PublicationBean publication;
            private int resourceCount;
            private String serviceCode;
            private String shopBrief;
            /**
             * A String, matching the String shopId parameter of getWonerBookForWonerId, while
             * BookDetailEntity.DataBean keeps shopId as an int.
             */
            private String shopId;
            private String shopName;
            private StrategyBean strategy;
            /**
             * Stored as a String, so arithmetic needs Integer.parseInt first, which throws
             * NumberFormatException on non-numeric or null text.
             */
            private String suffixCodeCount;
            /**
             * A double, so sums of several prices carry binary rounding.
             */
            private double totalPrice;
            /**
             * A String here but an int in BookDetailEntity.DataBean.
             */
            private String versionCode;
            /**
             * Uses the PlatformGoodsURLSBean nested in this ListBean, a different class from the
             * one in BookDetailEntity.DataBean even though both hold name and url.
             */
            private List<PlatformGoodsURLSBean> platformGoodsURLS;

            public int getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public String getGoodsImage() {
                return goodsImage;
            }

            public void setGoodsImage(String goodsImage) {
                this.goodsImage = goodsImage;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getIsliFlag() {
                return isliFlag;
            }

            public void setIsliFlag(String isliFlag) {
                this.isliFlag = isliFlag;
            }

            public String getPrefixCode() {
                return prefixCode;
            }

            public void setPrefixCode(String prefixCode) {
                this.prefixCode = prefixCode;
            }

            public PublicationBean getPublication() {
                return publication;
            }

            public void setPublication(PublicationBean publication) {
                this.publication = publication;
            }

            public int getResourceCount() {
                return resourceCount;
            }

            public void setResourceCount(int resourceCount) {
                this.resourceCount = resourceCount;
            }

            public String getServiceCode() {
                return serviceCode;
            }

            public void setServiceCode(String serviceCode) {
                this.serviceCode = serviceCode;
            }

            public String getShopBrief() {
                return shopBrief;
            }

            public void setShopBrief(String shopBrief) {
                this.shopBrief = shopBrief;
            }

            public String getShopId() {
                return shopId;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public StrategyBean getStrategy() {
                return strategy;
            }

            public void setStrategy(StrategyBean strategy) {
                this.strategy = strategy;
            }

            public String getSuffixCodeCount() {
                return suffixCodeCount;
            }

            public void setSuffixCodeCount(String suffixCodeCount) {
                this.suffixCodeCount = suffixCodeCount;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(double totalPrice) {
                this.totalPrice = totalPrice;
            }

            public String getVersionCode() {
                return versionCode;
            }

            public void setVersionCode(String versionCode) {
                this.versionCode = versionCode;
            }

            public List<PlatformGoodsURLSBean> getPlatformGoodsURLS() {
                return platformGoodsURLS;
            }

            public void setPlatformGoodsURLS(List<PlatformGoodsURLSBean> platformGoodsURLS) {
                this.platformGoodsURLS = platformGoodsURLS;
            }

            /**
             * Same six fields as BookDetailEntity's PublicationBean but a separate class that does
             * not implement Serializable, so an instance cannot be placed into the detail model
             * without copying each field.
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

                public void setAuthor(String author) {
                    this.author = author;
                }

                public String getEdition() {
                    return edition;
                }

                public void setEdition(String edition) {
                    this.edition = edition;
                }

                public String getPublicationIdentifier() {
                    return publicationIdentifier;
                }

                public void setPublicationIdentifier(String publicationIdentifier) {
                    this.publicationIdentifier = publicationIdentifier;
                }

                public String getPublicationName() {
                    return publicationName;
                }

                public void setPublicationName(String publicationName) {
                    this.publicationName = publicationName;
                }

                public int getPublicationType() {
                    return publicationType;
                }

                public void setPublicationType(int publicationType) {
                    this.publicationType = publicationType;
                }

                public String getPublisher() {
                    return publisher;
                }

                public void setPublisher(String publisher) {
                    this.publisher = publisher;
                }
            }

            /**
             * Like BookDetailEntity's StrategyBean, with an extra chainStrategys list.
             */
            public static class StrategyBean {

                private int goodsId;
                private int strategyId;
                private String strategyType;
                /**
                 * A wildcard list: elements can only be read as Object, and nothing but null can
                 * be added through this reference.
                 */
                private List<?> chainStrategys;

                public int getGoodsId() {
                    return goodsId;
                }

                public void setGoodsId(int goodsId) {
                    this.goodsId = goodsId;
                }

                public int getStrategyId() {
                    return strategyId;
                }

                public void setStrategyId(int strategyId) {
                    this.strategyId = strategyId;
                }

                public String getStrategyType() {
                    return strategyType;
                }

                public void setStrategyType(String strategyType) {
                    this.strategyType = strategyType;
                }

                public List<?> getChainStrategys() {
                    return chainStrategys;
                }

                public void setChainStrategys(List<?> chainStrategys) {
                    this.chainStrategys = chainStrategys;
                }
            }

            /**
             * The only Serializable bean in this file; name and url are plain strings without
             * checks.
             */
            public static class PlatformGoodsURLSBean implements Serializable {

                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
