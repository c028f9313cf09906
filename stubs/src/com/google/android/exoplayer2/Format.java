package com.google.android.exoplayer2;

/*
 * Stand-in for ExoPlayer 2.6.1's Format (exoplayer-core, not served): the video format the
 * player reports. Only the picture size the app reads; the stand-in player fills it from the
 * platform MediaPlayer's video size.
 */
public final class Format {

    public final int width;
    public final int height;

    Format(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
