/*
 * Displays a web page in a ProgressTencentWebView. The URL comes from the launching intent, either
 * a serialized "mBuyListBean" whose name becomes the title or a plain "loadurl" string. A
 * CommonView overlay shows loading state 0 until the page finishes and state 3 when loading fails.
 * The back key steps back through the web history before leaving the activity.
 */
package com.lorvolin.chaincode.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.ProgressTencentWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ShowOthreUrlActivity extends Activity {

    private ProgressTencentWebView mProgressWebView;
    private TextView mShowTitleName;
    CommonView mLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showother_url_view);
        initView();
        initData();
    }

    /**
     * The bean takes priority and "loadurl" is read only when it is absent. An empty "loadurl"
     * shows a toast and finishes the activity. A bean with an empty url keeps the activity open in
     * error state 3 and returns early, so the loading state below is not applied.
     */
    private void initData() {
        Intent intent = getIntent();
        BookDetailEntity.DataBean.PlatformGoodsURLSBean mBuyListBean;
        mBuyListBean = (BookDetailEntity.DataBean.PlatformGoodsURLSBean) intent.getSerializableExtra("mBuyListBean");
        if (null == mBuyListBean) {
            String webUrl = intent.getStringExtra("loadurl");
            if (TextUtils.isEmpty(webUrl)) {
                ToastUtils.showToast(getString(R.string.data_fail));
                finish();
            } else {
                mProgressWebView.loadUrl(webUrl);
            }
        } else {
            mShowTitleName.setText("" + mBuyListBean.getName());
            if (!TextUtils.isEmpty(mBuyListBean.getUrl())) {
                mProgressWebView.loadUrl(mBuyListBean.getUrl());
            } else {
                ToastUtils.showToast(getString(R.string.data_fail));
                mLoadView.setVisibility(View.VISIBLE);
                mLoadView.setTypeState(3);
                return;
            }
        }
        // Shown only after a load has been started; the WebViewClient hides it on finish or
        // switches it to the error state.
        mLoadView.setVisibility(View.VISIBLE);
        mLoadView.setTypeState(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while there is one; otherwise the default key
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mProgressWebView.canGoBack()) {
                mProgressWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mLoadView = (CommonView) findViewById(R.id.loading);
        mShowTitleName = (TextView) findViewById(R.id.titlebar_text);
        mProgressWebView = (ProgressTencentWebView) findViewById(R.id.show_webview);
        findViewById(R.id.iv_title_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mProgressWebView.setWebViewClient(new WebViewClient() {
            // Reset when each page starts and set on error, so that onPageFinished, which still
            // fires after an error, does not hide the error overlay that onReceivedError just
            // showed.
            private boolean mLoadFailed;

            @Override
            public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
                super.onPageStarted(arg0, arg1, arg2);
                mLoadFailed = false;
            }

            @Override
            public void onPageFinished(WebView arg0, String arg1) {
                super.onPageFinished(arg0, arg1);
                if (!mLoadFailed) {
                    mLoadView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {
                super.onReceivedError(arg0, arg1, arg2, arg3);
                mLoadFailed = true;
                mLoadView.setVisibility(View.VISIBLE);
                mLoadView.setTypeState(3);
                ToastUtils.showToast(getString(R.string.data_fail));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
                // Returning false lets this web view load navigated URLs itself instead of handing
                // them elsewhere.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }
        });
    }

}
