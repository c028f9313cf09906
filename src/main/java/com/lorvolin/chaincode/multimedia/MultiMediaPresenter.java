/*
 * Mediates between a multimedia view and MultiMediaModel. It chooses the network or the local
 * cache for isli data depending on connectivity, and turns like and cancel-like responses into
 * view updates or toast messages. The view is held only through a weak reference, so every
 * callback checks that it still exists and drops the result otherwise. attech has to be called
 * before anything that touches the view, because the reference field is read without a null check.
 */
package com.lorvolin.chaincode.multimedia;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.entity.HasLikedEntity;
import com.lorvolin.chaincode.multimedia.entity.LikeCountEntity;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class MultiMediaPresenter<T extends MultiMediaContract.IMultiMediaView> implements MultiMediaContract.Presenter<T> {
   /**
    * Created in the constructor with this presenter passed in, which gives the model its
    * repository for cache lookups.
    */
   MultiMediaModel model;
   WeakReference<T> weakReference;

   public MultiMediaPresenter(){
       model=new MultiMediaModel(this);
   }

    /**
     * Receives cached records when the device is offline; it ends the loading state and hands the
     * list to the list overload of loadIsliDataSuccess.
     */
    public DataCallBackListener callBackListener = new DataCallBackListener<DownLoadFileEntity>(){
        @Override
        public void callback(List<DownLoadFileEntity> datas) {
            if(weakReference.get()!=null) {
                weakReference.get().loadFinish();
                weakReference.get().loadIsliDataSuccess(datas);
            }
        }
    };

    @Override
    public void attech(T view) {
        weakReference=new WeakReference<>(view);
    }

    @Override
    public void loadIsliData(String islicode, int mode) {
        // loading is shown before the branch, so both the network path and the cache path end with
        // loadFinish.
        if(weakReference.get()!=null){
            weakReference.get().loading();
        }

        // Connectivity is checked once per call. A request that starts online does not fall back
        // to the cache when it fails; it reports loadIsliDataFail instead.
        if(NetUtils.isOnNet(ContextHolder.getContext())){
            model.getIsliDataFromNet(islicode,mode,new Observer<MultiTargetEntity>(){

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(MultiTargetEntity multiTargetEntity) {
                    if(weakReference.get()!=null) {
                        weakReference.get().loadFinish();
                        weakReference.get().loadIsliDataSuccess(multiTargetEntity);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Reached only after the model's retry policy gives up; the view gets the
                    // throwable's message, which may be null.
                    if(weakReference.get()!=null) {
                        weakReference.get().loadFinish();
                        weakReference.get().loadIsliDataFail(e.getMessage());
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }else{
         // 无网络时按Islicode从缓存中读取
            model.getIsliDataFromCache(islicode,callBackListener);
        }
    }

    @Override
    public void postLike(Map<String, String> params) {
        model.postLike(params, new Observer<LikeCountEntity>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LikeCountEntity likeCountEntity) {
                // The response is checked in layers: a null body, then the result code, then the
                // success code, then one specific error code. An empty or null result code shows
                // no message and changes nothing.
                if (likeCountEntity == null) {
                    ToastUtils.showToast(R.string.prase_fail);
                } else {
                    String resultCode = likeCountEntity.getResultCode();
                    if (!TextUtils.isEmpty(resultCode)) {
                        //success
                        if ("00000000".equals(resultCode)) {
                            // Success with data yields a new DataBean marked as liked that carries
                            // the server's like count. Success without data is reported as a
                            // failure.
                            if (likeCountEntity.getData() != null) {
                                HasLikedEntity.DataBean returnData = new HasLikedEntity.DataBean();
                                returnData.setHasLike(true);
                                returnData.setLikeCount(likeCountEntity.getData().getLikeCount());
                                if (weakReference.get() != null) {
                                    weakReference.get().updateLikeInfo(returnData);
                                }

                            } else {
                                ToastUtils.showToast(R.string.prase_fail);
                            }
                        } else {
                            String resultMsg = likeCountEntity.getResultMsg();
                            // This code is matched ignoring case, unlike the success code. The
                            // server's message is preferred, with goods_not_exist as the fallback.
                            // Example: this code with an empty message shows goods_not_exist,
                            // while any other code with an empty message shows prase_fail.
                            if ("TARGET-GOODS-00070012".equalsIgnoreCase(resultCode)){
                                if(!TextUtils.isEmpty(resultMsg)){
                                    ToastUtils.showToast(resultMsg);
                                }
                                else{
                                    ToastUtils.showToast(R.string.goods_not_exist);
                                }
                            }
                            else{
                                if(!TextUtils.isEmpty(resultMsg)){
                                    ToastUtils.showToast(resultMsg);
                                }else {
                                    ToastUtils.showToast(R.string.prase_fail);
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Logs the error and shows the generic failure; the view's like state is left
                // unchanged.
                LogUtils.e("=====onError", e.getMessage());
                ToastUtils.showToast(R.string.prase_fail);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void cancelLike(Map<String, String> params) {
        // Mirrors postLike step for step, except that a success marks the item as not liked and
        // every failure fallback uses unprase_fail instead of prase_fail.
        model.cancelLike(params, new Observer<LikeCountEntity>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LikeCountEntity likeCountEntity) {
                if (likeCountEntity == null) {
                    ToastUtils.showToast(R.string.unprase_fail);
                } else {
                    String resultCode = likeCountEntity.getResultCode();
                    if (!TextUtils.isEmpty(resultCode)) {
                        //success
                        if ("00000000".equals(resultCode)) {
                            if (likeCountEntity.getData() != null) {
                                HasLikedEntity.DataBean returnData = new HasLikedEntity.DataBean();
                                returnData.setHasLike(false);
                                returnData.setLikeCount(likeCountEntity.getData().getLikeCount());
                                if (weakReference.get() != null) {
                                    weakReference.get().updateLikeInfo(returnData);
                                }
                            } else {
                                ToastUtils.showToast(R.string.unprase_fail);
                            }
                        } else {
                            String resultMsg = likeCountEntity.getResultMsg();
                            if ("TARGET-GOODS-00070012".equalsIgnoreCase(resultCode)){
                                if(!TextUtils.isEmpty(resultMsg)){
                                    ToastUtils.showToast(resultMsg);
                                }
                                else{
                                    ToastUtils.showToast(R.string.goods_not_exist);
                                }
                            }
                            else{
                                if(!TextUtils.isEmpty(resultMsg)){
                                    ToastUtils.showToast(resultMsg);
                                }else {
                                    ToastUtils.showToast(R.string.unprase_fail);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("=====onError", e.getMessage());
                ToastUtils.showToast(R.string.unprase_fail);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
