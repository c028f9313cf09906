package com.lorvolin.chaincode.cachemanagement.batchcache;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.cachemanagement.catalog.CatalogMessage;
import com.lorvolin.chaincode.cachemanagement.catalog.ChapterEntity;

import java.util.List;

/**
 * 批量下载管理契约类
 */
public class BatchCacheContrat {

    //视图接口
    interface View extends BaseView<Presenter> {

        /**
         * 更新下载数据个数
         * @param size
         */
        void updateTitleSize(int size);

        /**
         * 新增或者删除下载数据
         * @param mAccessChildEntity
         */
        void addOrRemoveNeedDownLoadData(AccessChildEntity mAccessChildEntity);

        /**
         * 加载右边数据成功
         * @param bookResourceCount 资源个数
         * @param titleSize 标题个数
         * @param mUpdateAccessChildEntityData 数据
         */
        void loadRightResourceDataSuccess(int bookResourceCount,int titleSize,List<AccessChildEntity> mUpdateAccessChildEntityData);

        /**
         * 加载片段失败
         */
        void loadRightResourceDataFail();

        /**
         * 加载左边章数据成功
         * @param mChapterEntitys
         */
        void loadLeftChapterDataSuccess(List<ChapterEntity> mChapterEntitys);

        /**
         * 加载左边章数据失败
         */
        void loadLeftChapterDataFail();
    }

    /**
     * Presenter for the batch cache screen. The left side lists chapters, and the right side lists
     * resources grouped under title rows. Cached lists come back through getLeftCacheChapterData
     * and getRightResourceData, and are refreshed from the server through loadLeftChatperData and
     * loadRightResourceData. For loadRightResourceData, a true size restarts at the first page. A
     * false size requests the next page and uses mAccessChildEntitys as the starting title number;
     * the return value is true only when a next page was requested.
     */
    interface Presenter extends BasePresenter {

        /**
         * 设置基本信息
         *
         * @param mCatalogMessage
         */
        void setBaseData(CatalogMessage mCatalogMessage);

        /**
         * 获取下载个数
         */
        void getDownLoadIngDataSize();

        /**
         * 获取左边章数据
         * @param bookId
         */
        void getLeftCacheChapterData(String bookId);

        /**
         * 获取右边缓存片段数据
         * @param mParamMap
         */
        void getRightResourceData(CatalogMessage mParamMap);

        /**
         * 从后台加载左边章数据
         * @param mParamMap
         */
        void loadLeftChatperData(CatalogMessage mParamMap);

        /**
         * 从后台加载右边片段数据
         * @param size 是否从第一页重新加载
         * @param mCatalogMessage
         * @param mAccessChildEntitys 加载更多时的片段标题起始序号
         * @return 是否为加载更多
         */
        boolean loadRightResourceData(boolean size,CatalogMessage mCatalogMessage,int mAccessChildEntitys);

        /**
         * 保存左边章数据
         * @param mChapterEntitys
         * @param key
         */
        void saveChapterData(List<ChapterEntity> mChapterEntitys, String key);

        /**
         * 保存缓存右边片段数据
         * @param mAccessChildEntityData
         * @param mCatalogMessage
         */
        void saveRightResourceData(List<AccessChildEntity> mAccessChildEntityData, CatalogMessage mCatalogMessage);

        /**
         * 更新片段状态
         * @param mAccessChildEntityData
         */
        void updateDataStatus(List<AccessChildEntity> mAccessChildEntityData);
    }
}
