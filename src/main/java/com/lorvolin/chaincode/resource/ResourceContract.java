/*
 * Sets out the contract between the resource screen and its presenter. The view draws and
 * refreshes the list and opens other screens, and the presenter loads pages and reports the
 * current page index.
 */
package com.lorvolin.chaincode.resource;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;
import com.lorvolin.chaincode.entity.MultiTargetEntity;

public class ResourceContract {
    /**
     * 一页的加载数据量
     */
    public static final int PAGE_COUNT = 50;

    /**
     * LINEAR_VIEW (1) and GRID_VIEW (2) below match the adapter's type values, where 1 selects
     * line rows and any other value selects the grid.
     */
    interface View extends BaseView<Presenter> {
        /**
         * 绘制视图：线性布局或网格布局（{@link ResourceAdapter}）
         */
        void drawViewByType(int type);

        /**
         * 刷新当前列表
         */
        void refreshCurrentList();

        void loadSuccess(MultiTargetEntity multiTargetEntity);

        void refreshSuccess(MultiTargetEntity multiTargetEntity);

        void refreshFail();

        void openAccessCacheActivity();

        void openMultiMediaActivity(int changeType);

        /**
         * 根据类型改变列表展示类型
         */
        void changeViewByType(int type);

        void showNoNetworkTips();

        void registerBroadcastReceiver();

        void unregisterBroadcastReceiver();
    }

    interface Presenter extends BasePresenter {
        void load();

        void refresh();

        /**
         * 获取当前页码
         */
        int getPageIndex();
    }

    /**
     * 列表视图（线性布局）
     */
    public static final int LINEAR_VIEW = 1;

    /**
     * 网格布局视图（网格布局）
     */
    public static final int GRID_VIEW = 2;
}
