/*
 * Plays a video from a URL passed in the launching Intent, in a VideoView under a title bar that
 * shows the book name. onCreate sets a translucent pixel format and requests hardware acceleration
 * before inflating the layout. initView then finds the views, and initData reads the extras and
 * starts playback. Playback errors appear as toasts chosen from MediaPlayer's what and extra
 * codes, and the back icon closes the screen.
 */
package com.lorvolin.chaincode.chainbook.bookdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.utils.ToastUtils;

public class WebViewLoadVideoActivity extends Activity {
    private VideoView mVideoView;
    private TextView mBookNameText;

    private String playerUrl;
    private String bookName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window format is set before setContentView, so the surface is created with it.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            // Build.VERSION.SDK is a string and must be parsed. The catch keeps a parse failure
            // from stopping onCreate.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.webview_play_layout);
        initView();
        initData();
    }

    private void initData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            bookName = mIntent.getStringExtra("bookName");
            playerUrl = mIntent.getStringExtra("playerurl");
        }
        // A missing Intent or an empty "playerurl" extra ends the screen before playback is set
        // up.
        if (TextUtils.isEmpty(playerUrl)) {
            ToastUtils.showToast(R.string.data_fail);
            finish();
            return;
        }

        if (!TextUtils.isEmpty(bookName)) {
            mBookNameText.setText(bookName);
        }
        mVideoView.setVideoPath(playerUrl);
        mVideoView.start();

        // The listener is attached after start. Returning true marks each error as handled, so
        // VideoView does not show its own error dialog.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // what and extra are checked separately, so one error can produce two toasts. For
                // example, MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_TIMED_OUT shows both messages.
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        ToastUtils.showToast(R.string.media_error_server_died);
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        ToastUtils.showToast(R.string.media_error_unknow);
                        break;
                }
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        ToastUtils.showToast(R.string.media_error_unsport);
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT://超时
                        ToastUtils.showToast(R.string.media_error_time_out);
                        break;
                }
                return true;
            }
        });

    }

    private void initView() {
        mVideoView = (VideoView) findViewById(R.id.book_detail);
        mBookNameText = findViewById(R.id.title_bookname);
        // The back icon's listener finishes the activity directly.
        findViewById(R.id.iv_title_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewLoadVideoActivity.this.finish();
            }
        });
    }

}
