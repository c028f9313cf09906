/*
 * Holds a nested result with a result code, a message and a data section. The data section has
 * four independent parts: an advert list, a daily recommendation, a most-liked item with its like
 * count, and a most-read item with its read count. Apart from the advert list entries, every type
 * is plain state reached only through getters and setters. None of them validates, copies or
 * defaults anything beyond Java's initial field values. Advert list entries extend CachedModel:
 * they build a cache key from a fixed prefix and, when reloaded, take four display fields from
 * another entry while keeping the rest of their own state.
 */
package com.lorvolin.chaincode.find;

import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;

import java.util.List;

/**
 * Top level of the result. All three fields stay null until their setters run, so readers must
 * handle null from each getter.
 */
public class NewFindEntity {

    /**
     * A null here means none of the four sections can be reached, since they all hang off this one
     * object.
     */
    private DataBean data;
    /**
     * Kept as a String, so compare it with equals rather than ==. Nothing here checks it against
     * resultMsg or against whether data is set.
     */
    private String resultCode;
    private String resultMsg;

    /**
     * Returns the stored reference itself, so changes made through it are seen by everyone holding
     * this object.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Returns exactly what setResultCode stored, null included. There is no mapping to a status or
     * to a default value.
     */
    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * Replaces the whole data section at once. Any earlier DataBean is no longer reachable from
     * here but stays usable by callers that kept it.
     */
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
     * Groups the four sections, each set on its own. Any of them may be null while others are set,
     * and no code here relates one section to another.
     */
    public static class DataBean {

        /**
         * The only section whose entries carry cache behaviour. The other three hold plain beans.
         */
        private AdvertInfoBean advertInfo;
        private DailyRcommendBean dailyRcommend;
        private LikeMostBean likeMost;
        private ReadMostBean readMost;

        /**
         * Returns the stored section, or null if setAdvertInfo was never called.
         */
        public AdvertInfoBean getAdvertInfo() {
            return advertInfo;
        }

        public DailyRcommendBean getDailyRcommend() {
            return dailyRcommend;
        }

        public LikeMostBean getLikeMost() {
            return likeMost;
        }

        public ReadMostBean getReadMost() {
            return readMost;
        }

        public void setAdvertInfo(AdvertInfoBean advertInfo) {
            this.advertInfo = advertInfo;
        }

        public void setDailyRcommend(DailyRcommendBean dailyRcommend) {
            this.dailyRcommend = dailyRcommend;
        }

        public void setLikeMost(LikeMostBean likeMost) {
            this.likeMost = likeMost;
        }

        public void setReadMost(ReadMostBean readMost) {
            this.readMost = readMost;
        }

        /**
         * Pairs a count with a list. setCount and setList are separate, so count is not derived
         * from the list size and the two can disagree, for example count 3 with a two-entry list.
         */
        public static class AdvertInfoBean {

            /**
             * A primitive int, so an unset count reads 0, which cannot be told apart from a real
             * zero.
             */
            private int count;
            /**
             * Null until setList runs. Callers iterating it must check for null first.
             */
            private List<ListBean> list;

            public int getCount() {
                return count;
            }

            /**
             * Returns the stored list itself, not a copy, so adding or removing entries through
             * the result changes what this bean holds.
             */
            public List<ListBean> getList() {
                return list;
            }

            public void setCount(int count) {
                this.count = count;
            }

            /**
             * Stores the given reference as is. Later changes the caller makes to that list show
             * up through getList.
             */
            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * The only type here with behaviour beyond accessors. As a CachedModel subclass it
             * supplies a cache key and a reload step, and the reload step receives the ModelCache
             * in use.
             */
            public static class ListBean extends CachedModel {

                private String adDesc;
                private String adType;
                private String createTime;
                /**
                 * expireTime and orderNo are typed Object, so they accept any value. Callers must
                 * check the runtime type before treating one as a number or a string.
                 */
                private Object expireTime;
                /**
                 * id and imageId are primitives that default to 0 when never set.
                 */
                private int id;
                private int imageId;
                private String imagePath;
                private String jumpUrl;
                private Object orderNo;
                /**
                 * status is an int that defaults to 0. No constants or checks here limit its
                 * range.
                 */
                private int status;
                private String updateTime;
                /**
                 * Builds the key by putting a fixed prefix before the argument, so "7" yields
                 * "AdvertInfoBean_7". A null argument yields "AdvertInfoBean_null" through string
                 * concatenation. The key ignores this entry's own fields such as id, so equal
                 * arguments always give equal keys.
                 */
                @Override
                public String createKey(String cachedModelKey) {
                    return "AdvertInfoBean_"+cachedModelKey;
                }

                public String getAdDesc() {
                    return adDesc;
                }

                public String getAdType() {
                    return adType;
                }

                public String getCreateTime() {
                    return createTime;
                }

                /**
                 * Returns the stored Object unchanged, with no conversion to a time type.
                 */
                public Object getExpireTime() {
                    return expireTime;
                }

                /**
                 * Not used by createKey or by the reload step, so changing id affects neither the
                 * key nor what a reload copies.
                 */
                public int getId() {
                    return id;
                }

                /**
                 * Set separately from imagePath, and nothing here keeps the two consistent. A
                 * reload overwrites both together.
                 */
                public int getImageId() {
                    return imageId;
                }

                public String getImagePath() {
                    return imagePath;
                }

                /**
                 * One of the four fields a reload replaces, so its value can change after a reload
                 * even if setJumpUrl was never called again.
                 */
                public String getJumpUrl() {
                    return jumpUrl;
                }

                public Object getOrderNo() {
                    return orderNo;
                }

                public int getStatus() {
                    return status;
                }

                public String getUpdateTime() {
                    return updateTime;
                }

                public void setAdDesc(String adDesc) {
                    this.adDesc = adDesc;
                }

                public void setAdType(String adType) {
                    this.adType = adType;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public void setExpireTime(Object expireTime) {
                    this.expireTime = expireTime;
                }

                /**
                 * Setting id does not change the cache key, because createKey takes its key text
                 * only from its argument.
                 */
                public void setId(int id) {
                    this.id = id;
                }

                public void setImageId(int imageId) {
                    this.imageId = imageId;
                }

                /**
                 * No format check on the path. An empty or null value is stored as given.
                 */
                public void setImagePath(String imagePath) {
                    this.imagePath = imagePath;
                }

                public void setJumpUrl(String jumpUrl) {
                    this.jumpUrl = jumpUrl;
                }

                public void setOrderNo(Object orderNo) {
                    this.orderNo = orderNo;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setUpdateTime(String updateTime) {
                    this.updateTime = updateTime;
                }

                // Copies the banner display fields from the cached copy.
                @Override
                public boolean reloadFromCachedModel(ModelCache modelCache, CachedModel cachedModelnew) {
                    // The cast assumes the given model is a ListBean. Any other CachedModel
                    // subtype makes it throw ClassCastException before any field changes. A null
                    // argument passes the cast but throws NullPointerException on the field read,
                    // also leaving this entry untouched.
                    this.jumpUrl = ((ListBean) cachedModelnew).jumpUrl;
                    // Once the first line succeeds the argument is a non-null ListBean, so the
                    // remaining reads cannot throw and all four fields are replaced together.
                    this.adType = ((ListBean) cachedModelnew).adType;
                    this.imagePath = ((ListBean) cachedModelnew).imagePath;
                    // Only these four fields are taken. id, adDesc, status, createTime,
                    // updateTime, expireTime and orderNo keep this entry's values. For example, an
                    // entry with id 5 reloaded from one with id 9 keeps id 5 but shows the other's
                    // image, type and jump target.
                    this.imageId = ((ListBean) cachedModelnew).imageId;
                    // The result is false on every path, whatever the cached model holds, so
                    // callers cannot use it to tell whether any field changed.
                    return false;
                }
            }
        }

        /**
         * One recommended item with its shop, publication and strategy details. Every field is set
         * on its own and none is derived from another; for example, benefitPrice is not computed
         * from totalPrice.
         */
        public static class DailyRcommendBean {

            /**
             * Read through isBenefit and defaults to false. benefitPrice is stored whatever this
             * flag holds.
             */
            private boolean benefit;
            /**
             * Both prices are binary doubles, so a value like 0.1 is not exact. Round before
             * display and compare with a tolerance rather than ==.
             */
            private double benefitPrice;
            private String goodsDesc;
            private int goodsId;
            private String goodsImage;
            /**
             * Cover and video are typed Object, so any value fits. Callers must check the type
             * before using either as a string.
             */
            private Object goodsIntroduceCover;
            private Object goodsIntroduceVideo;
            private String goodsName;
            /**
             * likeNum and readNum are Object here. They are not tied to the int counts kept in the
             * like and read sections.
             */
            private Object likeNum;
            private Object logo;
            private Object platformGoodsURLS;
            private String prefixCode;
            /**
             * Null until setPublication runs. Reading its fields without a check throws
             * NullPointerException.
             */
            private PublicationBean publication;
            private Object readNum;
            /**
             * resourceCount and sourceCount are separate ints. Neither is kept equal to the size
             * of sourceList.
             */
            private int resourceCount;
            private Object resourceForamt;
            private String serviceCode;
            private String shopBrief;
            private String shopDesc;
            private int shopId;
            private String shopLogo;
            private String shopName;
            private int sourceCount;
            /**
             * A wildcard list, so elements read back as Object, and only null can be added through
             * the reference getSourceList returns.
             */
            private List<?> sourceList;
            private int status;
            /**
             * Null until set. Its own goodsId is stored separately from the goodsId above.
             */
            private StrategyBean strategy;
            private double totalPrice;
            private int versionCode;

            /**
             * Returns 0.0 when never set, which cannot be told apart from a real zero price.
             */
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

            public Object getGoodsIntroduceCover() {
                return goodsIntroduceCover;
            }

            public Object getGoodsIntroduceVideo() {
                return goodsIntroduceVideo;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public Object getLikeNum() {
                return likeNum;
            }

            public Object getLogo() {
                return logo;
            }

            public Object getPlatformGoodsURLS() {
                return platformGoodsURLS;
            }

            public String getPrefixCode() {
                return prefixCode;
            }

            /**
             * Returns the stored PublicationBean itself, so edits through it change this item.
             */
            public PublicationBean getPublication() {
                return publication;
            }

            public Object getReadNum() {
                return readNum;
            }

            public int getResourceCount() {
                return resourceCount;
            }

            public Object getResourceForamt() {
                return resourceForamt;
            }

            public String getServiceCode() {
                return serviceCode;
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

            public String getShopLogo() {
                return shopLogo;
            }

            public String getShopName() {
                return shopName;
            }

            public int getSourceCount() {
                return sourceCount;
            }

            /**
             * Returns the stored list without copying, or null when unset.
             */
            public List<?> getSourceList() {
                return sourceList;
            }

            public int getStatus() {
                return status;
            }

            public StrategyBean getStrategy() {
                return strategy;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public int getVersionCode() {
                return versionCode;
            }

            /**
             * Boolean getter named with "is" rather than "get". Code looking up properties by the
             * get prefix alone will not find it.
             */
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

            public void setGoodsIntroduceCover(Object goodsIntroduceCover) {
                this.goodsIntroduceCover = goodsIntroduceCover;
            }

            public void setGoodsIntroduceVideo(Object goodsIntroduceVideo) {
                this.goodsIntroduceVideo = goodsIntroduceVideo;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setLikeNum(Object likeNum) {
                this.likeNum = likeNum;
            }

            public void setLogo(Object logo) {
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

            public void setReadNum(Object readNum) {
                this.readNum = readNum;
            }

            public void setResourceCount(int resourceCount) {
                this.resourceCount = resourceCount;
            }

            public void setResourceForamt(Object resourceForamt) {
                this.resourceForamt = resourceForamt;
            }

            public void setServiceCode(String serviceCode) {
                this.serviceCode = serviceCode;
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

            public void setShopLogo(String shopLogo) {
                this.shopLogo = shopLogo;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setSourceCount(int sourceCount) {
                this.sourceCount = sourceCount;
            }

            /**
             * Accepts a list of any element type and keeps the reference, so later changes by the
             * caller are visible here.
             */
            public void setSourceList(List<?> sourceList) {
                this.sourceList = sourceList;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStrategy(StrategyBean strategy) {
                this.strategy = strategy;
            }

            public void setTotalPrice(double totalPrice) {
                this.totalPrice = totalPrice;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }


            /**
             * Holds a strategy id and type with its own goodsId. Nothing checks that this goodsId
             * matches the enclosing item's goodsId.
             */
            public static class StrategyBean {

                private int goodsId;
                private int strategyId;
                /**
                 * A free-form string. No set of allowed values is enforced here.
                 */
                private String strategyType;

                public int getGoodsId() {
                    return goodsId;
                }

                public int getStrategyId() {
                    return strategyId;
                }

                public String getStrategyType() {
                    return strategyType;
                }

                public void setGoodsId(int goodsId) {
                    this.goodsId = goodsId;
                }

                public void setStrategyId(int strategyId) {
                    this.strategyId = strategyId;
                }

                public void setStrategyType(String strategyType) {
                    this.strategyType = strategyType;
                }
            }
            /**
             * Publication details. author and edition are typed Object, while the name, identifier
             * and publisher are Strings.
             */
            public static class PublicationBean {

                private Object author;
                private Object edition;
                private String publicationIdentifier;
                private String publicationName;
                /**
                 * An int that defaults to 0 when never set. No range is checked.
                 */
                private int publicationType;
                private String publisher;

                public Object getAuthor() {
                    return author;
                }

                public Object getEdition() {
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

                public void setAuthor(Object author) {
                    this.author = author;
                }

                public void setEdition(Object edition) {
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

        /**
         * Pairs one item with a like count. The count is stored separately and is not read from
         * the item's likeNum.
         */
        public static class LikeMostBean {

            /**
             * Null until setGoodsInfo runs, while goodsLikeCount still reads 0, so a zero count
             * can come with no item at all.
             */
            private GoodsInfoBean goodsInfo;
            private int goodsLikeCount;

            public GoodsInfoBean getGoodsInfo() {
                return goodsInfo;
            }

            public int getGoodsLikeCount() {
                return goodsLikeCount;
            }

            public void setGoodsInfo(GoodsInfoBean goodsInfo) {
                this.goodsInfo = goodsInfo;
            }

            public void setGoodsLikeCount(int goodsLikeCount) {
                this.goodsLikeCount = goodsLikeCount;
            }

            /**
             * Has the same field names as DailyRcommendBean, but shopBrief, shopDesc, shopLogo and
             * shopName are typed Object. It also uses its own strategy and publication types, so
             * values cannot be passed between these classes without converting them.
             */
            public static class GoodsInfoBean {

                /**
                 * Defaults to false and is read through isBenefit. It does not gate benefitPrice.
                 */
                private boolean benefit;
                private double benefitPrice;
                private String goodsDesc;
                private int goodsId;
                private String goodsImage;
                private Object goodsIntroduceCover;
                private Object goodsIntroduceVideo;
                private String goodsName;
                private Object likeNum;
                private Object logo;
                private Object platformGoodsURLS;
                private String prefixCode;
                /**
                 * Typed PublicationBeanX, a different class from PublicationBean even though the
                 * fields match, so the two are not assignable to each other.
                 */
                private PublicationBeanX publication;
                private Object readNum;
                private int resourceCount;
                private Object resourceForamt;
                private String serviceCode;
                /**
                 * These four shop fields are Object here, unlike the String fields in
                 * DailyRcommendBean. A caller must check for a String before using one as text.
                 */
                private Object shopBrief;
                private Object shopDesc;
                private int shopId;
                private Object shopLogo;
                private Object shopName;
                private int sourceCount;
                private List<?> sourceList;
                private int status;
                private StrategyBeanX strategy;
                /**
                 * A double like the other prices, with the same rounding concerns when comparing
                 * or summing.
                 */
                private double totalPrice;
                private int versionCode;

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

                public Object getGoodsIntroduceCover() {
                    return goodsIntroduceCover;
                }

                public Object getGoodsIntroduceVideo() {
                    return goodsIntroduceVideo;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public Object getLikeNum() {
                    return likeNum;
                }

                public Object getLogo() {
                    return logo;
                }

                public Object getPlatformGoodsURLS() {
                    return platformGoodsURLS;
                }

                public String getPrefixCode() {
                    return prefixCode;
                }

                /**
                 * Returns the stored reference, or null when unset.
                 */
                public PublicationBeanX getPublication() {
                    return publication;
                }

                public Object getReadNum() {
                    return readNum;
                }

                public int getResourceCount() {
                    return resourceCount;
                }

                public Object getResourceForamt() {
                    return resourceForamt;
                }

                public String getServiceCode() {
                    return serviceCode;
                }

                /**
                 * Returns the Object as stored. Any conversion to text is up to the caller.
                 */
                public Object getShopBrief() {
                    return shopBrief;
                }

                public Object getShopDesc() {
                    return shopDesc;
                }

                public int getShopId() {
                    return shopId;
                }

                public Object getShopLogo() {
                    return shopLogo;
                }

                public Object getShopName() {
                    return shopName;
                }

                public int getSourceCount() {
                    return sourceCount;
                }

                /**
                 * The stored list itself, typed with a wildcard, so elements come back as Object.
                 */
                public List<?> getSourceList() {
                    return sourceList;
                }

                public int getStatus() {
                    return status;
                }

                public StrategyBeanX getStrategy() {
                    return strategy;
                }

                public double getTotalPrice() {
                    return totalPrice;
                }

                public int getVersionCode() {
                    return versionCode;
                }

                /**
                 * Boolean getter with the "is" prefix, matching setBenefit.
                 */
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

                public void setGoodsIntroduceCover(Object goodsIntroduceCover) {
                    this.goodsIntroduceCover = goodsIntroduceCover;
                }

                public void setGoodsIntroduceVideo(Object goodsIntroduceVideo) {
                    this.goodsIntroduceVideo = goodsIntroduceVideo;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }

                public void setLikeNum(Object likeNum) {
                    this.likeNum = likeNum;
                }

                public void setLogo(Object logo) {
                    this.logo = logo;
                }

                public void setPlatformGoodsURLS(Object platformGoodsURLS) {
                    this.platformGoodsURLS = platformGoodsURLS;
                }

                public void setPrefixCode(String prefixCode) {
                    this.prefixCode = prefixCode;
                }

                public void setPublication(PublicationBeanX publication) {
                    this.publication = publication;
                }

                public void setReadNum(Object readNum) {
                    this.readNum = readNum;
                }

                public void setResourceCount(int resourceCount) {
                    this.resourceCount = resourceCount;
                }

                public void setResourceForamt(Object resourceForamt) {
                    this.resourceForamt = resourceForamt;
                }

                public void setServiceCode(String serviceCode) {
                    this.serviceCode = serviceCode;
                }

                /**
                 * Accepts any Object, so unlike the String setter in DailyRcommendBean a non-text
                 * value is stored without complaint.
                 */
                public void setShopBrief(Object shopBrief) {
                    this.shopBrief = shopBrief;
                }

                public void setShopDesc(Object shopDesc) {
                    this.shopDesc = shopDesc;
                }

                public void setShopId(int shopId) {
                    this.shopId = shopId;
                }

                public void setShopLogo(Object shopLogo) {
                    this.shopLogo = shopLogo;
                }

                public void setShopName(Object shopName) {
                    this.shopName = shopName;
                }

                public void setSourceCount(int sourceCount) {
                    this.sourceCount = sourceCount;
                }

                public void setSourceList(List<?> sourceList) {
                    this.sourceList = sourceList;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setStrategy(StrategyBeanX strategy) {
                    this.strategy = strategy;
                }

                public void setTotalPrice(double totalPrice) {
                    this.totalPrice = totalPrice;
                }

                public void setVersionCode(int versionCode) {
                    this.versionCode = versionCode;
                }

                /**
                 * Same fields and behaviour as StrategyBean but a separate type. Code written for
                 * one must be duplicated or adapted for the other.
                 */
                public static class StrategyBeanX {

                    /**
                     * Stored independently of the enclosing item's goodsId, and the two may
                     * differ.
                     */
                    private int goodsId;
                    private int strategyId;
                    private String strategyType;

                    public int getGoodsId() {
                        return goodsId;
                    }

                    public int getStrategyId() {
                        return strategyId;
                    }

                    public String getStrategyType() {
                        return strategyType;
                    }

                    public void setGoodsId(int goodsId) {
                        this.goodsId = goodsId;
                    }

                    public void setStrategyId(int strategyId) {
                        this.strategyId = strategyId;
                    }

                    public void setStrategyType(String strategyType) {
                        this.strategyType = strategyType;
                    }
                }

                /**
                 * Same fields as PublicationBean, with author and edition typed Object. It is
                 * distinct from PublicationBeanXX, where those two are Strings.
                 */
                public static class PublicationBeanX {

                    private Object author;
                    private Object edition;
                    private String publicationIdentifier;
                    private String publicationName;
                    private int publicationType;
                    private String publisher;

                    public Object getAuthor() {
                        return author;
                    }

                    public Object getEdition() {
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

                    public void setAuthor(Object author) {
                        this.author = author;
                    }

                    public void setEdition(Object edition) {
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

        /**
         * Pairs one item with a read count. The count is separate from the item's readNum and is
         * not computed from it.
         */
        public static class ReadMostBean {

            /**
             * Null until setGoodsInfo runs, independent of goodsReadCount.
             */
            private GoodsInfoBeanX goodsInfo;
            /**
             * A primitive int that defaults to 0 when never set.
             */
            private int goodsReadCount;

            public GoodsInfoBeanX getGoodsInfo() {
                return goodsInfo;
            }

            public int getGoodsReadCount() {
                return goodsReadCount;
            }

            public void setGoodsInfo(GoodsInfoBeanX goodsInfo) {
                this.goodsInfo = goodsInfo;
            }

            public void setGoodsReadCount(int goodsReadCount) {
                this.goodsReadCount = goodsReadCount;
            }

            /**
             * Like GoodsInfoBean, except that goodsIntroduceCover is a String and setTotalPrice
             * has two overloads. It uses its own strategy and publication types.
             */
            public static class GoodsInfoBeanX {

                private boolean benefit;
                private double benefitPrice;
                private String goodsDesc;
                private int goodsId;
                private String goodsImage;
                /**
                 * A String here, whereas the matching field is Object in the other two item
                 * classes, so values copied across need a conversion.
                 */
                private String goodsIntroduceCover;
                private Object goodsIntroduceVideo;
                private String goodsName;
                private Object likeNum;
                private Object logo;
                private Object platformGoodsURLS;
                private String prefixCode;
                /**
                 * Typed PublicationBeanXX, whose author and edition are Strings rather than
                 * Object.
                 */
                private PublicationBeanXX publication;
                private Object readNum;
                private int resourceCount;
                private Object resourceForamt;
                private String serviceCode;
                /**
                 * As in GoodsInfoBean, the shop text fields are Object. They can hold non-text
                 * values, and callers must check the type.
                 */
                private Object shopBrief;
                private Object shopDesc;
                private int shopId;
                private Object shopLogo;
                private Object shopName;
                private int sourceCount;
                private List<?> sourceList;
                private int status;
                private StrategyBeanXX strategy;
                private double totalPrice;
                private int versionCode;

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

                /**
                 * Returns a String directly, so no cast is needed here, unlike the other two cover
                 * getters.
                 */
                public String getGoodsIntroduceCover() {
                    return goodsIntroduceCover;
                }

                public Object getGoodsIntroduceVideo() {
                    return goodsIntroduceVideo;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public Object getLikeNum() {
                    return likeNum;
                }

                public Object getLogo() {
                    return logo;
                }

                public Object getPlatformGoodsURLS() {
                    return platformGoodsURLS;
                }

                public String getPrefixCode() {
                    return prefixCode;
                }

                public PublicationBeanXX getPublication() {
                    return publication;
                }

                public Object getReadNum() {
                    return readNum;
                }

                public int getResourceCount() {
                    return resourceCount;
                }

                public Object getResourceForamt() {
                    return resourceForamt;
                }

                public String getServiceCode() {
                    return serviceCode;
                }

                public Object getShopBrief() {
                    return shopBrief;
                }

                public Object getShopDesc() {
                    return shopDesc;
                }

                public int getShopId() {
                    return shopId;
                }

                public Object getShopLogo() {
                    return shopLogo;
                }

                public Object getShopName() {
                    return shopName;
                }

                public int getSourceCount() {
                    return sourceCount;
                }

                public List<?> getSourceList() {
                    return sourceList;
                }

                public int getStatus() {
                    return status;
                }

                public StrategyBeanXX getStrategy() {
                    return strategy;
                }

                /**
                 * Returns the stored double whichever setter overload wrote it.
                 */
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

                /**
                 * Takes a String, so code passing an Object, as the other item classes allow, will
                 * not compile against this setter.
                 */
                public void setGoodsIntroduceCover(String goodsIntroduceCover) {
                    this.goodsIntroduceCover = goodsIntroduceCover;
                }

                public void setGoodsIntroduceVideo(Object goodsIntroduceVideo) {
                    this.goodsIntroduceVideo = goodsIntroduceVideo;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }

                public void setLikeNum(Object likeNum) {
                    this.likeNum = likeNum;
                }

                public void setLogo(Object logo) {
                    this.logo = logo;
                }

                public void setPlatformGoodsURLS(Object platformGoodsURLS) {
                    this.platformGoodsURLS = platformGoodsURLS;
                }

                public void setPrefixCode(String prefixCode) {
                    this.prefixCode = prefixCode;
                }

                public void setPublication(PublicationBeanXX publication) {
                    this.publication = publication;
                }

                public void setReadNum(Object readNum) {
                    this.readNum = readNum;
                }

                public void setResourceCount(int resourceCount) {
                    this.resourceCount = resourceCount;
                }

                public void setResourceForamt(Object resourceForamt) {
                    this.resourceForamt = resourceForamt;
                }

                public void setServiceCode(String serviceCode) {
                    this.serviceCode = serviceCode;
                }

                public void setShopBrief(Object shopBrief) {
                    this.shopBrief = shopBrief;
                }

                public void setShopDesc(Object shopDesc) {
                    this.shopDesc = shopDesc;
                }

                public void setShopId(int shopId) {
                    this.shopId = shopId;
                }

                public void setShopLogo(Object shopLogo) {
                    this.shopLogo = shopLogo;
                }

                public void setShopName(Object shopName) {
                    this.shopName = shopName;
                }

                public void setSourceCount(int sourceCount) {
                    this.sourceCount = sourceCount;
                }

                public void setSourceList(List<?> sourceList) {
                    this.sourceList = sourceList;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setStrategy(StrategyBeanXX strategy) {
                    this.strategy = strategy;
                }

                /**
                 * Java picks this overload for int arguments, so setTotalPrice(12) stores 12.0.
                 * Every int converts to double exactly, so both overloads store the same value for
                 * the same whole number.
                 */
                public void setTotalPrice(int totalPrice) {
                    this.totalPrice = totalPrice;
                }

                /**
                 * Used for double arguments and also for long or float ones, which widen to
                 * double. A long above 2^53 can lose precision in that widening.
                 */
                public void setTotalPrice(double totalPrice) {
                    this.totalPrice = totalPrice;
                }

                public void setVersionCode(int versionCode) {
                    this.versionCode = versionCode;
                }

                /**
                 * Unlike the other two publication types, author and edition are Strings here, so
                 * no cast is needed but only text values fit.
                 */
                public static class PublicationBeanXX {

                    private String author;
                    private String edition;
                    private String publicationIdentifier;
                    private String publicationName;
                    /**
                     * An int defaulting to 0. No meaning or range is enforced in this class.
                     */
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
                /**
                 * Same shape as StrategyBean and StrategyBeanX but a separate type. Its goodsId is
                 * not checked against the enclosing item's goodsId.
                 */
                public static class StrategyBeanXX {

                    private int goodsId;
                    private int strategyId;
                    /**
                     * Free-form text with no allowed-value check, as in the other strategy types.
                     */
                    private String strategyType;

                    public int getGoodsId() {
                        return goodsId;
                    }

                    public int getStrategyId() {
                        return strategyId;
                    }

                    public String getStrategyType() {
                        return strategyType;
                    }

                    public void setGoodsId(int goodsId) {
                        this.goodsId = goodsId;
                    }

                    public void setStrategyId(int strategyId) {
                        this.strategyId = strategyId;
                    }

                    public void setStrategyType(String strategyType) {
                        this.strategyType = strategyType;
                    }
                }
            }
        }
    }
}
