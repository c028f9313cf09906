package com.lorvolin.chaincode.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DownloadInterceptor implements Interceptor {
    public DownloadProgressListener progressListener;
    public DownloadInterceptor( DownloadProgressListener progressListener) {
        this.progressListener=progressListener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Replaces the body of every successful response with a DownResponseBody, so each byte
        // read is counted for progressListener. An error response is left as it is: reading its
        // body to the end must not report the download complete.
        Response originalResponse=chain.proceed(chain.request());
        if (!originalResponse.isSuccessful()) return originalResponse;
        DownResponseBody responseBody= new DownResponseBody(originalResponse.body(), progressListener);
        return originalResponse.newBuilder().body(responseBody).build();
    }
}
