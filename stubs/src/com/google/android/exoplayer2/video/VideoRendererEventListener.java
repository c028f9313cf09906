package com.google.android.exoplayer2.video;

/*
 * Stand-in for ExoPlayer 2.6.1's VideoRendererEventListener (exoplayer-core, not served). Video
 * is rendered by the platform MediaPlayer; size and first-frame events reach the app through
 * SimpleExoPlayer.VideoListener, and this debug listener type has no members here.
 */
public interface VideoRendererEventListener {
}
