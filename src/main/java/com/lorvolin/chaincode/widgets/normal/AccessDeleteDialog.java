/*
 * Confirmation dialog for deleting data in two modes: clear everything (the default) or delete a
 * selection. The caller registers a DeleteAccess callback, calls show(), and then calls
 * setViewText to pick the mode and its wording. The confirm button reports the mode through
 * beginDeleteData. Cancel calls cancleView only in selection mode. Every dismiss drops the
 * callback.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;

public class AccessDeleteDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mDeleteBut;
    private DeleteAccess mDeleteAccess;
    /**
     * True means clear-all mode until setViewText changes it; the mode decides both the confirm
     * callback argument and whether cancel notifies the caller.
     */
    private boolean mIsCleanAll = true;

    public AccessDeleteDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Because the callback is cleared here, a reused dialog needs setDeleteAccess called again
        // before it can report anything.
        mDeleteAccess = null;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cancle:
                // In clear-all mode cancel just closes; only selection mode tells the caller to
                // leave its selection state.
                if (!mIsCleanAll && mDeleteAccess != null)
                    mDeleteAccess.cancleView();
                dismiss();
                break;
            case R.id.clean_data:
                if (mDeleteAccess != null)
                    mDeleteAccess.beginDeleteData(mIsCleanAll);
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.access_delete_dialog);
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.clean_data).setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.access_title);
        mContentView = (TextView) findViewById(R.id.content_txt);
        // The same view is both the confirm click target and the label that setViewText rewrites.
        mDeleteBut = (TextView) findViewById(R.id.clean_data);
    }

    public void setDeleteAccess(DeleteAccess deleteAccess) {
        this.mDeleteAccess = deleteAccess;
    }

    /**
     * Needs onCreate to have run, through show() or create(), because the three text views are
     * only found there and are null before.
     */
    public void setViewText(boolean isCleanAll) {
        mIsCleanAll = isCleanAll;
        if (!mIsCleanAll) {
            mTitleView.setText(ContextHolder.getContext().getResources().getString(R.string.select_deletes));
            mContentView.setText(ContextHolder.getContext().getResources().getString(R.string.ok_delete_select));
            mDeleteBut.setText(ContextHolder.getContext().getResources().getString(R.string.delete_datas));
        } else {
            mTitleView.setText(ContextHolder.getContext().getResources().getString(R.string.ok_delete));
            mContentView.setText(ContextHolder.getContext().getResources().getString(R.string.ok_delete_message));
            mDeleteBut.setText(ContextHolder.getContext().getResources().getString(R.string.clean_all));
        }
    }

    public interface DeleteAccess {

        void beginDeleteData(boolean isCleanAll);

        void cancleView();   // 选择删除取消回调

    }
}
