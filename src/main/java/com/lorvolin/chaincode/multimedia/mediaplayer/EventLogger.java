/*
 * Writes one Android log line, tagged "EventLogger", for each player, renderer or media-source
 * callback implemented here. Routine events go out at debug level. Player and load failures go out
 * at error level with the exception attached. State, error, track and load-error lines carry the
 * seconds elapsed since this logger was constructed, so the clock starts at construction, not at
 * registration. The static helpers turn the player's int constants into short codes, and
 * TIME_FORMAT turns milliseconds into seconds text.
 */
package com.lorvolin.chaincode.multimedia.mediaplayer;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Logs what a player does (state, position jumps, errors, loading errors of its sources) for
 * debugging. It is registered on the player and its media sources under every listener type they
 * take.
 */
public class EventLogger implements Player.EventListener, MetadataOutput, AudioRendererEventListener,
        VideoRendererEventListener, ExtractorMediaSource.EventListener, MediaSourceEventListener {

    private static final String TAG = "EventLogger";
    private static final NumberFormat TIME_FORMAT;

    static {
        // Locale.US fixes the decimal point as a dot on any device. With grouping off and exactly
        // two fraction digits, 1234500 ms prints as "1234.50" rather than "1,234.50" or "1234.5".
        TIME_FORMAT = NumberFormat.getInstance(Locale.US);
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
        TIME_FORMAT.setGroupingUsed(false);
    }

    /**
     * The selector of the player's tracks; kept for the track log, which the players' selector
     * does not fill in.
     */
    private final DefaultTrackSelector trackSelector;
    /**
     * SystemClock.elapsedRealtime keeps counting through deep sleep and does not jump when the
     * wall clock is changed, so the differences taken from it never go backwards.
     */
    private final long startTimeMs;

    public EventLogger(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        startTimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // A line reads like "state [3.25, true, R]": session seconds, then playWhenReady, then the
        // one-letter state code from getStateString.
        Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + getStateString(state) + "]");
    }

    @Override
    public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
        Log.d(TAG, "repeatMode [" + getRepeatModeString(repeatMode) + "]");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.d(TAG, "shuffleModeEnabled [" + shuffleModeEnabled + "]");
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // The reason is logged as its raw int; it is not mapped to a name.
        Log.d(TAG, "positionDiscontinuity [" + reason + "]");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d(TAG, "playbackParameters [speed=" + playbackParameters.speed + ", pitch=" + playbackParameters.pitch + "]");
    }

    @Override
    public void onSeekProcessed() {
        Log.d(TAG, "seekProcessed");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // A null timeline is skipped so that getWindowCount is never called on null.
        if (timeline == null) {
            return;
        }
        Log.d(TAG, "timelineChanged [windows=" + timeline.getWindowCount() + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Passing the exception as the third argument makes Log append its stack trace to the
        // line.
        Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
    }

    @Override
    public void onTracksChanged(TrackGroupArray ignored, TrackSelectionArray trackSelections) {
        // Only the selector's class name is logged, not the chosen tracks. trackSelector is
        // dereferenced here, so a logger built with null fails on the first track change.
        Log.d(TAG, "tracksChanged [" + getSessionTimeString() + ", " + trackSelector.getClass().getSimpleName() + "]");
    }

    @Override
    public void onLoadError(IOException error) {
        Log.e(TAG, "internalError [" + getSessionTimeString() + ", loadError]", error);
    }

    private String getSessionTimeString() {
        // Milliseconds since construction; for example, 61234 ms later this gives "61.23".
        return getTimeString(SystemClock.elapsedRealtime() - startTimeMs);
    }

    private static String getTimeString(long timeMs) {
        // The division is done in float: 1500 ms becomes 1.5f, which formats as "1.50".
        return TIME_FORMAT.format(timeMs / 1000f);
    }

    private static String getStateString(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "B";
            case Player.STATE_ENDED:
                return "E";
            case Player.STATE_IDLE:
                return "I";
            case Player.STATE_READY:
                return "R";
            default:
                return "?";
        }
    }

    /**
     * Any value outside the three repeat modes gives "?" instead of throwing.
     */
    private static String getRepeatModeString(@Player.RepeatMode int repeatMode) {
        switch (repeatMode) {
            case Player.REPEAT_MODE_OFF:
                return "OFF";
            case Player.REPEAT_MODE_ONE:
                return "ONE";
            case Player.REPEAT_MODE_ALL:
                return "ALL";
            default:
                return "?";
        }
    }
}
