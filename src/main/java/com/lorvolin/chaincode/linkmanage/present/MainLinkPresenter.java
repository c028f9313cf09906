/*
 * Drives the main link screen: one loadData call gets goods and source results together from
 * MainLinkModel, and getIsliDataList fetches one source code's data for the view's skip. A 500 ms
 * timer subscribed to the shared observer shows a spinner unless the model answers first and the
 * timer is disposed. View calls go through the weak reference and are skipped once the view is
 * gone.
 */
package com.lorvolin.chaincode.linkmanage.present;

import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.linkmanage.imodel.IModel;
import com.lorvolin.chaincode.linkmanage.imodel.MainLinkModel;
import com.lorvolin.chaincode.linkmanage.iview.IMainLinkView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainLinkPresenter<T extends IMainLinkView> extends BasePresenter<T> {

    public MainLinkModel model = new MainLinkModel();
    /**
     * The observer's onSubscribe sets this timer handle, and any older pending timer is disposed
     * when a new one is subscribed.
     */
    Disposable disposable;
    Observer observer = new Observer() {

        @Override
        public void onSubscribe(Disposable d) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = d;
        }

        @Override
        public void onNext(Object value) {
            // This fires only if the timer runs past 500 ms without being disposed.
            if (weakReference.get() != null) {
                weakReference.get().showProgressLoading();
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public void loadData(Map<String, String> params) {
        if (weakReference.get() != null) {
            // The loading dialog is shown before the request and dismissed only in onLoadFinish;
            // onLoadFail only passes the message to loadFail.
            weakReference.get().showLodingDialog();
            model.loadData(params, new IModel.ILoadListener<Object>() {
                @Override
                public void onLoadFail(String msg) {
                    if (weakReference.get() != null) {
                        weakReference.get().loadFail(msg);
                    }
                }

                @Override
                public void onLoadFinish(Object obj) {
                    if (weakReference.get() != null) {
                        weakReference.get().dismissLoadingDialog();
                        // Only an Object[] result reaches the view. Index 0 is cast to
                        // LinkGoodsEntity and index 1 to LinkSourceEntity, so any other result
                        // type gets no loadSuccess call.
                        if (obj instanceof Object[]){
                            Object[] objs = (Object[]) obj;
                            LinkGoodsEntity goodsEntity = (LinkGoodsEntity) objs[0];
                            LinkSourceEntity sourceEntity = (LinkSourceEntity) objs[1];
                            weakReference.get().loadSuccess(goodsEntity, sourceEntity);
                        }
                    }
                }
            });
        }
    }

    public void getIsliDataList(final String sourceCode) {
        // Show the progress indicator only if loading takes longer than 500 ms
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        model.loadIsliData(sourceCode, new IModel.ILoadListener<MultiTargetEntity>() {
            @Override
            public void onLoadFail(String msg) {
                if (weakReference.get() != null) {
                    // Disposing cancels a timer that has not yet fired, so a reply within 500 ms
                    // shows no spinner at all. dismissProgressLoading then hides a spinner that
                    // did appear.
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    weakReference.get().dismissProgressLoading();
                    weakReference.get().loadFail(msg);
                }
            }

            @Override
            public void onLoadFinish(MultiTargetEntity obj) {
                if (weakReference.get() != null) {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    weakReference.get().dismissProgressLoading();
                    weakReference.get().skip(obj, sourceCode);
                }
            }
        });
    }
}
