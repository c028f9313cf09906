/*
 * Plays one audio resource with ExoPlayer inside a retained fragment, and blocks streaming on
 * non-Wi-Fi networks until the user confirms in NotWifiDialog. initData must run bindViews,
 * initPlayer, bindParams and bindListeners in that order, because bindParams and bindListeners use
 * the player that initPlayer creates. createMediaPlayer then looks up download records and calls
 * startPlayer with either a finished local file or the remote URL. The network callbacks, the
 * dialog and the control dispatcher all share the canPlay and playFromCache flags. Listening time
 * builds up in startTime, pauseDiffTime and diffTime and is uploaded in onDestroy, while the
 * playback position is saved per resource and restored on the next open.
 */
package com.lorvolin.chaincode.multimedia.audioplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.RepeatModeUtil;
import com.google.android.exoplayer2.util.Util;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.BasePlayerFragment;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaContract;
import com.lorvolin.chaincode.multimedia.mediacrypto.AudioCrypto;
import com.lorvolin.chaincode.multimedia.mediaplayer.EventLogger;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.TimerUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.NotWifiDialog;

import java.io.File;
import java.util.List;

public class AudioPlayerFragment extends BasePlayerFragment {

    @BindView(R.id.apv_audio_player_view)
    AudioPlayerView mAudioPlayerViewApv;
    Unbinder unbinder;
    /**
     * Filled from a string-array resource in onCreate; because it is static, every instance
     * overwrites the same array.
     */
    public static String[] AUDIO_RADIO;
    public static final float[] AUDIO_SPEED = {0.7f, 1.f, 1.25f, 1.5f, 2f};
    private Handler mAVHandler;
    private WifiManager.WifiLock mWifiLock;
    private PowerManager.WakeLock mWakeLock;
    private BroadcastReceiver mAudioReceiver;
    private boolean netConnectFlag = false;
    private boolean connectionFlag = false;
    SimpleExoPlayer avPlayer;
    private String userAgent;
    private DataSource.Factory dataSourceFactory, cacheDataSourceFactory;
    /**
     * Static so that every instance in the process shares one SimpleCache; bindParams creates a
     * new one only when the cache directory path changes.
     */
    private static SimpleCache simpleCache;
    private static String simpleCacheDir;
    private DefaultTrackSelector trackSelector;
    private EventLogger eventLogger;
    MediaSource mediaSource;
    private Uri uri;
    String url;  // 待播放的资源链接
    /**
     * Set to false once the non-Wi-Fi warning is raised and not yet accepted; while false,
     * controlDispatcher refuses play and pause and reopens the dialog.
     */
    boolean canPlay = true;  // 控制播放标记
    /**
     * True once a finished local download is being played; every network-change callback then does
     * nothing.
     */
    boolean playFromCache = false; // 是否从缓存
    private AudioPlayerView.ControlDispatcher controlDispatcher;
    /**
     * Makes sure the "resuming from" toast appears at most once after bindParams resets it.
     */
    boolean isShowProgress = false; //根据进度是否显示提示
    NotWifiDialog mNotWifiDialog;
    /**
     * When true, continueDo in the dialog prepares the media source again before starting
     * playback.
     */
    boolean startWithoutWifi = false; // 标记开始播放的时候是否是Wi-Fi环境
    /**
     * Last state reported to the listener, updated only in normal open mode; onDestroyView checks
     * it for STATE_ENDED so it can save a position of 0.
     */
    int playBackState = Player.STATE_READY;
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private BandwidthMeter bandwidthMeter;
    /**
     * Saved position in milliseconds, restored in bindParams; a value of at least 1000 triggers
     * the resume toast.
     */
    long progress = 0;

    AudioService audioService;
    private ServiceConnection serviceConnection;
    private Intent intent;

    public AudioPlayerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained across configuration changes, avPlayer and mView
        // survive; initPlayer and onCreateView check for null so they can reuse them instead of
        // building new ones.
        setRetainInstance(true);
        AUDIO_RADIO = getResources().getStringArray(R.array.ratio_s);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds the view only once; on later calls the same view is returned, and
        // onDestroyView has already detached it from its old parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_audio_player, container, false);
            unbinder = ButterKnife.bind(this, mView);
        }
        return mView;
    }

    @Override
    public void initData() {
        bindViews();
        initPlayer();
        bindParams();
        bindListeners();
    }

    public void download() {

    }

    @Override
    public void noneNetworkToMobileNetwork() {
        // Network transitions matter only while streaming; a locally played file ignores them.
        if (!playFromCache) {
            // Playback is blocked until the user chooses continue in the dialog, which sets
            // canPlay back to true.
            canPlay = false;
            if (mNotWifiDialog != null && !mNotWifiDialog.isShowing()) {
                mNotWifiDialog.show();
            }
        }
    }

    @Override
    public void wifiNetworkToMobileNetwork() {
        if (!playFromCache) {
            canPlay = false;
            if (mNotWifiDialog != null && !mNotWifiDialog.isShowing()) {
                mNotWifiDialog.show();
            }
        }
    }

    @Override
    public void noneNetworkToWifiNetwork() {
        // Moving onto Wi-Fi resumes playback on its own and opens a new timing interval by setting
        // startTime.
        if (!playFromCache) {
            canPlay = true;
            if (avPlayer != null) {
                avPlayer.setPlayWhenReady(true);
                playedFlag = true;
                isPause = false;
                startTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void mobileNetworkToWifiNetwork() {
        if (!playFromCache) {
            canPlay = true;
            if (avPlayer != null) {
                avPlayer.setPlayWhenReady(true);
                playedFlag = true;
                isPause = false;
                startTime = System.currentTimeMillis();
            }
            if (mNotWifiDialog != null && mNotWifiDialog.isShowing()) {
                mNotWifiDialog.dismiss();
            }
        }
    }

    @Override
    public void wifiNetworkToNoneNetwork() {
        if (!playFromCache) {
            // With no network the player is paused through playerPause so the open interval is
            // closed. canPlay is set back to true, so the controls do not keep reopening the data
            // dialog while offline.
            canPlay = true;
            if (avPlayer != null) {
                playerPause();
            }
            ToastUtils.showToast(R.string.media_player_check_network_usable);
        }
    }

    @Override
    public void mobileNetworkToNoneNetwork() {
        if (!playFromCache) {
            canPlay = true;
            if (avPlayer != null) {
                playerPause();
            }
            ToastUtils.showToast(R.string.media_player_check_network_usable);
            if (mNotWifiDialog != null && mNotWifiDialog.isShowing()) {
                mNotWifiDialog.dismiss();
            }
        }
    }

    @Override
    public void playerStart() {
        // Stays true unless a network check refuses to start; a failed start suppresses the resume
        // toast below.
        boolean isStartSuccess = true;
        // When isNormalOpenMode() is false, playback starts with no network check at all.
        if (isNormalOpenMode()) {
            if (avPlayer != null) {
                if (!playFromCache) {
                    // The codes are handled by their effect: -1 shows the network-unusable toast,
                    // 0 opens the non-Wi-Fi dialog and blocks, and 1 plays. Any other value
                    // matches no case, so the player is left unchanged and isStartSuccess stays
                    // true.
                    switch (NetUtils.getNetConnectType()) {
                        case -1:
                            avPlayer.setPlayWhenReady(false);
                            ToastUtils.showToast(R.string.media_player_check_network_usable);
                            isStartSuccess = false;
                            break;
                        case 0:
                            avPlayer.setPlayWhenReady(false);
                            if (mNotWifiDialog != null && !mNotWifiDialog.isShowing()) {
                                mNotWifiDialog.show();
                            }
                            canPlay = false;
                            isStartSuccess = false;
                            break;
                        case 1:
                            avPlayer.setPlayWhenReady(true);
                            isPause = false;
                            playedFlag = true;
                            startTime = System.currentTimeMillis();
                            LogUtils.e("===startime",""+startTime);
                            break;
                    }
                } else {
                    avPlayer.setPlayWhenReady(true);
                    isPause = false;
                    playedFlag = true;
                    startTime = System.currentTimeMillis();
                }
            }
        } else {
            if (avPlayer != null) {
                avPlayer.setPlayWhenReady(true);
                isPause = false;
                playedFlag = true;
                startTime = System.currentTimeMillis();
            }
        }
        // Worked cases: a saved progress of 500 shows no toast; a saved progress of 95000 shows
        // one toast with that time formatted by TimerUtils, after which isShowProgress stops any
        // repeat.
        if (!isShowProgress && progress >= 1000 && isStartSuccess) {
            ToastUtils.showToast(String.format(getString(R.string.media_player_play_progress_notice), TimerUtils.formatPlayTime(progress)));
            isShowProgress = true;
        }
    }

    @Override
    public void playerPause() {
        // The getPlayWhenReady guard keeps a second pause from adding the same interval twice.
        if (avPlayer != null && avPlayer.getPlayWhenReady()) {

            avPlayer.setPlayWhenReady(false);
            // Closes the open interval. For example, a start at 10000 and a pause at 25000 add
            // 15000 to pauseDiffTime and reset startTime to 0.
            if (startTime > 0) {
                 isPause = true;

                pauseDiffTime += (System.currentTimeMillis() - startTime);
                startTime = 0;
            }

        }
    }

    @Override
    public void playerStop() {
        // stop is called only while the player is set to play; an already paused player is left
        // prepared.
        if (avPlayer != null && avPlayer.getPlayWhenReady()) {
            avPlayer.stop();
        }
    }

    @Override
    public void playerDownload() {

    }

    @Override
    public void playerRecycle() {
        // Moves to the next repeat mode allowed by toggle flag 1 (repeat-one), so it switches
        // between off and repeat-one. It goes through controlDispatcher, which exists only after
        // bindParams has run.
        controlDispatcher.dispatchSetRepeatMode(avPlayer, RepeatModeUtil.getNextRepeatMode(avPlayer.getRepeatMode(), 1));

    }

    @Override
    public void playerRelease() {
        if (avPlayer != null) {
            avPlayer.release();
        }
    }

    @Override
    public void playerToggle() {
        // Acts on the player directly rather than through controlDispatcher, so canPlay is not
        // consulted here; other music is stopped before playback resumes.
        if (avPlayer.getPlayWhenReady()) {
            avPlayer.setPlayWhenReady(false);
        } else {
            MediaUtils.stopSystemMusic();
            avPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void showController() {

    }

    @Override
    public void bindService() {
        // A null serviceConnection means not yet bound, so the intent, the binding and the
        // receiver are each set up once; later calls only request audio focus again.
        if (serviceConnection == null) {
            intent = new Intent(getActivity(), AudioService.class);
            intent.putExtra("resource_name", getTarget().getResourceName());
            intent.putExtra("book_name", getTarget().getGoodsName());
            intent.putExtra("target_id", getTarget().getResourceId());
            intent.putExtra("resource_poster", getTarget().getResourcePoster());
            // The service receives the repeat mode as it stands at bind time.
            intent.putExtra("repeat_mode", avPlayer.getRepeatMode());
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    audioService = ((AudioService.AudioBinder) iBinder).getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {

                }
            };
            // Binding and registering go through the application context, so they are not tied to
            // the activity's lifetime; unbindService must undo both through the same context.
            getActivity().getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // While the service is held, its notification's buttons act on this player.
            mAudioReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    switch (intent.getAction()) {
                        case MultiMediaContract.AUDIO_PLAY_NOTIFICATION:
                            playerToggle();
                            break;
                        case MultiMediaContract.AUDIO_REPEAT_NOTIFICATION:
                            playerRecycle();
                            break;
                        case MultiMediaContract.AUDIO_REMOVE_NOTIFICATION:
                            playerStop();
                            break;
                    }
                }
            };
            IntentFilter filter = new IntentFilter(MultiMediaContract.AUDIO_PLAY_NOTIFICATION);
            filter.addAction(MultiMediaContract.AUDIO_REPEAT_NOTIFICATION);
            filter.addAction(MultiMediaContract.AUDIO_REMOVE_NOTIFICATION);
            // The filter lists exactly the three actions that the switch above handles.
            getActivity().getApplicationContext().registerReceiver(mAudioReceiver, filter);
        }

        // Audio focus is requested on every call, including calls made after the service is
        // already bound.
        requestAudioFocus();
    }

    @Override
    public void unbindService() {
        try {
            // The receiver and the binding are released together because bindService creates them
            // together; resetting serviceConnection to null lets a later play bind again. Any
            // exception here is only logged.
            if (serviceConnection != null) {
                getActivity().getApplicationContext().unregisterReceiver(mAudioReceiver);
                getActivity().getApplicationContext().unbindService(serviceConnection);
                serviceConnection = null;
            }
        } catch (Exception e) {
            LogUtils.i("音频播放的广播注册又出问题了，这是个奇葩的问题。");
        }
    }

    @Override
    public void setScreenOrientation() {
        if (getActivity() != null){
            // The screen is locked to portrait only while an activity is attached.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void currentNetworkStatus(int type) {
        // Uses the same codes as playerStart: -1 pauses, 0 opens the non-Wi-Fi dialog without
        // pausing, and 1 runs the full checks in playerStart.
        switch (type) {
            case -1:
                playerPause();
                break;
            case 0:
                if (mNotWifiDialog != null && !mNotWifiDialog.isShowing()) {
                    mNotWifiDialog.show();
                }
                break;
            case 1:
                playerStart();
                break;
        }
    }

    @Override
    public void foregroundPlay() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the retained view so that onCreateView can return it to a new container without
        // an already-has-parent error.
        if(mView!=null){
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }

        // A finished track saves position 0 so that the next open starts from the beginning;
        // otherwise the current position is saved.
        if (playBackState == Player.STATE_ENDED) {
            MediaPlaySharedPreferences.saveProgress(getTarget().getResourceId(), 0);

        } else if (avPlayer != null) {
            MediaPlaySharedPreferences.saveProgress(getTarget().getResourceId(), avPlayer.getCurrentPosition());

        }
        if (avPlayer != null) {
            // The saved duration is what bindParams compares the saved progress against on the
            // next open.
            MediaPlaySharedPreferences.saveDuration(getTarget().getResourceId(), avPlayer.getDuration());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the service and its receiver first, then stops and releases the player, unbinds
        // the views, and finally settles listening time.
        unbindService();
        if (avPlayer != null) {
            avPlayer.setPlayWhenReady(false);
            avPlayer.stop();
            avPlayer.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // If paused, pauseDiffTime already holds all played time; otherwise the open interval is
        // added as well. Example: 15000 ms played before a pause, resumed at 40000, destroyed at
        // 50000, so diffTime grows by 10000 + 15000 = 25000.
        if (playedFlag){
            if (isPause){
                diffTime += pauseDiffTime;
                pauseDiffTime = 0;
            }else if (startTime > 0){
                diffTime += System.currentTimeMillis() - startTime + pauseDiffTime;
                pauseDiffTime = 0;
            }

            uploadData();
        }

    }



    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * 设置视图
     */
    private void bindViews() {
        mAudioPlayerViewApv.setVisibility(View.VISIBLE);
        mNotWifiDialog = new NotWifiDialog(getActivity());
        mNotWifiDialog.setWifiInterface(new NotWifiDialog.WifiInterface() {
            @Override
            public void continueDo() {
                // A source prepared off Wi-Fi is prepared again here, once, before playback
                // starts.
                if (startWithoutWifi) {
                    avPlayer.prepare(mediaSource);
                    startWithoutWifi = false;
                }
                // Runs only if the player is not already set to play; it lifts the block, starts a
                // timing interval and closes the dialog.
                if (avPlayer != null && !avPlayer.getPlayWhenReady()) {
                    canPlay = true;
                    avPlayer.setPlayWhenReady(true);
                    playedFlag = true;
                    isPause = false;
                    startTime = System.currentTimeMillis();
                    mNotWifiDialog.dismiss();
                    // Same resume notice as in playerStart, shown at most once.
                    if (!isShowProgress && progress >= 1000) {
                        ToastUtils.showToast(String.format(getString(R.string.media_player_play_progress_notice), TimerUtils.formatPlayTime(progress)));
                        isShowProgress = true;
                    }
                }
            }

            @Override
            public void cancel() {
                // Cancelling leaves playback blocked, so the next control press reopens the
                // dialog.
                canPlay = false;
            }
        });
    }

    /**
     * 设置参数
     */
    private void bindParams() {
        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean targetResource = getTarget();
        isShowProgress = false;
        // The handler is created on the calling thread and later passed to ExtractorMediaSource in
        // startPlayer, so startPlayer has to run after bindParams.
        mAVHandler = new Handler();
        userAgent = Util.getUserAgent(getContext(), "AudioPlayer_" + getTarget().getId());
        // Other music is paused and audio focus muted before this player is configured.
        MediaUtils.pauseMusic();
        MediaUtils.muteAudioFocus(true);
        // Restores the saved position unless it has reached the saved duration. Example: progress
        // 120000 with duration 120000 becomes 0; progress 30000 with duration 120000 seeks to
        // 30000.
        progress = MediaPlaySharedPreferences.getProgress(getTarget().getResourceId());
        long duration = MediaPlaySharedPreferences.getDuration(getTarget().getResourceId());
        if (progress >= duration) {
            progress = 0;
        }
        // The seek is made before any media source is prepared; ExoPlayer keeps it as the starting
        // position. playWhenReady stays false until a start request arrives.
        avPlayer.seekTo(progress);
        avPlayer.setPlayWhenReady(false);
        // Outside normal open mode, a missing poster or goods image is filled in from values saved
        // per resource.
        if (targetResource.getResourcePoster() == null && !isNormalOpenMode()) {
            targetResource.setResourcePoster(MediaPlaySharedPreferences.getPoster(targetResource.getResourceId()));
        }
        if (targetResource.getGoodsImage() == null && !isNormalOpenMode()) {
            targetResource.setGoodsImage(MediaPlaySharedPreferences.getGoodsImage(targetResource.getResourceId()));
        }
        mAudioPlayerViewApv.setIsliCode(getIsliCode());
        mAudioPlayerViewApv.setResourcesBean(getTarget());
        // The resource poster is preferred; the goods image is used only when the poster is empty.
        if (TextUtils.isEmpty(targetResource.getResourcePoster())) {
            mAudioPlayerViewApv.setBackgroundImage(targetResource.getGoodsImage());
            mAudioPlayerViewApv.setAudioImage(targetResource.getGoodsImage());
        } else {
            mAudioPlayerViewApv.setBackgroundImage(targetResource.getResourcePoster());
            mAudioPlayerViewApv.setAudioImage(targetResource.getResourcePoster());
        }
        mAudioPlayerViewApv.setAudioName(targetResource.getFileName());
        mAudioPlayerViewApv.setPlayer(avPlayer);
        dataSourceFactory = new DefaultDataSourceFactory(getContext(), userAgent);
        String cacheDir = AppConstants.getMediaOnlineCacheDirectoryPath();
        if (simpleCache == null || !cacheDir.equals(simpleCacheDir)) {
            // The LRU evictor limits the cache to 500 * 1024 * 1024 = 524288000 bytes, removing
            // the least recently used data once that size is exceeded.
            simpleCache = new SimpleCache(new File(cacheDir), new LeastRecentlyUsedCacheEvictor(500 * 1024 * 1024));
            simpleCacheDir = cacheDir;
        }
        // Reads through the shared cache and falls back to the default factory; startPlayer uses
        // it only for http and https URLs.
        cacheDataSourceFactory = new CacheDataSourceFactory(simpleCache, dataSourceFactory);
        // The player view routes play, pause, seek and repeat requests through this dispatcher,
        // which applies the network block and the timing bookkeeping.
        controlDispatcher = new AudioPlayerView.ControlDispatcher() {
            @Override
            public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                // Audio focus is requested on every play or pause request, before the canPlay
                // check.
                requestAudioFocus();
                // While blocked, even a pause request forces the player to stop playing, opens the
                // dialog and returns false.
                if (!canPlay) {
                    player.setPlayWhenReady(false);
                    if (mNotWifiDialog != null && !mNotWifiDialog.isShowing()) {
                        mNotWifiDialog.show();
                    }
                    return false;
                }
                // Pressing play on a finished track restarts it from position 0.
                if (playWhenReady && player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(0);
                }
                player.setPlayWhenReady(playWhenReady);
                // Play opens a timing interval; pause adds the elapsed time of an open interval to
                // pauseDiffTime and closes it.
                if (playWhenReady) {
                    startTime = System.currentTimeMillis();
                    isPause = false;
                    playedFlag = true;
                }else {
                    if (startTime > 0) {
                        pauseDiffTime += (System.currentTimeMillis() - startTime);
                    }
                    startTime = 0;
                    isPause = true;
                }
                // Playing binds the service; once bound, later calls only request focus again.
                if (playWhenReady) {
                    bindService();
                }
                return true;
            }

            @Override
            public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                // Seeking is allowed for a local file or once the user has accepted non-Wi-Fi
                // streaming; otherwise playback is stopped and the dialog is shown.
                if (playFromCache || canPlay) {
                    player.seekTo(windowIndex, positionMs);
                } else {
                    player.setPlayWhenReady(false);
                    if (mNotWifiDialog != null && !mNotWifiDialog.isShowing()) {
                        mNotWifiDialog.show();
                    }
                    return false;
                }

                return true;
            }

            @Override
            public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                player.setRepeatMode(repeatMode);

                return true;
            }
        };
        mAudioPlayerViewApv.setControlDispatcher(controlDispatcher);
    }


    /**
     * 设置事件监听
     */
    private void bindListeners() {
        // Only onPlayerStateChanged does any work; the other callbacks are empty.
        avPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Outside normal open mode no checks are made and playBackState is not updated.
                if (isNormalOpenMode()) {
                    if (playWhenReady) {
                        // Reacts to every change while set to play, whatever caused it. With code
                        // 0, playback is stopped only if canPlay is false; with code 1 the call
                        // repeats the current setting.
                        switch (NetUtils.getNetConnectType()) {
                            case -1:
                                avPlayer.setPlayWhenReady(false);
                                ToastUtils.showToast(R.string.media_player_check_network_usable);
                                break;
                            case 0:
                                if (!canPlay) {
                                    avPlayer.setPlayWhenReady(false);
                                    if (mNotWifiDialog != null && !mNotWifiDialog.isShowing()) {
                                        mNotWifiDialog.show();
                                    }

                                }
                                break;
                            case 1:
                                avPlayer.setPlayWhenReady(true);

                                break;
                        }
                    }
                    // Settles the interval when the track ends. Example: a start at 5000 with 2000
                    // already in pauseDiffTime and an end at 65000 add 62000 to diffTime and close
                    // the interval.
                    if (playbackState == Player.STATE_ENDED && startTime > 0) {
                        diffTime += (System.currentTimeMillis() - startTime + pauseDiffTime);
                        pauseDiffTime = 0;
                        startTime = 0;
                        isPause = false;
                    }

                    playBackState = playbackState;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }


    /**
     * 初始化播放器
     */
    public void initPlayer() {
        // A retained instance already holds its player, so a new player and track selector are
        // built only when avPlayer is null.
        boolean needNewPlayer = avPlayer == null;
        if (needNewPlayer) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            eventLogger = new EventLogger(trackSelector);
            // Extension renderers are turned off, so only the default renderers are used.
            RenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity(), null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
            avPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
            // Runs only when a new player is built.
            SharedPrefsConfig.getInstance().setAudioRadio(1);
            // The same EventLogger also receives media source events, since startPlayer passes it
            // to ExtractorMediaSource.
            avPlayer.addListener(eventLogger);
            avPlayer.addMetadataOutput(eventLogger);
            avPlayer.setAudioDebugListener(eventLogger);
            avPlayer.setVideoDebugListener(eventLogger);
        }
    }

    /**
     * 开始播放
     */
    final void startPlayer(String url) {
        // 设置uri
        uri = NetUtils.formatUri(url);
        // Only http and https URLs use the cached data source. Any other path goes through
        // AudioCrypto, keyed by the resource id, and replaces the dataSourceFactory field.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Needs cacheDataSourceFactory, mAVHandler and eventLogger, all of which are set in
            // bindParams or initPlayer.
            mediaSource = new ExtractorMediaSource(uri, cacheDataSourceFactory, new DefaultExtractorsFactory(), mAVHandler, eventLogger);
        } else {
            // cacheDataSourceFactory still holds the earlier factory object, so this assignment
            // does not change how http sources are read.
            dataSourceFactory = AudioCrypto.decryption(getTarget().getResourceId());

            mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), mAVHandler, eventLogger);
        }
        // Preparing starts loading, but sound begins only after a start request sets
        // playWhenReady.
        avPlayer.prepare(mediaSource);
        // Records whether the source was prepared off Wi-Fi, so that the dialog's continueDo
        // prepares it again.
        if (!NetUtils.isWifiNet()) {
            startWithoutWifi = true;
        } else {
            startWithoutWifi = false;
        }
    }

    /**
     * 创建Player
     */
    @Override
    public void createMediaPlayer(String url) {
        // Keeps the remote URL; the callback below may replace it with a local file path.
        this.url = url;
        setDownloadFileListener(new DataCallBackListener<DownLoadFileEntity>() {
            @Override
            public void callback(List<DownLoadFileEntity> callbackList) {
                // The first record is used only when its download state is FINISH.
                if (callbackList != null && callbackList.size() != 0) {
                    DownLoadFileEntity downEntity = callbackList.get(0);
                    if (downEntity != null && downEntity.fileDownLoadState == DownState.FINISH.getState()) {
                        ((MultiMediaActivity) getActivity()).updateDownState(true);
                        File file = new File(downEntity.fileSavePath);
                        // The file exists, so the local path is played with playFromCache set, and
                        // network changes are then ignored.
                        if (file.exists()) {
                            getTarget().setFree(downEntity.free);
                            AudioPlayerFragment.this.url = downEntity.fileSavePath;
                            playFromCache = true;
                            setUseCacheUrl(true);
                            startPlayer(AudioPlayerFragment.this.url);
                            return;
                        }
                        // The record says the download finished but the file is gone, so the
                        // record is cleared and the remote URL is streamed instead.
                        clearDownloadReponsitory(downEntity);
                        playFromCache = false;
                        setUseCacheUrl(false);
                        startPlayer(AudioPlayerFragment.this.url);
                        ((MultiMediaActivity) getActivity()).updateDownState(false);
                        return;
                    }
                }
                // With no usable download record, the original URL is streamed.
                startPlayer(AudioPlayerFragment.this.url);
                setUseCacheUrl(false);
                ((MultiMediaActivity) getActivity()).updateDownState(false);
            }
        });

    }

}
