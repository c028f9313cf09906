/*
 * Declares the Retrofit endpoints for the find screen: two find lists and one goods detail. Each
 * returns an RxJava Observable that performs its request when subscribed.
 */
package com.lorvolin.chaincode.find;

import com.lorvolin.chaincode.chainbook.BookDetailEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FindApi {
    //发现数据
    @GET("/target-goods/app/v1/goods/nominate")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<FindEntity> getFindData();

    @GET("/target-goods/app/v1/goods/ {goodsId}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<BookDetailEntity> getBookdetailMessage(@Path("goodsId")String goodsId);

    //发现数据(新的)
    @GET("/target-goods/app/v1/goods/find")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<NewFindEntity> getNewFindData(@Query("adType")String adType);

}
