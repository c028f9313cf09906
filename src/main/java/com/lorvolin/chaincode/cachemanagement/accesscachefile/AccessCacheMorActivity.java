/*
 * Shows the resources of one isli code as a paged, pull-to-refresh list and lets the user open
 * them in a player or cache them for offline use. Each page is requested through
 * AccessModule.doMorData and parsed by queryObserver into netDataList. That list is then handed to
 * the presenter with queryAllData. Rows for display arrive in setAllDownLoadData and are merged
 * into mAdapterData, the list the adapter draws. Downloads start one row at a time or as a batch
 * on a worker thread: type-1 rows go to DownLoadText and the others to DownManager. Download
 * callbacks write state into the row whose resId matches, and a polling thread pushes progress
 * every half second through the mUpdatePress handler, with mAdapterData as the lock the main
 * thread, the batch thread and the poller share.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessRecyclerEntity;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.MoreIsliTarget;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.SuperRecycler;
import com.lorvolin.chaincode.cachemanagement.downloadstatus.FileDownLoadStatusActivity;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownInfo;
import com.lorvolin.chaincode.download.DownLoadText;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.IsliEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.ScrollTextView;
import com.lorvolin.chaincode.multimedia.htmlplayer.HtmlWebViewActivity;
import com.lorvolin.chaincode.multimedia.mockserver.HlsDownload;
import com.lorvolin.chaincode.multimedia.textplayer.SaveCallBack;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.EntityTransfrom;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.DefaultView;
import com.lorvolin.chaincode.widgets.normal.NotWifiDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 *
 * 更多课本资料
 */

public class AccessCacheMorActivity extends BaseActivity implements View.OnClickListener, AccessCacheContract.View,ChildOnItemClick, DownManager.DownLoadListener,SaveCallBack {
    private View mRootView;
    MorAccessRecycleAdapter mMorAccessRecycleAdapter;
    private View mLoadView;
    /**
     * Rows the adapter draws, and the lock for every read and write of rows by the batch thread,
     * the poller and the main thread. It is assigned only in setRecycleAdapter and only while
     * null, so the lock object doesn't change.
     */
    List<Object> mAdapterData;
    private SuperRecycler mSuperRecycler;
    /**
     * True while the pending request is for a following page. reshViewForListData then appends
     * rather than replaces, and loadDataFail gives the page number back.
     */
    private boolean isNextPagerData;
    private AccessModule mAccessModule;
    AccessCacheContract.Presenter mBackData;
    String isliCode;
    /**
     * Whether reaching the bottom may ask for another page; true while serviceDataContent exceeds
     * the number of rows shown.
     */
    boolean hansNexPager;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page number last requested. getNetData sets it to 1 on refresh and adds one for each
     * following page, so the first request sends 1 although the field starts at 0.
     */
    private int pageIndex = 0;
    /**
     * Sent as pageSize with every request; with a server total of 120 the pages hold 50, 50 and 20
     * rows.
     */
    private final int pageSize = 50;
    private final int verson = 1;
    /**
     * Result code that onNext treats as success; any other code goes to loadDataFail.
     */
    String GETDATSUCCESS = "00000000";

    View mBottomMorView;
    /**
     * Set by the bottom callback before it asks for the next page, and cleared by
     * reshViewForListData or loadDataFail, so scrolling at the bottom can't ask again while a page
     * is pending.
     */
    boolean isReshIng;
    /**
     * True from the moment getNetData sends a request until the response is handled; getNetData
     * returns at once while it is set.
     */
    boolean isLoaIng;
    /**
     * Row waiting on the mobile-data dialog; continueDo downloads it when isDownLoadAllData is
     * false.
     */
    AccessChildEntity mAccessChildEntity;
    /**
     * Rows parsed from the latest response only, because onNext clears it before parsing.
     */
    List<Object> netDataList;
    /**
     * Handler message codes: UPDATEPROGRESS redraws the list and UPDATEDOWNSTATUS reports the
     * outcome of a batch download.
     */
    private final int UPDATEPROGRESS = 1;
    private final int UPDATEDOWNSTATUS = 2;
    private ScrollTextView mTitleResName;
    private String chapterMessage;
    private View mShowAlltitle;
    private DownManager mDownManager;
    private TextView mDownLoadSize;
    private NotWifiDialog mNotWifiDialog;
    private DefaultView mDefaultView;
    private Toast mToast;
    private Disposable mQueryDisposable;
    private TextView mDownLoadAll;
    private ShowPromptDialog mShowPromptDialog;
    private UpdateProgressThread updateProgressThread;
    private List<String> mDataList;
    DownLoadText mDownLoadText;

    /**
     * Ends the progress poller. It is volatile because download and save callbacks write it while
     * the poller thread reads it. Progress callbacks set it false; stop, error, complete,
     * saveOver, saveFail and onDestroy set it true.
     */
    public volatile boolean isExitUpdate = false;

    /**
     * Polls the newest progress entity every 500 ms, writes its progress into the matching row and
     * asks the handler to redraw. It holds only one entity, so when several files report progress
     * it follows whichever reported last.
     */
    private class UpdateProgressThread extends Thread{
        /**
         * Replaced from the callback's thread by setDownLoadFileEntity while run reads it; a null
         * entity ends the loop.
         */
        public DownLoadFileEntity mProgressEntity;
        public DownLoadFileEntity getDownLoadFileEntity(){
            return mProgressEntity;
        }
        @Override
        public void run() {
            while (!isExitUpdate){
                DownLoadFileEntity downLoadFileEntity = getDownLoadFileEntity();
                if(null!=downLoadFileEntity){
                    updateAdapterData(downLoadFileEntity);
                    // The row is changed on this thread, but the adapter is told on the handler's
                    // thread, hence the message rather than a direct call.
                    mUpdatePress.sendEmptyMessage(UPDATEPROGRESS);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    isExitUpdate = true;
                    break;
                }
            }
        }
        public void setDownLoadFileEntity( DownLoadFileEntity entity){
            this.mProgressEntity = entity;
        }
    }

    /**
     * Created during construction of the activity, so it runs on the main thread. Redraws and
     * toasts requested from worker threads therefore land there.
     */
    Handler mUpdatePress = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATEPROGRESS:
                    if(null!= mMorAccessRecycleAdapter){
                        mMorAccessRecycleAdapter.notifyDataSetChanged();
                    }
                    break;
                case UPDATEDOWNSTATUS:
                    // Frees the batch guard, so the next download-all can start only after this
                    // message has been handled.
                    downLoadThreaRunn = false;
                    // isNeeddPay and canCache were written by the batch thread before it sent this
                    // message. A needed purchase wins, then the added-to-cache toast, else the
                    // already-cached toast.
                    if (isNeeddPay) {
                        ToastUtils.showToast(R.string.pres_buy_access);
                    } else {
                        if (canCache) {
                            ToastUtils.showToast(R.string.add_cache);
                        } else {
                            ToastUtils.showToast(R.string.chaheed);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Receives one page of the resource list. onNext parses it into netDataList, and onComplete
     * passes it on.
     */
    private Observer<MoreIsliTarget> queryObserver = new Observer<MoreIsliTarget>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Kept so onDestroy can drop the request before any later callback reaches views that
            // are gone.
            mQueryDisposable = d;
        }

        @Override
        public void onNext(MoreIsliTarget value) {
            // Stops the pull-to-refresh spinner whatever the outcome.
            mSwipeRefreshLayout.setRefreshing(false);
            if(null!=value){
                if(GETDATSUCCESS.equals(value.getResultCode())){
                    // Cleared first so the list passed on from onComplete holds this page alone,
                    // which reshViewForListData then appends or uses as the whole list.
                    netDataList.clear();
                    perseNetData(value);

                }else {
                    loadDataFail();
                }
            }else {
                ToastUtils.showToast(R.string.no_resource);
                loadDataFail();
            }
        }

        @Override
        public void onError(Throwable e) {
            // In RxJava an error ends the stream without onComplete, so loadDataFail must release
            // isLoaIng here.
            loadDataFail();

        }

        @Override
        public void onComplete() {
            // isLoaIng is released here only when rows were parsed; otherwise loadDataFail
            // releases it. A failed response has already released it in onNext, so nothing is
            // passed on then. Rows are passed with false, while onResume passes the rows already
            // shown with true.
            if(isLoaIng && null!=netDataList&&netDataList.size()>0){
                mBackData.queryAllData(netDataList,isliCode,false);
                isLoaIng = false;
            }else if(isLoaIng){
                loadDataFail();
            }
        }
    };
    private String mResTitleName;
    /**
     * Server total of resources, taken from the first target whose count isn't zero and not
     * changed after that. reshViewForListData compares it with the rows shown to decide whether
     * more pages exist.
     */
    private int serviceDataContent = 0;
    /**
     * How many rows perseNetData has marked openable. It stops at two and is never reset, so the
     * marks go to the first two matching rows parsed during the activity's lifetime.
     */
    private int clickCan = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.access_mor_layout);
        initView();
        initData();
        // Resource ids from CacheList; perseNetData marks rows whose resId is in this list.
        mDataList = CacheList.getCacheList().getListData();
    }

    @Override
    protected void onResume() {
        if(null!=mAdapterData && mAdapterData.size()>0){
            mBackData.queryAllData(mAdapterData,isliCode,true);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left:
                finish();
                break;
            case R.id.download_all:
                //缓存全部
                if (null != mAdapterData && mAdapterData.size() > 0) {
                    if (!NetUtils.checkNetState(this)) {
                        displayCustomToast(this, "", R.string.no_aviliable_network, false);
                    } else {
                        if (isShowWifiDialog()) {
                            isDownLoadAllData = true;
                        } else {
                            downLoadAllData();
                        }
                    }
                } else {
                    displayCustomToast(this, "", R.string.no_data, false);
                }
                break;
            default:
                break;
        }
    }

    //加载失败
    final void loadDataFail() {
        // Every failure path ends here. It stops both spinners, releases both loading flags and
        // replaces the download-all label with a no-data message, even when earlier rows are still
        // shown.
        ToastUtils.showToast(R.string.no_resource);
        mSwipeRefreshLayout.setRefreshing(false);
        mBottomMorView.setVisibility(View.GONE);
        // Rows from earlier pages stay visible after a failed page; the empty view only replaces
        // an empty list.
        if(null ==mAdapterData ||mAdapterData.size()==0){
            mLoadView.setVisibility(View.GONE);
            mDefaultView.setVisibility(View.VISIBLE);
        }
        // A failed next-page request gives its page number back, so it is requested again.
        if (isLoaIng && isNextPagerData) {
            pageIndex--;
        }
        isLoaIng = false;
        isReshIng = false;
        mDownLoadAll.setText(getString(R.string.no_message));
        mDownLoadAll.setFocusable(false);
    }

    //解析网络数据
    final void perseNetData(MoreIsliTarget testValue) {
        // Book-level values (goods id and name, shop, image, total price) are copied into every
        // row built from this response.
        MoreIsliTarget.DataBean data = testValue.getData();
        if(null!= data){
            int goodsId = data.getGoodsId();
            String goodsName = data.getGoodsName();
            String shopId = data.getShopId();
            String goodsImage = data.getGoodsImage();
            double totalPrice = data.getTotalPrice();

            List<MoreIsliTarget.DataBean.ResourceListBean> resourceList = data.getResourceList();
            if(null!= resourceList && resourceList.size()>0){
                for (MoreIsliTarget.DataBean.ResourceListBean resourceList1 : resourceList) {
                    MoreIsliTarget.DataBean.ResourceListBean.TargetBean target = resourceList1.getTarget();
                    int targetStatus = target.getTargetStatus();//成功
                    if(0 == serviceDataContent){
                        serviceDataContent = target.getResourceCount();
                    }
                    // Only targets with status 1 become rows; the others are skipped, though they
                    // can still supply serviceDataContent above.
                    if(1 == targetStatus){
                        //是否免费
                        boolean isNeedPay = target.isFree();
                        BigDecimal price = target.getPrice();
                        String strategyType = target.getStrategyType();
                        String targetIdentifier = target.getTargetIdentifier();
                        String targetName = target.getTargetName();
                        // The row's isliCode is the file-name form of the target identifier, while
                        // targetIdentifier keeps the raw value.
                        String islicode = targetIdentifier;
                        islicode = FileUtils.getFileNameForIslicode(islicode);
                        AccessChildEntity childData = new AccessChildEntity();
                        childData.resourceSuffix = resourceList1.getResourceSuffix();
                        childData.price = String.valueOf(price);
                        childData.fileType = Integer.valueOf(resourceList1.getResourceType());
                        String displayName = resourceList1.getResourceId();
                        // A missing resource id gets a random UUID, so every row has a non-empty
                        // resId. Rows are matched to download entities by this id, and a random id
                        // differs on the next parse.
                        if(TextUtils.isEmpty(displayName)){
                            displayName = UUID.randomUUID().toString();
                        }
                        childData.resId = displayName;
                        displayName = resourceList1.getResourceName();
                        // An unnamed resource is labelled with a fixed string plus the file-name
                        // form of its identifier.
                        if(TextUtils.isEmpty(displayName)){
                            displayName = getString(R.string.islicode_name) + FileUtils.getFileNameForIslicode(targetIdentifier);
                        }
                        childData.fileName = displayName;
                        //服务端传递poster  图片
                        childData.poster = resourceList1.getResourcePoster();
                        childData.bookImage = goodsImage;

                        // The size is only set when the server sends one.
                        if(null!= resourceList1.getResourceSize()){
                            childData.fileSize = Long.valueOf(resourceList1.getResourceSize());
                        }
                        childData.fileDownLoadUrl = resourceList1.getResourceAddress();
                        childData.segment = resourceList1.isSegment();
                        childData.userId = AppUtils.getUserId();
                        childData.isliCode = islicode;
                        childData.isFree = isNeedPay;
                        childData.bookName = goodsName;
                        childData.bookId = String.valueOf(goodsId);
                        childData.totalPrice = totalPrice;
                        childData.shopId = shopId;
                        childData.strategyType = strategyType;
                        childData.second = resourceList1.getSecond(); //视频长度
                        childData.targetIdentifier = targetIdentifier;
                        childData.targetName = targetName;
                        childData.setTargetResourceCount(target.getResourceCount());
                        childData.setBookResourceCount(data.getResourceCount());
                        childData.chaperMessage = chapterMessage;

                        // Marks a row as clickable when its resId is in the cached id list. In the
                        // no-download mode only marked rows open in the player.
                        if (clickCan != 2) {
                            if (null != mDataList && mDataList.size() > 0) {
                                for (String data1 : mDataList) {
                                    if (childData.resId.equals(data1)) {
                                        childData.indexisCanClick = true;
                                        clickCan++;
                                        break;
                                    }
                                }
                            }
                        }

                        netDataList.add(childData);
                    }
                }
            }
        }
    }
    //刷新网络数据显示到页面
    private void reshViewForListData(List<Object> testValue, boolean pageChange) {
        // The footer is hidden and the paging guard released first, whether or not rows came back.
        mBottomMorView.setVisibility(View.GONE);
        isReshIng = false;
        if(null!= testValue && testValue.size() !=0){
            mLoadView.setVisibility(View.GONE);
            mDefaultView.setVisibility(View.GONE);
            // Locked because the batch thread and the poller walk this list.
            synchronized (mAdapterData) {
                if(isNextPagerData){
                    mAdapterData.addAll(testValue);
                }else {
                    mAdapterData.clear();
                    mAdapterData.addAll(testValue);
                }
            }
            int size = mAdapterData.size();
            // More pages exist while the server total is larger than the rows shown. A total of
            // 120 against 50 rows after page one gives true; after the third page 120 rows give
            // false.
            if(serviceDataContent>size){
                hansNexPager = true;
            }else {
                hansNexPager = false;
            }
            mMorAccessRecycleAdapter.notifyDataSetChanged();
            // Focus and the row-count label are only set when downloading is allowed, a static
            // flag of AccessCacheActivity.
            if(AccessCacheActivity.mCanDownLoad){
                mDownLoadAll.setFocusable(true);
            }
            if(AccessCacheActivity.mCanDownLoad){
                String strSize = getString(R.string.has_access) + mAdapterData.size();
                mDownLoadAll.setText(strSize);
                mDownLoadAll.setVisibility(View.VISIBLE);
            }
        }else {
            loadDataFail();
        }

    }
    //跳转页面重新选择数组
    ArrayList<AccessChildEntity> departmentList = null;
    /**
     * Copies every row shown, so a clicked position indexes the list handed on. Callers clear
     * departmentList first.
     */
    private void setListData() {
        for (int i = 0; i < mAdapterData.size(); i++) {
            Object o = mAdapterData.get(i);
            AccessChildEntity entity = (AccessChildEntity) o;
            departmentList.add(entity);
        }
    }

    private void initData() {
        // Only the one_islicode extra is required. The title extra only fills the title bar, and
        // the chapter text is copied into every parsed row.
        Intent intent = getIntent();
        if(null == intent){
            ToastUtils.showToast(R.string.data_fail);
            finish();
        }
        mResTitleName = intent.getStringExtra("res_title_name");
        //资源码
        isliCode = intent.getStringExtra("one_islicode");
        //标题
        chapterMessage = intent.getStringExtra("chapter_message");
        if(TextUtils.isEmpty(isliCode)){
            ToastUtils.showToast(R.string.data_fail);
            finish();
        }
        if (!TextUtils.isEmpty(mResTitleName)) {
            mTitleResName.setText(mResTitleName);
        }
        mAccessModule = new AccessModule();
        mBackData = new AccessCachePresenter(this);
        // netDataList, which the observer clears in onNext, is created only by setRecycleAdapter
        // below, so the response must be handled after initData returns.
        getNetData(true);
        mDownManager = DownManager.getInstance();
        // Registers this screen for download callbacks; onDestroy removes it again.
        mDownManager.setDownListener(this);
        setRecycleAdapter();
        initViewListener();
        if (mShowPromptDialog == null) {
            mShowPromptDialog = new ShowPromptDialog(this);
        }
        // Without download rights the download-all title is hidden and its button made invisible.
        if (!AccessCacheActivity.mCanDownLoad) {
            mShowAlltitle.setVisibility(View.GONE);
            mDownLoadAll.setVisibility(View.INVISIBLE);
            if (mShowPromptDialog == null) {
                mShowPromptDialog = new ShowPromptDialog(this);
            }
        } else {
            mShowAlltitle.setVisibility(View.VISIBLE);
            mDownLoadAll.setVisibility(View.VISIBLE);
        }
        //到下载列表中
        View downLoadStatusView = findViewById(R.id.titlebar_right_imgs);
        downLoadStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download list with isShowdowning set.
                Intent intent = new Intent(AccessCacheMorActivity.this, FileDownLoadStatusActivity.class);
                intent.putExtra("isShowdowning",true);
                startActivity(intent);
            }
        });
        if(null == mDownLoadText){
            mDownLoadText = new DownLoadText(this);
        }

    }
    //从网络获取数据
    final void getNetData(boolean isReshData) {

        // Ignored while a request is pending, so a refresh and bottom paging never overlap.
        if (isLoaIng) return;
        Map<String,String> maps = new HashMap<>();
        maps.put("pageSize", String.valueOf(pageSize));
        maps.put("unificationId",SharedPrefsConfig.getInstance(this).getPayUserId());
        // A refresh restarts at page 1 and its rows replace the list. A following page raises the
        // number, and its rows are appended.
        if(isReshData){
            pageIndex = 1;
            isNextPagerData = false;
        }else {
            pageIndex++;
            isNextPagerData = true;
        }
        maps.put("pageIndex",""+pageIndex);
        // The isli code is split into service, prefix and suffix codes for the request.
        IsliEntity isliEntity = IsliEntity.parseIsliCode(isliCode);
        mAccessModule.doMorData(isliEntity.serviceCode,isliEntity.prefixCode,isliEntity.suffixCode,maps,queryObserver);
        // Released by the observer in onComplete or through loadDataFail.
        isLoaIng = true;

    }

    private void initView() {
        // Looks up the views the rest of the class uses. It must run before initData, which sets
        // the title and shows or hides the download controls.
        mShowAlltitle = findViewById(R.id.show_downloads);
        mDownLoadSize = (TextView) findViewById(R.id.download_size_access);
        mRootView = findViewById(R.id.rootview);

        View topLeftBack = findViewById(R.id.iv_title_bar_left);
        topLeftBack.setOnClickListener(this);
        mDefaultView = (DefaultView) findViewById(R.id.defaultview);
        mLoadView = findViewById(R.id.loading);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        mSuperRecycler = (SuperRecycler) findViewById(R.id.mor_recyclerview);
        mBottomMorView = findViewById(R.id.acc_recycle_morview);
        mTitleResName = (ScrollTextView) findViewById(R.id.res_name);
        mDownLoadAll = (TextView) findViewById(R.id.download_all);
        mDownLoadAll.setOnClickListener(this);

    }

    private void initViewListener() {
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without network the spinner is stopped at once and nothing is requested.
                if (NetUtils.checkNetState(ContextHolder.getContext())) {
                    getNetData(true);
                } else {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mSuperRecycler.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom() {
                // Asks for the next page only when one exists and none is pending. The footer
                // stays visible until reshViewForListData or loadDataFail hides it.
                if (hansNexPager && !isReshIng) {
                    isReshIng = true;
                    getNetData(false);
                    mBottomMorView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void setRecycleAdapter() {
        // Creates the three lists on first use or clears them. mAdapterData is passed to the
        // adapter, and the rest of the class only changes that list in place and then calls
        // notifyDataSetChanged.
        if (null == mAdapterData) {
            mAdapterData = new ArrayList<>();
        } else {
            mAdapterData.clear();
        }
        if (null == netDataList) {
            netDataList = new ArrayList<>();
        } else {
            netDataList.clear();
        }

        if (null == departmentList) {
            departmentList = new ArrayList<>();
        } else {
            departmentList.clear();
        }
        mMorAccessRecycleAdapter = new MorAccessRecycleAdapter(mAdapterData, this);
        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        mSuperRecycler.setLayoutManager(linearManager);
        mSuperRecycler.setHasFixedSize(true); //设置固定
        mSuperRecycler.setAdapter(mMorAccessRecycleAdapter);
    }


    @Override
    public void queryAccessDbCallBack(List<AccessRecyclerEntity> testValue) {

    }


    @Override
    public void onChildItemclick(int position, AccessChildEntity entity) {
        // A position of -1 or a null row means there is no row to open.
        if (-1 == position || null == entity) {
            ToastUtils.showToast(R.string.no_access_);
            return;
        }
        departmentList.clear();
        // Without download rights, a free row or one with an address may open, but only if
        // perseNetData marked it, and the player then gets at most the first two rows of the
        // latest page. With download rights the player gets every row shown.
        if (!AccessCacheActivity.mCanDownLoad) {
            //判断资料是否可以打开
            if (accessCanOpen(entity)) {
                if (null != netDataList && netDataList.size() > 0) {
                    departmentList.add((AccessChildEntity) netDataList.get(0));
                    if (netDataList.size() >= 2) {
                        departmentList.add((AccessChildEntity) netDataList.get(1));
                    }
                }
                isCanOpenAccess(position, entity);
            } else {
                //试看
                showPopWindow();
            }
        } else {
            setListData();
            startAccessActrivity(entity, position);
        }

    }

    /**
     * A row is openable when it is free or has a download address; a null row gives false.
     */
    private boolean accessCanOpen(AccessChildEntity entity) {
        if(entity != null && entity.isFree){
            return true;
        }else {
            if(entity!=null && !TextUtils.isEmpty(entity.fileDownLoadUrl)){
                return true;
            }else {
                return false;
            }
        }
    }


    /**
     * Reuses one prompt, dismissing it first if it is showing, and shows it centred over the root
     * view with an offset of 0, 30.
     */
    private void showPopWindow() {
        if (null != mShowPromptDialog) {
            if (mShowPromptDialog.isShowing()) {
                mShowPromptDialog.dismiss();
            }
        } else {
            mShowPromptDialog = new ShowPromptDialog(this);
        }
        mShowPromptDialog.showAtLocation(mRootView, Gravity.CENTER, 0, 30);

    }

    private void isCanOpenAccess(int position, AccessChildEntity entity) {
        if (entity.indexisCanClick) {
            startAccessActrivity(entity, position);
        } else {
            showPopWindow();
        }
    }

    /**
     * A one-row list whose row is type 5 and openable opens in the web view; every other list
     * opens the media player at the clicked position.
     */
    private void startAccessActrivity(AccessChildEntity entity, int position) {
        if (null == departmentList || departmentList.size() <= 0) {
            ToastUtils.showToast(R.string.data_fail);
        } else {
            if (departmentList.size() == 1) {
                if (5 == entity.fileType && accessCanOpen(entity)) {
                    startH5Activity();
                } else {
                    startMultiMediaActrivity(entity, position);
                }
            } else {
                startMultiMediaActrivity(entity, position);
            }
        }

    }

    private void startH5Activity() {
        // Converts the rows and passes only the first resource as target.
        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> listArr =  EntityTransfrom.accessToResource(departmentList);
        if(null== listArr || listArr.size()<=0){
            ToastUtils.showToast(R.string.data_fail);
            return;
        }
        Intent intent = new Intent(this, HtmlWebViewActivity.class);
        intent.putExtra("target", listArr.get(0));
        startActivity(intent);
    }

    private void startMultiMediaActrivity(AccessChildEntity entity, int position) {
        Intent intentItem = new Intent(this, MultiMediaActivity.class);
        // The player gets the clicked position, the current page number, the converted rows, the
        // first row's isli code and whether its title icons show.
        intentItem.putExtra("currentIndex", position);
        intentItem.putExtra("pageIndex", pageIndex);
        intentItem.putExtra("isliList", EntityTransfrom.accessToResource(departmentList));
        intentItem.putExtra("isliCode", "" + departmentList.get(0).isliCode);
        intentItem.putExtra("showtitleicon", AccessCacheActivity.mCanDownLoad);
        startActivity(intentItem);
    }

    //开始下载
    @Override
    public void onChildDownloadClick(AccessChildEntity data) {
        // Checks run in order: already finished, no network, no address (a purchase toast unless
        // the row is free), then the Wi-Fi check.
        if (null != data) {
            if (DownState.FINISH.getState() == data.fileDownLoadState) {
                ToastUtils.showToast(R.string.download_complete);
            } else {
                if (!NetUtils.checkNetState(this)) {
                    ToastUtils.showToast(R.string.no_aviliable_network);
                } else {
                    if (TextUtils.isEmpty(data.fileDownLoadUrl)) {
                        if (!data.isFree) {
                            ToastUtils.showToast(R.string.pres_buy_access);
                        } else {
                            ToastUtils.showToast(R.string.no_download_address);
                        }
                    } else {
                        //开始下载
                        mAccessChildEntity = data;
                        if (isShowWifiDialog()) {
                            isDownLoadAllData = false;
                        } else {
                            downLoadOneData(data);
                        }
                    }
                }
            }
        } else {
            ToastUtils.showToast(R.string.data_fail);
        }

    }

    /**
     * Cancel leaves everything as it was; continue runs the download that isDownLoadAllData
     * selects.
     */
    public NotWifiDialog.WifiInterface mWifiInterface = new NotWifiDialog.WifiInterface() {
        @Override
        public void cancel() {

        }

        @Override
        public void continueDo() {
            if (isDownLoadAllData) {
                downLoadAllData();
            } else {
                downLoadOneData(mAccessChildEntity);
            }
        }
    };

    //是否显示wifi对话框
    private boolean isShowWifiDialog() {
        // Returns true when not on Wi-Fi, after showing the dialog, and the caller then waits for
        // the dialog rather than downloading. The same dialog object is reused and gets the
        // listener each time.
        boolean isNotWifi = false;
        if (!NetUtils.isWifiNet()) {
            if (mNotWifiDialog == null) {
                mNotWifiDialog = new NotWifiDialog(this);
            }
            mNotWifiDialog.setWifiInterface(mWifiInterface);
            mNotWifiDialog.show();
            isNotWifi = true;
        }
        return isNotWifi;
    }

    //全部下载
    List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mDoAllDownData = new ArrayList<>();
    /**
     * Runs on a new thread. It copies the rows under the lock, decides which outcome to report,
     * starts each file not yet finished or running, and then hands the collected type-1 rows to
     * DownLoadText.
     */
    final void downLoadAllData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keeps a second batch from starting until the handler has reported this one.
                if (downLoadThreaRunn) {
                    return;
                } else {
                    downLoadThreaRunn = true;
                }
                mDoAllDownData.clear();
                downLoadIslicode = "";
                List<AccessChildEntity> doAllDatas = new ArrayList<AccessChildEntity>();
                // Rows are copied under the lock, so the scan and the downloads use a fixed
                // snapshot.
                synchronized (mAdapterData) {
                    for (int i = 0; i < mAdapterData.size(); i++) {
                        Object item = mAdapterData.get(i);
                        if (item instanceof AccessChildEntity) {
                            doAllDatas.add((AccessChildEntity) item);
                        }
                    }
                }
                if (0 == doAllDatas.size()) {
                    return;
                }
                isNeeddPay = false;
                // Stops at the first openable row not yet finished, with canCache true and
                // isNeeddPay false. Without such a row, isNeeddPay ends as the last row's state
                // and canCache stays false once any openable row was seen. Example: rows [finished
                // free, paid without address] give canCache false and isNeeddPay true, so the
                // purchase toast shows.
                for (int i = 0; i < doAllDatas.size(); i++) {
                    AccessChildEntity accessChildEntity = doAllDatas.get(i);
                    if (accessChildEntity.isFree || !TextUtils.isEmpty(accessChildEntity.fileDownLoadUrl)) {
                        isNeeddPay = false;
                        if(accessChildEntity.fileDownLoadState != DownState.FINISH.getState()){
                            canCache = true;
                            break;
                        }else {
                            canCache = false;
                        }
                    }else {
                        isNeeddPay = true;
                    }
                }
                // Sent before any download starts; the handler shows the outcome toast and frees
                // the guard.
                mUpdatePress.sendEmptyMessage(UPDATEDOWNSTATUS);
                // When nothing is left to cache, no download is started.
                if(!canCache){
                    return;
                }
                for (int i = 0; i < doAllDatas.size(); i++) {
                    AccessChildEntity accessChildEntity = doAllDatas.get(i);
                    // Type-5 rows are skipped.
                    if(5 == accessChildEntity.fileType){
                        continue;
                    }
                    // Rows already finished, starting or downloading, and rows without an address,
                    // are left alone.
                    if(accessChildEntity.fileDownLoadState != DownState.FINISH.getState() && accessChildEntity.fileDownLoadState != DownState.START.getState() && accessChildEntity.fileDownLoadState != DownState.DOWN.getState() &&!TextUtils.isEmpty(accessChildEntity.fileDownLoadUrl)) {
                        //有地址
                        beginDownLoad(accessChildEntity, false);
                    }
                }

                if(mDoAllDownData!=null&&mDoAllDownData.size()>0) {
                    // Posted through the application's mMainHandler, so beginDownLoadAllUrl does
                    // not run on this thread.
                    MPRChainCodeApplication.getInstance().mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //下载text
                            mDownLoadText.beginDownLoadAllUrl(mDoAllDownData);
                        }
                    });
                }
                // Asks the presenter for the downloading count once the batch has been started.
                mBackData.queryDownIngFileSize();

            }
        }).start();
    }

    /**
     * Chooses what the dialog's continue button downloads: true for the batch, false for
     * mAccessChildEntity.
     */
    boolean isDownLoadAllData = false;
    /**
     * isli code of the first type-1 row in a batch; reset to empty when a batch starts.
     */
    String downLoadIslicode;
    /**
     * Written by the batch thread and read by the handler for the outcome toast.
     */
    boolean canCache = false;
    boolean isNeeddPay = false;
    /**
     * Set when a batch starts and cleared by the UPDATEDOWNSTATUS message.
     */
    boolean downLoadThreaRunn = false;

    //开始下载  单个
    final void downLoadOneData(AccessChildEntity data) {
        // Also reached from the dialog, so the finished and network checks run again. A row
        // already starting or downloading only gets the toast. Otherwise the download begins when
        // the row has an address, and the added-to-cache toast shows either way.
        if (null != data) {
            if (DownState.FINISH.getState() == data.fileDownLoadState) {
                ToastUtils.showToast(R.string.download_complete);
            } else {
                if(!NetUtils.checkNetState(this)){
                    ToastUtils.showToast(R.string.no_aviliable_network);
                }else {

                    if (data.fileDownLoadState == DownState.START.getState() || data.fileDownLoadState == DownState.DOWN.getState()) {
                        ToastUtils.showToast(R.string.add_cache);
                    } else {
                        if (!TextUtils.isEmpty(data.fileDownLoadUrl)) {
                            beginDownLoad(data, true);
                            mBackData.queryDownIngFileSize();
                        }
                        ToastUtils.showToast(R.string.add_cache);
                    }
                }
            }
        }
    }

    final void beginDownLoad(AccessChildEntity data, boolean isSingleData) {
        if (TextUtils.isEmpty(data.fileDownLoadUrl)) {
            return;
        }
        // Builds a download entity from the row, saved under the media directory with a name made
        // from the resource id and the URL.
        DownLoadFileEntity entity = new DownLoadFileEntity();
        entity.fileDownLoadState = data.fileDownLoadState;
        entity.downLoadUrl = data.fileDownLoadUrl;
        entity.fileSavePath = AppConstants.getMediaLocalDirectoryPath() + FileUtils.getSaveFileName(data.resId, data.fileDownLoadUrl);
        entity.userId = data.userId;
        entity.isliCode = data.isliCode;
        entity.fileId = data.resId;
        entity.fileSize = data.fileSize;
        entity.filePosition = data.filePosition;
        entity.fileType = data.fileType;
        entity.bookName = data.bookName;
        entity.fileName = data.fileName;
        entity.bookId = data.bookId;
        entity.second = data.second;
        entity.bookIcon = data.bookImage;
        entity.shopId = data.shopId;
        entity.reserve = data.chaperMessage;
        // Every new download entity goes out in PAUSE, whatever state the row had.
        entity.fileDownLoadState = DownState.PAUSE.getState();
        entity.resourceSuffix = data.resourceSuffix;
        entity.poster = data.poster;
        // A single type-1 row starts in DownLoadText at once, while a batch collects these rows
        // for one call after its loop.
        if (1 == entity.fileType) {
            if (isSingleData) {
                //text数据不进队列
                mDownLoadText.initData(EntityTransfrom.setDownLoadTargetsBean(entity), entity.isliCode);
                mDownLoadText.beginDownLoadTextForUrl(entity.downLoadUrl);
            } else {
                mDoAllDownData.add(EntityTransfrom.setDownLoadTargetsBean(entity));
                if(TextUtils.isEmpty(downLoadIslicode)){
                    downLoadIslicode = entity.isliCode;
                }
            }
            updateFileStatus(entity);
        } else {
            //下载
            DownInfo downInfo = new DownInfo();
            // A type-4 file whose URL isn't MP4 is downloaded as type 101 into the HLS directory
            // named for its file id.
            if ((4 == entity.fileType) && !MediaUtils.isMP4TypeFor(data.fileDownLoadUrl)) {
                downInfo.setType(101);
                entity.fileSavePath = HlsDownload.getSaveDirectoryPath(entity.fileId);
            }
            downInfo.setDownloadFile(entity);
            mDownManager.startDown(downInfo);
            // The row shows PAUSE at once, before the manager's first callback.
            data.fileDownLoadState = DownState.PAUSE.getState();
            updateFileStatus(downInfo.getDownloadFile());
            // Poster and cover image are stored under the file id, each only when it is non-empty.
            if (!TextUtils.isEmpty(entity.fileId) && !TextUtils.isEmpty(data.poster)) {
                MediaPlaySharedPreferences.savePoster(entity.fileId, data.poster);
            }
            if (!TextUtils.isEmpty(entity.fileId) && !TextUtils.isEmpty(data.bookImage)) {
                MediaPlaySharedPreferences.saveGoodsImage(entity.fileId, data.bookImage);
            }
        }

    }

    @Override
    public void start(DownInfo downInfo) {
        if (null != downInfo) {
            //开始下载
            updateFileStatus(downInfo.getDownloadFile());
        }
    }


    @Override
    public void stop(DownInfo downInfo) {
        // stop, error and complete end the poller and write the entity's state into its row.
        isExitUpdate = true;
        if (null != downInfo) {
            //停止下载
            updateFileStatus(downInfo.getDownloadFile());
        }
    }

    @Override
    public void error(DownInfo downInfo) {
        isExitUpdate = true;
        if (null != downInfo) {
            //下载错误
            updateFileStatus(downInfo.getDownloadFile());
        }
    }

    @Override
    public void updateProgress(DownInfo downInfo, long downTotalSize, long downSize) {
        if (null != downInfo) {
            DownLoadFileEntity entity = downInfo.getDownloadFile();
            if (null != entity) {
                // Progress callbacks feed the poller or start a new one; they don't touch the
                // views themselves.
                isExitUpdate = false;
                startUpdateProgressThread(entity);
            }
        }
    }

    @Override
    public void complete(DownInfo downInfo) {
        isExitUpdate = true;
        if (null != downInfo) {
            updateFileStatus(downInfo.getDownloadFile());
            // Completion also refreshes the downloading count.
            mBackData.queryDownIngFileSize();
        }
    }

    @Override
    public void downProgress(DownLoadFileEntity entity, long downTotalSize, long downSize) {
        if (null != entity) {
            isExitUpdate = false;
            startUpdateProgressThread(entity);
        }
    }
    //更新显示的进度值
    private synchronized void startUpdateProgressThread(DownLoadFileEntity entity) {
        if (null != updateProgressThread) {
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
     * Copies progress into the row whose resId equals the entity's fileId; when no row matches,
     * nothing changes.
     */
    private void updateAdapterData(DownLoadFileEntity mProgressEntity) {
        if(null==mProgressEntity){
            return;
        }
        synchronized (mAdapterData) {
            for (int i = 0; i < mAdapterData.size(); i++) {
                Object o = mAdapterData.get(i);
                if(o instanceof  AccessChildEntity){
                    AccessChildEntity childData = (AccessChildEntity) o;
                    if(childData.resId.equals(mProgressEntity.fileId)){
                        updateDatas(mProgressEntity, childData);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Matches by resId like updateAdapterData, but copies state and file details and asks for a
     * redraw.
     */
    private void updateFileStatus(DownLoadFileEntity entity) {
        if(null==entity){
            return;
        }
        synchronized (mAdapterData) {
            for (int i = 0; i < mAdapterData.size(); i++) {
                Object o = mAdapterData.get(i);
                if(o instanceof  AccessChildEntity){
                    AccessChildEntity childData = (AccessChildEntity) o;
                    if(childData.resId.equals(entity.fileId)){
                        updateChildData(childData,entity);
                        break;
                    }
                }
            }
        }
    }

    private void updateChildData(AccessChildEntity childData, DownLoadFileEntity entity) {
        if(null== childData){
            return;
        }
        childData.fileDownLoadState = entity.fileDownLoadState;
        childData.fileDownLoadUrl = entity.downLoadUrl;
        childData.fileSavePath = entity.fileSavePath;
        childData.fileType = entity.fileType;
        childData.isliCode = entity.isliCode;
        childData.fileName = entity.fileName;
        childData.fileSize = entity.fileSize;
        mUpdatePress.sendEmptyMessage(UPDATEPROGRESS);
    }

    private void updateDatas(DownLoadFileEntity entity, AccessChildEntity childData) {
        if(null== childData){
            return;
        }

        // A FINISH state is not taken over from polling; the row only turns finished through
        // updateFileStatus.
        if (DownState.FINISH.getState() != entity.fileDownLoadState){
            childData.fileDownLoadState = entity.fileDownLoadState;
        }
        int i;
        long fileSize = entity.fileSize;
        // Progress is kept in thousandths: 250 loaded of 1000 gives 250. It is held between 1 and
        // 1000, so a started file never shows 0. A size of 0 gives infinity or NaN, which the cast
        // turns into Integer.MAX_VALUE or 0, ending as 1000 or 1.
        i = (int) ((float) entity.loadSize / fileSize * 1000.0);
        if (i == 0) i = 1;
        childData.progerss = i <= 1000 ? i : 1000;
    }


    @Override
    public void updateViewStatus() {

    }

    @Override
    public void updateTitleSize(int updateSize) {
        // A count of zero hides the badge; any other count is shown as it is.
        if (updateSize == 0) {
            mDownLoadSize.setVisibility(View.GONE);
        } else {
            mDownLoadSize.setVisibility(View.VISIBLE);
            mDownLoadSize.setText(String.valueOf(updateSize));
        }

    }


    /**
     * Shows a custom layout through one reused Toast. A catId of -1 means the text argument is
     * used, and the left image shows only on success.
     */
    private void displayCustomToast(Activity page, String text, int catId, boolean isSuccess) {
        LayoutInflater inflater = page.getLayoutInflater();
        View view = inflater.inflate(R.layout.toastlayout, null);
        View toastLeftImg = view.findViewById(R.id.toast_left_view);
        if (!isSuccess) {
            toastLeftImg.setVisibility(View.GONE);
        } else {
            toastLeftImg.setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) view.findViewById(R.id.toastMessage);

        if (null == mToast) {
            mToast = new Toast(page);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        if (-1 != catId) {
            textView.setText(catId);
        } else {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
        }

        mToast.setView(view);
        mToast.show();
    }

    @Override
    public void needSaveIsNull() {
        ToastUtils.showToast("缓存失败");
    }

    @Override
    public void saveOver(DownLoadFileEntity file) {
        // Text saves end the poller like the manager's callbacks do; only a successful save
        // refreshes the downloading count.
        isExitUpdate = true;
        updateFileStatus(file);
        mBackData.queryDownIngFileSize();
    }

    @Override
    public void saveFail(DownLoadFileEntity file) {
        isExitUpdate = true;
        updateFileStatus(file);
    }

    @Override
    protected void onDestroy() {
        // Removed first, so no download callback reaches this screen while it is torn down.
        DownManager.getInstance().removeDownListener(AccessCacheMorActivity.this);
        // No stop or completion callback can arrive any more, so the progress poller is ended here.
        isExitUpdate = true;
        // Disposing the page request keeps its observer from touching views after destroy.
        if (mQueryDisposable != null && !mQueryDisposable.isDisposed()) {
            mQueryDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void setAllDownLoadData(List<Object> testValue,boolean isSccuess) {
        // Receives the rows to display and passes them to reshViewForListData.
        mLoadView.setVisibility(View.GONE);
        reshViewForListData(testValue,isSccuess);
    }

    @Override
    public void setPresenter(AccessCacheContract.Presenter presenter) {

    }
}
