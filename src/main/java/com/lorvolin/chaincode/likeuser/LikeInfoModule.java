package com.lorvolin.chaincode.likeuser;

import com.lorvolin.chaincode.net.ModuleBase;

import io.reactivex.d.a;
import io.reactivex.n;

public class LikeInfoModule extends ModuleBase<LikeInfoApi> {

    public void getUserLikeList(
            long goodsId,
            long resourceId,
            String resourceOldId,
            String targetIdentifier,
            int pageSize,
            int pageIndex,
            n<LikeUserMessage> backMsg) {
        // Results and errors reach only backMsg. This method returns nothing and keeps no handle
        // to the request.
        getService().getUserLikeList(goodsId, resourceId, resourceOldId, targetIdentifier, pageSize, pageIndex)
                .a(io.reactivex.a.b.a.a())
                .b(a.b()).b(backMsg);
    }

}
