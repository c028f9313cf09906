package com.lorvolin.chaincode.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DownloadInterceptor implements ac {
    public DownloadProgressListener progressListener;
    public DownloadInterceptor( DownloadProgressListener progressListener) {
        this.progressListener=progressListener;
    }

    @Override
    public an intercept(ac.a chain) throws IOException {
        // Replaces every response body with a DownResponseBody, so each byte read is counted for
        // progressListener.
        an originalResponse=chain.proceed(chain.request());
        DownResponseBody responseBody= new DownResponseBody(originalResponse.h(), progressListener);
        return originalResponse.i().a(responseBody).a();
    }
}
