/*
 * Describes a result envelope that carries a list of link entries as plain serializable beans with
 * no logic beyond field access. Each entry holds goods details and one nested source record. The
 * outer class holds a result code, a message and a data section, and the data section holds a
 * count and the list. Nothing ties the count to the list size, so callers must read both rather
 * than derive one from the other. Primitive fields read as 0 or false until set, while String,
 * List and bean fields read as null.
 */
package com.lorvolin.chaincode.linkmanage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Top of the bean tree; data is null until setData is called, so a caller reading
 * getData().getLinkInfoList() must check both levels for null.
 */
public class LinkGoodsEntity implements Serializable {

    private DataBean data;
    /**
     * resultCode and resultMsg are stored exactly as given; no value is checked or interpreted
     * here.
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
     * Static nested, so instances hold no reference to an outer LinkGoodsEntity and can be built
     * and serialized on their own.
     */
    public static class DataBean implements Serializable {

        /**
         * linkCount is stored independently of linkInfoList and neither setter updates the other,
         * so a count of 5 beside a list of 3 entries is kept as is.
         */
        private int linkCount;
        /**
         * For Java serialization to succeed, the list object placed here and each entry in it must
         * be serializable; the nested bean types implement Serializable.
         */
        private List<LinkInfoListBean> linkInfoList;

        public int getLinkCount() {
            return linkCount;
        }

        public List<LinkInfoListBean> getLinkInfoList() {
            return linkInfoList;
        }

        public void setLinkCount(int linkCount) {
            this.linkCount = linkCount;
        }

        public void setLinkInfoList(List<LinkInfoListBean> linkInfoList) {
            this.linkInfoList = linkInfoList;
        }

        /**
         * One link entry; several goods fields here also appear in LinkSourceBean, and the two
         * copies are set separately, so they may hold different values.
         */
        public static class LinkInfoListBean implements Serializable {

            /**
             * createTime is a long, so it holds values beyond the int range; this class does not
             * fix its unit.
             */
            private long createTime;
            /**
             * goodsId is a long here but an int in LinkSourceBean, so copying this value into that
             * bean needs a narrowing cast that drops the bits above the int range; for example,
             * 4294967297 becomes 1.
             */
            private long goodsId;
            private String goodsImage;
            private String goodsName;
            private int goodsStatus;
            private String id;
            private LinkSourceBean linkSource;
            /**
             * linkSourceCount is read and written only through getlinkSourceCount and
             * setlinkSourceCount, and callers must match that lowercase letter after get and set
             * exactly.
             */
            private int linkSourceCount;
            private String prefixCode;
            private int resourceCount;
            /**
             * The setter stores the list reference it is given and the getter returns that same
             * reference, so changes made to the list through either are visible in this bean.
             */
            private List<Integer> resourceForamt;
            /**
             * sell is a primitive boolean read through isSell, so an entry whose flag was never
             * set reads as false.
             */
            private boolean sell;
            private String serviceCode;
            private int sourceCount;
            private String unificationId;
            private int versionCode;

            public long getCreateTime() {
                return createTime;
            }

            public long getGoodsId() {
                return goodsId;
            }

            public String getGoodsImage() {
                return goodsImage;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public int getGoodsStatus() {
                return goodsStatus;
            }

            public String getId() {
                return id;
            }

            public LinkSourceBean getLinkSource() {
                return linkSource;
            }

            public String getPrefixCode() {
                return prefixCode;
            }

            public int getResourceCount() {
                return resourceCount;
            }

            public List<Integer> getResourceForamt() {
                return resourceForamt;
            }

            public String getServiceCode() {
                return serviceCode;
            }

            public int getSourceCount() {
                return sourceCount;
            }

            public String getUnificationId() {
                return unificationId;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public int getlinkSourceCount() {
                return linkSourceCount;
            }

            public boolean isSell() {
                return sell;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setGoodsId(long goodsId) {
                this.goodsId = goodsId;
            }

            public void setGoodsImage(String goodsImage) {
                this.goodsImage = goodsImage;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setGoodsStatus(int goodsStatus) {
                this.goodsStatus = goodsStatus;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLinkSource(LinkSourceBean linkSource) {
                this.linkSource = linkSource;
            }

            public void setPrefixCode(String prefixCode) {
                this.prefixCode = prefixCode;
            }

            public void setResourceCount(int resourceCount) {
                this.resourceCount = resourceCount;
            }

            public void setResourceForamt(List<Integer> resourceForamt) {
                this.resourceForamt = resourceForamt;
            }

            public void setSell(boolean sell) {
                this.sell = sell;
            }

            public void setServiceCode(String serviceCode) {
                this.serviceCode = serviceCode;
            }

            public void setSourceCount(int sourceCount) {
                this.sourceCount = sourceCount;
            }

            public void setUnificationId(String unificationId) {
                this.unificationId = unificationId;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }

            public void setlinkSourceCount(int linkSourceCount) {
                this.linkSourceCount = linkSourceCount;
            }

            /**
             * Nested source record for the entry, reachable only through getLinkSource; it is null
             * until setLinkSource is called, so callers must check it before reading its fields.
             */
            public static class LinkSourceBean implements Serializable {

                /**
                 * bookPageNo defaults to 0 when unset, so a page number of 0 cannot be told apart
                 * from a missing one.
                 */
                private int bookPageNo;
                private long createTime;
                /**
                 * free, pay and sell are three separate flags; nothing here keeps them consistent
                 * with each other, so any combination of the three can be stored.
                 */
                private boolean free;
                /**
                 * Holds only int-range values, from -2147483648 to 2147483647.
                 */
                private int goodsId;
                private String goodsImage;
                private String goodsName;
                private int goodsStatus;
                private String id;
                private boolean pay;
                private String prefixCode;
                private int resourceCount;
                private boolean sell;
                private String serviceCode;
                /**
                 * sourceFragment and sourceIdentifier are stored without checks, and an empty
                 * string stays distinct from null.
                 */
                private String sourceFragment;
                private String sourceIdentifier;
                private String unificationId;
                private int versionCode;


                public int getBookPageNo() {
                    return bookPageNo;
                }

                public long getCreateTime() {
                    return createTime;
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

                public int getGoodsStatus() {
                    return goodsStatus;
                }

                public String getId() {
                    return id;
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

                public String getSourceFragment() {
                    return sourceFragment;
                }

                public String getSourceIdentifier() {
                    return sourceIdentifier;
                }

                public String getUnificationId() {
                    return unificationId;
                }

                public int getVersionCode() {
                    return versionCode;
                }

                public boolean isFree() {
                    return free;
                }

                public boolean isPay() {
                    return pay;
                }

                public boolean isSell() {
                    return sell;
                }

                public void setBookPageNo(int bookPageNo) {
                    this.bookPageNo = bookPageNo;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public void setFree(boolean free) {
                    this.free = free;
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

                public void setGoodsStatus(int goodsStatus) {
                    this.goodsStatus = goodsStatus;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setPay(boolean pay) {
                    this.pay = pay;
                }

                public void setPrefixCode(String prefixCode) {
                    this.prefixCode = prefixCode;
                }

                public void setResourceCount(int resourceCount) {
                    this.resourceCount = resourceCount;
                }

                public void setSell(boolean sell) {
                    this.sell = sell;
                }

                public void setServiceCode(String serviceCode) {
                    this.serviceCode = serviceCode;
                }

                public void setSourceFragment(String sourceFragment) {
                    this.sourceFragment = sourceFragment;
                }

                public void setSourceIdentifier(String sourceIdentifier) {
                    this.sourceIdentifier = sourceIdentifier;
                }

                public void setUnificationId(String unificationId) {
                    this.unificationId = unificationId;
                }

                /**
                 * Like every other setter in this file, it only assigns the field and returns
                 * void, so setter calls cannot be chained.
                 */
                public void setVersionCode(int versionCode) {
                    this.versionCode = versionCode;
                }
            }
        }
    }
}
