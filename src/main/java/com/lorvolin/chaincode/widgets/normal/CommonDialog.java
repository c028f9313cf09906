package com.lorvolin.chaincode.widgets.normal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

/**
 * Full-screen confirm dialog with an optional title, a content text and cancel/confirm buttons,
 * made through {@link Builder}. A button click closes the dialog and then tells the listener, if
 * one is set. setComfirmType leaves only the confirm button.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private int mTitleRes;
    private int mContentRes;
    private int mPositiveRes;
    private boolean mIsComfirmType = false;
    private ClickListener mClickListener;

    private CommonDialog(Builder builder) {
        super(builder.mActivity, R.style.Dialog_Fullscreen);
        mTitleRes = builder.mTitleRes;
        mContentRes = builder.mContentRes;
        mPositiveRes = builder.mPositiveRes;
        mClickListener = builder.mClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_common_dialog);
        findViewById(R.id.layout_view).setOnClickListener(this);
        findViewById(R.id.con_cancle).setOnClickListener(this);
        findViewById(R.id.con_ok).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.widget_dialog_title);
        // Resource id 0 means "not set": no title line, the default button text.
        if (mTitleRes != 0) {
            titleText.setText(mTitleRes);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (mContentRes != 0) {
            ((TextView) findViewById(R.id.widget_dialog_content)).setText(mContentRes);
        }
        if (mPositiveRes != 0) {
            ((TextView) findViewById(R.id.con_ok)).setText(mPositiveRes);
        }
        if (mIsComfirmType) {
            findViewById(R.id.con_cancle).setVisibility(View.GONE);
            findViewById(R.id.widget_dialog_button_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_view:
                dismiss();
                break;
            case R.id.con_cancle:
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onNegative();
                }
                break;
            case R.id.con_ok:
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onPositive();
                }
                break;
            default:
                break;
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * A notice with one confirm button and no cancel. Call it before the first show().
     */
    public void setComfirmType() {
        mIsComfirmType = true;
    }

    public interface ClickListener {
        void onPositive();

        void onNegative();
    }

    public static class Builder {
        private Activity mActivity;
        private int mTitleRes;
        private int mContentRes;
        private int mPositiveRes;
        private ClickListener mClickListener;

        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        public Builder setTitle(int titleRes) {
            this.mTitleRes = titleRes;
            return this;
        }

        public Builder setContent(int contentRes) {
            this.mContentRes = contentRes;
            return this;
        }

        /**
         * Text of the confirm button; without it the button reads "确定".
         */
        public Builder setPositive(int positiveRes) {
            this.mPositiveRes = positiveRes;
            return this;
        }

        public Builder setClickListener(ClickListener clickListener) {
            this.mClickListener = clickListener;
            return this;
        }

        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
