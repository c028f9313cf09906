/*
 * Declares the Retrofit endpoints for the book market: paged goods lists, paged publication lists,
 * goods filtered by shopId, and one goods detail, each returned as an RxJava Observable of the
 * matching entity. Retrofit's RxJava adapter sends the request only when the Observable is
 * subscribed, and a null query argument is left out of the URL.
 */
package com.lorvolin.chaincode.chainbook;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Package-private, so only classes in this package can use it; Retrofit builds the implementation
 * at runtime from these annotations.
 */
interface ChainBookApi {

    /**
     * 获取作品列表
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @GET("/target-goods/app/v1/goods")
    Observable<ChainBookEntity> getBookMessage(@Query("pageSize") Integer pageSize,
                                               @Query("pageIndex") Integer pageIndex);

    /**
     * Adds searchText to the same goods request; the argument named role is what is sent as
     * searchText, and passing null gives the same URL as the two-argument form.
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @GET("/target-goods/app/v1/goods")
    Observable<ChainBookEntity> getBookMessage(@Query("pageSize") Integer pageSize,
                                               @Query("pageIndex") Integer pageIndex,
                                               @Query("searchText") String role);

    /**
     * 获版权官列表数据
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @GET("/target-goods/app/v1/publications")
    Observable<PublisherEntity> getPublisherMessage(@Query("pageSize") Integer pageSize,
                                                    @Query("pageIndex") Integer pageIndex);

    /**
     * Same pairing for publications: a null role drops searchText and matches the two-argument
     * call.
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @GET("/target-goods/app/v1/publications")
    Observable<PublisherEntity> getPublisherMessage(@Query("pageSize") Integer pageSize,
                                                    @Query("pageIndex") Integer pageIndex,
                                                    @Query("searchText") String role);

    /**
     * 版权书籍某个版权官下的列表
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @GET("/target-goods/app/v1/goods")
    Observable<ChainBookEntity> getWonerBookForWonerId(@Query("shopId") String shopId,
                                                       @Query("pageSize") Integer pageSize,
                                                       @Query("pageIndex") Integer pageIndex);

    /**
     * 版权商品某个作品的详情
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @GET("/target-goods/app/v1/goods/ {goodsId}")
    Observable<BookDetailEntity> getBookdetailMessage(@Path("goodsId") String goodsId);
}
