/*
 * Loads one page of a catalog entry's resources from the network, turns each resource into an
 * AccessChildEntity row, merges local download records into those rows and hands them to the view.
 * loadResourceData sends the list query. Its observer keeps the response and chains
 * loadSourceInfo, whose onNext builds the rows and whose onComplete asks the download repository
 * for records by book id. The repository answers through mQueryDownLoadSize, which either reports
 * a count to the title or runs updateDataForDownLoadData, the step that finally calls
 * loadResourceDataSuccess. The bookResourceIng flag blocks a second list query while one is
 * pending, and rows can be saved to and restored from a model cache keyed by source id.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.ModelCacheInit;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.download.FileDownRepository;
import com.lorvolin.chaincode.download.QueryDownLoadSize;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.SourceInfoEntity;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.MediaUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResourcePresenter implements CatalogResourceContrat.Presenter {
    /**
     * Set by updateDataStatus; when the download repository then returns no records, it makes
     * updateDataForDownLoadData reset every non-title row.
     */
    public boolean isUpdateResourceData = false;
    /**
     * Last successful list response; the source info callback builds rows from it, so it is set
     * before loadSourceInfo is called.
     */
    ReourceEntity.DataBean mDataBean;
    /**
     * Key for the download record query in the source info onComplete.
     */
    int bookId;
    /**
     * Total resource count passed to the view with the rows.
     */
    int resourceContent;
    CatalogResourceContrat.View mTaskview;
    private CatalogModle mCatalogModle;
    /**
     * True while a list query is pending; loadResourceData does nothing while it is set, and the
     * list observer's onNext and onError lower it.
     */
    boolean bookResourceIng;
    /**
     * The article, chapter and title text are copied from the last CatalogMessage and used to
     * build each row's chaperMessage.
     */
    private String articleNumber;
    private String chapterNumber;
    private String titleMessage;
    /**
     * One-based page of the last request; it drops to 0 when the first page fails.
     */
    private int ResourcePageIndex = 0;
    private int ResourcegpageSize = 20;
    /**
     * Only a resultCode equal to this string counts as a successful list response.
     */
    private final String DATASUCCESS = "00000000";
    private String chapterTitleName;
    private String articleTitleName;

    private ModelCacheInit mModelCacheInit;

    /**
     * Rows for the current page only: loadResourceData clears it before each query, and
     * updateDataStatus replaces its contents.
     */
    private List<AccessChildEntity> mResourceData;

    FileDownRepository mFileDownRepository;

    /**
     * Gets the download repository and cache initializer, and reads the two title formats from the
     * application context once, so row building needs no context.
     */
    public ResourcePresenter(CatalogResourceContrat.View taskview) {
        mTaskview = taskview;
        mFileDownRepository = Injection.provideFileDownReposittory();
        mCatalogModle = new CatalogModle();
        if (mModelCacheInit == null) {
            mModelCacheInit = new ModelCacheInit();
        }
        if (mResourceData == null) {
            mResourceData = new ArrayList<>();
        } else {
            mResourceData.clear();
        }
        chapterTitleName = ContextHolder.getContext().getString(R.string.catalog_chapter_title);
        articleTitleName = ContextHolder.getContext().getString(R.string.catalog_article_title);
    }

    /**
     * Receives the list response; on success it keeps the data and starts the source info request,
     * otherwise it rolls the page index back and tells the view the load failed.
     */
    private Observer<ReourceEntity> queryResourceObserver = new Observer<ReourceEntity>() {
        @Override
        public void onError(Throwable e) {
            bookResourceIng = false;
            // A failed page is asked for again by the next request.
            ResourcePageIndex = Math.max(ResourcePageIndex - 1, 0);
            mTaskview.loadResourceDataFail();
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onComplete() {


        }

        @Override
        public void onNext(ReourceEntity reourceEntity) {
            if (reourceEntity != null && reourceEntity.getData() != null) {
                String requestStatus = reourceEntity.getResultCode();
                if (DATASUCCESS.equals(requestStatus)) {
                    mDataBean = reourceEntity.getData();
                    bookId = mDataBean.getGoodsId();
                    resourceContent = mDataBean.getResourceCount();
                    // Rows are not built here, because personResourceData also needs the source
                    // info from this second request.
                    loadSourceInfo(mDataBean.getGoodsId(), mTaskview.getSourceIdentifier());
                } else {
                    ResourcePageIndex = Math.max(ResourcePageIndex - 1, 0);
                    mTaskview.loadResourceDataFail();
                }
            } else {
                ResourcePageIndex = Math.max(ResourcePageIndex - 1, 0);
                mTaskview.loadResourceDataFail();
            }
            // Lowered even on success, so a new list query may start while the source info request
            // is still running.
            bookResourceIng = false;
        }
    };

    /**
     * Turns each non-null resource of the page into a row, combining per-resource fields,
     * book-level fields from dataBean and price and access fields from the source info; a null or
     * empty resource list reports failure instead.
     */
    final void personResourceData(ReourceEntity.DataBean dataBean, SourceInfoEntity sourceInfoEntity) {
        List<ReourceEntity.DataBean.ResourceListBean> resourceList = dataBean.getResourceList();
        if (resourceList != null && resourceList.size() > 0) {
            for (ReourceEntity.DataBean.ResourceListBean resourceListBean:resourceList) {
                if (resourceListBean!= null) {
                    AccessChildEntity accessChildEntity = new AccessChildEntity();
                    accessChildEntity.resourceSuffix = resourceListBean.getResourceSuffix();
                    String resId = resourceListBean.getResourceId();
                    // Resources without an id are keyed by their MD5; this resId is what download
                    // records are matched against.
                    if(TextUtils.isEmpty(resId)){
                        resId = resourceListBean.getResourceMD5();
                    }
                    accessChildEntity.resId = resId;
                    String type = resourceListBean.getResourceType();
                    // The declared type is kept only when the suffix fits it; otherwise the row
                    // gets type 7.
                    if(MediaUtils.isSuffixOfType(accessChildEntity.resourceSuffix,type)){
                        accessChildEntity.fileType = Integer.valueOf(type);
                    }else{
                        accessChildEntity.fileType = 7;
                    }
                    // An empty size leaves fileSize at its default; a non-numeric size makes
                    // Long.valueOf throw NumberFormatException.
                    if(!TextUtils.isEmpty(resourceListBean.getResourceSize())){
                        accessChildEntity.fileSize = Long.valueOf(resourceListBean.getResourceSize());
                    }
                    accessChildEntity.sourceId = sourceInfoEntity.getData().getSourceId();
                    accessChildEntity.sourceBean = sourceInfoEntity.getData();
                    accessChildEntity.isFree = sourceInfoEntity.getData().isFree();
                    accessChildEntity.price = String.valueOf(sourceInfoEntity.getData().getPrice());
                    accessChildEntity.targetIdentifier = resourceListBean.getTarget().getTargetIdentifier();
                    accessChildEntity.isBenefit = dataBean.isIsBenefit();
                    accessChildEntity.benefitPrice = dataBean.getBenefitPrice();
                    accessChildEntity.bookName = dataBean.getGoodsName();
                    accessChildEntity.fileName = resourceListBean.getResourceName();
                    accessChildEntity.poster = resourceListBean.getResourcePoster();
                    accessChildEntity.bookImage = dataBean.getGoodsImage();
                    accessChildEntity.totalPrice = dataBean.getTotalPrice();
                    accessChildEntity.bookId = ""+dataBean.getGoodsId();
                    accessChildEntity.second = resourceListBean.getSecond();
                    accessChildEntity.fileDownLoadUrl = resourceListBean.getResourceAddress();
                    accessChildEntity.resourceSuffix = resourceListBean.getResourceSuffix();
                    accessChildEntity.segment = resourceListBean.isSegment();
                    accessChildEntity.userId = AppUtils.getUserId();
                    accessChildEntity.versionCode = resourceListBean.getTarget().getVersionCode();
                    accessChildEntity.version = String.valueOf(accessChildEntity.versionCode );
                    // With article number A, chapter number C and title T, the text is the article
                    // format filled with A, then the chapter format filled with C, two tabs, and
                    // T.
                    accessChildEntity.chaperMessage = String.format(articleTitleName,articleNumber)+String.format(chapterTitleName,chapterNumber)+"\t\t"
                            +titleMessage;
                    mResourceData.add(accessChildEntity);
                }
            }
        }else{
            mTaskview.loadResourceDataFail();
        }
    }

    /**
     * Each row takes the first record whose fileId equals its resId; rows with no match are reset
     * to a stopped, unsaved state. With no records at all, rows are reset only after
     * updateDataStatus has run. The view always gets the rows and the total count at the end.
     */
    final void updateDataForDownLoadData(List<DownLoadFileEntity> list){
        if(list!= null&&list.size() >0) {
            for (AccessChildEntity entity: mResourceData) {
                if (entity != null) {
                    boolean isUpdate = false;
                    for (DownLoadFileEntity file:list) {
                        if(file != null) {
                            if (file.fileId.equals(entity.resId)){
                                updateResourceDataForDownLoadData(file,entity);
                                isUpdate = true;
                                break;
                            }
                        }
                    }
                    if (!isUpdate){
                        updateRsourceAllData(entity);
                    }
                }
            }
        }else{
            if(isUpdateResourceData){
                updateResourceData();
            }
        }
        mTaskview.loadResourceDataSuccess(resourceContent, mResourceData);
    }

    /**
     * Resets every non-title row; title rows keep their state.
     */
    private void updateResourceData(){
        if(mResourceData != null&& mResourceData.size() >0){
            for (AccessChildEntity entity: mResourceData) {
                if(entity != null){
                    if(!entity.isTitleView){
                        updateRsourceAllData(entity);
                    }
                }
            }
        }
    }

    /**
     * Copies the stored download state onto the row, including chaperMessage from the record's
     * reserve field.
     */
    private void updateResourceDataForDownLoadData(DownLoadFileEntity file,AccessChildEntity entity){
        entity.fileDownLoadState = file.fileDownLoadState;
        entity.fileSavePath = file.fileSavePath;
        entity.fileName = file.fileName;
        entity.fileType = file.fileType;
        entity.fileSize = file.fileSize;
        entity.filePosition = file.filePosition;
        entity.second = file.second;
        entity.bookImage = file.bookIcon;
        entity.shopId = file.shopId;
        entity.chaperMessage = file.reserve;
        long allSize = file.fileSize;
        float currSize = file.loadSize;
        // progress in thousandths, kept within 1..1000
        int proress = (int) (currSize / allSize * 1000.0);
        if(0 == (proress)){
            proress = 1;
        }
        entity.progerss = proress<=1000?proress:1000;
    }

    /**
     * Puts a row back to the not-downloaded state and clears its selection.
     */
    private void updateRsourceAllData(AccessChildEntity entity){
        entity.fileDownLoadState = DownState.STOP.getState();
        entity.fileSavePath = "";
        entity.progerss = 0;
        entity.isCheckEd = false;
    }

    @Override
    public void getResourceCacheData(String sourceId) {
        // The key is "resourcedata_" plus the source id, the same key saveResourceCacheData
        // writes; a missing or empty entry leaves the view untouched.
        CachedList<AccessChildEntity> jsList = CachedList.find(mModelCacheInit.getModelCache(), "resourcedata_" + sourceId, CachedList.class);
        if (jsList != null && jsList.size() > 0) {
            // Lowered so a cached list does not block the next network query.
            bookResourceIng = false;
            mTaskview.loadResourceCacheData(jsList.getList());
        }
    }

    @Override
    public void loadDownIngResourceData() {
        // The answer arrives through mQueryDownLoadSize, as the per-book query's does.
        this.mFileDownRepository.getDownIngData(mQueryDownLoadSize);
    }

    /**
     * Shared callback for both repository queries; the status argument selects the action, and
     * values other than 1 and 5 are ignored.
     */
    QueryDownLoadSize<DownLoadFileEntity> mQueryDownLoadSize = new QueryDownLoadSize<DownLoadFileEntity>(){

        @Override
        public void getDownLoadDataForFileStatus(List<DownLoadFileEntity> list,int downStatus) {
            // Status 1 only updates the title with the number of records, or 0 for a null or empty
            // list.
            if(1 == downStatus) {
                if (list != null && list.size() > 0) {
                    mTaskview.updateTitleSize(list.size());
                }else{
                    mTaskview.updateTitleSize(0);
                }
            }else if(5 == downStatus){
                // Status 5 merges the records into the rows and completes the load.
                updateDataForDownLoadData(list);
            }
        }
    };

    @Override
    public boolean loadResourceData(boolean isFirstLoading, CatalogMessage catalogMessage) {
        boolean loadMore = false;
        if (!bookResourceIng) {
            // Rows from the previous page are dropped here, before the new page arrives.
            mResourceData.clear();
            // A null message raises the flag without sending a query.
            if (catalogMessage == null) {
                bookResourceIng = true;
            } else {
                articleNumber = catalogMessage.article;
                chapterNumber = catalogMessage.chapter;
                titleMessage = catalogMessage.titleMessage;
                Map<String, String> parmes = new HashMap<>();
                // A first load restarts at page 1; otherwise the page advances, for example from 2
                // to 3.
                if (isFirstLoading) {
                    this.ResourcePageIndex = 1;
                    parmes.put("pageIndex", "" + this.ResourcePageIndex);
                } else {
                    this.ResourcePageIndex++;
                    parmes.put("pageIndex", "" + this.ResourcePageIndex);
                    loadMore = true;
                }
                parmes.put("pageSize", "" + this.ResourcegpageSize);
                parmes.put("sourceIdentifier", "" + catalogMessage.sourceIdentifier);
                // A missing version code is sent as "1" and also written back into the message.
                if(TextUtils.isEmpty(catalogMessage.versonCode)){
                    catalogMessage.versonCode = "1";
                }
                parmes.put("versionCode",catalogMessage.versonCode);
                parmes.put("unificationId", AppUtils.getUnificationId());
                this.mCatalogModle.doQuerysourceData(catalogMessage.serviceCode,
                        catalogMessage.prefixCode, parmes,
                        this.queryResourceObserver);
                // Set only after the query call returns; the observer lowers it again.
                bookResourceIng = true;
            }
        }
        return loadMore;
    }

    @Override
    public void loadSourceInfo(int goodsId, String sourceIdentifier) {
        // onNext builds rows from this reply and the stored mDataBean, then onComplete queries
        // download records by bookId, and that reply finishes the load.
        this.mCatalogModle.doQuerySourceInfo(goodsId, sourceIdentifier, 1, AppUtils.getUserId(), new Observer<SourceInfoEntity>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SourceInfoEntity sourceInfoEntity) {
                personResourceData(mDataBean, sourceInfoEntity);
            }

            @Override
            public void onError(Throwable e) {
                bookResourceIng = false;
                mTaskview.loadResourceDataFail();
            }

            @Override
            public void onComplete() {
                bookResourceIng = false;
                mFileDownRepository.queryAllDataForbookId(mQueryDownLoadSize,""+bookId);
            }
        });
    }

    @Override
    public void saveResourceCacheData(List<AccessChildEntity> list, String sourceId) {
        // Nothing is written for a null or empty list, so an older cached entry under the same key
        // stays.
        if (list != null && list.size() > 0) {
            CachedList<AccessChildEntity> jsList = new CachedList<>("resourcedata_" + sourceId);
            jsList.addAll(list);
            jsList.save(mModelCacheInit.getModelCache());
        }
    }


    @Override
    public void start() {

    }

    @Override
    public void updateDataStatus(List<AccessChildEntity> data) {
        if(data != null && data.size() > 0){
            bookResourceIng = false;
            mResourceData.clear();
            mResourceData.addAll(data);
            isUpdateResourceData = true;
            mFileDownRepository.queryAllDataForbookId(mQueryDownLoadSize,data.get(0).bookId);
        }
    }

}
