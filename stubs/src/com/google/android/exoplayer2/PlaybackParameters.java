package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.Assertions;

/*
 * Stand-in for ExoPlayer 2.6.1's PlaybackParameters (exoplayer-core, not served): playback speed
 * and pitch, as the app passes them to Player.setPlaybackParameters.
 */
public final class PlaybackParameters {

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        Assertions.checkArgument(speed > 0);
        Assertions.checkArgument(pitch > 0);
        this.speed = speed;
        this.pitch = pitch;
    }
}
