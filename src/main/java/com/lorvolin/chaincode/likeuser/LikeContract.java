/*
 * Links the like-user list screen to its presenter: the presenter fetches pages of users from the
 * server or from the local cache, and it reports users, their total count or an error code back to
 * the view.
 */
package com.lorvolin.chaincode.likeuser;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;

import java.util.List;

public interface LikeContract {

    interface View extends BaseView<Presenter> {

        /**
         * dataCount is the total across all pages. isLoadMore is true when the users belong to a
         * page after the first and so should be appended.
         */
        void loadUserMessageSuccess(int dataCount, List<LikeUserMessage.DataBean.LikeUsersBean> usersList, boolean isLoadMore);

        /**
         * The presenter sends -1 for general failures, 1 when the goods does not exist and 2 when
         * it was deleted.
         */
        void loadUserMessageFail(int errorCode);

        void loadCacheMsgBack(List<LikeUserMessage.DataBean.LikeUsersBean> usersList);
    }


    interface Presenter extends BasePresenter {


        void loadUserLikeMessage(long goodsId, long resourceId, String resourceOldId, String targetIdentifier, boolean isLoadingMore);

        void loadUserLikeCacheMsg(long goodsId, long resourceId);

        void saveUserLikeCacheMsg(long goodsId, long resourceId, List<LikeUserMessage.DataBean.LikeUsersBean> usersList);
    }


}
