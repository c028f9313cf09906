/*
 * A RelativeLayout-based audio control panel that drives an ExoPlayer Player: it inflates its
 * layout, binds the buttons, time texts, time bar and cover images, and registers one
 * ComponentListener for player events, view clicks and time-bar scrubbing. Play, pause, seek and
 * repeat actions go through a ControlDispatcher, and play, pause and repeat clicks also broadcast
 * intents so a notification UI can follow along. Progress text and the time bar are refreshed by
 * updateProgress, which reposts itself through updateProgressAction while playback is active;
 * every update is gated on isAttachedToWindow, so nothing refreshes until onAttachedToWindow runs.
 * A playback-speed popup backed by RadioAdapter stores the chosen index in SharedPrefsConfig and
 * applies the matching speed to the player.
 */
package com.lorvolin.chaincode.multimedia.audioplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.RepeatModeUtil;
import com.google.android.exoplayer2.util.Util;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.ScrollTextView;
import com.lorvolin.chaincode.multimedia.mediaplayer.DefaultTimeBar;
import com.lorvolin.chaincode.multimedia.mediaplayer.TimeBar;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;

import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class AudioPlayerView extends RelativeLayout {

  private boolean canPlay = true;
  /**
   * Default dispatcher that passes each action straight to the player and reports success by
   * returning true, so the seekTo wrapper never forces an extra progress refresh.
   */
  public static final ControlDispatcher DEFAULT_CONTROL_DISPATCHER = new ControlDispatcher() {
    @Override
    public final boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
      // State 4 is Player.STATE_ENDED, so pressing play after the track has finished restarts it
      // from position 0 instead of leaving it stuck at the end.
      if (playWhenReady && player.getPlaybackState() == 4) {
        player.seekTo(0L);
      }
      player.setPlayWhenReady(playWhenReady);
      return true;
    }

    @Override
    public final boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
      player.seekTo(windowIndex, positionMs);
      return true;
    }

    @Override
    public final boolean dispatchSetRepeatMode(Player player, int repeatMode) {
      player.setRepeatMode(repeatMode);
      return true;
    }
  };
  /**
   * Filled by ButterKnife.bind in the constructor from view_audio_player; later code null-checks
   * most of them so a layout without a given id still works.
   */
  @BindView(R.id.ib_audio_player_play_button) ImageButton mAudioPlayerPlayButtonIb;
  @BindView(R.id.ib_audio_player_pause_button) ImageButton mAudioPlayerPauseButtonIb;
  @BindView(R.id.ib_audio_player_repeat_button) ImageButton ibAudioPlayerRepeatButton;
  @BindView(R.id.tv_audio_player_current_position) TextView mAudioPlayerCurrentPositionTv;
  @BindView(R.id.tv_audio_player_duration) TextView mAudioPlayerDurationTv;
  @BindView(R.id.dtb_audio_player_time_bar) DefaultTimeBar mAudioPlayerTimeBarDtb;
  @BindView(R.id.iv_audio_player_audio_image) ImageView mAudioPlayerAudioImageIv;
  @BindView(R.id.ratio_text) TextView ratioText;
  @BindView(R.id.tv_audio_player_audio_name) ScrollTextView mAudioPlayerAudioNameTv;
  @BindView(R.id.iv_audio_player_blur_background) ImageView mAudioPlayerBlurBackgroundIv;
  /**
   * Scratch objects that timeline.getWindow and getPeriod overwrite in place; several methods
   * share them, so their contents are only meaningful right after the fill call.
   */
  private final Timeline.Period period;
  private final Timeline.Window window;
  /**
   * formatBuilder and formatter are reused by every Util.getStringForTime call to build the time
   * strings without allocating.
   */
  private final StringBuilder formatBuilder;
  private final Formatter formatter;
  /**
   * Grow-only parallel buffers for the time bar's ad markers; only the first count entries passed
   * to setAdGroupTimesMs are meaningful, and stale entries beyond that are ignored.
   */
  private long[] adGroupTimesMs;
  private boolean[] playedAdGroups;
  /**
   * Caller-supplied markers from setExtraAdGroupMarkers, appended after the timeline's own markers
   * on every progress update.
   */
  private long[] extraAdGroupTimesMs;
  private boolean[] extraPlayedAdGroups;
  private final String repeatOffButtonContentDescription;
  private final String repeatOneButtonContentDescription;
  /**
   * Looked up again with findViewById, so it refers to the same view as ibAudioPlayerRepeatButton.
   */
  private final ImageView repeatToggleButton;
  private final Drawable repeatOffButtonDrawable;
  private final Drawable repeatOneButtonDrawable;

  /**
   * True between onScrubStart and onScrubStop; while set, updateProgress leaves the position text
   * alone so the dragged time shown by onScrubMove is not overwritten.
   */
  private boolean scrubbing;
  private int showTimeoutMs = 3000;
  /**
   * showMultiWindowTimeBar is the requested mode; multiWindowTimeBar is the effective one, set
   * only when canShowMultiWindowTimeBar accepts the current timeline.
   */
  private boolean showMultiWindowTimeBar;
  private boolean multiWindowTimeBar;
  /**
   * Set in onAttachedToWindow and cleared in onDetachedFromWindow; the update methods do nothing
   * while it is false.
   */
  private boolean isAttachedToWindow;
  private long hideAtMs = -9223372036854775807L;
  private boolean isHideAllMode = false;
  private ControlDispatcher controlDispatcher;
  /**
   * The same limit of 100 windows appears as a literal in canShowMultiWindowTimeBar.
   */
  public static final int MAX_WINDOWS_FOR_MULTI_WINDOW_TIME_BAR = 100;
  /**
   * The same 3000 ms threshold appears as a literal in previous().
   */
  private static final long MAX_POSITION_FOR_SEEK_TO_PREVIOUS = 3000L;
  private final ComponentListener componentListener;
  /**
   * Posted by updateProgress to run itself again; removed before each repost and on detach, so at
   * most one tick is pending.
   */
  private final Runnable updateProgressAction = new Runnable() {
    @Override public void run() {
      updateProgress();
    }
  };
  /**
   * Any nonzero value keeps the repeat button visible in updateRepeatModeButton; only 0 hides it.
   */
  public static final int DEFAULT_REPEAT_TOGGLE_MODES = 1;
  private int repeatToggleModes;
  /**
   * Package-visible so RadioAdapter's click handler can set playback parameters on it.
   */
  Player player;
  /**
   * Created on the first ratio-text click and reused afterwards.
   */
  PopupWindow ratioPopupWindow;

  private Context mCotext;
  private String isliCode;
  private MultiTargetEntity.DataBean.TargetListBean.ResourcesBean mResourcesBean;

  public AudioPlayerView(Context context) {
    this(context, null);
  }

  /**
   * The layout must be inflated into this view before ButterKnife.bind, and binding must happen
   * before the listeners are attached below, or the bound fields would still be null.
   */
  public AudioPlayerView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);

    LayoutInflater.from(context).inflate(R.layout.view_audio_player, this);
    ButterKnife.bind(this);
    mCotext = context;
    repeatToggleModes = DEFAULT_REPEAT_TOGGLE_MODES;
    // XML attributes may override the default repeat toggle modes; the TypedArray is recycled in
    // finally even if reading fails.
    if (attributeSet != null) {
      TypedArray a =
          context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.PlaybackControlView, 0, 0);

      try {
        repeatToggleModes = getRepeatToggleModes(a, repeatToggleModes);
      } finally {
        a.recycle();
      }
    }

    period = new Timeline.Period();
    window = new Timeline.Window();
    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());
    // Marker buffers start empty; updateProgress grows them as markers are found.
    adGroupTimesMs = new long[0];
    playedAdGroups = new boolean[0];
    extraAdGroupTimesMs = new long[0];
    extraPlayedAdGroups = new boolean[0];
    componentListener = new ComponentListener();
    controlDispatcher = DEFAULT_CONTROL_DISPATCHER;
    // Lets the child buttons take focus before this layout does, which requestPlayPauseFocus
    // relies on.
    setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    if (mAudioPlayerTimeBarDtb != null) {
      mAudioPlayerTimeBarDtb.setListener(componentListener);
    }
    if (mAudioPlayerPlayButtonIb != null) {
      mAudioPlayerPlayButtonIb.setOnClickListener(componentListener);
    }
    if (mAudioPlayerPauseButtonIb != null) {
      mAudioPlayerPauseButtonIb.setOnClickListener(componentListener);
    }
    if (ratioText != null) {
      ratioText.setOnClickListener(componentListener);
    }

    this.repeatToggleButton = (ImageView) findViewById(R.id.ib_audio_player_repeat_button);
    if (this.repeatToggleButton != null) {
      this.repeatToggleButton.setOnClickListener(componentListener);
    }
    // Drawables and descriptions are loaded once here and swapped onto the repeat button by
    // updateRepeatModeButton.
    Resources resources = context.getResources();
    this.repeatOffButtonDrawable =
        resources.getDrawable(R.drawable.audio_player_order_button_selector);
    this.repeatOneButtonDrawable =
        resources.getDrawable(R.drawable.audio_player_loop_button_selector);
    this.repeatOffButtonContentDescription =
        resources.getString(R.string.exo_controls_repeat_off_description);
    this.repeatOneButtonContentDescription =
        resources.getString(R.string.exo_controls_repeat_one_description);
  }

  /**
   * Returns true only when the timeline has at most 100 windows and each one has a known duration
   * (durationUs is not the C.TIME_UNSET sentinel); an empty timeline passes because the loop never
   * runs, while 101 windows or one live window with unknown length fails.
   */
  private static boolean canShowMultiWindowTimeBar(Timeline timeline, Timeline.Window
      window) {
    if (timeline.getWindowCount() > 100) {
      return false;
    } else {
      int windowCount = timeline.getWindowCount();

      for (int i = 0; i < windowCount; ++i) {
        if (timeline.getWindow(i, window).durationUs == -9223372036854775807L) {
          return false;
        }
      }

      return true;
    }
  }

  /**
   * Reads the integer at index 2 of the styled attributes, falling back to defaultValue when the
   * attribute is absent.
   */
  private static int getRepeatToggleModes(TypedArray a, int defaultValue) {
    return a.getInt(2, defaultValue);
  }

  /**
   * All seven keys count as handled, so dispatchMediaKeyEvent consumes them even though only play,
   * pause and play/pause trigger an action.
   */
  @SuppressLint({"InlinedApi"})
  private static boolean isHandledMediaKey(int keyCode) {
    return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
        || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
        || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
        || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
        || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
  }

  /**
   * Finds the next window under the player's repeat mode; -1 means there is none, in which case a
   * dynamic (live) window is sought to its default position instead. The position C.TIME_UNSET
   * tells the player to use that window's default start.
   */
  private void next() {
    Timeline timeline = this.player.getCurrentTimeline();
    if (!timeline.isEmpty()) {
      int windowIndex = this.player.getCurrentWindowIndex();
      int nextWindowIndex =
          timeline.getNextWindowIndex(windowIndex, this.player.getRepeatMode(), false);
      if (nextWindowIndex != -1) {
        this.seekTo(nextWindowIndex, -9223372036854775807L);
      } else if (timeline.getWindow(windowIndex, this.window, false).isDynamic) {
        this.seekTo(windowIndex, -9223372036854775807L);
      }
    }
  }

  /**
   * Goes to the previous window when one exists and either playback is at most 3000 ms in or the
   * window is live and not seekable; otherwise it restarts the current window. For example, at
   * 2500 ms with a previous window it jumps back, but at 5000 ms it seeks to 0.
   */
  private void previous() {
    Timeline timeline = this.player.getCurrentTimeline();
    if (!timeline.isEmpty()) {
      int windowIndex = this.player.getCurrentWindowIndex();
      timeline.getWindow(windowIndex, this.window);
      int previousWindowIndex =
          timeline.getPreviousWindowIndex(windowIndex, this.player.getRepeatMode(), false);
      if (previousWindowIndex != -1 && (
          this.player.getCurrentPosition() <= 3000L || this.window.isDynamic
              && !this.window.isSeekable)) {
        this.seekTo(previousWindowIndex, -9223372036854775807L);
      } else {
        this.seekTo(0L);
      }
    }
  }

  /**
   * Gives focus to whichever of the two buttons is visible for the current play state.
   */
  private void requestPlayPauseFocus() {
    boolean playing = this.player != null && this.player.getPlayWhenReady();
    if (!playing && this.mAudioPlayerPlayButtonIb != null) {
      this.mAudioPlayerPlayButtonIb.requestFocus();
    } else if (playing && this.mAudioPlayerPauseButtonIb != null) {
      this.mAudioPlayerPauseButtonIb.requestFocus();
    }
  }

  /**
   * If the dispatcher declines the seek by returning false, the progress display is refreshed so
   * it snaps back to the player's real position.
   */
  private void seekTo(int windowIndex, long positionMs) {

    if (!this.controlDispatcher.dispatchSeekTo(this.player, windowIndex, positionMs)) {
      this.updateProgress();
    }
  }

  /**
   * Seeks within the window that is currently playing.
   */
  private void seekTo(long positionMs) {
    this.seekTo(this.player.getCurrentWindowIndex(), positionMs);
  }

  /**
   * In multi-window mode the time bar spans all windows, so the position is converted by
   * subtracting each window's duration in turn. For windows of 60000 and 40000 ms, 75000 becomes
   * window 1 at 15000; 120000 reaches the last window with 60000 left and is clamped to its 40000
   * end.
   */
  private void seekToTimeBarPosition(long positionMs) {
    int windowIndex;
    Timeline timeline = this.player.getCurrentTimeline();
    if (this.multiWindowTimeBar && !timeline.isEmpty()) {
      int windowCount = timeline.getWindowCount();

      windowIndex = 0;
      while (true) {
        long windowDurationMs = timeline.getWindow(windowIndex, this.window).getDurationMs();
        if (positionMs < windowDurationMs) {
          break;
        }
        if (windowIndex == windowCount - 1) {
          // Past the end of the last window: clamp to its end.
          positionMs = windowDurationMs;
          break;
        }

        positionMs -= windowDurationMs;
        ++windowIndex;
      }
    } else {
      windowIndex = this.player.getCurrentWindowIndex();
    }

    this.seekTo(windowIndex, positionMs);
  }

  /**
   * On API 11 and above a disabled view stays visible but is dimmed to 30% alpha; below that it is
   * made invisible.
   */
  private void setButtonEnabled(boolean enabled, View view) {
    if (view != null) {
      view.setEnabled(enabled);
      int visibility;
      if (Util.SDK_INT >= 11) {
        setViewAlphaV11(view, enabled ? 1.0F : 0.3F);
        visibility = View.VISIBLE;
      } else {
        visibility = enabled ? View.VISIBLE : View.INVISIBLE;
      }
      view.setVisibility(visibility);
    }
  }

  @TargetApi(11)
  private void setViewAlphaV11(View view, float alpha) {
    view.setAlpha(alpha);
  }

  /**
   * Refreshes every control from the current player; called on attach and whenever the player
   * changes.
   */
  private void updateAll() {
    updatePlayPauseButton();
    updateNavigation();
    updateRepeatModeButton();
    updateProgress();
  }

  /**
   * Of this work, only the time bar's enabled state changes: it can be dragged only when the
   * current window is seekable, and it is disabled when there is no player or the timeline is
   * empty.
   */
  private void updateNavigation() {
    if (this.isAttachedToWindow) {

      Timeline timeline = this.player != null ? this.player.getCurrentTimeline() : null;

      boolean hasNonEmptyTimeline = timeline != null && !timeline.isEmpty();
      boolean isSeekable = false;
      if (hasNonEmptyTimeline) {
        int windowIndex = this.player.getCurrentWindowIndex();
        timeline.getWindow(windowIndex, this.window);
        isSeekable = this.window.isSeekable;
        if (!this.window.isSeekable && this.window.isDynamic) {
          timeline.getPreviousWindowIndex(windowIndex, this.player.getRepeatMode(), false);
        }

        if (!this.window.isDynamic) {
          timeline.getNextWindowIndex(windowIndex, this.player.getRepeatMode(), false);
        }

        this.player.isPlayingAd();
      }

      if (this.mAudioPlayerTimeBarDtb != null) {
        this.mAudioPlayerTimeBarDtb.setEnabled(isSeekable);
      }
    }

  }

  /**
   * Exactly one of play or pause is visible. If the focused button is about to be hidden, focus
   * moves to the newly shown one so keyboard focus is not lost.
   */
  private void updatePlayPauseButton() {
    if (this.isAttachedToWindow) {
      boolean requestPlayPauseFocus = false;
      boolean playing = this.player != null && this.player.getPlayWhenReady();
      if (this.mAudioPlayerPlayButtonIb != null) {
        requestPlayPauseFocus |= playing && this.mAudioPlayerPlayButtonIb.isFocused();
        this.mAudioPlayerPlayButtonIb.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
      }
      if (this.mAudioPlayerPauseButtonIb != null) {
        requestPlayPauseFocus |= !playing && this.mAudioPlayerPauseButtonIb.isFocused();
        this.mAudioPlayerPauseButtonIb.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
      }
      if (requestPlayPauseFocus) {
        requestPlayPauseFocus();
      }
    }
  }

  /**
   * Builds the duration from the sum of window durations (the whole timeline in multi-window mode,
   * otherwise just the current window) and the offset of the current window within that span, adds
   * the player position to get the time-bar position, collects ad markers, then schedules the next
   * refresh.
   */
  final void updateProgress() {
    if (this.isAttachedToWindow) {

      long duration = 0L;
      long position = 0L;
      long bufferedPosition = 0L;
      if (this.player != null) {
        long windowOffsetInFirstPeriodUs;
        long adGroupTimeInWindowUs;
        windowOffsetInFirstPeriodUs = 0L;
        long durationUs = 0L;
        int adGroupCount = 0;
        Timeline timeline = this.player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
          int currentWindowIndex = this.player.getCurrentWindowIndex();
          int firstWindowIndex = this.multiWindowTimeBar ? 0 : currentWindowIndex;
          int lastWindowIndex =
              this.multiWindowTimeBar ? timeline.getWindowCount() - 1 : currentWindowIndex;

          // windowOffsetInFirstPeriodUs captures the total duration of the windows before the
          // current one; for windows of 60 s and 40 s with window 1 playing, it is 60 s.
          for (int i = firstWindowIndex; i <= lastWindowIndex; ++i) {
            if (i == currentWindowIndex) {
              windowOffsetInFirstPeriodUs = durationUs;
            }

            timeline.getWindow(i, this.window);
            // An unknown duration stops the summing; canShowMultiWindowTimeBar never enables
            // multi-window mode for such a timeline, which the assertion checks.
            if (this.window.durationUs == -9223372036854775807L) {
              Assertions.checkState(!this.multiWindowTimeBar);
              break;
            }
            for (int j = this.window.firstPeriodIndex; j <= this.window.lastPeriodIndex; ++j) {
              timeline.getPeriod(j, this.period);
              int periodAdGroupCount = this.period.getAdGroupCount();

              for (int adGroupIndex = 0; adGroupIndex < periodAdGroupCount; ++adGroupIndex) {
                long adGroupTimeInPeriodUs = this.period.getAdGroupTimeUs(adGroupIndex);
                // Long.MIN_VALUE (C.TIME_END_OF_SOURCE) marks a post-roll group, placed at the
                // period's end when that is known and skipped otherwise.
                if (adGroupTimeInPeriodUs == Long.MIN_VALUE) {
                  if (this.period.durationUs == -9223372036854775807L) {
                    continue;
                  }
                  adGroupTimeInPeriodUs = this.period.durationUs;
                }
                adGroupTimeInWindowUs = adGroupTimeInPeriodUs + this.period.getPositionInWindowUs();
                // Only markers that fall inside the window are shown.
                if (adGroupTimeInWindowUs >= 0L
                    && adGroupTimeInWindowUs <= this.window.durationUs) {
                  // Buffers double when full: lengths go 0, 1, 2, 4, and so on.
                  if (adGroupCount == this.adGroupTimesMs.length) {
                    int newLength = this.adGroupTimesMs.length == 0 ? 1 : this.adGroupTimesMs.length << 1;
                    this.adGroupTimesMs = Arrays.copyOf(this.adGroupTimesMs, newLength);
                    this.playedAdGroups = Arrays.copyOf(this.playedAdGroups, newLength);
                  }

                  // Adding durationUs shifts the marker by the windows already summed, so it lands
                  // at the right place on the combined bar.
                  this.adGroupTimesMs[adGroupCount] = C.usToMs(durationUs + adGroupTimeInWindowUs);
                  this.playedAdGroups[adGroupCount] = this.period.hasPlayedAdGroup(adGroupIndex);
                  ++adGroupCount;
                }
              }
            }

            durationUs += this.window.durationUs;
          }
        }

        duration = C.usToMs(durationUs);
        // The variable is reused to hold the offset in milliseconds from here on.
        windowOffsetInFirstPeriodUs = C.usToMs(windowOffsetInFirstPeriodUs);
        // During an ad the bar shows the content position, and buffering is not shown beyond it.
        if (this.player.isPlayingAd()) {
          position = windowOffsetInFirstPeriodUs + this.player.getContentPosition();
          bufferedPosition = position;
        } else {
          position = windowOffsetInFirstPeriodUs + this.player.getCurrentPosition();
          bufferedPosition = windowOffsetInFirstPeriodUs + this.player.getBufferedPosition();
        }

        if (this.mAudioPlayerTimeBarDtb != null) {
          int extraAdGroupCount = this.extraAdGroupTimesMs.length;
          int totalAdGroupCount = adGroupCount + extraAdGroupCount;
          // Grows the buffers to exactly fit the timeline markers plus the extra ones before
          // copying the extras in after them.
          if (totalAdGroupCount > this.adGroupTimesMs.length) {
            this.adGroupTimesMs = Arrays.copyOf(this.adGroupTimesMs, totalAdGroupCount);
            this.playedAdGroups = Arrays.copyOf(this.playedAdGroups, totalAdGroupCount);
          }

          System.arraycopy(this.extraAdGroupTimesMs, 0, this.adGroupTimesMs, adGroupCount,
              extraAdGroupCount);
          System.arraycopy(this.extraPlayedAdGroups, 0, this.playedAdGroups, adGroupCount,
              extraAdGroupCount);
          this.mAudioPlayerTimeBarDtb.setAdGroupTimesMs(this.adGroupTimesMs, this.playedAdGroups,
              totalAdGroupCount);
        }
      }

      if (this.mAudioPlayerDurationTv != null) {
        this.mAudioPlayerDurationTv.setText(Util.getStringForTime(this.formatBuilder, this.formatter, duration));
      }

      if (this.mAudioPlayerCurrentPositionTv != null && !this.scrubbing) {
        this.mAudioPlayerCurrentPositionTv.setText(Util.getStringForTime(this.formatBuilder, this.formatter, position));
        LogUtils.e("======updateprogress",Util.getStringForTime(this.formatBuilder, this.formatter, position) );
      }

      if (this.mAudioPlayerTimeBarDtb != null) {
        this.mAudioPlayerTimeBarDtb.setPosition(position);
        this.mAudioPlayerTimeBarDtb.setBufferedPosition(bufferedPosition);
        this.mAudioPlayerTimeBarDtb.setDuration(duration);
      }

      // Clears any pending tick so the repost below leaves only one callback queued.
      this.removeCallbacks(this.updateProgressAction);
      // With no player the state is treated as 1 (Player.STATE_IDLE); idle and 4 (ended) stop the
      // polling.
      int playbackState = this.player == null ? 1 : this.player.getPlaybackState();
      if (playbackState != 1 && playbackState != 4) {
        long delayMs;
        // While playing in STATE_READY (3), the next tick lands on the next whole second of
        // position: at 12350 ms the delay is 650; at 12900 ms it would be 100, below 200, so it
        // becomes 1100 and lands at 14000.
        if (this.player.getPlayWhenReady() && playbackState == 3) {
          delayMs = 1000L - position % 1000L;
          if (delayMs < 200L) {
            delayMs += 1000L;
          }
        } else {
          // Paused or buffering states are polled once a second.
          delayMs = 1000L;
        }

        this.postDelayed(this.updateProgressAction, delayMs);
      }
    }

  }

  /**
   * When playback ends, play is shown and pause is hidden. It reads the player without a null
   * check, which holds here because it is only called from the player's own listener.
   */
  private void updateRepeateButton() {
    if (this.isAttachedToWindow) {
      if (player.getPlaybackState() == Player.STATE_ENDED) {
        mAudioPlayerPlayButtonIb.setVisibility(VISIBLE);
        mAudioPlayerPauseButtonIb.setVisibility(INVISIBLE);
      }
    }
  }

  /**
   * Does nothing without a player, so multiWindowTimeBar keeps its previous value until a player
   * is set and the timeline changes.
   */
  private void updateTimeBarMode() {
    if (this.player != null) {
      this.multiWindowTimeBar = this.showMultiWindowTimeBar && canShowMultiWindowTimeBar(
          this.player.getCurrentTimeline(), this.window);
    }

  }

  @Override
  protected void detachAllViewsFromParent() {
    super.detachAllViewsFromParent();
  }

  /**
   * Media keys are offered to dispatchMediaKeyEvent first; other keys go to the normal view
   * dispatch.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return this.dispatchMediaKeyEvent(event) || super.dispatchKeyEvent(event);
  }

  /**
   * Acts only on the first key-down (action 0, repeat count 0), but returns true for every
   * recognised media key, including key-up events and repeats, so none reach
   * super.dispatchKeyEvent. Fast-forward, rewind, next and previous are consumed without any
   * action.
   */
  public boolean dispatchMediaKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    boolean isHandled = false;
    if (this.player != null && isHandledMediaKey(keyCode)) {
      if (event.getAction() == 0 && event.getRepeatCount() == 0) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
          this.controlDispatcher.dispatchSetPlayWhenReady(this.player, !this.player.getPlayWhenReady());
          break;
        case KeyEvent.KEYCODE_MEDIA_PLAY:
          this.controlDispatcher.dispatchSetPlayWhenReady(this.player, true);
          break;
        case KeyEvent.KEYCODE_MEDIA_PAUSE:
          this.controlDispatcher.dispatchSetPlayWhenReady(this.player, false);
          break;
        default:
          break;
        }
      }
      isHandled = true;
    }

    return isHandled;
  }



  public String getIsliCode() {
    return isliCode;
  }

  public Player getPlayer() {
    return player;
  }

  public int getRepeatToggleModes() {
    return repeatToggleModes;
  }

  public MultiTargetEntity.DataBean.TargetListBean.ResourcesBean getResourcesBean() {
    return mResourcesBean;
  }

  /**
   * Attaching enables updates and runs updateAll, whose updateProgress call starts the polling
   * loop.
   */
  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.isAttachedToWindow = true;
    this.updateAll();

  }

  /**
   * Stops the polling loop; it restarts on the next attach.
   */
  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    this.isAttachedToWindow = false;
    this.removeCallbacks(this.updateProgressAction);
  }

  /**
   * Shows the placeholder cover until the image loads, center-crops it and caches both source and
   * transformed results on disk.
   */
  public void setAudioImage(String imgUrl) {
    RequestOptions options = new RequestOptions()
        .placeholder(R.drawable.media_player_default_audio_cover)
        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
    Glide.with(ContextHolder.getContext())
        .load(imgUrl)
        .apply(options)
        .into(mAudioPlayerAudioImageIv);

  }

  public void setAudioName(String audioName) {
    mAudioPlayerAudioNameTv.setText(audioName);
  }

  /**
   * Same loading as the cover image, with a blur transformation applied on top for the background.
   */
  public void setBackgroundImage(String imgUrl) {
    RequestOptions options = new RequestOptions()
        .placeholder(R.drawable.media_player_default_audio_bg)
        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
    Glide.with(ContextHolder.getContext())
        .load(imgUrl)
        .apply(options)
        .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 5)))
        .into(mAudioPlayerBlurBackgroundIv);
  }

  /**
   * Passing null restores the default dispatcher.
   */
  public void setControlDispatcher(ControlDispatcher controlDispatcher) {
    this.controlDispatcher =
        controlDispatcher == null ? DEFAULT_CONTROL_DISPATCHER : controlDispatcher;
  }

  /**
   * The arrays are kept by reference, not copied, and must be the same length; a null times array
   * clears both. The progress refresh merges them into the time bar immediately.
   */
  public void setExtraAdGroupMarkers(long[] extraAdGroupTimesMs, boolean[] extraPlayedAdGroups) {
    if (extraAdGroupTimesMs == null) {
      this.extraAdGroupTimesMs = new long[0];
      this.extraPlayedAdGroups = new boolean[0];
    } else {
      Assertions.checkArgument(extraAdGroupTimesMs.length == extraPlayedAdGroups.length);
      this.extraAdGroupTimesMs = extraAdGroupTimesMs;
      this.extraPlayedAdGroups = extraPlayedAdGroups;
    }

    this.updateProgress();
  }

  public void setIsliCode(String isliCode) {
    this.isliCode = isliCode;
  }

  /**
   * Moves the listener from the old player to the new one so events from the old player stop
   * updating this view; setting the same player again does nothing.
   */
  public void setPlayer(Player player) {
    if (this.player != player) {
      if (this.player != null) {
        this.player.removeListener(this.componentListener);
      }

      this.player = player;
      if (player != null) {
        player.addListener(this.componentListener);
      }

      this.updateAll();
    }

  }

  /**
   * Stores the flags and toggles the player between REPEAT_MODE_OFF and REPEAT_MODE_ONE; any other
   * repeat mode is left unchanged.
   */
  public void setRepeatToggleModes(int repeatToggleModes) {
    this.repeatToggleModes = repeatToggleModes;
    if (this.player != null) {
      int mode = this.player.getRepeatMode();
      if (mode == Player.REPEAT_MODE_OFF) {
        this.controlDispatcher.dispatchSetRepeatMode(this.player, Player.REPEAT_MODE_ONE);
      } else if (mode == Player.REPEAT_MODE_ONE) {
        this.controlDispatcher.dispatchSetRepeatMode(this.player, Player.REPEAT_MODE_OFF);
      }
    }
  }

  public void setResourcesBean(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean) {
    mResourcesBean = resourcesBean;
  }

  /**
   * Recomputes the effective mode right away; the display changes on the next progress update.
   */
  public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
    this.showMultiWindowTimeBar = showMultiWindowTimeBar;
    this.updateTimeBarMode();
  }

  /**
   * position indexes AudioPlayerFragment.AUDIO_RADIO and must be a valid index into it.
   */
  public void updateAudioRadio(int position) {

    ratioText.setText(AudioPlayerFragment.AUDIO_RADIO[position]);
  }


  /**
   * A toggle-modes value of 0 hides the button; without a player it is shown disabled. Only
   * repeat-off and repeat-one have their own drawables, so any other mode keeps whatever drawable
   * was set last.
   */
  public void updateRepeatModeButton() {
    if (this.isAttachedToWindow && this.repeatToggleButton != null) {
      if (this.repeatToggleModes == 0) {
        this.repeatToggleButton.setVisibility(View.INVISIBLE);
      } else if (this.player == null) {
        this.setButtonEnabled(false, this.repeatToggleButton);
      } else {
        this.setButtonEnabled(true, this.repeatToggleButton);
        switch (this.player.getRepeatMode()) {
        case Player.REPEAT_MODE_OFF:
          this.repeatToggleButton.setImageDrawable(this.repeatOffButtonDrawable);
          this.repeatToggleButton.setContentDescription(this.repeatOffButtonContentDescription);
          break;

        case Player.REPEAT_MODE_ONE:
          this.repeatToggleButton.setImageDrawable(this.repeatOneButtonDrawable);
          this.repeatToggleButton.setContentDescription(this.repeatOneButtonContentDescription);
        }
        this.repeatToggleButton.setVisibility(View.VISIBLE);
      }
    }

  }

  /**
   * Created together with the ratio popup and reused each time the popup is shown again.
   */
  RadioAdapter adapter;

  /**
   * Lists the speed labels from R.array.ratios, highlights selectedPosition, and applies the
   * tapped speed to the player.
   */
  class RadioAdapter extends BaseAdapter {
    String[] radios = getContext().getResources().getStringArray(R.array.ratios);
    int selectedPosition;

    @Override public int getCount() {
      return radios.length;
    }

    /**
     * Items are identified by their index alone.
     */
    @Override public Object getItem(int position) {
      return position;
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      // Each call inflates a fresh row, then sets the label, checkmark and color from
      // selectedPosition.
      View view = LayoutInflater.from(getContext()).inflate(R.layout.audio_radio_item_layout, null);
      TextView radioText = (TextView) view.findViewById(R.id.radio_text);
      radioText.setText(radios[position]);
      ImageView selectedImage = (ImageView) view.findViewById(R.id.radio_selecte_img);
      if (selectedPosition == position) {
        selectedImage.setVisibility(View.VISIBLE);
        radioText.setTextColor(0xff00affe);
      } else {
        selectedImage.setVisibility(View.GONE);
        radioText.setTextColor(0xff4f5960);

      }
      // The row index is used both as the stored preference and as the index into AUDIO_SPEED and
      // AUDIO_RADIO, so those arrays must line up with R.array.ratios. Speed changes with pitch
      // kept at 1.0.
      view.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          SharedPrefsConfig.getInstance().setAudioRadio(position);
          PlaybackParameters playbackParameters =
              new PlaybackParameters(AudioPlayerFragment.AUDIO_SPEED[position], 1.0f);
          AudioPlayerView.this.player.setPlaybackParameters(playbackParameters);
          ratioPopupWindow.dismiss();
          setSelectedPosition(position);
          notifyDataSetChanged();
          updateAudioRadio(position);
        }
      });
      return view;
    }

    public void setSelectedPosition(int position) {
      selectedPosition = position;
    }
  }

  /**
   * Returning false means the action was not performed; seekTo then refreshes the progress display
   * to match the player.
   */
  interface ControlDispatcher {
    boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);

    boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);

    boolean dispatchSetRepeatMode(Player player, int repeatMode);
  }

  /**
   * A single instance serves as player listener, time-bar scrub listener and click listener for
   * every control.
   */
  private final class ComponentListener implements Player.EventListener, TimeBar.OnScrubListener, View.OnClickListener {

    public final void onClick(View v) {

      // All clicks are ignored while no player is set.
      if (AudioPlayerView.this.player != null) {
        Intent intent = new Intent();
        // Starting playback first asks MediaUtils to stop other music, then broadcasts play_status
        // true; pausing broadcasts false before the pause is dispatched.
        if (AudioPlayerView.this.mAudioPlayerPlayButtonIb == v) {
          MediaUtils.stopSystemMusic();
          AudioPlayerView.this.controlDispatcher.dispatchSetPlayWhenReady(AudioPlayerView.this.player, true);
          intent.setAction("AUDIO_PLAY_NOTIFICATION_UI");
          intent.putExtra("play_status", true);
          mCotext.sendBroadcast(intent);
        } else if (AudioPlayerView.this.mAudioPlayerPauseButtonIb == v) {
          intent.setAction("AUDIO_PLAY_NOTIFICATION_UI");
          intent.putExtra("play_status", false);
          mCotext.sendBroadcast(intent);
          AudioPlayerView.this.controlDispatcher.dispatchSetPlayWhenReady(AudioPlayerView.this.player, false);
        } else if (AudioPlayerView.this.repeatToggleButton == v) {
          // Toggle flags of 1 (RepeatModeUtil.REPEAT_TOGGLE_MODE_ONE) cycle between off and
          // repeat-one, so the broadcast and the dispatched mode are both the next mode in that
          // cycle.
          intent.setAction("AUDIO_REPEAT_NOTIFICATION_UI");
          intent.putExtra("repeat_mode", RepeatModeUtil.getNextRepeatMode(player.getRepeatMode(), 1));
          mCotext.sendBroadcast(intent);
          AudioPlayerView.this.controlDispatcher.dispatchSetRepeatMode(AudioPlayerView.this.player,  RepeatModeUtil.getNextRepeatMode(player.getRepeatMode(), 1));
        } else if(ratioText==v)
        {
          // The first click builds a full-screen-width popup that closes on an outside tap; later
          // clicks reload the selection from the stored preference before showing it again.
          if(ratioPopupWindow == null){
            ratioPopupWindow = new PopupWindow(ScreenUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
            ratioPopupWindow.setOutsideTouchable(true);
            ListView listView = new ListView(getContext());
            listView.setDivider(new ColorDrawable(Color.LTGRAY));
            adapter = new RadioAdapter();
            adapter.setSelectedPosition(SharedPrefsConfig.getInstance().getAudioRadio());
            listView.setAdapter(adapter);
            ratioPopupWindow.setContentView(listView);
          }else {
            adapter.setSelectedPosition(SharedPrefsConfig.getInstance().getAudioRadio());
            adapter.notifyDataSetChanged();
          }


          // Anchored to the bottom of the window that holds this view.
          ratioPopupWindow.showAtLocation(AudioPlayerView.this, Gravity.BOTTOM,0,0);
        }
      }
    }

    public final void onLoadingChanged(boolean isLoading) {
    }

    /**
     * A state change can flip play and pause, restart or stop the polling loop, or reach
     * STATE_ENDED, so all three are refreshed.
     */
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      AudioPlayerView.this.updatePlayPauseButton();
      AudioPlayerView.this.updateProgress();
      updateRepeateButton();
    }

    public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
      AudioPlayerView.this.updateRepeatModeButton();
      AudioPlayerView.this.updateNavigation();
    }

    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * A seek or window change moves both the seekable window and the position.
     */
    public final void onPositionDiscontinuity(int reason) {
      AudioPlayerView.this.updateNavigation();
      AudioPlayerView.this.updateProgress();
    }

    /**
     * The time-bar mode is recomputed before updateProgress so the new timeline is drawn with the
     * right single- or multi-window span.
     */
    public final void onTimelineChanged(Timeline timeline, Object manifest) {
      AudioPlayerView.this.updateNavigation();
      AudioPlayerView.this.updateTimeBarMode();
      AudioPlayerView.this.updateProgress();
    }

    public final void onTracksChanged(TrackGroupArray tracks,
        TrackSelectionArray selections) {
    }

    @Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

      LogUtils.e("========","onPlaybackParametersChanged");
    }

    public final void onPlayerError(ExoPlaybackException error) {
    }

    public final void onSeekProcessed() {
    }

    /**
     * Freezes the position text against progress updates for the length of the drag.
     */
    public final void onScrubStart(TimeBar timeBar, long position) {
      AudioPlayerView.this.scrubbing = true;
    }

    /**
     * Shows the dragged time directly; in multi-window mode this is the time across the whole
     * timeline, not within one window.
     */
    public void onScrubMove(TimeBar timeBar, long position) {
      if (AudioPlayerView.this.mAudioPlayerCurrentPositionTv != null) {
        AudioPlayerView.this.mAudioPlayerCurrentPositionTv.setText(Util.getStringForTime(AudioPlayerView.this.formatBuilder,
            AudioPlayerView.this.formatter, position));
      }
    }

    /**
     * scrubbing is cleared first so the next progress update shows the real position again; a
     * canceled drag seeks nowhere.
     */
    public final void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
      AudioPlayerView.this.scrubbing = false;
      if (!canceled && AudioPlayerView.this.player != null) {
        AudioPlayerView.this.seekToTimeBarPosition(position);
      }
    }
  }
}
