/*
 * A mutable set of options that the Retrofit managers read while building their client: timeouts
 * in milliseconds, the base URL, the SSL flag, the converter type, extra interceptor lists and an
 * optional response cache.
 */
package com.lorvolin.chaincode.net;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Cache;

public class HttpParams {
    /*************
     * 配置参数
     **************/
    public int mNetTimeOut = 20 * 1000;//ms
    public int mReadTimeOut = 20 * 1000;//ms
    public String mBaseUrl = "";
    public boolean mRealSSLCheck = false;
    public int converterType = ConverterType.CONVER_TYPE_JSON;

    public List<Interceptor> normalInterceptors = new ArrayList<>();
    public List<Interceptor> netInterceptors = new ArrayList<>();

    /**
     * Left null unless a caller sets it; a null cache means no cache is set on the client.
     */
    public Cache cache;

    public static class ConverterType {
        public static int CONVER_TYPE_JSON = 0;// json格式解析类型
        public static int CONVER_TYPE_XML = 1;// xml格式解析类型
    }

}
