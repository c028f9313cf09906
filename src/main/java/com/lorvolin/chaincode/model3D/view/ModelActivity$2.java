package com.lorvolin.chaincode.model3D.view;

import com.lorvolin.chaincode.widgets.normal.CommonDialog;

/**
 * The positive button only closes the dialog. The negative button also closes this screen.
 */
class ModelActivity$2 implements CommonDialog.ClickListener {
    final ModelActivity activity;

    ModelActivity$2(ModelActivity modelActivity) {
        this.activity = modelActivity;
    }

    public void onPositive() {
        this.activity.tipDialog.dismiss();
    }

    public void onNegative() {
        this.activity.tipDialog.dismiss();
        this.activity.finish();
    }
}
