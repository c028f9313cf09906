/*
 * Retrofit service that fetches an HLS playlist at a caller-given URL and returns the raw body for
 * parsing.
 */
package com.lorvolin.chaincode.multimedia.netservice;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface HLSService {

    @GET
    @Headers("Content-Type: application/vnd.apple.mpegurl")
    public Call<ResponseBody> getHLSStream(@Url String url);
}
