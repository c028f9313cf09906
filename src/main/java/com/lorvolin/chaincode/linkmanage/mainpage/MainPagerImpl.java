/*
 * Presenter for the link-management main page. It sends paged book queries, paged resource queries
 * and delete requests through LinkMainModle, and turns each response into a callback on
 * IMainPagerData.View. It also saves and reads lists in a local model cache keyed by a deadline
 * string. Each query kind has a loading flag that is set before its request and cleared in its
 * Observer, so a second call made while one is pending returns at once. Page indexes move before a
 * request and can step back on failure. The main-page load and the all-book load share one
 * observer, so every all-book response reports to both the all-book and the main-page callbacks.
 */
package com.lorvolin.chaincode.linkmanage.mainpage;

import android.text.TextUtils;

import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.ModelCacheInit;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.utils.AppUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public class MainPagerImpl implements IMainPagerData.Presenter {

    private LinkMainModle mLinkMainModle;

    /**
     * 1-based page indexes for the resource list and the all-book list; a fresh load resets them
     * to 1 and load more adds one.
     */
    private int resourcePageIndex = 1;
    private int allBookPageIndex = 1;
    /**
     * A response must carry exactly this result code to count as a success; any other code,
     * including null, takes the failure path.
     */
    private final String DATASUCCESS = "00000000";

    IMainPagerData.View mReshView;

    /**
     * Item count for the main-page request, which always asks for page 1.
     */
    public static final int ONEPAGESIZE = 3;
    /**
     * Page size, sent as text, for the all-book and resource queries.
     */
    private final String ONPAGERSIZE = "20";
    /**
     * Supplies the model cache used by the save and get cache methods.
     */
    private ModelCacheInit mModelCacheInit;

    MainPagerImpl(IMainPagerData.View view){
        mReshView = view;
        mLinkMainModle = new LinkMainModle();
        mModelCacheInit = new ModelCacheInit();
    }

    @Override
    public void start() {

    }

    /**
     * Guards against overlapping requests of one kind; set in the load methods and cleared in the
     * matching observer callbacks.
     */
    boolean resourceLoadIng = false;
    boolean allBookLoading = false;
    boolean mainBookLoadIng = false;

    /**
     * Maps goods entries into MainLinkEntity rows, skipping null entries; null or empty input
     * gives an empty list, never null.
     */
    final List<MainLinkEntity> getAllBookList(List<LinkGoodsEntity.DataBean.LinkInfoListBean> data){
        List<MainLinkEntity> allBookList = new ArrayList<>();
        if (data == null || data.size() == 0){
            return allBookList;
        }
        for (LinkGoodsEntity.DataBean.LinkInfoListBean linkInfos : data) {
            if(linkInfos == null){
                continue;
            }
            MainLinkEntity mainLinkEntity = new MainLinkEntity();
            // String concatenation stores the goods id as text.
            mainLinkEntity.bookId =  ""+linkInfos.getGoodsId();
            mainLinkEntity.bookIcon = linkInfos.getGoodsImage();
            mainLinkEntity.bookName = linkInfos.getGoodsName();
            mainLinkEntity.codeSize = linkInfos.getSourceCount();
            mainLinkEntity.resourceSize = linkInfos.getResourceCount();
            mainLinkEntity.mResourceType = linkInfos.getResourceForamt();
            mainLinkEntity.indexSourceSize = linkInfos.getlinkSourceCount();
            mainLinkEntity.isShell = linkInfos.isSell();
            mainLinkEntity.bookStatus = linkInfos.getGoodsStatus();

            LinkGoodsEntity.DataBean.LinkInfoListBean.LinkSourceBean linkSourceIndex = linkInfos.getLinkSource();
            if(linkSourceIndex != null){
                // The page number gets a P prefix, e.g. page 12 becomes "P12".
                mainLinkEntity.lastTimeIndexPager = "P" + linkSourceIndex.getBookPageNo();
                // A null fragment becomes "" here, so the identifier fallback below is used.
                String fragment = linkSourceIndex.getSourceFragment() == null ? "" : "" + linkSourceIndex.getSourceFragment();
                if(!TextUtils.isEmpty(fragment)){
                    mainLinkEntity.lastTimeIndexName = fragment;
                }else{
                    // Without a fragment, the name is the source identifier followed by the check
                    // code that AppUtils.getCheckCodeData computes from it.
                    mainLinkEntity.lastTimeIndexName = "" + linkSourceIndex.getSourceIdentifier() + AppUtils.getCheckCodeData(linkSourceIndex.getSourceIdentifier());
                }
            }
            allBookList.add(mainLinkEntity);
        }
        return allBookList;
    }

    /**
     * Handles one-page resource responses; a null body, null data, a failed code and an error all
     * end in loadOnePagerFail.
     */
    private Observer<LinkSourceEntity> queryOnePageObservice = new Observer<LinkSourceEntity>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(LinkSourceEntity linkSourceEntity) {
            // The flag is cleared first so that the next loadOnePagerData call can start,
            // whichever branch runs below.
            resourceLoadIng = false;
            if(linkSourceEntity == null || linkSourceEntity.getData() == null){
                // Undoes the load-more increment, e.g. a failed request for page 3 sets the index
                // back to 2, so the next load more asks for page 3 again; page 1 is never lowered.
                if(resourcePageIndex > 1){
                    resourcePageIndex--;
                }
                if(mReshView != null){
                    mReshView.loadOnePagerFail();
                }
                return;
            }
            if(DATASUCCESS.equals(linkSourceEntity.getResultCode())){
                if(mReshView != null){
                    mReshView.loadOnePagerSuccess(linkSourceEntity.getData().getgoodLinkCount(),linkSourceEntity.getData().getLinkCount(),linkSourceEntity.getData().getLinkInfoList());
                }
            }else{
                if(resourcePageIndex > 1){
                    resourcePageIndex--;
                }
                if(mReshView != null){
                    mReshView.loadOnePagerFail();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            resourceLoadIng = false;
            if(resourcePageIndex > 1){
                resourcePageIndex--;
            }
            if(mReshView != null){
                mReshView.loadOnePagerFail();
            }
        }

        @Override
        public void onComplete() {
            resourceLoadIng = false;
        }
    };

    /**
     * Serves both beginLoadMainPagerData and loadAllBookData, so each outcome is sent to both the
     * all-book and the main-page callbacks.
     */
    private Observer<LinkGoodsEntity> queryAllBookPageObservice = new Observer<LinkGoodsEntity>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(LinkGoodsEntity linkGoodsEntity) {
            // Both flags are cleared because this observer cannot tell which request the response
            // belongs to.
            allBookLoading = false;
            mainBookLoadIng = false;
            if(linkGoodsEntity == null || linkGoodsEntity.getData() == null){
                if(mReshView != null){
                    mReshView.loadAllBookFail();
                    mReshView.loadMainPagerFail();
                }
                return;
            }
            if(DATASUCCESS.equals(linkGoodsEntity.getResultCode())){
                if(mReshView != null){
                   // A single converted list is given to both success callbacks.
                   List<MainLinkEntity> allBookList = getAllBookList(linkGoodsEntity.getData().getLinkInfoList());
                    mReshView.loadAllBookSuccess(linkGoodsEntity.getData().getLinkCount(),allBookList);
                    mReshView.loadMainPagerSuccess(allBookList);
                }
            }else{
                if(mReshView != null){
                    mReshView.loadAllBookFail();
                    mReshView.loadMainPagerFail();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Steps back only while an all-book load is pending, so a failed main-page load on its
            // own leaves allBookPageIndex alone; the check has to run before the flag is cleared.
            if(allBookLoading && allBookPageIndex > 1){
                allBookPageIndex--;
            }
            allBookLoading = false;
            mainBookLoadIng = false;
            if(mReshView != null){
                mReshView.loadAllBookFail();
                mReshView.loadMainPagerFail();
            }
        }

        @Override
        public void onComplete() {
            allBookLoading = false;
            mainBookLoadIng = false;
        }
    };

    /**
     * Reports a delete as true only when a non-null response carries the success code; otherwise
     * the callback gets false.
     */
    private Observer<LinkSourceEntity> deleteResourceObservice = new Observer<LinkSourceEntity>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(LinkSourceEntity linkSourceEntity) {
            if (linkSourceEntity == null){
                if(mReshView != null){
                    mReshView.deleteResourceCallBack(false);
                }
                return;
            }
            if(DATASUCCESS.equals(linkSourceEntity.getResultCode())){
                if(mReshView != null){
                    mReshView.deleteResourceCallBack(true);
                }
            }else {
                if(mReshView != null){
                    mReshView.deleteResourceCallBack(false);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if(mReshView != null){
                mReshView.deleteResourceCallBack(false);
            }
        }

        @Override
        public void onComplete() {

        }
    };

    private Observer<LinkGoodsEntity> deleteBookObservice = new Observer<LinkGoodsEntity>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(LinkGoodsEntity linkGoodsEntity) {
            // A response with an empty result code is also reported as a failed delete.
            if (linkGoodsEntity == null || TextUtils.isEmpty(linkGoodsEntity.getResultCode())){
                if(mReshView != null){
                    mReshView.deleteBookCallBack(false);
                }
                return;
            }
            if(DATASUCCESS.equals(linkGoodsEntity.getResultCode())){
                if(mReshView != null){
                    mReshView.deleteBookCallBack(true);
                }
            }else {
                if(mReshView != null){
                    mReshView.deleteBookCallBack(false);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if(mReshView != null){
                mReshView.deleteBookCallBack(false);
            }
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Fetches page 1 with ONEPAGESIZE items for the main page; the result arrives in
     * queryAllBookPageObservice.
     */
    @Override
    public void beginLoadMainPagerData() {
        if(mainBookLoadIng){
            return;
        }
        mainBookLoadIng = true;
        mLinkMainModle.getMainLinkBookMessage(AppUtils.getUnificationId(), "1", "" + ONEPAGESIZE, queryAllBookPageObservice);
    }

    @Override
    public void loadAllBookData(boolean loadMore) {
        if(allBookLoading){
            return;
        }
        allBookLoading = true;
        // The index changes before the request is sent and goes back by one when a load-more
        // fails, so the same page is asked for again.
        if(!loadMore){
            allBookPageIndex = 1;
        }else{
            allBookPageIndex ++;
        }
        mLinkMainModle.getAllBookMessage(AppUtils.getUnificationId(), "" + allBookPageIndex, ONPAGERSIZE, queryAllBookPageObservice);
    }

    /**
     * Pages through one goods id's resources the same way loadAllBookData pages through books;
     * deadLine is passed on to the request unchanged.
     */
    @Override
    public void loadOnePagerData(String goodsId,boolean loadMore,String deadLine) {
        if(resourceLoadIng){
            return;
        }
        resourceLoadIng = true;
        if(!loadMore){
            resourcePageIndex = 1;
        }else{
            resourcePageIndex ++;
        }
        mLinkMainModle.getOnePageResource(AppUtils.getUnificationId(),goodsId,""+resourcePageIndex,ONPAGERSIZE,deadLine,queryOnePageObservice);
    }

    /**
     * Stores the list under "linkpage" + deadline, e.g. deadline "A" gives the key "linkpageA", so
     * getBookCacheData must be given the same deadline string.
     */
    @Override
    public void saveBookCacheData(List<MainLinkEntity> data, String deadline) {
        CachedList<MainLinkEntity> cacheData = new CachedList<>("linkpage" + deadline);
        cacheData.addAll(data);
        cacheData.save(mModelCacheInit.getModelCache());
    }

    /**
     * Calls the view only when a non-empty list is found; a missing or empty cache gives no
     * callback at all.
     */
    @Override
    public void getBookCacheData(String deadline) {
        CachedList<MainLinkEntity> messageListCache = (CachedList)CachedList.find(mModelCacheInit.getModelCache(), "linkpage" + deadline, CachedList.class);
        if(messageListCache != null && messageListCache.size() > 0){
            if(mReshView != null){
                mReshView.bookMessageCacheSuccess(messageListCache.getList());
            }
        }
    }

    /**
     * Reads from the "linkpage_resource" prefix, which keeps resource lists apart from the book
     * lists saved with the plain "linkpage" prefix.
     */
    @Override
    public void getResourceData(String deadLine) {
        CachedList<LinkSourceEntity.DataBean.LinkInfoListBean> messageListCache = (CachedList)CachedList.find(mModelCacheInit.getModelCache(), "linkpage_resource" + deadLine, CachedList.class);
        if(messageListCache != null && messageListCache.size() > 0){
            if(mReshView != null){
                mReshView.resourceMessageCacheSuccess(messageListCache.getList());
            }
        }
    }

    @Override
    public void saveResourceData(List<LinkSourceEntity.DataBean.LinkInfoListBean> data, String deadLine) {
        CachedList<LinkSourceEntity.DataBean.LinkInfoListBean> cacheData = new CachedList<>("linkpage_resource" + deadLine);
        cacheData.addAll(data);
        cacheData.save(mModelCacheInit.getModelCache());
    }

    /**
     * The delete outcome comes back as a boolean through deleteBookObservice.
     */
    @Override
    public void deleteBook(String goodId) {
        mLinkMainModle.deleteBookData(AppUtils.getUnificationId(),goodId,deleteBookObservice);
    }

    @Override
    public void deleteResource(String resourceId) {
        mLinkMainModle.deleteResouceData(AppUtils.getUnificationId(),resourceId,deleteResourceObservice);
    }
}
