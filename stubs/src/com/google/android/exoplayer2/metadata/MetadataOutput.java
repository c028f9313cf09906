package com.google.android.exoplayer2.metadata;

/*
 * Stand-in for ExoPlayer 2.6.1's MetadataOutput (exoplayer-core, not served). The stand-in player
 * plays through the platform MediaPlayer, which hands out no stream metadata, so nothing is ever
 * delivered and the type has no members here.
 */
public interface MetadataOutput {
}
