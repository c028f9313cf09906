package com.lorvolin.chaincode.model3D.view;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.model3D.model.Object3DBuilder;
import com.lorvolin.chaincode.model3D.model.Object3DData;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.util.List;

class ModelActivity$7 implements Object3DBuilder.Callback {
    final ModelActivity activity;

    ModelActivity$7(ModelActivity modelActivity) {
        this.activity = modelActivity;
    }

    public void onLoadComplete(List<Object3DData> list) {
    }

    public void onBuildComplete(List<Object3DData> list) {
        // A non-empty list that setObject3dData rejects is cleared. Null or empty lists are
        // skipped.
        if (!(list == null || list.size() <= 0 || this.activity.gLView.setObject3dData(list))) {
            list.clear();
        }
        this.activity.loadingLayout.setVisibility(8);
        this.activity.colorLayout.setVisibility(0);
        if (this.activity.showBackImg) {
            this.activity.backImg.setVisibility(0);
        }
        // The timer is stopped before dismissing, so the tip dialog cannot reappear afterwards.
        if (this.activity.timeDisposable != null && !this.activity.timeDisposable.isDisposed()) {
            this.activity.timeDisposable.dispose();
        }
        if (this.activity.tipDialog != null && this.activity.tipDialog.isShowing()) {
            this.activity.tipDialog.dismiss();
        }
    }

    public void onLoadError(Exception exception) {
        // The first error only sets isSecondError. Later errors show a toast, unless the activity
        // is finishing.
        if (!this.activity.isSecondError || this.activity.isFinishing()) {
            this.activity.isSecondError = true;
        } else {
            ToastUtils.showToast(R.string.load_fail_retry);
        }
        this.activity.isLoadFail = true;
        this.activity.loadingLayout.setVisibility(8);
        if (this.activity.timeDisposable != null && !this.activity.timeDisposable.isDisposed()) {
            this.activity.timeDisposable.dispose();
        }
        if (this.activity.tipDialog != null && this.activity.tipDialog.isShowing()) {
            this.activity.tipDialog.dismiss();
        }
    }
}
