/*
 * Declares the Retrofit GET call for purchase records; the query map carries userId, page and
 * pageCount as strings.
 */
package com.lorvolin.chaincode.mine;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface BuyRecordApi {
    @GET("/pos/v1/order/target")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<BuyRecordEntity> getRecordData(@QueryMap Map<String,String> params);

}
