package com.lorvolin.codescanner;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.util.Log;

/**
 * Beeps and vibrates when the scanner has read a code. The beep is left out while the phone is
 * silent or on vibrate.
 */
final class BeepManager {

    private static final String TAG = BeepManager.class.getSimpleName();
    private static final int BEEP_DURATION_MS = 200;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;
    private boolean playSound = true;
    private boolean playBeep;
    private ToneGenerator toneGenerator;

    BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    void setPlaySound(boolean playSound) {
        this.playSound = playSound;
        updatePrefs();
    }

    /**
     * Reads the ringer mode again: the beep only sounds in normal mode.
     */
    synchronized void updatePrefs() {
        boolean beep = playSound;
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            beep = false;
        }
        playBeep = beep;
        // The beep goes out on the media stream, so the volume keys act on it here.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    synchronized void playBeepSoundAndVibrate() {
        if (playBeep) {
            try {
                if (toneGenerator == null) {
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
                }
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
            } catch (RuntimeException e) {
                Log.w(TAG, "Beep failed", e);
            }
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }
}
