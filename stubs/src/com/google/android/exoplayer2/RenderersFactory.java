package com.google.android.exoplayer2;

/*
 * Stand-in for ExoPlayer 2.6.1's RenderersFactory (exoplayer-core, not served). Rendering is done
 * by the platform MediaPlayer, so the type has no members here.
 */
public interface RenderersFactory {
}
