/*
 * Screen with a back button in the title bar and two actions: one opens HelpActivity, the other
 * shows a ChainCodeHelp that is built on first use and kept for later taps.
 */
package com.lorvolin.chaincode.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.common.HelpActivity;
import com.lorvolin.chaincode.widgets.normal.ChainCodeHelp;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

public class Problem extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitleBar(getString(R.string.min_program), 0, View.GONE, View.GONE, View.GONE);
        titleBarView.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tap starts a new HelpActivity on top of this one.
        findViewById(R.id.scan_problem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Problem.this, HelpActivity.class);
                startActivity(intent);
            }

        });

        findViewById(R.id.publish_problem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily once per activity instance and reused, so repeated taps show the
                // same ChainCodeHelp instead of building a new one.
                if (mChainCodeHelp == null) {
                    mChainCodeHelp = new ChainCodeHelp(Problem.this);
                }
                mChainCodeHelp.show();
            }
        });
    }

    /**
     * 链码助手
     */
    ChainCodeHelp mChainCodeHelp;

}
