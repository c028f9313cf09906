package com.lorvolin.chaincode.model3D.view;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.multimedia.entity.LikeCountEntity;
import com.lorvolin.chaincode.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

/**
 * Handles the reply to removing a like. On success it clears the like flag and shows the server's
 * new count.
 */
class ModelActivity$15 implements n<LikeCountEntity> {
    final ModelActivity activity;

    ModelActivity$15(ModelActivity modelActivity) {
        this.activity = modelActivity;
    }

    public void onSubscribe(b disposable) {
    }

    public void onNext(LikeCountEntity likeCountEntity) {
        if (likeCountEntity == null) {
            ToastUtils.showToast(R.string.unprase_fail);
            return;
        }
        String resultCode = likeCountEntity.getResultCode();
        // A null or empty result code does nothing, with no toast and no update.
        if (!TextUtils.isEmpty(resultCode)) {
            // Only this exact code counts as success. If dataBean never loaded, the reply is
            // dropped.
            if ("00000000".equals(resultCode)) {
                if (this.activity.dataBean != null) {
                    this.activity.dataBean.setHasLike(false);
                    this.activity.dataBean.setLikeCount(likeCountEntity.getData().getLikeCount());
                    this.activity.updateLikeInfo(this.activity.dataBean);
                }
            } else if ("TARGET-GOODS-00070012".equalsIgnoreCase(resultCode)) {
                String resultMsg = likeCountEntity.getResultMsg();
                if (!TextUtils.isEmpty(resultMsg)) {
                    ToastUtils.showToast(resultMsg);
                } else {
                    ToastUtils.showToast(R.string.goods_not_exist);
                }
            } else {
                ToastUtils.showToast(R.string.unprase_fail);
            }
        }
    }

    public void onError(Throwable throwable) {
        ToastUtils.showToast(R.string.unprase_fail);
    }

    public void onComplete() {
    }
}
