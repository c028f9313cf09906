package com.google.android.exoplayer2.upstream;

/*
 * Stand-in for ExoPlayer 2.6.1's BandwidthMeter (exoplayer-core, not served). The platform
 * MediaPlayer does its own network reads and adaptation, so the type has no members here.
 */
public interface BandwidthMeter {
}
