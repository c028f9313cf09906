package com.lorvolin.chaincode.cachemanagement.downloadstatus;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvolin.chaincode.multimedia.MultiMediaViewPager;

/**
 * The download-status pager: {@link MultiMediaViewPager}, whose swiping can be switched off
 * (while a book's finished files are listed), with that switch under the name this screen uses.
 */
public class CustomViewPager extends MultiMediaViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        setScrollable(enabled);
    }
}
