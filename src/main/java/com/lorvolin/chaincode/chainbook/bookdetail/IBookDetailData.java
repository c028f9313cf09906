/*
 * Contract between the book-detail screen and its presenter. The presenter loads detail from cache
 * or network and reports back through bookDetailSuccess or bookDetailFail.
 */
package com.lorvolin.chaincode.chainbook.bookdetail;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;

public interface IBookDetailData {

    interface View extends BaseView<Presenter> {

        /**
         * PresenterImpl passes true for data read from the local cache, and false for network
         * results.
         */
        void bookDetailSuccess(BookDetailEntity.DataBean mBooksListEntity, boolean isNewCode);

        void bookDetailFail(boolean isNewCode);
    }

    interface Presenter extends BasePresenter {

        /**
         * 读取缓存数据
         */
        void getDetailData(String bookName);


        /**
         * 查询图书详情
         */
        void queryBookDetailMessage(String bookId);

        void saveDetailData(BookDetailEntity.DataBean mDataBean,String resitem);

    }
}
