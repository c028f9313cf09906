package com.lorvolin.chaincode.widgets.normal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

/**
 * Asks before the model cache is cleared. Only the confirm button reaches the callback, which
 * does the deleting.
 */
public class DeleteCacheDialog extends Dialog implements View.OnClickListener {

    private DeletFileBack mDeletFileBack;

    public DeleteCacheDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_common_dialog);
        ((TextView) findViewById(R.id.widget_dialog_title)).setText(R.string.widget_dialog_tip);
        ((TextView) findViewById(R.id.widget_dialog_content)).setText(R.string.widget_delete_cache_message);
        ((TextView) findViewById(R.id.con_ok)).setText(R.string.widget_delete_cache_sure);
        findViewById(R.id.layout_view).setOnClickListener(this);
        findViewById(R.id.con_cancle).setOnClickListener(this);
        findViewById(R.id.con_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_view:
            case R.id.con_cancle:
                dismiss();
                break;
            case R.id.con_ok:
                dismiss();
                if (mDeletFileBack != null) {
                    mDeletFileBack.deleteFile();
                }
                break;
            default:
                break;
        }
    }

    public void setDeletFileBack(DeletFileBack deletFileBack) {
        this.mDeletFileBack = deletFileBack;
    }

    public interface DeletFileBack {
        void deleteFile();
    }
}
