package com.google.android.exoplayer2.trackselection;

/*
 * Stand-in for ExoPlayer 2.6.1's DefaultTrackSelector (exoplayer-core, not served). The platform
 * MediaPlayer picks the tracks itself; this only takes the factory the app hands over.
 */
public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
