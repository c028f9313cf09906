/*
 * Shows a paged, grouped list of downloadable resources fetched from the server, and lets the user
 * open them or download one or all of them. getNetData sends a page request whose rows are built
 * in queryObserver.onNext. onComplete hands those rows to the presenter, and reshViewForListData
 * draws a list once setAllDownLoadData delivers it. Downloads go through beginDownLoad to
 * DownManager or DownLoadText; download callbacks copy state into the matching rows, and an
 * UpdateProgressThread polls progress and repaints through the mUpdatePress handler. pageIndex,
 * indexPosition and allChaidSize are shared by the fetch, failure and render paths.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.application.MPRChainCodeApplication;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AbstractAdapterItem;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AbstractExpandableAdapterItem;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessRecyclerEntity;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.BaseExpandableAdapter;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.SuperRecycler;
import com.lorvolin.chaincode.cachemanagement.downloadstatus.FileDownLoadStatusActivity;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownInfo;
import com.lorvolin.chaincode.download.DownLoadText;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.AllTargetEntity;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.model3D.view.ModelActivity;
import com.lorvolin.chaincode.multimedia.MediaTitleMessageEvent;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.htmlplayer.HtmlWebViewActivity;
import com.lorvolin.chaincode.multimedia.mockserver.HlsDownload;
import com.lorvolin.chaincode.multimedia.textplayer.SaveCallBack;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.EntityTransfrom;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.SdcardUtil;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.DefaultView;
import com.lorvolin.chaincode.widgets.normal.NotWifiDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 缓存Access
 */
public class AccessCacheActivity extends BaseActivity implements AccessCacheContract.View, DownManager.DownLoadListener, SaveCallBack, View.OnClickListener, ChildOnItemClick {

    /**
     * Child tag given to the chapter header rows built in onNext, kept apart from the non-negative
     * source indexes used as tags on parent rows.
     */
    public static final int CHAPTER = -3;
    /**
     * Child tag of the placeholder entry appended when a target has more than maxShowAccessSize
     * resources; bulk download and departmentList building both leave it out, and clicks on it do
     * nothing.
     */
    public static final int MOR_ACCESS = -2;
    //文件id
    public static String mCurrentFileId = "";
    //是否可下载
    public static boolean mCanDownLoad = true;
    /**
     * Required extras: initData finishes the activity when isliCode, serviceCode or prefixCode is
     * empty.
     */
    String isliCode = "";
    String serviceCode;
    String prefixCode;
    /**
     * Non-empty when the screen is opened for one chapter; it is then sent as the chapter request
     * parameter, no chapter header rows are built, and the sticky header stays pinned.
     */
    String indexSelectChapter = "";

    /**
     * Issues the page request; onCreate creates it before initData because setIntentData can
     * already call getNetData.
     */
    private AccessModule mAccessModule;
    private TextView mDownLoadSize;
    private View mShowChapter;
    //下载管理
    private DownManager mDownManager;
    //Activity rootView
    private View mRootView;
    //数据加载默认View
    private DefaultView mDefault;
    //Title View
    private View mShowAlltitle;
    // 刷新控件
    SwipeRefreshLayout mSwipeRefreshLayout;
    // 更多（加载更多过程）
    View morView;
    //吸顶View
    View tvStickyHeaderView;
    TextView mSticyHeaderText;
    //列表
    SuperRecycler mRecyclerView;
    private TextView accessSize;
    //全部下载
    TextView mDownLoadAll;
    //titleName
    TextView mTitleText;
    //父类适配器
    BaseExpandableAdapter mBaseExpandableAdapter;
    //单个下载文件管理
    DownLoadText mDownLoadText;
    //presenter
    AccessCacheContract.Presenter mBackData;
    //点击下载的文件信息
    private AccessChildEntity mDownLoadFileEntity;
    //列表数据
    List<Object> adapterData;
    /**
     * indexChapter is the last chapter number that got a header row (-1 before any); indexPosition
     * counts sources consumed and gives each parent row its tag and display number; allChaidSize
     * counts the resources shown; indexParent counts parent rows with resources. A refresh resets
     * the other three to 0 and indexChapter to -1.
     */
    int bookId, indexChapter = -1, indexPosition, allChaidSize, indexParent;
    /**
     * Counts resources marked clickable in view-only mode; capped at 2 and not reset by
     * getNetData.
     */
    private int indexAddClick;
    /**
     * Taken from each successful response in onNext and copied into every child entity built from
     * it.
     */
    double totalPrice;
    String bookName, shopId;
    //非wifi网络
    private NotWifiDialog mNotWifiDialog;
    /**
     * isCanUpdate gates repaints on UPDATEPROGRESS; isDownLoadAllData tells the Wi-Fi dialog
     * callback which download to resume; downLoadThreaRunn blocks overlapping bulk runs;
     * hansNexPager allows loading more at the bottom; isReshIng blocks repeated bottom loads;
     * isLoaIng blocks overlapping requests until onComplete or loadDataFail.
     */
    boolean isCanUpdate = true, isDownLoadAllData = false, downLoadThreaRunn, hansNexPager, isReshIng = false, isLoaIng = false;
    /**
     * Once true, secondCanClick lets the first file of the second parent open in view-only mode.
     * isNextPagerData marks the pending request as a next page, so results are appended and a
     * failure can roll pageIndex back.
     */
    private boolean secondCanClick, isNextPagerData = false;
    /**
     * Set to 1 by a refresh and raised by 1 for each further page, so requests are 1-based.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Message codes for mUpdatePress; only UPDATEDOWNSTATUS, SHOWLOADING and UPDATEPROGRESS do
     * work there.
     */
    private final int SHOWLOADING = 1;
    private final int DISLOADING = 2;
    private final int UPDATEPROGRESS = 3;
    private final int UPDATEDOWNSTATUS = 4;
    private final int UPDATESHOWTEXT = 5;
    /**
     * View types returned by the adapter's getItemViewType, one for parent rows and one for child
     * rows.
     */
    private final int ITEM_TYPE_COMPANY = 1;
    private final int ITEM_TYPE_DEPARTMENT = 2;

    private ShowPromptDialog mShowPromptDialog;
    /**
     * startUpdateProgressThread keeps this to one live poller, swapping the watched record into it
     * while it runs.
     */
    private UpdateProgressThread updateProgressThread;
    private int versonCode;
    /**
     * Stop flag for UpdateProgressThread, written by callbacks and lifecycle methods and read in
     * the poller's loop, hence volatile. Progress callbacks clear it; pause, completion, stop and
     * error set it.
     */
    public volatile boolean isExitUpdate;
    /**
     * Scratch list for removerData, emptied after each use.
     */
    private List<AccessChildEntity> mNeedRrmoveData = new ArrayList<AccessChildEntity>();

    /**
     * Single Toast reused by displayCustomToast, so messages share one Toast instead of creating a
     * new one each time.
     */
    private Toast mToast;
    /**
     * Subscription of the page request, kept so onDestroy can dispose it.
     */
    private Disposable mQueryDisposable;

    //章节信息
    String chapterText, chaptrerNumber;

    //章节进入信息
    Intent mIntent;

    /**
     * Set when the first resource is built in view-only mode, so only that resource's parent opens
     * expanded.
     */
    private boolean isOpenAccess;
    /**
     * True once any page produced a chapter header row; it enables the chapter button and the
     * sticky header.
     */
    boolean hasChapter;
    /**
     * Targets reporting more resources than this get a MOR_ACCESS placeholder entry appended.
     */
    private int maxShowAccessSize = 5;

    private View mTitleAccessSizeView;
    private TextView memeryText;

    /**
     * Views are bound first because initData writes to them. The download listener is attached
     * after initData. The Wi-Fi dialog is built once with mWifiInterface so continueDo can resume
     * a deferred download.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        initView();
        if (mAccessModule == null) {
            mAccessModule = new AccessModule();
        }
        initData();
        // DownManager is a shared instance; registering here routes start, progress, completion,
        // stop and error callbacks to this activity until onDestroy removes it.
        mDownManager = DownManager.getInstance();
        mDownManager.setDownListener(AccessCacheActivity.this);
        {
            if (mNotWifiDialog == null) {
                mNotWifiDialog = new NotWifiDialog(this);
                mNotWifiDialog.setWifiInterface(this.mWifiInterface);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no download callback arrives during teardown.
        DownManager.getInstance().removeDownListener(this);
        mNotWifiDialog = null;
        // Clears the resource ids that setDownLoadData recorded as clickable in view-only mode.
        CacheList.getCacheList().cleanList();
        // Disposing the page request stops queryObserver from touching views after destruction.
        if (mQueryDisposable != null && !mQueryDisposable.isDisposed()) {
            mQueryDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because setIntentData reads getIntent, and it refetches when
        // the new intent carries a chapter.
        setIntent(intent);
        setIntentData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running progress poller; the next progress callback starts it again.
        isExitUpdate = true;
        // Registered in onResume, so each pause pairs with one earlier registration.
        if (mPlayBroad != null) {
            unregisterReceiver(mPlayBroad);
        }
    }

    @Override
    protected void onResume() {
        // On return, the rows already shown are handed back to the presenter with the flag set to
        // true, unlike the false passed after a fresh fetch.
        if (adapterData != null && adapterData.size() > 0) {
            mBackData.queryAllData(AccessCacheActivity.this.adapterData, isliCode, true);
        }
        super.onResume();
        // Payment or login success broadcasts trigger a full refresh through mPlayBroad.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("PaySuccess");
        mIntentFilter.addAction("loginsuccess");
        registerReceiver(mPlayBroad, mIntentFilter);
    }

    /**
     * A resource can be opened or downloaded when it is free or already has a download URL; null
     * gives false. Example: a paid entry with a URL returns true, and a paid entry without one
     * returns false.
     */
    private boolean accessCanOpen(AccessChildEntity entity) {
        return entity != null && entity.isFree || entity != null && !TextUtils.isEmpty(entity.fileDownLoadUrl);
    }

    /**
     * 获取文件名
     *
     * @param path 路径
     * @return 文件名
     */
    private String getFileName(String path) {
        // Returns the text after the last '/', or the whole path when there is no slash. If
        // substring throws, as on a null path, it returns "test". Example: "a/b/c.mp4" gives
        // "c.mp4".
        String defaultName = "test";
        try {
            defaultName = path.substring(path.lastIndexOf("/") + 1, path.length());
        } catch (Exception er) {
            er.printStackTrace();
        }
        return defaultName;
    }

    /**
     * 提示
     *
     * @param activity       Activity
     * @param toastMsg       toast msg
     * @param resMsg         res msg
     * @param textViewLfetIs true show or false gone
     */
    final void displayCustomToast(Activity activity, String toastMsg, int resMsg, boolean textViewLfetIs) {
        //显示的布局，就是用来显示Toast的布局
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated on each call so every toast gets fresh views; the reused Toast just switches to
        // this layout.
        View layout = layoutInflater.inflate(R.layout.toastlayout, null);
        View mView = layout.findViewById(R.id.toast_left_view);
        // The left view is shown for positive messages and hidden for errors, as chosen by the
        // caller.
        if (!textViewLfetIs) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) layout.findViewById(R.id.toastMessage);
        // The first call creates the Toast and later calls reuse it.
        if (mToast == null) {
            mToast = new Toast(activity);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // -1 means no string resource, so toastMsg is used instead; if both are empty, the
        // layout's own text stays.
        if (-1 != resMsg) {
            textView.setText(resMsg);
        } else if (!TextUtils.isEmpty(toastMsg)) {
            textView.setText(toastMsg);
        }
        mToast.setView(layout);
        mToast.show();
    }


    /**
     * 中转下载数据
     *
     * @param entity 数据
     * @param isO    true 单个下载  false 全部下载
     */
    final void beginDownLoad(AccessChildEntity entity, boolean isO) {
        // Entries without a URL are skipped with no message.
        if (entity != null && !TextUtils.isEmpty(entity.fileDownLoadUrl)) {
            // Copies the list entry into a DownLoadFileEntity, the record that the download
            // managers and callbacks work with.
            DownLoadFileEntity mDownLoadFile = new DownLoadFileEntity();
            mDownLoadFile.fileDownLoadState = entity.fileDownLoadState;
            mDownLoadFile.downLoadUrl = entity.fileDownLoadUrl;
            // The save path is the media directory plus a name built from the resource id and URL;
            // the HLS branch below replaces it with a directory path.
            mDownLoadFile.fileSavePath = AppConstants.getMediaLocalDirectoryPath() + FileUtils.getSaveFileName(entity.resId, entity.fileDownLoadUrl);
            mDownLoadFile.userId = entity.userId;
            mDownLoadFile.isliCode = entity.isliCode;
            mDownLoadFile.fileId = entity.resId;
            mDownLoadFile.fileSize = entity.fileSize;
            mDownLoadFile.filePosition = entity.filePosition;
            mDownLoadFile.fileType = entity.fileType;
            mDownLoadFile.bookName = entity.bookName;
            mDownLoadFile.fileName = entity.fileName;
            mDownLoadFile.bookId = entity.bookId;
            mDownLoadFile.second = entity.second;
            mDownLoadFile.bookIcon = entity.bookImage;
            mDownLoadFile.shopId = entity.shopId;
            mDownLoadFile.resourceSuffix = entity.resourceSuffix;
            mDownLoadFile.reserve = entity.chaperMessage;
            // The record starts as PAUSE, overriding the state copied above, while the list entry
            // itself is set to START at the end.
            mDownLoadFile.fileDownLoadState = DownState.PAUSE.getState();
            mDownLoadFile.poster = entity.poster;
            // Type 1 goes through DownLoadText, which is initialised with the converted record and
            // then started by a post to the application's main handler.
            if (1 == mDownLoadFile.fileType) {
                mDownLoadText.initData(EntityTransfrom.setDownLoadTargetsBean(mDownLoadFile), mDownLoadFile.isliCode);
                MPRChainCodeApplication.getInstance().mMainHandler
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                mDownLoadText.beginDownLoadTextForUrl(mDownLoadFile.downLoadUrl);
                            }
                        });
            } else {
                DownInfo mDownInfo = new DownInfo();
                // 非MP4 的类型4资源按 HLS 下载
                if (4 == mDownLoadFile.fileType && !MediaUtils.isMP4TypeFor(entity.fileDownLoadUrl)) {
                    mDownInfo.setType(101);
                    mDownLoadFile.fileSavePath = HlsDownload.getSaveDirectoryPath(mDownLoadFile.fileId);
                }
                // Other types go to DownManager; the poster and goods image are saved under the
                // file id for later display.
                mDownInfo.setDownloadFile(mDownLoadFile);
                mDownManager.startDown(mDownInfo);
                MediaPlaySharedPreferences.savePoster(mDownLoadFile.fileId, entity.poster);
                MediaPlaySharedPreferences.saveGoodsImage(mDownLoadFile.fileId, entity.bookImage);
            }
            // Marks the entry START, then updateFileStatus finds the row with the same resId in
            // adapterData, copies the record's fields into it and posts a repaint.
            entity.fileDownLoadState = DownState.START.getState();
            updateFileStatus(mDownLoadFile);
        }
    }

    /**
     * 全部数据下载
     */
    final void downLoadAllData() {
        // The scan and the start-up loop run on a worker thread; the toast and the flag reset go
        // through mUpdatePress, which runs them on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // downLoadThreaRunn blocks a second bulk run. It is cleared by the
                    // UPDATEDOWNSTATUS message when at least one entry was collected, and
                    // otherwise when the scan finds nothing or fails.
                    if (!downLoadThreaRunn) {
                        downLoadThreaRunn = true;
                        // Collects every child of every parent row except the MOR_ACCESS
                        // placeholders.
                        List<AccessChildEntity> mDataList = new ArrayList<AccessChildEntity>();
                        for (int i = 0; i < adapterData.size(); i++) {
                            Object mDownLoadFileEntitys = adapterData.get(i);
                            if (mDownLoadFileEntitys instanceof AccessRecyclerEntity) {
                                AccessRecyclerEntity childItemList = ((AccessRecyclerEntity) mDownLoadFileEntitys);
                                List<AccessChildEntity> mAccessChildEntityList = childItemList.getChildItemList();
                                if (mAccessChildEntityList != null && mAccessChildEntityList.size() > 0) {
                                    for (AccessChildEntity mChid : mAccessChildEntityList) {
                                        if (mChid != null && MOR_ACCESS != mChid.childTag) {
                                            mDataList.add(mChid);
                                        }
                                    }
                                }
                            }
                        }
                        if (mDataList.size() != 0) {
                            // 需要判断是否付费
                            isNeeddPay = false;
                            // Picks the toast. The scan stops at the first openable, unfinished
                            // entry with canCache true and isNeeddPay false; otherwise both flags
                            // keep what the last entry set. Example: [paid without URL, free and
                            // finished] ends with isNeeddPay false and canCache false, so
                            // UPDATEDOWNSTATUS shows the R.string.chaheed toast.
                            for (int c = 0; c < mDataList.size(); c++) {
                                AccessChildEntity mentity = mDataList.get(c);
                                if (mentity.isFree || !TextUtils.isEmpty(mentity.fileDownLoadUrl)) {
                                    isNeeddPay = false;
                                    //判断文件是下载完成
                                    if (mentity.fileDownLoadState != DownState.FINISH.getState()) {
                                        canCache = true;
                                        break;
                                    } else {
                                        canCache = false;
                                    }
                                } else {
                                    isNeeddPay = true;
                                }
                            }
                            // Sent before any download starts, so the toast and the flag reset do
                            // not wait for the start-up loop.
                            mUpdatePress.sendEmptyMessage(UPDATEDOWNSTATUS);
                            if (canCache) {
                                for (int i = 0; i < mDataList.size(); i++) {
                                    AccessChildEntity mDownLoadFiles = mDataList.get(i);
                                    // Types 5, 0 and 7 are left out of bulk download, as are
                                    // entries that are already finished, starting or downloading,
                                    // or that have no URL.
                                    if (5 != mDownLoadFiles.fileType && 0 != mDownLoadFiles.fileType && 7 != mDownLoadFiles.fileType) {
                                        //不是这3种类型 而且下载未完成
                                        if (mDownLoadFiles.fileDownLoadState != DownState.FINISH.getState() && mDownLoadFiles.fileDownLoadState != DownState.START.getState() && mDownLoadFiles.fileDownLoadState != DownState.DOWN.getState() && !TextUtils.isEmpty(mDownLoadFiles.fileDownLoadUrl)) {
                                            beginDownLoad(mDownLoadFiles, false);
                                        }
                                    }
                                }
                                // Asks the presenter for the downloading size again after new
                                // downloads were queued.
                                mBackData.queryDownIngFileSize();
                            }
                        } else {
                            // Nothing to download: the flag is cleared here because no
                            // UPDATEDOWNSTATUS message is sent.
                            downLoadThreaRunn = false;
                        }
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                    // A failure mid-scan also releases the flag, so the button works again.
                    downLoadThreaRunn = false;
                }
            }
        }).start();
    }

    /**
     * Results of the bulk scan, written on the worker thread before UPDATEDOWNSTATUS is sent and
     * read by its handler.
     */
    boolean isNeeddPay = false;
    boolean canCache = false;

    /**
     * 单个下载
     */
    final void downLoadOneData() {
        // Acts on the entry stored by onChildDownloadClick; it is also called from the Wi-Fi
        // dialog's continueDo.
        if (mDownLoadFileEntity != null) {
            if (DownState.FINISH.getState() == mDownLoadFileEntity.fileDownLoadState) {
                displayCustomToast(this, "", R.string.download_complete, true);
            } else if (NetUtils.checkNetState(AccessCacheActivity.this) == false) {
                displayCustomToast(this, "", R.string.no_aviliable_network, false);
            } else {
                // A file that is already starting or downloading is not queued twice, yet the
                // add_cache toast still shows.
                if (mDownLoadFileEntity.fileDownLoadState != DownState.START.getState() && mDownLoadFileEntity.fileDownLoadState != DownState.DOWN.getState()) {
                    if (!TextUtils.isEmpty(mDownLoadFileEntity.fileDownLoadUrl)) {
                        beginDownLoad(mDownLoadFileEntity, true);
                        mBackData.queryDownIngFileSize();
                    }
                }
                displayCustomToast(this, "", R.string.add_cache, true);
            }
        }
    }

    /**
     * 获取内容大小
     */
    private int getDataContentSize() {
        // Counts parent rows, chapter headers included, since both are AccessRecyclerEntity
        // objects.
        int defaultSize = 0;
        for (int i = 0; i < adapterData.size(); i++) {
            boolean isDataType = adapterData.get(i) instanceof AccessRecyclerEntity;
            if (isDataType) {
                defaultSize++;
            }
        }
        return defaultSize;
    }

    /**
     * 获取网络数据列表
     *
     * @param isFresh  是否刷新数据 true 刷新 false不 刷新
     */
    final void getNetData(boolean isFresh) {
        // One request at a time: isLoaIng is set here and cleared by onComplete with data or by
        // loadDataFail, so calls made while loading are dropped.
        if (!isLoaIng) {
            Map<String, String> mTextMap = new HashMap<String, String>();
            mTextMap.put("pageSize", pageSize + "");
            mTextMap.put("unificationId", SharedPrefsConfig.getInstance(this).getPayUserId());
            mTextMap.put("versionCode", "" + versonCode);
            // A refresh restarts at page 1 and resets the counters that onNext builds row tags and
            // numbers from; indexChapter goes back to -1 so the first chapter gets a header again.
            if (isFresh) {
                pageIndex = 1;
                isNextPagerData = false;
                indexPosition = indexChapter = allChaidSize = indexParent = 0;
                indexChapter = -1;
            } else {
                // Next page; if it fails, loadDataFail subtracts the 1 again. Example: after page
                // 2 has loaded, a failed page 3 leaves pageIndex at 2.
                pageIndex++;
                isNextPagerData = true;
            }
            mTextMap.put("pageIndex", pageIndex + "");
            if (!TextUtils.isEmpty(indexSelectChapter)) {
                mTextMap.put("chapter", indexSelectChapter);
            }
            // queryObserver is also held by a field, so get() returns it.
            mAccessModule.doQueryAllData(serviceCode, prefixCode, mTextMap, new WeakReference<Observer<AllTargetEntity>>(queryObserver).get());
            isLoaIng = true;
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Keeps the same list instance when one exists, because the adapter is built on this list
        // and reshViewForListData fills it in place.
        if (adapterData == null) {
            adapterData = new ArrayList<Object>();
        } else {
            adapterData.clear();
        }
        // departmentList holds the sibling resources of the clicked entry, which are passed to the
        // viewers.
        if (departmentList == null) {
            departmentList = new ArrayList<AccessChildEntity>();
        }
        // 设置适配器
        this.mBaseExpandableAdapter = new BaseExpandableAdapter(adapterData) {
            @Override
            public AbstractAdapterItem<Object> getItemView(Object type) {
                AbstractExpandableAdapterItem re = null;
                // ITEM_TYPE_COMPANY draws parent rows and ITEM_TYPE_DEPARTMENT draws child rows.
                switch ((int) type) {
                    //公司数据
                    case ITEM_TYPE_COMPANY:
                        re = new CompanyItem();
                        break;
                    case ITEM_TYPE_DEPARTMENT:
                        //部门数据
                        re = new DepartmentItem(AccessCacheActivity.this);
                        break;
                }
                return re;
            }

            @Override
            public Object getItemViewType(Object t) {
                if (t instanceof AccessRecyclerEntity) {
                    return ITEM_TYPE_COMPANY;
                } else if (t instanceof AccessChildEntity) {
                    return ITEM_TYPE_DEPARTMENT;
                }
                // Any other object maps to -1, for which getItemView returns a null item.
                return -1;
            }
        };
        // 设置RecyclerView 布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false));
        mRecyclerView.setAdapter(mBaseExpandableAdapter);
        // 设置扩展或折叠的监听
        mBaseExpandableAdapter.setExpandCollapseListener(new BaseExpandableAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
            }

            @Override
            public void onListItemCollapsed(int position) {
            }
        });
        // Loads the next page at the bottom only while more sources remain and no bottom load is
        // pending; isReshIng is cleared when results arrive or the load fails.
        mRecyclerView.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom() {
                if (hansNexPager && !isReshIng) {
                    isReshIng = true;
                    getNetData(false);
                    morView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 初始化全部数据
     */
    private void initData() {
        // setIntentData runs first so the required codes are known. When it already starts a
        // chapter request, the getNetData call below is dropped by the isLoaIng guard.
        setIntentData();
        if (!TextUtils.isEmpty(prefixCode) && !TextUtils.isEmpty(serviceCode) && !TextUtils.isEmpty(isliCode)) {
            if (TextUtils.isEmpty(codeName)) {
                codeName = getString(R.string.islicode_name);
            }
            // View-only mode hides the download controls and the chapter button, and prepares the
            // prompt dialog for entries that cannot be opened.
            if (!mCanDownLoad) {
                mShowAlltitle.setVisibility(View.GONE);
                mDownLoadAll.setVisibility(View.INVISIBLE);
                if (mShowPromptDialog == null) {
                    mShowPromptDialog = new ShowPromptDialog(AccessCacheActivity.this);
                }
                mTitleAccessSizeView.setVisibility(View.GONE);
                mShowChapter.setVisibility(View.INVISIBLE);
            } else {
                mShowAlltitle.setVisibility(View.VISIBLE);
                mTitleAccessSizeView.setVisibility(View.VISIBLE);
                mShowChapter.setVisibility(View.GONE);
            }
            initAdapter();
            // The presenter is created before the first request because onComplete hands results
            // to it.
            if (mBackData == null) {
                mBackData = new AccessCachePresenter(AccessCacheActivity.this);
            }
            mBackData.queryDownIngFileSize();
            getNetData(true);
            if (mCanDownLoad) {
                // The summary shows 0 files until the first page renders.
                accessSize.setText(String.format(getString(R.string.access_size_and_file), 0));
                DecimalFormat format = new DecimalFormat("0.0");
                //通过format格式化，保留一位小数点
                double mm = Double.valueOf(SdcardUtil.getAvailableSpace()) / Double.valueOf(1024 * 1024 * 1024);
                if (mm > 0.1) {
                    memeryText.setText(String.format(getString(R.string.memery_remain), String.valueOf(format.format(mm))));
                } else {
                    memeryText.setText(String.format(getString(R.string.memery_remain), "<0.1"));
                }
            }
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            // beginDownLoad needs this instance for type 1 downloads.
            if (mDownLoadText == null) {
                mDownLoadText = new DownLoadText(AccessCacheActivity.this);
            }
        } else {
            // Missing codes: show a failure toast, post MediaTitleMessageEvent(4) as onBackPressed
            // does, and close.
            displayCustomToast(this, "", R.string.data_fail, false);
            EventBus.getDefault().post(new MediaTitleMessageEvent(4));
            this.finish();
        }
    }

    /**
     * 初始化Title
     */
    private void initTitle() {
        // The chapter intent is built once here; its extras are filled again on each click so they
        // carry the current book name.
        mIntent = new Intent(AccessCacheActivity.this, ChapterActivity.class);
        mDownLoadSize = (TextView) findViewById(R.id.download_size_access);
        mTitleText = (TextView) findViewById(R.id.titlebar_text);
        findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
        // Opens the download status screen with isShowdowning set.
        findViewById(R.id.titlebar_right_imgs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(AccessCacheActivity.this, FileDownLoadStatusActivity.class);
                mIntent.putExtra("isShowdowning", true);
                startActivity(mIntent);
            }
        });
        //章节显示
        mShowChapter = findViewById(R.id.show_chapter);
        mShowChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent.putExtra("bookName", bookName);
                mIntent.putExtra("serviceCode", serviceCode);
                mIntent.putExtra("prefixCode", prefixCode);
                mIntent.putExtra("isliCode", isliCode);
                mIntent.putExtra("mCurrentFileId", mCurrentFileId);
                startActivity(mIntent);
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        tvStickyHeaderView = findViewById(R.id.sub_view);
        mSticyHeaderText = (TextView) tvStickyHeaderView.findViewById(R.id.secin_size);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.access_swipe_refresh);
        mTitleAccessSizeView = findViewById(R.id.memery_size);
        mRootView = findViewById(R.id.root_view);
        mShowAlltitle = findViewById(R.id.show_downloads);
        morView = findViewById(R.id.mor_view);
        mRecyclerView = (SuperRecycler) findViewById(R.id.recycle_view);
        // Must run before initData, because setIntentData writes to the title text view found
        // here.
        initTitle();
        mDefault = (DefaultView) findViewById(R.id.defaultview);
        mDefault.setStateResource(R.drawable.state_loading_icon);
        mDefault.setStateText(getResources().getString(R.string.data_loding));
        accessSize = (TextView) findViewById(R.id.access_size);
        memeryText = (TextView) findViewById(R.id.memery_show);
        //全部
        mDownLoadAll = (TextView) findViewById(R.id.download_all);
        //刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh needs a network; otherwise the spinner is stopped at once.
                if (NetUtils.checkNetState(ContextHolder.getContext())) {
                    getNetData(true);
                } else {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        //全部下载
        mDownLoadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a non-Wi-Fi network the bulk download waits for the dialog, and
                // isDownLoadAllData makes continueDo call downLoadAllData.
                if (adapterData != null && adapterData.size() > 0) {
                    boolean isNetState = NetUtils.checkNetState(AccessCacheActivity.this);
                    if (isNetState) {
                        //下载
                        boolean isShowDialog = isShowWifiDialog();
                        if (isShowDialog) {
                            isDownLoadAllData = true;
                        } else {
                            downLoadAllData();
                        }
                    } else {
                        displayCustomToast(AccessCacheActivity.this, "", R.string.no_aviliable_network, false);
                    }
                } else {
                    displayCustomToast(AccessCacheActivity.this, "", R.string.no_data, false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With a chapter filter there are no chapter header rows, so the sticky header
                // stays in place.
                if (!TextUtils.isEmpty(indexSelectChapter)) {
                    tvStickyHeaderView.setTranslationY(0);
                } else {
                    // The row at the top edge carries its chapter text as its content description;
                    // the sticky header copies that text, or hides when there is none.
                    View view = recyclerView.findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2, 5);
                    if (view != null && !TextUtils.isEmpty(view.getContentDescription())) {
                        tvStickyHeaderView.setVisibility(View.VISIBLE);
                        mSticyHeaderText.setText(String.valueOf(view.getContentDescription()));
                    } else {
                        tvStickyHeaderView.setVisibility(View.GONE);
                    }
                    //获取顶部悬浮障碍view
                    View seconView = recyclerView.findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2, tvStickyHeaderView.getMeasuredHeight() + 1);
                    if (null != seconView && null != seconView.getTag(R.string.chain_code_tag)) {
                        //当前第一个可见的itemview的类型
                        int currentFirstType = (int) seconView.getTag(R.string.chain_code_tag);
                        //设置偏移量，实现input跟随效果
                        int dealtY = seconView.getTop() - tvStickyHeaderView.getMeasuredHeight();
                        // Type 2 rows push the header up as they reach it. Example: with a header
                        // 60 px tall and a row top at 40, translationY is -20; once the row top is
                        // at or above 0 the header snaps back. Type 3 rows reset it.
                        if (currentFirstType == 2) {
                            if (seconView.getTop() > 0) {
                                tvStickyHeaderView.setTranslationY(dealtY);
                            } else {
                                tvStickyHeaderView.setTranslationY(0);
                            }
                        } else if (currentFirstType == 3) {
                            tvStickyHeaderView.setTranslationY(0);
                        }
                    }
                }
            }
        });
        // An empty click listener makes the sticky header clickable, so taps on it do not reach
        // the list beneath.
        tvStickyHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Rebuilt on each child click from the clicked parent's children; removerData may trim it
     * before a viewer opens.
     */
    ArrayList<AccessChildEntity> departmentList = null;

    /**
     * 判断文件能否打开
     *
     * @param index 选择的第一级层级
     */
    private void isCanOpenAccess(int index, AccessChildEntity mDatas) {
        // Used only in view-only mode. Parent 0 lets its first two files open; removerData first
        // trims the list to the clicked file, so the viewer gets one entry.
        int currentIndex = departmentList.indexOf(mDatas);
        if (index == 0 && currentIndex <= 1) {
            //第一级 且 是前两个文件
            removerData(mDatas);
            startAccessActrivity(mDatas);
        } else {
            //获取第一级 数据
            AccessRecyclerEntity childData = getParentData(0);
            if (childData != null) {
                List<AccessChildEntity> childItemList = childData.getChildItemList();
                if (childItemList != null && childItemList.size() == 1) {
                    secondCanClick = true;
                }
            } else {
                secondCanClick = true;
            }
            if (secondCanClick && 1 == index && currentIndex == 0) {
                //第一级 只有1个文件  且点击第2级第一个文件
                removerData(mDatas);
                startAccessActrivity(mDatas);
            } else {
                showPopWindow();
            }
        }
    }

    /**
     * 是否显示非WIFI 弹框（true is need false gone）
     */
    final boolean isShowWifiDialog() {
        // On a non-Wi-Fi network it shows the dialog and returns true, leaving the download to the
        // dialog's continueDo; on Wi-Fi it returns false and the caller downloads at once.
        boolean mBool = false;
        boolean networkType = NetUtils.isWifiNet();
        if (networkType == false) {
            if (mNotWifiDialog == null) {
                mNotWifiDialog = new NotWifiDialog(AccessCacheActivity.this);
            }
            mNotWifiDialog.setWifiInterface(mWifiInterface);
            mNotWifiDialog.show();
            mBool = true;
            return mBool;
        }
        return mBool;
    }

    /**
     * notify DownLoad View Status
     */
    @Override
    public void updateViewStatus() {

    }

    /**
     * Load 网络数据失败
     */
    final void loadDataFail() {
        // A failed next page is requested again on the next scroll to the bottom.
        if (isNextPagerData) {
            pageIndex--;
            isNextPagerData = false;
        }
        // Reset so the next successful load builds a header for its first chapter.
        indexChapter = -1;
        mSwipeRefreshLayout.setRefreshing(false);
        morView.setVisibility(View.GONE);
        //没有数据情况
        boolean isRight = (adapterData == null || adapterData.size() == 0);
        if (isRight) {
            mDownLoadAll.setText(getString(R.string.no_message));
            mDownLoadAll.setFocusable(false);
            if (NetUtils.checkNetState(this)) {
                mDefault.setStateResource(R.drawable.state_no_data_icon);
                mDefault.setStateText(getResources().getString(R.string.no_data));
            } else {
                // Offline: tapping the placeholder retries a full refresh.
                mDefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getNetData(true);
                    }
                });
                mDefault.setStateResource(R.drawable.state_network_error_icon);
                mDefault.setStateText(getResources().getString(R.string.no_aviliable_network));
            }
            mDefault.setVisibility(View.VISIBLE);
            if (mCanDownLoad) {
                accessSize.setText(String.format(getString(R.string.access_size), 0));
            }
            findViewById(R.id.show_chapter).setVisibility(View.GONE);
        }
        // Releases the request and bottom-load guards so loading can be tried again.
        isLoaIng = isReshIng = false;
    }

    /**
     * Created along with the activity on the main thread, so its messages run there; the bulk
     * worker, the row updates and the progress poller post here to reach views.
     */
    Handler mUpdatePress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATEDOWNSTATUS:
                    // Ends the bulk run started in downLoadAllData and picks the toast from its
                    // flags: payment needed, queued, or R.string.chaheed.
                    downLoadThreaRunn = false;
                    if (isNeeddPay) {
                        displayCustomToast(AccessCacheActivity.this, "", R.string.pres_buy_access, false);
                    } else {
                        if (canCache) {
                            displayCustomToast(AccessCacheActivity.this, "", R.string.add_cache, true);
                        } else {
                            displayCustomToast(AccessCacheActivity.this, "", R.string.chaheed, true);
                        }
                    }
                    break;
                case DISLOADING:
                    break;
                case SHOWLOADING:
                    isCanUpdate = true;
                    break;
                case UPDATEPROGRESS://更新进度
                    // Repaints only while isCanUpdate is true; updateAdapterData sets it false
                    // when the file sits inside a parent's child list.
                    if (isCanUpdate && mBaseExpandableAdapter != null) {
                        mBaseExpandableAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 移除其他数据
     */
    private void removerData(AccessChildEntity entity) {
        // Leaves only the given entry in departmentList, matched by equals; a list of 0 or 1
        // entries is left as it is, and with no equal entry a longer list ends up empty.
        int datasize = departmentList.size();
        if (datasize > 1) {
            for (AccessChildEntity mData : departmentList) {
                if (!mData.equals(entity)) {
                    mNeedRrmoveData.add(mData);
                }
            }
            if (mNeedRrmoveData.size() > 0) {
                departmentList.removeAll(mNeedRrmoveData);
                mNeedRrmoveData.clear();
            }
        }
    }

    //非wifi网络
    public NotWifiDialog.WifiInterface mWifiInterface = new NotWifiDialog.WifiInterface() {

        @Override
        public void continueDo() {
            // Resumes whichever download waited on the dialog; the caller sets isDownLoadAllData
            // before the dialog shows.
            if (isDownLoadAllData) {
                downLoadAllData();
            } else {
                downLoadOneData();
            }
        }

        @Override
        public void cancel() {

        }
    };

    /**
     * 显示列表数据
     *
     * @param listResult 文件信息
     */
    private void reshViewForListData(List<Object> listResult, boolean isFlresh) {
        // Runs for each delivered page: hides the bottom loader, shows or hides the chapter
        // button, updates the bottom summary, and appends or replaces the rows.
        morView.setVisibility(View.GONE);
        if (mCanDownLoad) {
            mDownLoadAll.setFocusable(true);
        }
        isReshIng = false;
        if (listResult != null && listResult.size() != 0) {
            // The chapter button shows only when chapters exist and no chapter filter is set;
            // otherwise it is GONE or INVISIBLE to match the download title's visibility.
            if (hasChapter && TextUtils.isEmpty(indexSelectChapter)) {
                mShowChapter.setVisibility(View.VISIBLE);
            } else {
                if (mShowAlltitle.getVisibility() == View.VISIBLE) {
                    mShowChapter.setVisibility(View.GONE);
                } else {
                    mShowChapter.setVisibility(View.INVISIBLE);
                }
            }
            if (mCanDownLoad) {
                // The summary shows the sources loaded and the resources counted. Example: after
                // 20 sources with 57 resources it reads cache_bottom_test, then 20, then
                // has_access, then 57.
                if (indexPosition != 0) {
                    String mChapter = getString(R.string.cache_bottom_test) + (indexPosition) + " ( " + getString(R.string.has_access) + allChaidSize + " ) ";
                    mDownLoadAll.setText(mChapter);
                } else {
                    mDownLoadAll.setText(getString(R.string.no_message));
                }
            }
            mDefault.setVisibility(View.GONE);
            // A next page is appended unless the delivery is flagged as a refresh; a refresh
            // replaces all rows.
            if (isNextPagerData && !isFlresh) {
                adapterData.addAll(listResult);
            } else {
                adapterData.clear();
                adapterData.addAll(listResult);
            }
            // More pages exist while the server's source count exceeds the sources consumed.
            // Example: with 45 sources and 20 consumed, hansNexPager is true; at 45 consumed it
            // turns false.
            boolean isNextPager = (serviceDataContent > indexPosition);
            if (isNextPager) {
                hansNexPager = true;
            } else {
                hansNexPager = false;
            }
            mBaseExpandableAdapter.notifyDataSetChanged();
            if (mCanDownLoad) {
                accessSize.setText(String.format(getString(R.string.access_size_and_file), allChaidSize));
            }
        } else {
            //没有数据情况
            loadDataFail();
        }
    }

    /**
     * 数据转换
     */
    final boolean setDownLoadData(List<AllTargetEntity.DataBean.SourceListBean.TargetsBean> mTargetlist, AccessRecyclerEntity mRecyclerChild, boolean isFreh, String acessOneCode, String aceessUrl, String acessName, int chapter, int bookResourceCount) {
        boolean accessRremove = false;
        // A null target list returns false without touching mRecyclerChild.
        if (mTargetlist == null) {
            return false;
        }
        // One list collects the resources of all of this source's targets, in order.
        List<AccessChildEntity> mEntityList = new ArrayList<AccessChildEntity>();
        for (int i = 0; i < mTargetlist.size(); i++) {
            AccessChildEntity mAccessDb;
            AllTargetEntity.DataBean.SourceListBean.TargetsBean mTargetentityList = mTargetlist.get(i);

            if (mTargetentityList != null) {
                List<AllTargetEntity.DataBean.SourceListBean.TargetsBean.ResourcesBean> mResourcesList = mTargetentityList.getResources();
                // Only targets whose status is 1 and that carry a resource list are used.
                boolean isListRight = mResourcesList != null && 1 == mTargetentityList.getTargetStatus();
                if (isListRight) {
                    boolean isFree = mTargetentityList.isFree();
                    String price = mTargetentityList.getPrice();
                    String mRecyclerChildstrategyType = mTargetentityList.getStrategyType();
                    String mRecyclerChildtargetIdentifier = mTargetentityList.getTargetIdentifier();
                    String mRecyclerChildtargetName = mTargetentityList.getTargetName();
                    int mRecyclerChildResourceCount = mTargetentityList.getResourceCount();
                    boolean mOpenExpande = false;
                    if (mResourcesList.size() > 0) {
                        // isFreh is true on entry, so the source's counters advance once, at its
                        // first target with resources; onNext has already read indexPosition for
                        // this row's tag and number.
                        if (isFreh) {
                            indexPosition++;
                            indexParent++;
                            isFreh = false;
                        }
                        for (int k = 0; k < mResourcesList.size(); k++) {
                            mAccessDb = new AccessChildEntity();
                            AllTargetEntity.DataBean.SourceListBean.TargetsBean.ResourcesBean mResources = mResourcesList.get(k);
                            if (mResources != null) {
                                String mSuffix = mResources.getResourceSuffix();
                                mAccessDb.resourceSuffix = mSuffix;
                                mAccessDb.price = price;
                                String mType = mResources.getResourceType();
                                // The type number is used only when the suffix fits it; otherwise
                                // the entry gets type 7, which bulk download skips.
                                if (MediaUtils.isSuffixOfType(mAccessDb.resourceSuffix, mType)) {
                                    mAccessDb.fileType = (Integer.valueOf(mType));
                                } else {
                                    mAccessDb.fileType = (7);
                                }
                                String resId = mResources.getResourceId();
                                // A missing id gets a random UUID, so rows can still be matched by
                                // resId.
                                if (TextUtils.isEmpty(resId)) {
                                    resId = UUID.randomUUID().toString();
                                }
                                mAccessDb.resId = resId;
                                String resTitle = mResources.getResourceName();
                                // A missing name falls back to codeName plus a name taken from the
                                // target identifier.
                                if (TextUtils.isEmpty(resTitle)) {
                                    String mFileTitle = codeName + FileUtils.getFileNameForIslicode(mRecyclerChildtargetIdentifier);
                                    resTitle = mFileTitle;
                                }
                                mAccessDb.fileName = resTitle;
                                //设置默认图片
                                String mPoter = mResources.getResourcePoster();
                                mAccessDb.poster = (mPoter);
                                mAccessDb.bookImage = (aceessUrl);
                                // The size is parsed only when the server supplies one.
                                if (mResources.getResourceSize() != null) {
                                    mAccessDb.fileSize = (Long.valueOf(mResources.getResourceSize()));
                                }
                                mAccessDb.fileDownLoadUrl = (mResources.getResourceAddress());
                                mAccessDb.segment = (mResources.isSegment());
                                mAccessDb.userId = (AppUtils.getUserId());
                                mAccessDb.isliCode = (acessOneCode);
                                mAccessDb.isFree = (isFree);
                                mAccessDb.bookName = (bookName);
                                mAccessDb.bookId = ("" + bookId);
                                mAccessDb.totalPrice = (totalPrice);
                                mAccessDb.shopId = (shopId);
                                mAccessDb.childTag = mRecyclerChild.childTag;
                                mAccessDb.strategyType = mRecyclerChildstrategyType;
                                mAccessDb.second = mResources.getSecond();
                                mAccessDb.targetIdentifier = mRecyclerChildtargetIdentifier;
                                mAccessDb.targetName = mRecyclerChildtargetName;
                                mAccessDb.chaperMessage = acessName;
                                mAccessDb.setTargetResourceCount(mTargetentityList.getResourceCount());
                                mAccessDb.setBookResourceCount(bookResourceCount);
                                // Only entries from a numbered chapter carry the chapter title.
                                if (!TextUtils.isEmpty(acessName) && chapter > 0) {
                                    mAccessDb.titleChapter = acessName;
                                }
                                //是否默认展开
                                if (mCanDownLoad) {
                                    // Download mode opens the parent that contains the file passed
                                    // in as "id"; view-only mode opens the parent of the very
                                    // first resource built and clears that id.
                                    if (!mOpenExpande && !TextUtils.isEmpty(mCurrentFileId) && mCurrentFileId.equals(resId)) {
                                        mOpenExpande = true;
                                    }
                                } else {
                                    if (!isOpenAccess) {
                                        isOpenAccess = true;
                                        mOpenExpande = true;
                                        mCurrentFileId = "";
                                    }
                                }
                                if (!mCanDownLoad) {
                                    //判断access 是不是能点击
                                    if (indexAddClick != 2) {
                                        boolean is = accessCanOpen(mAccessDb);
                                        if (is && indexAddClick < 2) {
                                            mAccessDb.indexisCanClick = true;
                                            CacheList.getCacheList().getListData().add(mAccessDb.resId);
                                            indexAddClick++;
                                        } else {
                                            mAccessDb.indexisCanClick = false;
                                        }
                                    }
                                }
                                mEntityList.add(mAccessDb);
                            }
                        }
                        // Assigned again after every target, each time to the same growing list.
                        mRecyclerChild.mDepartments = mEntityList;
                        // A placeholder is appended when a target reports more resources than
                        // maxShowAccessSize, and all real entries stay in the list. Example: a
                        // target reporting 8 resources gets one MOR_ACCESS entry after its
                        // entries.
                        if (mRecyclerChildResourceCount > maxShowAccessSize) {
                            AccessChildEntity mAccess = new AccessChildEntity();
                            mAccess.childTag = MOR_ACCESS;
                            mAccess.isliCode = acessOneCode;
                            mAccess.targetName = mRecyclerChild.parentAccessName;
                            mAccess.chaperMessage = acessName;
                            if (!TextUtils.isEmpty(acessName) && chapter > 0) {
                                mAccess.titleChapter = acessName;
                            }
                            mRecyclerChild.mDepartments.add(mAccess);
                            accessRremove = true;
                        } else {
                            accessRremove = false;
                        }
                        // Overwritten for each target, so the flag from the last target with
                        // resources is kept.
                        mRecyclerChild.isIndexOpenExpand = mOpenExpande;
                    }
                }
            }
        }
        return accessRremove;
    }

    /**
     * Reads the request codes and mode flags from the intent; version_code defaults to 1 and
     * isCanDown to true.
     */
    private void setIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            versonCode = intent.getIntExtra("version_code", 1);
            prefixCode = intent.getStringExtra("prefixCode");
            serviceCode = intent.getStringExtra("serviceCode");
            isliCode = intent.getStringExtra("isliCode");
            mCurrentFileId = intent.getStringExtra("id");
            mCanDownLoad = intent.getBooleanExtra("isCanDown", true);
            indexSelectChapter = intent.getStringExtra("indexSelectChapter");
            //章节
            chapterText = intent.getStringExtra("chapterText");
            // With a chapter filter, the screen is titled with chapterText, or with other_chapter
            // when that text contains "0", and the data is fetched at once; otherwise the generic
            // title is set.
            if (!TextUtils.isEmpty(indexSelectChapter)) {
                if (chapterText != null && !TextUtils.isEmpty(chapterText)) {
                    if (chapterText.contains("0")) {
                        mTitleText.setText(getString(R.string.other_chapter));
                    } else {
                        mTitleText.setText(chapterText);
                    }
                }
                getNetData(true);
            } else {
                if (mTitleText != null) {
                    mTitleText.setText(getString(R.string.access_chece_link));
                }
            }
        }
    }

    /**
     * 设置numer
     *
     * @param showIndex 显示下标
     * @return 显示
     */
    final String setShowNumber(int showIndex) {
        // Zero-pads the 1-based number to the digit count of serviceDataContent for counts from 10
        // to 99999; below 10, and from 100000 up, it is not padded. Example: 150 sources and
        // showIndex 4 give "005"; 12000 sources and showIndex 98 give "00099".
        int number = showIndex + 1;
        //默认原始位数
        String showNumber = String.valueOf(number);
        if (serviceDataContent < 10) {
            //1位数显示原数据
        } else if (serviceDataContent >= 10 && serviceDataContent <= 99) {
            if (number < 10) {
                showNumber = "0" + number;
            } else {
                showNumber = String.valueOf(number);
            }
        } else if (serviceDataContent >= 100 && serviceDataContent <= 999) {
            if (number < 10 && number > 0) {
                showNumber = "00" + number;
            } else if (number >= 10 && number <= 99) {
                showNumber = "0" + number;
            } else {
                showNumber = String.valueOf(number);
            }
        } else if (serviceDataContent >= 1000 && serviceDataContent <= 9999) {
            if (number < 10 && number > 0) {
                showNumber = "000" + number;
            } else if (number >= 10 && number <= 99) {
                showNumber = "00" + number;
            } else if (number >= 99 && number <= 999) {
                showNumber = "0" + number;
            } else {
                showNumber = String.valueOf(number);
            }
        } else if (serviceDataContent >= 10000 && serviceDataContent <= 99999) {
            if (number < 10 && number > 0) {
                showNumber = "0000" + number;
            } else if (number >= 10 && number <= 99) {
                showNumber = "000" + number;
            } else if (number >= 99 && number <= 999) {
                showNumber = "00" + number;
            } else if (number >= 999 && number <= 9999) {
                showNumber = "0" + number;
            } else {
                showNumber = String.valueOf(number);
            }
        }
        return showNumber;
    }

    /**
     * Show  提示
     */
    private void showPopWindow() {
        // Reuses one dialog; if it is already showing, it is dismissed before being shown again.
        if (mShowPromptDialog != null) {
            if (mShowPromptDialog.isShowing()) {
                mShowPromptDialog.dismiss();
            }
        } else {
            mShowPromptDialog = new ShowPromptDialog(AccessCacheActivity.this);
        }
        mShowPromptDialog.showAtLocation(mRootView, Gravity.CENTER, 0, 30);
    }

    /**
     * 启动文件进行页面
     *
     * @param mAccessEntity 文件信息 全部数据
     */
    private void startAccessActrivity(AccessChildEntity mAccessEntity) {

        // Picks the viewer: a single openable type 5 entry goes to the H5 screen, a single
        // openable type 6 entry to the 3D model screen, and anything else to the media player with
        // the whole list.
        if (departmentList.size() == 1 && 5 == mAccessEntity.fileType && accessCanOpen(mAccessEntity)) {
            //如果是H5 文件 只有一条数据
            startH5Activity();
        } else if (departmentList != null && departmentList.size() == 1 && mAccessEntity.fileType == 6 && accessCanOpen(mAccessEntity)) {
            //3D模型打开
            ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> isliList = EntityTransfrom.accessToResource(departmentList);
            // The converted list must be non-empty, or a failure toast shows instead.
            if (isliList != null && isliList.size() > 0) {
                Intent i2 = new Intent(AccessCacheActivity.this, ModelActivity.class);
                i2.putExtra("isliList", isliList);
                i2.putExtra("isliCode", "" + departmentList.get(0).isliCode);
                i2.putExtra("showtitleicon", mCanDownLoad);
                startActivity(i2);
            } else {
                displayCustomToast(this, "", R.string.data_fail, false);
            }
        } else {
            //原生 播放
            startMultiMediaActrivity(mAccessEntity);
        }
    }

    private void startH5Activity() {
        // Only the first converted resource is passed, with the title icon turned off.
        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> isliList = EntityTransfrom.accessToResource(departmentList);
        if (isliList != null && isliList.size() > 0) {
            Intent i2 = new Intent(AccessCacheActivity.this, HtmlWebViewActivity.class);
            i2.putExtra("target", isliList.get(0));
            i2.putExtra("isliCode", "" + departmentList.get(0).isliCode);
            i2.putExtra("showtitleicon", false);
            startActivity(i2);
        } else {
            displayCustomToast(this, "", R.string.data_fail, false);
        }
    }

    /**
     * @param mAccessEntity 全部数据
     *                      原生播放
     */
    private void startMultiMediaActrivity(AccessChildEntity mAccessEntity) {
        Intent mIntent = new Intent(AccessCacheActivity.this, MultiMediaActivity.class);
        // The player gets the full sibling list and the clicked entry's position in it, which is
        // -1 when the entry is not in departmentList.
        int currentIndex = departmentList.indexOf(mAccessEntity);
        mIntent.putExtra("currentIndex", currentIndex);
        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> isliList = EntityTransfrom.accessToResource(departmentList);
        mIntent.putExtra("isliList", isliList);
        mIntent.putExtra("isliCode", "" + departmentList.get(0).isliCode);
        mIntent.putExtra("showtitleicon", mCanDownLoad);
        startActivity(mIntent);
    }

    /**
     * synchronized so two callbacks cannot start two pollers; a live thread just takes the new
     * record, while a finished one is replaced.
     */
    private synchronized void startUpdateProgressThread(DownLoadFileEntity entity) {
        if (updateProgressThread != null) {
            updateProgressThread.setDownLoadFileEntity(entity);
            if (updateProgressThread.isAlive()) {
                return;
            }
        }
        updateProgressThread = new UpdateProgressThread();
        updateProgressThread.setDownLoadFileEntity(entity);
        updateProgressThread.start();
    }

    /**
     * Finds the row whose resId matches the record's fileId and writes its progress. A top-level
     * child match sets isCanUpdate true and stops; a match inside a parent's children sets it
     * false, and the outer loop goes on to later rows.
     */
    private void updateAdapterData(DownLoadFileEntity mDownInfoUrl) {
        if (mDownInfoUrl != null) {
            for (int i = 0; i < adapterData.size(); i++) {
                Object mDownLoadFileEntity = adapterData.get(i);
                if (mDownLoadFileEntity instanceof AccessChildEntity) {
                    AccessChildEntity mAccessDbs = (AccessChildEntity) mDownLoadFileEntity;
                    //数据库 内
                    if (mAccessDbs.resId.equals(mDownInfoUrl.fileId)) {
                        updateDatas(mDownInfoUrl, mAccessDbs);
                        isCanUpdate = true;
                        return;
                    }
                } else if (mDownLoadFileEntity instanceof AccessRecyclerEntity) {
                    List<AccessChildEntity> mAccessDb = ((AccessRecyclerEntity) mDownLoadFileEntity).getChildItemList();
                    if (mAccessDb != null && mAccessDb.size() > 0) {
                        for (int j = 0; j < mAccessDb.size(); j++) {
                            AccessChildEntity mAccss = mAccessDb.get(j);
                            if (mAccss.resId.equals(mDownInfoUrl.fileId)) {
                                updateDatas(mDownInfoUrl, mAccss);
                                isCanUpdate = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies state, URL, path, type, code, name and size from the record into the row, then posts
     * a repaint.
     */
    private void updateChildData(AccessChildEntity mAccessDbs, DownLoadFileEntity mDownLoadFileEntity) {
        if (mAccessDbs != null) {
            mAccessDbs.fileDownLoadState = mDownLoadFileEntity.fileDownLoadState;
            mAccessDbs.fileDownLoadUrl = mDownLoadFileEntity.downLoadUrl;
            mAccessDbs.fileSavePath = mDownLoadFileEntity.fileSavePath;
            mAccessDbs.fileType = (mDownLoadFileEntity.fileType);
            mAccessDbs.isliCode = (mDownLoadFileEntity.isliCode);
            mAccessDbs.fileName = (mDownLoadFileEntity.fileName);
            mAccessDbs.fileSize = mDownLoadFileEntity.fileSize;
            mUpdatePress.sendEmptyMessage(UPDATEPROGRESS);
        }
    }

    /**
     * State is copied unless the record says FINISH; a finished state reaches the row through
     * updateFileStatus in downLoadOver. Progress is loadSize per thousand of fileSize: 250 of 1000
     * gives 250, a result of 0 is shown as 1, and values above 1000 are capped at 1000.
     */
    private void updateDatas(DownLoadFileEntity mDownInfoUrl, AccessChildEntity items) {
        if (items != null) {
            if (DownState.FINISH.getState() != mDownInfoUrl.fileDownLoadState) {
                items.fileDownLoadState = mDownInfoUrl.fileDownLoadState;
            }
            float m = mDownInfoUrl.fileSize;
            int mSize = 1000;
            mSize = (int) (mDownInfoUrl.loadSize / (m) * 1000.0);
            if (mSize == 0) {
                mSize = 1;
            }
            mSize = (mSize > 1000 ? 1000 : mSize);
            items.progerss = mSize;
        }
    }

    /**
     * Same search as updateAdapterData, but it copies the record's fields through updateChildData
     * instead of writing progress.
     */
    private void updateFileStatus(DownLoadFileEntity mDownInfoUrl) {
        if (mDownInfoUrl != null) {
            for (int i = 0; i < adapterData.size(); i++) {
                Object mDownLoadFileEntity = adapterData.get(i);
                if (mDownLoadFileEntity instanceof AccessChildEntity) {
                    AccessChildEntity mAccessDbs = (AccessChildEntity) mDownLoadFileEntity;
                    //数据库 内
                    if (mAccessDbs.resId.equals(mDownInfoUrl.fileId)) {
                        updateChildData(mAccessDbs, mDownInfoUrl);
                        isCanUpdate = true;
                        return;
                    }
                } else if (mDownLoadFileEntity instanceof AccessRecyclerEntity) {
                    List<AccessChildEntity> mAccessDb = ((AccessRecyclerEntity) mDownLoadFileEntity).getChildItemList();
                    if (mAccessDb != null && mAccessDb.size() > 0) {
                        for (int j = 0; j < mAccessDb.size(); j++) {
                            AccessChildEntity mAccss = mAccessDb.get(j);
                            if (mAccss.resId.equals(mDownInfoUrl.fileId)) {
                                updateChildData(mAccss, mDownInfoUrl);
                                isCanUpdate = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新文件下载进度
     *
     * @param mDownInfo 下载文件信息
     */
    private void updateProgress(DownLoadFileEntity mDownInfo) {
        // Each progress callback clears the stop flag and makes sure a poller is watching this
        // file.
        if (mDownInfo != null) {
            isExitUpdate = false;
            startUpdateProgressThread(mDownInfo);
        }
    }

    /**
     * 下载完成
     *
     * @param mDownLoadFileEntity 下载文件信息
     */
    private void downLoadOver(DownLoadFileEntity mDownLoadFileEntity) {
        // Stops the poller, writes the final state into the row and asks for the downloading size
        // again.
        isExitUpdate = true;
        updateFileStatus(mDownLoadFileEntity);
        mBackData.queryDownIngFileSize();
    }

    /**
     * Same steps as downLoadOver; stop and error callbacks come here.
     */
    private void downLoadError(DownLoadFileEntity mDownLoadFileEntity) {
        isExitUpdate = true;
        updateFileStatus(mDownLoadFileEntity);
        mBackData.queryDownIngFileSize();
    }

    @Override
    public void needSaveIsNull() {
        mBackData.queryDownIngFileSize();
    }

    /**
     * 开始下载
     */
    @Override
    public void start(DownInfo infos) {
        // Copies the starting state into the row.
        updateFileStatus(infos.getDownloadFile());
    }

    /**
     * 更新进度
     *
     * @param infos          下载文件信息
     * @param readLength     读取的字节
     * @param countLength    总字节
     */
    @Override
    public void updateProgress(DownInfo infos, long readLength, long countLength) {
        // The byte counts are not used; the poller reads progress from the record itself.
        if (infos != null) {
            updateProgress(infos.getDownloadFile());
        }
    }

    @Override
    public void downProgress(DownLoadFileEntity infos, long downSize, long countSize) {
        // Takes the same path as the DownInfo progress callback.
        updateProgress(infos);
    }

    @Override
    public void complete(DownInfo infos) {
        if (infos != null) {
            downLoadOver(infos.getDownloadFile());
        }
    }

    @Override
    public void stop(DownInfo infos) {
        // A stopped download is handled like an error.
        if (infos != null) {
            downLoadError(infos.getDownloadFile());
        }
    }

    @Override
    public void error(DownInfo info) {
        if (info != null) {
            downLoadError(info.getDownloadFile());
        }
    }

    /**
     * 获取列表所有数据
     *
     * @param list      表信息
     * @param isLyRead2 是否刷新
     */
    @Override
    public void setAllDownLoadData(List<Object> list, boolean isLyRead2) {
        // Receives rows from the presenter; isLyRead2 true makes reshViewForListData replace the
        // rows rather than append them.
        reshViewForListData(list, isLyRead2);
    }

    /**
     * 获取数据库数据
     *
     * @param list 数据库数据
     */
    @Override
    public void queryAccessDbCallBack(List<AccessRecyclerEntity> list) {

    }

    /**
     * 保存文件成功
     *
     * @param mAccessDb 保存文件信息
     */
    @Override
    public void saveOver(DownLoadFileEntity mAccessDb) {
        // Handled as a completed download.
        downLoadOver(mAccessDb);
    }

    /**
     * 保存文件失败
     *
     * @param mAccessDb 保存文件信息
     */
    @Override
    public void saveFail(DownLoadFileEntity mAccessDb) {
        // Handled as a failed download.
        downLoadError(mAccessDb);
    }

    /**
     * 更新Title 大小
     *
     * @param size 更新下载数量
     */
    @Override
    public void updateTitleSize(int size) {
        // Hides the badge at 0 and otherwise shows the count.
        if (0 == size) {
            mDownLoadSize.setVisibility(View.GONE);
        } else {
            mDownLoadSize.setVisibility(View.VISIBLE);
            mDownLoadSize.setText(String.valueOf(size));
        }
    }

    /**
     * 设置P
     */
    @Override
    public void setPresenter(AccessCacheContract.Presenter presenter) {

    }

    @Override
    public void onClick(View v) {
        // The title back button returns RESULT_OK; unlike onBackPressed, it posts no event.
        switch (v.getId()) {
            case R.id.iv_title_bar_left:
                setResult(RESULT_OK);
                this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Posts MediaTitleMessageEvent(4) before the default back handling.
        EventBus.getDefault().post(new MediaTitleMessageEvent(4));
        super.onBackPressed();
    }

    @Override
    public void onChildDownloadClick(AccessChildEntity mDownLoadFileEntity) {
        boolean isNetState;
        // Stored for downLoadOneData, which may run later from the Wi-Fi dialog.
        this.mDownLoadFileEntity = mDownLoadFileEntity;
        if (mDownLoadFileEntity != null) {
            if (DownState.FINISH.getState() == mDownLoadFileEntity.fileDownLoadState) {
                displayCustomToast(this, "", R.string.download_complete, true);
            } else {
                isNetState = NetUtils.checkNetState(AccessCacheActivity.this);
                if (isNetState == false) {
                    displayCustomToast(this, "", R.string.no_aviliable_network, false);
                } else {
                    // With no URL, a paid entry prompts the user to buy and a free entry reports
                    // that no download address exists.
                    if (TextUtils.isEmpty(mDownLoadFileEntity.fileDownLoadUrl)) {
                        if (!mDownLoadFileEntity.isFree) {
                            displayCustomToast(AccessCacheActivity.this, "", R.string.pres_buy_access, false);
                        } else {
                            displayCustomToast(AccessCacheActivity.this, "", R.string.no_download_address, false);
                        }
                    } else {
                        // On a non-Wi-Fi network the dialog decides, and isDownLoadAllData false
                        // makes continueDo download just this entry.
                        boolean isShowDialog = isShowWifiDialog();
                        if (isShowDialog == true) {
                            isDownLoadAllData = false;
                        } else {
                            downLoadOneData();
                        }
                    }
                }
            }
        } else {
            displayCustomToast(this, "", R.string.data_fail, false);
        }
    }

    @Override
    public void onChildItemclick(int parenttag, AccessChildEntity mAccessEntity) {
        // NO_ACCESS rows or a missing entry show the no-access toast; MOR_ACCESS placeholders fall
        // through and do nothing.
        if (-1 == parenttag || mAccessEntity == null) {
            displayCustomToast(this, "", R.string.no_access_, false);
            return;
        }
        LogUtils.e("accessLog", "isClick== " + mAccessEntity.indexisCanClick);
        // departmentList is rebuilt from the clicked parent's children, with placeholders removed,
        // for the viewer.
        departmentList.clear();
        if (MOR_ACCESS != parenttag) {
            AccessRecyclerEntity childData = getParentData(parenttag);
            List<AccessChildEntity> childItemList = null;
            if (childData != null) {
                childItemList = childData.getChildItemList();
                if (childItemList != null) {
                    for (AccessChildEntity mod : childItemList) {
                        if (mod != null && MOR_ACCESS != mod.childTag) {
                            departmentList.add(mod);
                        }
                    }
                }
            }
            if (departmentList != null && departmentList.size() > 0) {
                // View-only mode goes through the open rules in isCanOpenAccess; download mode
                // opens the entry directly.
                if (!mCanDownLoad) {
                    boolean isHtml5 = accessCanOpen(mAccessEntity);
                    if (isHtml5) {
                        isCanOpenAccess(parenttag, mAccessEntity);
                    } else {
                        showPopWindow();
                    }
                } else {
                    startAccessActrivity(mAccessEntity);
                }
            } else {
                displayCustomToast(this, "", R.string.data_fail, false);
            }
        }
    }


    /**
     * Returns the first parent row whose childTag equals the index, or null. Parent rows with
     * resources carry their source index; chapter rows carry CHAPTER and empty rows NO_ACCESS.
     */
    public AccessRecyclerEntity getParentData(int parantIndex) {
        AccessRecyclerEntity childData = null;
        for (int i = 0; i < adapterData.size(); i++) {
            Object items = adapterData.get(i);
            if (items instanceof AccessRecyclerEntity) {
                AccessRecyclerEntity mitem = (AccessRecyclerEntity) items;
                if (mitem.childTag == parantIndex) {
                    childData = mitem;
                    break;
                }
            }
        }
        return childData;
    }

    /**
     * Polls the watched record every 500 ms, updating the row's progress and posting a repaint,
     * until isExitUpdate is set or the record is null.
     */
    private class UpdateProgressThread extends Thread {
        public DownLoadFileEntity mProgressEntity;

        public DownLoadFileEntity getDownLoadFileEntity() {
            return mProgressEntity;
        }

        /**
         * Called by startUpdateProgressThread to point a running thread at a new record without
         * restarting it.
         */
        public void setDownLoadFileEntity(DownLoadFileEntity entity) {
            this.mProgressEntity = entity;
        }

        @Override
        public void run() {
            while (!isExitUpdate) {
                DownLoadFileEntity mDownInfos = getDownLoadFileEntity();
                if (mDownInfos != null) {
                    updateAdapterData(mDownInfos);
                    mUpdatePress.sendEmptyMessage(UPDATEPROGRESS);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException er) {
                        er.printStackTrace();
                    }
                } else {
                    // No record to watch: the flag is set and the thread ends, so the next
                    // progress callback starts a new one.
                    isExitUpdate = true;
                    return;
                }
            }
        }
    }

    //view 下载集合数据
    List<Object> netDataList;

    /**
     * Result code a response must carry to be parsed; any other code is treated as a failed load.
     */
    String GETDATSUCCESS = "00000000"; // 请求成功

    /**
     * childTag of source rows that produced no child entries; onChildItemclick answers them with
     * the no-access toast.
     */
    private final int NO_ACCESS = -1;

    /**
     * Receives one page. onNext turns the sources into rows in netDataList; onComplete hands them
     * to the presenter and updates the header and title; onError or a bad result goes to
     * loadDataFail.
     */
    private Observer<AllTargetEntity> queryObserver = new Observer<AllTargetEntity>() {
        @Override
        public void onSubscribe(Disposable d) {
            mQueryDisposable = d;
        }

        @Override
        public void onNext(final AllTargetEntity mAccessEntity) {
            // Loads the chapter label format once; it takes the chapter number.
            boolean isRight = TextUtils.isEmpty(chaptrerNumber);
            if (isRight) {
                chaptrerNumber = getString(R.string.chapter_number);
            }
            // Stops the pull-to-refresh spinner on any response.
            mSwipeRefreshLayout.setRefreshing(false);
            if (mAccessEntity != null) {
                // netDataList holds only this page's rows; the full list lives in adapterData.
                if (netDataList == null) {
                    netDataList = new ArrayList<Object>();
                } else {
                    netDataList.clear();
                }
                if (GETDATSUCCESS.equals(mAccessEntity.getResultCode())) {
                    int mChapter = 0;
                    {
                        AllTargetEntity.DataBean mDatabean = mAccessEntity.getData();
                        if (mDatabean != null) {
                            totalPrice = mDatabean.gettotalPrice();
                            bookId = mDatabean.getGoodsId();
                            bookName = mDatabean.getGoodsName();
                            shopId = mDatabean.getShopId();
                            // The server's total source count, used for paging in
                            // reshViewForListData and for the padding width in setShowNumber.
                            serviceDataContent = mDatabean.getSourceCount();
                            String goodsImage = mDatabean.getGoodsImage();
                            List<AllTargetEntity.DataBean.SourceListBean> mListData = mDatabean.getSourceList();
                            if (mListData != null && mListData.size() > 0) {
                                for (int i = 0; i < mListData.size(); i++) {
                                    AllTargetEntity.DataBean.SourceListBean mSourcelist3Bean = mListData.get(i);
                                    if (mSourcelist3Bean != null) {
                                        AllTargetEntity.DataBean.SourceListBean.SourceBean msource3bean = mSourcelist3Bean.getSource();
                                        List<AllTargetEntity.DataBean.SourceListBean.TargetsBean> mTargetentitylist = mSourcelist3Bean.getTargets();
                                        if (msource3bean != null && mTargetentitylist != null) {
                                            mChapter = msource3bean.getChapterNum();
                                            boolean isTitRight = TextUtils.isEmpty(msource3bean.getChapterTitle());

                                            String mChapterTitle = isTitRight ? "" : msource3bean.getChapterTitle();
                                            String mChapterNumber = String.format(chaptrerNumber, mChapter);
                                            String chapterMessage = mChapterNumber + "\t\t" + mChapterTitle;

                                            //增加章节名字
                                            if (TextUtils.isEmpty(indexSelectChapter) && mChapter > 0) {
                                                // A header row is added only when the chapter number
                                                // differs from the previous source's. That includes
                                                // the last source of the previous page, since
                                                // indexChapter carries over between pages.
                                                if (indexChapter != mChapter) {
                                                    indexChapter = mChapter;
                                                    AccessRecyclerEntity mChapterRequest = new AccessRecyclerEntity();
                                                    mChapterRequest.titleChapter = chapterMessage;
                                                    mChapterRequest.childTag = CHAPTER;
                                                    netDataList.add(mChapterRequest);
                                                    hasChapter = true;
                                                }
                                            }
                                            AccessRecyclerEntity mRecyclerChild = new AccessRecyclerEntity();

                                            if (!TextUtils.isEmpty(chapterMessage) && mChapter > 0) {
                                                mRecyclerChild.titleChapter = chapterMessage;
                                            }
                                            // The source fragment is the parent title; without it,
                                            // codeName plus the identifier-derived name is used.
                                            String sourceCode = msource3bean.getSourceFragment();
                                            String isliCodeName = FileUtils.getFileNameForIslicode(msource3bean.getSourceIdentifier());
                                            boolean isSoucrce = TextUtils.isEmpty(sourceCode);
                                            if (isSoucrce) {
                                                sourceCode = codeName + isliCodeName;
                                            }
                                            mRecyclerChild.parentAccessName = sourceCode;
                                            // The number and tag use indexPosition before
                                            // setDownLoadData advances it. Example: the first
                                            // source gets tag 0 and number "1", or "01" when there
                                            // are 10 to 99 sources.
                                            mRecyclerChild.parentNumber = (setShowNumber(indexPosition));
                                            mRecyclerChild.childTag = indexPosition;
                                            mRecyclerChild.itemIndex = indexParent;
                                            boolean isAccessDatabase = false;
                                            // Chapter sources pass their chapter message so their
                                            // children carry it; chapter 0 passes an empty
                                            // message.
                                            if (mChapter > 0) {
                                                isAccessDatabase = setDownLoadData(mTargetentitylist, mRecyclerChild, true, isliCodeName, goodsImage, chapterMessage, mChapter, mAccessEntity.getData().getResourceCount());
                                            } else {
                                                isAccessDatabase = setDownLoadData(mTargetentitylist, mRecyclerChild, true, isliCodeName, goodsImage, "", mChapter, mAccessEntity.getData().getResourceCount());
                                            }
                                            // Rows with children add their count to allChaidSize,
                                            // minus one when setDownLoadData reported an appended
                                            // placeholder. Example: 8 entries plus a placeholder
                                            // add 8.
                                            boolean isSize = (mRecyclerChild.getChildItemList() != null && mRecyclerChild.getChildItemList().size() > 0);
                                            if (isSize) {
                                                allChaidSize += mRecyclerChild.getChildItemList().size();
                                                if (isAccessDatabase && allChaidSize > 0) {
                                                    --allChaidSize;
                                                }
                                                netDataList.add(mRecyclerChild);
                                            } else {
                                                // A source with no children becomes a NO_ACCESS row,
                                                // and indexPosition is advanced here so the source
                                                // still counts.
                                                mRecyclerChild.childTag = NO_ACCESS;
                                                netDataList.add(mRecyclerChild);
                                                indexPosition++;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            loadDataFail();
                        }
                    }

                } else {
                    loadDataFail();
                }
            } else {
                loadDataFail();
            }
        }

        @Override
        public void onError(Throwable e) {
            loadDataFail();
        }

        @Override
        public void onComplete() {
            // Without rows the load counts as failed. isLoaIng is cleared only after the rows have
            // gone to the presenter.
            if (netDataList != null && netDataList.size() > 0) {
                mBackData.queryAllData(netDataList, isliCode, false);
                isLoaIng = false;
                // View-only mode hides the download-all bar once a page holds 10 or more rows.
                if (!mCanDownLoad && netDataList.size() >= 10) {
                    mDownLoadAll.setVisibility(View.GONE);
                }
                if (hasChapter && TextUtils.isEmpty(indexSelectChapter)) {
                    tvStickyHeaderView.setVisibility(View.VISIBLE);
                } else {
                    tvStickyHeaderView.setVisibility(View.GONE);
                }
                // A one-pixel scroll lets the scroll listener run, so the sticky header is set for
                // the new rows.
                mRecyclerView.scrollBy(1, 1);
                // The title is set again, the same way as in setIntentData.
                if (!TextUtils.isEmpty(indexSelectChapter)) {
                    if (chapterText != null && !TextUtils.isEmpty(chapterText)) {
                        if (chapterText.contains("0")) {
                            mTitleText.setText(getString(R.string.other_chapter));
                        } else {
                            mTitleText.setText(chapterText);
                        }
                    }
                } else {
                    if (mTitleText != null) {
                        mTitleText.setText(getString(R.string.access_chece_link));
                    }
                }
            } else {
                //没有数据情况
                loadDataFail();
            }
        }
    };
    /**
     * Fallback prefix for untitled sources and resources; initData fills it from
     * R.string.islicode_name when it is empty.
     */
    String codeName;
    /**
     * Source count from the last successful response.
     */
    int serviceDataContent;
    /**
     * Either action refreshes the list from page 1; the receiver is registered in onResume and
     * unregistered in onPause.
     */
    private BroadcastReceiver mPlayBroad = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent getData) {
            String getAction = getData.getAction();
            if (getAction != null && "PaySuccess".equals(getAction)) {
                getNetData(true);
            } else if (getAction != null && "loginsuccess".equals(getAction)) {
                getNetData(true);
            }
        }
    };
}
