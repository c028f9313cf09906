/*
 * Loads and deletes source links, and resolves ISLI keys into a MultiTargetEntity. Paged records
 * and deletions go through a RelatedLinkService created in the constructor, while loadIsliData
 * builds a fresh IsliApi proxy on each call. Every request subscribes on the io scheduler and
 * calls back on the Android main thread. Record and delete results pass straight to the listener.
 * The ISLI lookup checks the result code and message first, and in two cases it only shows a toast
 * without calling the listener.
 */
package com.lorvolin.chaincode.linkmanage.imodel;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.base.RetryObservableNetWorkException;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.linkmanage.RelatedLinkService;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.codescanner.isli.IsliApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LinkSourceModel implements IModel{

    RetrofitManager manager;
    RelatedLinkService mainLinkService;
    public LinkSourceModel(){
        manager=RetrofitManager.getInstance();
        mainLinkService=manager.getRetrofit().create(RelatedLinkService.class);
    }

    /**
     * The ids are read under the key "soureceIds" exactly as spelled, so a caller that uses any
     * other key sends null.
     */
    public void deleteData(Map<String, String> params, final ILoadListener listener) {
        mainLinkService.deleteSources(params.get("unificationId"),params.get("soureceIds"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkSourceEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LinkSourceEntity entity) {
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

    @Override
    public void loadData(Map<String, String> params, final ILoadListener listener) {
        // The user's codes of every book: keys left out of params (goodsId, orderBy) stay out of
        // the query.
        mainLinkService.getSourceRecord(params.get("unificationId"),params.get("goodsId"),params.get("pageIndex"),params.get("pageSize"),params.get("orderBy"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkSourceEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LinkSourceEntity entity) {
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

    /**
     * Sends the key with the fixed arguments 1, 50 and 1, the current unification id and false,
     * whereas MainLinkModel sends true in that last position. With retryWhen,
     * RetryObservableNetWorkException decides whether a failed request is resubscribed before
     * onError is reached.
     */
    public void loadIsliData(String key, final ILoadListener listener) {
        RetrofitManager.getInstance().getRetrofit().create(IsliApi.class)
                .getIsliData(key, 1, 50, 1, AppUtils.getUnificationId(), false)//ISLI
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryObservableNetWorkException())
                .subscribe(new Observer<MultiTargetEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MultiTargetEntity bean) {
                        // The order of these checks matters. Result code 3000 toasts
                        // resource_noexistent, and a null message toasts no_resource, and in both
                        // cases the listener is never called. The check assumes getResultCode is
                        // non-null, because equals is called on it.
                        if (bean.getResultCode().equals("3000")) {
                            ToastUtils.showToast(R.string.resource_noexistent);
                        } else if (bean.getResultMsg() == null) {
                            ToastUtils.showToast(R.string.no_resource);
                        } else if ("SUCCESS".equals(bean.getResultMsg())) {
                            listener.onLoadFinish(bean);
                        } else if (!TextUtils.isEmpty(bean.getResultMsg().replace(" ", ""))) {
                            listener.onLoadFail(bean.getResultMsg());
                        } else {
                            // A message made only of spaces is reported as the localized
                            // no_resource string, read through the application context.
                            listener.onLoadFail(ContextHolder.getContext().getString(R.string.no_resource));
                        }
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
