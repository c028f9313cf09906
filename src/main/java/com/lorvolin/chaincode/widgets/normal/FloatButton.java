/*
 * An ImageView that turns touch gestures into Handler messages for whatever code moves it.
 * onTouchEvent records the raw screen coordinates before passing the event to a GestureDetector,
 * whose callbacks read them. A single tap sends SINGLETAP, and a scroll sends MOVE with arg1/arg2
 * set to the raw point minus the offset of the finger inside the view. A fling snaps arg1 to the
 * left or right screen edge. setHandler must be called before any touch, since every callback uses
 * the handler.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lorvolin.chaincode.utils.ScreenUtils;

public class FloatButton extends ImageView {

    /**
     * Message "what" codes the receiving handler switches on.
     */
    public static final int SINGLETAP = 1;
    public static final int MOVE = 2;


    public FloatButton(Context context) {
        this(context,null);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finger position inside the view, captured on the down event.
     */
    float startX,startY;
    /**
     * Last screen coordinates, refreshed on each touch event before the detector callbacks run.
     */
    float rawX,rawY;
    Handler handler;

    /**
     * 手势监听器
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            startX = e.getX();
            startY = e.getY();
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {


        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            handler.sendEmptyMessage(SINGLETAP);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Message message = handler.obtainMessage();
            message.what = MOVE;
            // Keeps the finger at the same spot on the view: rawX 500 with startX 40 gives a left
            // position of 460.
            message.arg1 = (int) (rawX - startX);
            message.arg2 = (int) (rawY - startY);
            handler.sendMessage(message);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Message message = handler.obtainMessage();
            message.what = MOVE;

            // Snaps to the nearer horizontal edge: with a screen width of 1080, rawX 700 exceeds
            // 540, so arg1 is 1080, and rawX 300 gives 0.
            if (rawX > ScreenUtils.getScreenWidth(getContext()) / 2) {
                message.arg1 = ScreenUtils.getScreenWidth(getContext());
            } else {
                message.arg1 = 0;
            }
            message.arg2 = (int) (rawY - startY);
            handler.sendMessage(message);
            return false;
        }
    };

    /**
     * Field initializers run after the super constructor, so getContext is already available here.
     */
    GestureDetector detector = new GestureDetector(getContext(), gestureListener);


    @Override
    public boolean onTouchEvent(MotionEvent event) {
       rawX = event.getRawX();
       rawY = event.getRawY();
        return detector.onTouchEvent(event);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Sends a MOVE for the last touch; an argument of 1 asks for the edge snap used by fling, and
     * any other value follows the finger horizontally.
     */
    public void updateParams(int distanceXorY) {
        Message message = handler.obtainMessage();
        message.what = MOVE;
        if (distanceXorY == 1) {
            if (rawX > ScreenUtils.getScreenWidth(getContext())/2){
                message.arg1 = ScreenUtils.getScreenWidth(getContext());
            }else {
                message.arg2 = 0;
            }
        } else {
            message.arg1 = (int) (rawX - startX);
        }
        message.arg2 = (int) (rawY - startY);
        handler.sendMessage(message);
    }
}
