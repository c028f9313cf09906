/*
 * Plays one source at a time through a single platform MediaPlayer and keeps a mirror of its state
 * (prepared flag, playback state, duration, position, buffered percentage) that the Player getters
 * read. Each MediaPlayer callback first checks that it comes from the current MediaPlayer, so
 * events from an earlier, released one are dropped. Unlike the library, which runs playback on its
 * own internal thread, listeners here are called straight from the calling method or from
 * MediaPlayer's callbacks.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/*
 * Stand-in for ExoPlayer 2.6.1's SimpleExoPlayer (exoplayer-core, not served). The real player
 * loads, demuxes and renders by itself; this one hands playback on to the platform's
 * android.media.MediaPlayer: prepare(MediaSource) gives the source's media to a new MediaPlayer,
 * and play/pause, seeks, repeat, speed, duration, position and the playback state are the
 * MediaPlayer's, reported to Player.EventListener and VideoListener as the library reports them.
 * Only the members the app calls, plus setVideoSurfaceView/clearVideoSurfaceView (the library's
 * names) for the app's SimpleExoPlayerView to show the picture.
 */
public class SimpleExoPlayer implements Player {

    /** Told of the video size and of the first frame shown. */
    public interface VideoListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Context context;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    // Kept as the app registers them; the platform player gives no metadata or renderer events.
    private final CopyOnWriteArraySet<MetadataOutput> metadataOutputs = new CopyOnWriteArraySet<>();
    /**
     * Held but never called here, unlike the library, whose audio and video renderers send
     * decoder, format and frame events to these debug listeners.
     */
    private AudioRendererEventListener audioDebugListener;
    private VideoRendererEventListener videoDebugListener;
    private final PlatformListener platformListener = new PlatformListener();

    private MediaPlayer mediaPlayer;
    private MediaSource mediaSource;
    private boolean prepared;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    private Timeline timeline = Timeline.EMPTY;
    private long durationMs = C.TIME_UNSET;
    /** The position while no prepared MediaPlayer holds it: a seek asked for before, or the last. */
    private long positionMs;
    private boolean seekPending;
    private int bufferedPercentage;
    private Format videoFormat;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private boolean firstFrameReported;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    // Source and lifecycle.

    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        this.mediaSource = mediaSource;
        // As the library's prepare(source): a new source starts at 0 unless a seek is pending.
        if (!seekPending) {
            positionMs = 0;
        }
        bufferedPercentage = 0;
        videoFormat = null;
        durationMs = C.TIME_UNSET;
        if (!timeline.isEmpty()) {
            timeline = Timeline.EMPTY;
            for (Player.EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, null);
            }
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(platformListener);
        player.setOnCompletionListener(platformListener);
        player.setOnErrorListener(platformListener);
        player.setOnInfoListener(platformListener);
        player.setOnBufferingUpdateListener(platformListener);
        player.setOnVideoSizeChangedListener(platformListener);
        player.setOnSeekCompleteListener(platformListener);
        player.setLooping(repeatMode != REPEAT_MODE_OFF);
        try {
            mediaSource.attachTo(context, player);
            if (surfaceHolder != null && surfaceHolder.getSurface() != null
                    && surfaceHolder.getSurface().isValid()) {
                player.setDisplay(surfaceHolder);
            }
            setPlaybackState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (IOException e) {
            onSourceError(e);
        } catch (RuntimeException e) {
            onSourceError(new IOException(e));
        }
    }

    @Override
    public void stop() {
        releaseMediaPlayer();
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        mediaSource = null;
        setSurfaceHolder(null);
    }

    // Listeners.

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    // Video output.

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        setSurfaceHolder(surfaceView == null ? null : surfaceView.getHolder());
    }

    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        if (surfaceView != null && surfaceView.getHolder() == surfaceHolder) {
            this.surfaceView = null;
            setSurfaceHolder(null);
        }
    }

    private void setSurfaceHolder(SurfaceHolder holder) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(platformListener);
        }
        surfaceHolder = holder;
        if (holder != null) {
            holder.addCallback(platformListener);
        }
        if (mediaPlayer != null) {
            boolean valid = holder != null && holder.getSurface() != null
                    && holder.getSurface().isValid();
            mediaPlayer.setDisplay(valid ? holder : null);
        }
    }

    public Format getVideoFormat() {
        return videoFormat;
    }

    // Playback control.

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && mediaPlayer != null) {
            if (playWhenReady) {
                if (playbackState == STATE_READY || playbackState == STATE_BUFFERING) {
                    startPlatformPlayer();
                }
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(@RepeatMode int repeatMode) {
        if (this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) {
            // With a single window, repeating one and repeating all both loop it.
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        }
        for (Player.EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(getCurrentWindowIndex(), positionMs);
    }

    /**
     * The window index is ignored, unlike the library, which throws IllegalSeekPositionException
     * for an index outside a non-empty timeline; every seek goes to window 0.
     */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // One window only; C.TIME_UNSET asks for its default position, the start.
        long targetMs = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        if (prepared && mediaPlayer != null) {
            // MediaPlayer takes an int of milliseconds, so a target beyond Integer.MAX_VALUE ms
            // lands there, where the library takes the full long.
            mediaPlayer.seekTo((int) Math.min(targetMs, Integer.MAX_VALUE));
            if (playbackState == STATE_ENDED) {
                setPlaybackState(STATE_READY);
                if (playWhenReady) {
                    startPlatformPlayer();
                }
            }
        } else {
            // Applied once the source is prepared.
            this.positionMs = targetMs;
            seekPending = true;
        }
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (playbackParameters == null) {
            playbackParameters = new PlaybackParameters(1f, 1f);
        }
        this.playbackParameters = playbackParameters;
        if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            applyPlaybackParameters();
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    // Timeline and position.

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (prepared && mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return positionMs;
    }

    /**
     * Unlike the library, which reports how far its loader has got, this is estimated from
     * MediaPlayer's buffering percentage of the duration and never lies behind the play position:
     * 40% of 200000 ms gives 80000 ms, or the position if that is later.
     */
    @Override
    public long getBufferedPosition() {
        long position = getCurrentPosition();
        if (prepared && durationMs != C.TIME_UNSET && durationMs > 0) {
            return Math.max(position, durationMs * bufferedPercentage / 100);
        }
        return position;
    }

    @Override
    public int getBufferedPercentage() {
        long position = getBufferedPosition();
        if (durationMs == C.TIME_UNSET) {
            return 0;
        }
        if (durationMs == 0) {
            return 100;
        }
        return (int) Math.max(0, Math.min(100, position * 100 / durationMs));
    }

    @Override
    public boolean isPlayingAd() {
        return false;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    // Internals.

    private void startPlatformPlayer() {
        mediaPlayer.start();
        applyPlaybackParameters();
    }

    private void applyPlaybackParameters() {
        // Set only while playing: on some platform versions setting a speed starts playback.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams()
                        .setSpeed(playbackParameters.speed).setPitch(playbackParameters.pitch));
            } catch (IllegalStateException e) {
                // Not in a state that takes parameters; kept for the next start.
            } catch (IllegalArgumentException e) {
                // Not supported by this platform player.
            }
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** Keeps the position and lets go of the platform player. */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (prepared) {
                positionMs = mediaPlayer.getCurrentPosition();
                seekPending = false;
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void onSourceError(IOException error) {
        if (mediaSource != null) {
            mediaSource.onLoadError(error);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        ExoPlaybackException exception = new ExoPlaybackException(error);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(exception);
        }
        setPlaybackState(STATE_IDLE);
    }

    private final class PlatformListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener,
            SurfaceHolder.Callback {

        private void reportFirstFrame() {
            if (firstFrameReported) {
                return;
            }
            firstFrameReported = true;
            for (VideoListener listener : videoListeners) {
                listener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            prepared = true;
            firstFrameReported = false;
            int platformDurationMs = mp.getDuration();
            boolean known = platformDurationMs > 0;
            durationMs = known ? platformDurationMs : C.TIME_UNSET;
            timeline = new SinglePeriodTimeline(known ? platformDurationMs * 1000L : C.TIME_UNSET,
                    known, !known);
            for (Player.EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, null);
            }
            if (seekPending) {
                seekPending = false;
                mp.seekTo((int) Math.min(positionMs, Integer.MAX_VALUE));
            }
            setPlaybackState(STATE_READY);
            // ExoPlayer renders a video's first frame as soon as it is ready, also while paused;
            // MediaPlayer reports it only once playback starts. Like the library, only onto a
            // surface that exists: a view that has left its window has none.
            if (surfaceView != null && surfaceView.isAttachedToWindow()) {
                reportFirstFrame();
            }
            if (playWhenReady) {
                startPlatformPlayer();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp == mediaPlayer) {
                setPlaybackState(STATE_ENDED);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp == mediaPlayer) {
                onSourceError(new IOException("MediaPlayer error " + what + ", " + extra));
            }
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (mp != mediaPlayer) {
                return false;
            }
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    setPlaybackState(STATE_BUFFERING);
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    setPlaybackState(STATE_READY);
                    return true;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    reportFirstFrame();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mp == mediaPlayer) {
                bufferedPercentage = percent;
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mp != mediaPlayer || width <= 0 || height <= 0) {
                return;
            }
            videoFormat = new Format(width, height);
            for (VideoListener listener : videoListeners) {
                // MediaPlayer reports only width and height, so rotation 0 and pixel ratio 1 are
                // fixed here, where the library passes the stream's own values.
                listener.onVideoSizeChanged(width, height, 0, 1f);
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (mp == mediaPlayer) {
                for (Player.EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null && holder == surfaceHolder) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null && holder == surfaceHolder) {
                mediaPlayer.setDisplay(null);
            }
        }
    }
}
