/*
 * Fetches the raw response body from any URL as a Call that the caller must execute or enqueue.
 */
package com.lorvolin.chaincode.multimedia.netservice;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface TiffImageService {
    @GET
    Call<ResponseBody> getTiffImageStream(@Url String str);
}
