/*
 * Relays goods-link loading and deletion between a LinkGoodsModel and a weakly held IGoodsView.
 * attecth must run before loadData or deleteData, since weakReference is read without a null
 * check. Each model callback checks the view again, because it may be cleared or collected before
 * the result arrives.
 */
package com.lorvolin.chaincode.linkmanage.present;

import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.imodel.IModel;
import com.lorvolin.chaincode.linkmanage.imodel.LinkGoodsModel;
import com.lorvolin.chaincode.linkmanage.iview.IGoodsView;

import java.util.Map;

public class LinkGoodsPresenter<T extends IGoodsView> extends BasePresenter<T> {

    public LinkGoodsModel model = new LinkGoodsModel();

    public void loadData(Map<String, String> params) {
        // If the view is already gone, no request is sent at all; deleteData, by contrast, sends
        // its request whether or not the view exists.
        if (weakReference.get() != null) {
            weakReference.get().loadingData();
            model.loadData(params, new IModel.ILoadListener<LinkGoodsEntity>() {
                @Override
                public void onLoadFail(String msg) {
                    if (weakReference.get() != null) {
                        weakReference.get().loadFail(msg);
                    }
                }

                @Override
                public void onLoadFinish(LinkGoodsEntity obj) {
                    // The entity goes to the view unchanged; unlike deleteData, no result message
                    // is checked here.
                    if (weakReference.get() != null) {
                        weakReference.get().loadSuccess(obj);
                    }
                }
            });
        }
    }

    public void deleteData(Map<String, String> params) {
        model.deleteData(params, new IModel.ILoadListener<LinkGoodsEntity>() {
            @Override
            public void onLoadFail(String msg) {
                if (weakReference.get() != null) {
                    weakReference.get().deleteFail(msg);
                }
            }

            @Override
            public void onLoadFinish(LinkGoodsEntity obj) {
                // Only a result message of exactly "SUCCESS" calls deleteSuccess; any other
                // message is shown through deleteFail.
                if ("SUCCESS".equals(obj.getResultMsg())) {
                    if (weakReference.get() != null) {
                        weakReference.get().deleteSuccess();
                    }
                } else if (weakReference.get() != null) {
                    weakReference.get().deleteFail(obj.getResultMsg());
                }
            }
        });
    }
}
