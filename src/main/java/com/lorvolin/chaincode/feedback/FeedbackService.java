package com.lorvolin.chaincode.feedback;

import com.lorvolin.chaincode.entity.FeedbackCommitEntity;

import io.reactivex.j;

import okhttp3.ae;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * @description: 意见反馈信息上传Service
 */

public interface FeedbackService {
    @POST
    j<FeedbackCommitEntity> uploadFeedbackContent(@Url String url, @Body ae body);
}
