package com.google.android.exoplayer2.trackselection;

/*
 * Stand-in for ExoPlayer 2.6.1's TrackSelector (exoplayer-core, not served). The platform
 * MediaPlayer picks the tracks itself, so the type has no members here.
 */
public abstract class TrackSelector {
}
