/*
 * Retrofit endpoint that streams a file from an absolute URL, sending a RANGE header so downloads
 * resume.
 */
package com.lorvolin.chaincode.download;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownService
{
    @Streaming
    @GET
    Flowable<ResponseBody> download(@Header("RANGE") String range,@Url String url);
}
