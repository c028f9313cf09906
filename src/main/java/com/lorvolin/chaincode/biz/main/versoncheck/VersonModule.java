/*
 * Fetches update information for a platform type through VersonApi. The request runs on the RxJava
 * io scheduler, and results reach the supplied observer on the Android main thread.
 */
package com.lorvolin.chaincode.biz.main.versoncheck;

import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

/**
 * 检查版本号
 */

public class VersonModule extends ModuleBase<VersonApi> {
    public static final String STATUS_GOT = "0";// 已获取

    public void doVerson(String platformType, Observer<VersionEntity> observer) {
        getService().getToken(platformType)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);

    }
}
