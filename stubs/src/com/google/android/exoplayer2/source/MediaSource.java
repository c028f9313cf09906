package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/*
 * Stand-in for ExoPlayer 2.6.1's MediaSource (exoplayer-core, not served): what the player is
 * prepared with. The library's sources load and demux media themselves; here the stand-in
 * SimpleExoPlayer hands playback to the platform MediaPlayer, and these two methods (stand-in
 * plumbing, not the library's API) are how a source gives it its media and hears of load errors.
 */
public interface MediaSource {

    /** Sets this source's media as the data source of the platform player. */
    void attachTo(Context context, MediaPlayer mediaPlayer) throws IOException;

    /** Told that the platform player could not load or play this source. */
    void onLoadError(IOException error);
}
