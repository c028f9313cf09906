/*
 * Runs the token check through the CheckTokenApi service supplied by ModuleBase, passing the
 * caller's map on unchanged and handing results to the caller's observer.
 */
package com.lorvolin.chaincode.base.checktoken;

import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

import java.util.Map;

public class CheckTokenModule extends ModuleBase<CheckTokenApi> {

    public void doCheckData(Map<String, String> map, Observer<CheckTokenBean> observer) {
        // subscribeOn puts the request on an IO thread wherever it sits in the chain, and
        // observeOn moves onNext, onError and onComplete to the Android main thread, so the
        // observer may touch UI.
        getService().checkToken(map)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }
}
