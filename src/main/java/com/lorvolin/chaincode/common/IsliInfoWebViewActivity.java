/*
 * Shows the page named by the "url" extra in a Tencent web view, with a loading overlay on top.
 * onCreate binds the views, installs a WebViewClient and starts the load. That client keeps
 * per-page state in mLoadFailed, which decides in onPageFinished whether the overlay is hidden or
 * stays on its error state. The title bar then takes the page's own title, and the back key walks
 * the web history before closing the screen.
 */
package com.lorvolin.chaincode.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.ProgressTencentWebView;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the web page given as the "url" extra: the information page of an ISLI code the scanner
 * cannot resolve itself, or the privacy policy. The title is the page's own title.
 */
public class IsliInfoWebViewActivity extends BaseActivity {

    private TitleBarView titleBarView;
    private ProgressTencentWebView mWebView;
    private CommonView mLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isli_info_web);
        titleBarView = (TitleBarView) findViewById(R.id.isli_info_title_bar);
        mWebView = (ProgressTencentWebView) findViewById(R.id.isli_info_webview);
        mLoadView = (CommonView) findViewById(R.id.isli_info_loading);
        // The title starts empty and is replaced in onPageFinished once the page reports a
        // non-empty title.
        titleBarView.setTitleBar("", 0, View.GONE, View.GONE, View.GONE);
        titleBarView.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            // onPageFinished also runs after a failed load, so this flag keeps the error overlay
            // from being hidden then.
            private boolean mLoadFailed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load clears the flag, so a failure on an earlier page does not keep a
                // later page covered.
                mLoadFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For a failed load, onReceivedError shows the overlay with state 3 and sets the
                // flag. This check then leaves it visible.
                if (!mLoadFailed) {
                    mLoadView.setVisibility(View.GONE);
                }
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleBarView.setTitleBar(title, 0, View.GONE, View.GONE, View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadFailed = true;
                mLoadView.setVisibility(View.VISIBLE);
                mLoadView.setTypeState(3);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link stays inside this web view.
                return false;
            }
        });

        String url = getIntent().getStringExtra("url");
        // A missing or empty extra closes the screen with a toast; the return keeps loadUrl from
        // running on a finishing activity.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(getString(R.string.data_fail));
            finish();
            return;
        }
        // The overlay is shown with state 0 before the load starts and is hidden in onPageFinished
        // when no error came.
        mLoadView.setVisibility(View.VISIBLE);
        mLoadView.setTypeState(0);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first and closes the screen only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
