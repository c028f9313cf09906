/*
 * Pairs the View and Presenter interfaces of the book market screen: the Presenter lists requests
 * for woner and publication lists, book detail, cached lists and search history, and the View
 * lists callbacks for loaded pages, failures, cached data, detail and the history list.
 */
package com.lorvolin.chaincode.chainbook;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;

import java.util.List;

public class ChainBookContract {
    /**
     * BaseView is typed with this contract's Presenter, tying each such view to it.
     */
    public interface View extends BaseView<Presenter> {
        void wonerSuccess(int pageIndex, List<PublisherEntity.DataBean.ShopListBean> dataBeans);

        void wonerFail(boolean isPause);

        void loadPublicationCache(List<RecycleEntity> list);

        void publicationMessageFail(boolean isPull);

        void publicationMessageSuccess(int pageIndex, List<RecycleEntity> list);

        void bookDetailFail();

        /**
         * Receives only the cacheable DataBean, without the resultCode and resultMsg of the
         * envelope.
         */
        void bookDetailSuccess(BookDetailEntity.DataBean data);

        void loadWonerCache(List<PublisherEntity.DataBean.ShopListBean> list);

        void reshHistoryUI(List<String> searchList);
    }

    public interface Presenter extends BasePresenter {

        boolean getWonerMessage(boolean isPull, String searchText, boolean isConnected);

        boolean getPublicationMessage(boolean isPull, String searchText);

        void queryBookDetailMessage(String resultSourceNo);

        void getWonerCacheData();

        void setWonerCacheData(List<PublisherEntity.DataBean.ShopListBean> list);

        void getPublicationCacheData();

        void setPublicationCacheData(List<RecycleEntity> dataBeans);

        void saveHistoryData(String history);

        void deleteAllHistory();

        void getHistoryList();
    }
}
