/*
 * Requests a book's chapter catalogue and pages of downloadable resources through CatalogModle,
 * turns the answers into ChapterEntity and AccessChildEntity rows and reports them to the view. A
 * resource page goes from loadRightResourceData to the queryRightResource observer, then through
 * personResourceData and setResourceData into mResourceData. onComplete then asks
 * FileDownRepository for the book's download records, and mQueryDownLoadSize merges their state
 * and progress into the rows before the view gets them. Two in-flight flags block overlapping
 * requests, and ResourcePageIndex, sourceTitleNumber and indexSourceIndentifier carry paging and
 * grouping state between calls. Rows can also be cached in ModelCacheInit and restored.
 */
package com.lorvolin.chaincode.cachemanagement.batchcache;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.ModelCacheInit;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.cachemanagement.catalog.CatalogMessage;
import com.lorvolin.chaincode.cachemanagement.catalog.CatalogModle;
import com.lorvolin.chaincode.cachemanagement.catalog.ChapterEntity;
import com.lorvolin.chaincode.cachemanagement.catalog.ChapterNetEntity;
import com.lorvolin.chaincode.cachemanagement.catalog.ReourceEntity;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.download.FileDownRepository;
import com.lorvolin.chaincode.download.QueryDownLoadSize;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.MediaUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量下载管理总类
 */
public class BatchCachePresenter implements BatchCacheContrat.Presenter {
    /**
     * 请求成功状态码
     */
    private final String DATASUCCESS = "00000000";
    /**
     * 当前标题个数
     */
    int titleViewSize;
    /**
     * 目录数据模型
     */
    private CatalogModle mCatalogModle;
    /**
     * 片段分页
     */
    private int ResourcePageIndex = 0;
    /**
     * 请求数量
     */
    private int ResourcegpageSize = 50;
    /**
     * 资源章标题
     */
    private String chapterTitleName;
    /**
     * 资源篇标题
     */
    private String articleTitleName;
    /**
     * 章
     */
    private String chapterNumber;
    /**
     * 资源篇
     */
    private String articleNumber;
    /**
     * 价格
     */
    double totalPrice;
    /**
     * 片段标题起始序号
     */
    private int sourceTitleNumber = -1;
    /**
     * 是否属于会员
     */
    boolean isBenfit;
    /**
     * 名称
     */
    String bookName;
    /**
     * 书的Id
     */
    int bookId;
    /**
     * 书图片
     */
    String bookImage;
    /**
     * 片段的个数
     */
    int resourceContent;
    /**
     * 会员金额
     */
    double benefitPrice;
    /**
     * 是否正在加载左边章数据
     */
    boolean isLoadIngLeftData;
    /**
     * 查询左边章数据
     */
    private Observer<ChapterNetEntity> queryChapterData = new Observer<ChapterNetEntity>() {

        // Each callback clears isLoadIngLeftData, which loadLeftChatperData sets to block a second
        // request while one is pending.
        @Override
        public void onComplete() {
            isLoadIngLeftData = false;
        }

        @Override
        public void onError(Throwable e) {
            isLoadIngLeftData = false;
            mTaskView.loadLeftChapterDataFail();
        }

        @Override
        public void onNext(ChapterNetEntity mChapterNetEntity) {
            isLoadIngLeftData = false;
            // A response counts as a success only when it and its data are non-null and the result
            // code equals DATASUCCESS. Each path through onNext calls exactly one of the view's
            // success or failure methods.
            if (mChapterNetEntity != null && mChapterNetEntity.getData() != null) {
                if (DATASUCCESS.equals(mChapterNetEntity.getResultCode())) {
                    // pressChapterData dereferences getData(), which the check above has shown to
                    // be non-null.
                    mTaskView.loadLeftChapterDataSuccess(pressChapterData(mChapterNetEntity));
                } else {
                    mTaskView.loadLeftChapterDataFail();
                }
            } else {
                mTaskView.loadLeftChapterDataFail();
            }
        }

        @Override
        public void onSubscribe(Disposable mD) {

        }
    };

    /**
     * 是否正在修改数据信息
     */
    public boolean isUpdateResourceData = false;
    /**
     * 下载数据仓库类
     */
    FileDownRepository mFileDownRepository;
    /**
     * 缓存实例对象
     */
    private ModelCacheInit mModelCacheInit;
    /**
     * 加载右边数据
     */
    boolean isLoadIngRightData;
    /**
     * 片段数据
     */
    private List<AccessChildEntity> mResourceData;
    /**
     * 查询所有的下载数据
     */
    QueryDownLoadSize<DownLoadFileEntity> mQueryDownLoadSize = new QueryDownLoadSize<DownLoadFileEntity>() {
        // Shared callback for FileDownRepository queries, branching on the state code. For state 1
        // it reports the record count as the title size, with 0 for a null or empty list. For
        // state 5 it merges the records into mResourceData and pushes the rows to the view. Other
        // codes are ignored.
        @Override
        public void getDownLoadDataForFileStatus(List<DownLoadFileEntity> data, int fileDownLoadState) {
            if (1 == fileDownLoadState) {
                if (data != null && data.size() > 0) {
                    mTaskView.updateTitleSize(data.size());
                } else {
                    mTaskView.updateTitleSize(0);
                }
            } else if (5 == fileDownLoadState) {
                updateDataForDownLoadData(data);
            }
        }
    };
    /**
     * 定义View类型
     */
    BatchCacheContrat.View mTaskView;

    /**
     * 查询右边的资源
     */
    private Observer<ReourceEntity> queryRightResource = new Observer<ReourceEntity>() {

        // Runs after a page has been parsed. It clears both flags and asks the repository for
        // every download record of bookId. The answer reaches mQueryDownLoadSize, whose state-5
        // branch merges download state into the rows and hands them to the view. Clearing
        // isUpdateResourceData first means an empty download answer leaves freshly parsed rows as
        // built.
        @Override
        public void onComplete() {
            isLoadIngRightData = false;
            isUpdateResourceData = false;
            mFileDownRepository.queryAllDataForbookId(mQueryDownLoadSize, "" + bookId);
            // With the identifier cleared, the first resource of the next page always opens a new
            // title row.
            indexSourceIndentifier = "";
        }

        @Override
        public void onError(Throwable mE) {
            isLoadIngRightData = false;
            // A failed page is asked for again by the next request.
            ResourcePageIndex = Math.max(ResourcePageIndex - 1, 0);
            mTaskView.loadRightResourceDataFail();
            // Resets the title count and the last source identifier so the next page starts a
            // fresh group.
            titleViewSize = 0;
            indexSourceIndentifier = "";
        }

        @Override
        public void onNext(ReourceEntity mData) {
            // The book-level fields are stored before personResourceData runs because
            // setResourceData copies bookName, bookImage, the prices, isBenfit and bookId into
            // every row. The title numbers are also padded according to resourceContent.
            isLoadIngRightData = false;
            if (mData != null && mData.getData() != null) {
                if (DATASUCCESS.equals(mData.getResultCode())) {
                    totalPrice = mData.getData().getTotalPrice();
                    isBenfit = mData.getData().isIsBenefit();
                    bookName = mData.getData().getGoodsName();
                    benefitPrice = mData.getData().getBenefitPrice();
                    bookId = mData.getData().getGoodsId();
                    bookImage = mData.getData().getGoodsImage();
                    resourceContent = mData.getData().getResourceCount();
                    personResourceData(mData.getData().getResourceList(), mData.getData().getSourceCount());
                } else {
                    // A response with another result code rolls the page index back just like
                    // onError, so the same page is requested next time.
                    ResourcePageIndex = Math.max(ResourcePageIndex - 1, 0);
                    mTaskView.loadRightResourceDataFail();
                }
            } else {
                // A null response or null data is handled the same way.
                ResourcePageIndex = Math.max(ResourcePageIndex - 1, 0);
                mTaskView.loadRightResourceDataFail();
            }
        }

        @Override
        public void onSubscribe(Disposable mD) {

        }
    };
    //片段ID
    String indexSourceIndentifier = "";

    BatchCachePresenter(BatchCacheContrat.View mTaskView) {
        this.mTaskView = mTaskView;
        mCatalogModle = new CatalogModle();
        mFileDownRepository = Injection.provideFileDownReposittory();
        // Neither field has an initializer, so on construction these checks always create a new
        // ModelCacheInit and an empty list.
        if (mModelCacheInit == null) {
            mModelCacheInit = new ModelCacheInit();
        }
        if (mResourceData == null) {
            mResourceData = new ArrayList<>();
        } else {
            mResourceData.clear();
        }
        // The two resource strings are kept as format patterns that setResourceData fills with the
        // article and chapter numbers.
        chapterTitleName = ContextHolder.getContext().getString(R.string.catalog_chapter_title);
        articleTitleName = ContextHolder.getContext().getString(R.string.catalog_article_title);
    }

    /**
     * 处理片段数据
     *
     * @param mData
     */
    final void personResourceData(final List<ReourceEntity.DataBean.ResourceListBean> mData, final int bookResourceCount) {
        // Groups consecutive resources by source identifier. Whenever a resource's source
        // identifier differs from the last one seen, a title row is added before it, and every
        // resource then gets its own row carrying the current title's number and name. A null or
        // empty list reports failure to the view instead.
        if (mData != null && mData.size() > 0) {
            titleViewSize = 0;
            // Numbering starts at sourceTitleNumber on a load-more page when it is above 1,
            // otherwise at 0. Example: sourceTitleNumber 12 with resourceContent 250 makes the
            // first title "013" and the next "014".
            int sourceHader = 0;
            if (sourceTitleNumber > 1) {
                sourceHader = sourceTitleNumber;
            } else {
                sourceHader = titleViewSize;
            }
            AccessChildEntity mAccessChildEntity = null;
            for (ReourceEntity.DataBean.ResourceListBean mResourceListBean : mData) {
                if (mResourceListBean != null) {
                    boolean isZf = false;
                    MultiTargetEntity.DataBean.SourceBean mSourceBean = mResourceListBean.getSource();
                    if (mSourceBean != null) {
                        // An empty identifier means no title has been made since the last reset,
                        // so the first resource with a source always opens a group.
                        if (TextUtils.isEmpty(indexSourceIndentifier) || !indexSourceIndentifier.equals(mSourceBean.getSourceIdentifier())) {
                            mAccessChildEntity = new AccessChildEntity();
                            mAccessChildEntity.isTitleView = true;
                            String sourceName = mSourceBean.getSourceFragment();
                            // The source fragment is preferred as the title text, with the
                            // identifier as the fallback.
                            if (TextUtils.isEmpty(sourceName)) {
                                sourceName = mSourceBean.getSourceIdentifier();
                            }
                            mAccessChildEntity.sourceTitleNumber = setShowNumber(sourceHader, resourceContent);
                            mAccessChildEntity.sourceName = sourceName;
                            mAccessChildEntity.bookId = bookId + "";
                            mAccessChildEntity.setTargetResourceCount(resourceContent);
                            mAccessChildEntity.isFree = mSourceBean.isFree();
                            // isZf is true only on the iteration that creates a title.
                            // setResourceData overwrites isFree from the resource's own source
                            // whenever it has one.
                            isZf = mAccessChildEntity.isFree;
                            mAccessChildEntity.fileDownLoadUrl = mResourceListBean.getResourceAddress();
                            indexSourceIndentifier = mSourceBean.getSourceIdentifier();
                            mResourceData.add(mAccessChildEntity);
                            titleViewSize++;
                            ++sourceHader;
                        }

                    }
                    // mAccessChildEntity keeps the latest title across iterations, so a resource
                    // that opens no new group reuses that title's number and name. Before any
                    // title exists, the number and name are empty.
                    if (mAccessChildEntity != null) {
                        setResourceData(mResourceListBean, isZf, mSourceBean, bookResourceCount, mAccessChildEntity.sourceTitleNumber, mAccessChildEntity.sourceName);
                    } else {
                        setResourceData(mResourceListBean, isZf, mSourceBean, bookResourceCount, "", "");
                    }

                }
            }
        } else {
            mTaskView.loadRightResourceDataFail();
        }
    }

    /**
     * 生成单个片段资源数据并加入列表
     *
     * @param mResourceListBean
     * @param isFree
     * @param mSourceBean
     * @param sourceCount
     * @param sourceTitleNumber
     * @param sourceName
     */
    private void setResourceData(ReourceEntity.DataBean.ResourceListBean mResourceListBean, boolean isFree,
                                 MultiTargetEntity.DataBean.SourceBean mSourceBean, int sourceCount,
                                 String sourceTitleNumber, String sourceName) {
        // Builds one non-title row. The id falls back to the resource MD5 when resourceId is
        // empty, and this id is what updateDataForDownLoadData matches against
        // DownLoadFileEntity.fileId.
        AccessChildEntity mAccessChildEntity = new AccessChildEntity();
        mAccessChildEntity.isTitleView = false;
        mAccessChildEntity.resourceSuffix = mResourceListBean.getResourceSuffix();
        String resourceId = mResourceListBean.getResourceId();
        mAccessChildEntity.resId = TextUtils.isEmpty(resourceId) ? mResourceListBean.getResourceMD5() : resourceId;
        mAccessChildEntity.isFree = isFree;
        mAccessChildEntity.newResourceId = mResourceListBean.getId();
        String resourceType = mResourceListBean.getResourceType();
        // resourceType becomes the file type only when MediaUtils accepts it for the suffix;
        // otherwise type 7 is used. In the accepted case it must be a numeric string for
        // Integer.valueOf.
        if (MediaUtils.isSuffixOfType(mAccessChildEntity.resourceSuffix, resourceType)) {
            mAccessChildEntity.fileType = Integer.valueOf(resourceType);
        } else {
            mAccessChildEntity.fileType = 7;
        }
        // A non-empty size string must be numeric, since Long.valueOf parses it. An empty one
        // leaves fileSize at its default.
        if (!TextUtils.isEmpty(mResourceListBean.getResourceSize())) {
            mAccessChildEntity.fileSize = Long.valueOf(mResourceListBean.getResourceSize());
        }
        if (!TextUtils.isEmpty(sourceTitleNumber)) {
            mAccessChildEntity.sourceTitleNumber = sourceTitleNumber;
        } else {
            mAccessChildEntity.sourceTitleNumber = "";
        }
        mAccessChildEntity.bookName = bookName;
        mAccessChildEntity.sourceCount = sourceCount;
        if (mSourceBean != null) {
            mAccessChildEntity.bookPageNo = mSourceBean.getBookPageNo();
        }
        if (!TextUtils.isEmpty(sourceName)) {
            mAccessChildEntity.sourceName = sourceName;
        } else if (mSourceBean != null && !TextUtils.isEmpty(mSourceBean.getSourceFragment())) {
            mAccessChildEntity.sourceName = mSourceBean.getSourceFragment();
        }
        mAccessChildEntity.fileName = mResourceListBean.getResourceName();
        mAccessChildEntity.poster = mResourceListBean.getResourcePoster();
        mAccessChildEntity.bookImage = bookImage;
        mAccessChildEntity.totalPrice = totalPrice;
        mAccessChildEntity.benefitPrice = benefitPrice;
        if (mResourceListBean.getTarget() != null) {
            mAccessChildEntity.targetName = mResourceListBean.getTarget().getTargetName();
        }
        mAccessChildEntity.isBenefit = isBenfit;
        mAccessChildEntity.bookId = bookId + "";
        mAccessChildEntity.second = mResourceListBean.getSecond();
        // Values from the resource's own source override the ones passed in, including isFree.
        if (mResourceListBean.getSource() != null) {
            mAccessChildEntity.price = String.valueOf(mResourceListBean.getSource().getPrice());
            mAccessChildEntity.sourceId = mResourceListBean.getSource().getSourceId();
            mAccessChildEntity.titleChapter = mResourceListBean.getSource().getChapterTitle();
            mAccessChildEntity.isFree = mResourceListBean.getSource().isFree();
        }
        mAccessChildEntity.fileDownLoadUrl = mResourceListBean.getResourceAddress();
        mAccessChildEntity.resourceSuffix = mResourceListBean.getResourceSuffix();
        mAccessChildEntity.segment = mResourceListBean.isSegment();
        mAccessChildEntity.userId = AppUtils.getUserId();
        mAccessChildEntity.sourceBean = mSourceBean;
        if (mResourceListBean.getTarget() != null) {
            mAccessChildEntity.targetIdentifier = mResourceListBean.getTarget().getTargetIdentifier();
        }
        String sectionTitle = "";
        if (mResourceListBean.getSource() != null) {
            sectionTitle = mResourceListBean.getSource().getSectionTitle();
        }
        // chaperMessage joins the formatted article title, the formatted chapter title and, when
        // present, the section title after two tabs. articleNumber comes from the last
        // loadRightResourceData call. The second branch drops the chapter part when mSourceBean is
        // null.
        if (!TextUtils.isEmpty(sectionTitle)) {
            mAccessChildEntity.chaperMessage = String.format(articleTitleName, articleNumber)
                    + String.format(chapterTitleName, "" + mSourceBean.getChapter()) + "\t\t" + sectionTitle;
        } else {
            mAccessChildEntity.chaperMessage = String.format(articleTitleName, articleNumber)
                    + (mSourceBean != null ? String.format(chapterTitleName, "" + mSourceBean.getChapter()) : "");
        }
        mResourceData.add(mAccessChildEntity);
    }

    /**
     * 设置数字
     *
     * @param itemHeader
     * @param resourceContent
     * @return
     */
    private String setShowNumber(int itemHeader, int resourceContent) {
        // Returns the 1-based title number, zero-padded to the digit count of resourceContent for
        // totals up to 99999. Totals under 100 use at least two digits, a negative itemHeader
        // gives "01", and larger totals get no padding. Examples: itemHeader 4 with 250 gives
        // "005", itemHeader 120 with 1500 gives "0121", and itemHeader 9 with 40 gives "10".
        String itemTitleStatus = itemHeader + "";
        if (itemHeader < 0) {
            itemTitleStatus = "01";
        } else {
            int coutHead = itemHeader + 1;
            itemTitleStatus = String.valueOf(coutHead);
            if (resourceContent < 10 || (resourceContent >= 10 && resourceContent <= 99)) {
                if (coutHead < 10) {
                    itemTitleStatus = "0" + coutHead;
                } else {
                    itemTitleStatus = String.valueOf(coutHead);
                }
            } else if (resourceContent >= 100 && resourceContent <= 999) {
                if (coutHead < 10 && coutHead > 0) {
                    itemTitleStatus = "00" + coutHead;
                } else if (coutHead >= 10 && coutHead <= 99) {
                    itemTitleStatus = "0" + coutHead;
                } else {
                    itemTitleStatus = String.valueOf(coutHead);
                }
            } else if (resourceContent >= 1000 && resourceContent <= 9999) {
                if (coutHead < 10 && coutHead > 0) {
                    itemTitleStatus = "000" + coutHead;
                } else if (coutHead >= 10 && coutHead <= 99) {
                    itemTitleStatus = "00" + coutHead;
                } else if (coutHead >= 99 && coutHead <= 999) {
                    itemTitleStatus = "0" + coutHead;
                } else {
                    itemTitleStatus = String.valueOf(coutHead);
                }
            } else if (resourceContent >= 10000 && resourceContent <= 99999) {
                if (coutHead < 10 && coutHead > 0) {
                    itemTitleStatus = "0000" + coutHead;
                } else if (coutHead >= 10 && coutHead <= 99) {
                    itemTitleStatus = "000" + coutHead;
                } else if (coutHead >= 99 && coutHead <= 999) {
                    itemTitleStatus = "00" + coutHead;
                } else if (coutHead >= 999 && coutHead <= 9999) {
                    itemTitleStatus = "0" + coutHead;
                } else {
                    itemTitleStatus = String.valueOf(coutHead);
                }
            }
        }
        return itemTitleStatus;
    }

    /**
     * 处理数据
     *
     * @param data
     */
    final void updateDataForDownLoadData(final List<DownLoadFileEntity> data) {
        // When records exist, each row whose resId matches a record's fileId takes that record's
        // state and progress. Every other row, title rows included, is reset to stopped. With no
        // records, rows are reset only while isUpdateResourceData is set, which updateDataStatus
        // does for cached rows. Either way the view then receives the whole list with
        // resourceContent and titleViewSize.
        if (data != null && data.size() > 0) {
            for (AccessChildEntity mAccessChildEntity : mResourceData) {
                if (mAccessChildEntity != null) {
                    boolean isMatch = false;
                    for (DownLoadFileEntity mDownLoadFileEntity : data) {
                        // equals is called on the record's fileId, so each non-null record needs a
                        // non-null fileId, and the first match wins.
                        if (mDownLoadFileEntity != null && mDownLoadFileEntity.fileId.equals(mAccessChildEntity.resId)) {
                            isMatch = true;
                            updateResourceDataForDownLoadData(mDownLoadFileEntity, mAccessChildEntity);
                            break;
                        }
                    }
                    if (!isMatch) {
                        updateRsourceAllData(mAccessChildEntity);
                    }
                }
            }
        } else {
            if (isUpdateResourceData) {
                updateResourceData();
            }
        }
        mTaskView.loadRightResourceDataSuccess(resourceContent, titleViewSize, mResourceData);
    }

    /**
     * 重置所有非标题片段的下载状态
     */
    private void updateResourceData() {
        if (mResourceData != null && mResourceData.size() > 0) {
            for (AccessChildEntity mAccessChildEntity : mResourceData) {
                if (mAccessChildEntity != null) {
                    // Title rows are skipped here, unlike the mismatch branch of
                    // updateDataForDownLoadData.
                    if (mAccessChildEntity.isTitleView) {
                        continue;
                    }
                    updateRsourceAllData(mAccessChildEntity);
                }
            }
        }
    }

    /**
     * The record overwrites the row's file details, and chaperMessage is taken from the record's
     * reserve field.
     */
    private void updateResourceDataForDownLoadData(DownLoadFileEntity mDownLoadFileEntity, AccessChildEntity mAccessChildEntity) {
        mAccessChildEntity.fileDownLoadState = mDownLoadFileEntity.fileDownLoadState;
        mAccessChildEntity.fileSavePath = mDownLoadFileEntity.fileSavePath;
        mAccessChildEntity.fileName = mDownLoadFileEntity.fileName;
        mAccessChildEntity.fileType = mDownLoadFileEntity.fileType;
        mAccessChildEntity.fileSize = mDownLoadFileEntity.fileSize;
        mAccessChildEntity.filePosition = mDownLoadFileEntity.filePosition;
        mAccessChildEntity.second = mDownLoadFileEntity.second;
        mAccessChildEntity.bookImage = mDownLoadFileEntity.bookIcon;
        mAccessChildEntity.shopId = mDownLoadFileEntity.shopId;
        mAccessChildEntity.chaperMessage = mDownLoadFileEntity.reserve;
        // Progress is kept in thousandths of the file size and clamped to 1..1000, so a matched
        // row never shows zero. Example: 2,500,000 of 10,000,000 bytes gives 250. With a zero
        // fileSize, the float division gives infinity, which is clamped to 1000, or NaN when
        // nothing is loaded, which casts to 0 and is raised to 1.
        int currentPercentage = 0;
        long fileSize = mDownLoadFileEntity.fileSize;
        float fileSchedule = (float) mDownLoadFileEntity.loadSize;
        currentPercentage = (int) (fileSchedule / (float) fileSize * 1000.0);
        if (currentPercentage == 0) {
            currentPercentage = 1;
        }
        mAccessChildEntity.progerss = currentPercentage > 1000 ? 1000 : currentPercentage;
    }

    /**
     * Marks a row as stopped, with no saved path, zero progress and unchecked.
     */
    private void updateRsourceAllData(AccessChildEntity mAccessChildEntity) {
        mAccessChildEntity.fileDownLoadState = DownState.STOP.getState();
        mAccessChildEntity.fileSavePath = "";
        mAccessChildEntity.progerss = 0;
        mAccessChildEntity.isCheckEd = false;
    }

    /**
     * 设置章数据
     *
     * @param mData
     * @return
     */
    final List<ChapterEntity> pressChapterData(ChapterNetEntity mData) {
        // Turns the flat catalogue into article headers (viewtype 0) and chapter rows (viewtype
        // 1). The first entry with article 0 and chapter 0 becomes an "other chapter" header
        // appended last, and later 0/0 entries add nothing. Each positive chapter adds a row, and
        // article 1 chapter 1 is preselected. Example: (0,0),(1,1),(1,2),(2,1) yields header 1,
        // chapter 1 selected, chapter 2, header 2, chapter 1, then the other-chapter header.
        List<ChapterEntity> mChapterEntitys = new ArrayList<>();
        List<ChapterNetEntity.DataBean.CatalogListBean> catalogList = mData.getData().getCatalogList();
        ChapterEntity mChapterEntity = null;
        int chapterIndex = -1;
        if (catalogList != null && catalogList.size() > 0) {
            boolean isFrist = true;
            for (ChapterNetEntity.DataBean.CatalogListBean mCatalogListBean : catalogList) {
                if (mCatalogListBean != null) {
                    int article = mCatalogListBean.getArticle();
                    int chapter = mCatalogListBean.getChapter();
                    if (isFrist && article == 0 && chapter == 0) {
                        mChapterEntity = new ChapterEntity();
                        mChapterEntity.article = article + "";
                        mChapterEntity.chapter = chapter + "";
                        mChapterEntity.viewtype = 0;
                        mChapterEntity.titleName = ContextHolder.getContext().getString(R.string.other_chapter);
                        isFrist = false;
                    } else {
                        if (article > 0) {
                            // chapterIndex remembers the last article given a header, so an
                            // article that reappears after another gets a second header. An entry
                            // with article 0 and a positive chapter gets a row with no header.
                            if (-1 == chapterIndex || (chapterIndex != article)) {
                                ChapterEntity mChapterEntityFrist = new ChapterEntity();
                                mChapterEntityFrist.titleName = "第" + article + "篇";
                                mChapterEntityFrist.viewtype = 0;
                                mChapterEntityFrist.article = article + "";
                                mChapterEntityFrist.chapter = "";
                                chapterIndex = article;
                                mChapterEntitys.add(mChapterEntityFrist);
                            }
                        }
                        if (chapter > 0) {
                            ChapterEntity mChapterEntityContent = new ChapterEntity();
                            if (article == 1 && chapter == 1) {
                                mChapterEntityContent.isSelectData = true;
                            }
                            mChapterEntityContent.viewtype = 1;
                            mChapterEntityContent.contentName = "第" + chapter + "章";
                            mChapterEntityContent.article = article + "";
                            mChapterEntityContent.chapter = chapter + "";
                            mChapterEntitys.add(mChapterEntityContent);
                        }
                    }

                }
            }
        }
        if (mChapterEntity != null) {
            mChapterEntitys.add(mChapterEntity);
        }
        return mChapterEntitys;
    }

    @Override
    public void start() {

    }

    @Override
    public void setBaseData(CatalogMessage mCatalogMessage) {

    }

    @Override
    public void getDownLoadIngDataSize() {
        // The repository answers through mQueryDownLoadSize, whose state-1 branch reports the
        // record count to the view.
        mFileDownRepository.getDownIngData(mQueryDownLoadSize);
    }

    @Override
    public void getLeftCacheChapterData(String bookId) {
        // Reads the list saved by saveChapterData under the same "ChapterEntitys_" key. On a miss
        // or an empty list, nothing reaches the view.
        CachedList<ChapterEntity> mChapterEntitys = CachedList.find(mModelCacheInit.getModelCache(), "ChapterEntitys_" + bookId, CachedList.class);
        if (mChapterEntitys != null && mChapterEntitys.size() > 0) {
            isLoadIngLeftData = false;
            mTaskView.loadLeftChapterDataSuccess(mChapterEntitys.getList());
        }
    }

    @Override
    public void getRightResourceData(CatalogMessage mParamMap) {
        // The key joins chapter and then article with no separator, matching
        // saveRightResourceData: chapter "3" and article "1" give "AccessChildEntity231". A hit
        // goes through updateDataStatus so the cached rows get current download state before
        // display.
        CachedList<AccessChildEntity> mAccessChildEntitys = CachedList.find(mModelCacheInit.getModelCache(), "AccessChildEntity2" + mParamMap.chapter + mParamMap.article, CachedList.class);
        if (mAccessChildEntitys != null && mAccessChildEntitys.size() > 0) {
            updateDataStatus(mAccessChildEntitys.getList());
        }
    }

    @Override
    public void loadLeftChatperData(CatalogMessage mParamMap) {
        // The flag blocks a second request until the queryChapterData observer clears it.
        if (!isLoadIngLeftData) {
            mCatalogModle.doQueryChaptereData(mParamMap.serviceCode, mParamMap.prefixCode, mParamMap.versonCode, queryChapterData);
            isLoadIngLeftData = true;
        }
    }

    @Override
    public boolean loadRightResourceData(boolean size, CatalogMessage mCatalogMessage, int mAccessChildEntitys) {
        // Returns true only when a load-more request was actually sent. A call while a request is
        // in flight does nothing and returns false.
        boolean isLoadMore = false;
        if (!isLoadIngRightData) {
            // The list is cleared for both fresh and load-more requests, so each response fills it
            // with that page alone. A null message returns false after the clear.
            mResourceData.clear();
            if (mCatalogMessage == null) {
                isLoadIngRightData = false;
                return isLoadMore;
            }
            articleNumber = mCatalogMessage.article;
            chapterNumber = mCatalogMessage.chapter;
            Map<String, String> mStringStringMap = new HashMap<>();
            // A fresh load restarts at page 1 with default title numbering. A load-more advances
            // the page and starts title numbers at the caller's index. The error paths step the
            // page back, so after a failed page 3 the next load-more asks for page 3 again.
            if (size) {
                ResourcePageIndex = 1;
                sourceTitleNumber = -1;
                mStringStringMap.put("pageIndex", ResourcePageIndex + "");
            } else {
                ResourcePageIndex++;
                mStringStringMap.put("pageIndex", ResourcePageIndex + "");
                sourceTitleNumber = mAccessChildEntitys;
                isLoadMore = true;
            }
            mStringStringMap.put("pageSize", ResourcegpageSize + "");
            //章、篇
            if (!TextUtils.isEmpty(mCatalogMessage.chapter)) {
                // Chapter and article, when non-empty, must be numeric strings for
                // Integer.valueOf, and negative values are left out of the request.
                if (Integer.valueOf(mCatalogMessage.chapter) >= 0) {
                    mStringStringMap.put("chapter", "" + mCatalogMessage.chapter);
                }
                if (!TextUtils.isEmpty(mCatalogMessage.article) && Integer.valueOf(mCatalogMessage.article) >= 0) {
                    mStringStringMap.put("article", "" + mCatalogMessage.article);
                }
            } else {
                if (!TextUtils.isEmpty(mCatalogMessage.article) && Integer.valueOf(mCatalogMessage.article) >= 0) {
                    mStringStringMap.put("article", "" + mCatalogMessage.article);
                }
            }
            mStringStringMap.put("versionCode", mCatalogMessage.versonCode);
            mStringStringMap.put("unificationId", AppUtils.getUnificationId());
            // Hyphens are stripped from prefixCode on the caller's own CatalogMessage, so the
            // change stays on that object.
            if (mCatalogMessage.prefixCode.contains("-")) {
                mCatalogMessage.prefixCode = mCatalogMessage.prefixCode.replaceAll("-", "");
            }
            mCatalogModle.doQuerysourceData(mCatalogMessage.serviceCode, mCatalogMessage.prefixCode, mStringStringMap, queryRightResource);
            isLoadIngRightData = true;
        }
        return isLoadMore;
    }

    @Override
    public void saveChapterData(List<ChapterEntity> mChapterEntitys, String bookId) {
        // Writes the list under the key that getLeftCacheChapterData reads.
        CachedList<ChapterEntity> mChapterEntitysSave = new CachedList<ChapterEntity>("ChapterEntitys_" + bookId);
        mChapterEntitysSave.addAll(mChapterEntitys);
        mChapterEntitysSave.save(mModelCacheInit.getModelCache());
    }

    @Override
    public void saveRightResourceData(List<AccessChildEntity> mAccessChildEntitys, CatalogMessage mCatalogMessage) {
        // Uses the same chapter-then-article key that getRightResourceData reads.
        CachedList<AccessChildEntity> mAccessChildEntityCacheList = new CachedList<AccessChildEntity>("AccessChildEntity2" + mCatalogMessage.chapter + mCatalogMessage.article);
        mAccessChildEntityCacheList.addAll(mAccessChildEntitys);
        mAccessChildEntityCacheList.save(mModelCacheInit.getModelCache());
    }

    @Override
    public void updateDataStatus(List<AccessChildEntity> mAccessChildEntityData) {
        // Cached rows replace the list and the right-side flag is cleared. isUpdateResourceData
        // makes an empty download answer reset the rows to stopped, and the download query uses
        // only the first row's bookId.
        if (mAccessChildEntityData != null && mAccessChildEntityData.size() > 0) {
            isLoadIngRightData = false;
            mResourceData.clear();
            mResourceData.addAll(mAccessChildEntityData);
            isUpdateResourceData = true;
            mFileDownRepository.queryAllDataForbookId(mQueryDownLoadSize, mAccessChildEntityData.get(0).bookId);
        }
    }
}
