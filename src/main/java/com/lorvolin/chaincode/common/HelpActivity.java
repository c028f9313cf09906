/*
 * Shows the static help screen. Its title bar is set to the scan_help string, and its back image
 * simply finishes the activity.
 */
package com.lorvolin.chaincode.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // activity_help must contain a TitleBarView with id title_bar; otherwise the cast or the
        // title call fails.
        TitleBarView title = (TitleBarView) findViewById(R.id.title_bar);
        title.setTitleText(getString(R.string.scan_help));
        title.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
