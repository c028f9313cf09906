/*
 * Resolves an ISLI key into a MultiTargetEntity for the main link page, sending true as the last
 * request argument where LinkSourceModel sends false. The request subscribes on the io scheduler,
 * calls back on the main thread, and lets RetryObservableNetWorkException decide on retries. The
 * response then goes through the same ordered checks of result code and message, which either
 * deliver the bean, report a failure text, or only show a toast.
 */
package com.lorvolin.chaincode.linkmanage.imodel;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.base.RetryObservableNetWorkException;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.codescanner.isli.IsliApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MainLinkModel implements IModel{

    @Override
    public void loadData(Map<String, String> params, ILoadListener listener) {

    }

    /**
     * A new IsliApi proxy is created on every call rather than being held in a field.
     */
    public void loadIsliData(String isliKey, final ILoadListener listener){
        RetrofitManager.getInstance()
                .getRetrofit()
                .create(IsliApi.class)
                .getIsliData(isliKey,1, 50,1, AppUtils.getUnificationId(),true)//ISLI
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryObservableNetWorkException())
                .subscribe(new Observer<MultiTargetEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MultiTargetEntity bean) {
                        // Code 3000 toasts resource_noexistent, and a null message toasts
                        // no_resource, and neither reaches the listener. "SUCCESS" delivers the
                        // bean. Any other message that is non-blank once spaces are removed
                        // becomes the failure text, and a message of only spaces falls back to the
                        // no_resource string. The check assumes a non-null result code.
                        if (bean.getResultCode().equals("3000")) {
                            ToastUtils.showToast(R.string.resource_noexistent);
                        } else if (bean.getResultMsg() == null) {
                            ToastUtils.showToast(R.string.no_resource);
                        } else if ("SUCCESS".equals(bean.getResultMsg())) {
                            listener.onLoadFinish(bean);
                        } else if (!TextUtils.isEmpty(bean.getResultMsg().replace(" ", ""))) {
                            listener.onLoadFail(bean.getResultMsg());
                        } else {
                            listener.onLoadFail(ContextHolder.getContext().getString(R.string.no_resource));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors that remain after any retries report only the throwable's
                        // message, which may be null.
                        listener.onLoadFail(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
