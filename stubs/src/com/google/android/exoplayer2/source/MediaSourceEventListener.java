package com.google.android.exoplayer2.source;

/*
 * Stand-in for ExoPlayer 2.6.1's MediaSourceEventListener (exoplayer-core, not served). HLS is
 * loaded by the platform MediaPlayer, which reports no per-chunk load events, so the type has no
 * members here.
 */
public interface MediaSourceEventListener {
}
