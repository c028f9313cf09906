package com.lorvolin.chaincode.multimedia;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.lorvolin.chaincode.download.FileDownRepository;
import com.lorvolin.chaincode.entity.DataCollectionBean;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.entity.HasLikedEntity;
import com.lorvolin.chaincode.multimedia.netservice.MediaUrlService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.DeviceInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of every page of the media pager (text, image, audio, video, web, 3D, purchase, blank).
 * MultiMediaPagerAdapter hands each page its resource through the MultiMediaContract.KEY_*
 * arguments; this class reads them, starts the page once its view exists, tells the page when it
 * becomes visible or hidden, and keeps the like state and the reading time of its resource.
 */
public abstract class BasePlayerFragment extends Fragment {

    /**
     * The page's root view. Subclasses inflate it once and return it again on later onCreateView
     * calls.
     */
    protected View mView;

    /**
     * Like state of this page's resource, filled by loadLikeData. MultiMediaActivity reads and
     * updates it when the user likes or unlikes.
     */
    public HasLikedEntity.DataBean dataBean;

    /**
     * Reading time bookkeeping for uploadData. startTime is the start of the running segment (0
     * when not timing), pauseDiffTime the time played before the last pause, diffTime the total
     * that is reported.
     */
    protected long startTime = 0;
    protected long pauseDiffTime = 0;
    protected long diffTime = 0;
    protected boolean playedFlag = false;
    protected boolean isPause = false;

    /**
     * Whether a tap on an image closes the screen (KEY_IMAGE_CLICK_CLOSE).
     */
    protected boolean imageClickClose = false;

    private MultiTargetEntity.DataBean.TargetListBean.ResourcesBean target;
    private ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resourcesArrayList;
    private String isliCode;
    private int mode = MultiMediaContract.PlayMode.NORMAL_PLAY_MODE;
    private int currentIndex = 0;
    private int itemsSize = 0;

    /**
     * True while the page plays its downloaded copy instead of the network address.
     */
    private boolean useCacheUrl = false;
    private DownLoadFileEntity downLoadFileEntity;
    private FileDownRepository fileData;
    private boolean isDataInit = false;
    private boolean isVisibleToUser = false;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    public abstract void initData();

    public abstract void createMediaPlayer(String url);

    public abstract void playerStart();

    public abstract void playerPause();

    public abstract void playerStop();

    public abstract void playerRelease();

    public abstract void showController();

    public abstract void setScreenOrientation();

    public abstract void foregroundPlay();

    public abstract void bindService();

    public abstract void unbindService();

    public void playerToggle() {
    }

    public void playerRecycle() {
    }

    public void playerDownload() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageClickClose = bundle.getBoolean(MultiMediaContract.IMAGE_CLICK, false);
            isliCode = bundle.getString(MultiMediaContract.KEY_ISLI_CODE);
            mode = bundle.getInt(MultiMediaContract.KEY_OPEN_MODE, MultiMediaContract.PlayMode.NORMAL_PLAY_MODE);
            currentIndex = bundle.getInt(MultiMediaContract.KEY_CURRENT_INDEX, 0);
            itemsSize = bundle.getInt(MultiMediaContract.KEY_ITEMS_SIZE, 0);
            target = (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean) bundle.getSerializable(MultiMediaContract.KEY_TARGET);
            resourcesArrayList = (ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean>) bundle.getSerializable(MultiMediaContract.KEY_RESOURCE_LIST);
        }
        fileData = Injection.provideFileDownReposittory();
    }

    /**
     * The page is set up once its views exist: initData, then the player for the resource address.
     * A page that is already the visible one starts right away.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isDataInit) {
            isDataInit = true;
            initData();
            if (target != null) {
                createMediaPlayer(target.getResourceAddress());
            }
        }
        if (getUserVisibleHint()) {
            onFragmentVisibleChange(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the page is set up, onActivityCreated reads the hint instead.
        if (isDataInit) {
            onFragmentVisibleChange(isVisibleToUser);
        }
    }

    /**
     * Called when the page becomes the visible page of the pager, or stops being it.
     */
    public void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible == isVisibleToUser) {
            return;
        }
        isVisibleToUser = isVisible;
        if (isVisible) {
            setScreenOrientation();
            loadLikeData();
            playerStart();
            showController();
        } else {
            playerPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioFocusChangeListener != null && getContext() != null) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusChangeListener);
            }
        }
    }

    public MultiTargetEntity.DataBean.TargetListBean.ResourcesBean getTarget() {
        return target;
    }

    public void setTarget(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean target) {
        this.target = target;
    }

    public String getIsliCode() {
        return isliCode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The cache modes play downloaded files; every other mode plays from the network.
     */
    public boolean isNormalOpenMode() {
        return mode != MultiMediaContract.PlayMode.CACHE_PLAY_MODE
                && mode != MultiMediaContract.PlayMode.FROM_MINE_CACHE_ACTIVITY_MODE;
    }

    /**
     * A resource that is only a segment of the whole (a preview) never resumes from a saved
     * position.
     */
    public boolean isResourcePreview() {
        return target != null && target.isSegment();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getItemsSize() {
        return itemsSize;
    }

    public ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> getResourcesArrayList() {
        return resourcesArrayList;
    }

    public void setUseCacheUrl(boolean useCacheUrl) {
        this.useCacheUrl = useCacheUrl;
    }

    /**
     * True when the page plays its downloaded copy and that file has been deleted since.
     */
    public boolean isCacheRemoved() {
        return useCacheUrl && downLoadFileEntity != null
                && (TextUtils.isEmpty(downLoadFileEntity.fileSavePath) || !new File(downLoadFileEntity.fileSavePath).exists());
    }

    /**
     * Looks up the download record of this page's resource and hands it (a list of 0 or 1
     * entries) to the listener on the main thread.
     */
    public void setDownloadFileListener(final DataCallBackListener<DownLoadFileEntity> listener) {
        if (target == null) {
            listener.callback(new ArrayList<DownLoadFileEntity>());
            return;
        }
        fileData.queryDataByFileId(target.getResourceId(), new DataCallBackListener<DownLoadFileEntity>() {
            @Override
            public void callback(List<DownLoadFileEntity> data) {
                downLoadFileEntity = (data != null && data.size() > 0) ? data.get(0) : null;
                listener.callback(data);
            }
        });
    }

    /**
     * Removes a download record whose file no longer exists.
     */
    public void clearDownloadReponsitory(DownLoadFileEntity entity) {
        if (entity != null) {
            fileData.deleteDownloadFile(entity);
        }
        downLoadFileEntity = null;
    }

    public void requestAudioFocus() {
        if (getContext() == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (audioFocusChangeListener == null) {
            audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        playerPause();
                    }
                }
            };
        }
        audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Parameters that name this page's resource for the like and read requests.
     */
    private HashMap<String, String> getResourceParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("unificationId", AppUtils.getUnificationId());
        if (!TextUtils.isEmpty(target.getGoodsId())) {
            params.put("goodsId", target.getGoodsId());
        }
        if (target.getId() > 0) {
            params.put("resourceId", String.valueOf(target.getId()));
        }
        if (!TextUtils.isEmpty(target.getResourceId())) {
            params.put("resourceOldId", target.getResourceId());
        }
        if (!TextUtils.isEmpty(target.getSourceIdentifier())) {
            params.put("targetIdentifier", target.getSourceIdentifier());
        }
        return params;
    }

    /**
     * Asks the server whether the user likes this page's resource and how many likes it has, and
     * shows the answer in the host's toolbar.
     */
    public void loadLikeData() {
        if (target == null) {
            return;
        }
        RetrofitManager.getInstance().getRetrofit()
                .create(MediaUrlService.class)
                .getHasLike(getResourceParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HasLikedEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HasLikedEntity hasLikedEntity) {
                        if (hasLikedEntity == null || hasLikedEntity.getData() == null) {
                            return;
                        }
                        dataBean = hasLikedEntity.getData();
                        if (getActivity() instanceof MultiMediaActivity && isVisibleToUser) {
                            ((MultiMediaActivity) getActivity()).updateLikeInfo(dataBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reports the time spent on this page's resource (diffTime, in milliseconds): a read/play
     * record for data collection and a read count on the server.
     */
    public void uploadData() {
        if (target == null) {
            return;
        }
        DataCollectionBean dataCollectionBean = new DataCollectionBean();
        dataCollectionBean.dataType = DataCollectionBean.READ_PLAY;
        dataCollectionBean.createTime = System.currentTimeMillis() + "";
        dataCollectionBean.timesDiff = diffTime + "";
        dataCollectionBean.targetId = target.getResourceId();
        dataCollectionBean.targetType = target.getResourceType();
        dataCollectionBean.targetIdentifier = target.getTargetIdentifier();
        dataCollectionBean.targetName = target.getTargetName();
        dataCollectionBean.bookId = target.getGoodsId();
        dataCollectionBean.goodsId = target.getGoodsId();
        dataCollectionBean.goodsName = target.getGoodsName();
        dataCollectionBean.shopId = target.getShopId();
        dataCollectionBean.deviceId = DeviceInfoUtil.getDeviceId();
        dataCollectionBean.unificationId = AppUtils.getUnificationId();
        dataCollectionBean.userId = AppUtils.getUserId();
        if (isliCode != null && isliCode.length() > 16) {
            dataCollectionBean.prefixCode = isliCode.substring(6, 16);
            dataCollectionBean.suffixCode = isliCode.substring(16);
        } else if (isliCode != null) {
            dataCollectionBean.prefixCode = isliCode;
        }
        AppUtils.dataCollectionUp(dataCollectionBean);

        RetrofitManager.getInstance().getRetrofit()
                .create(MediaUrlService.class)
                .postRead(getResourceParams())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        diffTime = 0;
    }

    public void currentNetworkStatus(int netType) {
    }

    public void onWifiNetworkConnected() {
    }

    public void onMobileNetworkConnected() {
    }

    public void wifiNetworkToMobileNetwork() {
    }

    public void wifiNetworkToNoneNetwork() {
    }

    public void mobileNetworkToWifiNetwork() {
    }

    public void noneNetworkToMobileNetwork() {
    }

    public void noneNetworkToWifiNetwork() {
    }

    public void mobileNetworkToNoneNetwork() {
    }
}
