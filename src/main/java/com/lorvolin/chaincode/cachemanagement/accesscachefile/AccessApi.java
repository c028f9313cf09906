/*
 * Declares the Retrofit GET endpoints for target data addressed by a service code and a prefix
 * code. Each one returns an RxJava Observable, and AccessModule subscribes to it on the io
 * scheduler. Extra query parameters arrive through a map, to which AccessModule adds a deviceId
 * entry before every call.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.MoreIsliTarget;
import com.lorvolin.chaincode.entity.AllTargetEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface AccessApi {

    //获取 全部书籍 接口
    @GET("/target-goods/app/v1/targets/{serviceCode}/{prefixCode}")
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Observable<AllTargetEntity> getAllIsliTaget(@Path("serviceCode") String serviceCode,
                                       @Path("prefixCode") String prefixCode,
                                       @QueryMap Map<String, String> map);

    //获取 更多 数据
    @GET("/target-goods/app/v1/targets-more/{serviceCode}/{prefixCode}/{suffixCode}")
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Observable<MoreIsliTarget> getMorIsliTaget(@Path("serviceCode") String serviceCode,
                                      @Path("prefixCode") String prefixCode,
                                      @Path("suffixCode") String suffixCode,
                                      @QueryMap Map<String, String> map);

    /**
     * Fetches chapter data into ChaterBean. Like the two calls above, it fixes a JSON content-type
     * header and appends every map entry as a query parameter.
     */
    @GET("/target-goods/app/v1/targets/chapter/{serviceCode}/{prefixCode}")
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Observable<ChaterBean> getChaData(@Path("serviceCode") String serviceCode,
                             @Path("prefixCode") String prefixCode,
                             @QueryMap Map<String, String> map);

}
