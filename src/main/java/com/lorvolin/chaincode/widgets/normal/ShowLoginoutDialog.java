package com.lorvolin.chaincode.widgets.normal;

import android.app.Activity;
import android.content.Intent;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.login.LoginActivity;

/**
 * Shown after the server ended the session (the account logged in on another device). The
 * saved user is already cleared by the caller; this only tells the user and offers the login
 * screen.
 */
public class ShowLoginoutDialog extends ConfirmDialog {

    private Activity mActivity;

    public ShowLoginoutDialog(Activity activity) {
        super(activity, R.string.widget_dialog_tip, R.string.widget_logout_message, R.string.widget_logout_login);
        this.mActivity = activity;
    }

    @Override
    void onConfirm() {
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
    }
}
