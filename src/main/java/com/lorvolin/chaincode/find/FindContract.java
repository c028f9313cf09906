/*
 * Defines the find screen's view and presenter. The presenter loads remote data and reads and
 * writes a local cache, and it reports back through the view's success, cache and failure
 * callbacks.
 */
package com.lorvolin.chaincode.find;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;

import java.util.List;

public class FindContract {
    interface View extends BaseView<Presenter> {
        void findDataSuccess(NewFindEntity.DataBean findEntity);

        /**
         * Takes the advert list first and the book list second; FindPresenter passes null for both
         * when the cache lacks either list.
         */
        void cacheDataSuccess(List<NewFindEntity.DataBean.AdvertInfoBean.ListBean> findEntityList2,
                              List<FindNewEntity> findEntityList);

        void findDataFail();
    }

    interface Presenter extends BasePresenter {
        void loadFindData();

        void getCacheData();

        void saveCacheData(List<NewFindEntity.DataBean.AdvertInfoBean.ListBean> findEntityList2,
                           List<FindNewEntity> findEntityList);
    }
}
