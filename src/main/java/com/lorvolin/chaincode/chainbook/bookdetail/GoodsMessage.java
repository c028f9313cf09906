/*
 * Shows an HTML fragment passed in the launching Intent inside a WebView, wrapped in a fixed page
 * head, and opens media links and tapped images in MultiMediaActivity. onCreate finds the views
 * first, and initData then reads the extras, configures the WebView and loads the content, so the
 * JavaScript bridge and client are in place before the page loads. When a page finishes loading,
 * injected script wires every img element to the bridge object named imagelistener. Its openImage
 * builds a resource entity of type "2" and starts the viewer. Link clicks instead take their type
 * from MediaUtils.
 */
package com.lorvolin.chaincode.chainbook.bookdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.MyWebView;

/**
 * 图片链接点击
 */

public class GoodsMessage extends Activity implements View.OnClickListener {
    private MyWebView mBookDetail ;
    /**
     * Holds the HTML body from the "book_message" extra. An empty or missing value ends the
     * activity.
     */
    private String showMessage ;
    private TextView mBookNameText ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_message_layout);
        // initView must run before initData, because initData writes to the views that initView
        // finds.
        initView();
        initData();
    }

    private void initData(){
        showMessage = getIntent().getStringExtra("book_message");
        if (TextUtils.isEmpty(showMessage)){
            ToastUtils.showToast(R.string.data_fail);
            // The return stops finish() from being followed by WebView setup and loading.
            finish();
            return;
        }
        initWebSetting();
        String bookName = getIntent().getStringExtra("book_names");
        if (!TextUtils.isEmpty(bookName)){
            mBookNameText.setText(bookName);
        }
        // Loads the wrapped fragment from memory with a null base URL instead of fetching a page.
        mBookDetail.loadDataWithBaseURL(null,getHtmlData(showMessage),"text/html", "utf-8", null);

    }

    private void initView(){
        mBookDetail = (MyWebView)findViewById(R.id.book_detail);
        mBookNameText = findViewById(R.id.title_bookname);
        findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
    }


    private void initWebSetting() {
        WebSettings webSettings = mBookDetail.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);  //适配webview
        webSettings.setDisplayZoomControls(false);  //隐藏缩放按钮
        webSettings.setJavaScriptEnabled(true);  //设置js交互
        webSettings.setAllowFileAccess(false);  //不允许访问本地文件系统
        webSettings.setBuiltInZoomControls(true);  //设置内置的缩放控件。
        webSettings.setSupportZoom(false);//是否可以缩放，默认true
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);// 参数 WebSettings.TextSize = big，normal，samll，
        // Exposes MJavascriptInterface to page scripts as window.imagelistener. The script
        // injected in onPageFinished calls it by this name.
        mBookDetail.addJavascriptInterface(new MJavascriptInterface(), "imagelistener");//javascript接口
        mBookDetail.setWebViewClient(new MyWebViewClient());//通过js实现页面内的跳转要实现这个webViewclient

    }

    /**
     * Puts a head before the fragment whose viewport and CSS cap every element at the screen width
     * and let long words break anywhere, then closes the body and html tags after it.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html> \n" +
                "<head> \n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1,user-scalable=no\" /> \n" +
                "<style type=\"text/css\"> \n" +
                "body {font-size:15px;}\n" +
                "*{max-width: 100% !important;height:auto !important}\n" +
                "*{word-break:break-all;}\n" +
                "</style> \n" +
                "</head> \n" +
                "<body> \n";
        return head + bodyHTML + "</body> \n</html>";
    }

    public class MyWebViewClient extends WebViewClient {

        /**
         * Every URL returns true, so the WebView never navigates on its own. Only URLs whose
         * MediaUtils type is nonzero open MultiMediaActivity, and all others are dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            int view_type  = MediaUtils.getFileTypeFroUrl(url) ;
            if (view_type != 0){
                Intent mIntent = new Intent(GoodsMessage.this, MultiMediaActivity.class);
                mIntent.putExtra("KEY_IMAGE_CLICK_CLOSE", true);
                // The type code is passed as text along with the clicked URL. For example, a file
                // type of 3 becomes "3".
                mIntent.putExtra("islibean", setDownLoadTargetsBean(url,String.valueOf(view_type)));
                startActivity(mIntent);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


        }



        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs after each page load because the img elements exist only once the content is
            // parsed.
            addImageClickListener(view);
        }


        /**
         * Installs onclick handlers through a javascript: URL. Images added to the page after this
         * runs get no handler.
         */
        private void addImageClickListener(WebView webView) {
            //遍历所有图片,并添加onClick函数,函数本地的应用本地图片查看js方法
            webView.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{" +
                    "    objs[i].onclick=function()  " +
                    "    {  " +
                    "        window.imagelistener.openImage(this.src);  " +
                    "    }  " +
                    "}" +
                    "})()");
        }
    }

    public class MJavascriptInterface {


        /**
         * Page JavaScript calls this on the WebView's own thread rather than the UI thread. It
         * only builds an Intent and starts an activity.
         */
        @JavascriptInterface
        public void openImage(String src) {
            Intent mIntent = new Intent(GoodsMessage.this, MultiMediaActivity.class);
            mIntent.putExtra("KEY_IMAGE_CLICK_CLOSE", true);
            // Image taps always pass type "2", unlike link clicks, which take their type from the
            // URL.
            mIntent.putExtra("islibean", setDownLoadTargetsBean(src, "2"));
            startActivity(mIntent);
        }

    }

    /**
     * Builds an entity carrying only a type and an address, which MultiMediaActivity receives
     * under the "islibean" extra.
     */
    private MultiTargetEntity.DataBean.TargetListBean.ResourcesBean setDownLoadTargetsBean(String path, String type) {
        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean mResourcesBean = new MultiTargetEntity.DataBean.TargetListBean.ResourcesBean();
        mResourcesBean.setResourceType(type);
        mResourcesBean.setResourceAddress(path);
        return mResourcesBean;
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's back icon is registered with this listener, so its case closes the
        // screen.
        switch (view.getId()){
            case R.id.iv_title_bar_left :
                GoodsMessage.this.finish();
                break ;
        }
    }
}
