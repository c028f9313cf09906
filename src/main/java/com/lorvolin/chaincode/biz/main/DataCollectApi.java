package com.lorvolin.chaincode.biz.main;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 数据收集
 */

public interface DataCollectApi {
    /**
     * 上传收集数据
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @POST("/data-collection/v1/handle")
    Flowable<Response<ResponseBody>> uploadCollecteData(@Body RequestBody body);

    /**
     * 上传收集数据
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @POST("/data-collection/v1/handle")
    Call<ResponseBody> upCollecteData(@Body RequestBody body);
    /**
     * 上传设备信息
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @POST("/openapi/dms/brand-service/v1/un-special-terminal")
    Call<ResponseBody> upDeviceInfo(@Body RequestBody body);
}
