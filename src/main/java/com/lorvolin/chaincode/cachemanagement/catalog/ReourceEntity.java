/*
 * A mutable holder for a result made of a string code, a string message and a DataBean payload.
 * The payload carries goods fields (name, image, id, two prices, a benefit flag and two counts)
 * and a list of ResourceListBean items, each of which can point to one TargetBean. Every member is
 * a private field with a plain getter and setter: nothing is validated or derived, and unset
 * fields keep Java defaults (null, 0, 0.0, false). Reaching a target means going from data to
 * resourceList to an element to its target, and any of these steps can be null until it is set.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import com.lorvolin.chaincode.entity.MultiTargetEntity;

import java.util.List;

/**
 * resultCode and resultMsg are both Strings, so any check against them is a text comparison, not a
 * numeric one.
 */
public class ReourceEntity {

    /**
     * Null until setData is called; the getter returns that same reference.
     */
    private DataBean data;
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

    /**
     * Goods-level payload whose fields are all independent; none is computed from another.
     */
    public static class DataBean {

        /**
         * Both prices are doubles and carry binary floating-point rounding; for example, 0.1 + 0.2
         * is not exactly 0.3.
         */
        private double benefitPrice;
        private int goodsId;
        /**
         * sourceCount and resourceCount are separate stored values; neither is computed from
         * resourceList, so either can differ from its size.
         */
        private int sourceCount;
        private int resourceCount;
        private double totalPrice;
        private String goodsName;
        /**
         * The field is named isBenefit, which gives the getter the name isIsBenefit and the setter
         * setIsBenefit.
         */
        private boolean isBenefit;
        private String goodsImage;
        /**
         * Kept by reference; getResourceList returns the same list, so changes made through it
         * show up in this object.
         */
        private List<ResourceListBean> resourceList;

        public double getBenefitPrice() {
            return benefitPrice;
        }

        public void setBenefitPrice(double benefitPrice) {
            this.benefitPrice = benefitPrice;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public int getSourceCount() {
            return sourceCount;
        }

        /**
         * Writes sourceCount, the field that getSourceCount reads, even though this setter is
         * spelled setReSourceCount.
         */
        public void setReSourceCount(int sourceCount) {
            this.sourceCount = sourceCount;
        }

        public int getResourceCount() {
            return resourceCount;
        }

        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public boolean isIsBenefit() {
            return isBenefit;
        }

        public void setIsBenefit(boolean isBenefit) {
            this.isBenefit = isBenefit;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public List<ResourceListBean> getResourceList() {
            return resourceList;
        }

        public void setResourceList(List<ResourceListBean> resourceList) {
            this.resourceList = resourceList;
        }

        /**
         * One resource entry. Its descriptive fields, resourceSize and resourceType included, are
         * Strings, so no number or code in them is parsed here.
         */
        public static class ResourceListBean {

            private int id;
            private TargetBean target;
            private String resourceAddress;
            private String resourceId;
            /**
             * Stored exactly as given; nothing in this class computes or checks it against
             * resourceAddress.
             */
            private String resourceMD5;
            private String resourceName;
            private String resourcePoster;
            private String resourceSize;
            private String resourceSuffix;
            private String resourceType;
            /**
             * Uses the SourceBean type nested inside MultiTargetEntity.DataBean rather than a type
             * of its own.
             */
            private MultiTargetEntity.DataBean.SourceBean source;
            /**
             * A plain int that defaults to 0; nothing in this class ties it to segment or any
             * other field.
             */
            private int second;
            private boolean segment;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public MultiTargetEntity.DataBean.SourceBean getSource() {
                return source;
            }

            public void setSource(MultiTargetEntity.DataBean.SourceBean source) {
                this.source = source;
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

            public TargetBean getTarget() {
                return target;
            }

            public void setTarget(TargetBean target) {
                this.target = target;
            }

            /**
             * Three fields (sourceIdentifier, strategyType and resources) are typed Object, so
             * they accept any value and callers must cast whatever they read back.
             */
            public static class TargetBean {

                private Object sourceIdentifier;
                private Object strategyType;
                private int targetStatus;
                private boolean recommend;
                private String targetName;
                /**
                 * Separate from DataBean's resourceCount; nothing in this class links the two.
                 */
                private int resourceCount;
                private boolean up;
                private String targetIdentifier;
                private Object resources;
                /**
                 * Held as an int with no range check, so a negative or zero value is stored as
                 * given.
                 */
                private int versionCode;
                private boolean ugc;
                private int targetId;
                private String targetFormat;

                public Object getSourceIdentifier() {
                    return sourceIdentifier;
                }

                public void setSourceIdentifier(Object sourceIdentifier) {
                    this.sourceIdentifier = sourceIdentifier;
                }

                public Object getStrategyType() {
                    return strategyType;
                }

                public void setStrategyType(Object strategyType) {
                    this.strategyType = strategyType;
                }

                public int getTargetStatus() {
                    return targetStatus;
                }

                public void setTargetStatus(int targetStatus) {
                    this.targetStatus = targetStatus;
                }

                public boolean isRecommend() {
                    return recommend;
                }

                public void setRecommend(boolean recommend) {
                    this.recommend = recommend;
                }

                public String getTargetName() {
                    return targetName;
                }

                public void setTargetName(String targetName) {
                    this.targetName = targetName;
                }

                public int getResourceCount() {
                    return resourceCount;
                }

                public void setResourceCount(int resourceCount) {
                    this.resourceCount = resourceCount;
                }

                public boolean isUp() {
                    return up;
                }

                public void setUp(boolean up) {
                    this.up = up;
                }

                public String getTargetIdentifier() {
                    return targetIdentifier;
                }

                public void setTargetIdentifier(String targetIdentifier) {
                    this.targetIdentifier = targetIdentifier;
                }

                public Object getResources() {
                    return resources;
                }

                public void setResources(Object resources) {
                    this.resources = resources;
                }

                public int getVersionCode() {
                    return versionCode;
                }

                public void setVersionCode(int versionCode) {
                    this.versionCode = versionCode;
                }

                public boolean isUgc() {
                    return ugc;
                }

                public void setUgc(boolean ugc) {
                    this.ugc = ugc;
                }

                public int getTargetId() {
                    return targetId;
                }

                public void setTargetId(int targetId) {
                    this.targetId = targetId;
                }

                public String getTargetFormat() {
                    return targetFormat;
                }

                public void setTargetFormat(String targetFormat) {
                    this.targetFormat = targetFormat;
                }
            }
        }
    }
}
