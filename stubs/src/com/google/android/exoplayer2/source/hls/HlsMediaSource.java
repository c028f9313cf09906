package com.google.android.exoplayer2.source.hls;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/*
 * Stand-in for ExoPlayer 2.6.1's HlsMediaSource (exoplayer-hls, not served): an HLS stream for
 * the stand-in player. The playlist URL is given to the platform MediaPlayer, which loads the
 * playlist, keys and segments itself.
 */
public final class HlsMediaSource implements MediaSource {

    private final Uri manifestUri;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory,
                          Handler eventHandler, MediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
    }

    @Override
    public void attachTo(Context context, MediaPlayer mediaPlayer) throws IOException {
        mediaPlayer.setDataSource(context, manifestUri);
    }

    @Override
    public void onLoadError(IOException error) {
        // MediaSourceEventListener has no members in this stand-in: nothing to tell.
    }
}
