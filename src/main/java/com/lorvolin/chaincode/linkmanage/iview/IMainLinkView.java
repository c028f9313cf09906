/*
 * Callbacks for the main link screen. loadSuccess receives the goods and source results together,
 * and separate hooks cover the empty state, a loading dialog, a progress indicator, and skip for a
 * resolved MultiTargetEntity.
 */
package com.lorvolin.chaincode.linkmanage.iview;

import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;

public interface IMainLinkView extends IView{
    void showLodingDialog();
    void dismissLoadingDialog();
    void loadSuccess(LinkGoodsEntity goodsEntity,LinkSourceEntity sourceEntity);
    void loadFail(String msg);
    void showNoDataView();
    void skip(MultiTargetEntity bean, String msg);
    void showProgressLoading();
    void dismissProgressLoading();

}
