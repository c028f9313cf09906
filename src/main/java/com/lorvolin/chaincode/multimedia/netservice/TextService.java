package com.lorvolin.chaincode.multimedia.netservice;

import io.reactivex.j;

import okhttp3.ao;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches text from a caller-supplied URL that replaces the base URL.
 */
public interface TextService {
    @GET
    j<ao> getTextStream(@Url String str);
}
