package com.lorvolin.chaincode.widgets.normal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.login.LoginActivity;

/**
 * Shown after the server ended the session (the account logged in on another device). The
 * saved user is already cleared by the caller; this only tells the user and offers the login
 * screen.
 */
public class ShowLoginoutDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;

    public ShowLoginoutDialog(Activity activity) {
        super(activity, R.style.Dialog_Fullscreen);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_common_dialog);
        ((TextView) findViewById(R.id.widget_dialog_title)).setText(R.string.widget_dialog_tip);
        ((TextView) findViewById(R.id.widget_dialog_content)).setText(R.string.widget_logout_message);
        ((TextView) findViewById(R.id.con_ok)).setText(R.string.widget_logout_login);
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
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                break;
            default:
                break;
        }
    }
}
