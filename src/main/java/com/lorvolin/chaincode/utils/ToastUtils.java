package com.lorvolin.chaincode.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;

/**
 * Short toasts through the application context. One Toast is reused, so a new message replaces the
 * one on screen. Calls from a background thread are posted to the main thread.
 */
public class ToastUtils {

    private static Toast mToast;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(int resId) {
        showToast(ContextHolder.getContext().getString(resId));
    }

    public static void showToast(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(message);
                }
            });
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(ContextHolder.getContext(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Centered toast with the toastlayout layout, showing the text resource resMsg, or toastMsg
     * when resMsg is -1. The left mark of the layout stays hidden.
     */
    public static void displayCustomToast(Activity activity, String toastMsg, int resMsg) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.toastlayout, null);
        layout.findViewById(R.id.toast_left_view).setVisibility(View.GONE);
        TextView textView = (TextView) layout.findViewById(R.id.toastMessage);
        if (-1 != resMsg) {
            textView.setText(resMsg);
        } else if (!TextUtils.isEmpty(toastMsg)) {
            textView.setText(toastMsg);
        }
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}
