package com.google.android.exoplayer2.util;

/*
 * Stand-in for ExoPlayer 2.6.1's Assertions (exoplayer-core, not served): the two checks the app
 * and the stand-in classes make.
 */
public final class Assertions {

    private Assertions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
