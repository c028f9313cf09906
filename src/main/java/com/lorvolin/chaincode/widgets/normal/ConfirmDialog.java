/*
 * Base for fixed-text yes/no dialogs. A subclass passes three string resource ids to the
 * constructor. onCreate puts them into the shared dialog layout and wires the background, cancel
 * and confirm views to onClick. onClick closes the dialog and calls the subclass's onConfirm only
 * for the confirm button.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

/**
 * The full-screen question of DeleteBuyRecordDialog, DeleteCacheDialog, ShowDisclaimerDialog and
 * ShowLoginoutDialog: the background and cancel close it, the confirm button closes it and then
 * runs onConfirm.
 */
abstract class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final int mTitle;
    private final int mMessage;
    private final int mConfirm;

    /**
     * All three ids go straight to setText, so each must be a real string resource; unlike
     * CommonDialog there is no "0 means unset" case here.
     */
    ConfirmDialog(Context context, int title, int message, int confirm) {
        super(context, R.style.Dialog_Fullscreen);
        mTitle = title;
        mMessage = message;
        mConfirm = confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_common_dialog);
        ((TextView) findViewById(R.id.widget_dialog_title)).setText(mTitle);
        ((TextView) findViewById(R.id.widget_dialog_content)).setText(mMessage);
        ((TextView) findViewById(R.id.con_ok)).setText(mConfirm);
        findViewById(R.id.layout_view).setOnClickListener(this);
        findViewById(R.id.con_cancle).setOnClickListener(this);
        findViewById(R.id.con_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses first, so onConfirm runs while the dialog is already closing, and
        // background and cancel need no branch of their own.
        dismiss();
        if (v.getId() == R.id.con_ok) {
            onConfirm();
        }
    }

    abstract void onConfirm();
}
