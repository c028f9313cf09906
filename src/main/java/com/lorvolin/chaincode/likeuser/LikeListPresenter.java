/*
 * Drives the like-user list. Each load request goes through LikeInfoModule, its reply is filtered
 * by request serial, and the shared queryLikeUserList observer then turns result codes into
 * success or failure callbacks on the view. pageIndex holds the current page and requestedPage the
 * pending one, so a load-more asks for the page after the last one that loaded. First-page users
 * are written to and read from a model cache under a key built from the goods and resource IDs.
 */
package com.lorvolin.chaincode.likeuser;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.ModelCacheInit;
import com.lorvolin.chaincode.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.List;

public class LikeListPresenter implements LikeContract.Presenter {

    private LikeInfoModule mLikeInfoModule;
    private ModelCacheInit mModelCacheInit;
    private int pageSize = 20;
    LikeContract.View mBackTask;
    /**
     * Last page that loaded with data. It stays unchanged on failure, so a failed load-more asks
     * for the same page again.
     */
    int pageIndex = 1;
    /**
     * Page of the latest accepted reply. It is copied into pageIndex only when that reply succeeds
     * with data.
     */
    private int requestedPage = 1;
    /**
     * Counts requests; only the reply to the newest request is passed on.
     */
    private int requestSerial;

    /**
     * Keeps the view for callbacks and creates the network module and the cache helper.
     */
    public LikeListPresenter(LikeContract.View backDo) {
        mBackTask = backDo;
        if (null == mLikeInfoModule) {
            mLikeInfoModule = new LikeInfoModule();
        }
        if (null == mModelCacheInit) {
            mModelCacheInit = new ModelCacheInit();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void loadUserLikeMessage(long goodsId, long resourceId, String resourceOldId, String targetIdentifier, boolean isLoadingMore) {
        // A refresh asks for page 1. A load-more asks for the next page, which becomes current only
        // when it loads, e.g. page 2 with pageSize 20 asks for users 21 to 40.
        final int page = isLoadingMore ? pageIndex + 1 : 1;
        // Example: a load-more gets serial 3, then a pull-to-refresh gets 4. When the page-2 reply
        // for serial 3 arrives, 3 != 4, so it is dropped and cannot append stale users to the
        // refreshed list.
        final int serial = ++requestSerial;
        mLikeInfoModule.getUserLikeList(goodsId, resourceId, resourceOldId, targetIdentifier, pageSize, page, new Observer<LikeUserMessage>() {
            @Override
            public void onSubscribe(Disposable d) {
                queryLikeUserList.onSubscribe(d);
            }

            @Override
            public void onNext(LikeUserMessage likeUserMessage) {
                if (serial == requestSerial) {
                    requestedPage = page;
                    queryLikeUserList.onNext(likeUserMessage);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (serial == requestSerial) {
                    queryLikeUserList.onError(e);
                }
            }

            @Override
            public void onComplete() {
                // Completion is forwarded for every request, stale or not; the shared observer
                // does nothing with it.
                queryLikeUserList.onComplete();
            }
        });
    }

    @Override
    public void loadUserLikeCacheMsg(long goodsId, long resourceId) {
        // Must use the same key as saveUserLikeCacheMsg, or saved users are never found. The key
        // names the goods and the resource, so each list keeps its own users.
        CachedList<LikeUserMessage.DataBean.LikeUsersBean> list = (CachedList<LikeUserMessage.DataBean.LikeUsersBean>) CachedList
                .find(mModelCacheInit.getModelCache(),
                        "LikeListdata_" + goodsId + "_" + resourceId,
                        CachedList.class
                );
        // A missing or empty cache produces no callback, so the view keeps what it already shows.
        if (null != list && list.size() > 0) {
            if (null != mBackTask) {
                mBackTask.loadCacheMsgBack(list.getList());
            }
        }
    }

    @Override
    public void saveUserLikeCacheMsg(long goodsId, long resourceId, List<LikeUserMessage.DataBean.LikeUsersBean> usersList) {
        // Example: goods 5 and resource 7 give the key LikeListdata_5_7.
        CachedList<LikeUserMessage.DataBean.LikeUsersBean> userList = new CachedList<>("LikeListdata_" + goodsId + "_" + resourceId);
        userList.addAll(usersList);
        userList.save(mModelCacheInit.getModelCache());
    }


    /**
     * One observer serves every page. pageIndex is set from the page of the latest request when
     * its reply succeeds.
     */
    private Observer<LikeUserMessage> queryLikeUserList = new Observer<LikeUserMessage>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(LikeUserMessage likeUserMessage) {
            // A null reply, an unknown code or a success without data all end in
            // loadUserMessageFail(-1).
            if (null == likeUserMessage) {
                if (mBackTask != null) {
                    mBackTask.loadUserMessageFail(-1);
                }
                return;
            }
            String resultcode = likeUserMessage.getResultCode();
            if ("00000000".equals(resultcode)) {
                LikeUserMessage.DataBean data = likeUserMessage.getData();
                if (null == data) {
                    if (mBackTask != null) {
                        mBackTask.loadUserMessageFail(-1);
                    }
                    return;
                }
                // pageIndex advances only here, after the reply is known to hold data.
                pageIndex = requestedPage;
                if (null != mBackTask) {
                    // The load-more flag comes from the page number: page 1 replaces the view's
                    // list, and any later page is appended.
                    if (pageIndex > 1) {
                        mBackTask.loadUserMessageSuccess(data.getDataCount(), data.getLikeUsers(), true);
                    } else {
                        mBackTask.loadUserMessageSuccess(data.getDataCount(), data.getLikeUsers(), false);
                    }
                }
            } else if ("TARGET-GOODS-00070012".equalsIgnoreCase(resultcode)) {
                // 商品已删除
                String resultMsg = likeUserMessage.getResultMsg();
                // These codes are matched ignoring case, unlike the success code. The server's
                // message is shown if it has one, otherwise a local string, and then the view gets
                // code 2.
                if (!TextUtils.isEmpty(resultMsg)) {
                    ToastUtils.showToast(resultMsg);
                } else {
                    ToastUtils.showToast(R.string.goods_deleted_buy);
                }
                if (null != mBackTask) {
                    mBackTask.loadUserMessageFail(2);
                }
            } else if ("TARGET-GOODS-00030001".equalsIgnoreCase(resultcode)) {
                // 商品不存在
                String resultMsg = likeUserMessage.getResultMsg();
                // Same handling as the deleted case, but the view gets code 1.
                if (!TextUtils.isEmpty(resultMsg)) {
                    ToastUtils.showToast(resultMsg);
                } else {
                    ToastUtils.showToast(R.string.goods_not_exist);
                }
                if (null != mBackTask) {
                    mBackTask.loadUserMessageFail(1);
                }
            } else {
                if (null != mBackTask) {
                    mBackTask.loadUserMessageFail(-1);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Any error from the request reports -1 to the view.
            if (null != mBackTask) {
                mBackTask.loadUserMessageFail(-1);
            }
        }

        @Override
        public void onComplete() {

        }
    };
}
