/*
 * Pairs the catalog screen's view callbacks with its presenter operations. The presenter fetches
 * or loads catalog and chapter data and reports back through the view's success, failure or cache
 * methods. The save methods take a list together with the key it is stored under, either a goods
 * id or a version code.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;
import com.lorvolin.chaincode.entity.MultiTargetEntity;

import java.util.List;

public class CatalogContrat {
    interface View extends BaseView<Presenter> {
        //其他页面进来具体资源码
        void loadCatalogSuccess(int goodsId, int goodsType, CatalogAdapterEntity catlogEntity, List<MultiTargetEntity.DataBean.SourceBean> mListData, boolean isNeedFreshCode);

        /**
         * Called when a catalog load fails; loadChapterFail is the matching callback for chapters.
         */
        void loadCatalogFail();

        void loadCacheForCatalog(List<CatalogAdapterEntity> mListData);

        //章节 资源
        void loadChapterSuccess(List<ChapterEntity> textList);

        void loadChapterFail();

        void loadCacheforChapterData(List<ChapterEntity> textList);
    }

    interface Presenter extends BasePresenter {
        void getCatalogData(String resourceCode);

        void getChapterData(String versionCode);

        void loadChapterData(String sourceCode, String prefixCode, String resourceCode);

        boolean loadCatalogData(boolean isFromFunction, CatalogMessage bookMessage);

        void saveCatalogData(List<CatalogAdapterEntity> catlogItem, String goodsIdKey);

        void saveChapterData(List<ChapterEntity> catlogItem, String versionCode);
    }
}
