package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row holder for list adapters: a frame that inflates a row layout into itself, so the row keeps
 * the size its XML root asks for (inflating with no parent would drop it). Adapters use the
 * returned view as the row and keep their view holders in its keyed tags.
 */
public class ViewFixedTags extends FrameLayout {

    public ViewFixedTags(Context context) {
        super(context);
    }

    /**
     * Inflates layoutId into this frame and returns the frame.
     */
    public View init(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        return this;
    }
}
