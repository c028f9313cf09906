package com.lorvolin.chaincode.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 60-second countdown on the "get code" button after a verification code was requested: the
 * button shows the seconds left and cannot be clicked until the count ends.
 */
public class TimeCountUtil extends CountDownTimer {

    private static final long MILLIS_IN_FUTURE = 60 * 1000;
    private static final long COUNT_DOWN_INTERVAL = 1000;

    private TextView mTextView;
    private CharSequence mDefaultText;

    public TimeCountUtil(TextView textView) {
        super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        this.mTextView = textView;
        this.mDefaultText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        mTextView.setText(millisUntilFinished / 1000 + "s");
    }

    /**
     * The button shows its own text again and can be clicked.
     */
    @Override
    public void onFinish() {
        reset();
    }

    /**
     * Puts the button back as it was before the count: its own text, clickable.
     */
    public void reset() {
        mTextView.setText(mDefaultText);
        mTextView.setClickable(true);
        mTextView.setEnabled(true);
    }
}
