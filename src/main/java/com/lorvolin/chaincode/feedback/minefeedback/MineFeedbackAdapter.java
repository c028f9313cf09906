/*
 * Adapts feedback rows for a RecyclerView, inflating one row layout per holder whose views Butter
 * Knife binds by id. getItemCount returns zero and onBindViewHolder sets nothing, so the list
 * shows no rows. The ViewHolder offers setContent and setTime for filling a row's text.
 */
package com.lorvolin.chaincode.feedback.minefeedback;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvolin.chaincode.R;

/**
 * <p>
 * 描述：我的反馈列表适配器
 * </p>
 */
public class MineFeedbackAdapter extends RecyclerView.Adapter{
    /**
     * Holds only the holder created most recently; each onCreateViewHolder call replaces it.
     */
    private ViewHolder mViewHolder;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mine_feedback_adapter, null);
        mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }


    /**
     * The annotated fields are null until ButterKnife.bind runs in the constructor, and again
     * after the binding is unbound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_mine_feedback_time)
        TextView mMineFeedbackTimeTv;
        @BindView(R.id.tv_mine_feedback_content)
        TextView mMineFeedbackContentTv;
        @BindView(R.id.iv_mine_feedback_forward)
        ImageView mMineFeedbackForwardIv;
        public ViewHolder(View itemView) {
            super(itemView);
            // Must run before setContent or setTime, which dereference the bound text views.
            ButterKnife.bind(this, itemView);
        }

        /**
         * 设置内容
         * @param content
         */
        public void setContent (String content) {
            this.mMineFeedbackContentTv.setText(content);
        }

        /**
         * 设置时间
         * @param time
         */
        public void setTime (String time) {
            this.mMineFeedbackTimeTv.setText(time);
        }

    }

    /**
     * ItemClick
     */
    interface OnRecyclerViewItemClickListener {
        /**
         * Receives the adapter position of the tapped row.
         */
        void onItemClick(int position);
    }
}
