package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

/**
 * State panel laid over a screen's content while it loads or when it has nothing to show. Each
 * state picks an icon and a message; the reload button (id reload_btn) shows only for the states
 * a retry can fix. The screen decides when the panel is visible.
 */
public class CommonView extends FrameLayout {

    /**
     * 0 loading, 1 no network, 2 no data, 3 load failed, 4 nothing to show for this item,
     * 5 goods taken off sale, 6 goods not found.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_NO_NETWORK = 1;
    private static final int STATE_NO_DATA = 2;
    private static final int STATE_LOAD_FAIL = 3;
    private static final int STATE_NO_CONTENT = 4;
    private static final int STATE_GOODS_OFF = 5;
    private static final int STATE_GOODS_NOT_EXIST = 6;

    private View mTopView;
    private ImageView mStateImage;
    private TextView mMessageText;
    private View mRetryBtn;

    public CommonView(Context context) {
        this(context, null);
    }

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTopView = LayoutInflater.from(context).inflate(R.layout.widget_common_view, this, false);
        addView(mTopView);
        mStateImage = (ImageView) mTopView.findViewById(R.id.widget_common_image);
        mMessageText = (TextView) mTopView.findViewById(R.id.widget_common_message);
        mRetryBtn = mTopView.findViewById(R.id.reload_btn);
        // Touches on the panel stay with it (or its own click listener) instead of reaching the
        // content underneath.
        setClickable(true);
        setTypeState(STATE_LOADING);
    }

    public TextView getMessageText() {
        return mMessageText;
    }

    public View getRetryBtn() {
        return mRetryBtn;
    }

    public View getTopview() {
        return mTopView;
    }

    /**
     * Replaces the message of the current state; call it after setTypeState, which sets the
     * default message again.
     */
    public void setMessage(String message) {
        mMessageText.setText(message);
    }

    public void setTypeState(int state) {
        int imageRes;
        int messageRes;
        boolean canRetry = false;
        switch (state) {
            case STATE_LOADING:
                imageRes = R.drawable.state_loading_icon;
                messageRes = R.string.data_loding;
                break;
            case STATE_NO_NETWORK:
                imageRes = R.drawable.state_network_error_icon;
                messageRes = R.string.no_aviliable_network;
                canRetry = true;
                break;
            case STATE_LOAD_FAIL:
                imageRes = R.drawable.state_network_error_icon;
                messageRes = R.string.load_fail_retry;
                canRetry = true;
                break;
            case STATE_GOODS_OFF:
                imageRes = R.drawable.state_no_data_icon;
                messageRes = R.string.goods_deleted_buy;
                break;
            case STATE_GOODS_NOT_EXIST:
                imageRes = R.drawable.state_no_data_icon;
                messageRes = R.string.goods_not_exist;
                break;
            case STATE_NO_DATA:
            case STATE_NO_CONTENT:
            default:
                imageRes = R.drawable.state_no_data_icon;
                messageRes = R.string.no_data;
                break;
        }
        mStateImage.setImageResource(imageRes);
        mMessageText.setText(messageRes);
        mRetryBtn.setVisibility(canRetry ? View.VISIBLE : View.GONE);
    }
}
