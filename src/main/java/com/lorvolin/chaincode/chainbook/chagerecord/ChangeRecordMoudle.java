package com.lorvolin.chaincode.chainbook.chagerecord;

import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.d.a;
import io.reactivex.n;

public class ChangeRecordMoudle extends ModuleBase<ChangeRecordApi>{
    /**
     * Requests change records for goodid and delivers the response to observer.
     */
    public void doChangerecordData(String goodid, n<CheckDetailEntity> observer) {
        ChangeRecordApi service = getService();
        service.changeRecord(goodid).a(io.reactivex.a.b.a.a()).b(a.b()).b(observer);
    }
}
