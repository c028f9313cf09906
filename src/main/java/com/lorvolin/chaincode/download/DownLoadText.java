/*
 * Fetches text resources by loading each resource address in an off-screen web view and reading
 * the text of the page's first pre element through a JavaScript bridge, which hands it to
 * DownLoadTextUtil to be saved. There are two paths. For a single resource, initData sets the
 * current bean and beginDownLoadTextForUrl loads it. For a batch, beginDownLoadAllUrl merges
 * resources into mDataAll and a second web view walks that list one index at a time. When a batch
 * page starts, a direct stream download is scheduled 900 ms later and is cancelled if the page
 * finishes first; either completion advances the index once, and the list and index are guarded by
 * obj.
 */
package com.lorvolin.chaincode.download;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lorvolin.chaincode.application.MPRChainCodeApplication;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.cachemanagement.catalog.CatalogMessage;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.textplayer.DownLoadTextUtil;
import com.lorvolin.chaincode.multimedia.textplayer.SaveCallBack;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.utils.EntityTransfrom;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.SdcardUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadText {

    /**
     * Web view for the single-resource path, created on first use in initWebViewSetting and reused
     * afterwards.
     */
    private WebView mWebViews;
    /**
     * Set by initData; beginDownLoadTextForUrl and getSource dereference it, so initData must run
     * first.
     */
    private MultiTargetEntity.DataBean.TargetListBean.ResourcesBean mTargetBean;
    private DownLoadTextUtil mDownLoadTextUtil;
    private WebSettings mSetting;
    /**
     * Batch queue; entries are only appended (merged by resource id) and never removed here.
     */
    private List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mDataAll = new ArrayList<>();
    private WebView mAllDownaloadWebView;
    private WebSettings mAllDownSetting;
    /**
     * Lock guarding mDataAll and indexAllDwonPosition, which the bridge thread, the main thread
     * and the fallback runnable all touch.
     */
    final Object obj = new Object();
    /**
     * Index of the batch resource being loaded; it equals mDataAll.size() once every entry has
     * been handled.
     */
    private int indexAllDwonPosition = 0;
    /**
     * Outcome of the most recent direct download; DownLoadDataForUrl resets it to false before
     * starting one.
     */
    boolean isSuccess = false;
    /**
     * Written into bookAuthor of every record this class stores.
     */
    public static String DOWNLOADAUTHOR = "DownLoadText_name";
    /**
     * Receives progress, finish and failure on the main thread; the same callback is handed to
     * DownLoadTextUtil.
     */
    SaveCallBack mSaveCallBack;

    /**
     * 通过webView设置数据
     */
    public void beginDownLoadTextForUrl(String url) {
        // Poster and goods image are cached under the resource id only when both the id and the
        // value are non-empty.
        if(!TextUtils.isEmpty(mTargetBean.getResourceId())&&!TextUtils.isEmpty(mTargetBean.getResourcePoster())){
            MediaPlaySharedPreferences.savePoster(mTargetBean.getResourceId(),mTargetBean.getResourcePoster());
        }
        if(!TextUtils.isEmpty(mTargetBean.getResourceId())&&!TextUtils.isEmpty(mTargetBean.getGoodsImage())){
            MediaPlaySharedPreferences.saveGoodsImage(mTargetBean.getResourceId(),mTargetBean.getGoodsImage());
        }
        // Settings, bridge and client are installed only once; later calls reuse the same view.
        initWebViewSetting();
        mWebViews.loadUrl(url);
    }

    /**
     * 依次通过webView加载列表中的全部资源
     */
    public void beginDownLoadAllUrl(List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> listBean) {
        // A null or empty list does nothing, so mDataAll holds at least one entry below.
        if (null == listBean || listBean.size() == 0) return;
        initOrUpdateListData(listBean);
        // Only mDataAll's first entry gets its images cached, so on a later batch that is still
        // the first resource ever queued, not the first of listBean.
        if(!TextUtils.isEmpty(mDataAll.get(0).getResourceId())&&!TextUtils.isEmpty(mDataAll.get(0).getResourcePoster())){
            MediaPlaySharedPreferences.savePoster(mDataAll.get(0).getResourceId(),mDataAll.get(0).getResourcePoster());
        }
        if(!TextUtils.isEmpty(mDataAll.get(0).getResourceId())&&!TextUtils.isEmpty(mDataAll.get(0).getGoodsImage())){
            MediaPlaySharedPreferences.saveGoodsImage(mDataAll.get(0).getResourceId(),mDataAll.get(0).getGoodsImage());
        }
        initAllDownloadWebViewSetting();
        // A later batch goes on at the resource the list has reached, the one the page is saved under.
        if (indexAllDwonPosition < mDataAll.size())
            mAllDownaloadWebView.loadUrl(mDataAll.get(indexAllDwonPosition).getResourceAddress());
    }

    public DownLoadText(SaveCallBack callBack) {
        this.mSaveCallBack = callBack;
        mDownLoadTextUtil = new DownLoadTextUtil(callBack);
        if (mDownLoadDataForUrl == null) mDownLoadDataForUrl = new DownLoadDataForUrl();
    }

    /**
     * Bridge for the batch view, registered as java_obj_all; its method is called by the script
     * injected in onPageFinished.
     */
    public final class InJavaScriptLocalAllObj {
        @JavascriptInterface
        public final void getSources(String value) {
            synchronized (obj) {
                // Text arriving after the list is exhausted is dropped.
                if (indexAllDwonPosition < mDataAll.size()) {
                    MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mDataAll.get(indexAllDwonPosition);
                    String sourceIdentifier = bean.sourceIdentifier;
                    // Hyphens are stripped in place on the queued bean before saving, e.g. "a-b-c"
                    // becomes "abc".
                    if (!TextUtils.isEmpty(sourceIdentifier) && sourceIdentifier.contains("-")) {
                        bean.sourceIdentifier = sourceIdentifier.replaceAll("-", "");
                    }
                    mDownLoadTextUtil.beginSaveText(value, bean);
                    // The finished bean is captured so the posted step advances only if this
                    // resource is still the current one.
                    final MultiTargetEntity.DataBean.TargetListBean.ResourcesBean saved = bean;
                    // The bridge runs on its own thread; the web view is driven from the main one.
                    MPRChainCodeApplication.getInstance().mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (obj) {
                                reshUrlAndLoadWebViewForList(saved);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Js和Java代码交互的接口方法
     */
    public final class InJavaScriptLocalObj {
        /**
         * Saves the page text against whatever mTargetBean holds when the page finishes.
         */
        @JavascriptInterface
        public final void getSource(String value) {
            mDownLoadTextUtil.beginSaveText(value, mTargetBean);
        }
    }


    /**
     * 初始化或合并资源列表
     */
    private void initOrUpdateListData(List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> listBean) {
        synchronized (obj) {
            // First batch: the index restarts at 0 and the list is taken as given, including any
            // repeats inside it.
            if (mDataAll.size() == 0) {
                indexAllDwonPosition = 0;
                mDataAll.addAll(listBean);
            } else {
                boolean flag = false;
                List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> tempListBean = new ArrayList<>();
                MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = null;
                // Later batches append only resources whose id is absent from mDataAll, e.g.
                // existing [A, B] plus new [B, C] appends C; ids already in mDataAll must be
                // non-null, since equals is called on them.
                for (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean : listBean) {
                    flag = true;
                    bean = resourcesBean;
                    for (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean datum : mDataAll) {
                        if (datum.getResourceId().equals(resourcesBean.getResourceId())) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        tempListBean.add(bean);
                    }
                }
                synchronized (obj) {
                    if (tempListBean.size() > 0)
                        mDataAll.addAll(tempListBean);
                }
            }
        }
    }

    /**
     * 加载列表中的下一个资源. The page and the fallback download may both finish the same
     * resource; only the first moves on.
     */
    final void reshUrlAndLoadWebViewForList(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean done) {
        // indexOf compares with equals. Example: the page finishes the resource at index 2 and the
        // index becomes 3; a fallback download of the same bean then finds 2 ≠ 3 and does nothing.
        if (mDataAll.indexOf(done) != indexAllDwonPosition) return;
        indexAllDwonPosition++;
        // At the end of the list nothing is loaded; a later beginDownLoadAllUrl resumes from this
        // index.
        if (indexAllDwonPosition < mDataAll.size()) {
            mAllDownaloadWebView.loadUrl(mDataAll.get(indexAllDwonPosition).getResourceAddress());
        }
    }

    /**
     * 页面未及时加载完成时改为直接下载当前资源
     */
    final void updateListData() {
        // Re-armed on every page start while a current entry exists; the 900 ms delay is the time
        // a page gets before the direct download takes over.
        if (indexAllDwonPosition < mDataAll.size() && mDownLoadDataForUrl != null) {
            MPRChainCodeApplication.getInstance().mMainHandler.postDelayed(mDownLoadDataForUrl, 900);
        }
    }

    /**
     * 设置webView属性
     */
    private void initWebViewSetting() {
        // Built on the context from ContextHolder, so it is not tied to any activity.
        if (mWebViews == null) mWebViews = new WebView(ContextHolder.getContext());
        if (mSetting == null) {
            mSetting = mWebViews.getSettings();
            mSetting.setJavaScriptEnabled(true);
            // The name java_obj must match the object used by the script in onPageFinished.
            mWebViews.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
            mSetting.setTextSize(WebSettings.TextSize.LARGER);
            mSetting.setDefaultTextEncodingName("UTF-8");
            mWebViews.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Reads innerText of the first pre element and passes it to getSource; on a
                    // page without a pre element the script throws and getSource is never called.
                    view.loadUrl("javascript:window.java_obj.getSource(document.getElementsByTagName('pre')[0].innerText)");
                    super.onPageFinished(view, url);
                }
            });
        }
    }

    /**
     * 设置webView属性
     */
    private void initAllDownloadWebViewSetting() {
        // Kept separate from mWebViews so a batch and a single download can load pages at the same
        // time.
        if (mAllDownaloadWebView == null)
            mAllDownaloadWebView = new WebView(ContextHolder.getContext());
        if (mAllDownSetting == null) {
            mAllDownSetting = mAllDownaloadWebView.getSettings();
            mAllDownSetting.setJavaScriptEnabled(true);
            mAllDownaloadWebView.addJavascriptInterface(new InJavaScriptLocalAllObj(), "java_obj_all");
            mAllDownSetting.setTextSize(WebSettings.TextSize.LARGER);
            mAllDownSetting.setDefaultTextEncodingName("UTF-8");
            mAllDownaloadWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    // Arms the fallback download for the resource now loading.
                    updateListData();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The page finished in time, so every pending fallback post is removed and
                    // only the page text is saved.
                    if (mDownLoadDataForUrl != null)
                        MPRChainCodeApplication.getInstance().mMainHandler.removeCallbacks(mDownLoadDataForUrl);
                    view.loadUrl("javascript:window.java_obj_all.getSources(document.getElementsByTagName('pre')[0].innerText)");
                    super.onPageFinished(view, url);
                }
            });
        }
    }

    /**
     * 设置当前资源,缺少isliCode时补上
     */
    public void initData(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean, String isliCode) {
        // The bean is kept by reference, so a missing isliCode is filled in on the caller's
        // object.
        mTargetBean = bean;
        if (TextUtils.isEmpty(mTargetBean.getIsliCode())) mTargetBean.setIsliCode(isliCode);
    }

    private   void download(final MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean){
        // shutdown right after execute lets the pool run this one task and then stop.
        ExecutorService executorService= Executors.newFixedThreadPool(5);
        executorService.execute(new Runnable() {
            OutputStream output =null;
            InputStream is =null;
            @Override
            public void run() {
                final DownLoadFileEntity entity = EntityTransfrom.targetToDownloadFile("",bean);
               if(null==entity) return;
                File path = new File(AppConstants.getMediaLocalDirectoryPath());
                if (!path.exists()) {
                    path.mkdirs();
                }
                // Any existing file is deleted and recreated, so each download starts from an
                // empty file.
                File file = new File(entity.fileSavePath);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] buffer = new byte[1024];
                int byteCount=-1;
                try {
                    // A START record is stored before connecting; on failure the main-thread
                    // branch deletes it again.
                    entity.fileDownLoadState = DownState.START.getState();
                    entity.bookAuthor = DOWNLOADAUTHOR;
                    Injection.provideFileDownReposittory().insertOrUpdate(entity);
                    URL url = new URL(bean.getResourceAddress());
                    is= url.openStream();
                    output= new FileOutputStream(file);
                    entity.fileDownLoadState = DownState.DOWN.getState();
                    while ((byteCount=is.read(buffer))!=-1) {
                        output.write(buffer,0,byteCount);
                        // loadSize holds the size of this chunk alone (at most 1024 bytes), not a
                        // running total.
                        entity.loadSize=byteCount;
                        // One main-thread progress post per chunk read, with 0 passed for both
                        // numbers.
                        MPRChainCodeApplication.getInstance().mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mSaveCallBack!=null){
                                    mSaveCallBack.downProgress(entity,0,0);
                                }
                            }
                        });
                    }
                    isSuccess =true;
                } catch (Exception e) {
                    isSuccess =false;
                    LogUtils.e("DownLoadText", "下载文件异常= " + e.getMessage());
                    e.printStackTrace();
                }
                finally {
                   // Both streams are closed whether reading succeeded or threw; an exception
                   // while closing is only printed.
                   try {
                       if(output != null){
                           output.close();
                       }
                       if(is != null){
                           is.close();
                       }
                   }
                   catch (Exception e) {
                       e.printStackTrace();
                   }
                }
                // On success the record is stored again with FINISH, and saveOver runs on the main
                // thread.
                if (isSuccess) {
                    entity.fileDownLoadState = DownState.FINISH.getState();
                    entity.bookAuthor = DOWNLOADAUTHOR;
                    Injection.provideFileDownReposittory().insertOrUpdate(entity);
                    MPRChainCodeApplication.getInstance().mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSaveCallBack != null) {
                                mSaveCallBack.saveOver(entity);
                            }
                        }
                    });
                    LogUtils.e("DownLoadText", "txt下载完毕....");
                } else {
                    // The record is deleted and saveFail reported only when a callback is set.
                    MPRChainCodeApplication.getInstance().mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSaveCallBack != null) {
                                Injection.provideFileDownReposittory().deleteDownloadFile(entity);
                                mSaveCallBack.saveFail(entity);
                            }
                        }
                    });
                }
                // Posted after either outcome, so the batch moves past a resource that failed to
                // download as well.
                MPRChainCodeApplication.getInstance().mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (obj) {
                            reshUrlAndLoadWebViewForList(bean);
                        }
                    }
                });
            }
        });
        executorService.shutdown();

    }
    /**
     * 0 when external storage is mounted and files can be cached, 1 otherwise.
     */
    public int getHasSdCard() {
        // Note the inverted convention: 0 means storage is available.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 0 : 1;
    }

    /**
     * Free bytes left for cached files.
     */
    public long getIfDownLoadFileSize() {
        return SdcardUtil.getAvailableSpace();
    }

    /**
     * Bytes the given resources need together.
     */
    public long getTotalSize(List<AccessChildEntity> list) {
        // Sums fileSize over the list; a null or empty list gives 0.
        long size = 0;
        if (list != null) {
            for (AccessChildEntity entity : list) {
                size += entity.fileSize;
            }
        }
        return size;
    }

    /**
     * Fills selectedList with the chosen resources (title rows left out), on whichever chapter
     * they were chosen; allList, the shown chapter's list, does not limit them.
     */
    public void getSelectAllListData(List<AccessChildEntity> allList, List<AccessChildEntity> selectedList, List<AccessChildEntity> chosenList) {
        // chosenList must be non-null; null entries in it are skipped.
        selectedList.clear();
        for (AccessChildEntity entity : chosenList) {
            if (entity != null && !entity.isTitleView) {
                selectedList.add(entity);
            }
        }
    }

    /**
     * Whether the chosen resources include one that has to be bought before it can be cached: no
     * download address and not free. The batch screen then tells the user to buy first; the
     * screen, its catalogue message and its save callback come with the call but do not change the
     * answer.
     */
    public boolean getDownLoadBuyDara(Activity activity, CatalogMessage catalogMessage, SaveCallBack callBack, List<AccessChildEntity> selectedList) {
        for (AccessChildEntity entity : selectedList) {
            // Example: a resource with an empty fileDownLoadUrl and isFree false makes the result
            // true at once; free or addressed ones are passed over.
            if (entity != null && !entity.isTitleView && TextUtils.isEmpty(entity.fileDownLoadUrl) && !entity.isFree) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the download record of a resource whose cached file was deleted.
     */
    public void deleteFileFromCacheDb(String resourceId) {
        if (TextUtils.isEmpty(resourceId)) {
            return;
        }
        final FileDownRepository fileData = Injection.provideFileDownReposittory();
        // The query answers through the callback, and every record found for the id is removed.
        fileData.queryDataByFileId(resourceId, new DataCallBackListener<DownLoadFileEntity>() {
            @Override
            public void callback(List<DownLoadFileEntity> data) {
                if (data != null && data.size() > 0) {
                    fileData.deleteDownloadFile(data);
                }
            }
        });
    }

    /**
     * Scheduled on the main handler by updateListData and cancelled by onPageFinished; created
     * once in the constructor.
     */
    DownLoadDataForUrl mDownLoadDataForUrl;

    public class DownLoadDataForUrl implements Runnable {
        @Override
        public void run() {
            isSuccess =false;
            synchronized (obj) {
                // Uses the resource at the index when the delay expires, which is the one whose
                // page was too slow.
                MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mDataAll.get(indexAllDwonPosition);
                if (bean!=null) {
                    download(bean);
                }
                else{
                    // A null queue entry is not downloaded, and any further pending posts of this
                    // runnable are removed.
                    MPRChainCodeApplication.getInstance().mMainHandler.removeCallbacks(mDownLoadDataForUrl);
                }
            }
        }
    }
}
