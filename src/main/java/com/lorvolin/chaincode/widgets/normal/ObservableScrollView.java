/*
 * Forwards each scroll change of a ScrollView to one ScrollViewListener, set through
 * setScrollViewListener; a later call replaces the earlier listener.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lorvolin.chaincode.widgets.ScrollViewListener;

/**
 * ScrollView that reports its vertical scroll position to one listener, for versions before 23
 * where View.setOnScrollChangeListener is missing.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the ScrollView's own handling is finished before the listener hears
        // of the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            // Only the new top offset t in pixels is passed on; horizontal and old positions are
            // dropped, so a listener sees 0 and then 120 after the content is scrolled down 120
            // px.
            mScrollViewListener.onScrollChanged(t);
        }
    }
}
