/*
 * Holds one answer of the source-detail request made in SourceInfoActivity.loadAllData: a result
 * code and message plus a DataBean, which nests one SourceBean and one ShopInfoBean. The classes
 * only store values; every getter returns its field as set, and no setter checks or converts its
 * argument. SourceInfoActivity reads the answer from the top down. First, resultCode and data
 * decide through showAnswerState whether anything is shown. Then initView reads DataBean, its
 * SourceBean and, when present, its ShopInfoBean to fill the screen. Primitive fields that were
 * never set read as 0 or false.
 */
package com.lorvolin.chaincode.resource;

public class SourceDetailEntity {

    /**
     * When null, showAnswerState shows state 3 and returns false, so initView is never reached
     * with a null data.
     */
    private DataBean data;
    /**
     * Success needs an exact, case-sensitive match with "00000000". The two TARGET-GOODS codes
     * match ignoring case, and a null or empty code counts as failure.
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
     * Book-level part of the answer. Its counts feed the book card: sourceCount fills both the
     * slash suffix and the link-count template, while resourceCount and goodsReadCount fill their
     * own templates.
     */
    public static class DataBean {

        /**
         * Handed to Glide as the source for bookImg; whatever string is stored here is what gets
         * loaded.
         */
        private String goodsImage;
        private String goodsDesc;
        private String goodsName;
        private SourceBean source;
        private int goodsReadCount;
        /**
         * Separate from SourceBean.resourceCount; the book card shows this one, not the nested
         * one.
         */
        private int resourceCount;
        /**
         * Shown twice by initView: after a slash beside the link index, so 12 gives "/12", and
         * inside the resource_code_size template.
         */
        private int sourceCount;
        /**
         * May be null; initView then leaves the publisher views as laid out, and the owner click
         * does nothing.
         */
        private ShopInfoBean shopInfo;

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public SourceBean getSource() {
            return source;
        }

        public int getGoodsReadCount() {
            return goodsReadCount;
        }

        public int getResourceCount() {
            return resourceCount;
        }

        public int getSourceCount() {
            return sourceCount;
        }

        public ShopInfoBean getShopInfo() {
            return shopInfo;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public void setGoodsDesc(String goodsDesc) {
            this.goodsDesc = goodsDesc;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setSource(SourceBean source) {
            this.source = source;
        }

        public void setGoodsReadCount(int goodsReadCount) {
            this.goodsReadCount = goodsReadCount;
        }

        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }

        public void setSourceCount(int sourceCount) {
            this.sourceCount = sourceCount;
        }

        public void setShopInfo(ShopInfoBean shopInfo) {
            this.shopInfo = shopInfo;
        }

        /**
         * Details of the single source. Its text comes from sourceFragment, or else from
         * sourceIdentifier plus a derived check code. Its page number is shown with a "P" prefix,
         * and the pay and free flags together decide whether buyText shows.
         */
        public static class SourceBean {

            /**
             * buyText shows only when free is false and pay is true. For example, pay=true with
             * free=false shows it, and pay=true with free=true hides it. When neither is set, both
             * read false and it stays hidden.
             */
            private boolean pay;
            /**
             * Typed Object, as are functionType, sourceGraphicsType and two fields of
             * ShopInfoBean, so a reader must check the runtime type before casting.
             */
            private Object callForMsg;
            private int versionCode;
            private String suffixCode;
            /**
             * When non-empty it is shown as is in both source text views; otherwise initView falls
             * back to sourceIdentifier.
             */
            private String sourceFragment;
            private int resourceCount;
            private Object functionType;
            private String articleTitle;
            private int chapter;
            private int sourceId;
            private String sectionTitle;
            private int pageImageIndex;
            private String supportTargetType;
            /**
             * A String placed into linkIndex; with sourceNo "3" and sourceCount 12 the two views
             * read "3" and "/12".
             */
            private String sourceNo;
            private String chapterTitle;
            /**
             * Used only when sourceFragment is empty: it is passed to AppUtils.getCheckCodeData,
             * and that result is appended after it.
             */
            private String sourceIdentifier;
            private Object sourceGraphicsType;
            private boolean free;
            private boolean associateUGC;
            private int article;
            /**
             * Stored as a float, so decimal amounts are kept approximately; convert with care
             * before doing arithmetic.
             */
            private float price;
            /**
             * Shown with a "P" prefix, so 45 gives "P45"; when unset it reads 0 and gives "P0".
             */
            private int bookPageNo;
            private int section;

            /**
             * Read together with isFree in initView; neither flag decides buyText alone.
             */
            public boolean isPay() {
                return pay;
            }

            public Object getCallForMsg() {
                return callForMsg;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public String getSuffixCode() {
                return suffixCode;
            }

            public String getSourceFragment() {
                return sourceFragment;
            }

            public int getResourceCount() {
                return resourceCount;
            }

            public Object getFunctionType() {
                return functionType;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public int getChapter() {
                return chapter;
            }

            public int getSourceId() {
                return sourceId;
            }

            public String getSectionTitle() {
                return sectionTitle;
            }

            public int getPageImageIndex() {
                return pageImageIndex;
            }

            public String getSupportTargetType() {
                return supportTargetType;
            }

            public String getSourceNo() {
                return sourceNo;
            }

            public String getChapterTitle() {
                return chapterTitle;
            }

            public String getSourceIdentifier() {
                return sourceIdentifier;
            }

            public Object getSourceGraphicsType() {
                return sourceGraphicsType;
            }

            /**
             * Checked before isPay in initView; when it is true, buyText is hidden whatever pay
             * holds.
             */
            public boolean isFree() {
                return free;
            }

            public boolean isAssociateUGC() {
                return associateUGC;
            }

            public int getArticle() {
                return article;
            }

            public float getPrice() {
                return price;
            }

            public int getBookPageNo() {
                return bookPageNo;
            }

            public int getSection() {
                return section;
            }

            public void setPay(boolean pay) {
                this.pay = pay;
            }

            public void setCallForMsg(Object callForMsg) {
                this.callForMsg = callForMsg;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }

            public void setSuffixCode(String suffixCode) {
                this.suffixCode = suffixCode;
            }

            public void setSourceFragment(String sourceFragment) {
                this.sourceFragment = sourceFragment;
            }

            public void setResourceCount(int resourceCount) {
                this.resourceCount = resourceCount;
            }

            public void setFunctionType(Object functionType) {
                this.functionType = functionType;
            }

            public void setArticleTitle(String articleTitle) {
                this.articleTitle = articleTitle;
            }

            public void setChapter(int chapter) {
                this.chapter = chapter;
            }

            public void setSourceId(int sourceId) {
                this.sourceId = sourceId;
            }

            public void setSectionTitle(String sectionTitle) {
                this.sectionTitle = sectionTitle;
            }

            public void setPageImageIndex(int pageImageIndex) {
                this.pageImageIndex = pageImageIndex;
            }

            public void setSupportTargetType(String supportTargetType) {
                this.supportTargetType = supportTargetType;
            }

            public void setSourceNo(String sourceNo) {
                this.sourceNo = sourceNo;
            }

            public void setChapterTitle(String chapterTitle) {
                this.chapterTitle = chapterTitle;
            }

            public void setSourceIdentifier(String sourceIdentifier) {
                this.sourceIdentifier = sourceIdentifier;
            }

            public void setSourceGraphicsType(Object sourceGraphicsType) {
                this.sourceGraphicsType = sourceGraphicsType;
            }

            public void setFree(boolean free) {
                this.free = free;
            }

            public void setAssociateUGC(boolean associateUGC) {
                this.associateUGC = associateUGC;
            }

            public void setArticle(int article) {
                this.article = article;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public void setBookPageNo(int bookPageNo) {
                this.bookPageNo = bookPageNo;
            }

            public void setSection(int section) {
                this.section = section;
            }
        }

        /**
         * Publisher data behind the lower card and the owner screen. logo and shopName fill the
         * card, and goodsCount fills the publish_pp_count template; goodsCount and shopId are also
         * sent as extras to WonerDetail.
         */
        public static class ShopInfoBean {

            private String shopDesc;
            private Object nameInitial;
            /**
             * Held as a long rather than an int, so it can hold values beyond the int range.
             */
            private long createTime;
            /**
             * Used twice: in the publisher card text and as the "book_size" extra sent to
             * WonerDetail.
             */
            private int goodsCount;
            private String shopName;
            private String shopBrief;
            private String logo;
            private Object isliLogo;
            /**
             * Sent to WonerDetail under the extra key "showId", not "shopId".
             */
            private int shopId;

            public String getShopDesc() {
                return shopDesc;
            }

            public Object getNameInitial() {
                return nameInitial;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getGoodsCount() {
                return goodsCount;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopBrief() {
                return shopBrief;
            }

            public String getLogo() {
                return logo;
            }

            public Object getIsliLogo() {
                return isliLogo;
            }

            public int getShopId() {
                return shopId;
            }

            public void setShopDesc(String shopDesc) {
                this.shopDesc = shopDesc;
            }

            public void setNameInitial(Object nameInitial) {
                this.nameInitial = nameInitial;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setGoodsCount(int goodsCount) {
                this.goodsCount = goodsCount;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setShopBrief(String shopBrief) {
                this.shopBrief = shopBrief;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setIsliLogo(Object isliLogo) {
                this.isliLogo = isliLogo;
            }

            /**
             * Like every setter in these classes, it stores the value as given with no range
             * check; zero or negative ids are kept unchanged.
             */
            public void setShopId(int shopId) {
                this.shopId = shopId;
            }
        }
    }
}
