/*
 * Pairs a presenter contract with a view contract for the main pager. The presenter starts loads
 * of books and of resource pages, saves and reads cached data keyed by a unificationId, and
 * deletes books or resources. The view receives results through success and fail callbacks. Delete
 * outcomes arrive as a boolean, and paged results carry their page number.
 */
package com.lorvolin.chaincode.linkmanage.mainpage;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;

import java.util.List;

public interface IMainPagerData {

    interface Presenter extends BasePresenter {
        void beginLoadMainPagerData();
        void loadAllBookData(boolean isRefresh);
        /**
         * pageIndex is passed in as a String, while loadOnePagerSuccess reports pages back as
         * ints.
         */
        void loadOnePagerData(String bookId,boolean isRefresh,String pageIndex);
        void deleteBook(String bookId);
        void deleteResource(String bookId);
        void getResourceData(String bookId);
        void saveBookCacheData(List<MainLinkEntity> books,String unificationId);
        void saveResourceData(List<LinkSourceEntity.DataBean.LinkInfoListBean> resources,String unificationId);
        void getBookCacheData(String unificationId);
    }

    interface View extends BaseView<Presenter> {
        void loadMainPagerSuccess(List<MainLinkEntity> mainLinkEntityList);
        void loadMainPagerFail();
        void loadAllBookSuccess(int currentPage,List<MainLinkEntity> butchDataList);
        void loadAllBookFail();

        /**
         * Along with the page number, it reports the total page count and that page's resource
         * entries.
         */
        void loadOnePagerSuccess(int pageIndex,int totalPage,List<LinkSourceEntity.DataBean.LinkInfoListBean> linkInfoListBeans);
        void loadOnePagerFail();
        void bookMessageCacheSuccess(List<MainLinkEntity> mainLinkEntityList);
        void resourceMessageCacheSuccess(List<LinkSourceEntity.DataBean.LinkInfoListBean> linkInfoListBeans);
        void deleteBookCallBack(boolean isDeleteSuccess);
        void deleteResourceCallBack(boolean isDeleteSuccess);
    }
}
