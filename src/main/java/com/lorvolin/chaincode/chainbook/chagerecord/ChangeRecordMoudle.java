/*
 * Runs the change-record request for one goods id on the io scheduler and delivers the result to
 * the given observer on the Android main thread. It uses the ChangeRecordApi supplied by
 * ModuleBase.getService.
 */
package com.lorvolin.chaincode.chainbook.chagerecord;

import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

public class ChangeRecordMoudle extends ModuleBase<ChangeRecordApi>{
    public void doChangerecordData(String goodid, Observer<CheckDetailEntity> observer) {
        ChangeRecordApi service = getService();
        service.changeRecord(goodid).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }
}
