package com.lorvolin.chaincode.model3D.view;

import com.lorvolin.chaincode.multimedia.entity.HasLikedEntity;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

class ModelActivity$4 implements n<HasLikedEntity> {
    final ModelActivity activity;

    ModelActivity$4(ModelActivity modelActivity) {
        this.activity = modelActivity;
    }

    public void onSubscribe(b disposable) {
    }

    /**
     * Replaces dataBean with the server's like state and redraws it. Errors are ignored, so any
     * earlier state stays.
     */
    public void onNext(HasLikedEntity hasLikedEntity) {
        this.activity.dataBean = hasLikedEntity.getData();
        this.activity.updateLikeInfo(hasLikedEntity.getData());
    }

    public void onError(Throwable throwable) {
    }

    public void onComplete() {
    }
}
