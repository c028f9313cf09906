/*
 * Retrofit endpoint that POSTs the head photo as multipart parts and emits the server's reply as a
 * UserEntity.
 */
package com.lorvolin.chaincode.mine.headphoto;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadImageServcie {
    @Multipart
    @POST("/target-goods/app/v1/image/upload")
    Observable<UserEntity> uploadImage(@Part List<MultipartBody.Part> parts);
}
