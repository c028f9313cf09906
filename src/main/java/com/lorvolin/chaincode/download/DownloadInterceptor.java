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
        // Replaces every response body with a DownResponseBody, so each byte read is counted for
        // progressListener.
        Response originalResponse=chain.proceed(chain.request());
        DownResponseBody responseBody= new DownResponseBody(originalResponse.body(), progressListener);
        return originalResponse.newBuilder().body(responseBody).build();
    }
}
