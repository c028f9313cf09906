package com.google.android.exoplayer2;

/*
 * Stand-in for ExoPlayer 2.6.1's Timeline (exoplayer-core, not served): the windows and periods
 * of what is playing, with the members the app's controls read. The stand-in player knows one
 * source at a time, so its timelines have at most one window of one period and no ad groups.
 */
public abstract class Timeline {

    /** The timeline before anything is prepared. */
    public static final Timeline EMPTY = new Timeline() {

        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, boolean setIds) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public Period getPeriod(int periodIndex, Period period) {
            throw new IndexOutOfBoundsException();
        }
    };

    /** A stretch of playback shown to the user as one item. */
    public static final class Window {

        public boolean isSeekable;
        public boolean isDynamic;
        public int firstPeriodIndex;
        public int lastPeriodIndex;
        public long durationUs;

        public Window() {
        }

        Window set(long durationUs, boolean isSeekable, boolean isDynamic,
                   int firstPeriodIndex, int lastPeriodIndex) {
            this.durationUs = durationUs;
            this.isSeekable = isSeekable;
            this.isDynamic = isDynamic;
            this.firstPeriodIndex = firstPeriodIndex;
            this.lastPeriodIndex = lastPeriodIndex;
            return this;
        }

        public long getDurationMs() {
            return C.usToMs(durationUs);
        }
    }

    /** A part of a window; here always the whole window, without ad groups. */
    public static final class Period {

        public long durationUs;
        private long positionInWindowUs;

        public Period() {
        }

        Period set(long durationUs, long positionInWindowUs) {
            this.durationUs = durationUs;
            this.positionInWindowUs = positionInWindowUs;
            return this;
        }

        public long getPositionInWindowUs() {
            return positionInWindowUs;
        }

        public int getAdGroupCount() {
            return 0;
        }

        public long getAdGroupTimeUs(int adGroupIndex) {
            throw new IndexOutOfBoundsException("No ad group " + adGroupIndex);
        }

        public boolean hasPlayedAdGroup(int adGroupIndex) {
            throw new IndexOutOfBoundsException("No ad group " + adGroupIndex);
        }
    }

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public abstract int getWindowCount();

    /** The window after windowIndex under the repeat mode, or {@link C#INDEX_UNSET}. */
    public int getNextWindowIndex(int windowIndex, @Player.RepeatMode int repeatMode,
                                  boolean shuffleModeEnabled) {
        int lastWindowIndex = getWindowCount() - 1;
        switch (repeatMode) {
            case Player.REPEAT_MODE_OFF:
                return windowIndex == lastWindowIndex ? C.INDEX_UNSET : windowIndex + 1;
            case Player.REPEAT_MODE_ONE:
                return windowIndex;
            case Player.REPEAT_MODE_ALL:
                return windowIndex == lastWindowIndex ? 0 : windowIndex + 1;
            default:
                throw new IllegalStateException();
        }
    }

    /** The window before windowIndex under the repeat mode, or {@link C#INDEX_UNSET}. */
    public int getPreviousWindowIndex(int windowIndex, @Player.RepeatMode int repeatMode,
                                      boolean shuffleModeEnabled) {
        switch (repeatMode) {
            case Player.REPEAT_MODE_OFF:
                return windowIndex == 0 ? C.INDEX_UNSET : windowIndex - 1;
            case Player.REPEAT_MODE_ONE:
                return windowIndex;
            case Player.REPEAT_MODE_ALL:
                return windowIndex == 0 ? getWindowCount() - 1 : windowIndex - 1;
            default:
                throw new IllegalStateException();
        }
    }

    public final Window getWindow(int windowIndex, Window window) {
        return getWindow(windowIndex, window, false);
    }

    public abstract Window getWindow(int windowIndex, Window window, boolean setIds);

    public abstract Period getPeriod(int periodIndex, Period period);
}
