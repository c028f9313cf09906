/*
 * Screen that only shows the paysuccess layout, with nothing beyond what BaseActivity provides.
 */
package com.lorvolin.chaincode.pay;

import android.os.Bundle;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;

public class PaySuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysuccess);
    }
}
