/*
 * Runs the find screen's FindApi requests through the service that ModuleBase provides. Each
 * request runs on the RxJava io scheduler, and its result is delivered to the Android main thread.
 * Callers pass an Observer that receives the parsed entity or the error.
 */
package com.lorvolin.chaincode.find;

import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

public class FindModule extends ModuleBase<FindApi>{
    public void doQueryFindData(Observer<FindEntity> observer){
        getService().getFindData().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    void doQueryBookMessage(String goodsId, Observer<BookDetailEntity> observer) {
        getService().getBookdetailMessage(goodsId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    public void doQueryNewFindData(Observer<NewFindEntity> observer){
        // The new find list is always requested with the ad type "FIND".
        getService().getNewFindData("FIND").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

}
