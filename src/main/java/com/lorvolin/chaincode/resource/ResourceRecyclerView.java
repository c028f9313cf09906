/*
 * Extends RecyclerView so that scrolling near the end of the list calls a registered
 * LoadMoreListener. onScrollStateChanged records the latest scroll state, and onScrolled fires the
 * listener only while that state is dragging or settling and the last visible position is within
 * 10 of the item count.
 */
package com.lorvolin.chaincode.resource;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class ResourceRecyclerView extends RecyclerView {
    /**
     * Null until setLoadMoreListener is called; dispatchLoadMore skips the call while it is null.
     */
    private LoadMoreListener mLoadMoreListener;
    /**
     * Starts at -1, which equals neither dragging nor settling, so no load is requested until a
     * scroll state change has been recorded.
     */
    private int mScrollState = -1;
    public ResourceRecyclerView(Context context) {
        super(context);
    }

    public ResourceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResourceRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void dispatchLoadMore(){
        if(mLoadMoreListener != null){
            mLoadMoreListener.onLoadMore();
        }
    }
    @Override
    public void onScrollStateChanged(int state) {
        mScrollState = state;
    }
    @Override
    public void onScrolled(int dx, int dy) {
        LayoutManager layoutManager = getLayoutManager();
        // Ask for more items once the user scrolls within 10 items of the end
        if(layoutManager != null && layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int totalCount = layoutManager.getItemCount();
            if(totalCount > 0) {
                int endPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 50 items and last visible position 40, 40 >= 50 - 10 fires. With
                // fewer than 10 items the bound is negative, so any scroll in a matching state
                // fires. It can fire on every scroll callback near the end, so the listener must
                // tolerate repeated calls.
                if (endPosition >= totalCount - 10 && ((mScrollState == SCROLL_STATE_DRAGGING ||
                        mScrollState == SCROLL_STATE_SETTLING))) {
                    dispatchLoadMore();
                }
            }
        } else if(layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager staggeredGridLayoutManager
                    = (StaggeredGridLayoutManager) layoutManager;
            int totalCount = layoutManager.getItemCount();
            if(totalCount > 0) {
                // Passing null lets the manager allocate one slot per span; only the last span's
                // position is compared with the bound.
                int[] endPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                if(endPositions[endPositions.length-1] >= totalCount - 10 &&
                        ((mScrollState == SCROLL_STATE_DRAGGING ||
                        mScrollState == SCROLL_STATE_SETTLING))){
                    dispatchLoadMore();
                }
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener{
        void onLoadMore();
    }
}
