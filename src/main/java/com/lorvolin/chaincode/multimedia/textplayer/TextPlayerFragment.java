/*
 * Fragment that shows a text document, either from a finished local download or through a WebView.
 * createMediaPlayer looks up the saved download record. If the file exists, it is read on an io
 * thread and shown in the TextView; otherwise the URL is loaded in the WebView. When a page
 * finishes, injected script sends the text of its first pre element back through the java_obj
 * bridge, which swaps the TextView and WebView on hideHandler. playerStart, playerPause and
 * onDestroy add up viewing time into diffTime before uploadData. SaveCallBack events set
 * fileDownOver, which decides whether download() starts a new download.
 */
package com.lorvolin.chaincode.multimedia.textplayer;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.download.DownLoadText;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.multimedia.BasePlayerFragment;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TextPlayerFragment extends BasePlayerFragment implements SaveCallBack {
    @BindView(R.id.tv_text_player_text)
    TextView mTextPlayerTextTv;
    @BindView(R.id.cv_text_player_common_view)
    CommonView mTextPlayerCommonViewCv;
    /**
     * Kept so the asynchronous record callback in createMediaPlayer can still reach the URL after
     * the call has returned.
     */
    String url = "";
    private int showTimeoutMs = 3000;
    /**
     * Bound to the thread that builds the fragment. UI work from the JavaScript bridge and the io
     * thread is posted through it. onDestroyView sets it to null, and getSource checks for that.
     */
    private Handler hideHandler = new Handler();
    private boolean hideBarFlag = false;
    private boolean hideAllFlag = false;
    private String defaultKey = "MPR_KEY";
    WebView mWebView;
    WebSettings mSetting;
    /**
     * Starts true and is updated by the record lookup and the SaveCallBack methods; download()
     * only starts a new download when this is false.
     */
    boolean fileDownOver = true;
    /**
     * The last URL passed to startNetworkPlayer, and the one download() saves; empty until a
     * network load happens.
     */
    private String downLoadUrl = "";
    Unbinder unbinder;
    DownLoadTextUtil mDownLoadTextUtil;
    private DownLoadText mDownLoadText;
    /**
     * Both helpers receive this fragment as their callback, so their results come back through the
     * SaveCallBack methods below.
     */
    public TextPlayerFragment(){
        if(null == mDownLoadTextUtil){
            mDownLoadTextUtil = new DownLoadTextUtil(this);
        }
        if(null == mDownLoadText){
            mDownLoadText = new DownLoadText(this);
        }
    }
    /**
     * Uses mWebView, which is only created in onCreateView, so this must run after the view
     * exists.
     */
    private void initWebViewSetting(){
        mSetting = mWebView.getSettings();
        mSetting.setJavaScriptEnabled(true);
        // The name java_obj must match the object the script in onPageFinished calls.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        mSetting.setTextSize(WebSettings.TextSize.LARGER);
        mSetting.setDefaultTextEncodingName("UTF-8");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Runs after each page load and passes the innerText of the page's first pre
                // element to getSource. If the page has no pre element, the script throws before
                // calling getSource.
                webView.loadUrl("javascript:window.java_obj.getSource(document.getElementsByTagName('pre')[0].innerText)");
                super.onPageFinished(webView, s);
            }
        });
    }

    /**
     * 开始播放
     */
    @Override
    public void playerStart() {
        // Marks playback as started and records when it began, for the pause and destroy time
        // accounting.
        playedFlag = true;
        isPause = false;
        startTime = System.currentTimeMillis();
    }

    /**
     * 暂停播放
     */
    @Override
    public void playerPause() {
        // Nothing happens unless playback has started. Setting startTime to 0 closes the span, so
        // a second pause without a new start adds nothing.
        if (playedFlag) {
            if (startTime > 0) {
                isPause = true;
                // Started at 10000 and paused at 25000 adds 15000 ms to pauseDiffTime.
                pauseDiffTime += (System.currentTimeMillis() - startTime);
                startTime = 0;
            }
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void playerStop() {

    }

    /**
     * 释放资源
     */
    @Override
    public void playerRelease() {

    }

    @Override
    public void initData() {
        mTextPlayerTextTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Keeps the text area at least the screen height minus 40 dp, as converted by
        // ScreenUtils.dp2px.
        mTextPlayerTextTv.setMinHeight(ScreenUtils.getScreenHeight(getActivity()) - ScreenUtils.dp2px(40f));
        // Taps on the text or the status view are passed to the hosting activity, which this cast
        // assumes is a MultiMediaActivity.
        mTextPlayerTextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MultiMediaActivity) getActivity()).onViewClick();
            }
        });
        mTextPlayerCommonViewCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MultiMediaActivity) getActivity()).onViewClick();
            }
        });
        initWebViewSetting();
    }

    /**
     * 显示控制bar
     */
    @Override
    public void showController() {

    }

    /**
     * 前台播放
     */
    @Override
    public void foregroundPlay() {

    }

    /**
     * 设置竖屏
     */
    @Override
    public void setScreenOrientation() {
        // getActivity() is null while the fragment is detached, so the orientation is only set
        // when attached.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runnable wrapper for showNoDataView; since that method posts to hideHandler, running it on
     * any thread is fine.
     */
    public class UpdatWebViewThread implements Runnable{
        @Override
        public void run() {
            showNoDataView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound once and reused on later calls while mView is set.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_text_player, container, false);
            unbinder = ButterKnife.bind(this, mView);
            // loading state
            mTextPlayerCommonViewCv.setTypeState(0);
            mTextPlayerTextTv.setVisibility(View.GONE);
        }
        if(null == mWebView){
            // The WebView is built with the context from ContextHolder, created once and kept
            // until onDestroy destroys it.
            mWebView = new WebView(ContextHolder.getContext());
        }
        return mView;
    }

    /**
     * Exposed to page script under java_obj. Its method runs on a WebView background thread, so
     * all view changes are posted to the main handler.
     */
    public final class InJavaScriptLocalObj {
        @android.webkit.JavascriptInterface
        public final void getSource(final String html) {
            // Copied to a local so a null set by onDestroyView between the check and the post
            // can't cause a failure.
            Handler handler = hideHandler;
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mTextPlayerCommonViewCv) {
                        mTextPlayerCommonViewCv.setVisibility(View.GONE);
                    }
                    // Non-empty text is shown in the TextView in place of the page; empty text
                    // leaves the WebView itself visible as the fallback display.
                    if(!TextUtils.isEmpty(html)) {
                        if(null != mTextPlayerTextTv) {
                            mTextPlayerTextTv.setVisibility(View.VISIBLE);
                            setTextViewText(html);
                        }
                        mWebView.setVisibility(View.GONE);
                    }else{
                        if(null != mTextPlayerTextTv) {
                            mTextPlayerTextTv.setVisibility(View.GONE);
                        }
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void saveOver(DownLoadFileEntity entity) {
        // Marks the file as cached, so download() will not start it again, and updates the
        // activity's download indicator.
        fileDownOver = true;
        if (getActivity() != null) {
            ((MultiMediaActivity) getActivity()).updateDownState(true);
        }
    }

    @Override
    public void saveFail(DownLoadFileEntity entity) {
        // Clears the cached flag so a later download() call can retry.
        fileDownOver = false;
        if (getActivity() != null) {
            ((MultiMediaActivity) getActivity()).updateDownState(false);
        }
        ToastUtils.showToast("缓存失败，请稍后重试");
    }

    @Override
    public void needSaveIsNull() {
        // Gives the same message as a failure but leaves fileDownOver as it is.
        ToastUtils.showToast("缓存失败，请稍后重试");
    }

    @Override
    public void downProgress(DownLoadFileEntity entity, long allSize, long persentSize) {

    }

    /**
     * 绑定前后台service
     */
    @Override
    public void bindService() {

    }

    /**
     * 解绑前后台service
     */
    @Override
    public void unbindService() {

    }

    /**
     * 文件加载
     */
    @Override
    public void createMediaPlayer(String url) {
        // setDownloadFileListener hands the saved download records to the callback, and only the
        // first one is used.
        this.url = url;
        setDownloadFileListener(new DataCallBackListener<DownLoadFileEntity>() {

            @Override
            public void callback(List<DownLoadFileEntity> result) {
                if (null != result && result.size() != 0) {
                    DownLoadFileEntity entity = result.get(0);
                    // A record whose state equals DownState.FINISH is read from disk if its file
                    // still exists. A finished record whose file is gone is passed to
                    // clearDownloadReponsitory. Either of those two cases, an unfinished record or
                    // no record falls through to the network.
                    if(null != entity && entity.fileDownLoadState == DownState.FINISH.getState()){
                        ((MultiMediaActivity) getActivity()).updateDownState(true);
                        fileDownOver = true;
                        if(new File(entity.fileSavePath).exists()){
                            // Copies the record's free value onto the target before showing the
                            // local copy.
                            getTarget().setFree(entity.free);
                            mWebView.setVisibility(View.GONE);
                            if(null != mTextPlayerCommonViewCv) {
                                mTextPlayerCommonViewCv.setVisibility(View.GONE);
                            }
                            setUseCacheUrl(true);
                            startLocalPlayer(entity.fileSavePath,entity.bookAuthor);
                            return;
                        }else{
                            fileDownOver = false;
                            clearDownloadReponsitory(entity);
                        }
                    }else{
                        fileDownOver = false;
                    }
                }else{
                    fileDownOver = false;
                }
                // Every path except the local-file return reaches this point.
                setUseCacheUrl(false);
                startNetworkPlayer(TextPlayerFragment.this.url);
            }
        });

    }

    /**
     * Null or empty text is ignored, so the TextView keeps what it already shows.
     */
    final void setTextViewText(String isLiTextEncode){
        if(TextUtils.isEmpty(isLiTextEncode))
            return;
        mTextPlayerTextTv.setText(isLiTextEncode.trim());
    }

    final void showNoDataView(){
        // Posted to hideHandler so it can be called from the io thread in startLocalPlayer.
        hideHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.setVisibility(View.GONE);
                if(null != mTextPlayerCommonViewCv) {
                    mTextPlayerCommonViewCv.setVisibility(View.VISIBLE);
                    // no-data state
                    mTextPlayerCommonViewCv.setTypeState(4);
                }
            }
        });
    }

    /**
     * The file is read on an io thread, and the result is delivered on the main thread. When
     * bookAuthor equals DownLoadText.DOWNLOADAUTHOR the file is read with getText, and otherwise
     * with getEnCodeText. An exception while reading reaches onError, whose body is empty, so the
     * views stay as they were.
     */
    final void startLocalPlayer(final String filePath,final String bookAuthor){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String isLiTextEncode = "";
                if (!TextUtils.isEmpty(bookAuthor)&&DownLoadText.DOWNLOADAUTHOR.equals(bookAuthor)) {
                    isLiTextEncode =   mDownLoadTextUtil.getText(filePath);
                } else {
                    isLiTextEncode =  mDownLoadTextUtil.getEnCodeText(filePath);
                }
                // Empty text shows the no-data view and is not passed to onNext.
                if(TextUtils.isEmpty(isLiTextEncode)) {
                    showNoDataView();
                    emitter.onComplete();
                    return;
				}
                    emitter.onNext(isLiTextEncode);
                    emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<String>() {

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable arg0) {
                    }

                    @Override
                    public void onNext(String arg0) {
                        // The views may have been unbound by the time this runs on the main
                        // thread, hence the null checks.
                        if (null != mTextPlayerTextTv) {
                            mTextPlayerTextTv.setVisibility(View.VISIBLE);
                            setTextViewText(arg0);
                        }
                        if (null != mTextPlayerCommonViewCv) {
                            mTextPlayerCommonViewCv.setVisibility(View.GONE);
                        }
                        mWebView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSubscribe(Disposable arg0) {
                    }
                });
    }

    /**
     * Shows the status view until getSource hides it, and remembers the URL for download().
     */
    final void startNetworkPlayer(String url){
        LogUtils.d("text_player","url== "+url);
        mWebView.loadUrl(url);
        if(null != mTextPlayerCommonViewCv ) {
            mTextPlayerCommonViewCv.setVisibility(View.VISIBLE);
        }
        downLoadUrl = url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playedFlag) {
            if (playedFlag) {
                // A pause has already moved the running span into pauseDiffTime. Otherwise the
                // running span is added along with earlier paused spans. For example, paused spans
                // of 15000, a restart at 30000 and destruction at 40000 add 10000 + 15000 = 25000
                // to diffTime.
                if (isPause) {
                    diffTime += pauseDiffTime;
                    pauseDiffTime = 0;
                } else if (startTime > 0) {
                    diffTime += (System.currentTimeMillis() - startTime + pauseDiffTime);
                    pauseDiffTime = 0;
                }
            }
            // Usage is only uploaded when playback actually started.
            uploadData();
        }
        // The WebView outlives onDestroyView and is only stopped and destroyed here.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hideHandler != null) {
            // Dropping pending posts keeps queued runnables from touching views after they are
            // unbound. The null value tells getSource to ignore late results.
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
        try {
            // Catches the exception when unbind is called a second time, or when unbinder was
            // never set because no view was created.
            unbinder.unbind();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void download(){
        // When fileDownOver is true, only the R.string.chaheed message is shown. Otherwise
        // DownLoadText is set up with getTarget() and getIsliCode(), and downloads downLoadUrl.
        if(fileDownOver){
            ToastUtils.showToast(R.string.chaheed);
        }else{
            mDownLoadText.initData(getTarget(), getIsliCode());
            mDownLoadText.beginDownLoadTextForUrl(downLoadUrl);
            ToastUtils.showToast(R.string.file_loading);
        }
    }
}
