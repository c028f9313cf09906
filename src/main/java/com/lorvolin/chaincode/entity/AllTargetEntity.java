/*
 * Holds one response as a tree of mutable beans. The outer object carries a result code and
 * message beside a DataBean, whose sourceList pairs each SourceBean with its list of TargetsBean,
 * and each target in turn lists its ResourcesBean entries. No class here computes or checks
 * anything: every getter returns the field as stored and every setter overwrites it, so lists are
 * shared by reference with whoever passed them in. Fields keep Java defaults (null, 0, false)
 * until set, so code walking the tree must expect null at any level. Of all the nested classes,
 * only SourceBean implements Serializable.
 */
package com.lorvolin.chaincode.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Top of the tree. resultCode and resultMsg are plain strings that are never parsed or compared
 * here, so deciding whether a response succeeded is left to the caller. data stays null until
 * setData is called.
 */
public class AllTargetEntity {
    private DataBean data;
    private String resultCode;
    private String resultMsg;

    /**
     * Returns the stored DataBean itself rather than a copy, so changes made through the returned
     * object show up in this one. It returns null if setData was never called or was given null.
     */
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
     * Describes one goods item with its counts, total price and sources. Being a static nested
     * class, it can be built as new AllTargetEntity.DataBean() without an outer instance, and so
     * can every class nested below it.
     */
    public static class DataBean {
        private int goodsId;
        private String goodsImage;
        private String goodsName;
        private String prefixCode;
        private int resourceCount;
        private String serviceCode;
        private String shopId;
        /**
         * resourceCount and sourceCount are stored apart from sourceList. Nothing here keeps them
         * equal to sourceList.size() or to the targets' own resourceCount values: a bean can
         * report sourceCount 3 while holding a list of 1.
         */
        private int sourceCount;
        /**
         * This is a separate field from TargetsBean.versionCode, and setting one never changes the
         * other.
         */
        private int versionCode;
        private List<SourceListBean> sourceList;
        /**
         * Held as a double while TargetsBean.price is a String. Any total rebuilt from target
         * prices needs the caller to parse each price first. No code here sums the targets into
         * this field.
         */
        private double totalPrice;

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

        public int getSourceCount() {
            return sourceCount;
        }

        /**
         * Returns the list given to setSourceList as is. It is null until set, so loops over it
         * need a null check first.
         */
        public List<SourceListBean> getSourceList() {
            return sourceList;
        }

        public int getVersionCode() {
            return versionCode;
        }

        /**
         * The accessor pair for totalPrice has a lowercase t after get and set, so callers must
         * use gettotalPrice and settotalPrice exactly as spelled.
         */
        public double gettotalPrice() {
            return totalPrice;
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

        public void setSourceCount(int sourceCount) {
            this.sourceCount = sourceCount;
        }

        /**
         * Stores the caller's list reference. Later adds or removes on that same list change what
         * this bean holds.
         */
        public void setSourceList(List<SourceListBean> sourceList) {
            this.sourceList = sourceList;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void settotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        /**
         * Pairs one source with the targets belonging to it. The link exists only because both sit
         * in the same SourceListBean: neither SourceBean nor TargetsBean holds a reference to the
         * other or back to this pair.
         */
        public static class SourceListBean {
            private SourceBean source;
            private List<TargetsBean> targets;

            public SourceBean getSource() {
                return source;
            }

            public List<TargetsBean> getTargets() {
                return targets;
            }

            public void setSource(SourceBean source) {
                this.source = source;
            }

            public void setTargets(List<TargetsBean> targets) {
                this.targets = targets;
            }

            /**
             * This is the only Serializable class in the tree, so a SourceBean can be written with
             * ObjectOutputStream on its own. Writing a DataBean, SourceListBean or TargetsBean the
             * same way throws NotSerializableException. No serialVersionUID is declared, so the
             * JVM computes one from the class shape.
             */
            public static class SourceBean implements Serializable{
                private int articleNum;
                private String articleTitle;
                private boolean associateUGC;
                private int bookPageNo;
                /**
                 * callForMsg, coordInBookPage, functionType and sourceGraphicsType are typed
                 * Object, so they take any value and callers must check and cast before use. When
                 * a SourceBean is serialized, whatever these four hold must itself be
                 * Serializable, or writing fails.
                 */
                private Object callForMsg;
                private int chapterNum;
                private String chapterTitle;
                private Object coordInBookPage;
                private Object functionType;
                private int pageImageIndex;
                private int sectionNum;
                private String sectionTitle;
                private String sourceFragment;
                private Object sourceGraphicsType;
                /**
                 * sourceId is an int and sourceIdentifier a String. They are separate fields, and
                 * neither is derived from the other here.
                 */
                private int sourceId;
                private String sourceIdentifier;
                private String suffixCode;
                /**
                 * Kept as a raw String; nothing in this class parses or checks it against the
                 * targets' targetFormat values.
                 */
                private String supportTargetType;

                public int getArticleNum() {
                    return articleNum;
                }

                public String getArticleTitle() {
                    return articleTitle;
                }

                public int getBookPageNo() {
                    return bookPageNo;
                }

                public Object getCallForMsg() {
                    return callForMsg;
                }

                public int getChapterNum() {
                    return chapterNum;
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

                public int getSectionNum() {
                    return sectionNum;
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

                public String getSuffixCode() {
                    return suffixCode;
                }

                public String getSupportTargetType() {
                    return supportTargetType;
                }

                /**
                 * Boolean getter with the is prefix. It reads false until setAssociateUGC(true) is
                 * called.
                 */
                public boolean isAssociateUGC() {
                    return associateUGC;
                }

                public void setArticleNum(int articleNum) {
                    this.articleNum = articleNum;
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

                /**
                 * Takes any Object without checking its type. getCallForMsg later returns that
                 * same reference unchanged.
                 */
                public void setCallForMsg(Object callForMsg) {
                    this.callForMsg = callForMsg;
                }

                public void setChapterNum(int chapterNum) {
                    this.chapterNum = chapterNum;
                }

                public void setChapterTitle(String chapterTitle) {
                    this.chapterTitle = chapterTitle;
                }

                public void setCoordInBookPage(Object coordInBookPage) {
                    this.coordInBookPage = coordInBookPage;
                }

                public void setFunctionType(Object functionType) {
                    this.functionType = functionType;
                }

                public void setPageImageIndex(int pageImageIndex) {
                    this.pageImageIndex = pageImageIndex;
                }

                public void setSectionNum(int sectionNum) {
                    this.sectionNum = sectionNum;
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

                public void setSuffixCode(String suffixCode) {
                    this.suffixCode = suffixCode;
                }

                public void setSupportTargetType(String supportTargetType) {
                    this.supportTargetType = supportTargetType;
                }
            }

            /**
             * One target of a source, with its pricing flags, status and its own resource list.
             * Unlike SourceBean, it does not implement Serializable.
             */
            public static class TargetsBean {
                /**
                 * free and price are independent fields. A target can be flagged free while price
                 * still holds a non-empty string, and no code here reconciles the two.
                 */
                private boolean free;
                /**
                 * The price is text, not a number. A caller adding "1.50" and "2.00" must parse
                 * each one first, or string + joins them into "1.502.00".
                 */
                private String price;
                private int resourceCount;
                private String strategyType;
                private String targetFormat;
                private int targetId;
                private String targetIdentifier;
                private String targetName;
                /**
                 * Stored as a bare int; no status values are defined or checked in this class.
                 */
                private int targetStatus;
                private boolean ugc;
                private int versionCode;
                /**
                 * Null until setResources is called. The resourceCount field beside it is not
                 * updated from this list's size.
                 */
                private List<ResourcesBean> resources;

                public String getPrice() {
                    return price;
                }

                public int getResourceCount() {
                    return resourceCount;
                }

                public List<ResourcesBean> getResources() {
                    return resources;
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

                public boolean isFree() {
                    return free;
                }

                public boolean isUgc() {
                    return ugc;
                }

                public void setFree(boolean free) {
                    this.free = free;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setResourceCount(int resourceCount) {
                    this.resourceCount = resourceCount;
                }

                /**
                 * Stores the caller's list reference, so later changes to that list are seen
                 * through getResources.
                 */
                public void setResources(List<ResourcesBean> resources) {
                    this.resources = resources;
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

                public void setVersionCode(int versionCode) {
                    this.versionCode = versionCode;
                }

                /**
                 * Describes one resource of a target. Its size, type, suffix and checksum are all
                 * kept as strings exactly as set, with no parsing or validation.
                 */
                public static class ResourcesBean {
                    /**
                     * id is an int while resourceId is a String. They are separate fields, and
                     * nothing here keeps them related.
                     */
                    private int id;
                    private String resourceAddress;
                    private String resourceId;
                    /**
                     * Stored as given. No hashing or comparison against any file's contents
                     * happens in this class.
                     */
                    private String resourceMD5;
                    private String resourceName;
                    private String resourcePoster;
                    /**
                     * A String, so sizes compare as text unless parsed. For example,
                     * "10".compareTo("9") is negative, so "10" sorts before "9".
                     */
                    private String resourceSize;
                    private String resourceSuffix;
                    private String resourceType;
                    /**
                     * second is a plain int with no unit conversion here; it starts at 0 until
                     * set.
                     */
                    private int second;
                    private boolean segment;

                    public int getId() {
                        return id;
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

                    public boolean isSegment() {
                        return segment;
                    }

                    public void setId(int id) {
                        this.id = id;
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

                    /**
                     * Accepts any int, including negative values; no range is enforced.
                     */
                    public void setSecond(int second) {
                        this.second = second;
                    }

                    public void setSegment(boolean segment) {
                        this.segment = segment;
                    }
                }
            }
        }
    }
}
