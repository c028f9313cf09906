package com.lorvolin.chaincode.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

/**
 * Spinner shown while a request or a file job runs, with an optional message under it (an empty
 * message shows the spinner alone).
 */
public class LoadingDialog extends Dialog {

    private String mMessage;

    public LoadingDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_loading_dialog);
        if (!TextUtils.isEmpty(mMessage)) {
            TextView messageText = (TextView) findViewById(R.id.widget_loading_message);
            messageText.setText(mMessage);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * false keeps the dialog up against the back key and taps outside it.
     */
    public void setCancle(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
