package com.google.android.exoplayer2.source;

/*
 * Stand-in for ExoPlayer 2.6.1's TrackGroupArray (exoplayer-core, not served): only the type of
 * Player.EventListener.onTracksChanged's argument. The platform MediaPlayer picks the tracks and
 * the stand-in player reports no track changes.
 */
public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
