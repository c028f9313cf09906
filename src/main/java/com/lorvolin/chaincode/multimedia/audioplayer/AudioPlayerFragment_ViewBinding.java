/*
 * Binds the fragment's audio player view field to the view with id apv_audio_player_view inside a
 * given root, then clears it on unbind; unbind works once, and a second call throws.
 */
package com.lorvolin.chaincode.multimedia.audioplayer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class AudioPlayerFragment_ViewBinding implements Unbinder {
    private AudioPlayerFragment target;

    public AudioPlayerFragment_ViewBinding(AudioPlayerFragment target, View source) {
        this.target = target;

        // The lookup fails when the id is missing or the view is not an AudioPlayerView.
        target.mAudioPlayerViewApv = Utils.findRequiredViewAsType(source, R.id.apv_audio_player_view, "field 'mAudioPlayerViewApv'", AudioPlayerView.class);
    }

    @Override
    public void unbind() {
        AudioPlayerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAudioPlayerViewApv = null;
    }
}
