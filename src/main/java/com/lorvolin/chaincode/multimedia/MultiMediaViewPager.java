/*
 * A ViewPager whose paging can be switched off at runtime. While the flag is false, both touch
 * interception and touch handling return false before reaching ViewPager, so swipes pass to the
 * children and never move pages.
 */
package com.lorvolin.chaincode.multimedia;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以控制是否允许滚动的 ViewPager
 */
public class MultiMediaViewPager extends ViewPager {
    /**
     * Read on every touch event, so changing it takes effect at the next event.
     */
    private boolean isScrollable = true;//默认可以滚动

    public MultiMediaViewPager(Context context) {
        super(context);
    }

    public MultiMediaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollable() {
        return isScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollable && super.onInterceptTouchEvent(ev);
    }

    /**
     * 执行触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isScrollable && super.onTouchEvent(event);
    }

    /**
     * 设置是否可以滚动
     *
     * @param enabled
     */
    public void setScrollable(boolean enabled) {
        this.isScrollable = enabled;
    }

}
