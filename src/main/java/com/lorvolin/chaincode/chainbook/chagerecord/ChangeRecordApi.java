/*
 * Declares the Retrofit GET that fetches a goods item's change history by id as an Observable of
 * CheckDetailEntity, sent with a JSON content-type header.
 */
package com.lorvolin.chaincode.chainbook.chagerecord;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ChangeRecordApi {
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @GET("/target-goods/app/v1/goods/history/{goodsId}")
    Observable<CheckDetailEntity> changeRecord(@Path("goodsId") String goodsId);
}
