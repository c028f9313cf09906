/*
 * Declares the Retrofit endpoints for the payment flow, each returning an RxJava Observable: a GET
 * for discount data keyed by unification id and goods id, two POSTs to the same order path that
 * differ only in the response type decoded (Alipay or WeChat order data), and a GET that checks
 * whether an order is paid.
 */
package com.lorvolin.chaincode.pay;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PayApi {
 //查询优惠信息
	@GET("/target-goods/app/v1/derate-goods/{unificationId}/{goodsId}")
	Observable<PlayMessage> getPayPlayMessage(@Path("unificationId")String unificationId, @Path("goodsId")String goodsId, @Query("versionCode")int versionCode, @Query("sourceIdentifier") String sourceIdentifier);

	//支付宝下单
	@POST("/chain-server/api/link_code_system/v2/pay")
	Observable<AliPayEntity> getPayData(@Body Map<String,Object> body);

	//微信下单
	@POST("/chain-server/api/link_code_system/v2/pay")
	Observable<WeixinPayEntity> getPayWeiXinData(@Body Map<String,Object> body);

	//轮询 订单
	@GET("/pos/v1/target/pay/check")
	Observable<CheckPlay> checkOrderPlay(@Query("unificationId") String unificationId, @Query("goodsId")String goodsId, @Query("sourceIdentifier")String sourceIdentifier);
}
