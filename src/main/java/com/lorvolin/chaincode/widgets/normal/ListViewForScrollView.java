package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height list of {@link NoScrollListview} under the name the book detail screens use for
 * their lists inside a ScrollView.
 */
public class ListViewForScrollView extends NoScrollListview {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
