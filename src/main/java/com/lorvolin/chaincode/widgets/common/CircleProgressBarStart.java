package com.lorvolin.chaincode.widgets.common;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvolin.chaincode.widgets.normal.CircleProgressBar;

/**
 * The ring of {@link CircleProgressBar} around the splash screen's skip button, taking its
 * progress in percent (100 draws the full ring) where CircleProgressBar counts in thousandths.
 */
public class CircleProgressBarStart extends CircleProgressBar {

    public CircleProgressBarStart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress * 10);
    }
}
