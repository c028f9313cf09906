/*
 * Holds the parsed reply of the chapter request: a result code, a message, and a DataBean whose
 * catalogList carries one CatalogListBean per catalog row. CatalogPresenter's chapter observer
 * fails when the reply or its data is null or the code is not its success constant. Otherwise it
 * passes the object to pressChapterData, which reads only the article and chapter numbers of each
 * row. All members are plain getters and setters with no checks.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import java.util.List;

/**
 * Desc: 目录 -----数据实体
 */

public class ChapterNetEntity {

    /**
     * Compared against CatalogPresenter's DATASUCCESS constant; any other value, null included,
     * leads to loadChapterFail.
     */
    private String resultCode;
    private String resultMsg;
    /**
     * A null data is reported as a chapter failure before the result code is checked.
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
        /**
         * Held as an int here, while CatalogMessage carries the version as a String.
         */
        private int versionCode;
        /**
         * A null or empty list makes pressChapterData return an empty list, and null entries
         * inside the list are skipped.
         */
        private List<CatalogListBean> catalogList;

        public String getPrefixCode() {
            return prefixCode;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public List<CatalogListBean> getCatalogList() {
            return catalogList;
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

        public void setCatalogList(List<CatalogListBean> catalogList) {
            this.catalogList = catalogList;
        }

        /**
         * Each row is identified by its article and chapter numbers. The first row with both at 0
         * becomes the single trailing entry of the converted list.
         */
        public static class CatalogListBean {

            /**
             * pressChapterData groups on this value, emitting a header whenever it changes between
             * rows whose article is above 0.
             */
            private int article;
            /**
             * Only values above 0 produce a chapter row, and that row's title is built from this
             * number, not from chapterTitle.
             */
            private int chapter;
            /**
             * pressChapterData reads neither title; it builds header and row titles from the
             * numbers.
             */
            private String articleTitle;
            private String chapterTitle;
            private int section;
            /**
             * Any caller of this Object-typed field, and of the others like it, must cast or
             * type-check the value before use.
             */
            private Object sectionTitle;
            /**
             * CatalogPresenter does not read sourceId or the remaining fields below.
             */
            private int sourceId;
            private Object sourceFragment;
            private int pageImageIndex;
            private Object sourceGraphicsType;
            private Object supportTargetType;
            private int bookPageNo;
            private Object price;
            private Object coordInBookPage;
            private boolean associateUGC;
            private Object callForMsg;
            private Object functionType;
            private boolean pay;
            private boolean free;
            /**
             * Typed as Object here, while CatalogMessage holds sourceIdentifier as a String.
             */
            private Object sourceIdentifier;
            private Object suffixCode;

            /**
             * A value of 0 makes pressChapterData add no article header for this row.
             */
            public int getArticle() {
                return article;
            }

            public int getChapter() {
                return chapter;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public String getChapterTitle() {
                return chapterTitle;
            }

            public int getSection() {
                return section;
            }

            public Object getSectionTitle() {
                return sectionTitle;
            }

            public int getSourceId() {
                return sourceId;
            }

            public Object getSourceFragment() {
                return sourceFragment;
            }

            public int getPageImageIndex() {
                return pageImageIndex;
            }

            public Object getSourceGraphicsType() {
                return sourceGraphicsType;
            }

            public Object getSupportTargetType() {
                return supportTargetType;
            }

            public int getBookPageNo() {
                return bookPageNo;
            }

            public Object getPrice() {
                return price;
            }

            public Object getCoordInBookPage() {
                return coordInBookPage;
            }

            public boolean isAssociateUGC() {
                return associateUGC;
            }

            public Object getCallForMsg() {
                return callForMsg;
            }

            public Object getFunctionType() {
                return functionType;
            }

            public boolean isPay() {
                return pay;
            }

            public boolean isFree() {
                return free;
            }

            public Object getSourceIdentifier() {
                return sourceIdentifier;
            }

            public Object getSuffixCode() {
                return suffixCode;
            }

            /**
             * If article and chapter are both set to 0, pressChapterData turns this row into the
             * trailing entry, provided it is the first such row.
             */
            public void setArticle(int article) {
                this.article = article;
            }

            public void setChapter(int chapter) {
                this.chapter = chapter;
            }

            public void setArticleTitle(String articleTitle) {
                this.articleTitle = articleTitle;
            }

            public void setChapterTitle(String chapterTitle) {
                this.chapterTitle = chapterTitle;
            }

            public void setSection(int section) {
                this.section = section;
            }

            public void setSectionTitle(Object sectionTitle) {
                this.sectionTitle = sectionTitle;
            }

            public void setSourceId(int sourceId) {
                this.sourceId = sourceId;
            }

            public void setSourceFragment(Object sourceFragment) {
                this.sourceFragment = sourceFragment;
            }

            public void setPageImageIndex(int pageImageIndex) {
                this.pageImageIndex = pageImageIndex;
            }

            public void setSourceGraphicsType(Object sourceGraphicsType) {
                this.sourceGraphicsType = sourceGraphicsType;
            }

            public void setSupportTargetType(Object supportTargetType) {
                this.supportTargetType = supportTargetType;
            }

            public void setBookPageNo(int bookPageNo) {
                this.bookPageNo = bookPageNo;
            }

            public void setPrice(Object price) {
                this.price = price;
            }

            public void setCoordInBookPage(Object coordInBookPage) {
                this.coordInBookPage = coordInBookPage;
            }

            public void setAssociateUGC(boolean associateUGC) {
                this.associateUGC = associateUGC;
            }

            public void setCallForMsg(Object callForMsg) {
                this.callForMsg = callForMsg;
            }

            public void setFunctionType(Object functionType) {
                this.functionType = functionType;
            }

            public void setPay(boolean pay) {
                this.pay = pay;
            }

            public void setFree(boolean free) {
                this.free = free;
            }

            public void setSourceIdentifier(Object sourceIdentifier) {
                this.sourceIdentifier = sourceIdentifier;
            }

            public void setSuffixCode(Object suffixCode) {
                this.suffixCode = suffixCode;
            }
        }
    }
}
