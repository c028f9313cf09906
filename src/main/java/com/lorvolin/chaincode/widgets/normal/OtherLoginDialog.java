/*
 * Full-screen dialog offering a second way to log in. onCreate sets the option's text and wires
 * the background, cancel and option views to onClick. onClick closes the dialog for any of the
 * three, and only the option also calls the presenter's checkUi.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.login.LoginContract;

/**
 * Bottom sheet behind the login screen's "other login" entry. Its one route is the Nanfang cloud
 * account: choosing it asks the presenter to switch the login screen to that mode.
 */
public class OtherLoginDialog extends Dialog implements View.OnClickListener {

    private LoginContract.Presenter mPresenter;

    /**
     * The presenter may be null; in that case choosing the option only closes the dialog.
     */
    public OtherLoginDialog(Context context, LoginContract.Presenter presenter) {
        super(context, R.style.Dialog_Fullscreen);
        this.mPresenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_other_login_dialog);
        ((TextView) findViewById(R.id.widget_other_login_nanfang)).setText(R.string.other_loingtext_nanfang);
        findViewById(R.id.layout_view).setOnClickListener(this);
        findViewById(R.id.con_cancle).setOnClickListener(this);
        findViewById(R.id.widget_other_login_nanfang).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.widget_other_login_nanfang:
                // Dismissed before checkUi, so the login screen switches mode while the dialog is
                // already closing.
                dismiss();
                if (mPresenter != null) {
                    mPresenter.checkUi();
                }
                break;
            // A tap on the background and a tap on cancel share one branch: the dialog closes
            // without telling the presenter.
            case R.id.layout_view:
            case R.id.con_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }
}
