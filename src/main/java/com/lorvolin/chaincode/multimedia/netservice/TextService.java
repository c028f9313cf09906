/*
 * Fetches the body at any URL as an Observable, so the request starts only on subscription.
 */
package com.lorvolin.chaincode.multimedia.netservice;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface TextService {
    @GET
    Observable<ResponseBody> getTextStream(@Url String str);
}
