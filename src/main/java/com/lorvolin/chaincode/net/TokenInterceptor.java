/*
 * An OkHttp interceptor that adds the stored token as a header when one exists and logs the
 * response code. Unlike the managers' interceptor, it adds no header when nothing is stored and
 * never reads or saves a token from the response.
 */
package com.lorvolin.chaincode.net;

import android.text.TextUtils;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String cookie = SharedPrefsConfig.getInstance(ContextHolder.getContext()).getCookie();

        if (!TextUtils.isEmpty(cookie)) {
            // Requests are immutable, so a copy is built. addHeader appends, so an existing token
            // header stays alongside the new one.
            request = request.newBuilder().addHeader("token", cookie).build();
        }

        // The response is returned unchanged after its status code is logged.
        Response originalResponse = chain.proceed(request);
        LogUtil.d("tokentokenbody---------originalResponse.code()->", "code== " + originalResponse.code());
        return originalResponse;
    }
}
