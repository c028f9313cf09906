package com.lorvolin.chaincode.biz.main.versoncheck;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * 获取版本号接口
 */

interface VersonApi {

    /***
     * 获取版本号
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @GET("/chain-server/api/link_code_system/update")
    Observable<VersionEntity> getToken(@Query("platformType") String platformType);


}
