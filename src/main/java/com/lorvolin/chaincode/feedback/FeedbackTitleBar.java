/*
 * Custom title bar that inflates its own layout into itself, binds its views with ButterKnife, and
 * forwards clicks on the back icon and the entrance text to a single OnBarListener. Callers set
 * the title and the entrance text either by string resource id or by literal string. Setting the
 * entrance text also makes it visible, and the hide and show methods toggle it separately. The
 * listener must be set through setOnBarListener before any click, because the click handler calls
 * it without a null check.
 */
package com.lorvolin.chaincode.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvolin.chaincode.R;

/**
 * @description: 共用的标题栏
 */

public class FeedbackTitleBar extends RelativeLayout {

    @BindView(R.id.tv_feedback_title_name)
    TextView mFeedbackTitleNameTv;
    @BindView(R.id.tv_feedback_title_entrance)
    TextView mFeedbackTitleEntranceTv;

    private OnBarListener mOnBarListener;


    /**
     * 标题栏 View
     */
    @SuppressLint("InflateParams")
    public FeedbackTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this bar as the root attaches the layout to the bar itself and returns the bar,
        // so the bind call below finds the child views inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.bar_feedback_title, this);
        ButterKnife.bind(this, view);
    }

    /**
     * 隐藏标题栏入口
     */
    public void hideEntranceButton() {
        // GONE also frees the entrance's layout space, unlike INVISIBLE.
        mFeedbackTitleEntranceTv.setVisibility(GONE);
    }

    /**
     * 标题栏左右点击
     */
    @OnClick({R.id.iv_feedback_title_back, R.id.tv_feedback_title_entrance})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id, so each of the two registered views reaches its own
        // listener callback.
        switch (view.getId()) {
            case R.id.iv_feedback_title_back:
                mOnBarListener.onBackButtonPressed();
                break;
            case R.id.tv_feedback_title_entrance:
                mOnBarListener.onEntranceButtonPressed();
                break;
            default:
                break;
        }

    }

    /**
     * 设置入口名称
     */
    public void setEntranceName(int feedbackTitleNameTv) {
        // The int overload treats its argument as a string resource id, not as a number to
        // display.
        mFeedbackTitleEntranceTv.setText(feedbackTitleNameTv);
        mFeedbackTitleEntranceTv.setVisibility(VISIBLE);
    }

    /**
     * 设置入口名称
     */
    public void setEntranceName(@NonNull String feedbackTitleNameTv) {
        mFeedbackTitleEntranceTv.setText(feedbackTitleNameTv);
        mFeedbackTitleEntranceTv.setVisibility(VISIBLE);
    }

    /**
     * 设置标题栏名称
     */
    public void setFeedbackTitleName(int feedbackTitleNameTv) {
        mFeedbackTitleNameTv.setText(feedbackTitleNameTv);
    }

    /**
     * 设置标题栏名称
     */
    public void setFeedbackTitleName(@NonNull String feedbackTitleNameTv) {
        mFeedbackTitleNameTv.setText(feedbackTitleNameTv);
    }

    /**
     * * 事件监听设置
     *
     * @param onBarListener 点击事件监听
     */
    public void setOnBarListener(OnBarListener onBarListener) {
        mOnBarListener = onBarListener;
    }

    /**
     * 显示标题栏入口
     */
    public void showEntranceButton() {
        mFeedbackTitleEntranceTv.setVisibility(VISIBLE);
    }

    /**
     * 事件监听
     */
    public interface OnBarListener {

        /**
         * 返回事件
         */
        void onBackButtonPressed();

        /**
         * 进入事件
         */
        void onEntranceButtonPressed();
    }
}
