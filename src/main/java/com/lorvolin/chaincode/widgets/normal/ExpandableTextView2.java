package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same collapsible text as {@link ExpandableTextView}; the owner detail screen uses this name
 * for the shop description and the other for the owner's name.
 */
public class ExpandableTextView2 extends ExpandableTextView {

    public ExpandableTextView2(Context context) {
        super(context);
    }

    public ExpandableTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
