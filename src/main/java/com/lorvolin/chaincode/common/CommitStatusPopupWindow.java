/*
 * Shows a popup holding one status image, sized to its content. The constructor inflates the
 * layout and makes the window focusable and touchable outside, so a tap outside dismisses it. It
 * turns off clipping so the popup may extend past the screen edge. It then binds mCommitStatusIv
 * through ButterKnife, whose image setCommitStatusIcon sets as a background resource.
 */
package com.lorvolin.chaincode.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvolin.chaincode.R;

public class CommitStatusPopupWindow extends PopupWindow {

    @BindView(R.id.iv_commit_status)
    ImageView mCommitStatusIv;

    public CommitStatusPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.window_commit, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        ButterKnife.bind(this, view);
    }

    public void setCommitStatusIcon(int resId) {
        mCommitStatusIv.setBackgroundResource(resId);
    }
}
