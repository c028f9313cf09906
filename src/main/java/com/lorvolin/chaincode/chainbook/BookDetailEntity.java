/*
 * Models the reply of ChainBookApi.getBookdetailMessage: an envelope with a result code, a message
 * and a DataBean that carries one book's goods fields, its strategy, publication record, platform
 * links, resource formats and a list of source entries. DataBean is the part tied to the cache
 * layer: it extends CachedModel, names its cache entries through createKey, and refills itself
 * from another cached DataBean in reloadFromCachedModel by copying every field through its
 * setters. The nested beans are plain holders that implement Serializable, so Java object
 * serialization can write them.
 */
package com.lorvolin.chaincode.chainbook;

import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 版权书籍详情Entity
 */
public class BookDetailEntity {

    /**
     * Null unless something assigns it; a reply without data makes getData() return null, so a
     * chained call such as getData().getGoodsName() would throw NullPointerException.
     */
    private DataBean data;
    private String resultCode;   //交易返回码
    /**
     * Message text that goes with resultCode; it is kept as received, with no parsing or checking
     * in this class.
     */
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
     * Detail record that the cache layer stores and restores; unlike the nested beans it gets its
     * cache behaviour from CachedModel, and ChainBookContract.View.bookDetailSuccess receives this
     * type rather than the whole envelope.
     */
    public static class DataBean extends CachedModel {

        /**
         * goodsId and shopId are int here, while the list entries in ChainBookEntity keep shopId
         * as a String, so moving a shop id between the list and this record needs a conversion.
         */
        private int goodsId;
        private String goodsName;
        private String goodsDesc;
        private String goodsImage;
        private int shopId;
        private String shopName;
        /**
         * sourceCount is stored on its own, not derived from sourceList, and nothing here keeps it
         * equal to sourceList.size(); likewise resourceCount is independent of the resourceCount
         * held by each source entry.
         */
        private int sourceCount;
        private int resourceCount;
        private String serviceCode;
        private String prefixCode;
        /**
         * An int here, but a String in ChainBookEntity's list entries, so the two forms must be
         * converted to compare them.
         */
        private int versionCode;
        private String logo;
        /**
         * Prices are double, so sums carry binary floating-point rounding; for example 0.1 + 0.2
         * gives 0.30000000000000004, not 0.3.
         */
        private double totalPrice;
        /**
         * benefit and benefitPrice sit beside totalPrice, and no code in this class picks which
         * price applies.
         */
        private boolean benefit;
        private double benefitPrice;
        /**
         * A raw int code with no constants or checks here; left unset it reads as 0, the int
         * default.
         */
        private int status;
        private String shopLogo;
        private String goodsIntroduceVideo;
        private String goodsIntroduceCover;
        /**
         * Plain int counters; nothing in this class increments them or limits their range.
         */
        private int likeNum;
        private int readNum;
        /**
         * strategy and publication use the nested types declared below, which are separate classes
         * from the same-named beans in ChainBookEntity and cannot be assigned across.
         */
        private StrategyBean strategy;
        private PublicationBean publication;
        /**
         * List fields are held by reference: the getter hands out the same list object, so a
         * caller that edits it edits this record too.
         */
        private List<PlatformGoodsURLSBean> platformGoodsURLS;
        /**
         * Format codes are Integer objects, so an element may be null, and unboxing such an
         * element to int throws NullPointerException.
         */
        private List<Integer> resourceForamt;
        /**
         * Each element is a SourceListBean describing one source entry with its own price and free
         * and pay flags.
         */
        private List<SourceListBean> sourceList;

        /**
         * Prefixes the caller's key so detail entries get a key space of their own; key "42"
         * becomes "Detail_DataBean42", and a null key becomes "Detail_DataBeannull" through string
         * concatenation.
         */
        @Override
        public String createKey(String key) {
            return "Detail_DataBean" + key;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public int getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public int getSourceCount() {
            return sourceCount;
        }

        public int getResourceCount() {
            return resourceCount;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public String getPrefixCode() {
            return prefixCode;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getLogo() {
            return logo;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public boolean isBenefit() {
            return benefit;
        }

        public double getBenefitPrice() {
            return benefitPrice;
        }

        public int getStatus() {
            return status;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public String getGoodsIntroduceVideo() {
            return goodsIntroduceVideo;
        }

        public String getGoodsIntroduceCover() {
            return goodsIntroduceCover;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public int getReadNum() {
            return readNum;
        }

        public StrategyBean getStrategy() {
            return strategy;
        }

        public PublicationBean getPublication() {
            return publication;
        }

        public List<PlatformGoodsURLSBean> getPlatformGoodsURLS() {
            return platformGoodsURLS;
        }

        public List<Integer> getResourceForamt() {
            return resourceForamt;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsDesc(String goodsDesc) {
            this.goodsDesc = goodsDesc;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setSourceCount(int sourceCount) {
            this.sourceCount = sourceCount;
        }

        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public void setPrefixCode(String prefixCode) {
            this.prefixCode = prefixCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setBenefit(boolean benefit) {
            this.benefit = benefit;
        }

        public void setBenefitPrice(double benefitPrice) {
            this.benefitPrice = benefitPrice;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }

        public void setGoodsIntroduceVideo(String goodsIntroduceVideo) {
            this.goodsIntroduceVideo = goodsIntroduceVideo;
        }

        public void setGoodsIntroduceCover(String goodsIntroduceCover) {
            this.goodsIntroduceCover = goodsIntroduceCover;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public void setReadNum(int readNum) {
            this.readNum = readNum;
        }

        public void setStrategy(StrategyBean strategy) {
            this.strategy = strategy;
        }

        public void setPublication(PublicationBean publication) {
            this.publication = publication;
        }

        public void setPlatformGoodsURLS(List<PlatformGoodsURLSBean> platformGoodsURLS) {
            this.platformGoodsURLS = platformGoodsURLS;
        }

        public void setResourceForamt(List<Integer> resourceForamt) {
            this.resourceForamt = resourceForamt;
        }

        /**
         * reloadFromCachedModel fills every field through these setters, so any logic added to a
         * setter also runs on each cache reload.
         */
        public void setSourceList(List<SourceListBean> sourceList) {
            this.sourceList = sourceList;
        }

        public List<SourceListBean> getSourceList() {
            return sourceList;
        }

        /**
         * Strategy attached to the goods; its goodsId is stored apart from DataBean.goodsId and
         * nothing here checks that the two match.
         */
        public static class StrategyBean implements Serializable {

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
         * Publication record of the book, with six fields copied as a unit by reference when the
         * enclosing DataBean is reloaded.
         */
        public static class PublicationBean implements Serializable {

            private String author;
            private String edition;
            private String publicationIdentifier;
            private String publicationName;
            /**
             * An int code with no mapping in this class; left unset it reads as 0.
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
         * One link entry with name and url kept as plain strings, without any format check.
         */
        public static class PlatformGoodsURLSBean implements Serializable {

            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * One source entry of the book, holding article, chapter and section numbers with their
         * titles, several ids, price and flags.
         */
        public static class SourceListBean implements Serializable {

            private int article;
            private String articleTitle;
            private boolean associateUGC;
            /**
             * bookPageNo and pageImageIndex are plain ints with no range check; unset they read as
             * 0.
             */
            private int bookPageNo;
            /**
             * callForMsg, functionType and sourceGraphicsType are typed Object, so they hold
             * whatever value was assigned and callers must check the runtime type before casting.
             */
            private Object callForMsg;
            private int chapter;
            private String chapterTitle;
            /**
             * free and pay are two independent booleans; nothing here ties them to each other or
             * to price.
             */
            private boolean free;
            private Object functionType;
            private int pageImageIndex;
            private boolean pay;
            private double price;
            private int resourceCount;
            private int section;
            private String sectionTitle;
            /**
             * showSourceNo is a String while sourceNo is an int; both are stored separately and
             * neither is derived from the other here.
             */
            private String showSourceNo;
            private String sourceFragment;
            private Object sourceGraphicsType;
            /**
             * sourceId is an int and sourceIdentifier a String; this class keeps them unrelated.
             */
            private int sourceId;
            private String sourceIdentifier;
            private int sourceNo;
            private String suffixCode;
            private String supportTargetType;
            /**
             * Per-source versionCode, stored apart from DataBean.versionCode.
             */
            private int versionCode;

            public int getArticle() {
                return article;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public boolean isAssociateUGC() {
                return associateUGC;
            }

            public int getBookPageNo() {
                return bookPageNo;
            }

            public Object getCallForMsg() {
                return callForMsg;
            }

            public int getChapter() {
                return chapter;
            }

            public String getChapterTitle() {
                return chapterTitle;
            }

            public boolean isFree() {
                return free;
            }

            public Object getFunctionType() {
                return functionType;
            }

            public int getPageImageIndex() {
                return pageImageIndex;
            }

            public boolean isPay() {
                return pay;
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

            public String getShowSourceNo() {
                return showSourceNo;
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

            public int getSourceNo() {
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

            public void setCallForMsg(Object callForMsg) {
                this.callForMsg = callForMsg;
            }

            public void setChapter(int chapter) {
                this.chapter = chapter;
            }

            public void setChapterTitle(String chapterTitle) {
                this.chapterTitle = chapterTitle;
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

            public void setShowSourceNo(String showSourceNo) {
                this.showSourceNo = showSourceNo;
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

            public void setSourceNo(int sourceNo) {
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

        /**
         * Copies every field from model into this instance through the setters, in declaration
         * order, then returns false. model must be a DataBean: each line casts it, so another
         * CachedModel subtype throws ClassCastException at the first cast and a null model throws
         * NullPointerException at the first getter.
         */
        @Override
        public boolean reloadFromCachedModel(ModelCache cache, CachedModel model) {
            // If this first cast or getter throws, no field of this instance has been changed yet.
            setGoodsId(((DataBean) model).getGoodsId());
            setGoodsName(((DataBean) model).getGoodsName());
            setGoodsDesc(((DataBean) model).getGoodsDesc());
            setGoodsImage(((DataBean) model).getGoodsImage());
            setShopId(((DataBean) model).getShopId());
            setShopName(((DataBean) model).getShopName());
            setSourceCount(((DataBean) model).getSourceCount());
            setResourceCount(((DataBean) model).getResourceCount());
            setServiceCode(((DataBean) model).getServiceCode());
            setPrefixCode(((DataBean) model).getPrefixCode());
            setVersionCode(((DataBean) model).getVersionCode());
            setLogo(((DataBean) model).getLogo());
            setTotalPrice(((DataBean) model).getTotalPrice());
            setBenefit(((DataBean) model).isBenefit());
            setBenefitPrice(((DataBean) model).getBenefitPrice());
            setStatus(((DataBean) model).getStatus());
            setShopLogo(((DataBean) model).getShopLogo());
            setGoodsIntroduceVideo(((DataBean) model).getGoodsIntroduceVideo());
            setGoodsIntroduceCover(((DataBean) model).getGoodsIntroduceCover());
            setLikeNum(((DataBean) model).getLikeNum());
            setReadNum(((DataBean) model).getReadNum());
            // From here on objects are copied by reference, so both models then share the same
            // strategy, publication and lists; a change made through one is seen through the
            // other.
            setStrategy(((DataBean) model).getStrategy());
            setPublication(((DataBean) model).getPublication());
            setPlatformGoodsURLS(((DataBean) model).getPlatformGoodsURLS());
            setResourceForamt(((DataBean) model).getResourceForamt());
            setSourceList(((DataBean) model).getSourceList());
            // Always false; the result does not depend on what was copied.
            return false;
        }

    }
}
