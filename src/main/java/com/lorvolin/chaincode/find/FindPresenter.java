/*
 * Drives the find screen. loadFindData fetches the new find data through FindModule and passes the
 * result, or a failure, to the view. getCacheData and saveCacheData keep two lists in ModelCache
 * under fixed keys. A flag stops a second fetch from starting while one is pending.
 */
package com.lorvolin.chaincode.find;

import android.text.TextUtils;

import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.ModelCacheInit;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.List;

public class FindPresenter implements FindContract.Presenter {
    private FindModule mFindModule;
    FindContract.View mTaskView;
    private ModelCacheInit mModelCacheInit;

    public FindPresenter(FindContract.View tasksView) {
        mTaskView = tasksView;
        mFindModule = new FindModule();
        if(mModelCacheInit == null)
            mModelCacheInit = new ModelCacheInit();
    }

    @Override
    public void start() {
    }

    private Observer<NewFindEntity> queryObserver = new Observer<NewFindEntity>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(NewFindEntity findEntity) {
            // Clears the pending flag first so a new load can start whatever the outcome.
            isLoadData = false;
            if (findEntity != null && findEntity.getData() != null) {
                // A failure needs both a code other than "00000000" and a message that is empty or
                // not "SUCCESS" ignoring case, so code "10001" with message "success" still counts
                // as success.
                if (!DATASUCCESS.equals(findEntity.getResultCode())
                        && (TextUtils.isEmpty(findEntity.getResultMsg())
                        || !"SUCCESS".equalsIgnoreCase(findEntity.getResultMsg()))) {
                    mTaskView.findDataFail();
                } else {
                    mTaskView.findDataSuccess(findEntity.getData());
                }
            } else {
                mTaskView.findDataFail();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            isLoadData = false;
            mTaskView.findDataFail();
        }

        @Override
        public void onComplete() {
        }
    };

    @Override
    public void loadFindData() {
        if (!isLoadData) {
            mFindModule.doQueryNewFindData(queryObserver);
            // Set after subscribing; results arrive on the main thread, so a call made on that
            // thread sees the flag set before a callback can clear it.
            isLoadData = true;
        }
    }

    private final String DATASUCCESS = "00000000";
    boolean isLoadData = false;

    @Override
    public void getCacheData() {
        CachedList findEntityList
                = (CachedList) CachedList.find(mModelCacheInit.getModelCache(),
                "FindEntity_FindPresenter", CachedList.class);
        CachedList findEntityList2
                = (CachedList) CachedList.find(mModelCacheInit.getModelCache(),
                "FindEntity_FindPresenter2", CachedList.class);

        // Both keys must be present; if only one list was cached, the view gets null for both.
        if (findEntityList != null && findEntityList2 != null) {
            if (mTaskView != null) {
                mTaskView.cacheDataSuccess(findEntityList2.getList(), findEntityList.getList());
            }
        } else {
            if (mTaskView != null) {
                mTaskView.cacheDataSuccess(null, null);
            }
        }
    }

    @Override
    public void saveCacheData(List<NewFindEntity.DataBean.AdvertInfoBean.ListBean> findEntityList2,
                              List<FindNewEntity> findEntityList) {
        // A null or empty advert list is not saved and leaves that key's cache as it is, whereas
        // the book list is saved even when empty.
        if (findEntityList2 != null && findEntityList2.size() > 0) {
            CachedList cachedList2 = new CachedList<>("FindEntity_FindPresenter2");
            cachedList2.addAll(findEntityList2);
            cachedList2.save(mModelCacheInit.getModelCache());
        }
        if (findEntityList != null) {
            CachedList cachedList = new CachedList<>("FindEntity_FindPresenter");
            cachedList.addAll(findEntityList);
            cachedList.save(mModelCacheInit.getModelCache());
        }
    }
}
