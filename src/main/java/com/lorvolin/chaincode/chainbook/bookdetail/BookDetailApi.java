/*
 * Declares the Retrofit endpoint that fetches one goods item's detail as a BookDetailEntity, with
 * the goods id placed into the request path.
 */
package com.lorvolin.chaincode.chainbook.bookdetail;

import com.lorvolin.chaincode.chainbook.BookDetailEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * 书籍页面-图书详情接口
 */

public interface BookDetailApi {

    @GET("/target-goods/app/v1/goods/ {goodsId}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<BookDetailEntity> getBookDetailMessage(@Path("goodsId") String goodsId);




}
