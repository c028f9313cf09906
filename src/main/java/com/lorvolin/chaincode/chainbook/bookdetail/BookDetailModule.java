package com.lorvolin.chaincode.chainbook.bookdetail;

import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.d.a;
import io.reactivex.n;

public class BookDetailModule extends ModuleBase<BookDetailApi> {

    void doQueryBookMessage (String goodsId,n<BookDetailEntity> observer){
        getService().getBookDetailMessage(goodsId).a(io.reactivex.a.b.a.a()).b(a.b()).b(observer);

    }

}
