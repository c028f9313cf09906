package com.lorvolin.chaincode.model3D.view;

import com.lorvolin.chaincode.model3D.util.ModelCryptUtil;

import io.reactivex.functions.Consumer;

class ModelActivity$9 implements e<String> {
    final ModelActivity activity;

    ModelActivity$9(ModelActivity modelActivity) {
        this.activity = modelActivity;
    }

    /**
     * Stores the path returned by ModelCryptUtil. ModelActivity$8 reads it and shows a toast when
     * it is null.
     */
    public void accept(String path) throws Exception {
        this.activity.objFilePath = ModelCryptUtil.upZipCrypt2file(path, false);
    }
}
