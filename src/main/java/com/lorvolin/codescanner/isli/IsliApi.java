package com.lorvolin.codescanner.isli;

import com.lorvolin.chaincode.entity.MultiTargetEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Resolves a link code (ISLI code) to its goods, source and resources, a page at a time.
 * The sources do not name these paths; they are the ones the stand-in back-end serves
 * (server-spec.md, 2.F).
 */
public interface IsliApi {

    /**
     * @param isliCode      the whole code, without dashes
     * @param pageIndex     page of resources, from 1
     * @param pageSize      resources per page (50)
     * @param scanType      1 on every call
     * @param unificationId the user, or the device when logged out
     */
    @GET("/target-goods/app/v1/isli/{isliCode}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<MultiTargetEntity> getIsliData(@Path("isliCode") String isliCode,
                                              @Query("pageIndex") int pageIndex,
                                              @Query("pageSize") int pageSize,
                                              @Query("scanType") int scanType,
                                              @Query("unificationId") String unificationId,
                                              @Query("flag") boolean flag);

    /**
     * The same lookup with the code given in its three parts.
     */
    @GET("/target-goods/app/v1/isli/{serviceCode}/{prefixCode}/{suffixCode}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<MultiTargetEntity> getIsliServiceData(@Path("serviceCode") String serviceCode,
                                                     @Path("prefixCode") String prefixCode,
                                                     @Path("suffixCode") String suffixCode,
                                                     @Query("pageIndex") int pageIndex,
                                                     @Query("pageSize") int pageSize,
                                                     @Query("scanType") int scanType,
                                                     @Query("unificationId") String unificationId,
                                                     @Query("flag") boolean flag);
}
