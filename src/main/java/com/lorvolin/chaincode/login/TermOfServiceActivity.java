/*
 * Shows the terms of service in a page without a window title. onCreate drops the title, inflates
 * the layout, wires the title bar's back image to finish() and then loads a bundled HTML asset
 * into the WebView.
 */
package com.lorvolin.chaincode.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TermOfServiceActivity extends BaseActivity {
    private WebView termsLodeWebView;
    private TitleBarView titlebar;

    //初始化我的头部View
    private void initTitleBar() {
        titlebar = (TitleBarView) findViewById(R.id.title_bar_view);
        titlebar.setTitleBar(getString(R.string.sevice_terms), View.VISIBLE,
                View.GONE, View.GONE, View.GONE);
        titlebar.imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initView() {
        termsLodeWebView = (WebView) findViewById(R.id.register_service_term);
        // JavaScript and automatic image loading are turned on before the page is loaded, so the
        // asset page renders with its scripts and images.
        termsLodeWebView.getSettings().setJavaScriptEnabled(true);
        termsLodeWebView.getSettings().setBlockNetworkImage(false);
        termsLodeWebView.getSettings().setLoadsImagesAutomatically(true);

        // A plain WebViewClient keeps link navigation inside this view instead of passing it to
        // another app.
        termsLodeWebView.setWebViewClient(new WebViewClient());
        //网页初始化
        termsLodeWebView.loadUrl("file:///android_asset/fm_app_terms.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //窗口不显示标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This comes after the no-title request above, because a window feature cannot be
        // requested once content has been set.
        setContentView(R.layout.activity_register_service_terms);
        initTitleBar();
        initView();
    }

}
