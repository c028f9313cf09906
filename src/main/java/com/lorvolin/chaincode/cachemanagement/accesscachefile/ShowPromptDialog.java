/*
 * Shows a full-screen popup built from show_prompt_dialog that closes when its R.id.knows view is
 * tapped or when the user touches outside it.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorvolin.chaincode.R;

public class ShowPromptDialog extends PopupWindow {

    public ShowPromptDialog(Context context) {
        initView(context);
        initAttribute();
    }

    private void initAttribute() {
        setAnimationStyle(R.style.Dialog_Fullscreen_prompt);
        setOutsideTouchable(true);
        setTouchable(true);
        // A transparent background drawable is set so that outside touches dismiss the popup on
        // older Android versions.
        setBackgroundDrawable(new ColorDrawable(0x0000));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化控件
     */
    private void initView(Context context) {
        // Inflated without a parent, so the popup's size comes from setWidth and setHeight in
        // initAttribute.
        View view = LayoutInflater.from(context).inflate(R.layout.show_prompt_dialog, null);
        setContentView(view);
        //点我知道了
        view.findViewById(R.id.knows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPromptDialog.this.dismiss();
            }
        });
    }
}
