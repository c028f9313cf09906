/*
 * Reports the vertical scroll offset of this ScrollView to one listener, both while the finger
 * moves and after it lifts, so a fling is followed until it settles. onTouchEvent sends the offset
 * for each touch event and, on release, queues a message to the handler. The handler then re-reads
 * the offset every 5 ms and stops once two reads in a row match. lastScrollY is shared by both
 * paths and holds the last offset they reported.
 */
package com.lorvolin.chaincode.chainbook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        public void onScroll(int scrollY);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    }

    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public MyScrollView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Stored so the handler can tell whether the view is still moving after the finger
            // lifts.
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);//滑动过程中的
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            handler.sendMessageDelayed(handler.obtainMessage(), 20);// 20毫秒后发消息.滑动结束
        }

        return super.onTouchEvent(ev);
    }

    OnScrollListener onScrollListener;

    public void setScrolListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    int lastScrollY;
    // 抬手后持续检测滚动位置，直到停止滚动
    Handler handler = new Handler() {
        // Example: a fling reads 300 and then 340, which differ, so 340 is stored and another
        // check runs 5 ms later. If that read is again 340, the loop ends. The final offset is
        // still sent to the listener once before stopping.
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            if (null != onScrollListener) {
                onScrollListener.onScroll(scrollY);
            }
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
        }
    };
}
