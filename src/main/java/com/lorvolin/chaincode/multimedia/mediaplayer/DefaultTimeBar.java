/*
 * Draws a horizontal playback bar and turns touches on it into scrub events for an
 * OnScrubListener. Each setter stores its value and calls update. update converts the times into
 * the right edges of bufferedBar and scrubberBar inside progressBar, and onDraw paints from those
 * rectangles. progressBar is empty until onLayout sets it, so pixel positions are meaningless
 * before layout. While a drag is in progress, scrubPosition replaces the position set from
 * outside, and startScrubbing and stopScrubbing bracket each drag with listener calls.
 */
package com.lorvolin.chaincode.multimedia.mediaplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * The time bar of the audio player: a thin bar with the played part, the buffered part and the
 * ad markers, and a round scrubber that can be dragged.
 */
public class DefaultTimeBar extends View implements TimeBar {

    /**
     * Sizes in dp, converted once to pixels in the constructor.
     */
    private static final int BAR_HEIGHT_DP = 4;
    private static final int TOUCH_TARGET_HEIGHT_DP = 26;
    private static final int AD_MARKER_WIDTH_DP = 4;
    private static final int SCRUBBER_ENABLED_SIZE_DP = 12;
    private static final int SCRUBBER_DISABLED_SIZE_DP = 0;
    private static final int SCRUBBER_DRAGGED_SIZE_DP = 16;
    /**
     * ARGB colours: played and scrubber are opaque, while buffered, unplayed and ad markers are
     * partly transparent.
     */
    private static final int PLAYED_COLOR = 0xFFFFFFFF;
    private static final int BUFFERED_COLOR = 0xCCFFFFFF;
    private static final int UNPLAYED_COLOR = 0x33FFFFFF;
    private static final int AD_MARKER_COLOR = 0xB2FFFF00;
    private static final int PLAYED_AD_MARKER_COLOR = 0x33FFFF00;

    /**
     * seekBounds is the touch area. progressBar is the track, inset so the scrubber fits at either
     * end. bufferedBar and scrubberBar share the track's left edge and end at the buffered and
     * played pixels.
     */
    private final Rect seekBounds = new Rect();
    private final Rect progressBar = new Rect();
    private final Rect bufferedBar = new Rect();
    private final Rect scrubberBar = new Rect();
    private final Paint playedPaint = new Paint();
    private final Paint bufferedPaint = new Paint();
    private final Paint unplayedPaint = new Paint();
    private final Paint adMarkerPaint = new Paint();
    private final Paint playedAdMarkerPaint = new Paint();
    private final Paint scrubberPaint = new Paint();
    private final int barHeight;
    private final int touchTargetHeight;
    private final int adMarkerWidth;
    private final int scrubberEnabledSize;
    private final int scrubberDisabledSize;
    private final int scrubberDraggedSize;
    /**
     * Half the largest scrubber diameter, rounded up. It keeps the circle inside seekBounds at
     * either end, e.g. 16 dp at density 2 gives 32 px, and (32+1)/2 is 16.
     */
    private final int scrubberPadding;

    private OnScrubListener listener;
    /**
     * While true, update draws at scrubPosition instead of position, so playback updates do not
     * pull the scrubber away from the finger.
     */
    private boolean scrubbing;
    private long scrubPosition;
    private long duration;
    private long position;
    private long bufferedPosition;
    private int adGroupCount;
    /**
     * Only the first adGroupCount entries are drawn, further bounded by the array lengths. A
     * missing played flag counts as not played.
     */
    private long[] adGroupTimesMs;
    private boolean[] playedAdGroups;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        barHeight = dpToPx(displayMetrics, BAR_HEIGHT_DP);
        touchTargetHeight = dpToPx(displayMetrics, TOUCH_TARGET_HEIGHT_DP);
        adMarkerWidth = dpToPx(displayMetrics, AD_MARKER_WIDTH_DP);
        scrubberEnabledSize = dpToPx(displayMetrics, SCRUBBER_ENABLED_SIZE_DP);
        scrubberDisabledSize = dpToPx(displayMetrics, SCRUBBER_DISABLED_SIZE_DP);
        scrubberDraggedSize = dpToPx(displayMetrics, SCRUBBER_DRAGGED_SIZE_DP);
        scrubberPadding = (Math.max(scrubberDisabledSize, Math.max(scrubberEnabledSize, scrubberDraggedSize)) + 1) / 2;
        playedPaint.setColor(PLAYED_COLOR);
        scrubberPaint.setColor(PLAYED_COLOR);
        scrubberPaint.setAntiAlias(true);
        bufferedPaint.setColor(BUFFERED_COLOR);
        unplayedPaint.setColor(UNPLAYED_COLOR);
        adMarkerPaint.setColor(AD_MARKER_COLOR);
        playedAdMarkerPaint.setColor(PLAYED_AD_MARKER_COLOR);
        // -1 marks the length as unknown until setDuration supplies one.
        duration = -1;
        setFocusable(true);
    }

    @Override
    public void setListener(OnScrubListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        update();
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        update();
    }

    /**
     * A duration of 0 or less (unknown) shows an empty bar that cannot be scrubbed.
     */
    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        // If the length becomes unknown mid-drag, the drag ends and is reported as canceled.
        if (scrubbing && duration <= 0) {
            stopScrubbing(true);
        }
        update();
    }

    @Override
    public void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount) {
        this.adGroupCount = adGroupCount;
        this.adGroupTimesMs = adGroupTimesMs;
        this.playedAdGroups = playedAdGroups;
        update();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling mid-drag likewise ends it as canceled.
        if (scrubbing && !enabled) {
            stopScrubbing(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No scrubbing while disabled or with unknown length. Returning false leaves the touch to
        // other handlers.
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the touch area starts a drag, and the scrubber first jumps
                // to the finger.
                if (seekBounds.contains((int) x, (int) event.getY())) {
                    positionScrubber(x);
                    scrubPosition = getScrubberPosition();
                    startScrubbing();
                    update();
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    positionScrubber(x);
                    scrubPosition = getScrubberPosition();
                    if (listener != null) {
                        listener.onScrubMove(this, scrubPosition);
                    }
                    update();
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    // A lift reports canceled false, while a cancel reports true.
                    stopScrubbing(event.getAction() == MotionEvent.ACTION_CANCEL);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With no height limit it takes the touch target height; with an exact height it uses that
        // height; under a maximum it uses the smaller of the two. The width always takes the size
        // it is given.
        int height = heightMode == MeasureSpec.UNSPECIFIED ? touchTargetHeight
                : heightMode == MeasureSpec.EXACTLY ? heightSize : Math.min(touchTargetHeight, heightSize);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Centres the touch area vertically. This goes negative when the view is shorter than the
        // target, e.g. height 40 and target 52 give -6.
        int barY = (height - touchTargetHeight) / 2;
        int seekLeft = getPaddingLeft();
        int seekRight = width - getPaddingRight();
        // Centres the thin bar inside the touch area, e.g. target 52 px and bar 8 px put it 22 px
        // down.
        int progressY = barY + (touchTargetHeight - barHeight) / 2;
        seekBounds.set(seekLeft, barY, seekRight, barY + touchTargetHeight);
        progressBar.set(seekBounds.left + scrubberPadding, progressY,
                seekBounds.right - scrubberPadding, progressY + barHeight);
        update();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        drawTimeBar(canvas);
        drawPlayhead(canvas);
        canvas.restore();
    }

    private void startScrubbing() {
        scrubbing = true;
        setPressed(true);
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps a scrolling parent from taking over the horizontal drag.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (listener != null) {
            listener.onScrubStart(this, getScrubberPosition());
        }
    }

    private void stopScrubbing(boolean canceled) {
        scrubbing = false;
        setPressed(false);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
        if (listener != null) {
            // The listener receives the position derived from the scrubber's current pixel edge.
            listener.onScrubStop(this, getScrubberPosition(), canceled);
        }
    }

    private void update() {
        bufferedBar.set(progressBar);
        scrubberBar.set(progressBar);
        long newScrubberTime = scrubbing ? scrubPosition : position;
        if (duration > 0) {
            // Multiplies in long before dividing to keep precision, e.g. a 600 px track with 30000
            // of 120000 buffered gives 150 px. The min keeps a buffered value past the duration on
            // the track.
            int bufferedPixelWidth = (int) ((progressBar.width() * bufferedPosition) / duration);
            bufferedBar.right = Math.min(progressBar.left + bufferedPixelWidth, progressBar.right);
            int scrubberPixelPosition = (int) ((progressBar.width() * newScrubberTime) / duration);
            scrubberBar.right = Math.min(progressBar.left + scrubberPixelPosition, progressBar.right);
        } else {
            bufferedBar.right = progressBar.left;
            scrubberBar.right = progressBar.left;
        }
        // Only the touch area is redrawn.
        invalidate(seekBounds);
    }

    private void positionScrubber(float xPosition) {
        // Clamps the finger's x to the track, so dragging past either end pins the scrubber there.
        scrubberBar.right = (int) Math.max(progressBar.left, Math.min(xPosition, progressBar.right));
    }

    private long getScrubberPosition() {
        if (progressBar.width() <= 0 || duration <= 0) {
            return 0;
        }
        // The inverse of update, e.g. 150 px of a 600 px track with duration 120000 gives 30000.
        return (scrubberBar.width() * duration) / progressBar.width();
    }

    private void drawTimeBar(Canvas canvas) {
        int progressBarHeight = progressBar.height();
        int barTop = progressBar.centerY() - progressBarHeight / 2;
        int barBottom = barTop + progressBarHeight;
        if (duration <= 0) {
            canvas.drawRect(progressBar.left, barTop, progressBar.right, barBottom, unplayedPaint);
            return;
        }
        int bufferedLeft = bufferedBar.left;
        int bufferedRight = bufferedBar.right;
        // The unplayed part starts after whichever of the buffered and played ends lies further
        // right. The buffered part is drawn only beyond the played part, and the played part is
        // drawn last.
        int progressLeft = Math.max(Math.max(progressBar.left, bufferedRight), scrubberBar.right);
        if (progressLeft < progressBar.right) {
            canvas.drawRect(progressLeft, barTop, progressBar.right, barBottom, unplayedPaint);
        }
        bufferedLeft = Math.max(bufferedLeft, scrubberBar.right);
        if (bufferedRight > bufferedLeft) {
            canvas.drawRect(bufferedLeft, barTop, bufferedRight, barBottom, bufferedPaint);
        }
        if (scrubberBar.width() > 0) {
            canvas.drawRect(scrubberBar.left, barTop, scrubberBar.right, barBottom, playedPaint);
        }
        int adMarkerOffset = adMarkerWidth / 2;
        for (int i = 0; i < adGroupCount && adGroupTimesMs != null && i < adGroupTimesMs.length; i++) {
            // Clamps each time into the length, centres the marker on its point and keeps it
            // inside the track, e.g. 600 px track, 8 px marker, time equal to duration gives
            // offset 596, clamped to 592.
            long adGroupTimeMs = Math.max(0, Math.min(adGroupTimesMs[i], duration));
            int markerPositionOffset = (int) (progressBar.width() * adGroupTimeMs / duration) - adMarkerOffset;
            int markerLeft = progressBar.left + Math.min(progressBar.width() - adMarkerWidth, Math.max(0, markerPositionOffset));
            boolean played = playedAdGroups != null && i < playedAdGroups.length && playedAdGroups[i];
            canvas.drawRect(markerLeft, barTop, markerLeft + adMarkerWidth, barBottom, played ? playedAdMarkerPaint : adMarkerPaint);
        }
    }

    private void drawPlayhead(Canvas canvas) {
        if (duration <= 0) {
            return;
        }
        // The circle sits at the played part's right end.
        int playheadX = Math.max(scrubberBar.left, Math.min(scrubberBar.right, progressBar.right));
        int playheadY = scrubberBar.centerY();
        // Uses the dragged size while scrubbing or focused. Otherwise it uses the enabled size, or
        // the disabled size of 0 dp, which hides the circle.
        int scrubberSize = (scrubbing || isFocused()) ? scrubberDraggedSize
                : (isEnabled() ? scrubberEnabledSize : scrubberDisabledSize);
        canvas.drawCircle(playheadX, playheadY, scrubberSize / 2, scrubberPaint);
    }

    private static int dpToPx(DisplayMetrics displayMetrics, int dps) {
        // Adds 0.5 to round to the nearest pixel, e.g. 4 dp at density 2.625 is 10.5, which
        // becomes 11.
        return (int) (dps * displayMetrics.density + 0.5f);
    }
}
