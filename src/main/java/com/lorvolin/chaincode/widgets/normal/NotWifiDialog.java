/*
 * A full-screen confirmation dialog with cancel and OK buttons. Tapping the outer layout closes it
 * without a callback, while each button first notifies the optional WifiInterface and then closes
 * it.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorvolin.chaincode.R;

public class NotWifiDialog extends Dialog implements View.OnClickListener {

    public WifiInterface mWifiInterface;

    public NotWifiDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_wifi_dialog);
        // The views exist only after setContentView, so listeners are attached in onCreate, when
        // the dialog is first shown.
        findViewById(R.id.layout_view).setOnClickListener(this);
        findViewById(R.id.con_cancle).setOnClickListener(this);
        findViewById(R.id.con_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the surrounding layout just closes the dialog and calls neither callback.
            case R.id.layout_view:
                dismiss();
                break;
            case R.id.con_cancle:
                // The null check lets the dialog be shown without a listener; the buttons then
                // only close it.
                if (mWifiInterface != null) {
                    mWifiInterface.cancel();
                }
                dismiss();
                break;
            case R.id.con_ok:
                if (mWifiInterface != null) {
                    mWifiInterface.continueDo();
                }
                dismiss();
                break;
        }
    }

    public void setWifiInterface(WifiInterface wifiInterface) {
        this.mWifiInterface = wifiInterface;
    }

    /**
     * Receives the user's choice: continueDo for OK, cancel for the cancel button.
     */
    public interface WifiInterface {
        void continueDo();

        void cancel();
    }
}
