/*
 * Models a nested result as plain value holders: an outer object carries a result code, a result
 * message and one DataBean. The DataBean describes one goods item with prices, counts, a
 * SourceBean and a list of TargetListBean, and each target holds its own list of ResourcesBean,
 * which can also point to a SourceBean. Values enter through setters or public fields and leave
 * through getters, and getFileName's name fallback is the one derived value. Every class here
 * implements Serializable and the nested ones are static, so the whole tree can go through Java
 * serialization as long as the stored lists are serializable too. No call order is required, and
 * reference fields left unset stay null.
 */
package com.lorvolin.chaincode.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Outer envelope: resultCode and resultMsg are stored exactly as given, with no parsing or check,
 * so callers decide what a code means.
 */
public class MultiTargetEntity implements Serializable {

    /**
     * Null until setData stores a DataBean; getData then returns that same instance, so edits made
     * through it change this entity.
     */
    private DataBean data;
    /**
     * Kept as a String, so comparisons must use equals rather than ==, and a code that was never
     * set stays null.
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
     * Payload for one goods item: flat fields for its identity and price, one SourceBean, and the
     * list of targets. None of the counts is checked against the list sizes.
     */
    public static class DataBean implements Serializable {
        /**
         * benefitPrice and totalPrice are doubles with no rounding and no relation kept between
         * them, so a benefit price may exceed the total, and decimal values such as 0.1 are not
         * stored exactly.
         */
        private double benefitPrice;
        private String goodsDesc;
        /**
         * An int here, while ResourcesBean.goodsId is a String, so matching a resource to this
         * item needs a conversion, for example String.valueOf(goodsId).
         */
        private int goodsId;
        private String goodsImage;
        private String goodsName;
        /**
         * The boolean is read through isBenefit() and written through setBenefit(boolean), not
         * setIsBenefit.
         */
        private boolean isBenefit;
        private String prefixCode;
        /**
         * resourceCount and sourceCount are independent ints; nothing updates them when targetList
         * or its resources change.
         */
        private int resourceCount;
        private String serviceCode;
        private String shopId;
        private SourceBean source;
        private int sourceCount;
        private String strategyType;
        private int strategyTypeId;
        /**
         * Null until set. An empty list and null are different states, and callers must check both
         * before iterating.
         */
        private List<TargetListBean> targetList;
        private double totalPrice;
        private int versionCode;
        private String versionInfo;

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

        public String getPrefixCode() {
            return prefixCode;
        }

        public int getResourceCount() {
            return resourceCount;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public String getShopId() {
            return shopId;
        }

        public SourceBean getSource() {
            return source;
        }

        public int getSourceCount() {
            return sourceCount;
        }

        public String getStrategyType() {
            return strategyType;
        }

        public int getStrategyTypeId() {
            return strategyTypeId;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing targets through it
         * changes this DataBean.
         */
        public List<TargetListBean> getTargetList() {
            return targetList;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionInfo() {
            return versionInfo;
        }

        public boolean isBenefit() {
            return isBenefit;
        }

        public void setBenefit(boolean benefit) {
            isBenefit = benefit;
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

        public void setPrefixCode(String prefixCode) {
            this.prefixCode = prefixCode;
        }

        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setSource(SourceBean source) {
            this.source = source;
        }

        public void setSourceCount(int sourceCount) {
            this.sourceCount = sourceCount;
        }

        public void setStrategyType(String strategyType) {
            this.strategyType = strategyType;
        }

        public void setStrategyTypeId(int strategyTypeId) {
            this.strategyTypeId = strategyTypeId;
        }

        /**
         * Keeps the caller's list reference. For Java serialization of this object to succeed, the
         * list's runtime class must itself be Serializable, since List is only an interface.
         */
        public void setTargetList(List<TargetListBean> targetList) {
            this.targetList = targetList;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionInfo(String versionInfo) {
            this.versionInfo = versionInfo;
        }

        /**
         * One target of the goods item, with its own flags, status and attached resources;
         * resourceCount is stored separately from the size of resources.
         */
        public static class TargetListBean implements Serializable {

            private boolean recommend;
            private int resourceCount;
            /**
             * Typed as Object, unlike the String sourceIdentifier in ResourcesBean and SourceBean,
             * so readers must check its runtime type before casting.
             */
            private Object sourceIdentifier;
            private String strategyType;
            private String targetFormat;
            private int targetId;
            private String targetIdentifier;
            private String targetName;
            /**
             * A plain int with no range check; this class gives no meaning to any of its values.
             */
            private int targetStatus;
            private boolean ugc;
            private boolean up;
            private int versionCode;
            /**
             * Each entry is a ResourcesBean; the field stays null until setResources is called.
             */
            private List<ResourcesBean> resources;

            public int getResourceCount() {
                return resourceCount;
            }

            /**
             * Returns the stored list itself; changes made through it are seen by every holder of
             * this target.
             */
            public List<ResourcesBean> getResources() {
                return resources;
            }

            public Object getSourceIdentifier() {
                return sourceIdentifier;
            }

            public String getStrategyType() {
                return strategyType;
            }

            public String getTargetFormat() {
                return targetFormat;
            }

            public int getTargetId() {
                return targetId;
            }

            public String getTargetIdentifier() {
                return targetIdentifier;
            }

            public String getTargetName() {
                return targetName;
            }

            public int getTargetStatus() {
                return targetStatus;
            }

            public int getVersionCode() {
                return versionCode;
            }

            /**
             * recommend, ugc and up are false when never set.
             */
            public boolean isRecommend() {
                return recommend;
            }

            public boolean isUgc() {
                return ugc;
            }

            public boolean isUp() {
                return up;
            }

            public void setRecommend(boolean recommend) {
                this.recommend = recommend;
            }

            public void setResourceCount(int resourceCount) {
                this.resourceCount = resourceCount;
            }

            public void setResources(List<ResourcesBean> resources) {
                this.resources = resources;
            }

            public void setSourceIdentifier(Object sourceIdentifier) {
                this.sourceIdentifier = sourceIdentifier;
            }

            public void setStrategyType(String strategyType) {
                this.strategyType = strategyType;
            }

            public void setTargetFormat(String targetFormat) {
                this.targetFormat = targetFormat;
            }

            public void setTargetId(int targetId) {
                this.targetId = targetId;
            }

            public void setTargetIdentifier(String targetIdentifier) {
                this.targetIdentifier = targetIdentifier;
            }

            public void setTargetName(String targetName) {
                this.targetName = targetName;
            }

            public void setTargetStatus(int targetStatus) {
                this.targetStatus = targetStatus;
            }

            public void setUgc(boolean ugc) {
                this.ugc = ugc;
            }

            public void setUp(boolean up) {
                this.up = up;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }

            /**
             * One resource under a target. Some fields are public and some private, yet each also
             * has a getter and a setter, so a value written straight to a public field is what the
             * getter later returns, with no checks either way.
             */
            public static class ResourcesBean implements Serializable {
                private double benefitPrice;
                public int bookResourceCount;
                public int chapterNum;
                public String chapterTitle;
                public String goodsId;
                public String goodsImage;
                public String goodsName;
                private boolean hasLike;
                private int id;
                private boolean isBenefit;
                public String isliCode;
                private int likeCount;
                /**
                 * price is a String here while totalPrice and benefitPrice are doubles, so
                 * arithmetic on it needs parsing, for example Double.parseDouble, which throws on
                 * null or non-numeric text.
                 */
                public String price;
                private String resourceAddress;
                private String resourceId;
                private String resourceMD5;
                private String resourceName;
                private int resourceNo;
                private String resourcePoster;
                /**
                 * resourceSize is kept as a String, so numeric size comparisons need parsing
                 * first.
                 */
                private String resourceSize;
                private String resourceSuffix;
                private String resourceType;
                private int second;
                private boolean segment;
                public String shopId;
                /**
                 * Public and reachable directly. It may be a different SourceBean from
                 * DataBean.source, or null, since nothing links the two.
                 */
                public SourceBean source;
                private int sourceCount;
                private int sourceId;
                public String sourceIdentifier;
                public String strategyType;
                public String targetIdentifier;
                public String targetName;
                /**
                 * targetResourceCount and bookResourceCount are plain stored counts; nothing here
                 * computes them from any list.
                 */
                public int targetResourceCount;
                public double totalPrice;
                public int versionCode;
                /**
                 * free here is independent of source.free; neither value is consulted when reading
                 * the other.
                 */
                public boolean free;


                public double getBenefitPrice() {
                    return benefitPrice;
                }

                public int getBookResourceCount() {
                    return bookResourceCount;
                }

                public int getChapterNum() {
                    return chapterNum;
                }

                public String getChapterTitle() {
                    return chapterTitle;
                }

                /**
                 * Returns resourceName unless TextUtils.isEmpty reports it null or zero-length, in
                 * which case resourceId is used: name "" with id "r7" gives "r7", while name
                 * "Intro" gives "Intro". A name made only of spaces is not empty and is returned
                 * as is. If the name is empty the result is resourceId, which may itself be null.
                 */
                public String getFileName() {
                    return TextUtils.isEmpty(getResourceName()) ? getResourceId() : getResourceName();
                }

                public String getGoodsId() {
                    return goodsId;
                }

                public String getGoodsImage() {
                    return goodsImage;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public int getId() {
                    return id;
                }

                public String getIsliCode() {
                    return isliCode;
                }

                public int getLikeCount() {
                    return likeCount;
                }

                public String getPrice() {
                    return price;
                }

                public String getResourceAddress() {
                    return resourceAddress;
                }

                public String getResourceId() {
                    return resourceId;
                }

                public String getResourceMD5() {
                    return resourceMD5;
                }

                public String getResourceName() {
                    return resourceName;
                }

                public int getResourceNo() {
                    return resourceNo;
                }

                public String getResourcePoster() {
                    return resourcePoster;
                }

                public String getResourceSize() {
                    return resourceSize;
                }

                public String getResourceSuffix() {
                    return resourceSuffix;
                }

                public String getResourceType() {
                    return resourceType;
                }

                public int getSecond() {
                    return second;
                }

                public String getShopId() {
                    return shopId;
                }

                public SourceBean getSource() {
                    return source;
                }

                public int getSourceCount() {
                    return sourceCount;
                }

                public int getSourceId() {
                    return sourceId;
                }

                public String getSourceIdentifier() {
                    return sourceIdentifier;
                }

                public String getStrategyType() {
                    return strategyType;
                }

                public String getTargetIdentifier() {
                    return targetIdentifier;
                }

                public String getTargetName() {
                    return targetName;
                }

                public int getTargetResourceCount() {
                    return targetResourceCount;
                }

                public double getTotalPrice() {
                    return totalPrice;
                }

                public int getVersionCode() {
                    return versionCode;
                }

                public boolean isBenefit() {
                    return isBenefit;
                }

                public boolean isFree() {
                    return free;
                }

                public boolean isHasLike() {
                    return hasLike;
                }

                public boolean isSegment() {
                    return segment;
                }

                public void setBenefit(boolean benefit) {
                    isBenefit = benefit;
                }

                public void setBenefitPrice(double benefitPrice) {
                    this.benefitPrice = benefitPrice;
                }

                public void setBookResourceCount(int bookResourceCount) {
                    this.bookResourceCount = bookResourceCount;
                }

                public void setChapterNum(int chapterNum) {
                    this.chapterNum = chapterNum;
                }

                public void setChapterTitle(String chapterTitle) {
                    this.chapterTitle = chapterTitle;
                }

                public void setFree(boolean free) {
                    this.free = free;
                }

                public void setGoodsId(String goodsId) {
                    this.goodsId = goodsId;
                }

                public void setGoodsImage(String goodsImage) {
                    this.goodsImage = goodsImage;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }

                public void setHasLike(boolean hasLike) {
                    this.hasLike = hasLike;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setIsliCode(String isliCode) {
                    this.isliCode = isliCode;
                }

                public void setLikeCount(int likeCount) {
                    this.likeCount = likeCount;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setResourceAddress(String resourceAddress) {
                    this.resourceAddress = resourceAddress;
                }

                public void setResourceId(String resourceId) {
                    this.resourceId = resourceId;
                }

                public void setResourceMD5(String resourceMD5) {
                    this.resourceMD5 = resourceMD5;
                }

                public void setResourceName(String resourceName) {
                    this.resourceName = resourceName;
                }

                public void setResourceNo(int resourceNo) {
                    this.resourceNo = resourceNo;
                }

                public void setResourcePoster(String resourcePoster) {
                    this.resourcePoster = resourcePoster;
                }

                public void setResourceSize(String resourceSize) {
                    this.resourceSize = resourceSize;
                }

                public void setResourceSuffix(String resourceSuffix) {
                    this.resourceSuffix = resourceSuffix;
                }

                public void setResourceType(String resourceType) {
                    this.resourceType = resourceType;
                }

                public void setSecond(int second) {
                    this.second = second;
                }

                public void setSegment(boolean segment) {
                    this.segment = segment;
                }

                public void setShopId(String shopId) {
                    this.shopId = shopId;
                }

                public void setSource(SourceBean source) {
                    this.source = source;
                }

                public void setSourceCount(int sourceCount) {
                    this.sourceCount = sourceCount;
                }

                public void setSourceId(int sourceId) {
                    this.sourceId = sourceId;
                }

                public void setSourceIdentifier(String sourceIdentifier) {
                    this.sourceIdentifier = sourceIdentifier;
                }

                public void setStrategyType(String strategyType) {
                    this.strategyType = strategyType;
                }

                public void setTargetIdentifier(String targetIdentifier) {
                    this.targetIdentifier = targetIdentifier;
                }

                public void setTargetName(String targetName) {
                    this.targetName = targetName;
                }

                public void setTargetResourceCount(int targetResourceCount) {
                    this.targetResourceCount = targetResourceCount;
                }

                public void setTotalPrice(double totalPrice) {
                    this.totalPrice = totalPrice;
                }

                public void setVersionCode(int versionCode) {
                    this.versionCode = versionCode;
                }

                /**
                 * Returns the int marker stored by setDownLoad, not a boolean; on a freshly
                 * constructed object it is -1 until setDownLoad changes it.
                 */
                public int isDown() {
                    return isDownEd;
                }

                /**
                 * The initializer runs at construction even though the field is declared after the
                 * methods, so -1 holds for every instance built with new; Java deserialization
                 * instead restores whatever value was written out.
                 */
                private int isDownEd = -1;
                /**
                 * Stores any int without a range check; this class defines no meaning for
                 * particular values.
                 */
                public void setDownLoad(int isDownEd) {
                    this.isDownEd = isDownEd;
                }
            }
        }

        /**
         * Position and pricing record holding article, chapter, section and page fields plus price
         * and flags. It is the type of DataBean.source, ResourcesBean.source and
         * SourceInfoEntity.data, so a change here affects all three.
         */
        public static class SourceBean implements Serializable {

            private int article;
            private String articleTitle;
            private boolean associateUGC;
            /**
             * Explicitly 0, which equals the int default, so getBookPageNo returns 0 until
             * setBookPageNo is called.
             */
            private int bookPageNo = 0;
            private String callForMsg;
            private int chapter;
            private String chapterTitle;
            /**
             * coordInBookPage, functionType and sourceGraphicsType are typed as Object, so whoever
             * sets them decides their content type and readers must check it before casting. For
             * Java serialization the stored object must also be Serializable.
             */
            private Object coordInBookPage;
            private boolean free;
            private Object functionType;
            private int pageImageIndex;
            /**
             * pay and free are separate booleans with no rule tying them, so both may be true or
             * both false.
             */
            private boolean pay;
            /**
             * A double here, where ResourcesBean.price is a String, so moving a value between them
             * needs explicit formatting or parsing.
             */
            private double price;
            private int resourceCount;
            private int section;
            private String sectionTitle;
            private String sourceFragment;
            private Object sourceGraphicsType;
            private int sourceId;
            /**
             * A String here, while TargetListBean.sourceIdentifier is an Object, so comparing the
             * two needs a type check first.
             */
            private String sourceIdentifier;
            private String sourceNo;
            private String suffixCode;
            private String supportTargetType;
            private int versionCode;

            public int getArticle() {
                return article;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public int getBookPageNo() {
                return bookPageNo;
            }

            public int getChapter() {
                return chapter;
            }

            public String getChapterTitle() {
                return chapterTitle;
            }

            public Object getCoordInBookPage() {
                return coordInBookPage;
            }

            public Object getFunctionType() {
                return functionType;
            }

            public int getPageImageIndex() {
                return pageImageIndex;
            }

            public double getPrice() {
                return price;
            }

            public int getResourceCount() {
                return resourceCount;
            }

            public int getSection() {
                return section;
            }

            public String getSectionTitle() {
                return sectionTitle;
            }

            public String getSourceFragment() {
                return sourceFragment;
            }

            public Object getSourceGraphicsType() {
                return sourceGraphicsType;
            }

            public int getSourceId() {
                return sourceId;
            }

            public String getSourceIdentifier() {
                return sourceIdentifier;
            }

            public String getSourceNo() {
                return sourceNo;
            }

            public String getSuffixCode() {
                return suffixCode;
            }

            public String getSupportTargetType() {
                return supportTargetType;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public boolean isAssociateUGC() {
                return associateUGC;
            }

            public boolean isFree() {
                return free;
            }

            public boolean isPay() {
                return pay;
            }

            public void setArticle(int article) {
                this.article = article;
            }

            public void setArticleTitle(String articleTitle) {
                this.articleTitle = articleTitle;
            }

            public void setAssociateUGC(boolean associateUGC) {
                this.associateUGC = associateUGC;
            }

            public void setBookPageNo(int bookPageNo) {
                this.bookPageNo = bookPageNo;
            }

            public void setCallForMsg(String callForMsg) {
                this.callForMsg = callForMsg;
            }

            public void setChapter(int chapter) {
                this.chapter = chapter;
            }

            public void setChapterTitle(String chapterTitle) {
                this.chapterTitle = chapterTitle;
            }

            public void setCoordInBookPage(Object coordInBookPage) {
                this.coordInBookPage = coordInBookPage;
            }

            public void setFree(boolean free) {
                this.free = free;
            }

            public void setFunctionType(Object functionType) {
                this.functionType = functionType;
            }

            public void setPageImageIndex(int pageImageIndex) {
                this.pageImageIndex = pageImageIndex;
            }

            public void setPay(boolean pay) {
                this.pay = pay;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setResourceCount(int resourceCount) {
                this.resourceCount = resourceCount;
            }

            public void setSection(int section) {
                this.section = section;
            }

            public void setSectionTitle(String sectionTitle) {
                this.sectionTitle = sectionTitle;
            }

            public void setSourceFragment(String sourceFragment) {
                this.sourceFragment = sourceFragment;
            }

            public void setSourceGraphicsType(Object sourceGraphicsType) {
                this.sourceGraphicsType = sourceGraphicsType;
            }

            public void setSourceId(int sourceId) {
                this.sourceId = sourceId;
            }

            public void setSourceIdentifier(String sourceIdentifier) {
                this.sourceIdentifier = sourceIdentifier;
            }

            public void setSourceNo(String sourceNo) {
                this.sourceNo = sourceNo;
            }

            public void setSuffixCode(String suffixCode) {
                this.suffixCode = suffixCode;
            }

            public void setSupportTargetType(String supportTargetType) {
                this.supportTargetType = supportTargetType;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }
        }
    }
}
