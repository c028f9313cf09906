/*
 * Ring-shaped progress view. A full circle in defaultColor forms the track, and an arc in
 * ringColor is drawn clockwise from the top, in proportion to currentProgress out of
 * totalProgress. Size and colours come from the CircleProgressbar styleable, with built-in
 * fallbacks. setProgress stores the value and posts a message to mHander, whose handler calls
 * postInvalidate, so onDraw runs later with the new value.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.lorvolin.chaincode.R;

public class CircleProgressBar extends View {

    /**
     * Fallback pixel sizes used only when an attribute is missing. At densityDpi 320 they are
     * divided by 1.5 and truncated, giving 22→14, 7→4 and 15→10.
     */
    private int CIRCLESIZE = 22;
    private int CRICWIDTH = 7;
    private int TEXTSIZE = 15;


    //圆环的颜色
    private int defaultColor;
    private int ringColor;

    //中央进度百分比的字符串的颜色
    private int textColor;

    private float txtWidth;
    private float txtHeight;

    /**
     * Full scale is 1000, so setProgress(250) sweeps 90 degrees and setProgress(500) sweeps 180.
     */
    private int totalProgress = 1000;
    private int currentProgress = 0;

    private float strokeWidth;
    private float radius;

    private Paint defaultPaint;
    private Paint ringPaint;
    private Paint textPaint;

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created the view.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postInvalidate();
        }
    };

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        //根据密度来调整字体的大小
        if (320 == getResources().getDisplayMetrics().densityDpi) {
            CIRCLESIZE = (int) (CIRCLESIZE / 1.5);
            CRICWIDTH = (int) (CRICWIDTH / 1.5);
            TEXTSIZE = (int) (TEXTSIZE / 1.5);
        }
        initAttrs(context, attrs);
        initVariable();
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0);
        // Indexes 0 to 3 follow the attribute order in the CircleProgressbar styleable: radius,
        // stroke width, track colour, ring colour.
        radius = typedArray.getDimension(0, CIRCLESIZE);
        strokeWidth = typedArray.getDimension(1, CRICWIDTH);
        defaultColor = typedArray.getColor(2, Color.parseColor("#D7D7D7"));
        ringColor = typedArray.getColor(3, Color.parseColor("#00AFFE"));
        typedArray.recycle();
    }

    private void initVariable() {

        defaultPaint = new Paint();
        defaultPaint.setAntiAlias(true);
        defaultPaint.setDither(true);
        defaultPaint.setColor(defaultColor);
        defaultPaint.setStyle(Paint.Style.STROKE);
        defaultPaint.setStrokeWidth(strokeWidth);


        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);

        ringPaint.setStrokeWidth(strokeWidth);


    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (currentProgress >= 0 && currentProgress >= 0) {

            // A square centred in the view with side 2·radius. The stroke is centred on this path,
            // so the ring reaches strokeWidth/2 beyond the radius.
            RectF oval = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
            canvas.drawArc(oval, 0, 360, false, defaultPaint);
            // -90 degrees puts the start at twelve o'clock. A progress above 1000 gives a sweep of
            // more than a full turn.
            canvas.drawArc(oval, -90, 360 * ((float) currentProgress / totalProgress), false, ringPaint);

        }
    }

    public void setProgress(int progress) {
        currentProgress = progress;
        // The message code 1 is never checked; any message just triggers a redraw.
        mHander.sendEmptyMessage(1);
    }

}
