/*
 * Declares a Retrofit GET request that checks a token: each entry of the map becomes a URL query
 * parameter, and the parsed CheckTokenBean arrives through an RxJava Observable.
 */
package com.lorvolin.chaincode.base.checktoken;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface CheckTokenApi {

    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/pls/v1/check")
    Observable<CheckTokenBean> checkToken(@QueryMap Map<String, String> map);
}
