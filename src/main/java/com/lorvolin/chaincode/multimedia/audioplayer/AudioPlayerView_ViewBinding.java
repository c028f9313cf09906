/*
 * Connects ten fields of the audio player view to child views found by id, and clears them again.
 * The constructor looks up the repeat, play and pause buttons, the two images, the name text, the
 * time bar, the position, duration and ratio texts. unbind then drops both the target and every
 * field it set. Each instance can bind and unbind only once.
 */
package com.lorvolin.chaincode.multimedia.audioplayer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.multimedia.ScrollTextView;
import com.lorvolin.chaincode.multimedia.mediaplayer.DefaultTimeBar;

public class AudioPlayerView_ViewBinding implements Unbinder {
    private AudioPlayerView target;

    /**
     * Uses the view itself as the search root, so every id must be inside this view's own
     * hierarchy.
     */
    public AudioPlayerView_ViewBinding(AudioPlayerView target) {
        this(target, target);
    }

    /**
     * Each lookup checks both presence and type, and fails with the quoted field description in
     * its message. So a layout change that drops or retypes one of these ids breaks here, not
     * later on first use.
     */
    public AudioPlayerView_ViewBinding(AudioPlayerView target, View source) {
        this.target = target;

        target.ibAudioPlayerRepeatButton = Utils.findRequiredViewAsType(source, R.id.ib_audio_player_repeat_button, "field 'ibAudioPlayerRepeatButton'", ImageButton.class);
        target.mAudioPlayerBlurBackgroundIv = Utils.findRequiredViewAsType(source, R.id.iv_audio_player_blur_background, "field 'mAudioPlayerBlurBackgroundIv'", ImageView.class);
        target.mAudioPlayerAudioImageIv = Utils.findRequiredViewAsType(source, R.id.iv_audio_player_audio_image, "field 'mAudioPlayerAudioImageIv'", ImageView.class);
        target.mAudioPlayerAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_player_audio_name, "field 'mAudioPlayerAudioNameTv'", ScrollTextView.class);
        target.mAudioPlayerTimeBarDtb = Utils.findRequiredViewAsType(source, R.id.dtb_audio_player_time_bar, "field 'mAudioPlayerTimeBarDtb'", DefaultTimeBar.class);
        target.mAudioPlayerCurrentPositionTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_player_current_position, "field 'mAudioPlayerCurrentPositionTv'", TextView.class);
        target.mAudioPlayerDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_player_duration, "field 'mAudioPlayerDurationTv'", TextView.class);
        target.mAudioPlayerPlayButtonIb = Utils.findRequiredViewAsType(source, R.id.ib_audio_player_play_button, "field 'mAudioPlayerPlayButtonIb'", ImageButton.class);
        target.mAudioPlayerPauseButtonIb = Utils.findRequiredViewAsType(source, R.id.ib_audio_player_pause_button, "field 'mAudioPlayerPauseButtonIb'", ImageButton.class);
        target.ratioText = Utils.findRequiredViewAsType(source, R.id.ratio_text, "field 'ratioText'", TextView.class);
    }

    @Override
    public void unbind() {
        // Taking the target into a local and nulling the field first makes unbind one-shot: a
        // second call finds null and throws.
        AudioPlayerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is cleared, so the view keeps no references to the
        // children after unbinding.
        target.ibAudioPlayerRepeatButton = null;
        target.mAudioPlayerBlurBackgroundIv = null;
        target.mAudioPlayerAudioImageIv = null;
        target.mAudioPlayerAudioNameTv = null;
        target.mAudioPlayerTimeBarDtb = null;
        target.mAudioPlayerCurrentPositionTv = null;
        target.mAudioPlayerDurationTv = null;
        target.mAudioPlayerPlayButtonIb = null;
        target.mAudioPlayerPauseButtonIb = null;
        target.ratioText = null;
    }
}
