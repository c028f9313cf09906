/*
 * Shows a book screen whose title text comes from the launching intent's "bookName" extra. The
 * activity closes itself when the title bar's left icon is tapped.
 */
package com.lorvolin.chaincode.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;

public class FindForBookActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBookNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_bookmsg_layout);
        // initView must run before initData, because initData writes into mBookNameText, which
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
        mBookNameText = (TextView) findViewById(R.id.title_bookname);
    }

    private void initData() {
        Intent intent = getIntent();
        String bookName = intent.getStringExtra("bookName");
        // A missing or empty extra leaves the title text the layout defines.
        if (!TextUtils.isEmpty(bookName)) {
            mBookNameText.setText(bookName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left:
                finish();
                break;
            default: break;
        }
    }
}
