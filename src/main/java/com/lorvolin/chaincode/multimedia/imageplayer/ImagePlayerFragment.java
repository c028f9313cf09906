/*
 * Shows one image in a zoomable image view and tracks how long it is viewed. createMediaPlayer
 * registers a download listener: when the first record is a finished download whose file still
 * exists, the saved copy is decrypted and shown through showLocalImage; in every other case the
 * remote address goes through showUrlImage. TIFF files are decoded into a Bitmap with TiffImage,
 * either from the decrypted local file or from a Retrofit body fetched asynchronously. GIFs go to
 * Glide as animations and other formats to Glide directly. playerStart and playerPause add up
 * viewing time in inherited fields, and onDestroy cancels any pending TIFF request, frees
 * resources and uploads the total.
 */
package com.lorvolin.chaincode.multimedia.imageplayer;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mcs.library.TiffImage;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.multimedia.BasePlayerFragment;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.mediacrypto.ImageCrypto;
import com.lorvolin.chaincode.multimedia.netservice.TiffImageService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.utils.CloseableUtils;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.StreamUtils;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImagePlayerFragment extends BasePlayerFragment {

    private Unbinder unbinder;
    /**
     * Filled by ButterKnife in onCreateView and set back to null when onDestroy calls unbind.
     */
    @BindView(R.id.miv_image_view) MatrixImageView mMatrixImageView;
    /**
     * Address passed to createMediaPlayer; the download callback replaces it with the local save
     * path when a cached file exists.
     */
    String url = "";
    /** Default timeout for transient bars in milliseconds */
    private int showTimeoutMs = 3000;

    private long hideAtMs = -9223372036854775807L;
    private boolean hideBarFlag = false;

    /**
     * onDestroy clears every pending message on this handler and then sets the field to null.
     */
    private Handler hideHandler = new Handler();

    TiffImage tiffImage;

    /**
     * Kept so onDestroy can cancel a remote TIFF download that is still running.
     */
    private Call<ResponseBody> tiffResponseBodyCall = null;

    /**
     * Last bitmap decoded from a TIFF, local or remote; onDestroy drops the reference.
     */
    Bitmap bitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //固定住ImageplayerFragment的重建
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only on the first call, so a later call gets the same
        // view back without being bound again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_image_player, container, false);
            unbinder = ButterKnife.bind(this, mView);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup is wrapped so that an exception is only logged, and the viewing-time upload
        // below still runs.
        try {
            if (tiffResponseBodyCall != null) {
                tiffResponseBodyCall.cancel();
            }
            if (tiffImage != null) {
                tiffImage.release();
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = null;
            }

            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }

        // Viewing time is worked out before uploadData. When paused, it is the accumulated
        // pauseDiffTime. Otherwise it is pauseDiffTime plus the time since startTime, e.g. start
        // 1000 ms, destroy 4500 ms with no earlier pause gives 3500.
        if (playedFlag) {
            if (playedFlag) {
                if (isPause) {
                    diffTime = pauseDiffTime;
                } else {
                    diffTime = pauseDiffTime + (System.currentTimeMillis() - startTime);
                }
            }
            uploadData();
        }
    }

    @Override
    public void foregroundPlay() {

    }

    //显示本地tiff文件
    private void getLocalTiffImage(String url){
        // The resource id of the target is passed with the path to decrypt the file; the decrypted
        // stream is read fully into memory before decoding.
        InputStream inputStream = ImageCrypto.decryptionToInputStream(url, getTarget().getResourceId());
        byte[] bytes = StreamUtils.stream2byte(inputStream);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        tiffImage = new TiffImage();
        bitmap = tiffImage.decode(bais);
        // The decoder is released right after decoding, while the decoded bitmap is kept in the
        // field and shown.
        tiffImage.release();
        CloseableUtils.close(inputStream);
        CloseableUtils.close(bais);
        showImage(bitmap);
    }

    //显示网络上的tif图片
    private void getUrlTiffImage(String url){
        // The call is stored in the field before it is enqueued so onDestroy can cancel it.
        tiffResponseBodyCall = RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(TiffImageService.class)
                .getTiffImageStream(url);

        tiffResponseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for an unsuccessful response, and that case shows the
                // not-found toast.
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        // bytes() reads the whole body into memory; if it fails with IOException,
                        // the user gets the same not-found toast.
                        byte[] srcBytes = body.bytes();
                        ByteArrayInputStream bais = new ByteArrayInputStream(srcBytes);
                        tiffImage = new TiffImage();
                        bitmap = tiffImage.decode(bais);
                        tiffImage.release();
                        showImage(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtils.e("这个地方内存泄漏");
                        ToastUtils.showToast(R.string.media_player_image_does_not_exist);
                    }
                } else {
                    ToastUtils.showToast(R.string.media_player_image_does_not_exist);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancel from onDestroy also reaches onFailure, so the toast is shown only for
                // real failures.
                if (!call.isCanceled()) {
                    ToastUtils.showToast(R.string.media_player_image_does_not_exist);
                }
            }
        });
    }

    /**
     * Loads the URL through Glide with a BlurTransformation, and shows the default placeholder
     * while loading.
     */
    private void showBlurImage(String url) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.media_player_default_audio_bg);
        Glide.with(this).load(url).apply(options)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation()))
                .into(mMatrixImageView);
    }

    //显示GIF动图
    private void showGifImage(Bitmap bitmap) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.media_player_default_audio_bg);

        // Returns without loading when the fragment has no activity or is detached, since
        // Glide.with needs an attached fragment.
        if (getActivity() == null || isDetached()) {
            return;
        }
        Glide.with(this)
                .load(bitmap)
                .apply(options)
                .into(mMatrixImageView);
    }

    //显示GIF动图
    private void showGifImage(byte[] bytes) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.media_player_default_audio_bg);
        if (getActivity() == null || isDetached()) {
            return;
        }
        // asGif makes Glide decode the bytes as an animated GIF and not as a still frame.
        Glide.with(this)
                .asGif()
                .load(bytes)
                .apply(options)
                .into(mMatrixImageView);
    }

    //显示图片
    private void showImage(Bitmap bitmap) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.media_player_default_audio_bg);
        if (getActivity() == null || isDetached()) {
            return;
        }
        Glide.with(this)
                .load(bitmap)
                .apply(options)
                .into(mMatrixImageView);
    }

    //显示图片
    private void showImage(String url) {
        // Only the view is checked for null here; unlike the bitmap overload, attachment to an
        // activity is not checked.
        if (mMatrixImageView != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.media_player_default_audio_bg);
            Glide.with(this)
                    .load(url)
                    .apply(options)
                    .into(mMatrixImageView);
        }
    }

    //显示图片
    private void showImage(byte[] bytes) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.media_player_default_audio_bg);
        // This overload loads the raw bytes with no view or attachment check.
        Glide.with(this)
                .load(bytes)
                .apply(options)
                .into(mMatrixImageView);

    }

    //显示本地图片
    final void showLocalImage(String url) {
        // The suffix checks ignore case, so ".TIF" or ".GIF" take the same paths as lowercase.
        if (".tif".equalsIgnoreCase(MediaUtils.getSuffixName(url))
                ||
                ".tiff".equalsIgnoreCase(MediaUtils.getSuffixName(url))) {
            // The TIFF branch decrypts inside getLocalTiffImage; other formats are decrypted to
            // bytes right here.
            getLocalTiffImage(url);
        } else {
            byte[] bytes = ImageCrypto.decryptionToBytes(url, getTarget().getResourceId());
            if (bytes != null) {
                if (".gif".equalsIgnoreCase(MediaUtils.getSuffixName(url))) {
                    showGifImage(bytes);
                } else {
                    // Formats other than GIF are turned into a Bitmap before Glide loads them.
                    Bitmap imageBitmap = ImageCrypto.convertBytesToBitmap(bytes);
                    showImage(imageBitmap);
                }
            } else {
                // Decryption that yields null bytes is reported as a missing image.
                ToastUtils.showToast(R.string.media_player_image_does_not_exist);
            }
        }
    }

    final void showUrlImage(String url) {
        // The suffix is read from the raw url, but the formatted url is what gets requested or
        // loaded.
        String formattedUrl = NetUtils.formatUrl(url);
        if (".tif".equalsIgnoreCase(MediaUtils.getSuffixName(url))
                ||
                ".tiff".equalsIgnoreCase(MediaUtils.getSuffixName(url))) {
            // Glide cannot load a TIFF from a plain URL here, so it is downloaded and decoded by
            // hand; other formats load straight from the formatted URL.
            getUrlTiffImage(formattedUrl);
        } else {
            showImage(formattedUrl);
        }
    }

    @Override
    public void bindService() {
    }

    @Override
    public void unbindService() {
    }

    @Override
    public void createMediaPlayer(String url) {
        // Stored so the download callback can fall back to the remote address.
        this.url = url;
        setDownloadFileListener(new DataCallBackListener<DownLoadFileEntity>() {
            @Override
            public void callback(List<DownLoadFileEntity> data) {
                // Only the first record in the list is examined.
                if (data != null && data.size() != 0) {
                    DownLoadFileEntity downLoadFileEntity = data.get(0);
                    // A record counts as cached only when its state equals DownState.FINISH.
                    if (downLoadFileEntity != null && downLoadFileEntity.fileDownLoadState == DownState.FINISH.getState()) {
                        File lvFile = new File(downLoadFileEntity.fileSavePath);
                        if (!lvFile.exists()) {
                            //文件不存在时，删除之前的下载记录，重新开始下载
                            clearDownloadReponsitory(downLoadFileEntity);
                            // Once the stale record is cleared, the image is shown from the
                            // network and marked as not using the cache.
                            setUseCacheUrl(false);
                            showUrlImage(ImagePlayerFragment.this.url);
                        } else {
                            // The host activity is cast to MultiMediaActivity, so this fragment
                            // has to live inside that activity.
                            if (getActivity() != null) {
                                ((MultiMediaActivity) getActivity()).updateDownState(true);
                            }
                            // The free flag is copied from the download record to the target
                            // before the cached file is shown.
                            getTarget().setFree(downLoadFileEntity.free);
                            //播放行业云缓存路径文件
                            ImagePlayerFragment.this.url = downLoadFileEntity.fileSavePath;
                            setUseCacheUrl(true);
                            //播放缓存文件
                            showLocalImage(ImagePlayerFragment.this.url);
                        }
                    } else {
                        // Reached when the record is null or its download has not finished.
                        if (getActivity() != null) {
                            ((MultiMediaActivity) getActivity()).updateDownState(false);
                        }
                        setUseCacheUrl(false);
                        showUrlImage(ImagePlayerFragment.this.url);
                    }
                } else {
                    // Reached when the callback delivers a null or empty list.
                    if (getActivity() != null) {
                        ((MultiMediaActivity) getActivity()).updateDownState(false);
                    }
                    setUseCacheUrl(false);
                    showUrlImage(ImagePlayerFragment.this.url);
                }
            }
        });
    }

    @Override
    public void setScreenOrientation() {
        if (getActivity() != null) {
            // SCREEN_ORIENTATION_USER lets the screen rotate according to the user's own rotation
            // setting.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void onMobileNetworkConnected() {
        super.onMobileNetworkConnected();
    }

    @Override
    public void onWifiNetworkConnected() {
        super.onWifiNetworkConnected();
    }

    @Override
    public void showController() {

    }

    @Override
    public void playerStart() {
        // A new start sets startTime again, while pauseDiffTime keeps what earlier pauses added.
        playedFlag = true;
        isPause = false;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void playerPause() {
        // Setting startTime to 0 makes a second pause a no-op: start at 1000 and pause at 2500
        // adds 1500, and a later pause adds nothing until playerStart runs again.
        if (playedFlag && startTime > 0) {//被点击过并且没处于暂停状态
            isPause = true;
            pauseDiffTime += (System.currentTimeMillis() - startTime);
            startTime = 0;
        }
    }

    @Override
    public void playerStop() {

    }

    @Override
    public void playerRelease() {

    }

    @Override
    public void initData() {
        //资源地址为空时，不响应点击事件
        if (getTarget().getResourceAddress() == null) {
            // A null resource address removes the single-tap listener, so tapping does nothing.
            mMatrixImageView.setOnSigleTapListener(null);
        } else {
            mMatrixImageView.setOnSigleTapListener(new MatrixImageView.OnSigleTapListener() {
                @Override
                public void onClick() {
                    // The inherited imageClickClose flag chooses between closing the activity and
                    // passing the tap on to onViewClick.
                    if (imageClickClose) {
                        getActivity().finish();
                    } else {
                        ((MultiMediaActivity) getActivity()).onViewClick();
                    }
                }
            });
        }
    }
}
