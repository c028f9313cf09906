package com.google.android.exoplayer2;

import java.io.IOException;

/*
 * Stand-in for ExoPlayer 2.6.1's ExoPlaybackException (exoplayer-core, not served): the error
 * handed to Player.EventListener.onPlayerError. The stand-in player raises it when the platform
 * MediaPlayer cannot load or play the source.
 */
public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
