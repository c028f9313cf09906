/*
 * Fixed-layout state view. The constructor inflates two children into itself and keeps references
 * to them. The screen then changes the picture and the text through the two setters, in any order
 * and as often as it needs.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

/**
 * Empty-list panel: an icon over a line of text, both chosen by the screen (loading, no network,
 * no data).
 */
public class DefaultView extends LinearLayout {

    private ImageView mStateImage;
    private TextView mStateText;

    public DefaultView(Context context) {
        this(context, null);
    }

    public DefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflated with this as root, so the layout's views become direct children of this
        // vertical, centred LinearLayout, and the lookups below find them there.
        LayoutInflater.from(context).inflate(R.layout.widget_default_view, this);
        mStateImage = (ImageView) findViewById(R.id.widget_default_image);
        mStateText = (TextView) findViewById(R.id.widget_default_text);
    }

    public void setStateResource(int resId) {
        mStateImage.setImageResource(resId);
    }

    public void setStateText(String text) {
        mStateText.setText(text);
    }
}
