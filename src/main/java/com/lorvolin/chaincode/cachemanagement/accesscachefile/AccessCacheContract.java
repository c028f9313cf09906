/*
 * Pairs the View and Presenter interfaces of the cache screen. The presenter loads download
 * records and merges them into the display list. It then pushes merged lists, title counts and
 * status refreshes back through the View callbacks.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb.AccessEntity;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessRecyclerEntity;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;

import java.util.List;

public class AccessCacheContract {

    interface View extends BaseView<Presenter> {

        /**
         * 根据数据查询数据库为界面添加数据
         *
         * @param list
         */
        void queryAccessDbCallBack(List<AccessRecyclerEntity> list);

        /**
         * Receives the merged display list; isResum is passed through unchanged from queryAllData.
         */
        void setAllDownLoadData(List<Object> list, boolean isResum);

        void updateTitleSize(int sie);

        void updateViewStatus();
    }

    interface Presenter extends BasePresenter {
        //查询所有的数据
        void queryAllData(List<Object> list, String isliCode, boolean isResum);

        //查询下载中的数据
        void queryDownIngFileSize();

        void callBackAccessDate(List<AccessEntity> list);

        //更新下载数据，刷新界面
        void getDownLoadData(List<DownLoadFileEntity> downLoadFileEntities);

        //订阅到下载数据后更新数据库 删除历史数据 更新下载的数据
        void insertOrUpdateCacheData(List<DownLoadFileEntity> list, String isliCode);

        void queryAccessForCache(String isliCode);

        /**
         * Copies one changed record's state and save path onto the matching entry of currentData,
         * refreshes the view and writes that record to the database.
         */
        void updateViewDataAndUpdateAccessDb(List<DownLoadFileEntity> currentData, DownLoadFileEntity downLoadFileEntity, String isliCode);
    }

}
