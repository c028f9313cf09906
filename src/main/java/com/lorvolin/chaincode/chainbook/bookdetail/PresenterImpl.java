/*
 * Loads book detail for the view either from a keyed local cache or from the network, and writes
 * detail back to that cache. The network path goes through BookDetailModule with one shared
 * Observer. An isLoadDetailData flag drops repeat queries while a request is in flight. Cache
 * entries are stored under "PresenterImpl_detail_caches" plus a caller-given key, so getDetailData
 * and saveDetailData must use the same key for an entry to be found.
 */
package com.lorvolin.chaincode.chainbook.bookdetail;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.ModelCacheInit;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class PresenterImpl implements IBookDetailData.Presenter {

    IBookDetailData.View mReshView;
    private ModelCacheInit mModelCacheInit;
    private BookDetailModule mBookDetailModule;
    /**
     * Set when a request starts and cleared on success, error or completion. A query made in
     * between is ignored.
     */
    boolean isLoadDetailData = false;
    /**
     * The server result code must equal this value for the response data to reach the view.
     */
    private final String DATASUCCESS = "00000000";

    public PresenterImpl(IBookDetailData.View mReshView) {
        this.mReshView = mReshView;
        mBookDetailModule = new BookDetailModule();
        if (mModelCacheInit == null) {
            mModelCacheInit = new ModelCacheInit();
        }
    }

    @Override
    public void getDetailData(String bookKey) {

        CachedList mDetailList = (CachedList) CachedList.find(mModelCacheInit.getModelCache(), "PresenterImpl_detail_caches" + bookKey, CachedList.class);
        if (mDetailList != null && mDetailList.size() > 0) {
            // Only the first cached element is used, and it is sent with true to mark cache data.
            // An empty or absent entry calls nothing on the view.
            mReshView.bookDetailSuccess((BookDetailEntity.DataBean) mDetailList.getList().get(0), true);
        }

    }

    @Override
    public void queryBookDetailMessage(String goodsId) {
        if (TextUtils.isEmpty(goodsId)) {
            // Fails without sending a request and without touching the in-flight flag.
            mReshView.bookDetailFail(false);
            return;
        }

        if (!isLoadDetailData) {
            mBookDetailModule.doQueryBookMessage(goodsId, queryBookDetailData);
            isLoadDetailData = true;
        }
    }


    private Observer<BookDetailEntity> queryBookDetailData = new Observer<BookDetailEntity>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BookDetailEntity mBooksListEntity) {
            if (mBooksListEntity != null) {
                if (DATASUCCESS.equals(mBooksListEntity.getResultCode())) {
                    mReshView.bookDetailSuccess(mBooksListEntity.getData(), false);
                    isLoadDetailData = false;
                } else {
                    String resultMsg = mBooksListEntity.getResultMsg();
                    ToastUtils.showToast(TextUtils.isEmpty(resultMsg) ? ContextHolder.getContext().getString(R.string.data_fail) : resultMsg);
                    mReshView.bookDetailFail(false);
                }
            } else {
                ToastUtils.showToast(ContextHolder.getContext().getString(R.string.data_fail));
                mReshView.bookDetailFail(false);
            }
        }

        @Override
        public void onError(Throwable e) {
            mReshView.bookDetailFail(false);
            isLoadDetailData = false;
        }

        @Override
        public void onComplete() {
            isLoadDetailData = false;
        }
    };


    @Override
    public void saveDetailData(BookDetailEntity.DataBean mDataBean,String resitem) {
        if (mDataBean != null) {

            // Each save writes a one-element list under the key, and getDetailData later reads its
            // element 0.
            CachedList mInnerBookDetailList = new CachedList("PresenterImpl_detail_caches"+resitem);
            mInnerBookDetailList.add(mDataBean);
            mInnerBookDetailList.save(mModelCacheInit.getModelCache());
        }
    }

    @Override
    public void start() {

    }


}
