/*
 * Shows a pageable set of multimedia resources, one player fragment per page in a ViewPager, under
 * a shared MediaToolbar that handles back, download, link info, directory, like and scan actions.
 * bindParams fills mResourcesList from whichever intent extras are present (a target entity, an
 * isli list, a cached list, or a downloaded file when mode is 7). It then either builds the pager
 * adapter or asks the presenter to load data, and the presenter's success and failure callbacks
 * either build the adapter or hand off to another activity. Broadcast receivers refresh resources
 * or like state after payment, login and like events, and pause or restore playback on screen and
 * home-key events. The toolbar hides itself after a timed delay and reports each show or hide to
 * registered ToolbarListeners.
 */
package com.lorvolin.chaincode.multimedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.common.IBindMethod;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownInfo;
import com.lorvolin.chaincode.download.DownProgressOnNextListener;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.IsliEntity;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.entity.MultiResourceEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.model3D.view.ModelActivity;
import com.lorvolin.chaincode.multimedia.audioplayer.AudioService;
import com.lorvolin.chaincode.multimedia.entity.HasLikedEntity;
import com.lorvolin.chaincode.multimedia.htmlplayer.HtmlFragment;
import com.lorvolin.chaincode.multimedia.htmlplayer.HtmlWebViewActivity;
import com.lorvolin.chaincode.multimedia.mockserver.MediaDownload;
import com.lorvolin.chaincode.multimedia.netservice.MediaUrlService;
import com.lorvolin.chaincode.multimedia.purchaseplayer.PurchasePlayerFragment;
import com.lorvolin.chaincode.multimedia.textplayer.TextPlayerFragment;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.resource.ResourceActivity;
import com.lorvolin.chaincode.resource.ResourceInfoActivity;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.ScrollViewPager;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.MediaToolbar;
import com.lorvolin.codescanner.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view side of the multimedia contract: the presenter created in onCreate reports
 * loading, success, failure, like and network changes back through the interface methods below.
 */
public class MultiMediaActivity extends BaseActivity implements IBindMethod, MultiMediaContract.IMultiMediaView {
    //Android 系统发出的广播事件：
    //android.intent.action.CLOSE_SYSTEM_DIALOGS(或Intent.ACTION_CLOSE_SYSTEM_DIALOGS )：关闭系统级Dialog的广播
    //Intent.ACTION_SCREEN_ON= android.intent.action.SCREEN_ON：开屏广播
    //Intent.ACTION_SCREEN_OFF= android.intent.action.SCREEN_OFF ：锁屏广播
    //Intent.ACTION_USER_PRESENT = android.intent.action.USER_PRESENT: 解锁广播

    public static final int SHOW_TITLE_TIME = 3000;//显示bottom，top 的时间
    /**
     * Window in milliseconds used by onPraiseClick: a tap that comes sooner than this after the
     * last accepted tap is ignored.
     */
    private static final int FAST_CLICK_DELAY_TIME = 800;//快速点击事件时间间隔
    /**
     * An isliCode shorter than this, or a null one, makes the directory actions fall back to the
     * current bean's sourceIdentifier with its hyphens removed.
     */
    private static final int ISLI_CODE_SIZE = 21;//isli 长度
    /**
     * Comes from the intent or from a successful load; it supplies the source identifier fallback
     * and link info, and onPause saves its data so refreshTargetData can still run without it.
     */
    public MultiTargetEntity mMultiTargetEntity;
    @BindView(R.id.media_toolbar)
    public MediaToolbar mediaToolbar;
    @BindView(R.id.vp_media_pager)
    protected ScrollViewPager mViewPager;
    /**
     * Main-thread handler for the delayed network forwards and the orientation restore in
     * onBackPressed; its callbacks are cleared on back, scan, title event 1 and onDestroy so none
     * run after the activity finishes.
     */
    Handler mPlayHandler = new Handler();
    MultiMediaPagerAdapter mPagerAdapter;
    /**
     * Created and attached in onCreate before bindParams, which may call loadIsliData right away.
     */
    MultiMediaPresenter<MultiMediaContract.IMultiMediaView> presenter;
    String isliCode;//isliCode
    String goodsId;//书籍id

    /**
     * Target identifier sent to refreshResources; it is filled from the "target_id" broadcast
     * extra or from the first resource's target identifier.
     */
    String mTargetIdentifier;//目录id
    /**
     * Resource used for like parameters when the list holds one item; only updateTitleAndLikeView
     * assigns it.
     */
    MultiTargetEntity.DataBean.TargetListBean.ResourcesBean mIndexResourceBean;
    /**
     * Page shown by the pager; several handlers resync it from mViewPager.getCurrentItem() before
     * using it, and onResume and screen-on restore the pager to it.
     */
    int currentIndex = 0;//默认位置
    /**
     * Not always the list size: the isli-list path and the first single-resource load take
     * getTargetResourceCount() instead, and getCurrentFragment returns null while this is zero.
     */
    int resourceCount = 0;//资源数量
    private int chapterNumber = 0;//章节号
    private String chapterName = "";//章节名
    /**
     * Passed to the adapter through setTop before each refresh notifies it; opening the directory
     * or book detail sets it false, and title event 4 sets it true.
     */
    boolean isTop = true;//判断activity是否前台显示
    /**
     * True only when a target entity came in the intent; it blocks page-ahead loading in
     * onPageSelected and makes the login broadcast refresh directory resources instead of target
     * data.
     */
    boolean isDirectoryOpen = false;//是否打开目录
    /**
     * Allows onPageSelected to request further pages; mode 7 turns it off.
     */
    boolean canLoad = false;//是否加载更多
    private boolean isLoading = false;//是否正在加载
    /**
     * While true, a load failure leaves the activity open and a successful load only updates the
     * title, link info and like data. PaySuccess and mode 7 set it, and onNewIntent clears it.
     */
    boolean isCacheData = false;
    /**
     * True between onResume and onPause; the network callbacks forward nothing to the fragment
     * while it is false.
     */
    private boolean isVisiable = false;
    /**
     * Tracks whether the toolbar is shown, so onViewClick knows which way to toggle.
     */
    boolean isToolbarShow = true;
    /**
     * Taken from the first resource, or from the downloaded file's id in mode 7, and forwarded to
     * ResourceInfoActivity as "oldResourceId".
     */
    public  String  oladResourceId="";  //上个资源的Id

    /**
     * Set by the login broadcast and consumed by the next successful non-cache load, which then
     * merges the like flags into the current list and returns before any navigation or adapter
     * change.
     */
    boolean isBroadUpdateAllData = false;//登录广播触发时只更新点赞数据
    /**
     * Page requested from the presenter; bindParams defaults it to 1, and onPageSelected sends the
     * current value and then increments it.
     */
    int pageIndex = 0;//下来加载指定页面

    /**
     * Data behind every adapter built here; the code changes this list in place (clear, addAll,
     * add) and then calls notifyDataSetChanged instead of replacing the adapter.
     */
    ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mResourcesList = new ArrayList<>();

    private EventBus bus;
    private boolean imageClick;
    private String resourceName;//当前资源名
    private BroadcastReceiver payBroadcastReceiver;
    private MediaToolbar.OnBottomBarListener toolbarListener;
    private MediaTitleMessageEvent event;
    /**
     * Entry mode read from the "from" extra (default 2); a cached list forces 4, 7 marks a single
     * downloaded file, and the value is passed to the adapter and forwarded as "from" when handing
     * off.
     */
    int mode = 2;//进入方式

    /**
     * Downloaded-file record read from "cacheBean" in mode 7; it supplies the file id, isliCode,
     * name, book id and page link numbers.
     */
    private DownLoadFileEntity downLoadFileEntity;
    /**
     * Resource bean read from "islibean" in mode 7; it becomes the only list item, and
     * updateTitleAndLikeView matches its resource id against fresh data.
     */
    private MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean;
    /**
     * Passed to setOffscreenPageLimit, so up to three pages on each side of the current one stay
     * alive.
     */
    private static final int MAX_PAGE_COUNT = 3;//ViewPager 预加载页数
    /**
     * Retrofit service created in bindParams; both refresh methods need it to be set before they
     * run.
     */
    private MediaUrlService mMediaUrlService;
    private BroadcastReceiver screenEventReceiver;
    /**
     * Loading overlay; loading() shows it and loadFinish() hides it, and bindViews must run first.
     */
    private CommonView commonView;

    //上次点赞点击时间，用于过滤快速点击
    long lastClickTime = 0l;

    /**
     * Finds the overlay by id separately from the ButterKnife bindings; onCreate calls this before
     * bindParams.
     */
    @Override
    public void bindViews() {
        commonView = (CommonView) findViewById(R.id.common_view);
    }

    /**
     * Runs after bindParams, so resourceCount already reflects the intent data; with exactly one
     * resource, swiping is turned off and no page listener is added.
     */
    @Override
    public void bindListeners() {
        if (resourceCount == 1) {
            mViewPager.setScrollable(false);
        } else {
            mViewPager.setScrollable(true);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    LogUtils.i(String.valueOf(position));
                }

                @Override
                public void onPageSelected(int position) {
                    // On each page change, this updates currentIndex, the top background (type 1),
                    // the toolbar's position label and title, and pushes the selected bean into
                    // the fragment that getCurrentFragment returns.
                    currentIndex = position;
                    MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourcesList.get(currentIndex);
                    // The resource type is stored as a string, so a value that is not numeric
                    // throws NumberFormatException here.
                    int type = Integer.valueOf(bean.getResourceType());
                    mediaToolbar.setOtherTopViewBg(1 == type);
                    mediaToolbar.setIndex(currentIndex + 1, mResourcesList.size());
                    mediaToolbar.setTitle(bean.getResourceName());

                    BasePlayerFragment fragment = getCurrentFragment();
                    if (fragment != null) {
                        fragment.setTarget(bean);
                    }

                    // Types 3, 6 and 5 replace the resource name with a generic label, and type 5
                    // also hides the download icon; any other type keeps the name set above.
                    switch (type) {
                        case 3:
                            mediaToolbar.setTitle(getString(R.string.audio_type));
                            break;
                        case 6:
                            mediaToolbar.setTitle(getString(R.string.model3d_type));
                            break;
                        case 5:
                            mediaToolbar.setTitle(getString(R.string.h5_type));
                            mediaToolbar.setDownloadIcon(false);
                            break;
                        default:
                            break;
                    }

                    //接近列表末尾时加载下一页
                    if (currentIndex >= (mResourcesList.size() - 12) && canLoad && !isDirectoryOpen) {
                        presenter.loadIsliData(isliCode, pageIndex++);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        toolbarListener = new MediaToolbar.OnBottomBarListener() {
            @Override
            public void onBackButtonClick() {
                // Drops pending delayed runnables so no network forward or orientation change runs
                // after the activity starts to finish.
                if (mPlayHandler != null) {
                    mPlayHandler.removeCallbacksAndMessages(null);
                }

                if (getCurrentFragment() != null) {
                    getCurrentFragment().onFragmentVisibleChange(false);
                }

                // Forces portrait before leaving; onBackPressed may itself call executeFinish when
                // the current resource is not a type-4 resource in landscape, and the call below
                // runs in both cases.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
                onBackPressed();

                executeFinish();
            }

            // Needs network; a text fragment downloads through its own method, an HTML fragment
            // does nothing, and any other fragment goes through MediaDownload with the current
            // bean.
            @Override
            public void onDownloadButtonClick() {
                if (!hasNetwork()) {
                    ToastUtils.showToast(R.string.network_anomaly);
                    return;
                }

                // Rereads the pager position because currentIndex may lag behind the page actually
                // shown.
                currentIndex = mViewPager.getCurrentItem();

                BasePlayerFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    if (fragment instanceof TextPlayerFragment) {
                        ((TextPlayerFragment) fragment).download();
                    } else if (!(fragment instanceof HtmlFragment)) {

                        if (mResourcesList == null || mResourcesList.size() <= 0) {
                            return;
                        }
                        final MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourcesList.get(currentIndex);

                        if (bean == null) {
                            return;
                        }

                        String resourceType = bean.getResourceType();
                        if (TextUtils.isEmpty(resourceType)) {
                            return;
                        }

                        try {
                            int typeValue = Integer.valueOf(resourceType);

                            // Types 0 and 7 are refused with a toast; a type that cannot be parsed
                            // ends up in the catch block and also stops the download.
                            if (typeValue == 0 || typeValue == 7) {//不支持
                                ToastUtils.showToast("不支持类型，无法下载");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        String target = bean.getSourceIdentifier();

                        // A bean without a source identifier borrows the target entity's source
                        // identifier and keeps it, so later actions on this bean see the filled
                        // value.
                        if (TextUtils.isEmpty(target)) {
                            String isliCode = null;
                            if (mMultiTargetEntity != null && mMultiTargetEntity.getData() != null && mMultiTargetEntity.getData().getSource() != null) {
                                isliCode = mMultiTargetEntity.getData().getSource().getSourceIdentifier();
                            }

                            if (!TextUtils.isEmpty(isliCode)) {
                                target = isliCode;
                                bean.setSourceIdentifier(target);
                            }
                        }

                        // Stores the poster and goods image under the resource id before the
                        // download starts.
                        MediaPlaySharedPreferences.savePoster(bean.getResourceId(),bean.getResourcePoster());
                        MediaPlaySharedPreferences.saveGoodsImage(bean.getResourceId(),bean.getGoodsImage());

                        // Passes the bean's own isliCode, not the activity's; only onComplete does
                        // anything, marking the toolbar as downloaded.
                        MediaDownload.download(MultiMediaActivity.this, bean.isliCode, bean, new DownProgressOnNextListener() {
                            @Override
                            public void updateProgress(DownInfo downInfo, long readLength, long countLength) {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(DownInfo downInfo) {
                                //下载完成
                                mediaToolbar.setDownloadStatus(true);
                            }

                            @Override
                            public void onNext(Object o) {

                            }
                        });

                    }
                }
            }

            // Opens ResourceInfoActivity for the fragment's target; the source identifier comes
            // first from that target, then from the list item at pageIndex, then from the target
            // entity's source.
            @Override
            public void onLinkInfoClick() {
                if (!hasNetwork()) {
                    ToastUtils.showToast(R.string.network_anomaly);
                    return;
                }
                BasePlayerFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    String sourceIdentifier = null;
                    int resourceId = -1;

                    MultiTargetEntity.DataBean.TargetListBean.ResourcesBean target = fragment.getTarget();

                    if (target == null) {
                        return;
                    }
                    sourceIdentifier = target.getSourceIdentifier();
                    Intent pagerIntent = new Intent(MultiMediaActivity.this, ResourceInfoActivity.class);
                    pagerIntent.putExtra("oldResourceId", oladResourceId);
                    pagerIntent.putExtra("indexPager", mediaToolbar.getIndexPageIndex());
                    pagerIntent.putExtra("allcount", mediaToolbar.getAllResourceCount());
                    resourceId = target.getId();

                    if (TextUtils.isEmpty(sourceIdentifier) && (mResourcesList != null && mResourcesList.size() > 0)) {
                        int index = 0;
                        // Example: with pageIndex 1 and three resources, the fallback reads item
                        // 1; with a single resource it reads item 0, because 1 is not below the
                        // size.
                        if (mResourcesList.size() > pageIndex) {
                            index = pageIndex;
                        }

                        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourcesList.get(index);

                        if (bean != null) {
                            if (resourceId <= 0) {
                                resourceId = bean.getId();
                            }
                            sourceIdentifier = bean.getSourceIdentifier();
                        }
                    }

                    if (TextUtils.isEmpty(sourceIdentifier)) {
                        if (mMultiTargetEntity != null && mMultiTargetEntity.getData() != null && mMultiTargetEntity.getData().getSource() != null) {
                            sourceIdentifier = mMultiTargetEntity.getData().getSource().getSourceIdentifier();
                        }
                    }

                    if (!TextUtils.isEmpty(sourceIdentifier)) {
                        // Hyphens are stripped before the identifier is sent on.
                        pagerIntent.putExtra("sourceidentifier", sourceIdentifier.replace("-", ""));
                    }
                    // The cache flag sent on is true only for mode 7, the downloaded-file entry.
                    pagerIntent.putExtra("ischeceData", (mode == 7) ? true : false);
                    // A positive numeric id, from the target or from the fallback bean, is sent as
                    // text; otherwise the target's string resource id is sent instead.
                    if (resourceId <= 0) {
                        pagerIntent.putExtra("resourceId", "" + target.getResourceId());
                    } else {
                        pagerIntent.putExtra("resourceId", String.valueOf(resourceId));
                    }
                    pagerIntent.putExtra("resourceType", "" + target.getResourceType());

                    startActivity(pagerIntent);
                }
            }

            // Pauses playback and opens the resource catalogue for the current book; with an empty
            // list it only shows a network toast when offline and returns.
            @Override
            public void onListButtonClick() {
                currentIndex = mViewPager.getCurrentItem();
                if (getCurrentFragment() != null) {
                    getCurrentFragment().playerPause();
                }

                // Marks the activity as not on top, so the next refresh passes false to the
                // adapter.
                isTop = false;//更新目录
                if (mResourcesList.size() == 0) {//空目录时提示网络异常
                    if (!hasNetwork()) {
                        ToastUtils.showToast(R.string.network_anomaly);
                    }
                    return;
                }
                MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourcesList.get(currentIndex);
                if (bean != null) {

                    // Replaces a missing or short isliCode with the bean's hyphen-free source
                    // identifier; the replacement stays in the field for later use.
                    if (isliCode == null || isliCode.length() < ISLI_CODE_SIZE) {
                        if (bean.sourceIdentifier == null) {
                            ToastUtils.showToast(R.string.media_player_parameter_error);
                            return;
                        } else {
                            isliCode = bean.sourceIdentifier;
                            isliCode = isliCode.replace("-", "");
                        }
                    }

                    // Splits the code into the service and prefix parts that are sent to the
                    // catalogue.
                    IsliEntity entity = IsliEntity.parseIsliCode(isliCode);

                    Intent intent = new Intent(MultiMediaActivity.this, ResourceCataLogActivity.class);
                    String bookId = bean.getGoodsId();
                    // Book id fallback chain: current bean, then the first bean, then the static
                    // id that refreshMoreDirectoryResource last stored.
                    if (TextUtils.isEmpty(bookId)) {
                        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean tempBean = mResourcesList.get(0);
                        if (tempBean != null) {
                            bookId = tempBean.getGoodsId();
                        }

                        if (TextUtils.isEmpty(bookId)) {
                            bookId = MediaTitleMessageEvent.indexBookId;
                        }
                    }
                    intent.putExtra("bookId", bookId);

                    String showId = bean.getShopId();

                    if (!TextUtils.isEmpty(showId)) {
                        // Integer.valueOf throws on a shop id that is not numeric, so this expects
                        // digits whenever the value is present.
                        intent.putExtra("showId", Integer.valueOf(showId));
                    }

                    intent.putExtra("serviceCode", entity.serviceCode);
                    intent.putExtra("prefixCode", entity.prefixCode);
                    intent.putExtra("isliCode", isliCode);
                    intent.putExtra("version_code", bean.getVersionCode());

                    String name = bean.getGoodsName();

                    // Name fallback chain: current bean, then the static name, then a fixed
                    // placeholder text.
                    if (TextUtils.isEmpty(name)) {
                        name = MediaTitleMessageEvent.indexBookName;
                    }

                    if (TextUtils.isEmpty(name)) {
                        name = "未知图书名";
                    }

                    intent.putExtra("book_name", name);
                    intent.putExtra("bookNames", name);
                    intent.putExtra("book_resource_count",bean.getBookResourceCount());
                    intent.putExtra("isCanDown",true);

                    // Wraps only the bean's strategy type in a new strategy object for the
                    // catalogue screen.
                    BookDetailEntity.DataBean.StrategyBean strategy = new BookDetailEntity.DataBean.StrategyBean();
                    strategy.setStrategyType(bean.getStrategyType());

                    intent.putExtra("strategy", strategy);
                    intent.putExtra("from", 6);
                    startActivity(intent);
                }
            }

            // Returns true only when a like or unlike request is sent; being offline, a throttled
            // tap, having no fragment, not being logged in or a null dataBean all return false.
            @Override
            public boolean onPraiseClick() {
                boolean result = false;
                if (!hasNetwork()) {
                    ToastUtils.showToast(R.string.network_anomaly);
                    return result;
                }

                // Example: taps at 1000, 1500 and 1900 ms; the first is accepted, the second is
                // dropped (500 < 800), and the third is accepted (900 ms after 1000), since
                // dropped taps do not move lastClickTime.
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {//避免快速点击做短暂时间判断
                    return result;
                }
                lastClickTime = System.currentTimeMillis();

                BasePlayerFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    if (SharedPrefsConfig.getInstance().getIsLogin())//判断是否登录
                    {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("unificationId", SharedPrefsConfig.getInstance().getPayUserId());
                        params.put("goodsId", "" + goodsId);
                        // With a single resource and a known index bean, both the numeric id and
                        // the old id are sent; otherwise only one of the two is sent, chosen by
                        // whether the target's id is positive.
                        if (mResourcesList.size() == 1 && mIndexResourceBean != null) {
                            int id=mIndexResourceBean.getId();
                            params.put("resourceId", "" + id);
                            params.put("resourceOldId",mIndexResourceBean.getResourceId());
                            params.put("targetIdentifier", mIndexResourceBean.getSourceIdentifier());
                        } else {
                            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean target = fragment.getTarget();

                            if (target != null) {
                                int id = target.getId();
                                if (id > 0) {
                                    params.put("resourceId", String.valueOf(id));
                                } else if (id <= 0) {
                                    params.put("resourceOldId", "" + target.getResourceId());
                                }
                                params.put("targetIdentifier", target.getSourceIdentifier());
                            }
                        }

                        //点赞业务逻辑
                        if (fragment.dataBean == null) {
                            ToastUtils.showToast("未知资源，无法点赞");
                        } else if (fragment.dataBean.isHasLike()) {
                            presenter.cancelLike(params);
                            result = true;
                        } else {
                            presenter.postLike(params);
                            result = true;
                        }
                    } else {
                        //登录
                        Intent intent = new Intent(MultiMediaActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                return result;
            }

            @Override
            public void onScanButtonClick() {
                // Clears pending delayed runnables before leaving for the scanner.
                if (mPlayHandler != null) {
                    mPlayHandler.removeCallbacksAndMessages(null);
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏

                Intent scanIntent = new Intent(MultiMediaActivity.this, CaptureActivity.class);
                // Brings an existing scanner activity to the front instead of stacking a new one;
                // this activity then finishes through executeFinish.
                scanIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(scanIntent);

                executeFinish();
            }
        };
        mediaToolbar.setOnBottomBarListener(toolbarListener);
    }

    @Override
    public void bindDatas() {

    }

    /**
     * Hides the loading overlay that loading() showed.
     */
    @Override
    public void loadFinish() {

        commonView.setVisibility(View.GONE);
    }

    /**
     * Outside cache mode, a failed load shows the message and closes the activity; in cache mode
     * it stays open with the local content.
     */
    @Override
    public void loadIsliDataFail(String message) {

        if (!isCacheData) {
            ToastUtils.showToast(message);
            finish();
        }
    }


    /**
     * Converts the downloaded-file entities into beans; one type-6 entry is handed to
     * ModelActivity (from 9) and this activity finishes, one entry of any other type becomes the
     * only page, more than one entry changes nothing, and an empty result shows a placeholder
     * page.
     */
    @Override
    public void loadIsliDataSuccess(List<DownLoadFileEntity> entities) {
        List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resList = MediaUtils.EntityList2BeanList(entities);

        if (resList.size() > 0) {
            if (resList.size() == 1) {//单个资源
                MultiTargetEntity.DataBean.TargetListBean.ResourcesBean indexBean = resList.get(0);
                int type = Integer.valueOf(indexBean.getResourceType());
                mediaToolbar.setOtherTopViewBg(type == 1);

                if (6 == type) {
                    Intent targetIntent = new Intent(MultiMediaActivity.this, ModelActivity.class);

                    targetIntent.putExtra("target", indexBean);
                    targetIntent.putExtra("isliCode", isliCode);
                    targetIntent.putExtra("from", 9);
                    startActivity(targetIntent);
                    finish();
                } else {
                    mResourcesList.clear();
                    mResourcesList.addAll(resList);

                    resourceCount = mResourcesList.size();

                    mPagerAdapter = new MultiMediaPagerAdapter(getSupportFragmentManager(), mode,
                            isliCode, currentIndex, resourceCount, mMultiTargetEntity, mResourcesList);
                    mViewPager.setOffscreenPageLimit(MAX_PAGE_COUNT);
                    mViewPager.setAdapter(mPagerAdapter);
                }
            }
        } else {//为本地没有数据做的显示（自定义）
            // The placeholder has type "0" and the address "default_address" so the adapter still
            // has one page to show next to the no-data toast.
            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = new MultiTargetEntity.DataBean.TargetListBean.ResourcesBean();
            bean.setResourceType("0");
            bean.setResourceAddress("default_address");

            mResourcesList.clear();
            mResourcesList.add(bean);

            resourceCount = mResourcesList.size();

            mPagerAdapter = new MultiMediaPagerAdapter(getSupportFragmentManager(), mode,
                    isliCode, currentIndex, resourceCount, mMultiTargetEntity, mResourcesList);
            mViewPager.setOffscreenPageLimit(MAX_PAGE_COUNT);
            mViewPager.setAdapter(mPagerAdapter);

            ToastUtils.showToast(R.string.isli_no_data);
        }
    }

    /**
     * Ignored while finishing; in cache mode only title and like data change, otherwise the result
     * code and message decide between an error toast, a hand-off to another screen, or filling the
     * pager.
     */
    @Override
    public void loadIsliDataSuccess(final MultiTargetEntity entity) {
        if (isFinishing()) {
            return;
        }

        if (entity != null) {

            if (isCacheData) {
                updateTitleAndLikeView(entity);
            } else {
                // A result code of "3000" only shows the resource-missing toast; nothing else on
                // screen changes.
                if (entity.getResultCode().equals("3000")) {
                    ToastUtils.showToast(R.string.resource_noexistent);

                } else if (entity.getResultMsg() != null) {

                    if ("SUCCESS".equals(entity.getResultMsg())) {

                        mMultiTargetEntity = entity;

                        // Observable.timer emits on RxJava's computation scheduler here, so the
                        // MessageEvent with code 8193 is posted from that thread about 300 ms
                        // after this response.
                        Observable.timer(300L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                //通知重新加载
                                EventBus.getDefault().post(new MessageEvent(8193));
                            }
                        });

                        goodsId = entity.getData().getGoodsId() + "";
                        // The parsed list drives the branches below: it is merged after login,
                        // shown when it has one entry, handed off when it has several, or replaced
                        // by a placeholder when it is empty.
                        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resList = MediaUtils.parseTargetList(entity.getData());

                        if (resList != null && resList.size() > 0) {
                            // After a login broadcast, only the like flags are merged into the
                            // existing list, and the method returns before any hand-off or adapter
                            // change.
                            if (isBroadUpdateAllData) {
                                isBroadUpdateAllData = false;
                                updateLikeDataForResourceList(resList);
                                return;
                            }
                            // A single type "5" resource with an address goes to
                            // HtmlWebViewActivity, and a single type "6" resource with a non-empty
                            // address goes to ModelActivity; each hand-off finishes this activity.
                            if (resList.size() == 1) {
                                if (resList.get(0).getResourceType().equals("5") && resList.get(0).getResourceAddress() != null) {
                                    //H5
                                    Intent targetIntent = new Intent(MultiMediaActivity.this, HtmlWebViewActivity.class);
                                    targetIntent.putExtra("multiTargetEntity", entity);
                                    targetIntent.putExtra("isliCode", isliCode);
                                    targetIntent.putExtra("from", mode);
                                    startActivity(targetIntent);
                                    finish();
                                } else if (resList.get(0).getResourceType().equals("6") && !TextUtils.isEmpty(resList.get(0).getResourceAddress())) {

                                    Intent targetIntent = new Intent(MultiMediaActivity.this, ModelActivity.class);
                                    targetIntent.putExtra("target", resList.get(0));
                                    targetIntent.putExtra("isliCode", isliCode);
                                    targetIntent.putExtra("from", mode);
                                    startActivity(targetIntent);
                                    finish();
                                } else {
                                    mMultiTargetEntity = entity;

                                    // The first load builds the adapter with resourceCount from
                                    // getTargetResourceCount; later loads append to the list and
                                    // notify the existing adapter.
                                    if (mPagerAdapter == null) {
                                        mResourcesList.clear();
                                        mResourcesList.addAll(resList);

                                        resourceCount = mResourcesList.get(0).getTargetResourceCount();

                                        mPagerAdapter = new MultiMediaPagerAdapter(getSupportFragmentManager(), mode,
                                                isliCode, currentIndex, resourceCount, mMultiTargetEntity, mResourcesList);
                                        mViewPager.setOffscreenPageLimit(MAX_PAGE_COUNT);
                                        mViewPager.setAdapter(mPagerAdapter);

                                        // Sets the title from the fragment's target first; the
                                        // type switch below then overwrites it, using the first
                                        // bean's name for types other than 3, 5 and 6.
                                        BasePlayerFragment fragment = getCurrentFragment();
                                        if (fragment != null && fragment.getTarget() != null) {
                                            String name = fragment.getTarget().getResourceName();
                                            if (!TextUtils.isEmpty(name)) {
                                                mediaToolbar.setTitle(name);
                                            }
                                        }

                                        if (mResourcesList != null && mResourcesList.size() > 0) {
                                            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourcesList.get(0);
                                            if (bean != null) {
                                                switch (Integer.valueOf(bean.getResourceType())) {
                                                    case 3:
                                                        mediaToolbar.setTitle(getString(R.string.audio_type));
                                                        break;
                                                    case 6:
                                                        mediaToolbar.setTitle(getString(R.string.model3d_type));
                                                        break;
                                                    case 5:
                                                        mediaToolbar.setTitle(getString(R.string.h5_type));
                                                        mediaToolbar.setDownloadIcon(false);
                                                        break;

                                                    default:
                                                        mediaToolbar.setTitle(bean.getResourceName());
                                                        break;
                                                }
                                            }
                                        }

                                        MultiTargetEntity.DataBean entityData = entity.getData();

                                        if (entityData != null) {
                                            // The source number is parsed as the page count, with
                                            // an empty value giving 0, and sent with the book page
                                            // number and source count to the link area.
                                            String page = entityData.getSource().getSourceNo();
                                            int bookPageCount = 0;
                                            if (!TextUtils.isEmpty(page)) {
                                                bookPageCount = Integer.valueOf(page);
                                            }
                                            mediaToolbar.setLinkInfo(entityData.getSource().getBookPageNo(), bookPageCount, entityData.getSourceCount());
                                        }
                                    } else {
                                        mResourcesList.addAll(resList);
                                        mPagerAdapter.notifyDataSetChanged();
                                    }

                                    // The position label is set to one of one for every
                                    // single-resource result shown here.
                                    mediaToolbar.setIndex(1, 1);
                                }
                            } else {
                                //多个资源跳转
                                Intent resourceIntent = new Intent(MultiMediaActivity.this, ResourceActivity.class);
                                resourceIntent.putExtra("multiTargetEntity", entity);
                                resourceIntent.putExtra("isliCode", isliCode);
                                resourceIntent.putExtra("from", mode);
                                startActivity(resourceIntent);
                                finish();
                            }

                        } else {//为本地没有数据做的显示（自定义）

                            // Same placeholder as in the list overload, used when the entity
                            // parses to no resources.
                            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = new MultiTargetEntity.DataBean.TargetListBean.ResourcesBean();
                            bean.setResourceType("0");
                            bean.setResourceAddress("default_address");

                            mResourcesList.clear();
                            mResourcesList.add(bean);

                            resourceCount = mResourcesList.size();

                            mPagerAdapter = new MultiMediaPagerAdapter(getSupportFragmentManager(), mode,
                                    isliCode, currentIndex, resourceCount, mMultiTargetEntity, mResourcesList);

                            mViewPager.setOffscreenPageLimit(MAX_PAGE_COUNT);
                            mViewPager.setAdapter(mPagerAdapter);

                            ToastUtils.showToast(R.string.isli_no_data);
                        }
                    } else if (!TextUtils.isEmpty(entity.getResultMsg().replace(" ", ""))) {
                        ToastUtils.showToast(entity.getResultMsg());
                    } else {
                        ToastUtils.showToast(R.string.no_resource);
                    }
                } else {
                    ToastUtils.showToast(R.string.no_resource);
                }
            }
        }
    }

    /**
     * Builds the analytics label; for example, goods "A", name "B" and suffix "MP3" give
     * "图书名称:A\r\n资源名:B\r\n资源后缀: .mp3" followed by the environment text. An exception leaves the
     * earlier value in place.
     */
    private void setResourceNameData(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean) {
        try {
            String type = bean.getResourceSuffix();

            if (!TextUtils.isEmpty(type)) {
                resourceName = "资源名:" + bean.getResourceName() + "\r\n资源后缀: ." + type.toLowerCase();
            } else {
                resourceName = "资源名:" + bean.getResourceName();
            }

            if (!TextUtils.isEmpty(bean.getGoodsName())) {
                resourceName = "图书名称:" + bean.getGoodsName() + "\r\n" + resourceName;
            }

            resourceName = resourceName + AppConstants.getEnvironment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each current bean, this finds the first fresh bean whose resource id matches without
     * regard to case and copies its like flag; beans with no match keep their state. An empty
     * current list skips the adapter refresh.
     */
    private void updateLikeDataForResourceList(List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> lists) {
        if (mResourcesList != null && mResourcesList.size() > 0) {
            for (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean1 : mResourcesList) {
                if (bean1 == null) {
                    continue;
                }

                for (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean2 : lists) {
                    if (bean2 == null) {
                        continue;
                    }
                    if (bean1.getResourceId().equalsIgnoreCase(bean2.getResourceId())) {
                        bean1.setHasLike(bean2.isHasLike());
                        break;
                    }
                }
            }

            if (mPagerAdapter != null) {
                mPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the overlay in state 0 only when it is hidden, so repeated calls do not reset a
     * visible overlay.
     */
    @Override
    public void loading() {

        if (commonView.getVisibility() == View.GONE) {
            commonView.setVisibility(View.VISIBLE);
            commonView.setTypeState(0);
        }
    }

    /**
     * Forwards the status to the current fragment 500 ms later, but only while the activity is
     * visible; the fragment is looked up when the runnable runs, so a page change in that interval
     * sends it to the new page. The six transition callbacks below work the same way.
     */
    @Override
    public void currentNetworkStatus(final int lastConnectType) {
        if (isVisiable) {
            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getCurrentFragment() != null) {
                        getCurrentFragment().currentNetworkStatus(lastConnectType);
                    }

                }
            }, 500);
        }
    }

    @Override
    public void mobileNetworkToNoneNetwork() {
        if (isVisiable) {
            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getCurrentFragment() != null) {
                        getCurrentFragment().mobileNetworkToNoneNetwork();
                    }

                }
            }, 500);
        }
    }

    @Override
    public void mobileNetworkToWifiNetwork() {
        if (isVisiable) {
            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getCurrentFragment() != null) {
                        getCurrentFragment().mobileNetworkToWifiNetwork();
                    }

                }
            }, 500);
        }
    }

    @Override
    public void noneNetworkToMobileNetwork() {
        if (isVisiable) {
            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getCurrentFragment() != null) {
                        getCurrentFragment().noneNetworkToMobileNetwork();
                    }

                }
            }, 500);
        }
    }

    @Override
    public void noneNetworkToWifiNetwork() {

        if (isVisiable) {
            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getCurrentFragment() != null) {
                        getCurrentFragment().noneNetworkToWifiNetwork();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void wifiNetworkToMobileNetwork() {
        if (isVisiable) {
            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getCurrentFragment() != null) {
                        getCurrentFragment().wifiNetworkToMobileNetwork();
                    }

                }
            }, 500);
        }
    }

    @Override
    public void wifiNetworkToNoneNetwork() {
        if (isVisiable) {
            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getCurrentFragment() != null) {
                        getCurrentFragment().wifiNetworkToNoneNetwork();
                    }

                }
            }, 500);
        }
    }

    /**
     * When the current resource is type 4 and the screen is landscape, back only rotates to
     * portrait and returns to user-chosen orientation after 2 s, keeping the activity open;
     * otherwise it tears down and finishes.
     */
    @Override
    public void onBackPressed() {

        if (playingVideo() && ScreenUtils.isScreenOrientationLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }, 2000);
        } else {
            if (mPlayHandler != null) {
                mPlayHandler.removeCallbacksAndMessages(null);
            }

            if (getCurrentFragment() != null) {
                getCurrentFragment().onFragmentVisibleChange(false);
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
            super.onBackPressed();

            executeFinish();
        }
    }

    /**
     * 结束时干的事
     */
    final void executeFinish() {
        BasePlayerFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onFragmentVisibleChange(false);
            fragment.unbindService();
            fragment.playerPause();
        }
        stopService(new Intent(MultiMediaActivity.this, AudioService.class));
        finish();
    }

    /**
     * Returns null when resourceCount is zero or currentIndex is not below it; otherwise it asks
     * the adapter for the pager's current item, not for currentIndex. This expects mPagerAdapter
     * to be set whenever resourceCount is positive.
     */
    final BasePlayerFragment getCurrentFragment() {
        BasePlayerFragment fragment = null;
        if (resourceCount > 0 && currentIndex < resourceCount) {
            fragment = (BasePlayerFragment) mPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        }
        return fragment;
    }

    @Deprecated
    private BasePlayerFragment getLastFragment(int current) {
        return (BasePlayerFragment) mPagerAdapter.instantiateItem(mViewPager, current);
    }

    /**
     * Returns false as soon as any resource has an empty address, and true for an empty list; the
     * login broadcast uses it to decide whether resources need a refresh.
     */
    final boolean hasResourceAddress() {
        boolean result = true;
        for (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean : mResourcesList) {
            if (TextUtils.isEmpty(bean.getResourceAddress())) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Landscape turns paging off, and returning to portrait turns it back on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mViewPager.setScrollable(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mViewPager.setScrollable(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi_media);

        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ButterKnife.bind(this);

        event = new MediaTitleMessageEvent();
        bus = EventBus.getDefault();

        presenter = new MultiMediaPresenter<>();
        // Attaches the view to the presenter before bindParams, which may start a load at once.
        presenter.attech(this);

        // Custom app actions for payment, login, like and unlike results, all handled by the
        // receiver below.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PaySuccess");          //支付成功，刷新目录
        filter.addAction("loginsuccess"); //登录成功，刷新点赞列表数据
        filter.addAction("likesuccess");// 点赞,已登录
        filter.addAction("unlikesuccess");// 取消点赞，已登录

        payBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String actionName = intent.getAction();
                if (actionName != null) {
                    switch (actionName) {
                        case "PaySuccess":
                            // The target id comes from the broadcast, or from the first resource
                            // when it is empty; this reads item 0, so the list is expected to be
                            // non-empty.
                            mTargetIdentifier = intent.getStringExtra("target_id");

                            if (TextUtils.isEmpty(mTargetIdentifier)) {
                                MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourcesList.get(0);
                                if (bean != null) {
                                    mTargetIdentifier = bean.getTargetIdentifier();
                                }
                            }

                            // Cache mode makes the reload below update only title and like data
                            // instead of rebuilding pages.
                            isCacheData = true;

                            // A pageIndex of 0 is sent as page 1; any other value is sent
                            // unchanged.
                            if (pageIndex == 0) {
                                presenter.loadIsliData(isliCode, 1);
                            } else {
                                presenter.loadIsliData(isliCode, pageIndex);
                            }

                            if (!TextUtils.isEmpty(mTargetIdentifier)) {
                                refreshMoreDirectoryResource();//这里刷新资源
                            } else {
                                ToastUtils.showToast(R.string.resource_purchase_no_target_id_refresh_failed);
                            }
                            break;
                        case "loginsuccess":

                            // Reloads likes in the visible fragment, then flags the next page
                            // reload so it merges like state only.
                            BasePlayerFragment fragment = MultiMediaActivity.this.getCurrentFragment();
                            if (fragment != null) {
                                LogUtils.e("mediaDev", "登录广播，开始更新点赞列表");
                                fragment.loadLikeData();
                            }

                            isBroadUpdateAllData = true;
                            if (pageIndex == 0) {
                                presenter.loadIsliData(isliCode, 1);
                            } else {
                                presenter.loadIsliData(isliCode, pageIndex);
                            }

                            mTargetIdentifier = intent.getStringExtra("target_id");

                            boolean isAgain = intent.getBooleanExtra("isAgain", false);
                            // Unless the broadcast is marked as a repeat, any resource missing an
                            // address triggers a refresh: target data when the directory is
                            // closed, directory resources when it is open.
                            if (!isAgain && !hasResourceAddress()) {
                                if (!isDirectoryOpen) {
                                    refreshTargetData();//这里刷新资源
                                } else {
                                    if (TextUtils.isEmpty(mTargetIdentifier)) {
                                        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourcesList.get(0);
                                        if (bean != null) {
                                            mTargetIdentifier = bean.getTargetIdentifier();
                                        }
                                    }

                                    if (!TextUtils.isEmpty(mTargetIdentifier)) {
                                        refreshMoreDirectoryResource();//这里刷新资源
                                    } else {
                                        ToastUtils.showToast(R.string.resource_purchase_no_target_id_refresh_failed);
                                    }
                                }
                            }
                            break;
                        case "likesuccess":
                            // Both like actions pass the broadcast's like count, which defaults to
                            // 0 when absent.
                            reshLikeLoadSuccess(false, intent.getIntExtra("likeCount", 0));
                            break;
                        case "unlikesuccess":
                            reshLikeLoadSuccess(true, intent.getIntExtra("likeCount", 0));
                            break;
                        default:
                            break;
                    }
                }
            }

        };

        // Registered here and unregistered in onDestroy, together with the screen receiver below.
        registerReceiver(payBroadcastReceiver, filter);

        IntentFilter filter2 = new IntentFilter();  //system actions
        filter2.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter2.addAction(Intent.ACTION_SCREEN_ON);
        filter2.addAction(Intent.ACTION_SCREEN_OFF);
        filter2.addAction(Intent.ACTION_USER_PRESENT);

        screenEventReceiver = new ScreenEventReceiver();
        registerReceiver(screenEventReceiver, filter2);

        bindViews();
        bindParams();
        bindDatas();
        bindListeners();

    }

    /**
     * On the home key (reason "homekey") and on screen off, it saves the pager position and calls
     * foregroundPlay on the current fragment; on screen on it jumps back to the saved page without
     * animation. User-present is registered but has no case.
     */
    class ScreenEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            if (actionName != null) {
                switch (actionName) {
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: {
                        String reason = intent.getStringExtra("reason");
                        if (reason != null && reason.equals("homekey")) {
                            currentIndex = mViewPager.getCurrentItem();

                            if (getCurrentFragment() != null) {
                                getCurrentFragment().foregroundPlay();
                            }
                        }
                    }
                    break;
                    case Intent.ACTION_SCREEN_ON: {

                        mViewPager.setCurrentItem(currentIndex, false);

                    }

                    break;
                    case Intent.ACTION_SCREEN_OFF: {
                        currentIndex = mViewPager.getCurrentItem();

                        if (getCurrentFragment() != null) {
                            getCurrentFragment().foregroundPlay();
                        }

                    }
                    break;
                }
            }
        }
    }

    /**
     * 刷新当前目录下的资源
     */
    final void refreshMoreDirectoryResource() {
        final MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourcesList.get(0);

        if (bean == null) {
            ToastUtils.showToast(R.string.no_resource);
            return;
        }

        MediaTitleMessageEvent.indexBookId = bean.getGoodsId();
        MediaTitleMessageEvent.indexBookName = bean.getGoodsName();
        MediaTitleMessageEvent.resourcePoster = bean.getResourcePoster();
        MediaTitleMessageEvent.resourceId = bean.getResourceId();

        mMediaUrlService.refreshResources(AppUtils.getUnificationId(), MediaTitleMessageEvent.indexBookId, String.valueOf(bean.getVersionCode())
                , mTargetIdentifier).enqueue(new Callback<MultiResourceEntity>() {
            @Override
            public void onResponse(Call<MultiResourceEntity> call, final Response<MultiResourceEntity> response) {
                final MultiResourceEntity resourceEntity = response.body();
                Logger.e("MoreIsliTarget");
                // Responses are checked in order: result code "3000", a null message, "SUCCESS",
                // and then any other non-blank message; a null body falls through to the generic
                // toast.
                if (resourceEntity != null && resourceEntity.resultCode.equals("3000")) {
                    ToastUtils.showToast(R.string.resource_noexistent);

                } else if (resourceEntity != null && resourceEntity.resultMsg == null) {
                    ToastUtils.showToast(R.string.no_resource);
                } else if (resourceEntity != null && "SUCCESS".equals(resourceEntity.resultMsg)) {
                    List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resourceInfoEntities = (ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean>) resourceEntity.getData();
                    if (resourceInfoEntities.size() > 0) {
                        // The list is replaced only when the first returned item has an address;
                        // otherwise nothing changes and no toast is shown.
                        if (resourceInfoEntities.get(0).getResourceAddress() != null) {

                            // Each new item gets the reference bean's goods image, name and id
                            // before it replaces the list.
                            for (int i = 0; i < resourceInfoEntities.size(); i++) {
                                MultiTargetEntity.DataBean.TargetListBean.ResourcesBean item = resourceInfoEntities.get(i);
                                item.setGoodsImage(bean.getGoodsImage());
                                item.setGoodsName(bean.getGoodsName());
                                item.setGoodsId(bean.getGoodsId());
                            }

                            mResourcesList.clear();
                            mResourcesList.addAll(resourceInfoEntities);

                            if (mViewPager != null && mPagerAdapter != null) {
                                Logger.e("MultiMediaActivity isTop ---> " + isTop);
                                // Passes the current top state to the adapter before the refresh
                                // so it can use it when rebuilding pages.
                                mPagerAdapter.setTop(isTop);

                                mPagerAdapter.notifyDataSetChanged();

                            }

                        }
                    } else {
                        ToastUtils.showToast(R.string.no_resource);
                    }
                } else if (resourceEntity != null && !TextUtils.isEmpty(resourceEntity.getResultMsg().replace(" ", ""))) {
                    ToastUtils.showToast(resourceEntity.getResultMsg());
                } else {
                    ToastUtils.showToast(R.string.no_resource);
                }
            }

            @Override
            public void onFailure(Call<MultiResourceEntity> call, Throwable t) {
                ToastUtils.showToast(R.string.no_resource);
            }
        });
    }

    /**
     * 刷新资源
     */
    final void refreshTargetData() {

        MultiTargetEntity.DataBean data;
        if (mMultiTargetEntity != null) {
            data = mMultiTargetEntity.getData();
        } else {
            data = MediaPlaySharedPreferences.getData();
        }

        mTargetIdentifier = mResourcesList.get(0).getTargetIdentifier();

        mMediaUrlService.refreshResources(AppUtils.getUnificationId(), "" + data.getGoodsId() + "", data.getVersionInfo()
                , mTargetIdentifier).enqueue(new Callback<MultiResourceEntity>() {

            @Override
            public void onResponse(Call<MultiResourceEntity> call, Response<MultiResourceEntity> response) {
                MultiResourceEntity resourceEntity = response.body();
                if (resourceEntity != null) {
                    // With an entity, the matching target's resources are swapped and the whole
                    // list is parsed again; without one, only addresses are patched by resource
                    // id.
                    if (mMultiTargetEntity != null) {
                        for (MultiTargetEntity.DataBean.TargetListBean bean : mMultiTargetEntity.getData().getTargetList()) {
                            if (bean.getTargetIdentifier().equals(mTargetIdentifier)) {
                                bean.getResources().clear();
                                bean.getResources().addAll(resourceEntity.getData());

                                mResourcesList.clear();
                                mResourcesList.addAll(MediaUtils.parseTargetList(mMultiTargetEntity.getData()));
                                break;
                            }
                        }
                    } else {
                        updatePurchaseData(resourceEntity);
                    }

                    if (mViewPager != null && mPagerAdapter != null) {
                        Logger.e("MultiMediaActivity isTop ---> " + isTop);
                        mPagerAdapter.setTop(isTop);

                        mPagerAdapter.notifyDataSetChanged();

                        // Reapplies the single-resource swipe lock after the refresh.
                        if (resourceCount == 1) {
                            mViewPager.setScrollable(false);
                        } else {
                            mViewPager.setScrollable(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<MultiResourceEntity> call, Throwable t) {
                ToastUtils.showToast(R.string.media_purchase_refresh_resource_fail);
            }
        });
    }

    /**
     * Copies each returned address onto the first list entry with the same resource id; it does
     * nothing when resourceCount is 0 and does not notify the adapter itself.
     */
    final void updatePurchaseData(MultiResourceEntity entity) {
        if (entity == null || entity.getData() == null || entity.getData().size() == 0) {
            return;
        }

        for (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean : entity.getData()) {
            if (mResourcesList == null || resourceCount == 0) {
                continue;
            }

            for (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean b : mResourcesList) {
                if (bean.getResourceId().equals(b.getResourceId())) {
                    b.setResourceAddress(bean.getResourceAddress());
                    break;
                }
            }
        }
    }

    /**
     * Saves the pager position and target data for later use and ends the analytics page that
     * onResume started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        currentIndex = mViewPager.getCurrentItem();
        isVisiable = false;

        if (mMultiTargetEntity != null) {
            MediaPlaySharedPreferences.saveData(mMultiTargetEntity.getData());
        }

        MobclickAgent.onPageEnd("MultiMediaActivity");

    }

    /**
     * Unregisters both receivers; the catch keeps teardown going if an unregister call throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mPlayHandler != null) {
                mPlayHandler.removeCallbacksAndMessages(null);
            }
            if (payBroadcastReceiver != null) {
                unregisterReceiver(payBroadcastReceiver);
            }
            if (screenEventReceiver != null) {
                unregisterReceiver(screenEventReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when the current page's resource type parses to 4; with no resources or no pager it
     * parses "0" and returns false.
     */
    private boolean playingVideo() {
        return Integer.valueOf(
                (mResourcesList != null && resourceCount > 0 && mViewPager != null) ?
                        mResourcesList.get(mViewPager.getCurrentItem()).getResourceType()
                        : String.valueOf(0)) == 4;
    }

    /**
     * Stores the new intent and leaves cache mode; bindParams is not run again here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        isCacheData = false;
    }

    /**
     * Reads intent extras in a fixed order: target entity, isli list, cached list, then the mode 7
     * file. Each adds to the same list, and later sources overwrite resourceCount, goodsId and the
     * toolbar. An empty list at the end starts a load; otherwise the adapter is built now.
     */
    @Override
    public void bindParams() {
        mMediaUrlService = RetrofitManager.getInstance().getRetrofit().create(MediaUrlService.class);

        if (mResourcesList != null) {
            mResourcesList.clear();
        } else {
            mResourcesList = new ArrayList<>();
        }
        isliCode = getIntent().getStringExtra("isliCode");
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        // Defaults to page 1 when the extra is absent.
        pageIndex = getIntent().getIntExtra("pageIndex", 1);//默认显示第一页资源
        mMultiTargetEntity = (MultiTargetEntity) getIntent().getSerializableExtra("multiTargetEntity");
        imageClick = getIntent().getBooleanExtra("KEY_IMAGE_CLICK_CLOSE", false);
        mode = getIntent().getIntExtra("from", 2);
        isCacheData = false;
        // With a target entity, the directory counts as open; resourceCount equals the parsed list
        // size, and the position label becomes setIndex(currentIndex + 1, resourceCount), for
        // example setIndex(3, 5) for index 2 of five.
        if (mMultiTargetEntity != null) {

            goodsId = mMultiTargetEntity.getData().getGoodsId() + "";
            mResourcesList.addAll(MediaUtils.parseTargetList(mMultiTargetEntity.getData()));

            isDirectoryOpen = true;
            canLoad = true;

            resourceCount = mResourcesList.size();

            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourcesList.get(0);
            if (bean != null) {
                setResourceNameData(bean);

                int type = Integer.valueOf(bean.getResourceType());
                mediaToolbar.setOtherTopViewBg(1 == type);
                oladResourceId=bean.getResourceId();
            }
            mediaToolbar.setIndex(currentIndex + 1, resourceCount);

            // An empty source number counts as page count "0" before Integer.valueOf.
            String page = !TextUtils.isEmpty(mMultiTargetEntity.getData().getSource().getSourceNo()) ? mMultiTargetEntity.getData().getSource().getSourceNo() : "0";

            mediaToolbar.setLinkInfo(mMultiTargetEntity.getData().getSource().getBookPageNo(),
                    Integer.valueOf(page), mMultiTargetEntity.getData().getSourceCount());

        }

        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> isliData = (ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean>) getIntent().getSerializableExtra("isliList");
        if (isliData != null) {

            mResourcesList.addAll(isliData);

            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourcesList.get(0);

            if (bean != null) {
                // The count comes from the first bean's target resource count, not from the list
                // size, and the chapter number and title are kept.
                resourceCount = bean.getTargetResourceCount();

                chapterNumber = bean.getChapterNum();
                chapterName = bean.getChapterTitle();

                setResourceNameData(bean);
                goodsId = bean.getGoodsId();
                oladResourceId=bean.getResourceId();
            }

            isDirectoryOpen = false;
            canLoad = true;

            mediaToolbar.setIndex(1, 1);

        }

        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> isliCacheData = (ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean>) getIntent().getSerializableExtra("isliCacheData");
        if (isliCacheData != null && isliCacheData.size() > 0) {

            // A cached list supplies its own isliCode and switches to mode 4.
            isliCode = isliCacheData.get(0).getIsliCode();

            mResourcesList.addAll(isliCacheData);

            mode = 4;
            resourceCount = mResourcesList.size();
            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean indexBean = mResourcesList.get(0);
            if (indexBean != null) {
                setResourceNameData(indexBean);
                goodsId = indexBean.getGoodsId();
                oladResourceId=indexBean.getResourceId();
            }

            mediaToolbar.setIndex(1, resourceCount);
            mediaToolbar.setCacheType();

        }

        // A downloaded single file counts as cache data, so a load made while online only
        // refreshes title and like info through updateTitleAndLikeView.
        if (7 == mode) {
            isCacheData = true;
            downLoadFileEntity = (DownLoadFileEntity) getIntent().getSerializableExtra("cacheBean");
            resourcesBean = (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean) getIntent().getSerializableExtra("islibean");
            oladResourceId=downLoadFileEntity.fileId;
            isliCode = downLoadFileEntity.isliCode;
            mResourcesList.add(resourcesBean);
            resourceCount = mResourcesList.size();
            if(hasNetwork()) {
                presenter.loadIsliData(isliCode, 1);
            }
            resourceName = downLoadFileEntity.fileName;
            goodsId = downLoadFileEntity.bookId;

            mediaToolbar.setDownloadStatus(true);
            mediaToolbar.setTitle(resourceName);
            mediaToolbar.setIndex(1, 1);
            mediaToolbar.setCacheType();

            int pageNo = 0;
            int indexPageNo = 0;
            int pageCount = 0;

            // Each page-link string that is empty becomes 0; a non-numeric string throws in
            // Integer.valueOf.
            if (!TextUtils.isEmpty(downLoadFileEntity.pageNo)) {
                pageNo = Integer.valueOf(downLoadFileEntity.pageNo);
            }

            if (!TextUtils.isEmpty(downLoadFileEntity.linkIndex)) {
                indexPageNo = Integer.valueOf(downLoadFileEntity.linkIndex);
            }

            if (!TextUtils.isEmpty(downLoadFileEntity.linkCount)) {
                pageCount = Integer.valueOf(downLoadFileEntity.linkCount);
            }

            mediaToolbar.setLinkInfo(pageNo, indexPageNo, pageCount);
        }

        if (10 == mode) {
            mediaToolbar.setCacheType();
        }
        if (mode == 7) {
            canLoad = false;
        }

        // With nothing from the intent, the presenter loads pageIndex, and the pager is built
        // later in a success callback.
        if (mResourcesList.size() == 0) {
            presenter.loadIsliData(isliCode, pageIndex);
        } else {
            mPagerAdapter = new MultiMediaPagerAdapter(getSupportFragmentManager(), mode,
                    isliCode, currentIndex, resourceCount, mMultiTargetEntity, mResourcesList);
            mViewPager.setOffscreenPageLimit(MAX_PAGE_COUNT);
            mViewPager.setAdapter(mPagerAdapter);
        }
        // Reports the resource label built by setResourceNameData as a play event.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("play_resource_name", resourceName);
        MobclickAgent.onEvent(this, "play_size", hashMap);
    }

    /**
     * Registers for EventBus events (unregistered in onStop), restores the pager position, and
     * shows the toolbar with an auto-hide timer unless the current fragment is a
     * PurchasePlayerFragment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isVisiable = true;
        try {
            if (bus != null && !bus.isRegistered(this)) {
                bus.register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mViewPager.setCurrentItem(currentIndex, false);

        // In mode 7 the system-action receiver held by BaseActivity is unregistered and cleared on
        // resume.
        if (mode == 7 && getSystemActionReceiver() != null) {
            unregisterReceiver(getSystemActionReceiver());
            setSystemActionReceiver(null);
        }

        if (getCurrentFragment() != null && getCurrentFragment() instanceof PurchasePlayerFragment) {

        } else {
            isToolbarShow = true;
            mediaToolbar.show();
            Observable.timer(SHOW_TITLE_TIME, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
        MobclickAgent.onPageStart("MultiMediaActivity");
    }

    /**
     * Each timer tick checks the like animation: while it runs, a new 1200 ms timer is subscribed,
     * so hiding waits; otherwise the toolbar hides and every listener is told.
     */
    Observer observer = new Observer() {
        @Override
        public void onSubscribe(Disposable d) {
            // Keeps only the latest subscription's disposable, so onViewClick can cancel the most
            // recent pending hide.
            disposable = d;
        }

        @Override
        public void onNext(Object o) {
            if (mediaToolbar.getLikeView().animatorTime != null && mediaToolbar.getLikeView().animatorTime.isRunning()) {
                Observable.timer(1200L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            } else {
                mediaToolbar.hide();
                isToolbarShow = false;
                for (ToolbarListener listener : toolbarListeners) {
                    listener.hideToolbar();
                }
            }

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Toggles the toolbar: hiding cancels the pending auto-hide, and showing starts a new
     * SHOW_TITLE_TIME timer; listeners hear about either change.
     */
    public void onViewClick() {

        if (isToolbarShow) {

            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }

            mediaToolbar.hide();

            isToolbarShow = false;
            for (ToolbarListener listener : toolbarListeners) {
                listener.hideToolbar();
            }
        } else {
            isToolbarShow = true;
            mediaToolbar.show();

            Observable.timer(SHOW_TITLE_TIME, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
            for (ToolbarListener listener : toolbarListeners) {
                listener.showToolbar();
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (bus != null && bus.isRegistered(this)) {
                bus.unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Disposable disposable;

    /**
     * Delivered on the main thread while registered between onResume and onStop; event 1 leaves, 2
     * opens the directory, 5 opens book detail, and 4 resumes playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeTitleEvent(MediaTitleMessageEvent event) {

        switch (event.getEvent()) {
            case 1://返回
                if (mPlayHandler != null) {
                    mPlayHandler.removeCallbacksAndMessages(null);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏

                // Calls the base back handling directly, so the landscape branch in this class's
                // onBackPressed is skipped.
                super.onBackPressed();

                executeFinish();

                break;

            case 2://目录
                currentIndex = mViewPager.getCurrentItem();
                if (getCurrentFragment() != null) {
                    getCurrentFragment().playerPause();
                }

                isTop = false;//更新目录

                // Same catalogue launch as onListButtonClick, except that an empty list is not
                // checked first and no "bookNames" extra is added.
                MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourcesList.get(currentIndex);
                if (bean != null) {

                    if (isliCode == null || isliCode.length() < ISLI_CODE_SIZE) {
                        if (bean.sourceIdentifier == null) {
                            ToastUtils.showToast(R.string.media_player_parameter_error);
                            return;
                        } else {
                            isliCode = bean.sourceIdentifier;
                            isliCode = isliCode.replace("-", "");
                        }
                    }

                    IsliEntity entity = IsliEntity.parseIsliCode(isliCode);

                    Intent intent = new Intent(this, ResourceCataLogActivity.class);
                    String bookId = bean.getGoodsId();

                    if (TextUtils.isEmpty(bookId)) {
                        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean tempBean = mResourcesList.get(0);
                        if (tempBean != null) {
                            bookId = tempBean.getGoodsId();
                        }

                        if (TextUtils.isEmpty(bookId)) {
                            bookId = MediaTitleMessageEvent.indexBookId;
                        }
                    }
                    intent.putExtra("bookId", bookId);

                    String showId = bean.getShopId();

                    if (!TextUtils.isEmpty(showId)) {
                        intent.putExtra("showId", Integer.valueOf(showId));
                    }

                    intent.putExtra("serviceCode", entity.serviceCode);
                    intent.putExtra("prefixCode", entity.prefixCode);
                    intent.putExtra("isliCode", isliCode);
                    intent.putExtra("version_code", bean.getVersionCode());

                    String name = bean.getGoodsName();

                    if (TextUtils.isEmpty(name)) {
                        name = MediaTitleMessageEvent.indexBookName;
                    }

                    if (TextUtils.isEmpty(name)) {
                        name = "未知图书名";
                    }

                    intent.putExtra("book_name", name);
                    intent.putExtra("book_resource_count",bean.getBookResourceCount());
                    intent.putExtra("isCanDown",true);

                    BookDetailEntity.DataBean.StrategyBean strategy = new BookDetailEntity.DataBean.StrategyBean();
                    strategy.setStrategyType(bean.getStrategyType());

                    intent.putExtra("strategy", strategy);
                    intent.putExtra("from", 6);
                    startActivity(intent);
                }
                break;

            case 5://图书详情
                currentIndex = mViewPager.getCurrentItem();
                if (getCurrentFragment() != null) {
                    getCurrentFragment().playerPause();
                }
                isTop = false;//更新目录

                // The book id comes from the first resource, falling back to the static id set
                // during the last directory refresh.
                String bookId = mResourcesList.get(0).getGoodsId();
                if (TextUtils.isEmpty(bookId)) {
                    bookId = MediaTitleMessageEvent.indexBookId;
                }

                if (!TextUtils.isEmpty(bookId)) {
                    Intent intent = new Intent(this, BookDetail.class);
                    intent.putExtra("bookId", bookId);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast("media_player_no_book_detail");
                }
                break;

            case 4: {
                isTop = true;//更新目录

                BasePlayerFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    // A fragment whose cache was removed is not restarted.
                    if (fragment.isCacheRemoved()) {
                        return;
                    }

                    fragment.playerStart();
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * @param isCancle  是否为取消点赞
     * @param likeCount 点赞数
     */
    public void reshLikeLoadSuccess(boolean isCancle, int likeCount) {
        if (mResourcesList == null || mResourcesList.size() <= 0) {
            return;
        }

        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean = null;

        if (1 == mResourcesList.size()) {
            resourcesBean = mResourcesList.get(0);
        } else {
            resourcesBean = mResourcesList.get(currentIndex);
        }

        if (resourcesBean == null) {
            return;
        }

        if (isCancle) {
            resourcesBean.setHasLike(false);
        } else {
            resourcesBean.setHasLike(true);
        }
        resourcesBean.setLikeCount(likeCount);

        mediaToolbar.updateLikeData(likeCount, resourcesBean.isHasLike());

        BasePlayerFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.dataBean != null) {
            fragment.dataBean.setHasLike(resourcesBean.isHasLike());
            fragment.dataBean.setLikeCount(likeCount);
        }
    }

    /**
     * Pushes server like info to the toolbar and mirrors it into the current fragment's dataBean;
     * null data is ignored.
     */
    @Override
    public void updateLikeInfo(HasLikedEntity.DataBean data) {
        if (data != null) {
            mediaToolbar.updateLikeInfo(data);

            BasePlayerFragment fragment = getCurrentFragment();
            if (fragment != null && fragment.dataBean != null) {
                fragment.dataBean.setHasLike(data.isHasLike());
                fragment.dataBean.setLikeCount(data.getLikeCount());
            }
        }
    }

    /**
     * Runs for cache-mode loads; it records the entity and goodsId, picks mIndexResourceBean,
     * refreshes link info, and reloads likes in the current fragment.
     */
    public void updateTitleAndLikeView(MultiTargetEntity entity) {
        if (entity != null && "SUCCESS".equals(entity.getResultMsg())) {
            goodsId = entity.getData().getGoodsId() + "";
            ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resourceList = MediaUtils.parseTargetList(entity.getData());
            //设置title和like信息
            if (resourceList != null && resourceList.size() > 0) {
                if (resourceList.size() == 1) {

                    mMultiTargetEntity = entity;
                    mIndexResourceBean = resourceList.get(0);

                } else {
                    mMultiTargetEntity = entity;

                    // In mode 7 the list is left alone, and the index bean is the fresh resource
                    // whose trimmed id equals the downloaded bean's.
                    if (7 == mode && resourcesBean != null) {
                        String resourceId = resourcesBean.getResourceId();
                        if (!TextUtils.isEmpty(resourceId)) {
                            for (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean : resourceList) {
                                if (bean != null) {

                                    String tempId = bean.getResourceId();
                                    if (!TextUtils.isEmpty(tempId) && resourceId.trim().equals(tempId.trim())) {
                                        mIndexResourceBean = bean;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        try {
                            mResourcesList.clear();
                            mResourcesList.addAll(resourceList);

                            if (mPagerAdapter == null) {
                                mPagerAdapter = new MultiMediaPagerAdapter(getSupportFragmentManager(), mode,
                                        isliCode, currentIndex, resourceCount, mMultiTargetEntity, mResourcesList);
                            } else {
                                mPagerAdapter.notifyDataSetChanged();
                            }

                            mMultiTargetEntity = entity;

                            // Example: pageIndex 5 with three resources gives index 4, and since 3
                            // is not above 4, item 0 is chosen; when the list is at least
                            // pageIndex long, item 0 is also used.
                            if (mResourcesList.size() < pageIndex) {
                                int index = pageIndex - 1;
                                if (index > 0 && mResourcesList.size() > index) {
                                    mIndexResourceBean = mResourcesList.get(index);
                                } else {
                                    mIndexResourceBean = mResourcesList.get(0);
                                }
                            } else {
                                mIndexResourceBean = mResourcesList.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                MultiTargetEntity.DataBean data = entity.getData();

                if (data != null) {
                    String page = data.getSource().getSourceNo();
                    int bookPageCount = 0;
                    if (!TextUtils.isEmpty(page)) {
                        bookPageCount = Integer.valueOf(page);
                    }

                    mediaToolbar.setLinkInfo(data.getSource().getBookPageNo(), bookPageCount, data.getSourceCount());

                    BasePlayerFragment fragment = getCurrentFragment();
                    if (fragment != null) {
                        fragment.loadLikeData();
                    }
                }
            }
        }

    }

    /**
     * Sets the toolbar to GONE directly, without the show and hide animation methods or the
     * listener notifications.
     */
    public void hideToolbar() {
        mediaToolbar.setVisibility(View.GONE);
    }

    public void updateDownState(boolean isDownLoad) {
        mediaToolbar.setDownloadStatus(isDownLoad);
    }

    /**
     * Callbacks for views that follow the toolbar; onViewClick and the auto-hide observer call
     * them.
     */
    public interface ToolbarListener {
        public void showToolbar();

        public void hideToolbar();
    }

    /**
     * Plain list, so a listener added twice is notified twice; listeners should unregister when
     * they go away.
     */
    public ArrayList<ToolbarListener> toolbarListeners = new ArrayList<>();

    public void registeToolbarListener(ToolbarListener listener) {
        toolbarListeners.add(listener);
    }

    public void unregisteToolbarListener(ToolbarListener listener) {
        toolbarListeners.remove(listener);
    }

}
