/*
 * Shows, toggles or hides the soft keyboard through the InputMethodManager taken from
 * ContextHolder's context on every call, so ContextHolder must already hold a context before any
 * method here runs.
 */
package com.lorvolin.chaincode.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorvolin.chaincode.base.ContextHolder;

/**
 * 键盘工具类
 */
public class KeyboardUtils {

    /**
     *  显示虚拟键盘
     *
     */
    public static void showKeyBoard() {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) ContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //打开/关闭键盘
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 根据视图焦点,弹出SoftKeyBoard
     *
     * @param edittext 要弹出键盘的视图
     */
    public static void popSoftKeyBoard(View edittext) {
        InputMethodManager imm = (InputMethodManager) ContextHolder.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The view must be focused and attached to a window.
        imm.showSoftInput(edittext, 0);
    }

    public static void hideIME(View v) {
        InputMethodManager imm = (InputMethodManager) ContextHolder.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED; the token comes
        // from the view, so v must not be null.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
