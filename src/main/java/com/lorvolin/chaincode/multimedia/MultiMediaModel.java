/*
 * Performs the multimedia screen's data access: a cached lookup by isli code through the file
 * download repository, and three network calls (isli data, like and cancel like) built from the
 * shared Retrofit instance. Each network call runs on the IO scheduler and delivers to the
 * observer on the Android main thread. RetryObservableNetWorkException decides when to resubscribe
 * before an error reaches the observer.
 */
package com.lorvolin.chaincode.multimedia;

import com.lorvolin.chaincode.base.RetryObservableNetWorkException;
import com.lorvolin.chaincode.download.FileDownRepository;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.entity.LikeCountEntity;
import com.lorvolin.chaincode.multimedia.netservice.MediaUrlService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.codescanner.isli.IsliApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import java.util.Map;

public class MultiMediaModel {
    MultiMediaPresenter presenter;
    public FileDownRepository fileData ;

    /**
     * Leaves fileData null, so an instance made this way can use the network methods but not
     * getIsliDataFromCache.
     */
    public MultiMediaModel(){

    }

    public MultiMediaModel(MultiMediaPresenter presenter){
        this.presenter=presenter;
        fileData = Injection.provideFileDownReposittory();
    }

    /**
     * Results arrive through the listener rather than as a return value; the presenter passes its
     * callBackListener here.
     */
    public void getIsliDataFromCache(String islicode, DataCallBackListener listener){
        fileData.queryDataByIsliCode(islicode,listener);
    }

    public void getIsliDataFromNet(String islicode, int scanType, Observer<MultiTargetEntity> obs){
       // The service proxy is created anew on each call. scanType is sent as given after the isli
       // code, and the remaining arguments are fixed.
       RetrofitManager.getInstance().getRetrofit()
                .create(IsliApi.class)
                .getIsliData(islicode,scanType,50,1, AppUtils.getUnificationId(), true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryObservableNetWorkException())
               .subscribe(obs);
    }

    public void postLike(Map<String,String> params,Observer<LikeCountEntity> obs){
        RetrofitManager.getInstance().getRetrofit()
                .create(MediaUrlService.class)
                .postLike(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryObservableNetWorkException())
                .subscribe(obs);
    }

    public void cancelLike(Map<String,String> params,Observer<LikeCountEntity> obs){
        RetrofitManager.getInstance().getRetrofit()
                .create(MediaUrlService.class)
                .cancelLike(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryObservableNetWorkException())
                .subscribe(obs);
    }
}
