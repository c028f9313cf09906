/*
 * Drives the catalog screen: it requests the catalog header and the chapter list through
 * CatalogModle, turns the replies into display entities for the view, and saves or restores both
 * lists through ModelCacheInit under keys built from the book name. The flags catalogLoadIng and
 * chapterIng keep one request of each kind in flight. A load call is ignored while its flag is set
 * and raises the flag after sending, and the matching observer lowers it in onNext, onError and
 * onComplete.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.ModelCacheInit;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 目录页面
 */

public class CatalogPresenter implements CatalogContrat.Presenter {
    //分页控制 文章章节的 页数
    private int CatalogPageIndex = 0, CatalogpageSize = 50;
    //资源数据的页数
    private int ResourcePageIndex = 0, ResourcegpageSize = 20;
    //章节的页数
    private int chapterPageIndex = 0, chapteregpageSize = 20;
    // 网络获取数据的
    private CatalogModle mCatalogModle;
    //缓存管理
    private ModelCacheInit mModelCacheInit;
    /**
     * A reply counts as successful only when its resultCode equals this exact string. Because
     * equals is called on the constant, a null code simply fails.
     */
    private final String DATASUCCESS = "00000000";
    CatalogContrat.View mTaskView;
    private boolean bookResourceIng;
    /**
     * Set while a catalog request is pending; while it is true, loadCatalogData returns false
     * without sending anything.
     */
    boolean catalogLoadIng;
    //是否是 加载章节数据
    boolean chapterIng;

    public CatalogPresenter(CatalogContrat.View mTaskView) {
        this.mTaskView = mTaskView;
        mCatalogModle = new CatalogModle();
        if (mModelCacheInit == null) {
            mModelCacheInit = new ModelCacheInit();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void getCatalogData(String bookName) {
        // Reads the list that saveCatalogData stored under the same key. When nothing is cached,
        // or the list is empty, the view is not called at all.
        CachedList<CatalogAdapterEntity> list = CachedList.find(mModelCacheInit.getModelCache(), "CatalogAdapterEntity_" + bookName, CachedList.class);
        if (list != null && list.size() > 0) {
            // Clearing the flag here lets a following loadCatalogData send a request even while an
            // earlier one is still pending.
            catalogLoadIng = false;
            mTaskView.loadCacheForCatalog(list.getList());
        }
    }

    @Override
    public void saveCatalogData(List<CatalogAdapterEntity> catalogAdapterEntityList, String bookName) {
        CachedList<CatalogAdapterEntity> list = new CachedList<>("CatalogAdapterEntity_" + bookName);
        list.addAll(catalogAdapterEntityList);
        list.save(mModelCacheInit.getModelCache());
    }

    /**
     * 加载目录数据 表头
     *
     * @param catalogMessage
     */
    @Override
    public boolean loadCatalogData(boolean isRefresh, CatalogMessage catalogMessage) {
        // Only next-page loads return true; refresh loads, busy calls and a null message all
        // return false.
        boolean isFrash = false;
        if (catalogLoadIng) {
            return false;
        }
        if (catalogMessage == null) {
            catalogLoadIng = false;
            return false;
        }
        Map<String, String> fieldMap = new HashMap<>();
        // Example: the index starts at 0 and a refresh sets it to 1, so two next-page calls after
        // that request pages 2 and 3. A next-page call with no refresh before it asks for page 1.
        if (isRefresh) {
            CatalogPageIndex = 1;
        } else {
            ++CatalogPageIndex;
            isFrash = true;
        }
        //分页参数
        fieldMap.put("pageIndex", CatalogPageIndex + "");
        fieldMap.put("pageSize", CatalogpageSize + "");
        fieldMap.put("versionCode", catalogMessage.versonCode);
        if (!TextUtils.isEmpty(catalogMessage.article)) {
            fieldMap.put("article", catalogMessage.article);
            fieldMap.put("chapter", catalogMessage.chapter);
        }
        // Strips every hyphen (for example, A-B-C becomes ABC) and writes the result back into the
        // caller's message, so later calls with the same message already see the stripped code.
        // prefixCode must not be null here.
        if (catalogMessage.prefixCode.contains("-")) {
            catalogMessage.prefixCode = catalogMessage.prefixCode.replaceAll("-", "");
        }
        mCatalogModle.doCatalogData(catalogMessage.serviceCode, catalogMessage.prefixCode, fieldMap, queryCatalogObserver);
        catalogLoadIng = true;
        return isFrash;
    }

    /**
     * 加载 目录内容中的 章节数据 。
     *
     * @param prefixCode
     * @param serviceCode
     * @param versionCode
     */
    @Override
    public void loadChapterData(String prefixCode, String serviceCode, String versionCode) {
        // A second call made while a chapter request is pending is dropped without any callback to
        // the view.
        if (chapterIng) {
            return;
        }
        mCatalogModle.doQueryChaptereData(prefixCode, serviceCode, versionCode, queryChapterObserver);
        chapterIng = true;
    }

    /**
     * 保存 章节数据
     *
     * @param chapterEntitys
     * @param bookName
     */
    @Override
    public void saveChapterData(List<ChapterEntity> chapterEntitys, String bookName) {
        CachedList<ChapterEntity> list = new CachedList<>("ChapterEntitys_" + bookName);
        list.addAll(chapterEntitys);
        list.save(mModelCacheInit.getModelCache());
    }

    @Override
    public void getChapterData(String bookName) {
        CachedList<ChapterEntity> list = CachedList.find(mModelCacheInit.getModelCache(), "ChapterEntitys_" + bookName, CachedList.class);
        if (list != null && list.size() > 0) {
            catalogLoadIng = false;
            mTaskView.loadCacheforChapterData(list.getList());
        }

    }

    /**
     * 目录表头 数据
     */
    private Observer<CatalogEntity> queryCatalogObserver = new Observer<CatalogEntity>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(CatalogEntity catalogEntity) {
            // The flag is cleared before any check, so every reply, good or bad, allows the next
            // load.
            catalogLoadIng = false;
            // A missing body or missing data counts as a failure, whatever the result code.
            if (catalogEntity == null || catalogEntity.getData() == null) {
                mTaskView.loadCatalogFail();
                return;
            }
            if (DATASUCCESS.equals(catalogEntity.getResultCode())) {
                CatalogAdapterEntity book = new CatalogAdapterEntity();
                CatalogEntity.DataBean dataBean = catalogEntity.getData();
                String titleMessage = dataBean.getGoodsName();
                book.bookName = TextUtils.isEmpty(titleMessage) ? "未知图书名" : titleMessage;
                book.bookIcon = dataBean.getGoodsIcon();
                book.resourceType = dataBean.getResourceForamt();
                book.serviceDataContent = dataBean.getSourceCount();
                book.resourceContent = dataBean.getResourceCount();
                book.catelogtitletype = 0;
                book.isWholeBookBuy = dataBean.isHasWholeBuy();
                book.isSell = dataBean.isIsSell();
                int articleSize = dataBean.getArticle();
                int chapterSize = dataBean.getChapter();
                // The summary appears only when the book has more than one article or more than
                // one chapter. With 1 article and 1 chapter this is false, and the summary stays a
                // single space.
                boolean isLimitChapter = articleSize > 1 || chapterSize > 1;

                if (isLimitChapter) {
                    // Example: 2 articles and 5 chapters print both counts, while 3 articles and 0
                    // chapters print only the article count.
                    if (articleSize > 0 && chapterSize > 0) {
                        book.showArticleAndChapter = "共" + articleSize + "篇" + chapterSize + "章";
                    } else if (articleSize > 0 && chapterSize <= 0) {
                        book.showArticleAndChapter = "共" + articleSize + "篇";
                    } else if (chapterSize > 0 && articleSize <= 0) {
                        book.showArticleAndChapter = "共" + chapterSize + "章";
                    } else {
                        book.showArticleAndChapter = " ";
                    }

                } else {
                    book.showArticleAndChapter = " ";
                }
                mTaskView.loadCatalogSuccess(dataBean.getSourceCount(), dataBean.getResourceCount(), book, catalogEntity.getData().getSourceList(), isLimitChapter);
            } else {
                mTaskView.loadCatalogFail();
            }
        }

        @Override
        public void onError(Throwable e) {
            catalogLoadIng = false;
            mTaskView.loadCatalogFail();
        }

        @Override
        public void onComplete() {
            catalogLoadIng = false;
        }

    };

    private Observer<ChapterNetEntity> queryChapterObserver = new Observer<ChapterNetEntity>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(ChapterNetEntity chapterNetEntity) {
            // Follows the same pattern as the catalog observer: clear chapterIng first, treat a
            // missing body or missing data as failure, and accept only the DATASUCCESS code.
            chapterIng = false;
            if (chapterNetEntity == null || chapterNetEntity.getData() == null) {
                mTaskView.loadChapterFail();
                return;
            }
            if (DATASUCCESS.equals(chapterNetEntity.getResultCode())) {

                mTaskView.loadChapterSuccess(pressChapterData(chapterNetEntity));

            } else {
                mTaskView.loadChapterFail();
            }

        }

        @Override
        public void onError(Throwable e) {
            chapterIng = false;
            mTaskView.loadChapterFail();

        }

        @Override
        public void onComplete() {
            chapterIng = false;
        }

    };


    /**
     * 处理章节数据
     *
     * @param chapterResource
     * @return
     */
    final List<ChapterEntity> pressChapterData(ChapterNetEntity chapterResource) {
        // Trace: rows (article, chapter) of (0,0), (1,0), (1,1), (1,2), (2,1) give a header for
        // article 1, chapters 1 and 2, a header for article 2, chapter 1, and finally the entry
        // built from (0,0). A null or empty catalogList yields an empty list.
        ChapterEntity noArticleChapter = null;
        List<ChapterEntity> chapterEntities = new ArrayList<>();
        List<ChapterNetEntity.DataBean.CatalogListBean> results = chapterResource.getData().getCatalogList();
        // A value of -1 means no article header has been emitted yet; after that, it holds the
        // article of the last header.
        int currectArtice = -1;
        if (results != null && results.size() > 0) {
            //没有文章章节的数据的标记
            boolean noArticle = true;
            for (ChapterNetEntity.DataBean.CatalogListBean resultsBean : results) {
                if (resultsBean != null) {
                    int article = resultsBean.getArticle();
                    int chapter = resultsBean.getChapter();
                    //排除掉 文章和 章 同时为0 的数据 复制给虚拟的目录
                    if (noArticle && article == 0 && chapter == 0) {
                        // Only the first (0,0) row builds this entry, because noArticle is false
                        // afterwards. Later (0,0) rows fail both checks below and add nothing.
                        noArticleChapter = new ChapterEntity();
                        // The title comes from a string resource, so ContextHolder must hold a
                        // context when this runs.
                        noArticleChapter.titleName = ContextHolder.getContext().getString(R.string.other_chapter);
                        noArticleChapter.article = "0";
                        noArticleChapter.chapter = "0";
                        noArticleChapter.viewtype = 0;
                        noArticleChapter.isFirstData = false;
                        noArticle = false;
                        continue;
                    }
                    if (article > 0) {
                        // A header is added whenever the article differs from the previous header,
                        // so rows ordered 1, 2, 1 produce three headers rather than two.
                        if (-1 == currectArtice || currectArtice != article) {
                            ChapterEntity chapterName = new ChapterEntity();
                            chapterName.titleName = "第" + article + "篇";
                            chapterName.viewtype = 0;
                            chapterName.article = String.valueOf(article);
                            chapterName.chapter = "";
                            chapterName.isFirstData = false;
                            chapterEntities.add(chapterName);
                            currectArtice = article;
                        }

                    }
                    // A row with a chapter above 0 and article 0 still adds a chapter row,
                    // carrying article 0 and no header.
                    if (chapter > 0) {
                        ChapterEntity chapterBean = new ChapterEntity();
                        chapterBean.viewtype = 1;
                        chapterBean.contentName = "第" + chapter + "章";
                        chapterBean.article = String.valueOf(article);
                        chapterBean.chapter = String.valueOf(chapter);
                        chapterEntities.add(chapterBean);
                    }
                }
            }
        }
        // The entry found first is appended last, so when present it always ends the list.
        if (noArticleChapter != null) {
            chapterEntities.add(noArticleChapter);
        }
        return chapterEntities;

    }
}
