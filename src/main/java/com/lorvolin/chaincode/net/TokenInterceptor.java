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

public class TokenInterceptor implements ac {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public an intercept(ac.a chain) throws IOException {
        ai request = chain.request();
        an originalResponse = chain.proceed(request);
        f.c("tokentokenbody---------originalResponse.code()->", "code== " + originalResponse.c());
        String cookie = SharedPrefsConfig.getInstance(ContextHolder.getContext()).getCookie();

        if (!TextUtils.isEmpty(cookie)) {
            return chain.proceed(request.e().b("token", cookie).a());
        }

        return originalResponse;
    }
}
