/*
 * Retrofit interface that posts a multipart feedback body to a URL the caller supplies and emits
 * the parsed FeedbackCommitEntity reply as an RxJava Observable.
 */
package com.lorvolin.chaincode.feedback;

import com.lorvolin.chaincode.entity.FeedbackCommitEntity;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * @description: 意见反馈信息上传Service
 */

public interface FeedbackService {
    @POST
    Observable<FeedbackCommitEntity> uploadFeedbackContent(@Url String url, @Body MultipartBody body);
}
