package com.google.android.exoplayer2;

/*
 * Part of the ExoPlayer 2.6.1 stand-in (the library has a public class of this name in its
 * source package): the timeline of one prepared source, one window of one period, built from
 * the duration the platform MediaPlayer reports.
 */
final class SinglePeriodTimeline extends Timeline {

    private final long durationUs;
    private final boolean isSeekable;
    private final boolean isDynamic;

    SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic) {
        this.durationUs = durationUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, boolean setIds) {
        if (windowIndex != 0) {
            throw new IndexOutOfBoundsException("No window " + windowIndex);
        }
        return window.set(durationUs, isSeekable, isDynamic, 0, 0);
    }

    @Override
    public Period getPeriod(int periodIndex, Period period) {
        if (periodIndex != 0) {
            throw new IndexOutOfBoundsException("No period " + periodIndex);
        }
        return period.set(durationUs, 0);
    }
}
