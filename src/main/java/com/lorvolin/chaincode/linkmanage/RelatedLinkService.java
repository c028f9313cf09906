/*
 * Declares the Retrofit endpoints for a user's linked goods and linked sources, each returning an
 * RxJava Observable of the parsed entity. Goods and sources each have a GET that pages through
 * records and a DELETE on the same path that removes the items named in a query parameter. The
 * unificationId path segment selects whose links are read or removed.
 */
package com.lorvolin.chaincode.linkmanage;

import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RelatedLinkService {

    /**
     * Paging values are sent as strings, not numbers.
     */
    @GET("/target-goods/app/v1/goods/link/{unificationId}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<LinkGoodsEntity> getGoodsRecord(@Path("unificationId") String unificationId, @Query("pageIndex") String pageIndex,
                                               @Query("pageSize") String pageSize);


    /**
     * Besides paging, this also filters by goodsId and passes an orderBy value.
     */
    @GET("/target-goods/app/v1/source/link/{unificationId}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<LinkSourceEntity> getSourceRecord(@Path("unificationId") String unificationId, @Query("goodsId") String goodsId,
                                                 @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize,
                                                 @Query("orderBy") String orderBy);

    /**
     * All goods ids travel in one goodsIds query value.
     */
    @DELETE("/target-goods/app/v1/goods/link/{unificationId}")
    Observable<LinkGoodsEntity> deleteGoods(@Path("unificationId") String uid,@Query("goodsIds") String goodsIds);

    /**
     * All source identifiers travel in one sourceIdentifiers query value.
     */
    @DELETE("/target-goods/app/v1/source/link/{unificationId}")
    Observable<LinkSourceEntity> deleteSources(@Path("unificationId") String uid,@Query("sourceIdentifiers") String identifier);
}
