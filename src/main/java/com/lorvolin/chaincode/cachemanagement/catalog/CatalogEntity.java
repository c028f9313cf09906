/*
 * Holds the parsed reply of the catalog request: a result code, a message and one DataBean
 * describing the book. CatalogPresenter's catalog observer checks the code and the data, then
 * copies DataBean values onto a CatalogAdapterEntity for the view. Every member is a plain getter
 * or setter with no checks.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import com.lorvolin.chaincode.entity.MultiTargetEntity;

import java.util.List;

/**
 * Desc: 目录 -----数据实体
 */

public class CatalogEntity {

    /**
     * CatalogPresenter treats the reply as successful only when this equals its DATASUCCESS
     * constant. Any other value, null included, ends in loadCatalogFail.
     */
    private String resultCode;
    private String resultMsg;
    /**
     * When this is null, the presenter reports failure before it even looks at resultCode.
     */
    private DataBean data;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String prefixCode;
        private String serviceCode;
        private int versionCode;
        /**
         * The article and chapter counts decide the summary text. It is shown only when either
         * count is above 1, and each part is printed only when its own count is above 0.
         */
        private int article;
        private int chapter;
        /**
         * Both counts reach the view twice: as resourceContent and serviceDataContent on the book
         * entity, and as the first two arguments of loadCatalogSuccess.
         */
        private int resourceCount;
        private int sourceCount;
        private String goodsIcon;
        /**
         * When the book entity is built, the presenter replaces a null or empty name with a fixed
         * placeholder title.
         */
        private String goodsName;
        private boolean isSell;
        private boolean hasWholeBuy;
        /**
         * The setter stores the caller's list reference, and the presenter hands that same list on
         * as the book's resourceType.
         */
        private List<Integer> resourceForamt;
        /**
         * This list is passed unchanged to the view in loadCatalogSuccess. It reuses the source
         * type of MultiTargetEntity.
         */
        private List<MultiTargetEntity.DataBean.SourceBean> sourceList;

        public String getPrefixCode() {
            return prefixCode;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public int getArticle() {
            return article;
        }

        public int getChapter() {
            return chapter;
        }

        public int getResourceCount() {
            return resourceCount;
        }

        public int getSourceCount() {
            return sourceCount;
        }

        public String getGoodsIcon() {
            return goodsIcon;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public boolean isIsSell() {
            return isSell;
        }

        public boolean isHasWholeBuy() {
            return hasWholeBuy;
        }

        public List<Integer> getResourceForamt() {
            return resourceForamt;
        }

        public List<MultiTargetEntity.DataBean.SourceBean> getSourceList() {
            return sourceList;
        }

        public void setPrefixCode(String prefixCode) {
            this.prefixCode = prefixCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setArticle(int article) {
            this.article = article;
        }

        public void setChapter(int chapter) {
            this.chapter = chapter;
        }

        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }

        public void setSourceCount(int sourceCount) {
            this.sourceCount = sourceCount;
        }

        public void setGoodsIcon(String goodsIcon) {
            this.goodsIcon = goodsIcon;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setIsSell(boolean isSell) {
            this.isSell = isSell;
        }

        public void setHasWholeBuy(boolean hasWholeBuy) {
            this.hasWholeBuy = hasWholeBuy;
        }

        public void setResourceForamt(List<Integer> resourceForamt) {
            this.resourceForamt = resourceForamt;
        }

        public void setSourceList(List<MultiTargetEntity.DataBean.SourceBean> sourceList) {
            this.sourceList = sourceList;
        }


    }
}
