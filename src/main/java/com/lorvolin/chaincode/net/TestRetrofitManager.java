/*
 * Builds a second, independent Retrofit singleton with its own static params, and sets its own
 * base URL on the first getInstance call. The token handling matches RetrofitManager, except that
 * it logs every response code when a token is present. Its 401 handler only logs out and shows a
 * toast, with no event and no login screen. resetRetrofit rebuilds with fresh params whose base
 * URL is the one RetrofitManager uses.
 */
package com.lorvolin.chaincode.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * okhttp/Retrofit封装的一个调度回收管理器
 *
 */
public class TestRetrofitManager {
    private Retrofit mRetrofit;
    /**
     * This static is separate from RetrofitManager's, so settings changed on one manager do not
     * affect the other.
     */
    private static HttpParams httpParams;

    private TestRetrofitManager() {
        initRetrofit();
    }

    public static TestRetrofitManager getInstance() {
        // This is filled before the holder loads, because initRetrofit dereferences it during
        // construction.
        if (httpParams == null) {
            httpParams = new HttpParams();
            httpParams.mBaseUrl = "http://172.16.7.40:8864";
        }
        return HttpRequestManageerHolder.instance;
    }

    /**
     * java 内部类静态内部类的单例模式
     */
    private static class HttpRequestManageerHolder {
        /**
         * Created once, on the first access to the holder. If construction throws here, class
         * initialization fails and later calls cannot obtain an instance.
         */
        private final static TestRetrofitManager instance = new TestRetrofitManager();
    }

    private void initRetrofit() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.i("RetrofitLog", "retrofitBack = " + message);

            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient=new OkHttpClient.Builder();
        // Unlike RetrofitManager, none of this setup is wrapped in a try, so any exception
        // propagates out of the constructor.
        httpClient.connectTimeout(httpParams.mNetTimeOut, TimeUnit.MILLISECONDS);
        httpClient.readTimeout(httpParams.mReadTimeOut,TimeUnit.MILLISECONDS);
        //添加token请求头
        httpClient.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                String cookie = SharedPrefsConfig.getInstance(ContextHolder.getContext()).getCookie();
                // The header is sent even when it is empty, so the server always receives a token
                // field.
                if (!TextUtils.isEmpty(cookie)) {
                    request.addHeader("token", cookie);
                }else{
                    cookie= "";
                    request.addHeader("token", cookie);
                }
                Response response=chain.proceed(request.build());
                String uToken= response.header("token");
                // A returned token overwrites the stored one; otherwise the token that was sent
                // decides whether the 401 check runs.
                if (!TextUtils.isEmpty(uToken)){
                    SharedPrefsConfig.getInstance(ContextHolder.getContext()).setCookie(uToken);
                }else {
                    uToken= cookie;
                }
                if (!TextUtils.isEmpty(uToken)){
                    int code=response.code();
                    // This logs the code of every response whose sent or returned token is not
                    // empty, not only failures.
                    LogUtils.e("devuser","codes== "+code);
                    if(401==code){
                        // Each 401 queues one message, and the handler runs it on the looper of
                        // the thread that created this manager.
                        mHander.sendEmptyMessage(1);
                    }

                }
                return response;
            }
        });

        // Added after the token interceptor, but application interceptors run first, so logged
        // requests lack the token header.
        httpClient.addInterceptor(loggingInterceptor);//添加信息拦截器

        AllSSLSocketFactory allSSLSocketFactory;
        if (httpParams.mRealSSLCheck) {
            allSSLSocketFactory = new AllSSLSocketFactory();
        } else {
            allSSLSocketFactory = new AllSSLSocketFactory();//信任所有的ssl证书
        }

        AllX509TrustManager x509TrustManager = null;
        try {
            x509TrustManager = new AllX509TrustManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!httpParams.mRealSSLCheck) {
            httpClient.sslSocketFactory(allSSLSocketFactory, x509TrustManager);
        }

        if (!httpParams.mRealSSLCheck) {
            httpClient.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });//忽略校验主机名
        }
        // Extra interceptors from the params run after the built-in ones in their chains.
        for (int i = 0; i < httpParams.netInterceptors.size(); i++) {
            httpClient.addNetworkInterceptor(httpParams.netInterceptors.get(i));
        }

        for (int i = 0; i < httpParams.normalInterceptors.size(); i++) {
            httpClient.addInterceptor(httpParams.normalInterceptors.get(i));
        }

        if (httpParams.cache != null) {
            httpClient.cache(httpParams.cache);
        }
        // The client and Retrofit are rebuilt from whatever params are current when this method
        // runs.
        OkHttpClient client = httpClient.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(httpParams.mBaseUrl);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(client);
        mRetrofit = builder.build();
    }

    /**
     * token过期
     */
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SaveUserMessage.logout();
            ToastUtils.showToast(R.string.re_login);
        };
    };


    public Retrofit getRetrofit() {
        // Only matters if the field is still unset; a successful constructor has already built it.
        if (mRetrofit==null){
            initRetrofit();
        }
        return mRetrofit;
    }


    public void resetRetrofit() {
        // The new params lose any custom interceptors, cache or timeouts, and the base URL
        // switches away from the one getInstance set.
        httpParams = new HttpParams();
        httpParams.mBaseUrl = "http://apigateway.example:11999";
        initRetrofit();
    }
}
