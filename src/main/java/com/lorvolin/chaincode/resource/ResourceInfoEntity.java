/*
 * Holds the parsed reply that describes one resource and its context: a result code and message at
 * the top, and a data block with goods details, a shop block, a source block, a resource block and
 * a list of liking users. Every class is a plain holder whose getters and setters store and return
 * values unchanged with no checks, so content and nullness depend wholly on whatever fills them.
 * The nested classes are linked only through DataBean's fields, which callers reach through
 * getData.
 */
package com.lorvolin.chaincode.resource;

import com.lorvolin.chaincode.multimedia.entity.LikeCountEntity;

import java.util.List;

/**
 * Top-level reply; resultCode and resultMsg are kept as strings, so any test against them is a
 * string comparison.
 */
public class ResourceInfoEntity {

    private String resultCode;
    private String resultMsg;
    /**
     * Null until setData is called, so callers check it before reaching any nested block.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the payload reference; passing null clears it.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the reply. Until set, counts are 0 and references are null, so a block that is
     * absent can only be told apart from a present one by null checks on shopInfo, source,
     * resource and likeUsers.
     */
    public static class DataBean {

        private String goodsDesc;
        private String goodsImage;
        private int goodsId;
        private String goodsName;
        private int goodsReadCount;
        /**
         * Separate from SourceBean.resourceCount; the two are stored and set independently.
         */
        private int resourceCount;
        private int resourceReadCount;
        /**
         * Each nested block below is held by reference and may be null on its own, even when data
         * itself is set.
         */
        private ShopInfoBean shopInfo;
        private SourceBean source;
        private ResourceBean resource;
        private int sourceCount;
        /**
         * Reuses the liker type from LikeCountEntity, so a change to that class also changes what
         * this list holds.
         */
        private List<LikeCountEntity.DataBean.LikeUsersBean> likeUsers;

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

        public String getGoodsImage() {
            return goodsImage;
        }


        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public void setGoodsDesc(String goodsDesc) {
            this.goodsDesc = goodsDesc;
        }

        public int getGoodsReadCount() {
            return goodsReadCount;
        }

        public void setGoodsReadCount(int goodsReadCount) {
            this.goodsReadCount = goodsReadCount;
        }

        public int getResourceCount() {
            return resourceCount;
        }

        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }

        public int getResourceReadCount() {
            return resourceReadCount;
        }

        public void setResourceReadCount(int resourceReadCount) {
            this.resourceReadCount = resourceReadCount;
        }

        public ShopInfoBean getShopInfo() {
            return shopInfo;
        }

        public void setShopInfo(ShopInfoBean shopInfo) {
            this.shopInfo = shopInfo;
        }

        public SourceBean getSource() {
            return source;
        }

        public void setSource(SourceBean source) {
            this.source = source;
        }

        public ResourceBean getResource() {
            return resource;
        }

        public void setResource(ResourceBean resource) {
            this.resource = resource;
        }

        public int getSourceCount() {
            return sourceCount;
        }

        public void setSourceCount(int sourceCount) {
            this.sourceCount = sourceCount;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it are seen by every
         * holder of this object; it may be null.
         */
        public List<LikeCountEntity.DataBean.LikeUsersBean> getLikeUsers() {
            return likeUsers;
        }

        public void setLikeUsers(List<LikeCountEntity.DataBean.LikeUsersBean> likeUsers) {
            this.likeUsers = likeUsers;
        }

        /**
         * Shop that offers the goods. createTime is held as a long, while the image fields and
         * descriptive texts are plain strings.
         */
        public static class ShopInfoBean {

            /**
             * Defaults to 0 when never set, which cannot be told apart from a stored 0.
             */
            private long createTime;
            private int goodsCount;
            private String isliLogo;
            private String logo;
            private String nameInitial;
            private String shopBrief;
            private String shopDesc;
            private int shopId;
            private String shopName;

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getGoodsCount() {
                return goodsCount;
            }

            public void setGoodsCount(int goodsCount) {
                this.goodsCount = goodsCount;
            }

            /**
             * Returns the String field typed as Object, so callers must cast it or call toString
             * to use it as text; a null field returns null.
             */
            public Object getIsliLogo() {
                return isliLogo;
            }

            public void setIsliLogo(String isliLogo) {
                this.isliLogo = isliLogo;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            /**
             * Like getIsliLogo, hands out a String field as Object, while its setter takes a
             * String.
             */
            public Object getNameInitial() {
                return nameInitial;
            }

            public void setNameInitial(String nameInitial) {
                this.nameInitial = nameInitial;
            }

            public String getShopBrief() {
                return shopBrief;
            }

            public void setShopBrief(String shopBrief) {
                this.shopBrief = shopBrief;
            }

            public String getShopDesc() {
                return shopDesc;
            }

            public void setShopDesc(String shopDesc) {
                this.shopDesc = shopDesc;
            }

            public int getShopId() {
                return shopId;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }
        }

        /**
         * Where the resource sits in its source work and how it is offered. Several fields are
         * typed Object, so they hold whatever the filler stores, with no structure known here.
         */
        public static class SourceBean {

            private boolean associateUGC;
            private int article;
            private String articleTitle;
            /**
             * bookPageNo and pageImageIndex are plain ints that default to 0 when absent.
             */
            private int bookPageNo;
            private Object callForMsg;
            private int chapter;
            private String chapterTitle;
            /**
             * free and pay are separate flags kept independently; nothing here ties them to each
             * other or to price.
             */
            private boolean free;
            private Object functionType;
            private int pageImageIndex;
            private boolean pay;
            /**
             * Held as a float, so amounts with many significant digits can be rounded when stored.
             */
            private float price;
            private int resourceCount;
            private int section;
            private String sectionTitle;
            private String sourceFragment;
            private Object sourceGraphicsType;
            private int sourceId;
            private String sourceIdentifier;
            private String sourceNo;
            private String suffixCode;
            private String supportTargetType;
            private int versionCode;

            public boolean isAssociateUGC() {
                return associateUGC;
            }

            public void setAssociateUGC(boolean associateUGC) {
                this.associateUGC = associateUGC;
            }

            public int getArticle() {
                return article;
            }

            public void setArticle(int article) {
                this.article = article;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public void setArticleTitle(String articleTitle) {
                this.articleTitle = articleTitle;
            }

            public int getBookPageNo() {
                return bookPageNo;
            }

            public void setBookPageNo(int bookPageNo) {
                this.bookPageNo = bookPageNo;
            }

            public Object getCallForMsg() {
                return callForMsg;
            }

            public void setCallForMsg(Object callForMsg) {
                this.callForMsg = callForMsg;
            }

            public int getChapter() {
                return chapter;
            }

            public void setChapter(int chapter) {
                this.chapter = chapter;
            }

            public String getChapterTitle() {
                return chapterTitle;
            }

            public void setChapterTitle(String chapterTitle) {
                this.chapterTitle = chapterTitle;
            }

            public boolean isFree() {
                return free;
            }

            public void setFree(boolean free) {
                this.free = free;
            }

            public Object getFunctionType() {
                return functionType;
            }

            public void setFunctionType(Object functionType) {
                this.functionType = functionType;
            }

            public int getPageImageIndex() {
                return pageImageIndex;
            }

            public void setPageImageIndex(int pageImageIndex) {
                this.pageImageIndex = pageImageIndex;
            }

            public boolean isPay() {
                return pay;
            }

            public void setPay(boolean pay) {
                this.pay = pay;
            }

            public float getPrice() {
                return price;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public int getResourceCount() {
                return resourceCount;
            }

            public void setResourceCount(int resourceCount) {
                this.resourceCount = resourceCount;
            }

            public int getSection() {
                return section;
            }

            public void setSection(int section) {
                this.section = section;
            }

            public String getSectionTitle() {
                return sectionTitle;
            }

            public void setSectionTitle(String sectionTitle) {
                this.sectionTitle = sectionTitle;
            }

            public String getSourceFragment() {
                return sourceFragment;
            }

            public void setSourceFragment(String sourceFragment) {
                this.sourceFragment = sourceFragment;
            }

            public Object getSourceGraphicsType() {
                return sourceGraphicsType;
            }

            public void setSourceGraphicsType(Object sourceGraphicsType) {
                this.sourceGraphicsType = sourceGraphicsType;
            }

            public int getSourceId() {
                return sourceId;
            }

            public void setSourceId(int sourceId) {
                this.sourceId = sourceId;
            }

            public String getSourceIdentifier() {
                return sourceIdentifier;
            }

            public void setSourceIdentifier(String sourceIdentifier) {
                this.sourceIdentifier = sourceIdentifier;
            }

            public String getSourceNo() {
                return sourceNo;
            }

            public void setSourceNo(String sourceNo) {
                this.sourceNo = sourceNo;
            }

            public String getSuffixCode() {
                return suffixCode;
            }

            public void setSuffixCode(String suffixCode) {
                this.suffixCode = suffixCode;
            }

            public String getSupportTargetType() {
                return supportTargetType;
            }

            public void setSupportTargetType(String supportTargetType) {
                this.supportTargetType = supportTargetType;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }
        }

        /**
         * The resource file itself: its address, checksum, size, type, timing and like state.
         */
        public static class ResourceBean {

            private boolean hasLike;
            private int id;
            /**
             * likeCount and hasLike are stored separately; setting one does not change the other.
             */
            private int likeCount;
            private String resourceAddress;
            /**
             * resourceId is a string, while id is an int; the two are independent fields.
             */
            private String resourceId;
            private String resourceMD5;
            private String resourceName;
            private int resourceNo;
            private String resourcePoster;
            /**
             * Size is kept as a string, so any numeric use needs parsing by the caller.
             */
            private String resourceSize;
            private String resourceSuffix;
            private String resourceType;
            private int second;
            private boolean segment;
            /**
             * source and target here are untyped Object holders, unrelated to DataBean.source,
             * which is a SourceBean.
             */
            private Object source;
            private Object target;
            private String updateTime;

            public boolean isHasLike() {
                return hasLike;
            }

            public void setHasLike(boolean hasLike) {
                this.hasLike = hasLike;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public String getResourceAddress() {
                return resourceAddress;
            }

            public void setResourceAddress(String resourceAddress) {
                this.resourceAddress = resourceAddress;
            }

            public String getResourceId() {
                return resourceId;
            }

            public void setResourceId(String resourceId) {
                this.resourceId = resourceId;
            }

            /**
             * Returns the checksum string as stored; nothing in this class computes or verifies
             * it.
             */
            public String getResourceMD5() {
                return resourceMD5;
            }

            public void setResourceMD5(String resourceMD5) {
                this.resourceMD5 = resourceMD5;
            }

            public String getResourceName() {
                return resourceName;
            }

            public void setResourceName(String resourceName) {
                this.resourceName = resourceName;
            }

            public int getResourceNo() {
                return resourceNo;
            }

            public void setResourceNo(int resourceNo) {
                this.resourceNo = resourceNo;
            }

            public String getResourcePoster() {
                return resourcePoster;
            }

            public void setResourcePoster(String resourcePoster) {
                this.resourcePoster = resourcePoster;
            }

            public String getResourceSize() {
                return resourceSize;
            }

            public void setResourceSize(String resourceSize) {
                this.resourceSize = resourceSize;
            }

            public String getResourceSuffix() {
                return resourceSuffix;
            }

            public void setResourceSuffix(String resourceSuffix) {
                this.resourceSuffix = resourceSuffix;
            }

            public String getResourceType() {
                return resourceType;
            }

            public void setResourceType(String resourceType) {
                this.resourceType = resourceType;
            }

            public int getSecond() {
                return second;
            }

            public void setSecond(int second) {
                this.second = second;
            }

            public boolean isSegment() {
                return segment;
            }

            public void setSegment(boolean segment) {
                this.segment = segment;
            }

            public Object getSource() {
                return source;
            }

            public void setSource(Object source) {
                this.source = source;
            }

            public Object getTarget() {
                return target;
            }

            public void setTarget(Object target) {
                this.target = target;
            }

            /**
             * Returns the String field typed as Object; its setter takes a String, so callers cast
             * it back to read it as text.
             */
            public Object getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }

    }
}
