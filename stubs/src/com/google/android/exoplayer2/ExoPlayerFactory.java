package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/*
 * Stand-in for ExoPlayer 2.6.1's ExoPlayerFactory (exoplayer-core, not served): builds the
 * stand-in SimpleExoPlayer, which plays through the platform's android.media.MediaPlayer.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory,
                                                    TrackSelector trackSelector) {
        return new SimpleExoPlayer(((DefaultRenderersFactory) renderersFactory).context);
    }
}
