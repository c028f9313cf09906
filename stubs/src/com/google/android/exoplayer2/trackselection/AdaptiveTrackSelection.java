package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/*
 * Stand-in for ExoPlayer 2.6.1's AdaptiveTrackSelection (exoplayer-core, not served). The
 * platform MediaPlayer adapts the stream itself; only the Factory the app builds is here.
 */
public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
