/*
 * Declares the contract between the catalog resource view and its presenter as two package-private
 * interfaces, so only types in this package can implement them. The presenter side loads source
 * info and resource pages, reads and saves cached resource lists keyed by a source identifier, and
 * refreshes download state. The view side receives resource lists, failures, download starts and
 * title size changes.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;

import java.util.List;

public class CatalogResourceContrat {

    /**
     * Every list callback carries AccessChildEntity items, the same row type that the presenter's
     * save and update methods take.
     */
    interface View extends BaseView<CatalogResourceContrat.Presenter> {
        /**
         * 修改title body显示的大小
         *
         * @param bodyitemSIze
         */
        void updateTitleSize(int bodyitemSIze);

        /**
         * 获取样本资源标识
         */
        String getSourceIdentifier();

        /**
         * 开始下载数据
         *
         * @param accessChildEntity
         */
        void beginDownLoadData(AccessChildEntity accessChildEntity);

        /**
         * 加载样例资源数据
         *
         * @param bodyForamt
         * @param resources
         */
        void loadResourceDataSuccess(int bodyForamt, List<AccessChildEntity> resources);

        /**
         * 加载样例资源数据失败
         */
        void loadResourceDataFail();

        /**
         * 加载资源数据
         *
         * @param bodyChildList
         */
        void loadResourceCacheData(List<AccessChildEntity> bodyChildList);

    }

    /**
     * loadResourceData has the same shape as CatalogPresenter's loadCatalogData: a boolean and a
     * CatalogMessage in, a boolean out.
     */
    interface Presenter extends BasePresenter {

        /**
         * 获取样例资源类型
         *
         * @param sourceid
         * @param identifier
         */
        void loadSourceInfo(int sourceid, String identifier);

        /**
         * 获取本地资源数据
         */
        void getResourceCacheData(String sourceIddentify);

        /**
         * 保存资源到本地
         */
        void saveResourceCacheData(List<AccessChildEntity> body_itemList, String sourceIddentify);


        /**
         * 加载样例资源数据
         */
        boolean loadResourceData(boolean flag, CatalogMessage catalogMessage);

        /**
         * 获取正在下载的数据 。然后更新状态
         */
        void loadDownIngResourceData();

        /**
         * 更新资源的状态 加载下载过的数据
         *
         * @param body_itemList
         */
        void updateDataStatus(List<AccessChildEntity> body_itemList);
    }
}
