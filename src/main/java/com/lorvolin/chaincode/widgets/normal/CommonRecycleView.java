package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView for paged lists: when a scroll comes to rest at the end of the list it calls
 * {@link OnBottomCallback#onBottom()}, and the screen loads the next page. Adapters show their
 * "loading more" row through {@link FootViewHolder}.
 */
public class CommonRecycleView extends RecyclerView {

    private OnBottomCallback mOnBottomCallback;

    public CommonRecycleView(Context context) {
        super(context);
    }

    public CommonRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Once per scroll that stops with no more room to scroll down; a list shorter than the
        // view never scrolls and never reports.
        if (state == SCROLL_STATE_IDLE && mOnBottomCallback != null && !canScrollVertically(1)) {
            mOnBottomCallback.onBottom();
        }
    }

    public void setOnBottomCallback(OnBottomCallback onBottomCallback) {
        this.mOnBottomCallback = onBottomCallback;
    }

    public interface OnBottomCallback {
        void onBottom();
    }

    /**
     * Holder of the footer row; adapters show or hide rootView while a page loads.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public FootViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }
}
