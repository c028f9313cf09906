/*
 * Shows the my-feedback screen by inflating its layout; it keeps no state and wires up no views or
 * presenter.
 */
package com.lorvolin.chaincode.feedback.minefeedback;

import android.app.Activity;
import android.os.Bundle;

import com.lorvolin.chaincode.R;

/**
 * <p>
 * 描述：我的 -> 反馈 -> 我的反馈
 * </p>
 */
public class MineFeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_feedback);
    }
}
