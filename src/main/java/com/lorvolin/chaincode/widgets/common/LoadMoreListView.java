package com.lorvolin.chaincode.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorvolin.chaincode.R;

/**
 * ListView that asks for the next page when a scroll stops on its last row. It shows a
 * "loading" footer and asks no more until the screen calls onLoadComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private View mFooterView;
    private OnLoadMore mOnLoadMore;
    private boolean mIsLoading = false;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = LayoutInflater.from(context).inflate(R.layout.widget_load_more_footer, this, false);
        mFooterView.setVisibility(View.GONE);
        // Not selectable, so a tap on the footer reaches no item click listener.
        addFooterView(mFooterView, null, false);
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is the last position, so the last row is count - 2 or later.
        if (scrollState == SCROLL_STATE_IDLE && !mIsLoading && mOnLoadMore != null
                && getLastVisiblePosition() >= getCount() - 2) {
            mIsLoading = true;
            mFooterView.setVisibility(View.VISIBLE);
            mOnLoadMore.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Hides the footer and lets the next scroll to the end ask again.
     */
    public void onLoadComplete() {
        mIsLoading = false;
        mFooterView.setVisibility(View.GONE);
    }

    public void setLoadMoreListen(OnLoadMore onLoadMore) {
        this.mOnLoadMore = onLoadMore;
    }

    public interface OnLoadMore {
        void loadMore();
    }
}
