/*
 * Coordinates file downloads as one process-wide instance that runs a single download at a time
 * and holds the rest in a FIFO queue. startDown saves the entity and checks free space. It then
 * starts the download at once, or queues it when downloadingMap already has an entry. Type 102
 * uses a ranged Retrofit/RxJava request that appends to the save file; any other type goes to
 * m3u8Manager. The running download's DownInfo gets this manager as its DownLoadManagerListener,
 * and complete, error and stop remove the finished entry, tell every DownLoadListener, then poll
 * the queue to start the next download.
 */
package com.lorvolin.chaincode.download;

import android.text.TextUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.entity.DataCollectionBean;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.DeviceInfoUtil;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.SdcardUtil;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.ExecutorThread;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DownManager implements DownLoadManagerListener {
    private final int DOWNING_COUNT = 1;        //正在下载的最大数量
    /**
     * Connect timeout in seconds for the OkHttp client built for each download.
     */
    public final int CONNECT_TIME = 6;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DownManager INSTANCE = null;
    /**
     * Filled only by stopAllDown, as a snapshot of the running subscribers taken before they are
     * stopped.
     */
    private ConcurrentHashMap<String, ProgressDownSubscriber> tempDownLoadingMap = new ConcurrentHashMap<>(); //下载暂停之前保存的已在下载的观察者列表
    /**
     * Keyed by DownInfo.getUrl(). Any entry means a download is running, so startDown queues new
     * work. The map is also the monitor for starting and finishing downloads.
     */
    private ConcurrentHashMap<String, ProgressDownSubscriber> downloadingMap = new ConcurrentHashMap<>(); //已在下载的观察者列表
    /**
     * Plain list walked by index on every callback; setDownListener adds duplicates, while
     * download() checks first.
     */
    public List<DownLoadListener> downListenerList = new ArrayList<>(); //监听器列表
    public FileDownRepository fileData = Injection.provideFileDownReposittory();
    /**
     * Waiting downloads; complete, error and stop each poll one and start it.
     */
    private ConcurrentLinkedQueue<DownInfo> downQueue = new ConcurrentLinkedQueue(); //下载队列
    /**
     * Handles every download whose type is not 102; its stopDown takes no argument and is called
     * whatever the type being stopped.
     */
    public M3u8DownloadManager m3u8Manager = new M3u8DownloadManager(this); //m3u8 下载管理者

    private DownManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static DownManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DownManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 判断文件是否已经下载完成
     *
     * @param info
     */
    private boolean needDownFile(DownLoadFileEntity info) {
        String path = info.fileSavePath;
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
                info.loadSize = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.e("===needDownFile", "filesize=" + file.length() + "   loadSize" + info.loadSize);
            // The length check keeps an empty file from counting as done when fileSize is 0.
            if (file.length() == info.fileSize && file.length() != 0) {//已经下载完成的
                return false;
            } else {//文件长度异常或者进度异常
                // Trusts the bytes on disk over the stored progress, so the request resumes after
                // the last byte written.
                if (file.length() != info.loadSize && file.length() != 0) {
                    info.loadSize = file.length();
                } else {
                    // Reached when the length equals loadSize or is 0; only the empty case resets,
                    // so a matching non-empty file resumes unchanged.
                    if (file.length() != info.loadSize || file.length() == 0) {
                        info.loadSize = 0;
                        file.delete();
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return true;
    }

    //开始请求数据流下载
    private void realStartDown(DownInfo info) {
        boolean needDownLoad = needDownFile(info.getDownloadFile());
        if (!needDownLoad) {//如果已经下载完成则表示下载结束
            complete(info);
            return;
        }

        info.setDownLoadManagerListener(this);
        ProgressDownSubscriber subscriber = new ProgressDownSubscriber(info);
        // Registered before the request goes out, so isDowning is true and a later startDown
        // queues instead of starting a second download.
        downloadingMap.put(info.getUrl(), subscriber);
        // The interceptor gets this subscriber as its progress listener, which is why each
        // download builds its own client.
        DownloadInterceptor interceptor = new DownloadInterceptor(subscriber);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIME, TimeUnit.SECONDS);
        builder.addInterceptor(interceptor);
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(AppUtils.getBasUrl(info.getUrl()))
                .build();
        DownService service = retrofit.create(DownService.class);
        info.setService(service);
        // The @Url argument overrides the base URL, which only has to be a valid base for
        // Retrofit.Builder.
        String strDownUrl = NetUtils.formatUrl(info.getDownloadFile().downLoadUrl);
        // Asks for the rest of the file from loadSize, e.g. loadSize 300 sends "bytes=300-".
        service.download("bytes=" + info.getDownloadFile().loadSize + "-", strDownUrl)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .retryWhen(new RetryWhenNetworkException())
                .map(new io.reactivex.functions.Function<ResponseBody, Object>() {
                    @Override
                    public DownInfo apply(ResponseBody responseBody) {
                        File file = new File(info.getDownloadFile().fileSavePath);
                        // Runs on the io scheduler; writeCaches appends, so the new bytes follow
                        // the loadSize already on disk.
                        writeCaches(responseBody, file, info);
                        return info;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void complete(DownInfo info) {
        synchronized (downloadingMap) {
            // Sends the usage record before cleanup; uploadData skips files whose fileType is -1.
            uploadData(info);
            LogUtils.e("DownManager====complete", "info.fileId=" + info.getUrl());
            if (downloadingMap.containsKey(info.getUrl())) {
                ProgressDownSubscriber progressDownSubscriber = downloadingMap.get(info.getUrl());
                if (progressDownSubscriber != null) {
                    progressDownSubscriber.dispose();
                }
                downloadingMap.remove(info.getUrl());
            }
            if (downListenerList.size() > 0) {
                for (int i = 0; i < downListenerList.size(); i++) {
                    downListenerList.get(i).complete(info);
                }
            }
            synchronized (downQueue) {
                DownInfo bean = downQueue.poll();
                if (bean != null) {
                    if (bean.getType() == 102) {
                        realStartDown(bean);
                    } else {
                        // A placeholder subscriber marks the slot busy so startDown and isDowning
                        // see the m3u8 download as running.
                        downloadingMap.put(bean.getUrl(), new ProgressDownSubscriber(bean));
                        m3u8Manager.startDownM3u8(bean);
                    }
                }
            }
        }
    }

    @Override
    public void error(DownInfo info) {
        LogUtils.e("====error", info.getUrl());
        synchronized (downloadingMap) {
            if (downloadingMap.containsKey(info.getUrl())) {
                ProgressDownSubscriber progressDownSubscriber = downloadingMap.get(info.getUrl());
                if (progressDownSubscriber != null) {
                    progressDownSubscriber.dispose();
                }
                downloadingMap.remove(info.getUrl());
            }
            if (downListenerList.size() > 0) {
                for (int i = 0; i < downListenerList.size(); i++) {
                    downListenerList.get(i).error(info);
                }
            }
            synchronized (downQueue) {
                DownInfo bean = downQueue.poll();
                if (bean != null) {
                    if (bean.getType() == 102) {
                        realStartDown(bean);
                    } else {
                        downloadingMap.put(bean.getUrl(), new ProgressDownSubscriber(bean));
                        m3u8Manager.startDownM3u8(bean);
                    }
                }
            }
        }
    }

    /**
     * 是否已经在下载
     *
     * @param url
     */
    public boolean isDowning(String url) {
        return downloadingMap.containsKey(url);
    }

    /**
     * 是否在等待下载
     *
     * @param url
     * @return
     */
    public boolean isWaiting(String url) {
        boolean isWaiting = false;
        for (DownInfo downInfo : downQueue) {
            if (downInfo.getDownloadFile().downLoadUrl.equals(url)) {
                isWaiting = true;
                break;
            }
        }
        return isWaiting;
    }

    /**
     * 移除任务
     *
     * @param info
     */
    public void remove(DownInfo info) {
        if (downQueue.contains(info)) {
            downQueue.remove(info);
        }
        if (downloadingMap.containsKey(info.getUrl())) {
            ProgressDownSubscriber progressDownSubscriber = downloadingMap.get(info.getUrl());
            if (progressDownSubscriber != null) {
                progressDownSubscriber.dispose();
                progressDownSubscriber.onStop();
            }
            // Called for any running entry, whatever its type.
            m3u8Manager.stopDown();
            downloadingMap.remove(info.getUrl());
        }

    }

    public void removeDownListener(DownLoadListener downListener) {
        downListenerList.remove(downListener);
    }

    public void setDownListener(DownLoadListener downListener) {
        downListenerList.add(downListener);
    }

    @Override
    public void start(DownInfo info) {
        if (downListenerList.size() > 0) {
            for (int i = 0; i < downListenerList.size(); i++) {
                downListenerList.get(i).start(info);
            }
        }
    }

    /**
     * Saves the entity before the space check, so a download refused for lack of space is still
     * stored. Example: A is running and startDown(B) queues B; when A completes, B is polled and
     * started.
     */
    public void startDown(DownInfo info) {
        if (info != null) {
            fileData.insertOrUpdate(info.getDownloadFile());
            DownLoadFileEntity downLoadFileEntity = info.getDownloadFile();
            if(downLoadFileEntity != null){
                long fileSize  = downLoadFileEntity.fileSize;
                // Compares free space with the whole fileSize, not the bytes still to fetch.
                if(SdcardUtil.getAvailableSpace() <fileSize){
                    ToastUtils.showToast(R.string.sdcard_unavailablespace);
                    return ;
                }
            }
            // Already running: the existing subscriber is rebound to the new DownInfo instead of
            // starting again.
            if (downloadingMap.get(info.getUrl()) != null) {
                info.setDownLoadManagerListener(this);
                downloadingMap.get(info.getUrl()).setDownInfo(info);
            } else {
                synchronized (downloadingMap) {
                    // contains() uses equals, so the same DownInfo is never queued twice.
                    if (!downQueue.contains(info)) {
                        // Any running download, of either type, sends this one to the queue.
                        if(downloadingMap.size() > 0) {
                            downQueue.add(info);
                        } else {
                            if (info.getType() == 102) {
                                realStartDown(info);
                            } else {//m3u8 下载
                                downloadingMap.put(info.getUrl(), new ProgressDownSubscriber(info));
                                m3u8Manager.startDownM3u8(info);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the shared executor and copies the list first, so the caller can change it during
     * the loop. Each item goes through startDown, so at most one starts and the rest queue.
     */
    public void startDownLoadAllData(final List<DownInfo> list) {
        ExecutorThread.getExecutorThread().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    List<DownInfo> fileDatas = new ArrayList<>();
                    fileDatas.addAll(list);
                    for (DownInfo downInfo : fileDatas) {
                        startDown(downInfo);
                    }
                }
            }
        });
    }

    @Override
    public void stop(DownInfo info) {
        LogUtils.e("====stop", info.getUrl());
        synchronized (downloadingMap) {
            if (downloadingMap.containsKey(info.getUrl())) {
                ProgressDownSubscriber progressDownSubscriber = downloadingMap.get(info.getUrl());
                if (progressDownSubscriber != null) {
                    progressDownSubscriber.dispose();
                }
                downloadingMap.remove(info.getUrl());
            }
            if (downListenerList.size() > 0) {
                for (int i = 0; i < downListenerList.size(); i++) {
                    downListenerList.get(i).stop(info);
                }
            }
            synchronized (downQueue) {
                DownInfo bean = downQueue.poll();
                if (bean != null) {
                    if (bean.getType() == 102) {
                        realStartDown(bean);
                    } else {
                        downloadingMap.put(bean.getUrl(), new ProgressDownSubscriber(bean));
                        m3u8Manager.startDownM3u8(bean);
                    }
                }
            }
        }
    }

    /**
     * 停止所有下载
     */
    public void stopAllDown() {
        fileData.updateDownState(DownState.PAUSE.getState(), DownState.STOP.getState());
        downQueue.clear();
        tempDownLoadingMap.clear();
        // Iterating a ConcurrentHashMap is weakly consistent, so entries added meanwhile may or
        // may not be copied.
        Iterator<? extends Map.Entry<String, ProgressDownSubscriber>> iterator = downloadingMap.entrySet().iterator();
        synchronized (downloadingMap) {
            while (iterator.hasNext()) {
                Map.Entry<String, ProgressDownSubscriber> entry = iterator.next();
                if (entry != null) {
                    tempDownLoadingMap.put(entry.getKey(), entry.getValue());
                }
            }
        }

        synchronized (tempDownLoadingMap) {
            if (tempDownLoadingMap != null && tempDownLoadingMap.size() > 0) {
                for (Map.Entry<String, ProgressDownSubscriber> entry : tempDownLoadingMap.entrySet()) {
                    ProgressDownSubscriber progressDownSubscriber = entry.getValue();
                    if (progressDownSubscriber != null) {
                        progressDownSubscriber.dispose();
                        progressDownSubscriber.onStop();
                    }
                }
            }
        }
        m3u8Manager.stopDown();
        // Cleared last, after every copied subscriber was disposed and stopped.
        downloadingMap.clear();
    }

    /**
     * 停止单个下载任务
     *
     * @param info
     */
    public void stopDown(DownInfo info) {
        LogUtils.e("=====stopDown", "info" + info.getUrl());
        if (info == null) {
            return;
        }
        synchronized (downloadingMap) {
            if (downQueue.contains(info)) {
                downQueue.remove(info);
            }
            if (info.getType() == 102) {
                if (downloadingMap.containsKey(info.getUrl())) {
                    ProgressDownSubscriber progressDownSubscriber = downloadingMap.get(info.getUrl());
                    if (progressDownSubscriber != null) {
                        progressDownSubscriber.dispose();
                        progressDownSubscriber.onStop();
                    }
                    downloadingMap.remove(info.getUrl());
                }
            } else {
                // For m3u8 tasks, stopDown is only called when this URL held the running slot.
                if (downloadingMap.remove(info.getUrl()) != null) {
                    m3u8Manager.stopDown();
                }
            }
        }
    }

    @Override
    public void updateProgress(DownInfo info, long progress, long total) {
        if (downListenerList.size() > 0) {
            for (int i = 0; i < downListenerList.size(); i++) {
                downListenerList.get(i).updateProgress(info, progress, total);
            }
        }
    }

    /**
     * Builds one usage record for the downloaded file and hands it to AppUtils.dataCollectionUp.
     */
    public void uploadData(DownInfo info) {
        if (info.getDownloadFile().fileType == -1) {
            return;
        }
        DataCollectionBean dataCollectionBean = new DataCollectionBean();
        dataCollectionBean.targetId = info.getDownloadFile().fileId;
        dataCollectionBean.unificationId = AppUtils.getUnificationId();
        dataCollectionBean.userId = AppUtils.getUserId();
        dataCollectionBean.dataType = "1";
        dataCollectionBean.createTime = System.currentTimeMillis() + "";
        dataCollectionBean.bookId = info.getDownloadFile().bookId;
        dataCollectionBean.goodsId = info.getDownloadFile().bookId;
        dataCollectionBean.goodsName = info.getDownloadFile().bookName;
        dataCollectionBean.targetType = info.getDownloadFile().fileType + "";
        try {
            // Splits isliCode into characters 6 to 15 as prefix and the rest as suffix; a
            // 20-character code gives a 10-character prefix and 4-character suffix.
            dataCollectionBean.prefixCode = info.getDownloadFile().isliCode.substring(6, 16);
            dataCollectionBean.suffixCode = info.getDownloadFile().isliCode.substring(16);
        } catch (Exception e) {
            // A code shorter than 16 characters, or null, makes substring throw; the whole code
            // becomes the prefix and suffixCode stays unset.
            dataCollectionBean.prefixCode = info.getDownloadFile().isliCode;
            e.printStackTrace();
        }
        dataCollectionBean.shopId = info.getDownloadFile().shopId;
        dataCollectionBean.deviceId = DeviceInfoUtil.getDeviceId();
        AppUtils.dataCollectionUp(dataCollectionBean);
    }

    /**
     * 读取下载流，并写入文件
     *
     * @param responseBody
     * @param file
     */
    public void writeCaches(ResponseBody responseBody, File file, DownInfo info) {
        InputStream is = null;
        BufferedOutputStream out = null;
        try {
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            is = responseBody.byteStream();
            // Append mode keeps the bytes already written, so a ranged response continues the
            // file.
            out = new BufferedOutputStream(new FileOutputStream(file, true));
            byte[] buf = new byte[4096];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Wrapped in an unchecked exception so it can leave the RxJava map function and reach
            // the subscriber's error path.
            throw new HttpTimeException(e.getMessage());
        } finally {
            try {
                if (out != null) out.close();
                if (is != null) is.close();
            } catch (IOException e) {
                throw new HttpTimeException(e.getMessage());
            }
        }
    }

    /**
     * Starts or queues a download, and makes sure listener is told about it.
     */
    public void download(DownInfo info, DownLoadListener listener) {
        // The contains check keeps repeated calls from registering the same listener twice.
        if (listener != null && !downListenerList.contains(listener)) {
            setDownListener(listener);
        }
        startDown(info);
    }

    /**
     * Drops the waiting or running download of that resource (matched by its resource id), e.g.
     * after its file was deleted.
     */
    public void deleteDownBeanEntity(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean) {
        if (resourcesBean == null || TextUtils.isEmpty(resourcesBean.getResourceId())) {
            return;
        }
        // Matches from the queue and the running map are gathered first, then each goes through
        // remove().
        List<DownInfo> found = new ArrayList<>();
        for (DownInfo info : downQueue) {
            if (info.getDownloadFile() != null && resourcesBean.getResourceId().equals(info.getDownloadFile().fileId)) {
                found.add(info);
            }
        }
        for (ProgressDownSubscriber subscriber : downloadingMap.values()) {
            DownInfo info = subscriber.downInfo;
            if (info != null && info.getDownloadFile() != null && resourcesBean.getResourceId().equals(info.getDownloadFile().fileId)) {
                found.add(info);
            }
        }
        for (DownInfo info : found) {
            remove(info);
        }
    }

    /**
     * True while a download runs or waits in the queue.
     */
    public boolean isHasDownService() {
        // Either map or queue non-empty counts.
        return !downloadingMap.isEmpty() || !downQueue.isEmpty();
    }

    /**
     * 下载监听 全局监听，开始，停止，报错，完成
     */
    public interface DownLoadListener {
        /**
         * @param info 进度回调
         */
        void updateProgress(DownInfo info, long progress, long total);

        /**
         * 开始下载
         *
         * @param info
         */
        void start(DownInfo info);

        /**
         * 停止下载
         *
         * @param info
         */
        void stop(DownInfo info);

        /**
         * @param info 下载完成
         */
        void complete(DownInfo info);

        /**
         * @param info 出现异常
         */
        void error(DownInfo info);
    }
}
