/*
 * Declares the login-related HTTP calls for Retrofit, each returning an RxJava Observable of the
 * parsed response. Every POST sends its parameters as a JSON body built from a string map and
 * carries the JSON content-type header. Logout alone is a GET that passes the user id as a query
 * parameter. The verification-code call yields GetCodeEntity and the other calls yield
 * LoginResult.
 */
package com.lorvolin.chaincode.login;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The paths start with a slash, so Retrofit resolves them against the host of the base URL and
 * replaces any path that URL has.
 */
public interface LoginApi {

    /**
     * 获取手机验证码
     */

    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @POST("/chain-server/api/link_code_system/login/get_verification_code")
    Observable<GetCodeEntity> getPhoneCode(@Body Map<String, String> map);


    /**
     * 手机号登陆
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @POST("/chain-server/api/link_code_system/login/v2/login_with_verification_code")
    Observable<LoginResult> doLoginForFm(@Body Map<String, String> map);


    /**
     * 三方登陆
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @POST("/chain-server/api/link_code_system/login/third_party")
    Observable<LoginResult> doLoginForOther(@Body Map<String, String> map);

    /**
     * 设置密码
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @POST("/chain-server/api/link_code_system/login/set_user_password")
    Observable<LoginResult> doSetPassword(@Body Map<String, String> map);


    /**
     * 绑定手机号
     */

    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @POST("/chain-server/api/link_code_system/login/bind_user_phone_number")
    Observable<LoginResult> bindPhone(@Body Map<String, String> map);

    /**
     * 用户名登陆
     */
    @POST("/chain-server/api/link_code_system/login/v2/login_with_account")
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Observable<LoginResult> doLoginForFmRead(@Body Map<String, String> map);

    /**
     * 更改昵称
     */
    @POST("/chain-server/api/link_code_system/login/change_user_name")
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Observable<LoginResult> updateName(@Body Map<String, String> map);


    /**
     * 登出
     */

    @GET("/chain-server/api/link_code_system/logout")
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Observable<LoginResult> dologinOut(@Query("userId") String userId);


    /**
     * 南方云登陆
     */

    @POST("/chain-server/api/link_code_system/login/v2/login_spm")
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Observable<LoginResult> doLoginForNanYun(@Body Map<String, String> map);


}
