package com.google.android.exoplayer2.audio;

/*
 * Stand-in for ExoPlayer 2.6.1's AudioRendererEventListener (exoplayer-core, not served). Audio
 * is rendered by the platform MediaPlayer, which reports no renderer events, so the type has no
 * members here.
 */
public interface AudioRendererEventListener {
}
