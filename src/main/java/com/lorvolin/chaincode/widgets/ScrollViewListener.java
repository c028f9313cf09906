package com.lorvolin.chaincode.widgets;

/**
 * Told the vertical scroll position of an {@link com.lorvolin.chaincode.widgets.normal.ObservableScrollView}
 * each time it changes.
 */
public interface ScrollViewListener {
    void onScrollChanged(int scrollY);
}
