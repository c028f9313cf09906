/*
 * Models a result envelope whose data section lists link-source entries, and lets each entry take
 * part in a model cache through the CachedModel base class. Each entry supplies createKey, which
 * prefixes the given string with a fixed class label. It also supplies reloadFromCachedModel,
 * which refreshes the instance in place from another LinkInfoListBean. The data section carries
 * two separate counts, and one of them is exposed as a public field. As in the other beans,
 * setters only assign and getters only return, with no checks.
 */
package com.lorvolin.chaincode.linkmanage.entity;

import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;

import java.io.Serializable;
import java.util.List;

/**
 * resultCode, resultMsg and data start as null and change only through their setters.
 */
public class LinkSourceEntity implements Serializable {

    private DataBean data;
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

    public static class DataBean implements Serializable {
        /**
         * goodLinkCount is public and also has getgoodLinkCount and setgoodLinkCount, so a direct
         * write and a setter call change the same field; it is kept apart from both linkCount and
         * the list size.
         */
        public int goodLinkCount;
        private int linkCount;
        private List<LinkInfoListBean> linkInfoList;

        public int getLinkCount() {
            return linkCount;
        }

        public List<LinkInfoListBean> getLinkInfoList() {
            return linkInfoList;
        }

        public int getgoodLinkCount() {
            return goodLinkCount;
        }

        public void setLinkCount(int linkCount) {
            this.linkCount = linkCount;
        }

        public void setLinkInfoList(List<LinkInfoListBean> linkInfoList) {
            this.linkInfoList = linkInfoList;
        }

        public void setgoodLinkCount(int goodLinkCount) {
            this.goodLinkCount = goodLinkCount;
        }

        /**
         * Extends CachedModel and overrides its reloadFromCachedModel and createKey; the other
         * members are plain field storage.
         */
        public static class LinkInfoListBean extends CachedModel{

            private int bookPageNo;
            private long createTime;
            private boolean free;
            private long goodsId;
            private String goodsImage;
            private String goodsName;
            /**
             * id is typed Object, so setId accepts any value, and callers must cast the result of
             * getId to whatever type was stored.
             */
            private Object id;
            private boolean pay;
            private String prefixCode;
            private int resourceCount;
            private boolean sell;
            private String serviceCode;
            private int sourceCount;//资源数
            private String sourceFragment;
            private String sourceIdentifier;
            private String unificationId;
            private int versionCode;
            /**
             * sourceNo uses the lowercase accessors getsourceNo and setsourceNo, and
             * reloadFromCachedModel copies it.
             */
            private int sourceNo;

            /**
             * isGoneLinView and isSelect are public flags without accessors that default to false
             * and are read and written directly.
             */
            public boolean isGoneLinView;
            public boolean isSelect;


            /**
             * Copies only part of the state from cachedModel into this instance. createTime, id,
             * sourceCount and isSelect are not copied and keep their current values. cachedModel must be a LinkInfoListBean. Otherwise the first cast
             * throws ClassCastException before any field changes, and a null throws
             * NullPointerException. Always returns false.
             */
            @Override
            public boolean reloadFromCachedModel(ModelCache cache, CachedModel cachedModel) {
                // Each step reads one field of the source and writes the matching field here, and
                // no copy depends on another, so their order does not matter; when cachedModel is
                // this same instance, every write stores back the value just read and leaves the
                // state unchanged.
                setGoodsId(((LinkInfoListBean)cachedModel).getGoodsId());
                setUnificationId(((LinkInfoListBean)cachedModel).getUnificationId());
                setServiceCode(((LinkInfoListBean)cachedModel).getServiceCode());
                setPrefixCode(((LinkInfoListBean)cachedModel).getPrefixCode());
                setGoodsImage(((LinkInfoListBean)cachedModel).getGoodsImage());
                setGoodsName(((LinkInfoListBean)cachedModel).getGoodsName());
                setSourceIdentifier(((LinkInfoListBean)cachedModel).getSourceIdentifier());
                setResourceCount(((LinkInfoListBean)cachedModel).getResourceCount());
                setBookPageNo(((LinkInfoListBean)cachedModel).getBookPageNo());
                setSourceFragment(((LinkInfoListBean)cachedModel).getSourceFragment());
                setPay(((LinkInfoListBean)cachedModel).isPay());
                setSell(((LinkInfoListBean)cachedModel).isSell());
                setFree(((LinkInfoListBean)cachedModel).isFree());
                // isGoneLinView has no setter, so it is copied by direct field assignment.
                isGoneLinView = ((LinkInfoListBean)cachedModel).isGoneLinView;
                // sourceNo is copied through its lowercase accessors, then versionCode completes
                // the copied set.
                setsourceNo(((LinkInfoListBean)cachedModel).getsourceNo());
                setVersionCode(((LinkInfoListBean)cachedModel).getVersionCode());
                return false;
            }

            public int getsourceNo() {
                return sourceNo;
            }

            public void setsourceNo(int sourceNo) {
                this.sourceNo = sourceNo;
            }

            /**
             * Builds the cache key by prefixing s with the literal LinkInfoListBean: for s = "42"
             * the key is "LinkInfoListBean42", and for a null s Java string concatenation gives
             * "LinkInfoListBeannull". The key depends only on s and not on any field of this
             * instance.
             */
            @Override
            public String createKey(String s) {
                String s1="LinkInfoListBean"+s;
                return s1;
            }

            public int getBookPageNo() {
                return bookPageNo;
            }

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

            public Object getId() {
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

            public int getSourceCount() {
                return sourceCount;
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

            /**
             * Takes a long, matching the goodsId field, and reloadFromCachedModel passes the
             * source's value through unchanged.
             */
            public void setGoodsId(long goodsId) {
                this.goodsId = goodsId;
            }

            public void setGoodsImage(String goodsImage) {
                this.goodsImage = goodsImage;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setId(Object id) {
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

            public void setSourceCount(int sourceCount) {
                this.sourceCount = sourceCount;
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
             * versionCode has no range check, so any int, including a negative one, is stored.
             */
            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }
        }
    }
}
