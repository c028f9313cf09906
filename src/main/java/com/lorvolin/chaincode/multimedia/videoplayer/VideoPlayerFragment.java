/*
 * Plays one video resource with ExoPlayer from a network stream, a finished download, or a locally
 * served HLS playlist. initData builds the player and its data sources (bindParams), attaches
 * listeners (bindListeners) and seeks to the saved position. createMediaPlayer then waits for the
 * download lookup callback and calls startPlayer or startLocalPlayer, which prepare the player.
 * playerStart and the network-change callbacks gate playback on the connection type, pausing and
 * showing a mobile-data notice on cellular unless the video is a download. Watch time is kept in
 * startTime, pauseDiffTime and diffTime across play, pause, end and destroy, and position and
 * duration are saved per resource in onPause and onDestroyView.
 */
package com.lorvolin.chaincode.multimedia.videoplayer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.multimedia.BasePlayerFragment;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.mediaplayer.EventLogger;
import com.lorvolin.chaincode.multimedia.mediaplayer.SimpleExoPlayerView;
import com.lorvolin.chaincode.multimedia.mockserver.HlsDownload;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.utils.FormatUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.TimerUtils;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 视频播放页面
 */
public class VideoPlayerFragment extends BasePlayerFragment {
    //视频播放地址
    String url;
    /**
     * Created in bindParams, so it is null until initData has run; several methods check for that
     * before using it.
     */
    SimpleExoPlayer avPlayer;
    /**
     * Makes the resume-position toast appear at most once; bindParams resets it to false.
     */
    boolean isShowProgress = false;
    /**
     * Set true only when createMediaPlayer's callback finds a finished download whose file exists;
     * the connection checks in playerStart, onPlayerStateChanged and the network-change callbacks
     * are then skipped.
     */
    boolean playFromCache = false;
    /**
     * Set false when the mobile-data notice is shown and true when its button is tapped.
     */
    boolean continuePlay = false;
    //是否显示提醒流量信息
    boolean showFlowNotice = false;
    /**
     * Last state reported to onPlayerStateChanged; starting at STATE_READY makes onPause and
     * onDestroyView save the real position rather than zero if no callback has arrived yet.
     */
    int playBackState = Player.STATE_READY;
    //视频宽高比小于屏幕宽高比
    public static final int WIDTH_RATIO = 0x01;
    //视频宽高比大于屏幕宽高比
    public static final int HEIGHT_RATION = 0x02;
    //视频宽高比与屏幕接近
    public static final int NORMAL_RATIO = 0x00;
    /**
     * Receives media source events; built around the track selector in bindParams.
     */
    private EventLogger eventLogger;
    private MediaSource mediaSource;
    private Uri uri;
    /**
     * Created in bindParams on the calling thread; media sources post their events to eventLogger
     * through it.
     */
    private Handler mAVHandler;
    /**
     * Reads the URI directly; startPlayer uses it for URLs that don't begin with "http".
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Wraps dataSourceFactory with the shared disk cache; used only for URLs beginning with
     * "http".
     */
    private DataSource.Factory cacheDataSourceFactory;
    /**
     * Shared by all instances and reused while the cache directory path stays the same;
     * sSimpleCacheDir records that path.
     */
    private static SimpleCache sSimpleCache;
    private static String sSimpleCacheDir;
    /**
     * Feeds the adaptive track selection built in bindParams.
     */
    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;
    private String userAgent;
    /**
     * Posts the delayed return to user-controlled orientation; cleared in onDestroyView, then
     * cleared and nulled in onDestroy.
     */
    private Handler mResetSensorHandler = new Handler();
    /**
     * Bound by ButterKnife in onCreateView, so views are null before the first inflate.
     */
    @BindView(R.id.clp_video_player_loading)
    ContentLoadingProgressBar mVideoPlayerLoadingClp;
    @BindView(R.id.sv_av_view)
    SimpleExoPlayerView mAVPlayerView;

    /**
     * Kept in a field so onDestroy can unregister the same instance that bindListeners registered.
     */
    private MultiMediaActivity.ToolbarListener toolbarListener;

    private Unbinder unbinder;

    /**
     * Must run after onCreateView, because it uses the bound views. Order matters: the track
     * selector is built before the event logger and the player, and the player is attached to the
     * view before any media source is prepared.
     */
    private void bindParams() {
        isShowProgress = false;
        mAVHandler = new Handler();
        userAgent = Util.getUserAgent(getContext(), "VideoPlayer");
        bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        eventLogger = new EventLogger(trackSelector);
        mAVPlayerView.setIsliCode(getIsliCode());
        mAVPlayerView.setTarget(getTarget());
        avPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
        // The player starts paused, so nothing plays until playerStart, a network callback or the
        // notice button sets playWhenReady.
        avPlayer.setPlayWhenReady(false);
        //暂停其他音频
        MediaUtils.pauseMusic();
        //暂不接收后台播放
        MediaUtils.muteAudioFocus(true);
        mAVPlayerView.setPlayer(avPlayer);
        dataSourceFactory = new DefaultDataSourceFactory(
                ContextHolder.getContext(), userAgent);
        String cacheDir = AppConstants.getMediaOnlineCacheDirectoryPath();
        // The cache is rebuilt only on first use or when the configured directory path differs
        // from the recorded one.
        if (sSimpleCache == null || !cacheDir.equals(sSimpleCacheDir)) {
            // LRU eviction keeps the cache under 500 * 1024 * 1024 = 524,288,000 bytes, which
            // still fits in an int.
            sSimpleCache = new SimpleCache(new File(cacheDir), new LeastRecentlyUsedCacheEvictor(500 * 1024 * 1024));
            sSimpleCacheDir = cacheDir;
        }
        cacheDataSourceFactory = new CacheDataSourceFactory(sSimpleCache, dataSourceFactory);
        //0 为移动网络
        if (NetUtils.getNetConnectType() == 0) {
            showFlowNotice = true;
        } else {
            showFlowNotice = false;
        }
    }

    /**
     * Compares the video's width/height ratio with ScreenUtils.getScreenScale() using a tolerance
     * band of ±0.01. For example, with a screen value of 1.778, a 4:3 video (1.333) is below 1.768
     * and gives WIDTH_RATIO, a 2.0 video is above 1.788 and gives HEIGHT_RATION, and 1.78 stays
     * NORMAL_RATIO.
     */
    private int getFormatScaleMode(float videoScale) {
        int mode = NORMAL_RATIO;
        float currentScale = ScreenUtils.getScreenScale();
        Logger.e("currentScale : " + currentScale);
        if (videoScale < (currentScale - 0.01f)) {
            mode = WIDTH_RATIO;
        } else if (videoScale > (currentScale + 0.01f)) {
            mode = HEIGHT_RATION;
        }
        return mode;
    }

    /**
     * 暂停播放
     */
    @Override
    public void playerPause() {
        // Acts only while playing. If a timed segment is open (startTime > 0), its length is added
        // to pauseDiffTime and the segment is closed by zeroing startTime. For example, starting
        // at 10,000 ms and pausing at 25,000 ms adds 15,000.
        if (avPlayer != null && avPlayer.getPlayWhenReady()) {
            avPlayer.setPlayWhenReady(false);
            if (startTime > 0) {
                isPause = true;
                pauseDiffTime += System.currentTimeMillis() - startTime;
                startTime = 0;
            }
        }
    }

    /**
     * 播放释放
     */
    @Override
    public void playerRelease() {
        // Releases the player's resources; the avPlayer reference itself is kept.
        if (avPlayer != null) {
            avPlayer.release();
        }
    }

    /**
     * 播放开始
     */
    @Override
    public void playerStart() {
        // Set to false by any connection case that blocks playback; a false value suppresses the
        // resume toast.
        boolean showProgress = true;
        // When isNormalOpenMode() is false, playback starts regardless of the connection type.
        if (isNormalOpenMode()) {
            if (avPlayer != null) {
                if (!playFromCache) {
                    //1 为 wifi，0 为移动网络，-1 为无网络
                    switch (NetUtils.getNetConnectType()) {
                        // Wi-Fi: plays, hides the replay button and opens a timing segment.
                        case 1:
                            avPlayer.setPlayWhenReady(true);
                            mAVPlayerView.hideReplayBtn();
                            playedFlag = true;
                            isPause = false;
                            startTime = System.currentTimeMillis();
                            break;
                        // Mobile data: leaves the player paused and sets showFlowNotice, so
                        // onRenderedFirstFrame can show the data-usage notice.
                        case 0:
                            showFlowNotice = true;
                            showProgress = false;
                            break;
                        // No network: keeps the player paused, hides the spinner and tells the
                        // user to check the connection.
                        case -1:
                            avPlayer.setPlayWhenReady(false);
                            mVideoPlayerLoadingClp.hide();
                            ToastUtils.showToast(R.string.media_player_check_network_usable);
                            showProgress = false;
                            break;
                        default:
                            break;
                    }
                } else {
                    avPlayer.setPlayWhenReady(true);
                    playedFlag = true;
                    isPause = false;
                    startTime = System.currentTimeMillis();
                }
            }
        } else {
            avPlayer.setPlayWhenReady(true);
            playedFlag = true;
            isPause = false;
            startTime = System.currentTimeMillis();
            mAVPlayerView.hideReplayBtn();
        }
        // The toast shows the saved position only when it is at least 1000 ms, hasn't been shown
        // yet, and playback wasn't blocked; a progress of 65,000 ms is passed to
        // TimerUtils.formatPlayTime for the message.
        if (!isShowProgress && progress >= 1000 && showProgress) {
            ToastUtils.showToast(String.format(getString(R.string.media_player_play_progress_notice), TimerUtils.formatPlayTime(progress)));
            isShowProgress = true;
        }
    }

    @Override
    public void playerStop() {
        if (avPlayer != null) {
            avPlayer.stop();
        }
    }

    /**
     * Saved resume position in milliseconds, loaded in initData; positions under 1000 ms give no
     * toast.
     */
    long progress = 0;

    /**
     * Coming to the foreground pauses through playerPause, so the watch-time segment is closed.
     */
    @Override
    public void foregroundPlay() {
        playerPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binding only requests audio focus through the base class.
     */
    @Override
    public void bindService() {
        requestAudioFocus();
    }

    @Override
    public void unbindService() {
    }

    /**
     * When streaming, gaining a cellular connection shows the data-usage notice rather than
     * playing.
     */
    @Override
    public void noneNetworkToMobileNetwork() {
        if (!playFromCache) {
            mobileNetworkMode();
        }
    }

    /**
     * The notice is hidden because there is no connection to spend data on; a toast asks the user
     * to check the network.
     */
    @Override
    public void mobileNetworkToNoneNetwork() {
        if (!playFromCache) {
            mAVPlayerView.hideNoWifiButton();
            ToastUtils.showToast(R.string.media_player_check_network_usable);
        }
    }

    /**
     * Wi-Fi needs no confirmation, so playback resumes straight away and a timing segment opens.
     */
    @Override
    public void noneNetworkToWifiNetwork() {
        if (!playFromCache && avPlayer != null) {
            avPlayer.setPlayWhenReady(true);
            playedFlag = true;
            isPause = false;
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Removes any pending data-usage notice and resumes on Wi-Fi.
     */
    @Override
    public void mobileNetworkToWifiNetwork() {
        if (!playFromCache) {
            mAVPlayerView.hideNoWifiButton();
            if (avPlayer != null) {
                avPlayer.setPlayWhenReady(true);
                playedFlag = true;
                isPause = false;
                startTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Switching to cellular while streaming pauses and asks for confirmation through
     * mobileNetworkMode.
     */
    @Override
    public void wifiNetworkToMobileNetwork() {
        if (!playFromCache) {
            mobileNetworkMode();
        }
    }

    /**
     * Losing Wi-Fi pauses through playerPause, so the open timing segment is closed before the
     * notice is hidden.
     */
    @Override
    public void wifiNetworkToNoneNetwork() {
        if (!playFromCache) {
            playerPause();
            mAVPlayerView.hideNoWifiButton();
            ToastUtils.showToast(R.string.media_player_check_network_usable);
        }
    }

    /**
     * Pauses playback and shows the no-Wi-Fi notice with an estimate of the data still to
     * download. Tapping the notice resumes playback, opens a timing segment and may show the
     * resume toast.
     */
    final void mobileNetworkMode() {
        //暂停播放
        continuePlay = false;
        playerPause();
        mAVPlayerView.showNoWifiButton();
        // setOnClickListener replaces any earlier listener, so repeated calls don't stack
        // handlers.
        mAVPlayerView.getNoWifiButton().getNoWifiBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avPlayer != null) {
                    avPlayer.setPlayWhenReady(true);
                    playedFlag = true;
                    isPause = false;
                    startTime = System.currentTimeMillis();
                    mAVPlayerView.hideReplayBtn();
                }
                continuePlay = true;
                mAVPlayerView.hideNoWifiButton();
                // Same once-only rule as in playerStart: the resume toast needs a saved position
                // of at least 1000 ms.
                if (!isShowProgress && progress >= 1000) {
                    ToastUtils.showToast(String.format(getString(R.string.media_player_play_progress_notice), TimerUtils.formatPlayTime(progress)));
                    isShowProgress = true;
                }
            }
        });
        // The estimate is resource size times the share not yet buffered; multiplying before
        // dividing keeps precision. For example, 10,000,000 bytes with 30% buffered gives
        // 10,000,000 * 70 / 100 = 7,000,000 bytes. getResourceSize() must be a decimal string, or
        // Long.valueOf throws.
        long flowValue = 0;
        if (getTarget() != null && getTarget().getResourceSize() != null) {
            flowValue = Long.valueOf(getTarget().getResourceSize()) * (100 - avPlayer.getBufferedPercentage()) / 100;
        }
        mAVPlayerView.getNoWifiButton().setFlowText(FormatUtils.bytes2kb(flowValue));
    }

    /**
     * Order is required: bindParams creates the player that bindListeners and seekTo use. Seeking
     * before prepare is allowed, because ExoPlayer keeps the pending position until a source is
     * prepared.
     */
    @Override
    public void initData() {
        mVideoPlayerLoadingClp.show();
        mAVPlayerView.setLoading(true);
        mAVPlayerView.showController();
        bindParams();
        bindListeners();
        if (!isResourcePreview()) {
            progress = 0;
            progress = MediaPlaySharedPreferences.getProgress(getTarget().getResourceId());
            long duration = MediaPlaySharedPreferences.getDuration(getTarget().getResourceId());
            // A position at or past the saved duration restarts from zero. This also covers a
            // duration saved while unknown, since ExoPlayer reports that as a negative value.
            if (progress >= duration) {
                progress = 0;
            }
            avPlayer.seekTo(progress);
        }
    }

    /**
     * Shows the controller only when the player is playing and past STATE_IDLE.
     */
    @Override
    public void showController() {
        if (avPlayer != null && avPlayer.getPlayWhenReady() && avPlayer.getPlaybackState() != Player.STATE_IDLE) {
            mAVPlayerView.showControllerOnFirstFrame();
        }
    }

    /**
     * A null URL registers no callback, so the player is never prepared.
     */
    @Override
    public void createMediaPlayer(String url) {
        this.url = url;
        if (url != null) {
            setDownloadFileListener(new DataCallBackListener<DownLoadFileEntity>() {
                @Override
                public void callback(List<DownLoadFileEntity> files) {
                    // Only the first download record counts. A finished record whose file exists
                    // plays locally. A finished record whose file is missing is cleared and the
                    // URL is streamed.
                    if (files != null && files.size() != 0) {
                        DownLoadFileEntity fileEntity = files.get(0);
                        if (fileEntity != null && fileEntity.fileDownLoadState == DownState.FINISH.getState()) {
                            ((MultiMediaActivity)getActivity()).updateDownState(true);
                            if (new File(fileEntity.fileSavePath).exists()) {
                                getTarget().setFree(fileEntity.free);
                                VideoPlayerFragment.this.url = fileEntity.fileSavePath;
                                playFromCache = true;
                                setUseCacheUrl(true);
                                startLocalPlayer(VideoPlayerFragment.this.url);
                                return;
                            } else {
                                clearDownloadReponsitory(fileEntity);
                                playFromCache = false;
                                setUseCacheUrl(false);
                                startPlayer(VideoPlayerFragment.this.url);
                                ((MultiMediaActivity)getActivity()).updateDownState(false);
                                return;
                            }
                        }
                    }
                    // Reached when there is no record or the download isn't finished; the original
                    // URL is streamed.
                    startPlayer(VideoPlayerFragment.this.url);
                    setUseCacheUrl(false);
                    ((MultiMediaActivity)getActivity()).updateDownState(false);
                }
            });
        }
    }

    /**
     * Type 1 from MediaUtils.getVideoType is played as a progressive file through
     * ExtractorMediaSource; any other type is treated as HLS. Prepare loads the source, but
     * playback still waits for playWhenReady.
     */
    public void startPlayer(String url) {
        uri = Uri.parse(url);
        int contentType = MediaUtils.getVideoType(url);
        //1 为普通视频文件，其余按 HLS 处理
        switch (contentType) {
            case 1:
                // The "http" prefix also matches "https", so both go through the disk cache.
                if (url.startsWith("http")) {
                    mediaSource = new ExtractorMediaSource(uri, cacheDataSourceFactory, new DefaultExtractorsFactory(), mAVHandler, eventLogger);
                } else {
                    mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), mAVHandler, eventLogger);
                }
                break;
            default:
                if (url.startsWith("http")) {
                    mediaSource = new HlsMediaSource(uri, cacheDataSourceFactory, mAVHandler, eventLogger);
                } else {
                    mediaSource = new HlsMediaSource(uri, dataSourceFactory, mAVHandler, eventLogger);
                }
                break;
        }
        avPlayer.prepare(mediaSource);
    }

    /**
     * A type-1 download is played from its file path. For other types, the playlist is fetched
     * from HlsDownload's local server; for a base address X and resource id 42, the URL is
     * X/42.m3u8.
     */
    public void startLocalPlayer(String url) {
        int contentType = MediaUtils.getVideoType(url);
        String localUrl;
        switch (contentType) {
            case 1:
                localUrl = url;
                startPlayer(localUrl);
                break;
            default:
                localUrl = HlsDownload.localServerUrl(url) + File.separator + getTarget().getResourceId() + ".m3u8";
                startPlayer(localUrl);
                break;
        }
    }

    /**
     * Requires avPlayer to exist and the host context to be a MultiMediaActivity, because of the
     * cast on registration.
     */
    public void bindListeners() {
        avPlayer.addVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onRenderedFirstFrame() {
                // Hides the loading state on the first frame, and consumes showFlowNotice once
                // when streaming on cellular.
                mVideoPlayerLoadingClp.hide();
                mAVPlayerView.setLoading(false);
                if (!playFromCache && showFlowNotice && NetUtils.getNetConnectType() == 0) {
                    mobileNetworkMode();
                    showFlowNotice = false;
                }
            }
        });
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

            // Each time playWhenReady is true, other audio is paused again. The network check runs
            // next, then the watch-time bookkeeping, and the state is recorded last.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                //开始播放
                if (playWhenReady) {
                    MediaUtils.pauseMusic();
                    MediaUtils.muteAudioFocus(true);
                }
                if (isNormalOpenMode() && !playFromCache) {
                    switch (NetUtils.getNetConnectType()) {
                        case 1:
                            break;
                        case 0:
                            // While the cellular notice is visible, the handler returns early,
                            // skipping the timing updates and the playBackState assignment.
                            if (mAVPlayerView != null && mAVPlayerView.getNoWifiButton() != null) {
                                if (mAVPlayerView.getNoWifiButton().getVisibility() == View.VISIBLE) {
                                    return;
                                }
                            }
                            break;
                        case -1:
                            // Forcing a pause here produces another state callback with
                            // playWhenReady false, which closes the timing segment.
                            avPlayer.setPlayWhenReady(false);
                            ToastUtils.showToast(R.string.media_player_check_network_usable);
                            break;
                        default:
                            break;
                    }
                }
                //播放完成
                if (playbackState == Player.STATE_ENDED) {
                    // On end, the open segment plus the accumulated pauseDiffTime go into
                    // diffTime. For example, with pauseDiffTime 15,000 and a segment running from
                    // 40,000 to 70,000, diffTime gains 45,000.
                    if (startTime > 0) {
                        diffTime += (System.currentTimeMillis() - startTime + pauseDiffTime);
                        isPause = false;
                        pauseDiffTime = 0;
                        startTime = 0;
                    }
                }
                // Opens a segment when playback is requested and not ended, and closes one into
                // pauseDiffTime when it stops.
                if (playWhenReady) {
                    if (startTime == 0 && playbackState != Player.STATE_ENDED) {
                        startTime = System.currentTimeMillis();
                    }
                } else {
                    if (startTime > 0) {
                        isPause = true;
                        pauseDiffTime += (System.currentTimeMillis() - startTime);
                        startTime = 0;
                    }
                }

                playBackState = playbackState;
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
        // Ties the activity's toolbar visibility to the player controller.
        toolbarListener = new MultiMediaActivity.ToolbarListener() {
            @Override
            public void hideToolbar() {
                mAVPlayerView.hideController();
            }

            @Override
            public void showToolbar() {
                mAVPlayerView.showController();
            }
        };
        ((MultiMediaActivity) getContext()).registeToolbarListener(toolbarListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //缩放模式：0 为适应，3 为填充
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape goes fullscreen and chooses a centering and resize mode from the video's
            // aspect ratio.
            mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            if (avPlayer != null) {
                Format videoFormat = avPlayer.getVideoFormat();
                if (videoFormat != null) {
                    int videoWidth = videoFormat.width;
                    int videoHeight = videoFormat.height;
                    // The float cast avoids integer division: 1920/1080 gives 1.778 instead of 1.
                    // A zero height gives Infinity or NaN rather than an exception.
                    float videoScale = (float) (videoWidth) / videoHeight;
                    if (videoWidth >= videoHeight) {
                        switch (getFormatScaleMode(videoScale)) {
                            case WIDTH_RATIO:
                                mAVPlayerView.setContentFrameVerticalCenter();
                                mAVPlayerView.setResizeMode(0);
                                break;
                            case HEIGHT_RATION:
                                mAVPlayerView.setContentFrameHorizontaCenter();
                                mAVPlayerView.setResizeMode(0);
                                break;
                            default:
                                mAVPlayerView.setResizeMode(3);
                                break;
                        }
                    } else {
                        // A video taller than it is wide is centered horizontally and fitted.
                        mAVPlayerView.setContentFrameHorizontaCenter();
                        mAVPlayerView.setResizeMode(0);
                    }
                } else {
                    // With no video format known yet, the view uses fill mode.
                    mAVPlayerView.setResizeMode(3);
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait clears fullscreen and fits the video, centered horizontally.
            mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            mAVPlayerView.setContentFrameHorizontaCenter();
            mAVPlayerView.setResizeMode(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs first: views are unbound, pending orientation resets are cancelled, and the
        // EventBus subscription is removed.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mResetSensorHandler != null) {
            mResetSensorHandler.removeCallbacksAndMessages(null);
            mResetSensorHandler = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Closes the watch time before uploading. If paused, pauseDiffTime already holds the
        // played segments. Otherwise the open segment is added too: starting at 100,000 and
        // destroying at 130,000 with pauseDiffTime 5,000 adds 35,000.
        if (playedFlag) {
            if (isPause) {
                diffTime += pauseDiffTime;
                pauseDiffTime = 0;
            } else {
                if (startTime > 0) {
                    diffTime += (System.currentTimeMillis() - startTime + pauseDiffTime);
                    pauseDiffTime = 0;
                }
            }
            uploadData();
        }
        // Removes the listener registered in bindListeners so the activity stops calling into this
        // fragment.
        if (getActivity() != null) {
            ((MultiMediaActivity) getActivity()).unregisteToolbarListener(toolbarListener);
        }
    }

    /**
     * 横竖屏切换
     *
     * @param eventResId
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void screenOrientation(String eventResId) {
        // Handles String events posted on the main thread; strings other than "land" and "port"
        // are ignored. "land" forces landscape with fill mode. If system auto-rotate is on, the
        // orientation goes back to SCREEN_ORIENTATION_USER after 2000 ms so the sensor can rotate
        // the screen again.
        if (getActivity() != null) {
            if (eventResId.equals("land")) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mAVPlayerView.setResizeMode(3);
                boolean isAutoRotte = false;
                if (getActivity() != null) {
                    // A setting value of 1 means auto-rotate is on; 0 is used when the setting is
                    // absent.
                    isAutoRotte = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
                }
                if (getActivity() != null && !getActivity().isFinishing() && isAutoRotte) {
                    mResetSensorHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                            }
                        }
                    }, 2000L);
                }
            } else if (eventResId.equals("port")) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mAVPlayerView.setResizeMode(0);
                // Portrait always returns to user orientation after 2000 ms, whatever the
                // auto-rotate setting.
                mResetSensorHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        }
                    }
                }, 2000L);
            }
        }
    }

    @Override
    public void setScreenOrientation() {
        if (getActivity() != null) {
            // Lets the user's rotation preference drive the orientation.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only once and reused when the view is recreated, so the
        // ButterKnife-bound fields stay valid.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_video_player, container, false);
            unbinder = ButterKnife.bind(this, mView);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mView != null) {
            // Detaches the cached view from its old parent so onCreateView can return it into a
            // new container.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        // A finished video saves position 0 so the next open starts at the beginning. Duration is
        // saved too, so initData can detect a stale position.
        if (playBackState == Player.STATE_ENDED) {
            MediaPlaySharedPreferences.saveProgress(getTarget().getResourceId(), 0);
        } else {
            if (avPlayer != null) {
                MediaPlaySharedPreferences.saveProgress(getTarget().getResourceId(), avPlayer.getCurrentPosition());
            }
        }
        if (avPlayer != null) {
            MediaPlaySharedPreferences.saveDuration(getTarget().getResourceId(), avPlayer.getDuration());
        }
        // Cancels delayed orientation resets that would otherwise fire after the view is gone.
        mResetSensorHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same per-resource save as onDestroyView, done on every pause.
        if (playBackState == Player.STATE_ENDED) {
            MediaPlaySharedPreferences.saveProgress(getTarget().getResourceId(), 0);
        } else {
            if (avPlayer != null) {
                MediaPlaySharedPreferences.saveProgress(getTarget().getResourceId(), avPlayer.getCurrentPosition());
            }
        }
        if (avPlayer != null) {
            MediaPlaySharedPreferences.saveDuration(getTarget().getResourceId(), avPlayer.getDuration());
        }
    }
}
