package com.google.android.exoplayer2.trackselection;

/*
 * Stand-in for ExoPlayer 2.6.1's TrackSelection (exoplayer-core, not served). The platform
 * MediaPlayer picks the tracks itself, so the type and its Factory have no members here.
 */
public interface TrackSelection {

    interface Factory {
    }
}
