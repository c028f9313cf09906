/*
 * Builds the whole player UI in code by stacking children in one FrameLayout. From bottom to top
 * they are: the aspect-sized video surface, a centred spinner, a centred replay button, a
 * full-size no-wifi overlay, and a bottom controller bar. setPlayer points the player at the
 * surface and registers one ComponentListener. That listener also takes button clicks and time-bar
 * scrubs, and routes them back into updateAll and updateProgress. Progress refresh reschedules
 * itself every 500 ms through the view's handler, but only while the controller is visible and the
 * player is neither idle nor ended. hideController and detaching from the window cancel it.
 */
package com.lorvolin.chaincode.multimedia.mediaplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.videoplayer.MediaPlayerNoWifiView;

import org.greenrobot.eventbus.EventBus;

import java.util.Formatter;
import java.util.Locale;

/**
 * The video player's view: the picture (sized to the video by the resize mode), a loading
 * indicator, a replay button at the end, the prompt shown before playing over mobile data, and a
 * controller (play/pause, time bar, position, duration, full screen). Full screen is asked for
 * by posting "land" or "port" on the event bus, which the video page turns into the screen
 * orientation.
 */
public class SimpleExoPlayerView extends FrameLayout {

    /**
     * Resize modes: fit the video into the view, or fill the view with it.
     */
    public static final int RESIZE_MODE_FIT = 0;
    /**
     * FIXED_WIDTH keeps the measured width and derives the height from the video ratio, and
     * FIXED_HEIGHT does the reverse. FILL leaves the measured size untouched and so stretches the
     * picture.
     */
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;

    private static final int PROGRESS_UPDATE_INTERVAL_MS = 500;

    private final ContentFrame contentFrame;
    private final SurfaceView surfaceView;
    private final ProgressBar loadingView;
    private final ImageButton replayButton;
    private final MediaPlayerNoWifiView noWifiView;
    private final LinearLayout controller;
    private final ImageButton playButton;
    private final ImageButton fullscreenButton;
    private final TextView positionView;
    private final TextView durationView;
    private final DefaultTimeBar timeBar;
    /**
     * One buffer and Formatter are shared by every Util.getStringForTime call in this view; each
     * call formats into them and returns its own string.
     */
    private final StringBuilder formatBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * A single object serves as player listener, video listener, scrub listener and click listener
     * for every button.
     */
    private final ComponentListener componentListener = new ComponentListener();

    private SimpleExoPlayer player;
    private MultiTargetEntity.DataBean.TargetListBean.ResourcesBean target;
    private String isliCode;
    /**
     * Reset by setPlayer and set by onRenderedFirstFrame. It decides whether
     * showControllerOnFirstFrame can show the controller at once.
     */
    private boolean firstFrameRendered;
    /**
     * A pending request from showControllerOnFirstFrame. It is consumed and cleared when the first
     * frame arrives.
     */
    private boolean showControllerOnFirstFrame;
    /**
     * While true, updateProgress leaves positionView alone, so polling does not overwrite the
     * position the user is dragging to.
     */
    private boolean scrubbing;

    /**
     * Kept as one instance so that removeCallbacks can cancel exactly the copy that postDelayed
     * queued.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black shows in the bands left around the picture when contentFrame is narrower or
        // shorter than this view.
        setBackgroundColor(Color.BLACK);

        contentFrame = new ContentFrame(context);
        surfaceView = new SurfaceView(context);
        // The surface fills contentFrame, so resizing contentFrame in its onMeasure resizes the
        // picture.
        contentFrame.addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        replayButton = new ImageButton(context);
        replayButton.setImageResource(android.R.drawable.ic_menu_rotate);
        replayButton.setBackgroundColor(Color.TRANSPARENT);
        replayButton.setVisibility(View.GONE);
        replayButton.setOnClickListener(componentListener);
        addView(replayButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        noWifiView = new MediaPlayerNoWifiView(context);
        noWifiView.setVisibility(View.GONE);
        // Added after the replay button at full size, so it covers the picture and the replay
        // button. The controller is added last and draws on top of everything.
        addView(noWifiView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        controller = new LinearLayout(context);
        controller.setOrientation(LinearLayout.HORIZONTAL);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        // Semi-transparent black (alpha 0x99) behind the controls, so they stay readable over the
        // video.
        controller.setBackgroundColor(0x99000000);
        controller.setVisibility(View.GONE);
        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(componentListener);
        controller.addView(playButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        positionView = newTimeText(context);
        controller.addView(positionView);
        timeBar = new DefaultTimeBar(context);
        timeBar.setListener(componentListener);
        // Zero width with weight 1 gives the time bar all the width left over after the buttons
        // and time texts.
        controller.addView(timeBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        durationView = newTimeText(context);
        controller.addView(durationView);
        fullscreenButton = new ImageButton(context);
        fullscreenButton.setBackgroundColor(Color.TRANSPARENT);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setOnClickListener(componentListener);
        controller.addView(fullscreenButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Shows the picture and the state of player; null detaches the view from its player.
     */
    public void setPlayer(SimpleExoPlayer player) {
        // Setting the same player again is a no-op, which avoids registering componentListener on
        // it twice.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
            // The old player stops drawing to this surface before the new one is set on it.
            this.player.clearVideoSurfaceView(surfaceView);
        }
        this.player = player;
        // Cleared so that a pending show-on-first-frame request waits for the new player's own
        // first frame.
        firstFrameRendered = false;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
            player.addVideoListener(componentListener);
            player.addListener(componentListener);
        }
        // Refreshes at once. With a null player this shows the play icon, zero times and a
        // disabled time bar.
        updateAll();
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    public void setTarget(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean target) {
        this.target = target;
    }

    public void setIsliCode(String isliCode) {
        this.isliCode = isliCode;
    }

    public void showController() {
        controller.setVisibility(View.VISIBLE);
        // The controller must be visible before updateProgress runs, because updateProgress only
        // schedules the next refresh while it is visible.
        updateAll();
    }

    public void hideController() {
        controller.setVisibility(View.GONE);
        // Stops the periodic refresh; nothing shown needs updating while the bar is gone.
        removeCallbacks(updateProgressAction);
    }

    /**
     * Shows the controller now if the picture is there, otherwise with the first frame.
     */
    public void showControllerOnFirstFrame() {
        if (firstFrameRendered) {
            showController();
        } else {
            // Picked up by ComponentListener.onRenderedFirstFrame, which shows the controller and
            // clears the flag.
            showControllerOnFirstFrame = true;
        }
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void hideReplayBtn() {
        replayButton.setVisibility(View.GONE);
    }

    public void showNoWifiButton() {
        noWifiView.setVisibility(View.VISIBLE);
    }

    public void hideNoWifiButton() {
        noWifiView.setVisibility(View.GONE);
    }

    public MediaPlayerNoWifiView getNoWifiButton() {
        return noWifiView;
    }

    /**
     * The picture in the middle across the view (a video narrower than the screen).
     */
    public void setContentFrameVerticalCenter() {
        setContentGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The picture in the middle down the view (a video wider than the screen).
     */
    public void setContentFrameHorizontaCenter() {
        setContentGravity(Gravity.CENTER_VERTICAL);
    }

    private void setContentGravity(int gravity) {
        // The cast holds because contentFrame was added in the constructor with FrameLayout
        // params. Calling setLayoutParams again makes the changed gravity take effect in the next
        // layout.
        LayoutParams params = (LayoutParams) contentFrame.getLayoutParams();
        params.gravity = gravity;
        contentFrame.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling on attach. updateProgress reschedules itself only when the controller
        // is visible and the player is active.
        updateProgress();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any queued refresh so that it does not run on a view that has left the window.
        removeCallbacks(updateProgressAction);
    }

    private TextView newTimeText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setPadding(dp(4), 0, dp(4), 0);
        return textView;
    }

    private int dp(int value) {
        // The 0.5f makes the cast round to nearest; for example, 4 dp at density 2.625 is 10.5 +
        // 0.5, which gives 11 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void updateAll() {
        updatePlayPauseButton();
        updateProgress();
    }

    private void updatePlayPauseButton() {
        // Shows pause only while playWhenReady is set and playback has not ended. At the end it
        // shows play, because a tap then restarts from 0.
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_ENDED;
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateProgress() {
        // Removes any queued refresh before possibly posting a new one, so at most one is ever
        // pending.
        removeCallbacks(updateProgressAction);
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        long position = player == null ? 0 : player.getCurrentPosition();
        long bufferedPosition = player == null ? 0 : player.getBufferedPosition();
        // C.TIME_UNSET (live or not yet prepared) and zero both count as unknown. Unknown duration
        // shows as 0:00 and disables the time bar so it cannot be scrubbed.
        boolean known = duration != C.TIME_UNSET && duration > 0;
        durationView.setText(Util.getStringForTime(formatBuilder, formatter, known ? duration : 0));
        if (!scrubbing) {
            positionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }
        timeBar.setDuration(known ? duration : 0);
        timeBar.setPosition(position);
        timeBar.setBufferedPosition(bufferedPosition);
        timeBar.setEnabled(known);
        // Keeps polling only while the controller is visible and the player is buffering or ready.
        // In idle or ended the position does not move, so the loop stops until a state change
        // calls updateProgress again.
        if (player != null && controller.getVisibility() == View.VISIBLE
                && player.getPlaybackState() != Player.STATE_IDLE && player.getPlaybackState() != Player.STATE_ENDED) {
            postDelayed(updateProgressAction, PROGRESS_UPDATE_INTERVAL_MS);
        }
    }

    /**
     * Sizes the picture to the video's aspect ratio as the resize mode says.
     */
    private static final class ContentFrame extends FrameLayout {
        /**
         * Width over height of the video; it stays 0 until the first onVideoSizeChanged, and
         * measurement is left as a plain FrameLayout's until then.
         */
        private float videoAspectRatio;
        private int resizeMode = RESIZE_MODE_FIT;

        ContentFrame(Context context) {
            super(context);
        }

        void setAspectRatio(float widthHeightRatio) {
            // Only a real change triggers requestLayout, because onVideoSizeChanged may repeat the
            // same size.
            if (videoAspectRatio != widthHeightRatio) {
                videoAspectRatio = widthHeightRatio;
                requestLayout();
            }
        }

        void setResizeMode(int resizeMode) {
            if (this.resizeMode != resizeMode) {
                this.resizeMode = resizeMode;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A normal measure first gives the space available, which is then shrunk to the video
            // ratio.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (resizeMode == RESIZE_MODE_FILL || videoAspectRatio <= 0) {
                return;
            }
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Guards the width / height division below.
            if (width == 0 || height == 0) {
                return;
            }
            float viewAspectRatio = (float) width / height;
            switch (resizeMode) {
                case RESIZE_MODE_FIXED_WIDTH:
                    height = (int) (width / videoAspectRatio);
                    break;
                case RESIZE_MODE_FIXED_HEIGHT:
                    width = (int) (height * videoAspectRatio);
                    break;
                default:
                    // FIT keeps the limiting side. In a 1080x1920 view (ratio 0.5625), a 16:9
                    // video (1.78) is wider, so the height becomes 1080 / 1.78, about 607, and the
                    // width stays 1080.
                    if (videoAspectRatio > viewAspectRatio) {
                        height = (int) (width / videoAspectRatio);
                    } else {
                        width = (int) (height * videoAspectRatio);
                    }
                    break;
            }
            // Measuring again with EXACTLY specs sizes the MATCH_PARENT surface to the computed
            // box. The gravity set through setContentGravity then places that box inside this
            // view.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    private final class ComponentListener implements Player.EventListener, SimpleExoPlayer.VideoListener,
            TimeBar.OnScrubListener, View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clicks do nothing until setPlayer has given a player.
            if (player == null) {
                return;
            }
            if (view == playButton) {
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(0);
                }
                // Otherwise this flips playWhenReady. The second operand forces true when the
                // state, read after the seek, is still ENDED.
                player.setPlayWhenReady(!player.getPlayWhenReady() || player.getPlaybackState() == Player.STATE_ENDED);
            } else if (view == replayButton) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
                // The button is also hidden by onPlayerStateChanged once the state leaves ENDED;
                // hiding it here removes it at once.
                hideReplayBtn();
            } else if (view == fullscreenButton) {
                // The request is based on the current configuration, so each tap asks for the
                // opposite of the orientation actually shown.
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                EventBus.getDefault().post(landscape ? "port" : "land");
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // pixelWidthHeightRatio corrects for non-square pixels: 1440x1080 with a ratio of 4/3
            // gives 1920 / 1080, about 1.78. A zero height falls back to 1 instead of dividing by
            // zero.
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            contentFrame.setAspectRatio(aspectRatio);
        }

        @Override
        public void onRenderedFirstFrame() {
            firstFrameRendered = true;
            // Honours a showControllerOnFirstFrame call made before the picture appeared, and only
            // once.
            if (showControllerOnFirstFrame) {
                showControllerOnFirstFrame = false;
                showController();
            }
        }

        @Override
        public void onScrubStart(TimeBar bar, long position) {
            scrubbing = true;
        }

        @Override
        public void onScrubMove(TimeBar bar, long position) {
            // During a drag only the text follows the finger; the player is not sought until
            // onScrubStop.
            positionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }

        @Override
        public void onScrubStop(TimeBar bar, long position, boolean canceled) {
            scrubbing = false;
            // A canceled scrub leaves the position unchanged, and updateProgress then puts the
            // real position text back.
            if (!canceled && player != null) {
                player.seekTo(position);
            }
            updateProgress();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            updateProgress();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The replay button is shown in ENDED only, so any other state hides it again.
            replayButton.setVisibility(playbackState == Player.STATE_ENDED ? View.VISIBLE : View.GONE);
            updateAll();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateProgress();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
        }
    }
}
