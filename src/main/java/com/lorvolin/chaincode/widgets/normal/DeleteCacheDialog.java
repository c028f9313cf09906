package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;

import com.lorvolin.chaincode.R;

/**
 * Asks before the model cache is cleared. Only the confirm button reaches the callback, which
 * does the deleting.
 */
public class DeleteCacheDialog extends ConfirmDialog {

    private DeletFileBack mDeletFileBack;

    public DeleteCacheDialog(Context context) {
        super(context, R.string.widget_dialog_tip, R.string.widget_delete_cache_message, R.string.widget_delete_cache_sure);
    }

    @Override
    void onConfirm() {
        if (mDeletFileBack != null) {
            mDeletFileBack.deleteFile();
        }
    }

    public void setDeletFileBack(DeletFileBack deletFileBack) {
        this.mDeletFileBack = deletFileBack;
    }

    public interface DeletFileBack {
        void deleteFile();
    }
}
