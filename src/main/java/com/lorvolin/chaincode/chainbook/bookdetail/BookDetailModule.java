/*
 * Wraps the book-detail request in RxJava scheduling for callers in this package.
 */
package com.lorvolin.chaincode.chainbook.bookdetail;

import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

public class BookDetailModule extends ModuleBase<BookDetailApi> {

    void doQueryBookMessage (String goodsId,Observer<BookDetailEntity> observer){
        // subscribeOn moves the HTTP call onto the io scheduler, and observeOn delivers every
        // callback on the main thread so the observer can update views.
        getService().getBookDetailMessage(goodsId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);

    }

}
