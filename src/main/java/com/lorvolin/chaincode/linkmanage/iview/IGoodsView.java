/*
 * Callbacks a goods list screen implements to show loading, results, the selection count and the
 * outcome of a delete.
 */
package com.lorvolin.chaincode.linkmanage.iview;

import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;

public interface IGoodsView extends IView{
    void loadingData();
    void loadSuccess(LinkGoodsEntity entity);
    void loadFail(String msg);
    void changeSelectNum(int num);
    void deleteSuccess();
    void deleteFail(String msg);
}
