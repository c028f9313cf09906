package com.google.android.exoplayer2.extractor;

/*
 * Stand-in for ExoPlayer 2.6.1's DefaultExtractorsFactory (exoplayer-core, not served). The
 * platform MediaPlayer demuxes the media itself; this is only the argument ExtractorMediaSource
 * takes.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
