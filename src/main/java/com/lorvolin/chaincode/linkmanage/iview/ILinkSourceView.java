/*
 * Callbacks for the source list screen: load and delete outcomes, the selection count, a progress
 * indicator, and skip, which receives a resolved MultiTargetEntity together with its key.
 */
package com.lorvolin.chaincode.linkmanage.iview;

import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;

public interface ILinkSourceView extends IView{
    void loadingData();
    void loadSuccess(LinkSourceEntity entity);
    void loadFail(String msg);
    void changeSelectNum(int num);
    void deleteSuccess();
    void deleteFail(String msg);
    void showProgressLoading();
    void dismissProgressLoading();
    void skip(MultiTargetEntity bean, String key);
}
