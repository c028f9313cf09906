/*
 * A full-screen dialog that reuses the not_wifi_dialog layout and relabels its text in onStart
 * with feedback-refusal strings. The backdrop, con_cancle and con_ok views all dismiss it, and
 * only con_cancle first notifies the registered FeedBackInterface. The text views are looked up in
 * onCreate, so onStart depends on onCreate having run first, which the Dialog lifecycle ensures.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

public class FeebbackDialog extends Dialog implements View.OnClickListener {

    private TextView mCancle;
    private TextView mContinue;
    private TextView mText;

    /**
     * Listener read at click time; when it is null, a cancel click just dismisses.
     */
    public FeedBackInterface mWifiInterface;

    public FeebbackDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public interface FeedBackInterface {
        void continueDo();

        void cancel();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_view:
                dismiss();
                break;
            // The callback runs before dismiss, so the listener sees the dialog still showing.
            case R.id.con_cancle:
                if (mWifiInterface != null) {
                    mWifiInterface.cancel();
                }
                dismiss();
                break;
            // The continue button closes the dialog without calling the listener.
            case R.id.con_ok:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_wifi_dialog);
        findViewById(R.id.layout_view).setOnClickListener(this);

        mCancle = (TextView) findViewById(R.id.con_cancle);
        mCancle.setOnClickListener(this);

        mContinue = (TextView) findViewById(R.id.con_ok);
        mContinue.setOnClickListener(this);

        mText = (TextView) findViewById(R.id.content_txt);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start, so these strings replace whatever text the layout holds each time
        // the dialog is shown.
        mText.setText(R.string.feedback_refuse_notice);
        mCancle.setText(R.string.feedback_refuse_positive);
        mContinue.setText(R.string.feedback_refuse_negative);
    }

    /**
     * Can be called before or after show, because onClick reads the field only when a click
     * happens.
     */
    public void setFeedInterface(FeedBackInterface feedInterface) {
        this.mWifiInterface = feedInterface;
    }

}
