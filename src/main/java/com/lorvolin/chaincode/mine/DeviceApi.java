/*
 * Declares the two server calls the device manager uses: a GET of the device list for an account
 * and a POST that deletes one device from a JSON body, each emitting a DeviceEntity.
 */
package com.lorvolin.chaincode.mine;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceApi {
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/chain-server/api/link_code_system/login/v2/userdevice_list")
    Observable<DeviceEntity> getDeviceList(@Query("account") String account);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/chain-server/api/link_code_system/login/v2/userdevice_delete")
    Observable<DeviceEntity> deleteDevice(@Body RequestBody requestBody);
}
