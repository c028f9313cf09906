package com.lorvolin.chaincode.model3D.view;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

class ModelActivity$5 implements n<Long> {
    final ModelActivity activity;

    ModelActivity$5(ModelActivity modelActivity) {
        this.activity = modelActivity;
    }

    /**
     * The subscription is kept so the load callbacks can stop the timer.
     */
    public void onSubscribe(b disposable) {
        this.activity.timeDisposable = disposable;
    }

    public void onNext(Long tick) {
        // Ticks show the dialog only when it is hidden, so it never stacks.
        if (this.activity.tipDialog != null && !this.activity.tipDialog.isShowing()) {
            this.activity.tipDialog.show();
        }
    }

    public void onError(Throwable throwable) {
    }

    public void onComplete() {
    }
}
