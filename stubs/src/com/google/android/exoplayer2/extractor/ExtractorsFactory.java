package com.google.android.exoplayer2.extractor;

/*
 * Stand-in for ExoPlayer 2.6.1's ExtractorsFactory (exoplayer-core, not served). The platform
 * MediaPlayer demuxes the media itself, so the type has no members here.
 */
public interface ExtractorsFactory {
}
