package com.lorvolin.chaincode.multimedia.htmlplayer;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.utils.ZipUtils;
import com.lorvolin.chaincode.widgets.common.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;

public class HtmlView extends WebView {


    /**
     * The message codes shared by handler and the two worker threads.
     */
    public final int DOWNLOAD_COMPLETED = 0;
    public final int UPZIP_COMPLETED = 1;
    public final int LOAD_FAILED = 2;
    public final String SUFFIX = "html";

    public String zipFileName;
    public WebSettings settings;
    public LoadingDialog loadingDialog;
    /**
     * The zip and its extracted files both live in this folder, which ends in
     * "/MPRChainCode/temp/html".
     */
    public String pathDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MPRChainCode/temp/" + SUFFIX;
    /**
     * 下载之后的文件的路径
     */
    public String dir;
    public Context context;
    /**
     * URL
     */
    public String downloadUrl;

    /**
     * This constructor skips init, so context stays null, settings stay unapplied, and no download
     * starts.
     */
    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * downloadUrl is assigned before init because init starts the download only when it is
     * non-null.
     */
    public HtmlView(Context context, String url) {
        super(context);
        this.context = context;
        this.downloadUrl = url;
        init();
    }

    public HtmlView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * The Handler attaches to the looper of the constructing thread, so each message is handled
     * there rather than on the worker threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPZIP_COMPLETED) {
                loadWebView((String) msg.obj);
            } else if (msg.what == DOWNLOAD_COMPLETED) {
                // 下载后的压缩文件
                File file3 = (File) msg.obj;

                // Extraction goes into the same folder that holds the downloaded zip.
                dir = pathDir;
                new UpZipThread(file3, dir).start();
            } else if (msg.what == LOAD_FAILED) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(R.string.data_fail);
            }
        }
    };

    class UpZipThread extends Thread {
        File zipFile;
        String folder;

        public UpZipThread(File zipFile, String folder) {
            this.zipFile = zipFile;
            this.folder = folder;
        }

        @Override
        public void run() {
            try {
                // Runs before any file is written, so a zip with an escaping entry produces
                // LOAD_FAILED and extracts nothing.
                checkZipEntries(zipFile, folder);
                File indexfie = ZipUtils.upZipFile(zipFile, folder, "EBook-1.html");
                // The absolute path of the returned file is the page that loadWebView opens.
                String path = indexfie.getAbsolutePath();
                Message m = handler.obtainMessage();
                m.obj = path;
                m.what = UPZIP_COMPLETED;
                handler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(LOAD_FAILED);
            }
        }
    }


    /**
     * Canonical paths resolve ".." and symbolic links. With folder /a/html, the entry "../x"
     * becomes /a/x, which neither equals the root nor starts with "/a/html/", so it throws. Adding
     * the separator also rejects a sibling such as /a/htmlother.
     */
    private static void checkZipEntries(File zipFile, String folder) throws IOException {
        String root = new File(folder).getCanonicalPath();
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String path = new File(folder, entries.nextElement().getName()).getCanonicalPath();
                if (!path.equals(root) && !path.startsWith(root + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + path);
                }
            }
        } finally {
            zip.close();
        }
    }


    // 初始化
    public void init() {
        settings = getSettings();
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        settings.setUseWideViewPort(true);//调整到适合webview大小
        settings.setLoadWithOverviewMode(true);//缩放至屏幕大小

        requestFocus();
        // onPageFinished closes the dialog that init shows when a download begins.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //dismiss useless dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        setWebChromeClient(new WebChromeClient());

        if (downloadUrl != null) {
            new DownloadZipTask(downloadUrl, handler).start();
            // The handler processes messages on this thread only after init returns, so the dialog
            // is assigned before any completion or failure message can dismiss it.
            loadingDialog = new LoadingDialog(this.context, R.style.Dialog_Fullscreen, "");
            loadingDialog.show();
        }

    }


    /**
     * load WebView
     *
     * @param url
     */
    public void loadWebView(String url) {
        loadUrl("file://" + url);
    }

    /**
     * setUrl loads the URL directly and does not download or unzip anything.
     */
    public void setUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        loadUrl(this.downloadUrl);
    }

    /**
     * 下载压缩文件
     */
    class DownloadZipTask extends Thread {
        String urlString;
        HttpURLConnection urlConnection = null;
        Handler handler;
        BufferedOutputStream out = null;
        File tempFile = null;

        public DownloadZipTask(String urlString, Handler handler) {
            this.urlString = urlString;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                URL url = new URL(urlString);

                // 判断 https 网站
                if (url.getProtocol().equals("https")) {
                    urlConnection = (HttpsURLConnection) url.openConnection();
                } else {
                    urlConnection = (HttpURLConnection) url.openConnection();
                }

                //文件存放的地址
                if (!FileUtils.isFolderExist(pathDir)) {
                    File d = new File(pathDir);
                    d.mkdirs();
                }

                //文件存放的地址
                tempFile = new File(pathDir + this.urlString.substring(this.urlString.lastIndexOf("/"), this.urlString.length()));
                if (!tempFile.exists()) {//如果文件不存在
                    try {
                        // A failure here is only printed; the FileOutputStream below then either
                        // creates the file or throws into LOAD_FAILED.
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // getContentLength is -1 when the server sends no length, so a cached file is
                    // reused only when the reported length equals its size; any other case
                    // downloads again and overwrites it.
                    if (tempFile.exists() && tempFile.length() == urlConnection.getContentLength()) {
                        Message m = handler.obtainMessage();
                        m.obj = tempFile;// 将下载后的文件发送到UI线程
                        m.what = DOWNLOAD_COMPLETED;
                        handler.sendMessage(m);
                        return;
                    }
                }

                InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 1024 * 8);
                out = new BufferedOutputStream(new FileOutputStream(tempFile), 1024 * 8);

                byte[] buffer = new byte[8192];
                int count;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // the whole file is written before the unzip thread reads it
                out.close();

                Message m = handler.obtainMessage();
                m.obj = tempFile;// 将下载后的文件发送到UI线程
                m.what = DOWNLOAD_COMPLETED;
                handler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(LOAD_FAILED);
            } finally {
                // Runs on every path, including the cached-file early return, so the connection is
                // always released; closing out a second time after the normal close has no effect.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

}
