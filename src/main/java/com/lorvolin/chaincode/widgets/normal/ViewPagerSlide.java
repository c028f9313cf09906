package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvolin.chaincode.multimedia.MultiMediaViewPager;

/**
 * The search screen's tab pager: the ViewPager of {@link MultiMediaViewPager}, whose swiping can
 * be switched off, under the name that screen uses.
 */
public class ViewPagerSlide extends MultiMediaViewPager {

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
