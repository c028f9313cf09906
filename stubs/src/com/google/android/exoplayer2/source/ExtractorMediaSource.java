package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/*
 * Stand-in for ExoPlayer 2.6.1's ExtractorMediaSource (exoplayer-core, not served): a single
 * media file (mp3, mp4, ...) for the stand-in player. An http(s) URL is given to the platform
 * MediaPlayer as it is; anything else is read through a DataSource from the factory (from API 23
 * on, as a MediaDataSource), so an AesCipherDataSource decrypts it for the platform player.
 * Below API 23 a local file is given to the platform player by its path. Load errors go to the
 * EventListener on the given Handler, as in the library.
 */
public final class ExtractorMediaSource implements MediaSource {

    /** Told of load errors. */
    public interface EventListener {

        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                ExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void attachTo(Context context, MediaPlayer mediaPlayer) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)
                || Build.VERSION.SDK_INT < 23) {
            mediaPlayer.setDataSource(context, uri);
        } else {
            mediaPlayer.setDataSource(
                    new DataSourceMediaDataSource(dataSourceFactory.createDataSource(), uri));
        }
    }

    @Override
    public void onLoadError(final IOException error) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(error);
                }
            });
        }
    }
}
