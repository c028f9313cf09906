package com.google.android.exoplayer2.upstream;

/*
 * Stand-in for ExoPlayer 2.6.1's DefaultBandwidthMeter (exoplayer-core, not served). The platform
 * MediaPlayer does its own network reads and adaptation; nothing is measured here.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
