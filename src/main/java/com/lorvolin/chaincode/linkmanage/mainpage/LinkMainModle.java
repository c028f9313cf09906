package com.lorvolin.chaincode.linkmanage.mainpage;

import com.lorvolin.chaincode.linkmanage.RelatedLinkService;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.d.a;
import io.reactivex.n;

/*
 * 关联维护列表请求层
 */
public class LinkMainModle extends ModuleBase<RelatedLinkService>{

    //获取书籍信息
    public void getMainLinkBookMessage(String userId, String startPage, String pageSize, n<LinkGoodsEntity> callBack) {
        // getMainLinkBookMessage and getAllBookMessage issue the same getGoodsRecord call with the
        // same arguments and differ only in name. Paging values are passed as strings.
        getService().getGoodsRecord(userId,startPage,pageSize)
                .a(io.reactivex.a.b.a.a())
                .b(a.b())
                .b(callBack);
    }

    //获取所有关联书籍
    public void getAllBookMessage(String userId, String startPage, String pageSize, n<LinkGoodsEntity> callBack) {
        getService().getGoodsRecord(userId,startPage,pageSize)
                .a(io.reactivex.a.b.a.a())
                .b(a.b())
                .b(callBack);
    }

    //获取其中一页书籍页面数据
    public void getOnePageResource(String userId, String bookId, String startIndex, String pageSize,
                                   String indexSourceStatus, n<LinkSourceEntity> callBack) {
        // indexSourceStatus is passed through unchanged to getSourceRecord.
        getService().getSourceRecord(userId, bookId, startIndex, pageSize, indexSourceStatus)
                .a(io.reactivex.a.b.a.a())
                .b(a.b())
                .b(callBack);
    }

    //删除其中一本书籍的关联资源
    public void deleteResouceData(String bookId, String recordId, n<LinkSourceEntity> callBack) {
        getService().deleteSources(bookId, recordId)
                .a(io.reactivex.a.b.a.a())
                .b(a.b())
                .b(callBack);
    }

    //删除其中一本书籍的关联数据
    public void deleteBookData(String bookId, String recordId, n<LinkGoodsEntity> callBack) {
        getService().deleteGoods(bookId, recordId)
                .a(io.reactivex.a.b.a.a())
                .b(a.b())
                .b(callBack);
    }

}
