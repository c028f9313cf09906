/*
 * Runs the like-list request from the API that the base class supplies. The network work is done
 * on an io thread, and the results go to the given observer on the Android main thread.
 */
package com.lorvolin.chaincode.likeuser;

import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

public class LikeInfoModule extends ModuleBase<LikeInfoApi> {

    public void getUserLikeList(
            long goodsId,
            long resourceId,
            String resourceOldId,
            String targetIdentifier,
            int pageSize,
            int pageIndex,
            Observer<LikeUserMessage> backMsg) {
        // Because replies arrive on the main thread, the observer may update views directly.
        getService().getUserLikeList(goodsId, resourceId, resourceOldId, targetIdentifier, pageSize, pageIndex)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(backMsg);
    }

}
