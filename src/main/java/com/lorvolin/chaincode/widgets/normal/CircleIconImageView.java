package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round head image: whatever drawable it is given (a Glide result or a default icon) is drawn
 * clipped to the largest circle that fits the view.
 */
public class CircleIconImageView extends ImageView {

    private final Path mClipPath = new Path();

    public CircleIconImageView(Context context) {
        super(context);
    }

    public CircleIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
