package com.lorvolin.chaincode.startdata;

import com.lorvolin.chaincode.find.FindApi;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The start image is an advert like the banners of the discover tab, so it is asked for at the
 * same address as {@link FindApi#getNewFindData}, with its own advert type START.
 */
public interface StartApi {
    @GET("/target-goods/app/v1/goods/find")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<GuideEntity> getStartData(@Query("adType") String adType);
}
