package com.lorvolin.chaincode.widgets.common;

import android.widget.PopupWindow;

/**
 * Drop-down popup of the resource list's sort order; the screen gives it its content, size and
 * background.
 */
public class NewPopWindows extends PopupWindow {

    public NewPopWindows() {
        super();
    }
}
