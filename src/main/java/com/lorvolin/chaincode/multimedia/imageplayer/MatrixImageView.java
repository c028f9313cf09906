/*
 * Displays a drawable through one Matrix, with mScale tracking zoom relative to the fitted size
 * and kept between 1 and MAX_SCALE. fitImage resets the matrix to a centred fit whenever the
 * drawable or the view size changes. Pinch and double tap both go through zoom, dragging pans only
 * while zoomed in, and a confirmed single tap goes to the listener.
 */
package com.lorvolin.chaincode.multimedia.imageplayer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Picture view that fits its image, zooms with two fingers or a double tap, pans while zoomed, and
 * reports a single tap to its OnSigleTapListener.
 */
public class MatrixImageView extends AppCompatImageView {

    public interface OnSigleTapListener {
        void onClick();
    }

    /**
     * Upper zoom limit, relative to the fitted size rather than to the image's pixels.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * 1 means fitted. zoom clamps it to the range 1 to 4, and fitImage resets it.
     */
    private float mScale = 1f;
    private OnSigleTapListener mOnSigleTapListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnSigleTapListener != null) {
                    mOnSigleTapListener.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, the factor 1/mScale brings the scale back to 1 and refits, e.g.
                // mScale 3 gives factor 1/3. When fitted, it zooms 2x at the tap point.
                zoom(mScale > 1f ? 1f / mScale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScale > 1f) {
                    // onScroll's distances run from the new point to the old one, so they are
                    // negated to move the image with the finger.
                    mMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnSigleTapListener(OnSigleTapListener listener) {
        mOnSigleTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of each gesture coming to
        // this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** Shows the whole image centred in the view. */
    private void fitImage() {
        Drawable d = getDrawable();
        // Before layout, or with a drawable of no intrinsic size, there is nothing to fit; a later
        // onSizeChanged or setImageDrawable tries again.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float x, float y) {
        // Clamped target scale, e.g. mScale 3.5 with factor 1.5 gives 5.25, which becomes 4.
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        // Reaching 1 refits instead of scaling, which also re-centres an image that was panned
        // while zoomed.
        if (target == 1f) {
            fitImage();
            return;
        }
        // postScale takes a ratio, so the current scale is divided out, e.g. 3.5 to 4 scales by
        // about 1.14 around the focus point.
        mMatrix.postScale(target / mScale, target / mScale, x, y);
        mScale = target;
        applyMatrix();
    }

    private void applyMatrix() {
        setImageMatrix(mMatrix);
        invalidate();
    }
}
