/*
 * A Tencent X5 WebView with zoom and JavaScript turned on and a thin horizontal ProgressBar added
 * as a child. Its chrome client shows the bar and updates it while a page loads, and hides it once
 * progress reaches 100. Console messages from pages are swallowed.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorvolin.chaincode.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ProgressTencentWebView extends WebView {

    ProgressBar progressbar;

    public ProgressTencentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // The bar fills the width and is 10 pixels tall.
        progressbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                10));
        // The custom progress drawable replaces the default look of the horizontal bar.
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
        addView(progressbar);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only an exact 100 hides the bar; any later lower value, such as the start of the
                // next page, makes it visible again before the progress is updated.
                if (newProgress == 100) {
                    progressbar.setVisibility(GONE);
                } else {
                    if (progressbar.getVisibility() == GONE)
                        progressbar.setVisibility(VISIBLE);
                    progressbar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {

                // Returning true marks each console message as handled, so it is not passed on for
                // default logging.
                return true;
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Re-applies the bar's current layout params on every scroll, which requests a new layout
        // pass, before the normal scroll handling runs.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressbar.getLayoutParams();
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
