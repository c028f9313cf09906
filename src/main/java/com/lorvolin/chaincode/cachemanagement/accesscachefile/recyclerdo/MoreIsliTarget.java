/*
 * Holds a nested, mutable result record: the top-level object carries a result code and message
 * and wraps one DataBean, which carries goods details and a list of ResourceListBean entries. Each
 * entry may point to one TargetBean, which may in turn point to one SourceBean. Every accessor
 * only reads or writes its own field, with no checks, copying or conversion, and no method calls
 * another. A reader walks getData(), getResourceList(), getTarget() and getSource() in turn,
 * checking each step for null. No call order is required, and fields never set keep Java defaults.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The fields are public, so code can assign them directly and skip the setters; the setters add
 * nothing beyond the plain assignment, so both routes give the same result.
 */
public class MoreIsliTarget {
    /**
     * Null until set; getData() returns it unchanged, so a caller that goes on to read
     * data.resourceList must check it for null first.
     */
    public DataBean data;
    /**
     * Kept as plain text; nothing here parses it or compares it with any expected value, so
     * deciding whether a result succeeded is left to the caller.
     */
    public String resultCode;
    public String resultMsg;

    /**
     * Returns the stored reference itself, so changes made through the returned DataBean show up
     * in this object too.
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

    /**
     * Replaces the reference without copying, so a DataBean passed to two wrappers is changed
     * through either of them.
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
     * Static nested type, so it can be built as new MoreIsliTarget.DataBean() without an enclosing
     * instance.
     */
    public static class DataBean {
        public int goodsId;
        public String goodsImage;
        public String goodsName;
        public String prefixCode;
        /**
         * Independent of resourceList: no code here keeps it equal to resourceList.size(), so a
         * count of 3 stored beside a list of 2 entries is accepted as is.
         */
        public int resourceCount;
        public String serviceCode;
        public String shopId;
        /**
         * A double, unlike the BigDecimal price in TargetBean: a value such as 0.1 is held as the
         * nearest binary fraction, so adding several such values can give a result slightly off
         * the exact decimal total.
         */
        public double totalPrice;
        /**
         * Separate from TargetBean.versionCode; the two are never compared or kept in step here.
         */
        public int versionCode;
        /**
         * Null by default rather than empty, so any loop over getResourceList() needs a null check
         * before iterating.
         */
        public List<ResourceListBean> resourceList;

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

        public double getTotalPrice() {
            return totalPrice;
        }

        public int getVersionCode() {
            return versionCode;
        }

        /**
         * Hands back the live list, so adding or removing entries through the returned list edits
         * this bean's own list.
         */
        public List<ResourceListBean> getResourceList() {
            return resourceList;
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

        /**
         * Stores any int, negatives included; there is no range check and no link to the list
         * size.
         */
        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        /**
         * Takes any double, NaN and the infinities included, since nothing here checks the value.
         */
        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        /**
         * Keeps the caller's list object itself, so later edits the caller makes to that list
         * change what getResourceList() returns.
         */
        public void setResourceList(List<ResourceListBean> resourceList) {
            this.resourceList = resourceList;
        }

        /**
         * One entry of DataBean.resourceList; each entry can link to at most one TargetBean
         * through target.
         */
        public static class ResourceListBean {
            public int id;
            public String resourceAddress;
            public String resourceId;
            /**
             * Stored as given; no method here computes it or compares it with anything.
             */
            public String resourceMD5;
            public String resourceName;
            public String resourcePoster;
            /**
             * Text, not a number: any arithmetic on it needs parsing first, and a null or
             * non-numeric value will fail at that parse rather than when it is set here.
             */
            public String resourceSize;
            public String resourceSuffix;
            public String resourceType;
            /**
             * Primitive int defaulting to 0, so an unset value reads the same as an explicit 0.
             */
            public int second;
            public boolean segment;
            /**
             * Null until set, so getTarget() callers must check before reading price or source.
             */
            public TargetBean target;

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

            /**
             * The is prefix follows JavaBeans naming for a boolean getter, so bean-based mappers
             * treat this as the property segment.
             */
            public boolean isSegment() {
                return segment;
            }

            public TargetBean getTarget() {
                return target;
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

            public void setSecond(int second) {
                this.second = second;
            }

            public void setSegment(boolean segment) {
                this.segment = segment;
            }

            public void setTarget(TargetBean target) {
                this.target = target;
            }

            /**
             * Mixes exact and loosely typed values: price is a BigDecimal, while resources and
             * sourceIdentifier are plain Object, so readers must test with instanceof before
             * casting them.
             */
            public static class TargetBean {
                /**
                 * BigDecimal keeps decimal digits exact, so 19.90 stays 19.90 with scale 2; unlike
                 * the primitive fields, which default to 0 or false, it can still be null.
                 */
                public BigDecimal price;
                public boolean recommend;
                public int resourceCount;
                /**
                 * Declared Object with no element type, so its shape is not fixed here; a cast
                 * without a prior check can throw ClassCastException.
                 */
                public Object resources;
                public SourceBean source;
                /**
                 * Declared Object here but String in SourceBean; the two are separate fields, and
                 * nothing here copies one into the other or checks that they match.
                 */
                public Object sourceIdentifier;
                public String strategyType;
                public String targetFormat;
                public int targetId;
                public String targetIdentifier;
                public String targetName;
                /**
                 * Plain int with no named constants and no check, so any value is stored and read
                 * back unchanged.
                 */
                public int targetStatus;
                public boolean ugc;
                public boolean up;
                public int versionCode;
                /**
                 * Defaults to false when never set, so isFree() cannot tell an unset value from an
                 * explicit false.
                 */
                public boolean free;

                public BigDecimal getPrice() {
                    return price;
                }

                public boolean isRecommend() {
                    return recommend;
                }

                public int getResourceCount() {
                    return resourceCount;
                }

                public Object getResources() {
                    return resources;
                }

                public SourceBean getSource() {
                    return source;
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

                public boolean isUgc() {
                    return ugc;
                }

                public boolean isUp() {
                    return up;
                }

                /**
                 * Stores the caller's reference; BigDecimal is immutable, so sharing it cannot let
                 * the caller change the stored price afterwards.
                 */
                public void setPrice(BigDecimal price) {
                    this.price = price;
                }

                public void setRecommend(boolean recommend) {
                    this.recommend = recommend;
                }

                public void setResourceCount(int resourceCount) {
                    this.resourceCount = resourceCount;
                }

                /**
                 * Accepts any object or null with no type check, so a wrong type shows up only
                 * later, when a reader casts it.
                 */
                public void setResources(Object resources) {
                    this.resources = resources;
                }

                public void setSource(SourceBean source) {
                    this.source = source;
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

                public int getVersionCode() {
                    return versionCode;
                }

                public void setVersionCode(int versionCode) {
                    this.versionCode = versionCode;
                }

                public boolean isFree() {
                    return free;
                }

                public void setFree(boolean free) {
                    this.free = free;
                }

                /**
                 * Of the types here, this is the only one that implements Serializable; its
                 * enclosing types do not, so Java serialization covers a SourceBean on its own.
                 * Its fields are private, unlike those of the enclosing types, so access goes
                 * through the accessors or reflection.
                 */
                public static class SourceBean implements Serializable{
                    /**
                     * articleNum, bookPageNo, chapterNum, pageImageIndex, sectionNum and sourceId
                     * are primitives defaulting to 0, so an unset one reads like an explicit 0.
                     */
                    private int articleNum;
                    private String articleTitle;
                    private boolean associateUGC;
                    private int bookPageNo;
                    /**
                     * callForMsg, coordInBookPage, functionType and sourceGraphicsType are
                     * declared Object, so their content must be checked with instanceof before
                     * use; Java serialization of this bean also requires whatever they hold to be
                     * Serializable or null.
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
                    private int sourceId;
                    /**
                     * A String here, while the TargetBean field of the same name is an Object;
                     * each is set through its own setter.
                     */
                    private String sourceIdentifier;
                    private String suffixCode;
                    private String supportTargetType;

                    public int getArticleNum() {
                        return articleNum;
                    }

                    public String getArticleTitle() {
                        return articleTitle;
                    }

                    /**
                     * JavaBeans introspection derives the property name associateUGC from this
                     * is-prefixed boolean getter.
                     */
                    public boolean isAssociateUGC() {
                        return associateUGC;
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
                     * Stores any object, or null, without a type check.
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

                    /**
                     * Like every setter in this file, assigns without validation; passing null
                     * clears the stored value.
                     */
                    public void setSupportTargetType(String supportTargetType) {
                        this.supportTargetType = supportTargetType;
                    }
                }
            }
        }
    }
}
