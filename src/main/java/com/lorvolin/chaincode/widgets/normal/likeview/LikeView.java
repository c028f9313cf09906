package com.lorvolin.chaincode.widgets.normal.likeview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lorvolin.chaincode.R;

/**
 * The "like" heart: an outline while not liked, filled while liked. Turning it on with toggle()
 * makes the heart swell and settle once.
 */
public class LikeView extends View {

    /**
     * The heart animation of the last toggle() to "liked", or null before the first one. The
     * media screen keeps its toolbar up while this is running.
     */
    public Animator animatorTime;

    private boolean mChecked = false;
    private float mScale = 1f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHeartPath = new Path();

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Shows the state at once, with no animation.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public void toggle() {
        setChecked(!mChecked);
        if (mChecked) {
            if (animatorTime != null && animatorTime.isRunning()) {
                animatorTime.cancel();
            }
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.3f, 1f);
            animator.setDuration(600);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mScale = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animatorTime = animator;
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        float left = getPaddingLeft() + stroke;
        float top = getPaddingTop() + stroke;
        float w = getWidth() - getPaddingRight() - stroke - left;
        float h = getHeight() - getPaddingBottom() - stroke - top;
        if (w <= 0 || h <= 0) {
            return;
        }
        // A heart drawn in the content box: two lobes meeting at the top middle, a point at the
        // bottom middle.
        mHeartPath.reset();
        mHeartPath.moveTo(left + 0.5f * w, top + 0.25f * h);
        mHeartPath.cubicTo(left + 0.5f * w, top + 0.1f * h, left, top + 0.05f * h, left, top + 0.35f * h);
        mHeartPath.cubicTo(left, top + 0.6f * h, left + 0.35f * w, top + 0.75f * h, left + 0.5f * w, top + 0.92f * h);
        mHeartPath.cubicTo(left + 0.65f * w, top + 0.75f * h, left + w, top + 0.6f * h, left + w, top + 0.35f * h);
        mHeartPath.cubicTo(left + w, top + 0.05f * h, left + 0.5f * w, top + 0.1f * h, left + 0.5f * w, top + 0.25f * h);
        mHeartPath.close();
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(getResources().getColor(R.color.widget_like_checked));
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(getResources().getColor(R.color.widget_text_light));
        }
        int saveCount = canvas.save();
        // The swell grows the heart beyond its box, so it is drawn from the middle at 1/1.3 size
        // and scaled up to full size at the peak.
        float scale = mScale / 1.3f;
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        canvas.drawPath(mHeartPath, mPaint);
        canvas.restoreToCount(saveCount);
    }
}
