package com.lorvolin.chaincode.mine.headphoto;

import io.reactivex.j;

import java.util.List;

import okhttp3.ae;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Multipart upload of the parts built in TakePhotoActivity.uploadImage.
 */
public interface UploadImageServcie {
    @Multipart
    @POST("/target-goods/app/v1/image/upload")
    j<UserEntity> uploadImage(@Part List<ae.b> parts);
}
