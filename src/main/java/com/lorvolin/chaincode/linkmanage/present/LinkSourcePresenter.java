/*
 * Drives the link-source screen: it loads and deletes sources through LinkSourceModel, and it
 * fetches the data for one source code before passing it to the view's skip. The observer and
 * disposable fields form a delayed progress indicator. A 500 ms timer shows the spinner unless a
 * model callback disposes the timer first. Each view call goes through the weak reference and is
 * dropped once the view is gone.
 */
package com.lorvolin.chaincode.linkmanage.present;

import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.linkmanage.imodel.IModel;
import com.lorvolin.chaincode.linkmanage.imodel.LinkSourceModel;
import com.lorvolin.chaincode.linkmanage.iview.ILinkSourceView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LinkSourcePresenter<T extends ILinkSourceView> extends BasePresenter<T> {

    public LinkSourceModel model = new LinkSourceModel();
    /**
     * Each getIsliDataList call shares this observer. onSubscribe disposes the previous timer
     * before storing the new one, so an earlier pending timer is cancelled when a new one starts.
     */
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
            // This runs only when a timer fires before it is disposed, that is, when the load has
            // taken longer than 500 ms.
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
    /**
     * Holds the handle of the timer subscribed most recently; the model callbacks dispose it to
     * cancel a spinner that has not yet appeared.
     */
    Disposable disposable;

    public void loadData(Map<String, String> params) {
        if (weakReference.get() != null) {
            weakReference.get().loadingData();
            model.loadData(params, new IModel.ILoadListener<LinkSourceEntity>() {
                @Override
                public void onLoadFail(String msg) {
                    if (weakReference.get() != null) {
                        weakReference.get().loadFail(msg);
                    }
                }

                @Override
                public void onLoadFinish(LinkSourceEntity obj) {
                    if (weakReference.get() != null) {
                        weakReference.get().loadSuccess(obj);
                    }
                }
            });
        }
    }

    /**
     * Unlike loadData, this sends the request without first checking that the view exists.
     */
    public void deleteData(Map<String, String> params) {
        model.deleteData(params, new IModel.ILoadListener<LinkSourceEntity>() {
            @Override
            public void onLoadFail(String msg) {
                if (weakReference.get() != null) {
                    weakReference.get().deleteFail(msg);
                }
            }

            @Override
            public void onLoadFinish(LinkSourceEntity obj) {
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

    public void getIsliDataList(final String sourceCode) {
        // Show the progress indicator only if loading takes longer than 500 ms
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        model.loadIsliData(sourceCode, new IModel.ILoadListener<MultiTargetEntity>() {
            @Override
            public void onLoadFail(String msg) {
                if (weakReference.get() != null) {
                    // Disposing here stops a timer that has not fired yet, so a load that finishes
                    // after, say, 200 ms never shows the spinner. dismissProgressLoading is still
                    // called in case the spinner already appeared.
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    weakReference.get().dismissProgressLoading();
                    weakReference.get().loadFail(msg);
                }
            }

            @Override
            public void onLoadFinish(MultiTargetEntity obj) {
                // On success, skip receives both the fetched entity and the requested source code.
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
