package com.lorvolin.chaincode.chainbook;

import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

/**
 * Thin pass-through to the service. Each method forwards its arguments in order and hands the
 * result to the caller's observer. Nothing is stored here.
 */
class ChainBookModule extends ModuleBase<ChainBookApi> {

    /**
     * Describe:查询出版物(所有数据)
     *
     * @param skipCount skipCount
     * @param pageSize  pageSize
     * @param observer  observer
     */
    void doQueryAllData(int skipCount, int pageSize, Observer<ChainBookEntity> observer) {
        // Arguments go positionally as skipCount then pageSize, so callers must supply them in
        // that order.
        getService().getBookMessage(skipCount, pageSize)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Describe:查询出版物(搜索)
     *
     * @param skipCount  skipCount
     * @param pageSize   pageSize
     * @param searthText searthText
     * @param observer   observer
     */
    void doQueryAllData(int skipCount, int pageSize, String searthText, Observer<ChainBookEntity> observer) {
        // Same request as the overload above, but the search text selects the search variant of
        // the service call.
        getService().getBookMessage(skipCount, pageSize, searthText)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Describe:书籍详情查询
     *
     * @param goodsId  goodsId
     * @param observer observer
     */
    void doQueryBookMessage(String goodsId, Observer<BookDetailEntity> observer) {
        getService().getBookdetailMessage(goodsId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Describe:查询出版商
     *
     * @param skipCount skipCount
     * @param pageSize  pageSize
     * @param observer  observer
     */
    void doQueryPublisherData(int skipCount, int pageSize, Observer<PublisherEntity> observer) {
        getService().getPublisherMessage(skipCount, pageSize)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Describe:查询出版商(搜索)
     *
     * @param skipCount  skipCount
     * @param pageSize   pageSize
     * @param searthText searthText
     * @param observer   observer
     */
    void doQueryPublisherData(int skipCount, int pageSize, String searthText, Observer<PublisherEntity> observer) {
        getService().getPublisherMessage(skipCount, pageSize, searthText)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Describe:通过出版商ID查询出版物
     *
     * @param wonerId  wonerId
     * @param skipCount skipCount
     * @param pageSize pageSize
     * @param observer observer
     */
    void doQueryPublisherData(String wonerId, int skipCount, int pageSize, Observer<ChainBookEntity> observer) {
        // Despite the shared method name, this overload lists one owner's publications and
        // delivers ChainBookEntity, not PublisherEntity.
        getService().getWonerBookForWonerId(wonerId, skipCount, pageSize)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }
}
