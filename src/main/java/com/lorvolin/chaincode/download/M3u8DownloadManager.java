/*
 * Downloads an HLS media playlist and then the files it lists, one after another, for a single
 * active DownInfo. startDownM3u8 records the DownInfo and fetches the playlist through
 * downloadM3u8Head, which saves it, builds entityList from its segments plus an optional key
 * entry, and starts entry 0. complete then moves filePosition through entityList, and at the last
 * entry rewrites the saved playlist, calls VideoCrypto.encryption and marks the download FINISH.
 * needDownFile lets a restarted download skip entries below the position stored by an earlier run.
 * Progress, errors and stops are saved through fileData and passed both to the manager listener
 * and to the DownInfo's own listener.
 */
package com.lorvolin.chaincode.download;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.multimedia.mediacrypto.VideoCrypto;
import com.lorvolin.chaincode.multimedia.mockserver.HlsDownload;
import com.lorvolin.chaincode.multimedia.netservice.HLSService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.Dispatcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class M3u8DownloadManager implements DownLoadManagerListener {

    private final int DOWNING_COUNT = 1;

    /**
     * Repository used to save the current download file's state on start, error, stop and finish.
     */
    public FileDownRepository fileData;

    /**
     * Ordered entries for the current playlist: segments in playlist order, then the key entry if
     * there is one. It is filled by downloadM3u8Head, indexed by filePosition in complete, and
     * cleared when another download starts.
     */
    public List<DownLoadFileEntity> entityList;

    public DownLoadManagerListener listener;

    /**
     * Built once at class load. The playlist itself is fetched through this shared service, so
     * that request carries no progress interceptor.
     */
    private static Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();

    private static HLSService service = retrofit.create(HLSService.class);

    public boolean isM3u8Head;
    /**
     * The one download this manager drives. complete, error, stop and updateProgress act on this
     * object rather than on the DownInfo they are given.
     */
    public DownInfo curM3u8DownInfo;

    public final int CONNECT_TIMEOUT = 6;
    public final int READ_TIMEOUT = 10;
    public ProgressDownSubscriber subscriber;
    /**
     * Shared by every per-entry OkHttpClient so they all run on one pool: no core threads, at most
     * 100, idle threads dropped after 60 ms. The SynchronousQueue holds nothing, so each call gets
     * an idle thread or a new one.
     */
    Dispatcher dispatcher;

    /**
     * filePosition read from the stored download file before downloadM3u8Head resets it to 0.
     * needDownFile compares against it to skip entries an earlier run already wrote.
     */
    public int lastFilePostion = 0;

    public M3u8DownloadManager(DownLoadManagerListener manageListener) {
        listener = manageListener;
        entityList = new ArrayList<>();
        fileData = Injection.provideFileDownReposittory();
        dispatcher = new Dispatcher(new ThreadPoolExecutor(0, 100, 60, TimeUnit.MILLISECONDS,
                new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false)));

    }

    /**
     * Builds the media directory plus mediaId, creates it if missing (the mkdirs result is not
     * checked), and returns the absolute path, which the File form gives without the trailing
     * separator.
     */
    public static String getSaveDirectoryPath(String mediaId) {
        String fileSavePath = AppConstants.getMediaLocalDirectoryPath() + File.separator + mediaId + File.separator;
        File file = new File(fileSavePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public void downloadM3u8Head(final String url) {
        service.getHLSStream(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.isSuccessful()) {
                    // The playlist is written to the save directory as fileId plus ".m3u8",
                    // overwriting any earlier copy because append is false.
                    String storePath = curM3u8DownInfo.getDownloadFile().fileSavePath;
                    File file = new File(storePath + File.separator + curM3u8DownInfo.getDownloadFile().fileId + ".m3u8");
                    ResponseBody body = response.body();
                    writeCaches(body, file, false);
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The playlist URL is passed to the parser as the playlist's base URI.
                    Uri origianlUri = Uri.parse(url);
                    HlsPlaylistParser hlsPlaylistParser = new HlsPlaylistParser();
                    try {
                        // The cast requires a media playlist. A master playlist throws
                        // ClassCastException, which is reported as an error below.
                        HlsMediaPlaylist playlist = (HlsMediaPlaylist) hlsPlaylistParser.parse(origianlUri, inputStream);
                        entityList.clear();
                        String lastKeyUrl = "";
                        for (int i = 0; i < playlist.segments.size(); i++) {
                            HlsMediaPlaylist.Segment segment = playlist.segments.get(i);
                            lastKeyUrl = segment.fullSegmentEncryptionKeyUri;
                            DownLoadFileEntity fileEntity = new DownLoadFileEntity();
                            fileEntity.fileId = segment.url;
                            fileEntity.downLoadUrl = segment.url;
                            // fileId and downLoadUrl both hold the segment URL as parsed. Only the
                            // saved file name is derived, through HlsDownload.getHLSFileName.
                            fileEntity.fileSavePath = curM3u8DownInfo.getDownloadFile().fileSavePath + File.separator + HlsDownload.getHLSFileName(segment.url);
                            entityList.add(fileEntity);
                        }
                        // The key entry is appended after every segment, so it holds the last
                        // position and is fetched last. Only the key URI of the final segment is
                        // kept; unencrypted segments have none, and then no key entry is added.
                        if (lastKeyUrl != null) {
                            DownLoadFileEntity fileEntity = new DownLoadFileEntity();
                            fileEntity.fileId = lastKeyUrl;
                            fileEntity.downLoadUrl = lastKeyUrl;
                            fileEntity.fileSavePath = curM3u8DownInfo.getDownloadFile().fileSavePath + File.separator + "video.key";
                            entityList.add(fileEntity);
                        }
                        // The stored position is copied before the reset, so that after a restart
                        // entries below it with non-empty files are skipped. For example, a run
                        // stopped at 5 makes entries 0 to 4 count as done.
                        lastFilePostion = curM3u8DownInfo.getDownloadFile().filePosition;
                        curM3u8DownInfo.getDownloadFile().filePosition = 0;
                        curM3u8DownInfo.setFileList(entityList);
                        // With no segments the key URI stays "", so the key entry still gives
                        // position 0.
                        downloadM3u8(entityList.get(curM3u8DownInfo.getDownloadFile().filePosition));
                    } catch (IOException | ClassCastException e) {
                        e.printStackTrace();
                        error(curM3u8DownInfo);
                    }
                } else {
                    error(curM3u8DownInfo);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                error(curM3u8DownInfo);
            }
        });
    }

    /**
     * Starts one entry. If needDownFile reports it as already present, complete is called at once,
     * which moves to the next entry and calls back into this method. A run of skipped entries is
     * therefore walked recursively, one stack level per entry.
     */
    public void downloadM3u8(DownLoadFileEntity entity) {
        boolean needDown = needDownFile(entity);
        if (!needDown) {
            complete(curM3u8DownInfo);
        } else {
            // A new subscriber and OkHttpClient are built for every entry. Only the dispatcher is
            // shared, and the interceptor reports this entry's progress to the subscriber.
            subscriber = new ProgressDownSubscriber(curM3u8DownInfo);
            DownloadInterceptor interceptor = new DownloadInterceptor(subscriber);
            /*创建OKHttpClient*/
            OkHttpClient.Builder ob = new OkHttpClient.Builder();
            ob.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            ob.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
            ob.dispatcher(dispatcher);
            ob.addInterceptor(interceptor);
            Retrofit rt = new Retrofit.Builder()
                    .client(ob.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(AppUtils.getBasUrl(entity.downLoadUrl))
                    .build();
            DownService Service = rt.create(DownService.class);
            // Range header "bytes=N-" with N taken from the entry's loadSize. needDownFile sets
            // that to 0 on its normal paths, so the whole file is requested.
            Service.download("bytes=" + entity.loadSize + "-", entity.downLoadUrl)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .retryWhen(new RetryWhenNetworkException())
                    .map(new io.reactivex.functions.Function<ResponseBody, Integer>() {
                        @Override
                        public Integer apply(ResponseBody o) {
                            File file = new File(entity.fileSavePath);
                            // Appends to the file that needDownFile has just created empty. A
                            // failed write is thrown as HttpTimeException and reaches the
                            // subscriber as an Rx error.
                            writeCaches(o, file, true);
                            return 1;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Copies the body to the file in 8 KB chunks, creating missing parent directories first. With
     * a null body nothing is opened or written. HttpTimeException is thrown unchecked from this
     * method, so any read, write or close failure escapes it in that form.
     */
    public void writeCaches(ResponseBody responseBody, File file, boolean isAppend) {
        InputStream is = null;
        int len = 0;
        BufferedOutputStream fos = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (responseBody != null) {
                is = responseBody.byteStream();
                fos = new BufferedOutputStream(new FileOutputStream(file, isAppend));
                byte[] buf = new byte[8192];
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            }
        } catch (Exception e) {
            throw new HttpTimeException(e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                throw new HttpTimeException(e.getMessage());
            }
        }
    }

    //是否需要下载
    public boolean needDownFile(DownLoadFileEntity entity) {
        // Returns false only when the file already exists, is non-empty, and the current position
        // is below lastFilePostion. In every other case the file is left empty and true is
        // returned.
        String savePath = entity.fileSavePath;
        File file = new File(savePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
                entity.loadSize = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (file.length() > 0) {
                //上次下载文件的位置
                if (curM3u8DownInfo.getDownloadFile().filePosition < lastFilePostion) {
                    return false;
                }
            }
            // An existing file at or past the saved position, or an empty one, is deleted and
            // recreated, so a partly written segment is fetched again from byte 0.
            entity.loadSize = 0;
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Ends the in-flight request and drops the subscriber. It does not change the DownInfo state;
     * stop does that.
     */
    public void stopDown() {
        if (subscriber != null) {
            subscriber.dispose();
            subscriber.onStop();
            subscriber = null;
        }
    }

    @Override
    public void start(DownInfo presentDownInfo) {

    }

    @Override
    public void updateProgress(DownInfo info, long readLength, long countLength) {
        // readLength counts bytes of the current entry only. loadSize on the DownInfo's file adds
        // the entries already finished. For example, 3000 bytes finished plus 500 read gives 3500,
        // reported against the DownInfo's fileSize.
        long preLoadLength = info.getDownloadFile().loadSize;
        long realReadLength = preLoadLength + readLength;
        long realCountLength = info.getDownloadFile().fileSize;
        listener.updateProgress(info, realReadLength, realCountLength);
        if (curM3u8DownInfo.getListener() != null) {
            curM3u8DownInfo.getListener().updateProgress(info, realReadLength, realCountLength);
        }
    }

    @Override
    public void complete(DownInfo info) {
        // The identity check makes calls for a DownInfo other than the current one do nothing, for
        // example after startDownM3u8 has switched to another download. If filePosition is beyond
        // the last index, neither branch below runs.
        if (curM3u8DownInfo != null && curM3u8DownInfo == info) {
            if (subscriber != null) {
                subscriber.dispose();
                subscriber = null;
            }
            // Before the last position, the finished entry's fileSize is added to loadSize and the
            // next entry starts. Reaching the last position, the key where there is one, triggers
            // the playlist rewrite.
            if (curM3u8DownInfo.getDownloadFile().filePosition < entityList.size() - 1) {
                info.getDownloadFile().loadSize += entityList.get(curM3u8DownInfo.getDownloadFile().filePosition).fileSize;
                curM3u8DownInfo.getDownloadFile().filePosition++;
                downloadM3u8(entityList.get(curM3u8DownInfo.getDownloadFile().filePosition));
            } else if (curM3u8DownInfo.getDownloadFile().filePosition == entityList.size() - 1) {
                /**
                 * rewrite m3u8 file
                 */
                File file = new File(HlsDownload.getM3u8FilePath(info.getDownloadFile().fileId));
                final String url = info.getDownloadFile().downLoadUrl;
                final String fileId = info.getDownloadFile().fileId;
                Uri origianlUri = Uri.parse(url);
                HlsPlaylistParser hlsPlaylistParser = new HlsPlaylistParser();
                HlsMediaPlaylist playlist;
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    playlist = (HlsMediaPlaylist) hlsPlaylistParser.parse(origianlUri, inputStream);
                    if (playlist.segments.size() != 0) {
                        HlsMediaPlaylist.Segment segment = playlist.segments.get(0);
                        // The key URI and origin come from the first segment. The key file that
                        // was fetched came from the last segment's key URI. Both are passed with
                        // the local key path and local URL for the rewrite, and
                        // VideoCrypto.encryption then runs for this fileId.
                        HlsDownload.rewriteM3u8File(file, segment.fullSegmentEncryptionKeyUri, HlsDownload.localUrl(fileId) + File.separator + "video.key", HlsDownload.getOriginUrl(segment.url), HlsDownload.localUrl(fileId));
                        VideoCrypto.encryption(fileId);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    error(curM3u8DownInfo);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    error(curM3u8DownInfo);
                    return;
                }
                // FINISH is set and saved only after the rewrite steps; a failed read or parse
                // leads to error instead. A playlist with no segments skips the rewrite but still
                // finishes.
                curM3u8DownInfo.setState(DownState.FINISH);
                fileData.updateDownloadFile(curM3u8DownInfo.getDownloadFile());
                if (curM3u8DownInfo.getListener() != null) {
                    curM3u8DownInfo.getListener().onComplete(curM3u8DownInfo);
                }
                listener.complete(curM3u8DownInfo);
            }
        }
    }

    @Override
    public void error(DownInfo info) {
        // info is used only for the log line. State, saving and notifications all act on
        // curM3u8DownInfo.
        LogUtils.e("====error", info.getUrl());
        curM3u8DownInfo.setState(DownState.ERROR);
        fileData.updateDownloadFile(curM3u8DownInfo.getDownloadFile());
        if (curM3u8DownInfo.getListener() != null) {
            curM3u8DownInfo.getListener().onError(new Throwable("error"));
        }
        // The subscriber is disposed but its reference is kept until the next startDownM3u8 or
        // stopDown.
        if (subscriber != null) {
            subscriber.dispose();
        }
        listener.error(curM3u8DownInfo);
    }

    /**
     * Records STOP and notifies both listeners. Cancelling the request is left to stopDown.
     */
    @Override
    public void stop(DownInfo info) {
        LogUtils.e("====stop", info.getUrl());
        curM3u8DownInfo.setState(DownState.STOP);
        fileData.updateDownloadFile(curM3u8DownInfo.getDownloadFile());
        if (curM3u8DownInfo.getListener() != null) {
            curM3u8DownInfo.getListener().onStop();
        }
        listener.stop(curM3u8DownInfo);
    }

    /**
     * Order matters: the old subscriber is released before curM3u8DownInfo is replaced, because
     * complete ignores any other DownInfo. This manager is set as the DownInfo's manager listener,
     * and the state is saved with its stored filePosition before the playlist request.
     */
    public void startDownM3u8(DownInfo presentDownInfo) {
        if (curM3u8DownInfo != null) {
            // The previous subscriber is disposed and its reference dropped here.
            if (subscriber != null) {
                subscriber.dispose();
            }
            subscriber = null;
            curM3u8DownInfo = null;
            entityList.clear();
        }
        curM3u8DownInfo = presentDownInfo;
         listener.start(curM3u8DownInfo);
        if (curM3u8DownInfo.getListener() != null) {
            curM3u8DownInfo.getListener().onStart();
        }
        curM3u8DownInfo.setDownLoadManagerListener(this);
        curM3u8DownInfo.setState(DownState.START);
        // filePosition is saved here before downloadM3u8Head copies it into lastFilePostion and
        // resets it to 0.
        fileData.insertOrUpdate(curM3u8DownInfo.getDownloadFile());
        downloadM3u8Head(presentDownInfo.getDownloadFile().downLoadUrl);
    }
}
