package com.lorvolin.chaincode.find;

import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.d.a;
import io.reactivex.n;

public class FindModule extends ModuleBase<FindApi>{
    public void doQueryFindData(n<FindEntity> observer){
        // Passes the observer for this call straight through. Each call starts a separate request.
        getService().getFindData().a(io.reactivex.a.b.a.a())
                .b(a.b())
                .b(observer);
    }

    /**
     * Package-private, so only callers in this package can use it.
     */
    void doQueryBookMessage(String goodsId, n<BookDetailEntity> observer) {
        getService().getBookdetailMessage(goodsId).a(io.reactivex.a.b.a.a())
                .b(a.b())
                .b(observer);
    }

    public void doQueryNewFindData(n<NewFindEntity> observer){
        // The new find data is always requested with adType "FIND".
        getService().getNewFindData("FIND").a(io.reactivex.a.b.a.a())
                .b(a.b())
                .b(observer);
    }

}
