/*
 * Declares the Retrofit GET that returns one page of users who liked a resource of a goods,
 * emitted as an Observable of LikeUserMessage.
 */
package com.lorvolin.chaincode.likeuser;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * 获取点赞用户列表
 */
public interface LikeInfoApi {


    /**
     * The request is sent only when the Observable is subscribed; LikeInfoModule subscribes it on
     * the io scheduler.
     */
    @GET("/target-goods/app/v1/resource/like/list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<LikeUserMessage> getUserLikeList(
            // 商品 ID
            @Query("goodsId") long goodsId,
            // 资源 ID
            @Query("resourceId") long resourceId,
            // 旧资源 ID
            @Query("resourceOldId") String resourceOldId,
            @Query("targetIdentifier") String targetIdentifier,
            // 每页显示的数量
            @Query("pageSize") long pageSize,
            // 当前页的索引
            @Query("pageIndex") long pageIndex);
}
