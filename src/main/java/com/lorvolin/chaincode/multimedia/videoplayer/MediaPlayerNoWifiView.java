/*
 * A relative layout that inflates the no-WiFi notice layout as its only child. It hands the button
 * container to callers so they can attach their own click handling. It also fills the notice text
 * with a formatted traffic amount. In a running app the constructor binds both fields through
 * ButterKnife, but in the layout editor it skips binding, so there the fields stay null and
 * setFlowText would fail.
 */
package com.lorvolin.chaincode.multimedia.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;

/**
 * 非WiFi网络下的播放提示视图
 */

public class MediaPlayerNoWifiView extends RelativeLayout {

    @BindView(R.id.ll_no_wifi_btn)
    LinearLayout mNoWifiBtn;
    @BindView(R.id.tv_no_wifi_notice)
    TextView mNoWifiNoticeTv;

    public MediaPlayerNoWifiView(Context context) {
        this(context, null);
    }

    public MediaPlayerNoWifiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view;

        if (isInEditMode()) {
            /* IDE页面调试代码 */
            view = LayoutInflater.from(context).inflate(R.layout.view_media_player_no_wifi, null);
        } else {
            /* 真机页面代码，采用ButterKnife简写findViewById() */
            view = LayoutInflater.from(context).inflate(R.layout.view_media_player_no_wifi, null);
            // Binding fills this view's fields by looking up ids inside the inflated child rather
            // than inside this view.
            ButterKnife.bind(this, view);
        }

        // The layout was inflated with a null parent, so the layout_ attributes on its root are
        // not applied and addView gives the child default parameters.
        addView(view);
    }

    public LinearLayout getNoWifiBtn() {
        return mNoWifiBtn;
    }

    /**
     * 格式化输出文本
     */
    public void setFlowText(String flow) {
        // The format string comes from the app-wide context held by ContextHolder, not from this
        // view's context.
        String string = ContextHolder.getContext().getResources().getString(R.string.media_player_format_flow_number);
        mNoWifiNoticeTv.setText(String.format(string, flow));
    }
}
