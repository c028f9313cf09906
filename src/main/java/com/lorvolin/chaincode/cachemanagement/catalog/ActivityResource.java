/*
 * Shows one catalog entry's resources as a paged list and lets the user open an item in the media
 * player, cache one item, or cache every eligible item. ResourcePresenter fills the list through
 * the view callbacks: first the stored copy, then network pages, where page one replaces
 * adapterList and later pages append to it. Files of type 1 are cached through DownLoadText. Every
 * other type goes to the shared DownManager. Progress, completion, stop and error reports from
 * both paths go through updateFileStatus, which patches the matching list item on the main thread.
 * A polling thread refreshes the adapter every 500 ms while isExitUpdate stays false. Pay, login
 * and delete broadcasts reload page one, and a screenshot listener shows a feedback popup.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.application.MPRChainCodeApplication;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.base.ScreenShotListenManager;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.ShowPromptDialog;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.SuperRecycler;
import com.lorvolin.chaincode.cachemanagement.downloadstatus.FileDownLoadStatusActivity;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.download.DownInfo;
import com.lorvolin.chaincode.download.DownLoadText;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.ScrollTextView;
import com.lorvolin.chaincode.multimedia.mockserver.HlsDownload;
import com.lorvolin.chaincode.multimedia.textplayer.SaveCallBack;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.utils.EntityTransfrom;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.DefaultView;
import com.lorvolin.chaincode.widgets.normal.FeedbackPopupWindow;
import com.lorvolin.chaincode.widgets.normal.NotWifiDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the presenter's view, the download manager's listener and the text saver's
 * callback target, so all three report into the same adapterList and mUpdatePress.
 */
public class ActivityResource extends BaseActivity
		implements View.OnClickListener, CatalogResourceContrat.View, DownManager.DownLoadListener, SaveCallBack {

	/**
	 * Anchor view for the prompt dialog shown by showPopWindow.
	 */
	private View mRootView;

	private String mResTitleName;

	private DefaultView mDefaultView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	private SuperRecycler mSuperRecycler;
	View mBottomMorView;
	/**
	 * Built once in initData around adapterList, so every change to the list must be followed by a
	 * notify call on the main thread.
	 */
	AccessRecycleAdapter mAccessRecycleAdapter;
	/**
	 * The one list instance shared with the adapter; initListData clears it rather than replacing
	 * it, and the batch-download worker thread reads it too.
	 */
	ArrayList<AccessChildEntity> adapterList;
	/**
	 * Total count from the last successful page load, forwarded to the player; it stays 1 until a
	 * page arrives.
	 */
	int resourceCount = 1;
	/**
	 * Set when a bottom-of-list load starts and cleared by both the success and failure callbacks,
	 * so at most one next-page request is in flight.
	 */
	boolean isReshIng = false;
	/**
	 * Holds the presenter's answer from loadResourceData; on success, false means replace the list
	 * and store it, true means append.
	 */
	boolean isNextPagerData = false;
	/**
	 * True while the reported total exceeds the loaded count, e.g. total 25 with 20 loaded.
	 */
	boolean hansNexPager;

	/**
	 * From the intent (default 0) and forwarded unchanged to the player.
	 */
	int bookResourceCount;

	/**
	 * Message codes handled by mUpdatePress.
	 */
	private final int SHOWLOADING = 1;
	private final int UPDATEPROGRESS = 3;
	private final int UPDATEDOWNSTATUS = 4;

	private ScrollTextView mTitleResName;

	TextView mDownLoadAll;
	private TextView mDownLoadSize;
	private View mShowAlltitle;
	/**
	 * From the intent (default true); it controls the download-all button, the size badge and the
	 * player's title icon.
	 */
	boolean mCanDownLoad;
	private ScreenShotListenManager manager;

	FeedbackPopupWindow mPopupWindow;

	private NotWifiDialog mNotWifiDialog;
	boolean isCanUpdate = true;
	/**
	 * Dismisses the feedback popup; the screenshot listener schedules it and onDestroy removes it.
	 */
	Runnable windowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		}
	};
	/**
	 * Built with the no-argument constructor during construction on the main thread, so messages
	 * and posts from worker threads run on the main looper, where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler mUpdatePress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOWLOADING:
				isCanUpdate = true;
				break;
			case UPDATEPROGRESS:
				if (mAccessRecycleAdapter != null) {
					mAccessRecycleAdapter.notifyDataSetChanged();
				}
				break;

			// Sent once per batch scan; it reopens the batch guard and picks the toast from the
			// flags the scan left: the pay prompt wins, then the canCache result.
			case UPDATEDOWNSTATUS:
				downLoadThreaRunn = false;
				if (isNeeddPay) {
					displayCustomToast(ActivityResource.this, "", R.string.pres_buy_access, false);
				} else {
					if (canCache) {
						displayCustomToast(ActivityResource.this, "", R.string.add_cache, true);
					} else {
						displayCustomToast(ActivityResource.this, "", R.string.chaheed, true);
					}
				}
				break;
			}
		}
	};
	/**
	 * Created in initData and set to null in onDestroy.
	 */
	CatalogResourceContrat.Presenter mBackTask;
	/**
	 * Handles type-1 files, started at once for a single item or as one batch list.
	 */
	DownLoadText mDownLoadText;
	/**
	 * Reused so each custom toast replaces the previous one instead of stacking.
	 */
	private Toast mToast;
	private MultiTargetEntity.DataBean.SourceBean mSourceBean;
	/**
	 * Any of the three actions reloads page one, which replaces the whole list; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mPlayBroad = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (!TextUtils.isEmpty(action)) {
				if ("delete_data_success".equals(action) || "PaySuccess".equals(action) || "loginsuccess".equals(action)) {
					isNextPagerData = mBackTask.loadResourceData(true, mCatalogMessage);
					LogUtils.e("devlog", "删除....");
				}
			}

		}
	};
	/**
	 * Sent with every page request; its sourceIdentifier is also the key for the stored copy of
	 * page one.
	 */
	CatalogMessage mCatalogMessage;
	/**
	 * Defaults to true; when false, tapping an item shows the prompt dialog instead of opening the
	 * player.
	 */
	boolean isCanLookResource;
	private boolean isCanDownLoadResource;
	private String isliCode;
	/**
	 * The item last passed to beginDownLoadData; downLoadOneData acts on it, including when the
	 * Wi-Fi dialog resumes later.
	 */
	private AccessChildEntity mDownLoadFileEntity;
	/**
	 * Written only by the runnable that downLoadOnver posts.
	 */
	String allSizes;
	int shopId;
	BookDetailEntity.DataBean.StrategyBean mStrategyBean;
	/**
	 * From the intent (default 2) and forwarded to the player.
	 */
	int from;

	/**
	 * Continuing from the dialog starts the batch download if download-all opened it, otherwise
	 * downLoadOneData, which acts on mDownLoadFileEntity, the item last passed to beginDownLoadData.
	 */
	public NotWifiDialog.WifiInterface mWifiInterface = new NotWifiDialog.WifiInterface() {
		// Dismissing the dialog starts nothing, so a pending single or batch request is simply
		// dropped.
		@Override
		public void cancel() {

		}

		@Override
		public void continueDo() {
			if (isDownLoadAllWait) {
				downLoadAllData();
			} else {
				downLoadOneData();
			}
		}
	};

	/**
	 * canCache and isNeeddPay are written by the batch worker thread and read by the handler's
	 * UPDATEDOWNSTATUS branch.
	 */
	boolean canCache = false;
	boolean isNeeddPay = false;
	/**
	 * Batch guard: set by the worker before scanning, cleared only on the main thread.
	 */
	boolean downLoadThreaRunn = false;
	/**
	 * True after a download-all click and false after a single-item request; continueDo uses it to
	 * pick the path to resume.
	 */
	boolean isDownLoadAllWait = false;
	/**
	 * Shared singleton; this activity registers as its listener here and removes itself in
	 * onDestroy.
	 */
	private DownManager mDownManager;
	/**
	 * isliCode of the first type-1 file queued in a batch; reset to empty when each batch starts.
	 */
	String downLoadIslicode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initIntentData, which toggles the download views. initData
		// needs the intent data, and initViewListener needs the adapter that initData creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calog_resource);
		initView();
		initIntentData();
		initData();
		initViewListener();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("PaySuccess");
		mIntentFilter.addAction("loginsuccess");
		mIntentFilter.addAction("delete_data_success");
		registerReceiver(mPlayBroad, mIntentFilter);

		mPopupWindow = new FeedbackPopupWindow(this);

		// Listening starts in onResume and stops in onPause.
		manager = ScreenShotListenManager.newInstance(this);
		manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
			@Override
			public void onShot(String imagePath) {
				if (!TextUtils.isEmpty(imagePath)) {
					Logger.d("screenshot image path : ---------- " + imagePath);
					// The popup is shown once; later screenshots only swap its image while it is
					// up.
					if (!mPopupWindow.isShowing()) {
						mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_VERTICAL | Gravity.RIGHT, -30, 0);
					}
					mPopupWindow.setImage(imagePath);
					// Clears only an earlier pending dismiss. The popup then
					// hides 5 s after the latest screenshot.
					mUpdatePress.removeCallbacks(windowRunnable);
					mUpdatePress.postDelayed(windowRunnable, 5000);
				}
			}
		});

	}

	/**
	 * Wires pull-to-refresh, paging at the list bottom and item taps.
	 */
	private void initViewListener() {
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With no network, no request is made and so no load callback will arrive to stop
				// the spinner, so it is stopped here.
				if (!NetUtils.checkNetState(ContextHolder.getContext())) {
					ToastUtils.showToast(getString(R.string.no_aviliable_network));
					mSwipeRefreshLayout.setRefreshing(false);
				} else {
					isNextPagerData = mBackTask.loadResourceData(true, mCatalogMessage);
				}

			}

		});

		mSuperRecycler.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {

			@Override
			public void onBottom() {
				// Shows the footer and requests the next page only if more items remain and none
				// is loading; the presenter's answer decides the append.
				if (hansNexPager && !isReshIng) {
					mBottomMorView.setVisibility(View.VISIBLE);
					isReshIng = true;
					isNextPagerData = mBackTask.loadResourceData(false, mCatalogMessage);
				}
			}
		});

		mAccessRecycleAdapter.setOnItemClickListener(new AccessRecycleAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// The player receives the whole list converted, the tapped position, both counts,
				// the shop id and the strategy.
				if (isCanLookResource) {
					Intent intent = new Intent(ActivityResource.this, MultiMediaActivity.class);
					intent.putExtra("currentIndex", position);
					intent.putExtra("isliList", EntityTransfrom.accessToResource(adapterList, resourceCount, bookResourceCount,shopId,mStrategyBean));
					intent.putExtra("showtitleicon", mCanDownLoad);
					intent.putExtra("from",from);
					startActivity(intent);
				} else {
					showPopWindow();
				}
			}
		});

	}

	/**
	 * The adapter must exist before the presenter starts. It then asks for in-progress download
	 * data, the stored list for this sourceIdentifier, and page one, in that order.
	 */
	private void initData() {
		if (!TextUtils.isEmpty(mResTitleName)) {
			mTitleResName.setText(mResTitleName);
		}
		initListData();
		mAccessRecycleAdapter = new AccessRecycleAdapter(adapterList, this, this, isCanDownLoadResource);
		mSuperRecycler.setHasFixedSize(true);
		mSuperRecycler.setAdapter(mAccessRecycleAdapter);
		mAccessRecycleAdapter.setisCanDownLoadResource(mCanDownLoad);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
		mSuperRecycler.setLayoutManager(mLinearLayoutManager);
		mBackTask = new ResourcePresenter(this);
		mBackTask.loadDownIngResourceData();
		mBackTask.getResourceCacheData(mCatalogMessage.sourceIdentifier);
		isNextPagerData = mBackTask.loadResourceData(true, mCatalogMessage);
		mDownManager = DownManager.getInstance();
		mDownManager.setDownListener(this);
		// The dialog is created once here, and isShowWifiDialog reattaches the same interface
		// before each show.
		if (mNotWifiDialog == null) {
			mNotWifiDialog = new NotWifiDialog(this);
			mNotWifiDialog.setWifiInterface(mWifiInterface);
		}
		if (mDownLoadText == null) {
			mDownLoadText = new DownLoadText(this);
		}

	}

	/**
	 * Copies intent extras into fields with defaults for missing keys; a missing intent or
	 * CatalogMessage shows a failure toast and calls finish().
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			ToastUtils.showToast(R.string.data_fail);
			finish();
		} else {
			mResTitleName = intent.getStringExtra("res_title_name");
			mCatalogMessage = (CatalogMessage) intent.getSerializableExtra("mCatalogMessage");
			isCanLookResource = intent.getBooleanExtra("isCanLookResource", true);
			isCanDownLoadResource = intent.getBooleanExtra("resourceCanDown", false);
			isliCode = intent.getStringExtra("isliCode");
			mCanDownLoad = intent.getBooleanExtra("mCanDownLoad", true);
			mSourceBean = (MultiTargetEntity.DataBean.SourceBean) intent.getSerializableExtra("source");
			shopId = intent.getIntExtra("mShopId",-1);
			bookResourceCount = intent.getIntExtra("book_resource_count", 0);
			mStrategyBean= (BookDetailEntity.DataBean.StrategyBean) intent.getSerializableExtra("strategy");
			from = intent.getIntExtra("from",2);
			// INVISIBLE keeps the title block's space in the layout, while GONE removes the button
			// entirely.
			if (mCanDownLoad) {
				mShowAlltitle.setVisibility(View.VISIBLE);
				mDownLoadAll.setVisibility(View.VISIBLE);
			} else {
				mShowAlltitle.setVisibility(View.INVISIBLE);
				mDownLoadAll.setVisibility(View.GONE);
			}
			if (mCatalogMessage == null) {
				ToastUtils.showToast(R.string.data_fail);
				finish();
			}
		}
	}

	/**
	 * Keeps the same list instance so references to it stay valid.
	 */
	private void initListData() {
		if (adapterList == null) {
			adapterList = new ArrayList<>();
		} else {
			adapterList.clear();
		}
	}

	/**
	 * The default view starts in the loading state until a load callback hides it or switches it
	 * to an error or empty state.
	 */
	private void initView() {
		mDownLoadAll = (TextView) findViewById(R.id.download_all);
		mDownLoadAll.setOnClickListener(this);
		mShowAlltitle = (View) findViewById(R.id.show_downloads);
		mDownLoadSize = (TextView) findViewById(R.id.download_size_access);

		mRootView = findViewById(R.id.rootview);
		findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
		mDefaultView = (DefaultView) findViewById(R.id.defaultview);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
		mSuperRecycler = (SuperRecycler) findViewById(R.id.mor_recyclerview);
		mBottomMorView = (View) findViewById(R.id.acc_recycle_morview);
		mTitleResName = (ScrollTextView) findViewById(R.id.res_name);
		findViewById(R.id.titlebar_right_imgs).setOnClickListener(this);
		mDefaultView.setStateResource(R.drawable.state_loading_icon);
		mDefaultView.setStateText(getResources().getString(R.string.data_loding));
		mDefaultView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		// The right title icon opens the download status screen with in-progress items shown.
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;
		case R.id.titlebar_right_imgs:
			Intent in = new Intent(this, FileDownLoadStatusActivity.class);
			in.putExtra("isShowdowning", true);
			startActivity(in);
			break;
		case R.id.download_all:
			if (adapterList.size() <= 0) {
				displayCustomToast(this, "", R.string.select_data_plase, false);
				return;
			}
			// With network, the batch either starts now or waits behind the Wi-Fi dialog, whose
			// continueDo resumes it because isDownLoadAllWait is set.
			if (NetUtils.checkNetState(this)) {
				isDownLoadAllWait = true;
				if (!isShowWifiDialog()) {
					downLoadAllData();
				}

			} else {
				displayCustomToast(this, "", R.string.no_aviliable_network, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The pending dismiss is removed first so it cannot run after teardown; removing the
		// listener stops the shared DownManager from calling back into this activity.
		mUpdatePress.removeCallbacks(windowRunnable);
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		super.onDestroy();
		if (mDownManager != null) {
			mDownManager.removeDownListener(this);
			mDownManager = null;
		}

		if (mPlayBroad != null) {
			unregisterReceiver(mPlayBroad);
			mPlayBroad = null;
		}

		mBackTask = null;
	}

	/**
	 * Left empty; the presenter is created directly in initData.
	 */
	@Override
	public void setPresenter(CatalogResourceContrat.Presenter presenter) {

	}

	@Override
	public void loadResourceCacheData(List<AccessChildEntity> accessEntities) {
		// A non-empty stored list replaces the current one and hides the loading view. Null or
		// empty leaves the list as it is, but the adapter is still notified.
		if (accessEntities != null && accessEntities.size() > 0) {
			mDefaultView.setVisibility(View.GONE);
			adapterList.clear();
			adapterList.addAll(accessEntities);
			isNextPagerData = false;
		}

		mAccessRecycleAdapter.notifyDataSetChanged();

	}

	@Override
	public void loadResourceDataSuccess(int total, List<AccessChildEntity> accessEntities) {
		// Clearing isReshIng first lets the next bottom scroll page again; a null or empty page is
		// handled as a failure.
		isReshIng = false;
		if (accessEntities != null && accessEntities.size() > 0) {
			mBottomMorView.setVisibility(View.GONE);
			mDefaultView.setVisibility(View.GONE);
			mSwipeRefreshLayout.setRefreshing(false);
			if (!isNextPagerData) {
				adapterList.clear();
				adapterList.addAll(accessEntities);
			} else {
				adapterList.addAll(accessEntities);
			}
			mAccessRecycleAdapter.notifyDataSetChanged();

			// Only page one is stored, so the stored copy never holds appended pages.
			if (!isNextPagerData && mBackTask != null) {
				mBackTask.saveResourceCacheData(accessEntities, mCatalogMessage.sourceIdentifier);
			}

			// Example: total 25 with adapterList at 20 after appending sets hansNexPager to true,
			// so the next bottom scroll loads more.
			resourceCount = total;
			if (total > adapterList.size()) {
				hansNexPager = true;
			} else {
				hansNexPager = false;
			}
			// The label is cache_resource followed by the count of downloadable items; a count of
			// 0 gives the bare label and the other background.
			if (mCanDownLoad) {
				int count = getCanDownLoadDataSize();
				String sizeText;
				if (count == 0) {
					sizeText = ActivityResource.this.getString(R.string.cache_resource);
					mDownLoadAll.setBackgroundResource(R.color.list_dra_bg);
				} else {
					sizeText = ActivityResource.this.getString(R.string.cache_resource) + count;
					mDownLoadAll.setBackgroundResource(R.color.vpi__bright_foreground_holo_light);
				}

				mDownLoadAll.setText(sizeText);
				mDownLoadAll.setVisibility(View.VISIBLE);
			} else {
				mDownLoadAll.setVisibility(View.GONE);
			}
		} else {
			loadResourceDataFail();

		}
	}

	@Override
	public void loadResourceDataFail() {
		// Empty states are shown only when nothing is loaded; otherwise the current list stays on
		// screen. With no network, tapping the default view retries page one.
		isReshIng = false;
		mBottomMorView.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
		if (adapterList.size() == 0) {
			if (!NetUtils.checkNetState(ActivityResource.this)) {
				mDefaultView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isNextPagerData = mBackTask.loadResourceData(true, mCatalogMessage);
					}
				});
				mDefaultView.setStateResource(R.drawable.state_network_error_icon);
				mDefaultView.setStateText(getResources().getString(R.string.no_aviliable_network));
			} else {
				mDefaultView.setStateResource(R.drawable.state_no_data_icon);
				mDefaultView.setStateText(getResources().getString(R.string.no_data));
			}
			mDefaultView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void updateTitleSize(int needSaveSize) {
		// The badge is hidden at 0 and otherwise shows the raw number; without download permission
		// it is left untouched.
		if (mCanDownLoad) {
			if (needSaveSize == 0) {
				mDownLoadSize.setVisibility(View.GONE);
			} else {
				mDownLoadSize.setVisibility(View.VISIBLE);
				String str = String.valueOf(needSaveSize);
				mDownLoadSize.setText(str);
			}
		}

	}

	/**
	 * Inflates a fresh layout on each call and reuses one Toast. The left view shows only for
	 * success, and a resId of -1 falls back to the message text.
	 */
	final void displayCustomToast(Activity context, String message, int resId, boolean isSuccess) {

		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.toastlayout, null);
		View toastLeftView = (View) layout.findViewById(R.id.toast_left_view);
		if (!isSuccess) {
			toastLeftView.setVisibility(View.GONE);
		} else {
			toastLeftView.setVisibility(View.VISIBLE);
		}
		TextView textView = (TextView) layout.findViewById(R.id.toastMessage);
		if (mToast == null) {
			mToast = new Toast(context);
		} else {
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		if (-1 != resId) {
			textView.setText(resId);
		} else if (!TextUtils.isEmpty(message)) {
			textView.setText(message);
		}
		mToast.setView(layout);
		mToast.show();
	}

	@Override
	public String getSourceIdentifier() {
		// Falls back to a fixed constant when no source bean came with the intent.
		return mSourceBean == null ? "000000000000000000000" : mSourceBean.getSourceIdentifier();
	}

	/**
	 * 
	 * 下载全部数据
	 */
	private void downLoadAllData() {
		// Scanning runs on a new thread, so adapterList is read off the main thread here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Guards against a second batch while one is being prepared. The flag is
					// cleared only on the main-thread handler, always together with a toast.
					if (!downLoadThreaRunn) {
						mDoAllDownData.clear();
						downLoadIslicode = "";
						downLoadThreaRunn = true;
						isNeeddPay = false;
						// First pass: the flags reflect the last item examined, because the loop
						// stops at the first item that is free or has a URL and is not finished.
						// If it ends on a paid item without a URL, isNeeddPay is true and canCache
						// keeps its earlier value.
						for (int i = 0; i < adapterList.size(); i++) {
							AccessChildEntity mAccessChildEntity = adapterList.get(i);
							if (!mAccessChildEntity.isFree && TextUtils.isEmpty(mAccessChildEntity.fileDownLoadUrl)) {
								isNeeddPay = true;
							} else {
								isNeeddPay = false;
								if (mAccessChildEntity.fileDownLoadState != DownState.FINISH.getState()) {
									canCache = true;
									break;
								} else {
									canCache = false;
								}
							}
						}
						// Sent before queuing; the handler clears downLoadThreaRunn when it runs,
						// so the guard only covers the scan up to then.
						mUpdatePress.sendEmptyMessage(UPDATEDOWNSTATUS);
						if (canCache) {
							// Second pass: queues items that have a URL, whose type is not 5, 0 or
							// 7, and that are not finished, started or downloading. Type-1 items
							// are only collected; the others start on DownManager at once.
							for (int i = 0; i < adapterList.size(); i++) {
								AccessChildEntity mAccessChildEntity = adapterList.get(i);
								if (!TextUtils.isEmpty(mAccessChildEntity.fileDownLoadUrl)) {
									int fileType = mAccessChildEntity.fileType;
									if (5 != fileType && 0 != fileType && 7 != fileType) {
										if (mAccessChildEntity.fileDownLoadState != DownState.FINISH.getState() // 完成
												&& mAccessChildEntity.fileDownLoadState != DownState.START.getState()
												&& mAccessChildEntity.fileDownLoadState != DownState.DOWN.getState()) {
											beginDownLoad(mAccessChildEntity, false);
										}
									}
								}
							}
							// Collected text items go to DownLoadText as one list, on the main
							// handler.
							if (mDoAllDownData != null && mDoAllDownData.size() > 0) {
								MPRChainCodeApplication.getInstance().mMainHandler.post(new Runnable() {
									@Override
									public void run() {
										mDownLoadText.beginDownLoadAllUrl(mDoAllDownData);
									}
								});
							}
							// Refreshes in-progress data once every item of the batch has been
							// handed over.
							mBackTask.loadDownIngResourceData();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception the guard is cleared on the main thread together with a
					// failure toast.
					mUpdatePress.post(new Runnable() {
						@Override
						public void run() {
							downLoadThreaRunn = false;
							displayCustomToast(ActivityResource.this, "", R.string.data_fail, false);
						}
					});
				}
			}
		}).start();

	}

	/**
	 * At most one live instance; startUpdateProgressThread feeds new entities to it rather than
	 * starting another.
	 */
	private UpdateProgressThread updateProgressThread;

	/**
	 * UpdateProgressThread： : 更新进度条更新线程
	 */
	private class UpdateProgressThread extends Thread {
		/**
		 * Replaced by startUpdateProgressThread while the thread is running, so each poll picks up
		 * the latest reported file.
		 */
		public DownLoadFileEntity mProgressEntity;

		public DownLoadFileEntity getDownLoadFileEntity() {
			return mProgressEntity;
		}

		@Override
		public void run() {
			// Every 500 ms it pushes the current entity into its list item and refreshes the
			// adapter. It stops when isExitUpdate becomes true or the entity is null.
			while (!isExitUpdate) {

				DownLoadFileEntity downfile = getDownLoadFileEntity();
				if (null != downfile) {
					updateFileStatus(downfile);
					mUpdatePress.sendEmptyMessage(UPDATEPROGRESS);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					isExitUpdate = true;
					break;
				}
			}

		}

		/**
		 * Called while the thread may be mid-loop; the next poll uses the new entity.
		 */
		public void setDownLoadFileEntity(DownLoadFileEntity entity) {
			this.mProgressEntity = entity;
		}
	}

	/**
	 * volatile so the polling thread sees writes made by callbacks and the main thread. Progress
	 * reports set it false; completion, stop, error, save failure and onPause set it true.
	 */
	public volatile boolean isExitUpdate = false;

	/**
	 * startUpdateProgressThread： : 启动进度条更新对象
	 */
	private synchronized void startUpdateProgressThread(DownLoadFileEntity downfile) {
		// synchronized because progress callbacks may race. A live thread only gets the new
		// entity; a finished one is replaced, since a Java Thread cannot be restarted.
		if (null != updateProgressThread) {
			updateProgressThread.setDownLoadFileEntity(downfile);
			if (updateProgressThread.isAlive() == false) {
			} else {
				return;
			}
		}
		updateProgressThread = new UpdateProgressThread();
		updateProgressThread.setDownLoadFileEntity(downfile);
		updateProgressThread.start();
	}

	/**
	 * @Title: updateChildData
	 * @Description: 更新item项数据
	 *
	 */
	private void updateChildData(AccessChildEntity item, DownLoadFileEntity file) {
		// Copies the download record into the list item and converts bytes to per-mille progress.
		if (item != null) {
			item.fileDownLoadState = file.fileDownLoadState;
			item.fileDownLoadUrl = file.downLoadUrl;
			item.fileSavePath = file.fileSavePath;
			item.fileType = file.fileType;
			item.isliCode = file.isliCode;
			item.fileName = file.fileName;
			item.fileSize = file.fileSize;
			// 计算进度条
			int progerss = (int) ((float) file.loadSize / file.fileSize * 1000.0);
			progerss = progerss == 0 ? 1 : progerss;
			progerss = progerss > 1000 ? 1000 : progerss;
			item.progerss = progerss;
			mUpdatePress.sendEmptyMessage(UPDATEPROGRESS);
		}
	}

	/**
	 * @Description: 更新文件状态，在列表中查找对应的实体类更新其状态并刷新UI
	 */
	private void updateFileStatus(final DownLoadFileEntity file) {
		// Reposts itself when called off the main thread, so adapterList and the views are touched
		// only on the main looper.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mUpdatePress.post(new Runnable() {
				@Override
				public void run() {
					updateFileStatus(file);
				}
			});
			return;
		}
		if (null != file) {
			// Matches the item's resId against the file's fileId and updates only the first match.
			for (AccessChildEntity item : adapterList) {
				if (item.resId.equals(file.fileId)) {
					updateChildData(item, file);
					break;
				}
			}
		}
	}

	// 开始下载文件回调
	@Override
	public void start(DownInfo section) {
		if (section != null) {
			updateFileStatus(section.getDownloadFile());
		}
	}

	@Override
	public void downProgress(DownLoadFileEntity down, long size, long loadedSize) {
		// Each progress report reopens polling and hands the latest entity to the polling thread.
		if (down != null) {
			isExitUpdate = false;
			startUpdateProgressThread(down);
		}
	}

	// 文件完成回调
	@Override
	public void complete(DownInfo section) {
		if (section != null) {
			downLoadOnver(section.getDownloadFile());
		}
	}

	// 停止下载回调
	@Override
	public void stop(DownInfo section) {
		// Stops polling, writes the final state into the item and reloads in-progress data.
		isExitUpdate = true;
		if (section != null) {
			updateFileStatus(section.getDownloadFile());
		}
		mBackTask.loadDownIngResourceData();
	}

	// 文件进度更新回调
	@Override
	public void updateProgress(DownInfo section, long totalSize, long totalLoadedSize) {
		// Same polling hand-off as downProgress, taking the file from the DownInfo.
		if (section != null) {
			DownLoadFileEntity file = section.getDownloadFile();
			if (file != null) {
				isExitUpdate = false;
				startUpdateProgressThread(file);
			}
		}
	}

	// 下载失败会掉
	@Override
	public void error(DownInfo section) {
		// Mirrors stop: polling ends, the item shows the failed state and in-progress data
		// reloads.
		isExitUpdate = true;
		if (section != null) {
			updateFileStatus(section.getDownloadFile());
		}
		mBackTask.loadDownIngResourceData();
	}

	@Override
	protected void onPause() {
		// Polling and screenshot listening pause while the screen is hidden.
		super.onPause();
		isExitUpdate = true;
		manager.stopListen();
	}

	@Override
	protected void onResume() {
		// Downloads may have moved on while away, so in-progress data is reloaded before
		// screenshot listening resumes.
		super.onResume();
		if (mBackTask != null) {
			mBackTask.loadDownIngResourceData();
		}

		manager.startListen();
	}

	@Override
	public void saveOver(DownLoadFileEntity model) {
		// Text-file saves finish through the same path as DownManager completions.
		downLoadOnver(model);
	}

	@Override
	public void saveFail(DownLoadFileEntity model) {
		// Handled like an error report from DownManager.
		isExitUpdate = true;
		updateFileStatus(model);
		mBackTask.loadDownIngResourceData();
	}

	@Override
	public void needSaveIsNull() {
		// Only reloads in-progress data.
		mBackTask.loadDownIngResourceData();
	}

	/**
	 * Stops polling, stores the final file state, reloads in-progress data, then recounts what is
	 * still downloadable for the button.
	 */
	private void downLoadOnver(final DownLoadFileEntity model) {
		isExitUpdate = true;
		updateFileStatus(model);// 更新文件数据
		mBackTask.loadDownIngResourceData();
		if (mCanDownLoad) {
			// Counted on the calling thread into a field that the posted runnable reads; a later
			// completion may overwrite it before the runnable runs.
			downloadSize = getCanDownLoadDataSize();
			mUpdatePress.post(new Runnable() {

				@Override
				public void run() {
					if (downloadSize == 0) {
						allSizes = ActivityResource.this.getString(R.string.cache_resource);
						mDownLoadAll.setBackgroundResource(R.color.list_dra_bg);
					} else {
						allSizes = ActivityResource.this.getString(R.string.cache_resource) + downloadSize;
						mDownLoadAll.setBackgroundResource(R.color.vpi__bright_foreground_holo_light);
					}

					mDownLoadAll.setText(allSizes);// 更新UI
					mDownLoadAll.setVisibility(View.VISIBLE);
				}
			});

		}

	}

	int downloadSize = 0;
	/**
	 * Text items gathered by one batch pass; cleared at the start of each batch.
	 */
	List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mDoAllDownData = new ArrayList<>();

	/**
	 * Counts items that have a URL, are not finished and whose type is not 5, 0 or 7. Unlike the
	 * batch's second pass, started or downloading items are counted too; e.g. one finished, one
	 * downloading and one new item give 2.
	 */
	private int getCanDownLoadDataSize() {
		int size = 0;
		if (adapterList != null && adapterList.size() != 0) {
			for (int i = 0; i < adapterList.size(); i++) {
				AccessChildEntity mAccessChildEntity = adapterList.get(i);
				if (DownState.FINISH.getState() != mAccessChildEntity.fileDownLoadState
						&& !TextUtils.isEmpty(mAccessChildEntity.fileDownLoadUrl)) {
					int fileType = mAccessChildEntity.fileType;
					if (5 != fileType && 0 != fileType && 7 != fileType) {
						size++;
					}
				}
			}
		}

		return size;
	}

	/**
	 * Builds a DownLoadFileEntity from the item; the save path is the media directory plus a name
	 * derived from resId and URL.
	 */
	final void beginDownLoad(AccessChildEntity mAccessChildEntity, boolean isNowDown) {
		if (null != mAccessChildEntity && !TextUtils.isEmpty(mAccessChildEntity.fileDownLoadUrl)) {
			DownLoadFileEntity downFileEntity = new DownLoadFileEntity();
			downFileEntity.fileDownLoadState = mAccessChildEntity.fileDownLoadState;
			downFileEntity.downLoadUrl = mAccessChildEntity.fileDownLoadUrl;
			downFileEntity.fileSavePath = AppConstants.getMediaLocalDirectoryPath()
					+ FileUtils.getSaveFileName(mAccessChildEntity.resId, mAccessChildEntity.fileDownLoadUrl);
			downFileEntity.userId = mAccessChildEntity.userId;
			downFileEntity.isliCode = mAccessChildEntity.isliCode;
			downFileEntity.fileId = mAccessChildEntity.resId;
			downFileEntity.fileSize = mAccessChildEntity.fileSize;
			downFileEntity.filePosition = mAccessChildEntity.filePosition;
			downFileEntity.fileType = mAccessChildEntity.fileType;
			downFileEntity.bookName = mAccessChildEntity.bookName;
			downFileEntity.fileName = mAccessChildEntity.fileName;
			downFileEntity.bookId = mAccessChildEntity.bookId;
			downFileEntity.second = mAccessChildEntity.second;
			downFileEntity.bookIcon = mAccessChildEntity.bookImage;
			downFileEntity.shopId = mAccessChildEntity.shopId;
			downFileEntity.resourceSuffix = mAccessChildEntity.resourceSuffix;
			downFileEntity.reserve = mAccessChildEntity.chaperMessage;
			downFileEntity.poster = mAccessChildEntity.poster;
			// Replaces the state copied above, so every record is handed over as PAUSE.
			downFileEntity.fileDownLoadState = DownState.PAUSE.getState();
			// For type 1, isNowDown true starts DownLoadText at once. false only queues the record
			// for the batch and marks the item START so the next batch skips it.
			if (1 == downFileEntity.fileType) {
				if (isNowDown) {
					mDownLoadText.initData(EntityTransfrom.setDownLoadTargetsBean(downFileEntity), downFileEntity.isliCode);
					mDownLoadText.beginDownLoadTextForUrl(downFileEntity.downLoadUrl);
				} else {
					mDoAllDownData.add(EntityTransfrom.setDownLoadTargetsBean(downFileEntity));
					if(TextUtils.isEmpty(downLoadIslicode)){
						downLoadIslicode = downFileEntity.isliCode;
					}
					mAccessChildEntity.fileDownLoadState = DownState.START.getState(); // 添加队列
				}
				updateFileStatus(downFileEntity);
			} else {
				// Every other type starts on DownManager immediately, whichever isNowDown says.
				DownInfo mDownInfo = new DownInfo();
				// 类型4且地址不是MP4时，下载类型设为101并保存到HLS目录
				if (4 == downFileEntity.fileType
						&& !MediaUtils.isMP4TypeFor(mAccessChildEntity.fileDownLoadUrl)) {
					mDownInfo.setType(101);
					downFileEntity.fileSavePath = HlsDownload.getSaveDirectoryPath(downFileEntity.fileId);
				}
				mDownInfo.setDownloadFile(downFileEntity);
				mDownManager.startDown(mDownInfo);
				mAccessChildEntity.fileDownLoadState = DownState.START.getState(); // 添加队列
				updateFileStatus(mDownInfo.getDownloadFile());

				// Poster and goods image are stored under fileId only when both values are
				// non-empty.
				if (!TextUtils.isEmpty(downFileEntity.fileId) && !TextUtils.isEmpty(mAccessChildEntity.poster))
					MediaPlaySharedPreferences.savePoster(downFileEntity.fileId, mAccessChildEntity.poster);
				if (!TextUtils.isEmpty(downFileEntity.fileId) && !TextUtils.isEmpty(mAccessChildEntity.bookImage))
					MediaPlaySharedPreferences.saveGoodsImage(downFileEntity.fileId, mAccessChildEntity.bookImage);
			}
		}
	}

	@Override
	public void beginDownLoadData(AccessChildEntity position) {
		// Checks run in order: already finished, no network, missing URL (paid and free get
		// different toasts), then the Wi-Fi dialog or an immediate start.
		isDownLoadAllWait = false;
		mDownLoadFileEntity = position;
		if (null != mDownLoadFileEntity) {
			if (DownState.FINISH.getState() == mDownLoadFileEntity.fileDownLoadState) {
				displayCustomToast(this, "", R.string.download_complete, true);
			} else if (!NetUtils.checkNetState(this)) {
				displayCustomToast(this, "", R.string.no_aviliable_network, false);
			} else if (TextUtils.isEmpty(mDownLoadFileEntity.fileDownLoadUrl)) {
				if (!mDownLoadFileEntity.isFree) {
					displayCustomToast(this, "", R.string.pres_buy_access, false);
				} else {
					displayCustomToast(this, "", R.string.no_download_address, false);
				}
			} else {
				if (!isShowWifiDialog()) {
					// 提示下载
					downLoadOneData();

				}
			}
		} else {
			displayCustomToast(this, "", R.string.data_fail, false);
		}
	}

	/**
	 * 提示wifi
	 */
	private boolean isShowWifiDialog() {
		// Returns true when not on Wi-Fi and the dialog was shown; the caller must not start then,
		// because continueDo resumes the work.
		boolean showWifi = false;
		if (!NetUtils.isWifiNet()) {
			if (mNotWifiDialog == null) {
				mNotWifiDialog = new NotWifiDialog(this);
			}
			mNotWifiDialog.setWifiInterface(mWifiInterface);
			mNotWifiDialog.show();
			showWifi = true;
		}
		return showWifi;
	}

	/**
	 * 下载单个数据
	 */
	final void downLoadOneData() {
		// Checks again because it may run later from the Wi-Fi dialog; items already started or
		// downloading only get the add_cache toast.
		if (null != mDownLoadFileEntity) {
			if (DownState.FINISH.getState() == mDownLoadFileEntity.fileDownLoadState) {
				displayCustomToast(this, "", R.string.download_complete, true);
			} else if (!NetUtils.checkNetState(this)) {
				displayCustomToast(this, "", R.string.no_aviliable_network, false);
			} else if (mDownLoadFileEntity.fileDownLoadState == DownState.START.getState()
					|| mDownLoadFileEntity.fileDownLoadState == DownState.DOWN.getState()) {
				displayCustomToast(this, "", R.string.add_cache, true);
			} else {
				if (!TextUtils.isEmpty(mDownLoadFileEntity.fileDownLoadUrl)) {
					beginDownLoad(mDownLoadFileEntity, true);
					mBackTask.loadDownIngResourceData();
				}
				displayCustomToast(this, "", R.string.add_cache, true);

			}
		}
	}

	final void showPopWindow() {
		// Reuses one dialog, hiding it first if it is up, then shows it centered on the root view
		// with a 30 px vertical offset.
		if (mShowPromptDialog != null) {
			if (mShowPromptDialog.isShowing()) {
				mShowPromptDialog.dismiss();
			}
		} else {
			mShowPromptDialog = new ShowPromptDialog(this);
		}
		mShowPromptDialog.showAtLocation(mRootView, Gravity.CENTER, 0, 30);
	}

	private ShowPromptDialog mShowPromptDialog;

}
