/*
 * Declares the Retrofit endpoints for catalog, resource and chapter data. Each returns an RxJava
 * Observable that emits the parsed response body. Path parameters are substituted into the URL
 * templates, and the query maps add their authorization entries as query parameters.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import com.lorvolin.chaincode.entity.AllTargetEntity;
import com.lorvolin.chaincode.entity.SourceInfoEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CatalogApi {
    /**
     * Every argument fills a path segment, so none may be null; Retrofit URL-encodes the string
     * values.
     */
    @GET("/target-goods/app/v1/source/info/{goodsId}/{sourceIdentifier}/{versionCode}/{unificationId}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<SourceInfoEntity> getSourceInfo(
                                                @Path("goodsId") int goodsId,
                                                @Path("sourceIdentifier") String sourceIdentifier,
                                                @Path("versionCode") int versionCode,
                                                @Path("unificationId") String unificationId
         );
    @GET("/target-goods/app/v1/source/{serviceCode}/{prefixCode}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<CatalogEntity> getCatalog(@Path("serviceCode") String serviceCode, @Path("prefixCode") String p, @QueryMap Map<String, String> authorization);

    /**
     * This method and getAllResourceData request the same URL pattern and differ only in the type
     * the body is parsed into.
     */
    @GET("/target-goods/app/v1/resource/{serviceCode}/{prefixCode}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<ReourceEntity> getOneSourceData(@Path("serviceCode") String sourceCode, @Path("prefixCode") String prefixCode, @QueryMap Map<String, String> authorization);

    @GET("/target-goods/app/v1/resource/{serviceCode}/{prefixCode}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<AllTargetEntity> getAllResourceData(@Path("serviceCode") String sourceCode, @Path("prefixCode") String prefixCode, @QueryMap Map<String, String> authorization);

    /**
     * The version code goes into a path segment, while the device id is sent as a query parameter.
     */
    @GET("/target-goods/app/v1/catalog/{serviceCode}/{prefixCode}/{versionCode}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<ChapterNetEntity> getChapterData(@Path("serviceCode") String sourceCode, @Path("prefixCode") String prefixCode, @Path("versionCode") String versionCode, @Query("deviceId") String deviceId);

}
