/*
 * Response model for a book's chapter query: a result code and message wrapping a data block that
 * carries the total chapter count, one page of chapter entries and a version number. Nested static
 * classes mirror the nesting of the response, and every field has a plain getter and setter.
 * ChapterActivity reads the result code, count, page and version. ChapterActivity and
 * ChaterAdapter read only the number and title of each chapter entry.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import java.util.List;

public class ChaterBean {

    private DataBean data;
    /**
     * ChapterActivity treats the response as successful only when this equals its fixed success
     * code; anything else, null included, takes the failure path.
     */
    private String resultCode;
    /**
     * Carried with the response; the chapter screen does not read it.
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
     * Payload of one page; when it is null the activity keeps its previous versionCode and handles
     * the response as a failure.
     */
    public static class DataBean {

        /**
         * Total number of chapters on the server, not the size of this page; the activity compares
         * it with the rows it holds to decide whether to offer another page.
         */
        private int chapterCount;
        /**
         * Entries of the requested page. Null or empty is handled as a failed load, and the
         * activity may remove one entry from this list.
         */
        private List<ChapterListBean> chapterList;
        private String prefixCode;
        private String serviceCode;
        /**
         * Forwarded to AccessCacheActivity as the version_code extra when a chapter is opened.
         */
        private int versionCode;

        public int getChapterCount() {
            return chapterCount;
        }

        public List<ChapterListBean> getChapterList() {
            return chapterList;
        }

        public String getPrefixCode() {
            return prefixCode;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setChapterCount(int chapterCount) {
            this.chapterCount = chapterCount;
        }

        public void setChapterList(List<ChapterListBean> chapterList) {
            this.chapterList = chapterList;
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

        /**
         * One row of the chapter list. Many fields are typed Object and kept only as received; the
         * chapter screen uses only chapterNum and chapterTitle.
         */
        public static class ChapterListBean {

            private int articleNum;
            private Object articleTitle;
            private boolean associateUGC;
            private int bookPageNo;
            private Object callForMsg;
            /**
             * Zero marks an entry that is shown with a fixed label and moved after the other
             * chapters of its page; positive values are formatted through the chapter-number
             * string.
             */
            private int chapterNum;
            /**
             * Appended after the formatted number with three tabs; an empty title leaves just the
             * number in the list row.
             */
            private String chapterTitle;
            private Object coordInBookPage;
            private Object functionType;
            private int pageImageIndex;
            private int sectionNum;
            private Object sectionTitle;
            private Object sourceFragment;
            private Object sourceGraphicsType;
            private int sourceId;
            private Object sourceIdentifier;
            private Object suffixCode;
            private Object supportTargetType;

            public int getArticleNum() {
                return articleNum;
            }

            public Object getArticleTitle() {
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

            public Object getSectionTitle() {
                return sectionTitle;
            }

            public Object getSourceFragment() {
                return sourceFragment;
            }

            public Object getSourceGraphicsType() {
                return sourceGraphicsType;
            }

            public int getSourceId() {
                return sourceId;
            }

            public Object getSourceIdentifier() {
                return sourceIdentifier;
            }

            public Object getSuffixCode() {
                return suffixCode;
            }

            public Object getSupportTargetType() {
                return supportTargetType;
            }

            public void setArticleNum(int articleNum) {
                this.articleNum = articleNum;
            }

            public void setArticleTitle(Object articleTitle) {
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

            public void setSectionTitle(Object sectionTitle) {
                this.sectionTitle = sectionTitle;
            }

            public void setSourceFragment(Object sourceFragment) {
                this.sourceFragment = sourceFragment;
            }

            public void setSourceGraphicsType(Object sourceGraphicsType) {
                this.sourceGraphicsType = sourceGraphicsType;
            }

            public void setSourceId(int sourceId) {
                this.sourceId = sourceId;
            }

            public void setSourceIdentifier(Object sourceIdentifier) {
                this.sourceIdentifier = sourceIdentifier;
            }

            public void setSuffixCode(Object suffixCode) {
                this.suffixCode = suffixCode;
            }

            public void setSupportTargetType(Object supportTargetType) {
                this.supportTargetType = supportTargetType;
            }

            /**
             * Getter for associateUGC, placed after the setters; it is the only boolean accessor
             * in this class.
             */
            public boolean isAssociateUGC() {
                return associateUGC;
            }
        }
    }
}
