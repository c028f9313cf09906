/*
 * Wraps the RelatedLinkService calls used by the linked-book page. Each method gets the service
 * from ModuleBase, subscribes on the RxJava io scheduler and observes on the Android main thread,
 * so the caller's Observer can update views directly. Paging and ids are passed as strings exactly
 * as received.
 */
package com.lorvolin.chaincode.linkmanage.mainpage;

import com.lorvolin.chaincode.linkmanage.RelatedLinkService;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

/*
 * 关联维护列表请求层
 */
public class LinkMainModle extends ModuleBase<RelatedLinkService>{

    //获取书籍信息
    public void getMainLinkBookMessage(String userId, String startPage, String pageSize, Observer<LinkGoodsEntity> callBack) {
        // Requests one page of the user's linked books; startPage and pageSize are forwarded
        // unchanged.
        getService().getGoodsRecord(userId,startPage,pageSize)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callBack);
    }

    //获取所有关联书籍
    public void getAllBookMessage(String userId, String startPage, String pageSize, Observer<LinkGoodsEntity> callBack) {
        // Issues the same getGoodsRecord request as getMainLinkBookMessage; only the caller's
        // observer and arguments differ.
        getService().getGoodsRecord(userId,startPage,pageSize)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callBack);
    }

    //获取其中一页书籍页面数据
    public void getOnePageResource(String userId, String bookId, String startIndex, String pageSize,
                                   String indexSourceStatus, Observer<LinkSourceEntity> callBack) {
        // indexSourceStatus is forwarded to getSourceRecord along with the paging values to filter
        // one book's resources.
        getService().getSourceRecord(userId, bookId, startIndex, pageSize, indexSourceStatus)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callBack);
    }

    //删除其中一本书籍的关联资源
    public void deleteResouceData(String bookId, String recordId, Observer<LinkSourceEntity> callBack) {
        // The result arrives as a LinkSourceEntity on the main thread.
        getService().deleteSources(bookId, recordId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callBack);
    }

    //删除其中一本书籍的关联数据
    public void deleteBookData(String bookId, String recordId, Observer<LinkGoodsEntity> callBack) {
        // The result arrives as a LinkGoodsEntity on the main thread.
        getService().deleteGoods(bookId, recordId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callBack);
    }

}
