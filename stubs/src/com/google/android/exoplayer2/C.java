package com.google.android.exoplayer2;

/*
 * Stand-in for ExoPlayer 2.6.1 (com.google.android.exoplayer:exoplayer-core, not served by the
 * registry): replaces the library's class C. Only the constants and the conversion that the app
 * and the other stand-in classes use.
 */
public final class C {

    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /** An index that is not known or does not exist. */
    public static final int INDEX_UNSET = -1;

    /** A length that is not known. */
    public static final int LENGTH_UNSET = -1;

    /** Returned by a read at the end of the input. */
    public static final int RESULT_END_OF_INPUT = -1;

    private C() {
    }

    /** Microseconds to milliseconds; {@link #TIME_UNSET} stays as it is. */
    public static long usToMs(long timeUs) {
        return timeUs == TIME_UNSET ? TIME_UNSET : (timeUs / 1000);
    }
}
