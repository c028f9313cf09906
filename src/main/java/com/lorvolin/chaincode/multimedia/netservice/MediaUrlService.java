/*
 * Retrofit interface for the media backend calls: resolving a media URL, recording reads and
 * likes, querying like state and the user's like list, and fetching source and resource details.
 * Methods returning Call must be executed or enqueued by the caller. Methods returning Observable
 * only send their request once subscribed. Every method sends the same JSON content-type header,
 * and all except getMediaUrl use paths resolved against the Retrofit base URL.
 */
package com.lorvolin.chaincode.multimedia.netservice;

import com.lorvolin.chaincode.entity.MediaUrlEntity;
import com.lorvolin.chaincode.entity.MultiResourceEntity;
import com.lorvolin.chaincode.mine.MylikeEntity;
import com.lorvolin.chaincode.multimedia.entity.HasLikedEntity;
import com.lorvolin.chaincode.multimedia.entity.LikeCountEntity;
import com.lorvolin.chaincode.resource.ResourceInfoEntity;
import com.lorvolin.chaincode.resource.SourceDetailEntity;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MediaUrlService {
    @POST
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<MediaUrlEntity> getMediaUrl(@Url String url, @Body RequestBody body);

    /**
     * The map entries are sent as query-string parameters, and no request body is declared; the
     * response is left untyped.
     */
    @POST("/target-goods/app/v1/resource/read")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<Object> postRead(@QueryMap Map<String, String> params);

    /**
     * Like and unlike take the same parameter map, and both parse their response into a
     * LikeCountEntity.
     */
    @POST("/target-goods/app/v1/resource/like")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<LikeCountEntity> postLike(@QueryMap Map<String, String> params);

    @POST("/target-goods/app/v1/resource/unlike")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<LikeCountEntity> cancelLike(@QueryMap Map<String, String> params);

    @GET("/target-goods/app/v1/resource/haslike")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<HasLikedEntity> getHasLike(@QueryMap Map<String, String> params);

    /**
     * Each argument fills its own path segment. Retrofit URL-encodes the values, so a value
     * containing a slash stays within one segment, and a null value is rejected with
     * IllegalArgumentException.
     */
    @GET("/target-goods/app/v1/resources-address/{unificationId}/{goodsId}/{version}/{targetIdentifier}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<MultiResourceEntity> refreshResources(@Path("unificationId") String unificationId,
                                               @Path("goodsId") String goodsId,
                                               @Path("version") String version,
                                               @Path("targetIdentifier") String targetIdentifier);

    /**
     * The subGoodsId parameter fills the sourceidentifier path segment, and unificationId goes in
     * the query string.
     */
    @GET("/target-goods/app/v1/source/detail/{sourceidentifier}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<SourceDetailEntity> getSourceDetial(@Path("sourceidentifier") String subGoodsId,
                                          @Query("unificationId") String unificationId);

    /**
     * targetIdentifier and targetOldIdentifier are sent as the resourceId and resourceOldId query
     * parameters; Retrofit leaves out any query parameter whose value is null.
     */
    @GET("/target-goods/app/v1/resource/detail/{sourceidentifier}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<ResourceInfoEntity> getResourceDetial(@Path("sourceidentifier") String subGoodsId,
                                            @Query("resourceId") String targetIdentifier,
                                            @Query("unificationId") String unificationId,
                                            @Query("resourceOldId") String targetOldIdentifier);

    @GET("/target-goods/app/v1/resource/mylike")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Observable<MylikeEntity> getMyLikeList(@Query("unificationId") String unificationId);
}
