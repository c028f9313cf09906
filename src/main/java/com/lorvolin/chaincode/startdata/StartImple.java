/*
 * Sends the start-advert request on an IO thread and delivers the outcome to the view on the main
 * thread. The constructor registers with the view. Each loadStartDataForNet call sends one
 * request; onNext turns the answer into one of three success calls, and onError into a failure
 * call.
 */
package com.lorvolin.chaincode.startdata;

import com.lorvolin.chaincode.net.RetrofitManager;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the start image of the launch screen: the first advert of type START.
 */
public class StartImple implements StartContract.Presenter {

    /**
     * Advert type of the start image.
     */
    public static final String AD_TYPE_START = "START";

    private StartContract.View mView;

    public StartImple(StartContract.View view) {
        mView = view;
        // mView is assigned first because every network callback below reports through it.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void loadStartDataForNet() {
        RetrofitManager.getInstance().getRetrofit().create(StartApi.class)
                .getStartData(AD_TYPE_START)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GuideEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GuideEntity guideEntity) {
                        // No data at all gives (null, true, true).
                        if (guideEntity == null || guideEntity.getData() == null) {
                            mView.loadStartDataSuccess(null, true, true);
                            return;
                        }
                        List<GuideEntity.DataBean.ListBean> list = guideEntity.getData().getList();
                        // Data with a null or empty list gives (null, true, false).
                        if (list == null || list.size() == 0) {
                            mView.loadStartDataSuccess(null, true, false);
                        } else {
                            // Only the first advert is passed on; its status is not checked here.
                            mView.loadStartDataSuccess(list.get(0), false, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request, network and parsing errors all end here, and no success call
                        // follows.
                        mView.loadStartDataFail();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
