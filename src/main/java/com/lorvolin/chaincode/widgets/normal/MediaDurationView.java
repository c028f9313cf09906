/*
 * A LinearLayout that inflates view_media_duration and shows a length given in seconds as
 * clock-style text using ExoPlayer's Util.getStringForTime. In the layout editor it inflates
 * without binding, so setDurationTime works only at runtime, once ButterKnife has bound the text
 * view.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.util.Util;
import com.lorvolin.chaincode.R;

import java.util.Formatter;
import java.util.Locale;

public class MediaDurationView extends LinearLayout {
    @BindView(R.id.tv_media_player_duration_text)
    TextView mMediaPlayerDurationTextTv;

    public MediaDurationView(Context context) {
        this(context, null);
    }

    public MediaDurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view;
        // Both branches inflate and add the layout; only the runtime branch binds the field.
        if (isInEditMode()) {
            view = LayoutInflater.from(context).inflate(R.layout.view_media_duration, null);
            addView(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_media_duration, null);
            ButterKnife.bind(this, view);
            addView(view);
        }
    }
    /**
     * Seconds are turned into milliseconds: 125 becomes 125000, shown as 2:05. The product is an
     * int, so values above about 2,147,483 seconds overflow.
     */
    public void setDurationTime(int totalTime) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        mMediaPlayerDurationTextTv.setText(Util.getStringForTime(formatBuilder, formatter, totalTime * 1000));
    }
}
