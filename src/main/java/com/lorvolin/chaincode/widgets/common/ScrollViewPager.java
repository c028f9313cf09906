package com.lorvolin.chaincode.widgets.common;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvolin.chaincode.multimedia.MultiMediaViewPager;

/**
 * The media pager: {@link MultiMediaViewPager}, whose swiping setScrollable switches off and on,
 * under the name the media screens and their bindings use.
 */
public class ScrollViewPager extends MultiMediaViewPager {

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
