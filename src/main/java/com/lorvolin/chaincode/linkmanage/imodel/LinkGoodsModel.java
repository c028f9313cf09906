/*
 * Fetches pages of goods records and deletes goods through a RelatedLinkService proxy that the
 * constructor builds once. Each request subscribes on the io scheduler and calls back on the
 * Android main thread. The single response entity goes to the listener's onLoadFinish, and any
 * error's message goes to onLoadFail. Neither method keeps the Disposable, so a request cannot be
 * cancelled from this class.
 */
package com.lorvolin.chaincode.linkmanage.imodel;

import com.lorvolin.chaincode.linkmanage.RelatedLinkService;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.net.RetrofitManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LinkGoodsModel implements IModel{
    RetrofitManager manager;
    RelatedLinkService mainLinkService;
    /**
     * Creates the service proxy once from RetrofitManager.getInstance(), and both methods reuse
     * it.
     */
    public LinkGoodsModel(){
        manager=RetrofitManager.getInstance();
        mainLinkService=manager.getRetrofit().create(RelatedLinkService.class);
    }
    /**
     * Only unificationId and goodsId are read from params, and a key that is absent is sent as
     * null.
     */
    public void deleteData(Map<String, String> params, final ILoadListener listener) {
        mainLinkService.deleteGoods(params.get("unificationId"),params.get("goodsId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkGoodsEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LinkGoodsEntity entity) {
                        listener.onLoadFinish(entity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the message string reaches the listener, and Throwable.getMessage
                        // may return null.
                        listener.onLoadFail(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadData(Map<String, String> params, final ILoadListener listener) {
        // Only unificationId, pageIndex and pageSize are read, so other keys in params have no
        // effect on this request.
        mainLinkService.getGoodsRecord(params.get("unificationId"),params.get("pageIndex"),params.get("pageSize"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkGoodsEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LinkGoodsEntity entity) {
                        listener.onLoadFinish(entity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onLoadFail(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
