/*
 * Shows a two-pane screen for choosing resources of one book to cache: a chapter list on the left
 * and a paged resource list on the right, both filled by a BatchCachePresenter through the
 * BatchCacheContrat.View callbacks. Taps and the select-all control move entries into needDownLoad
 * and refresh the size summary at the bottom. Pressing download runs downLoadAllData on an
 * executor thread, where beginDownLoad turns each chosen entry into a DownLoadFileEntity and
 * routes media to DownManager and texts to DownLoadText. Their callbacks feed updateFileStatus,
 * which moves itself to the main thread before touching mSourceRecycleList, while
 * UpdateProgressThread polls every 500 ms and MyHandler redraws the list and shows the closing
 * toast.
 */
package com.lorvolin.chaincode.cachemanagement.batchcache;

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
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ScreenShotListenManager;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.SuperRecycler;
import com.lorvolin.chaincode.cachemanagement.catalog.CatalogMessage;
import com.lorvolin.chaincode.cachemanagement.catalog.ChapterEntity;
import com.lorvolin.chaincode.cachemanagement.downloadstatus.FileDownLoadStatusActivity;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.download.DownInfo;
import com.lorvolin.chaincode.download.DownLoadText;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.mockserver.HlsDownload;
import com.lorvolin.chaincode.multimedia.textplayer.SaveCallBack;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.utils.EntityTransfrom;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.FormatUtils;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.SdcardUtil;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.ExecutorThread;
import com.lorvolin.chaincode.widgets.common.LoadingDialog;
import com.lorvolin.chaincode.widgets.normal.DefaultView;
import com.lorvolin.chaincode.widgets.normal.FeedbackPopupWindow;
import com.lorvolin.chaincode.widgets.normal.NotWifiDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, the DownManager listener for media files and the SaveCallBack
 * for text saves, so all three report into the same list and selection state.
 */
public class BatchCacheActivity extends Activity implements View.OnClickListener,
		BatchCacheContrat.View, DownManager.DownLoadListener,
		SaveCallBack {

	/**
	 * Message codes read by MyHandler: UPDATEPROGRESS only redraws the list, while
	 * UPDATEDOWNSTATUS, declared near onResume, ends a download run with a toast.
	 */
	static final int UPDATEPROGRESS = 0x000003;
	static final int BEGINDOWNLOADDATA = 0x000005;

	TextView mDownLoadAll;

	View mBottomMemoryView;
	TextView mFileSizeText;
	TextView mHasMemoyText;
	TextView mAllMemoryText;
	DefaultView mDefaultView;
	private TextView mDownLoadSize;
	private ListView mLeftList;
	private LeftListViewAdapter mLeftListViewAdapter;
	SwipeRefreshLayout mSwipeRefreshLayout;
	ImageView mSelectAllImage;
	TextView mSelectAllText;
	SuperRecycler mRecycleView;
	View mMorView;
	List<ChapterEntity> mLeftChapterAdapterData;

	List<AccessChildEntity> mSourceRecycleList;
	RightRecycleAdapter mRightRecycleAdapter;

	BatchCacheContrat.Presenter mBatchDoData;

	/**
	 * Set while a page request is pending and cleared by both load callbacks, so pull to refresh
	 * and the bottom scroll cannot start a second request at the same time.
	 */
	boolean isReshIng;
	CatalogMessage mCatalogMessage;

	DownLoadText mDownLoadText;
	/**
	 * Tells loadRightResourceDataSuccess whether to append the returned page (true) or replace the
	 * whole list (false).
	 */
	boolean isNextPagerData;
	FeedbackPopupWindow mPopupWindow;
	/**
	 * Format strings for the bottom summary and select-all label, loaded in initData only while
	 * still empty.
	 */
	String all_select_resource;
	String all_select_has;
	String all_select_memory;
	String allSelctPager;
	/**
	 * Free storage text for the bottom summary, recomputed in onResume and after each finished
	 * file.
	 */
	String deviceCanSpace;
	MyHandler mMyHandler;
	/**
	 * Number of loaded non-title entries that getDataStatus accepts; zero hides or disables the
	 * select-all control.
	 */
	int canSelectDataSize = 0;

	/**
	 * True while the server total exceeds the number of non-title entries loaded so far; decides
	 * whether a bottom scroll requests another page.
	 */
	private boolean hasNexPager;
	/**
	 * True when every selectable loaded entry is selected; selectOrCalcleIndexPagerData uses it to
	 * choose between selecting and clearing.
	 */
	boolean indexPagerAllSelect = false;
	private String bookId;
	private int bookResourceCount;
	private int shopId;
	/**
	 * Non-title entries of the loaded list, rebuilt by setBuyDataList after each page; setBuyData
	 * filters it for GoBuyDialog and downLoadAllData hands it to DownLoadText.
	 */
	private List<AccessChildEntity> mBuyDataList;
	private List<AccessChildEntity> needOpenForData;
	private GoBuyDialog mGoBuyDialog;
	private NotWifiDialog mNotWifiDialog;
	/**
	 * Answer to the non-Wi-Fi warning: continuing starts the download, cancelling leaves the
	 * selection untouched.
	 */
	public NotWifiDialog.WifiInterface mWifiInterface = new NotWifiDialog.WifiInterface() {

		@Override
		public void continueDo() {
			downLoadAllData();
		}

		@Override
		public void cancel() {

		}
	};

	/**
	 * Order matters: views must exist before setIntentData can finish the screen, initData runs
	 * only with a usable catalog because loadAllData reads mCatalogMessage, and the download
	 * listener is set only after initData has assigned mDownManager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_batchcache);
		initView();
		setIntentData();
		// setIntentData calls finish on a missing or incomplete catalog; returning here means no
		// request is sent and no receiver registered, which is why onDestroy wraps
		// unregisterReceiver in a try.
		if (isFinishing()) {
			return;
		}
		initData();
		initListener();
		// Payment success reloads the first page; a deletion elsewhere updates the cache database,
		// the download manager and the list.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("PaySuccess");
		intentFilter.addAction("delete_data_success");
		registerReceiver(mBuyBroad, intentFilter);
		mLoadingDialog = new LoadingDialog(this, R.style.Dialog_Fullscreen, "");
		mLoadingDialog.setCancle(false);
		// Collects the DownInfo tasks beginDownLoad builds; downLoadAllData hands each to
		// DownManager.
		listInfo = new ArrayList<>();
		if (mDownManager != null) {
			mDownManager.setDownListener(this);
		}
		mPopupWindow = new FeedbackPopupWindow(BatchCacheActivity.this);
		// A screenshot taken while the screen is in front opens the feedback popup above the
		// bottom layout; listening starts in onResume and stops in onStop.
		manager = ScreenShotListenManager
				.newInstance(this);
		manager.setListener(
				new ScreenShotListenManager.OnScreenShotListener() {
					public void onShot(String imagePath) {
						mPopupWindow.showPopupWindow(
								findViewById(R.id.layout_bottom),
								BatchCacheActivity.this);
					}
				});
	}

	/**
	 * Binds views and routes the download button, both select-all views and both title bar buttons
	 * to onClick.
	 */
	private void initView() {
		mDownLoadAll = (TextView) findViewById(R.id.download_all);
		mDownLoadAll.setOnClickListener(this);
		mBottomMemoryView = findViewById(R.id.memory_size);
		mFileSizeText = (TextView) findViewById(R.id.filesize);
		mHasMemoyText = (TextView) findViewById(R.id.has_memory);
		mAllMemoryText = (TextView) findViewById(R.id.text_memory_sizie);
		mDefaultView = (DefaultView) findViewById(R.id.defaultview);
		findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
		findViewById(R.id.titlebar_right_imgs).setOnClickListener(this);
		mDownLoadSize = (TextView) findViewById(R.id.download_size_access);
		mLeftList = (ListView) findViewById(R.id.left_list);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
		mSelectAllImage = (ImageView) findViewById(R.id.select_all_image);
		mSelectAllImage.setOnClickListener(this);
		mSelectAllText = (TextView) findViewById(R.id.select_all_text);
		mSelectAllText.setOnClickListener(this);
		mRecycleView = (SuperRecycler) findViewById(R.id.batch_recyclerview);
		mMorView = findViewById(R.id.recycle_morview);
		mSwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	/**
	 * Both adapters are created before loadAllData, since the presenter's callbacks fill the lists
	 * they wrap; the loading state shown here is later replaced by the success or fail callback.
	 */
	private void initData() {
		initLeftListData();
		rightRecycleData();
		mBatchDoData = new BatchCachePresenter(this);
		loadAllData();
		mDefaultView.setVisibility(View.VISIBLE);
		mDefaultView.setStateResource(R.drawable.state_loading_icon);
		mDefaultView.setStateText(getResources().getString(R.string.data_loding));
		// all_select_resource takes the selected count as a format argument, while allSelctPager
		// is later followed by the selectable count in parentheses.
		if (TextUtils.isEmpty(all_select_resource)) {
			all_select_resource =getString(R.string.all_select_resource);
		}
		if (TextUtils.isEmpty(all_select_has)) {
			all_select_has = getString(R.string.all_select_has);
		}
		if (TextUtils.isEmpty(all_select_memory)) {
			all_select_memory = getString(R.string.all_select_memory);
		}
		if (TextUtils.isEmpty(allSelctPager)) {
			allSelctPager = getString(R.string.select_all_data_pager);
		}
		// DownManager is a shared singleton; onCreate registers this screen as its listener and
		// onDestroy removes it.
		mDownManager = DownManager.getInstance();
		mMyHandler = new MyHandler(BatchCacheActivity.this);
		mBuyDataList = new ArrayList<>();
		needOpenForData  = new ArrayList<>();
		if (mDownLoadText == null) {
			mDownLoadText = new DownLoadText(this);
		}
	}

	/**
	 * Holds the screen only through a WeakReference so queued messages do not keep a destroyed
	 * screen alive; any message is ignored once the reference is empty or cleared.
	 */
	static class MyHandler extends Handler {

		WeakReference<BatchCacheActivity> mActivity;

		MyHandler(BatchCacheActivity mainActivity) {
			mActivity = new WeakReference<>(mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mActivity != null && mActivity.get() != null) {
				switch (msg.what) {
					case UPDATEPROGRESS:
						if (mActivity.get().mRightRecycleAdapter != null) {
							mActivity.get().mRightRecycleAdapter
									.notifyDataSetChanged();
						}
						break;
					// Sent when downLoadAllData ends: clears the running flag and picks one of
					// three toasts, checking isNeeddPay first and canCache second.
					case UPDATEDOWNSTATUS:
						mActivity.get().downLoadThreaRunn = false;
						if (mActivity.get().isNeeddPay) {
							mActivity.get().displayCustomToast(mActivity.get(), "", R.string.pres_buy_access, false);
						} else {
							if (mActivity.get().canCache) {
								mActivity.get().displayCustomToast(mActivity.get(), "", R.string.add_cache, true);
							} else {
								mActivity.get().displayCustomToast(mActivity.get(), "", R.string.chaheed, true);
							}
						}
						break;
				}
			}
		}
	}

	/**
	 * Copies every non-null, non-title entry of the right list; called after each page so the buy
	 * dialog and text saving see all pages loaded so far.
	 */
	private void setBuyDataList() {
		mBuyDataList.clear();
		for (AccessChildEntity datum : mSourceRecycleList) {
			if (datum!=null&&!datum.isTitleView) {
				mBuyDataList.add(datum);
			}
		}
	}

	/**
	 * Fills needOpenForData with loaded entries sharing the tapped entry's source identifier, in
	 * list order, so GoBuyDialog gets the tapped entry's index within its group. Example: entries
	 * A1, B1, A2 with identifier A; tapping A2 gives [A1, A2] and index 1. Entries without a
	 * sourceBean or identifier are skipped; callers check the tapped entry has one.
	 */
	private void setBuyData(AccessChildEntity entity) {
		if (needOpenForData == null) {
			needOpenForData = new ArrayList<>();
		}else {
			needOpenForData.clear();
		}
		String sourceIdentifier = entity.sourceBean
				.getSourceIdentifier();
		for (AccessChildEntity mEntity : mBuyDataList) {
			if (mEntity != null && !mEntity.isTitleView&&mEntity.sourceBean!=null
					&&!TextUtils.isEmpty(mEntity.sourceBean
					.getSourceIdentifier())
					&& sourceIdentifier
					.equals(mEntity.sourceBean
							.getSourceIdentifier())) {
				needOpenForData.add(mEntity);
			}

		}



	}

	/**
	 * Reuses the same list object and gives it to a new adapter; loadLeftChapterDataSuccess later
	 * refills it in place.
	 */
	private void initLeftListData() {
		if (mLeftChapterAdapterData == null) {
			mLeftChapterAdapterData = new ArrayList<>();
		} else {
			mLeftChapterAdapterData.clear();
		}
		mLeftListViewAdapter = new LeftListViewAdapter(mLeftChapterAdapterData,
				this);
		mLeftList.setAdapter(mLeftListViewAdapter);
	}

	private void initListener() {
		// A chapter tap loads page one of that chapter and marks it selected; items missing
		// article or chapter are ignored.
		mLeftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (mBatchDoData != null) {
					ChapterEntity item = (ChapterEntity) parent
							.getAdapter().getItem(position);
					if (item != null && !TextUtils.isEmpty(item.article)
							&& !TextUtils.isEmpty(item.chapter)) {
						// mCatalogMessage is shared: later refreshes, next pages and the payment
						// receiver reuse the chapter chosen here.
						mCatalogMessage.article = item.article;
						mCatalogMessage.chapter = item.chapter;
						mBatchDoData.loadRightResourceData(true,
								mCatalogMessage, 0);
						setChapterSelect(item.article, item.chapter);
					}
				}
			}
		});
		// Pull to refresh restarts at offset 0 and replaces the list; the spinner is stopped at
		// once and the load callbacks stop it again.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!isReshIng) {
					isReshIng = true;
					isNextPagerData = false;
					if (mBatchDoData != null) {
						mBatchDoData.loadRightResourceData(true,
								mCatalogMessage, 0);
					}
					mSwipeRefreshLayout.setRefreshing(false);
				}
				if (!isReshIng && !hasNexPager) {
					mBatchDoData.getDownLoadIngDataSize();
				}
			}
		});
		// The next-page offset is the non-title count plus one, e.g. 20 loaded resources request
		// from 21; isNextPagerData makes the result append.
		mRecycleView
				.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
					@Override
					public void onBottom() {

						if (!isReshIng && hasNexPager) {
							isReshIng = true;
							mMorView.setVisibility(View.VISIBLE);
							if (mBatchDoData != null) {
								isNextPagerData = true;
								mBatchDoData.loadRightResourceData(false,
										mCatalogMessage,
										getResourceSizeForAdapterList() + 1);
							}
						}
						// At the end of the list with no page left, only the downloading count is
						// requested again.
						if (!isReshIng && !hasNexPager) {
							mBatchDoData.getDownLoadIngDataSize();
						}
					}
				});
		mRightRecycleAdapter.setOnItemClickListener(new RightRecycleAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Title rows and entries getDataStatus rejects are ignored; getDataStatus itself
				// shows the reason or opens the buy dialog.
				if (!mSourceRecycleList.get(position).isTitleView
						&& getDataStatus(mSourceRecycleList.get(position),
						true)) {
					AccessChildEntity accessChildEntity = mSourceRecycleList.get(position);
						MultiTargetEntity.DataBean.SourceBean bean = accessChildEntity.sourceBean;
						// An entry without a source identifier cannot be toggled and gets the
						// toast at the end of this block.
						if (bean!= null&&!TextUtils.isEmpty(bean.getSourceIdentifier())) {
							int fileDownLoadState = mSourceRecycleList.get(position).fileDownLoadState;
							// For a paused entry or one in state 0 the buy dialog's data is
							// refreshed with the entry's group; the dialog is not shown here.
							if (DownState.PAUSE.getState() == fileDownLoadState||0==fileDownLoadState) {
								if (mGoBuyDialog==null) {
									mGoBuyDialog = new GoBuyDialog(BatchCacheActivity.this);
								}
								setBuyData(accessChildEntity);
								mGoBuyDialog.setData(needOpenForData,needOpenForData.indexOf(accessChildEntity),needOpenForData.size(),bookResourceCount,shopId);
							}
							boolean checkEd = mSourceRecycleList.get(position).isCheckEd;
							// At most 500 entries can be selected by tapping; the limit only
							// blocks adding, removing always works.
							if (!checkEd&&indexSelectSize>=500) {
								displayCustomToast(BatchCacheActivity.this, "", R.string.five_hundred_max_cache_num, false);
								return;
							}

							// toggle the item in the download selection
							if (!accessChildEntity.isCheckEd) {
								accessChildEntity.isCheckEd = true;
								needDownLoad.add(accessChildEntity);
							} else {
								accessChildEntity.isCheckEd = false;
								needDownLoad.remove(accessChildEntity);
							}
							// With a selection, the summary shows the count, the total from
							// selectFileSize and the free space, colored through Html.fromHtml;
							// with none it hides the summary and greys the button.
							if (needDownLoad.size() > 0) {
								mFileSizeText
										.setText(String
												.format(all_select_resource,
														needDownLoad
																.size()));
								String s1 = all_select_has
										+ "<font color=\"#3badfc\">"
										+ FormatUtils.bytes2kb(selectFileSize())
										+ "</font>";
								mHasMemoyText.setText(Html.fromHtml(s1));
								String s2 = all_select_memory
										+ "<font color=\"#3badfc\">"
										+ deviceCanSpace
										+ "</font>";
								mAllMemoryText.setText(Html
										.fromHtml(s2));
								mBottomMemoryView
										.setVisibility(View.VISIBLE);
								mDownLoadAll.setBackgroundResource(R.drawable.blue_bg_selector);
							} else {
								mBottomMemoryView.setVisibility(View.GONE);
								mDownLoadAll.setBackgroundResource(R.color.vpi__bright_foreground_holo_dark);
							}
							mRightRecycleAdapter
									.notifyDataSetChanged();
						} else {
							displayCustomToast(BatchCacheActivity.this, "", R.string.device_space_not_enough_please_delete_other_cache_data, false);

						}

				}
			}
		});
	}

	/**
	 * Runs on the shared executor so size checks, file naming and preference writes stay off the
	 * main thread. It first requeues one failed entry, then, with storage state 0 and enough
	 * space, queues each selected entry with a URL, starts every task in listInfo and posts the
	 * text saves. It ends with UPDATEDOWNSTATUS in every branch.
	 */
	final void downLoadAllData() {
		ExecutorThread.getExecutorThread().getExecutorService()
				.execute(new Runnable() {
					@Override
					public void run() {
						boolean oneDownload=true;
						canCache = true;
						downLoadThreaRunn = true;
						boolean isOtherDownnLoadError = false;
						for (int i = 0; i < needDownLoad
								.size(); i++) {
							// Entries whose isbyErrot is "-1" are scanned; only the first with a
							// nonzero fileType is queued, and a missing network stops the scan.
							if ("-1".equals(needDownLoad.get(i).isbyErrot)) {
								if (!NetUtils.checkNetState(BatchCacheActivity.this)) {
									// a toast is made on the main thread; this one has no looper
									mMyHandler.post(new Runnable() {
										@Override
										public void run() {
											displayCustomToast(BatchCacheActivity.this, "", R.string.network_error, false);
										}
									});
									break;
								}
								if (0 != needDownLoad
										.get(i).fileType) {
									if (oneDownload) {
										isOtherDownnLoadError = true;
										beginDownLoad(needDownLoad
												.get(i));
										oneDownload=false;
									}

								}

							}
						}
						// Stops any polling thread and sends an extra status message when a failed
						// entry was requeued.
						if (isOtherDownnLoadError) {
							isExitUpdate = true;
							mMyHandler
									.sendEmptyMessage(UPDATEDOWNSTATUS);
						}
						isNeeddPay = false;
						// Only a storage state of 0 leads to downloading; any other value skips to
						// the closing message with canCache still true.
						switch (mDownLoadText
								.getHasSdCard()) {
							case 0:
								// Free space must cover the total size of the selection, e.g. 300
								// free against a total of 350 sets canCache false and queues
								// nothing.
								if (mDownLoadText.getIfDownLoadFileSize() >=
										mDownLoadText.getTotalSize(needDownLoad)) {
									canCache = true;

									// Both calls receive mBuyDataList, the list iterated below; a
									// true result from getDownLoadBuyDara sets isNeeddPay, which
									// the closing toast checks before canCache.
									mDownLoadText.getSelectAllListData(mSourceRecycleList,mBuyDataList,needDownLoad);
									if (mDownLoadText.getDownLoadBuyDara(BatchCacheActivity.this,mCatalogMessage,BatchCacheActivity.this, mBuyDataList)) {
										isNeeddPay = true;
									}
									// a copy: a page loaded meanwhile refills mBuyDataList on the main thread
									for (AccessChildEntity chosen : new ArrayList<>(mBuyDataList)) {
										if (!TextUtils.isEmpty(chosen.fileDownLoadUrl)) {
											// Entries without a URL are skipped; beginDownLoad
											// checks this as well.
											beginDownLoad(chosen);
										}
									}


									// Each queued DownInfo is handed to DownManager with this
									// screen as its listener, so progress and results come back to
									// the callbacks below.
									if (listInfo != null) {
										for (int i = 0; i < listInfo
												.size(); i++) {
											mDownManager
													.download(listInfo
															.get(i),BatchCacheActivity.this);
										}
									}
									// mDoAllDownData holds the fileType 1 entries beginDownLoad
									// collected.
									if (mDoAllDownData != null
											&& mDoAllDownData
											.size() > 0) {
										// Texts are saved through DownLoadText, on the main
										// thread its web view needs, as the other cache screens do.
										mMyHandler.post(new Runnable() {
											@Override
											public void run() {
												mDownLoadText.beginDownLoadAllUrl(mDoAllDownData);
											}
										});
									}

								} else {
									canCache = false;
								}
								break;
						}
						mMyHandler
								.sendEmptyMessage(UPDATEDOWNSTATUS);

					}
				});
	}

	/**
	 * Number of loaded non-title entries marked checked; compared with canSelectDataSize for the
	 * select-all state and with 500 on a tap.
	 */
	private int indexSelectSize = 0;

	/**
	 * Counts entries getDataStatus accepts and re-marks entries whose resId is in needDownLoad, so
	 * a selection survives a reload that replaces the list with new objects; indexSelectSize is
	 * reset and recounted. Example: three resources, one finished, two with URLs and one of those
	 * selected returns 2 and sets indexSelectSize to 1. synchronized because completion callbacks
	 * reach it as well as the load callback.
	 */
	private synchronized int updateViewRecycleStatus() {
		int checkedAdapterSize = 0;
		indexSelectSize = 0;
		boolean hasNeedDownloadDatas = needDownLoad.size() > 0;

		for (AccessChildEntity m : mSourceRecycleList) {
			if (!m.isTitleView) {
				boolean b = getDataStatus(m, false);
				if (b) {
					checkedAdapterSize++;
				}
				String s = m.resId;
				if (hasNeedDownloadDatas) {
					for (AccessChildEntity nentity : needDownLoad) {
						if (nentity.resId.equals(s)) {
							m.isCheckEd = true;
							indexSelectSize++;
							break;
						}
					}
				}

			}
		}
		return checkedAdapterSize;
	}

	/**
	 * Non-title entry count, used as the next-page offset and compared with the server total.
	 */
	final int getResourceSizeForAdapterList() {
		int resourceSize = 0;
		for (AccessChildEntity recycleEntity : mSourceRecycleList) {
			if (!recycleEntity.isTitleView) {
				resourceSize++;
			}
		}
		return resourceSize;
	}

	private int noTitleAdapterSize = 0;

	/**
	 * Requests cached chapters, the chapter list, the first resource page and the downloading
	 * count; with an article set, the chapter is emptied before the page request. Also used by the
	 * retry tap on the empty state.
	 */
	final void loadAllData() {
		mBatchDoData.setBaseData(mCatalogMessage);
		mBatchDoData.getLeftCacheChapterData(bookId);
		mBatchDoData.loadLeftChatperData(mCatalogMessage);

		if (!TextUtils.isEmpty(mCatalogMessage.article)) {
			mCatalogMessage.chapter = "";
		}
		isNextPagerData = mBatchDoData.loadRightResourceData(true,
				mCatalogMessage, 0);
		mBatchDoData.getDownLoadIngDataSize();
	}

	/**
	 * Creates the right adapter over mSourceRecycleList and empties needDownLoad; later code
	 * changes this list in place, by clear and addAll, so the adapter keeps seeing it.
	 */
	private void rightRecycleData() {
		if (mSourceRecycleList == null) {
			mSourceRecycleList = new ArrayList<>();
		} else {
			mSourceRecycleList.clear();
		}
		mRightRecycleAdapter = new RightRecycleAdapter(mSourceRecycleList,
				this);
		mRecycleView.setHasFixedSize(true);
		mRecycleView.setAdapter(mRightRecycleAdapter);
		mRecycleView.setLayoutManager(new LinearLayoutManager(this));
		if (needDownLoad == null) {
			needDownLoad = new ArrayList<>();
		} else {
			needDownLoad.clear();
		}

	}


	/**
	 * The presenter is created in initData, so nothing is stored here.
	 */
	@Override
	public void setPresenter(BatchCacheContrat.Presenter presenter) {
	}

	/**
	 * Entries chosen for download; they join on tap or select-all and leave when deselected or
	 * when their file completes.
	 */
	List<AccessChildEntity> needDownLoad;

	@Override
	public void addOrRemoveNeedDownLoadData(AccessChildEntity mAccessEntity) {
	}

	/**
	 * Sum of fileSize over the selection, shown through FormatUtils.bytes2kb; e.g. 1024 and 2048
	 * give 3072.
	 */
	final long selectFileSize() {
		long size = 0;
		for (AccessChildEntity entity : needDownLoad) {
			size += entity.fileSize;
		}
		return size;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.download_all:
				// Download needs a non-empty selection and a network; off Wi-Fi the dialog asks
				// first and its continue button calls downLoadAllData.
				if (needDownLoad.size() <= 0) {
					displayCustomToast(this, "", R.string.select_data_plase, false);
				} else {
					if (NetUtils.checkNetState(this)) {
						if (!isShowWifiDialog()) {

							downLoadAllData();
						}
					} else {
						displayCustomToast(this, "", R.string.no_aviliable_network, false);
					}
				}
				break;
			case R.id.select_all_image:
			case R.id.select_all_text:
				selectOrCalcleIndexPagerData();
				break;
			case R.id.iv_title_bar_left:
				finish();
				break;
			case R.id.titlebar_right_imgs:
				// Opens the download status screen with isShowdowning set.
				Intent intent = new Intent(this, FileDownLoadStatusActivity.class);
				intent.putExtra("isShowdowning", true);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Written by the download thread and read on the main thread when MyHandler handles
	 * UPDATEDOWNSTATUS.
	 */
	boolean canCache = false;
	boolean isNeeddPay = false;
	boolean downLoadThreaRunn = false;
	/**
	 * Text resources collected by beginDownLoad for fileType 1; DownLoadText saves them in one
	 * call.
	 */
	List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mDoAllDownData = new ArrayList<>();

	/**
	 * Returns true when it showed the dialog, so the caller must not start yet; on Wi-Fi it
	 * returns false and the download starts at once.
	 */
	private boolean isShowWifiDialog() {
		if (!NetUtils.isWifiNet()) {
			if (mNotWifiDialog == null) {
				mNotWifiDialog = new NotWifiDialog(this);
			}
			mNotWifiDialog.setWifiInterface(mWifiInterface);
			mNotWifiDialog.show();
			return true;
		}
		return false;
	}

	/**
	 * Maps an AccessChildEntity to a DownLoadFileEntity set to PAUSE, then routes fileType 1 to
	 * mDoAllDownData for DownLoadText and every other type to a DownInfo in listInfo for
	 * DownManager. Entries without a URL are ignored. It runs on the download thread, so the
	 * status updates it causes are reposted to the main thread.
	 */
	final void beginDownLoad(AccessChildEntity accessEntity) {

		if (accessEntity != null
				&& !TextUtils.isEmpty(accessEntity.fileDownLoadUrl)) {
			DownLoadFileEntity downLoadFileEntity = new DownLoadFileEntity();
			downLoadFileEntity.fileDownLoadState = accessEntity.fileDownLoadState;
			downLoadFileEntity.downLoadUrl = accessEntity.fileDownLoadUrl;
			// The save path is the media directory plus a name built from resId and URL.
			downLoadFileEntity.fileSavePath = AppConstants
					.getMediaLocalDirectoryPath()
					+ FileUtils.getSaveFileName(accessEntity.resId,
					accessEntity.fileDownLoadUrl);
			downLoadFileEntity.userId = accessEntity.userId;
			if (accessEntity.sourceBean != null) {
				String sourceIdentifier = accessEntity.sourceBean
						.getSourceIdentifier();
				// Dashes are removed from the source identifier, e.g. "ab-cd-1" becomes "abcd1";
				// without an identifier the entry's own isliCode is kept.
				if (!TextUtils.isEmpty(sourceIdentifier)) {
					downLoadFileEntity.isliCode = sourceIdentifier.replaceAll(
							"-", "");
				} else {
					downLoadFileEntity.isliCode = accessEntity.isliCode;
				}
			} else {
				downLoadFileEntity.isliCode = accessEntity.isliCode;
			}
			downLoadFileEntity.fileId = accessEntity.resId;
			downLoadFileEntity.linkCount = "" + accessEntity.sourceCount;
			downLoadFileEntity.pageNo = String.valueOf(accessEntity.bookPageNo);

			// The title number is parsed and printed again, so "03" becomes "3"; empty and literal
			// "null" are skipped, and a non-numeric value throws NumberFormatException.
			if (!TextUtils.isEmpty(accessEntity.sourceTitleNumber)
					&& !"null".equals(accessEntity.sourceTitleNumber)) {
				downLoadFileEntity.linkIndex = String
						.valueOf(Integer
								.valueOf(accessEntity.sourceTitleNumber));
			}

			downLoadFileEntity.sourceName = accessEntity.sourceName;
			downLoadFileEntity.likeResourceId = accessEntity.newResourceId;
			downLoadFileEntity.fileSize = accessEntity.fileSize;
			downLoadFileEntity.filePosition = accessEntity.filePosition;
			downLoadFileEntity.fileType = accessEntity.fileType;
			downLoadFileEntity.bookName = accessEntity.bookName;
			downLoadFileEntity.fileName = accessEntity.fileName;
			downLoadFileEntity.bookId = accessEntity.bookId;
			downLoadFileEntity.second = accessEntity.second;
			downLoadFileEntity.bookIcon = accessEntity.bookImage;
			downLoadFileEntity.shopId = accessEntity.shopId;
			downLoadFileEntity.resourceSuffix = accessEntity.resourceSuffix;
			downLoadFileEntity.reserve = accessEntity.chaperMessage;
			// Overrides the state copied at the top, so updateFileStatus writes PAUSE into the
			// list entry until a download callback reports another state.
			downLoadFileEntity.fileDownLoadState = DownState.PAUSE.getState();
			downLoadFileEntity.poster = accessEntity.poster;
			if (1 == downLoadFileEntity.fileType) {
				mDoAllDownData.add(EntityTransfrom
						.setDownLoadTargetsBean(downLoadFileEntity));
				// downLoadIslicode keeps the code of the first text entry only.
				if (TextUtils.isEmpty(downLoadIslicode)) {
					downLoadIslicode = downLoadFileEntity.isliCode;
				}
				updateFileStatus(downLoadFileEntity);
			} else {
				DownInfo mDownInfo = new DownInfo();
				// A fileType 4 file whose URL is not MP4 gets type 101 and is saved under the HLS
				// directory for its fileId instead of the path built above.
				if (4 == downLoadFileEntity.fileType
						&& !MediaUtils
						.isMP4TypeFor(accessEntity.fileDownLoadUrl)) {
					mDownInfo.setType(101);
					downLoadFileEntity.fileSavePath = HlsDownload
							.getSaveDirectoryPath(downLoadFileEntity.fileId);
				}
				mDownInfo.setDownloadFile(downLoadFileEntity);
				listInfo.add(mDownInfo);
				updateFileStatus(mDownInfo.getDownloadFile());
				if (!TextUtils.isEmpty(downLoadFileEntity.fileId)
						&& !TextUtils.isEmpty(accessEntity.poster)) {
					// Poster and book image are stored by fileId in the media preferences when
					// both values are present.
					MediaPlaySharedPreferences.savePoster(
							downLoadFileEntity.fileId, accessEntity.poster);
				}
				if (!TextUtils.isEmpty(downLoadFileEntity.fileId)
						&& !TextUtils.isEmpty(accessEntity.bookImage)) {
					MediaPlaySharedPreferences.saveGoodsImage(
							downLoadFileEntity.fileId, accessEntity.bookImage);
				}
			}

		}
	}

	/**
	 * Stops the progress poll and writes the failed entity's state into the list.
	 */
	private void downLoadError(DownLoadFileEntity downLoadFileEntity) {
		isExitUpdate = true;
		updateFileStatus(downLoadFileEntity);
	}

	/**
	 * Shared stop flag for UpdateProgressThread; volatile so the polling thread sees writes from
	 * callbacks and onDestroy.
	 */
	public volatile boolean isExitUpdate = false;

	List<DownInfo> listInfo;
	DownManager mDownManager;
	LoadingDialog mLoadingDialog;
	String downLoadIslicode;

	@Override
	public void start(DownInfo downInfo) {
		if (downInfo != null) {
			updateFileStatus(downInfo.getDownloadFile());
		}
	}

	/**
	 * Each progress report clears the stop flag and points the single polling thread at this file,
	 * so only the latest reported file is polled.
	 */
	@Override
	public void downProgress(DownLoadFileEntity downLoadFileEntity,
							 long progress, long total) {
		if (downLoadFileEntity != null) {
			isExitUpdate = false;
			startUpdateProgressThread(downLoadFileEntity);
		}

	}

	/**
	 * After a stop or an error the downloading count is requested again.
	 */
	@Override
	public void stop(DownInfo downInfo) {
		if (downInfo != null) {
			downLoadError(downInfo.getDownloadFile());
		}
		mBatchDoData.getDownLoadIngDataSize();
	}

	@Override
	public void error(DownInfo downInfo) {
		if (downInfo != null) {
			downLoadError(downInfo.getDownloadFile());
		}
		mBatchDoData.getDownLoadIngDataSize();
	}

	@Override
	public void complete(DownInfo downInfo) {
		// Stops polling before the finished file is written into the list.
		isExitUpdate = true;
		if (downInfo != null) {
			setDownLoadOverData(downInfo.getDownloadFile());
		}
	}

	@Override
	public void updateProgress(DownInfo downInfo, long progress, long total) {
		if (downInfo != null) {
			DownLoadFileEntity downloadFile = downInfo.getDownloadFile();
			if (downloadFile != null) {
				isExitUpdate = false;
				startUpdateProgressThread(downloadFile);
			}
		}
	}

	// 保存完成之后
	@Override
	public void saveOver(DownLoadFileEntity downLoadFileEntity) {
		setDownLoadOverData(downLoadFileEntity);
	}

	// 保存文件到本地失败的回调
	@Override
	public void saveFail(DownLoadFileEntity downLoadFileEntity) {
		downLoadError(downLoadFileEntity);
		// mBatchDoData is null after onDestroy; a new presenter is made so a late callback can
		// still request the count.
		if (mBatchDoData == null) {
			mBatchDoData = new BatchCachePresenter(this);
		}
		mBatchDoData.getDownLoadIngDataSize();
	}

	@Override
	public void needSaveIsNull() {
		mBatchDoData.getDownLoadIngDataSize();
	}

	/**
	 * Free space is the available-space value divided by 1024³ and shown with one decimal plus
	 * "G", e.g. 2684354560 gives 2.5G; at 0.1 or below a fixed text is shown. The finished file
	 * then leaves the selection and the list and select-all state are recounted.
	 */
	private void setDownLoadOverData(DownLoadFileEntity downLoadFile) {
		double freeSpaceSize = Double.valueOf(SdcardUtil.getAvailableSpace())
				/ Double.valueOf(1024f * 1024 * 1024);
		if (freeSpaceSize > 0.1) {
			deviceCanSpace = String.valueOf(df.format(freeSpaceSize) + "G");
		} else {
			deviceCanSpace = "<0.1M";
		}
		updateFileStatus(downLoadFile);
		if (mBatchDoData == null) {
			mBatchDoData = new BatchCachePresenter(this);
		}
		mBatchDoData.getDownLoadIngDataSize();
		removeDataForNeedDowload(downLoadFile);
		updateBottomAddtopView();
	}

	/**
	 * Removes the first selected entry whose resId matches the file id; breaking right after
	 * remove keeps the for-each loop from throwing ConcurrentModificationException.
	 */
	private void removeDataForNeedDowload(DownLoadFileEntity downLoadFileEntity) {
		if (needDownLoad != null && needDownLoad.size() > 0) {
			for (AccessChildEntity entity : needDownLoad) {
				if (entity.resId.equals(downLoadFileEntity.fileId)) {
					needDownLoad.remove(entity);
					break;
				}
			}
		}
	}

	/**
	 * Recounts on the calling thread, then posts the view changes to the main thread; while more
	 * pages exist the empty state and select-all are left as they are and only the list is
	 * redrawn.
	 */
	final void updateBottomAddtopView() {
		canSelectDataSize = updateViewRecycleStatus();
		if (mMyHandler != null) {
			mMyHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!hasNexPager) {
						if (0 == canSelectDataSize) {
							mDefaultView.setVisibility(View.VISIBLE);
							mDefaultView
									.setStateResource(R.drawable.state_no_data_icon);
							mDefaultView.setStateText(getResources()
									.getString(R.string.no_data));
							mRecycleView.setVisibility(View.GONE);

							mSelectAllText.setVisibility(View.GONE);
							mSelectAllImage.setVisibility(View.GONE);
							mDownLoadAll.setVisibility(View.GONE);
						} else {
							mSelectAllText.setVisibility(View.VISIBLE);
							mSelectAllImage.setVisibility(View.VISIBLE);
							mDefaultView.setVisibility(View.GONE);
							mRecycleView.setVisibility(View.VISIBLE);
							mDownLoadAll.setVisibility(View.VISIBLE);
							// Select-all shows ticked only when the selected count equals the
							// selectable count, e.g. 5 of 5; 4 of 5 shows it unticked.
							if (indexSelectSize == canSelectDataSize) {
								mSelectAllImage
										.setImageResource(R.drawable.resource_select);
								indexPagerAllSelect = true;
							} else {
								mSelectAllImage
										.setImageResource(R.drawable.cache_no_select_icon);
								indexPagerAllSelect = false;
							}
							String allSelectText = allSelctPager + "("
									+ canSelectDataSize + ")";
							mSelectAllText.setText(allSelectText);
						}
					}

					mRightRecycleAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Inflates a custom layout and reuses one Toast, so a new message replaces the previous
	 * toast's view. A massage of -1 shows text instead of the resource, and isChapter shows the
	 * left view. It must run on the main thread.
	 */
	final void displayCustomToast(Activity context, String text, int massage, boolean isChapter) {
		View layout = context.getLayoutInflater().inflate(
				R.layout.toastlayout, null);
		View toastLeftView = layout.findViewById(R.id.toast_left_view);
		if (!isChapter) {
			toastLeftView.setVisibility(View.GONE);
		} else {
			toastLeftView.setVisibility(View.VISIBLE);
		}
		TextView messsage = (TextView) layout.findViewById(R.id.toastMessage);
		if (mToast == null) {
			mToast = new Toast(context);
		} else {
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		if (-1 != massage) {
			messsage.setText(massage);
		} else {
			if (!TextUtils.isEmpty(text)) {
				messsage.setText(text);
			}
		}
		mToast.setView(layout);
		mToast.show();
	}

	private Toast mToast;

	/**
	 * Keeps one polling thread: a live thread just receives the new entity, a finished or missing
	 * one is replaced; locking on the screen keeps callbacks arriving together from starting two.
	 */
	private void startUpdateProgressThread(DownLoadFileEntity gameDownloadFile) {
		synchronized (BatchCacheActivity.this) {
			if (updateProgressThread != null) {
				updateProgressThread
						.setDownLoadFileEntity(gameDownloadFile);
				if (updateProgressThread.isAlive()) {
					return;
				}
			}
			updateProgressThread = new UpdateProgressThread();
			updateProgressThread.setDownLoadFileEntity(gameDownloadFile);
			updateProgressThread.start();
		}
	}

	private UpdateProgressThread updateProgressThread;

	/**
	 * Every 500 ms copies the current entity's state into the list and asks MyHandler to redraw,
	 * until isExitUpdate is set or the entity is null.
	 */
	private class UpdateProgressThread extends Thread {
		public DownLoadFileEntity mProgressEntity;

		public DownLoadFileEntity getDownLoadFileEntity() {
			return mProgressEntity;
		}

		public void setDownLoadFileEntity(
				DownLoadFileEntity progressEntity) {
			this.mProgressEntity = progressEntity;
		}

		@Override
		public void run() {
			while (true) {
				if (!isExitUpdate) {
					DownLoadFileEntity entity = getDownLoadFileEntity();
					if (entity != null) {
						updateFileStatus(entity);
						if (mMyHandler != null) {
							mMyHandler.sendEmptyMessage(UPDATEPROGRESS);
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						isExitUpdate = true;
						break;
					}
				} else {
					break;
				}

			}
		}
	}

	/**
	 * Copies state, URL, path, type, code, name and size into the list entry and derives progress
	 * on a 0 to 1000 scale: loadSize 250 of fileSize 1000 gives 250. A result of 0 becomes 1 and
	 * anything above 1000 is capped; with fileSize 0 and loadSize above 0 the float is infinite,
	 * casts to Integer.MAX_VALUE and is capped to 1000.
	 */
	private void updateChildData(AccessChildEntity accessChildEntity,
								 DownLoadFileEntity downLoadFileEntity) {
		if (accessChildEntity != null) {
			accessChildEntity.fileDownLoadState = downLoadFileEntity.fileDownLoadState;
			accessChildEntity.fileDownLoadUrl = downLoadFileEntity.downLoadUrl;
			accessChildEntity.fileSavePath = downLoadFileEntity.fileSavePath;
			accessChildEntity.fileType = downLoadFileEntity.fileType;
			accessChildEntity.isliCode = downLoadFileEntity.isliCode;
			accessChildEntity.fileName = downLoadFileEntity.fileName;
			accessChildEntity.fileSize = downLoadFileEntity.fileSize;
			int progerss = (int) ((float) downLoadFileEntity.loadSize
					/ downLoadFileEntity.fileSize * 1000.0);
			if (progerss == 0) {
				progerss = 1;
			}
			accessChildEntity.progerss = progerss > 1000 ? 1000 : progerss;
			if (mMyHandler != null) {
				mMyHandler.sendEmptyMessage(UPDATEPROGRESS);
			}
		}
	}

	/**
	 * Download and polling threads call this; off the main thread it reposts itself through
	 * MyHandler and returns, so mSourceRecycleList is changed only on the main thread. Once
	 * onDestroy clears the handler, off-thread updates are dropped. Only the first non-title entry
	 * with a matching resId is updated.
	 */
	private void updateFileStatus(final DownLoadFileEntity downLoadFileEntity) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			if (mMyHandler != null) {
				mMyHandler.post(new Runnable() {
					@Override
					public void run() {
						updateFileStatus(downLoadFileEntity);
					}
				});
			}
			return;
		}
		if (downLoadFileEntity != null) {
			for (AccessChildEntity accessChildEntity : mSourceRecycleList) {
				if (!accessChildEntity.isTitleView
						&& accessChildEntity.resId
						.equals(downLoadFileEntity.fileId)) {
					updateChildData(accessChildEntity, downLoadFileEntity);
					break;
				}
			}
		}
	}

	@Override
	public void updateTitleSize(int size) {
		// A count of zero hides the badge instead of showing 0.
		if (size == 0) {
			mDownLoadSize.setVisibility(View.GONE);
		} else {
			mDownLoadSize.setVisibility(View.VISIBLE);
			mDownLoadSize.setText(String.valueOf(size));
		}
	}

	/**
	 * Appends or replaces by isNextPagerData, re-marks the selection, then sets hasNexPager by
	 * comparing totalCount with the non-title count, e.g. total 45 with 40 loaded means another
	 * page. An empty page is handled as a failure.
	 */
	@Override
	public void loadRightResourceDataSuccess(int totalCount,
											 int resourceCount, List<AccessChildEntity> rightData) {
		isReshIng = false;
		if (rightData != null && rightData.size() > 0) {
			canSelectDataSize = 0;
			mDownLoadAll.setVisibility(View.VISIBLE);
			noTitleAdapterSize = rightData.size() - resourceCount;
			mRecycleView.setVisibility(View.VISIBLE);
			mMorView.setVisibility(View.GONE);
			mDefaultView.setVisibility(View.GONE);
			mSwipeRefreshLayout.setRefreshing(false);
			if (isNextPagerData) {
				mSourceRecycleList.addAll(rightData);
			} else {
				mSourceRecycleList.clear();
				mSourceRecycleList.addAll(rightData);
			}
			canSelectDataSize = updateViewRecycleStatus();
			mRightRecycleAdapter.notifyDataSetChanged();
			mSelectAllText.setVisibility(View.VISIBLE);
			mSelectAllImage.setVisibility(View.VISIBLE);
			// With nothing selectable, select-all shows its label without a count.
			if (canSelectDataSize == 0) {
				mSelectAllImage.setImageResource(R.drawable.cache_not_select);
				mSelectAllText.setText(allSelctPager);
			} else {
				if (indexSelectSize == canSelectDataSize) {
					mSelectAllImage.setImageResource(R.drawable.resource_select);
					indexPagerAllSelect = true;
				} else {
					mSelectAllImage
							.setImageResource(R.drawable.cache_no_select_icon);
					indexPagerAllSelect = false;
				}
				String allSelectText = allSelctPager + "(" + canSelectDataSize
						+ ")";
				mSelectAllText.setText(allSelectText);
			}

			if (totalCount > getResourceSizeForAdapterList()) {
				hasNexPager = true;
			} else {
				hasNexPager = false;
			}
			setBuyDataList();
		} else {
			loadRightResourceDataFail();
		}

	}

	/**
	 * With nothing loaded it shows either an offline state whose tap reloads everything or a
	 * no-data state; with entries already loaded they stay visible, so a failed next page keeps
	 * the list.
	 */
	@Override
	public void loadRightResourceDataFail() {
		isReshIng = false;
		mMorView.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
		if (mSourceRecycleList.size() <= 0) {
			if (!NetUtils.checkNetState(this)) {
				mDefaultView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadAllData();
					}
				});
				mDefaultView
						.setStateResource(R.drawable.state_network_error_icon);
				mDefaultView.setStateText(getResources().getString(
						R.string.not_net_refresh));
			} else {
				mDefaultView.setStateResource(R.drawable.state_no_data_icon);
				mDefaultView.setStateText(getResources()
						.getString(R.string.no_data));
			}
			mRecycleView.setVisibility(View.GONE);
			mDefaultView.setVisibility(View.VISIBLE);
			mSelectAllText.setVisibility(View.GONE);
			mSelectAllImage.setVisibility(View.GONE);
			mDownLoadAll.setVisibility(View.GONE);

		} else {
			LogUtils.e("lwwqiao", "loadRightResourceDataFail= canSelectDataSize==  "
					+ canSelectDataSize);
			mRecycleView.setVisibility(View.VISIBLE);
			mDefaultView.setVisibility(View.GONE);
			mSelectAllText.setVisibility(View.VISIBLE);
			mSelectAllImage.setVisibility(View.VISIBLE);
			mSelectAllText
					.setText(String.format(allSelctPager, canSelectDataSize));
			mDownLoadAll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadLeftChapterDataSuccess(List<ChapterEntity> rightData) {
		// The chapter list is shown only with more than two chapters; two or fewer hide it.
		if (rightData != null && rightData.size() > 2) {
			mLeftList.setVisibility(View.VISIBLE);
			mLeftChapterAdapterData.clear();
			mLeftChapterAdapterData.addAll(rightData);
			mLeftListViewAdapter.notifyDataSetChanged();
			setChapterSelect(mCatalogMessage.article, mCatalogMessage.chapter);
		} else {
			mLeftList.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks only chapters matching both article and chapter; equals is called on the arguments, so
	 * both must be non-null.
	 */
	final void setChapterSelect(String article, String chapter) {
		for (ChapterEntity mChapterEntit : mLeftChapterAdapterData) {
			if (article.equals(mChapterEntit.article)
					&& chapter.equals(mChapterEntit.chapter)) {
				mChapterEntit.isSelectData = true;
			} else {
				mChapterEntit.isSelectData = false;
			}
			mLeftListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loadLeftChapterDataFail() {
		if (mLeftChapterAdapterData.size() == 0) {
			mLeftList.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads resource count (default 0), catalog, shop id (default -1) and book id. A missing
	 * catalog, an empty book id or an empty service, prefix or version code shows a toast and
	 * finishes the screen; onCreate then stops before loading.
	 */
	private void setIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			ToastUtils.showToast(R.string.data_fail);
			finish();
		}
		bookResourceCount = intent.getIntExtra("book_resource_count", 0);
		mCatalogMessage = (CatalogMessage) intent
				.getSerializableExtra("mCatalogMessage");
		shopId = intent.getIntExtra("shopId", -1);
		bookId = intent.getStringExtra("bookId");
		if (mCatalogMessage == null) {
			ToastUtils.showToast(R.string.data_fail);
			finish();
			return;
		}
		if (TextUtils.isEmpty(bookId)
				|| TextUtils.isEmpty(mCatalogMessage.serviceCode)
				|| TextUtils.isEmpty(mCatalogMessage.prefixCode)
				|| TextUtils.isEmpty(mCatalogMessage.versonCode)
				) {
			ToastUtils.showToast(R.string.data_fail);
			finish();
		}

	}

	private BroadcastReceiver mBuyBroad = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Payment success reloads page one of the current chapter.
			if ("PaySuccess".equals(intent.getAction())) {

				if (mBatchDoData == null) {
					mBatchDoData = new BatchCachePresenter(BatchCacheActivity.this);
				}
				if (mCatalogMessage != null) {
					mBatchDoData.loadRightResourceData(true,
							mCatalogMessage, 0);
				}
			} else if ("delete_data_success".equals(intent.getAction())) {
				// A deletion refreshes the count, removes the resource from DownLoadText's cache
				// database and, when the download service exists, from DownManager, then reloads
				// page one.
				if (mBatchDoData != null) {
					mBatchDoData.getDownLoadIngDataSize();
					mDownLoadText.deleteFileFromCacheDb(intent.getStringExtra("resource_id"));
					MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean = new MultiTargetEntity.DataBean.TargetListBean.ResourcesBean();
					resourcesBean.setResourceId(intent.getStringExtra("resource_id"));
					if (DownManager.getInstance().isHasDownService()) {
						DownManager.getInstance().deleteDownBeanEntity(resourcesBean);
					}
				}
				if (mCatalogMessage != null) {
					mBatchDoData.loadRightResourceData(true,
							mCatalogMessage, 0);
				}
			}
		}
	};

	/**
	 * Checks in order: finished, starting or downloading, fileType 0 or 7, fileType 5, then a
	 * missing URL; only an entry passing all returns true. With istToast the refusal is explained,
	 * and a non-free entry without a URL opens the buy dialog instead of a toast.
	 */
	final boolean getDataStatus(AccessChildEntity entity, boolean istToast) {
		boolean isCanDownOrStartDown = false;
		if (DownState.FINISH.getState() == entity.fileDownLoadState) {
			if (istToast) {
				displayCustomToast(BatchCacheActivity.this, "", R.string.download_complete, true);
			}
		} else if (DownState.START.getState() == entity.fileDownLoadState
				|| DownState.DOWN.getState() == entity.fileDownLoadState) {

			if (istToast) {
				displayCustomToast(BatchCacheActivity.this, "", R.string.access_no_donging, false);
			}

		} else if (entity.fileType == 0 || 7 == entity.fileType) {
			if (istToast) {
				displayCustomToast(BatchCacheActivity.this, "", R.string.no_downloadfile_type, false);
			}
		} else if (5 == entity.fileType) {
			if (istToast) {
				displayCustomToast(BatchCacheActivity.this, "", R.string.h5_not_download, false);
			}
		} else if (TextUtils.isEmpty(entity.fileDownLoadUrl)) {
			if (!entity.isFree) {
				if (istToast) {
					showBuyDialog(entity);
				}
			} else {
				if (istToast) {
					displayCustomToast(BatchCacheActivity.this, "", R.string.no_download_address, false);
				}
			}
		} else {
			isCanDownOrStartDown = true;
		}

		return isCanDownOrStartDown;
	}

	private void showBuyDialog(AccessChildEntity entity) {
		// The dialog needs the entry's source identifier to build its group; without one only a
		// toast is shown.
		if (entity != null && entity.sourceBean != null && !TextUtils.isEmpty(entity.sourceBean.getSourceIdentifier())) {

			if (mGoBuyDialog == null) {
				mGoBuyDialog = new GoBuyDialog(BatchCacheActivity.this);
			}

			setBuyData(entity);
			mGoBuyDialog.setData(needOpenForData,needOpenForData.indexOf(entity),needOpenForData.size(),bookResourceCount,shopId);
			mGoBuyDialog.show();
		} else {
			ToastUtils.showToast(R.string.data_fail);
		}


	}

	/**
	 * When all selectable entries are selected it deselects every checked one, otherwise it adds
	 * every unchecked one; indexSelectSize moves with each change. A pass that changes nothing
	 * shows a toast, and the summary is rebuilt as on a tap.
	 */
	private void selectOrCalcleIndexPagerData() {
		if (0 == canSelectDataSize) {
			displayCustomToast(BatchCacheActivity.this, "", R.string.not_action_data, false);
		} else {
			if (indexPagerAllSelect) {
				boolean isNoSelect = false;
				for (AccessChildEntity entity : mSourceRecycleList) {
					if (!entity.isTitleView) {
						boolean isCheckstatus = getDataStatus(entity, false);
						if (isCheckstatus) {
							if (entity.isCheckEd) {
								needDownLoad.remove(entity);
								entity.isCheckEd = false;
								indexSelectSize--;
								isNoSelect = true;

							}
						}
					}
				}
				if (isNoSelect) {
					mSelectAllImage
							.setImageResource(R.drawable.cache_no_select_icon);
					indexPagerAllSelect = false;
				} else {
					displayCustomToast(BatchCacheActivity.this, "", R.string.not_action_data, false);
				}
			} else {
				boolean isSelect = false;
				for (AccessChildEntity entity : mSourceRecycleList) {
					if (!entity.isTitleView) {
						boolean isCheckstatus = getDataStatus(entity, false);
						if (isCheckstatus) {
							if (!entity.isCheckEd) {
								isSelect = true;
								needDownLoad.add(entity);
								entity.isCheckEd = true;
								indexSelectSize++;
							}
						}
					}
				}
				if (isSelect) {
					mSelectAllImage.setImageResource(R.drawable.resource_select);
					indexPagerAllSelect = true;
				} else {
					displayCustomToast(BatchCacheActivity.this, "", R.string.not_action_data, false);
				}
			}
			if (needDownLoad.size() > 0) {
				mFileSizeText
						.setText(String
								.format(all_select_resource,
										needDownLoad
												.size()));
				String s1 = all_select_has
						+ "<font color=\"#3badfc\">"
						+ FormatUtils.bytes2kb(selectFileSize())
						+ "</font>";
				mHasMemoyText.setText(Html.fromHtml(s1));
				String s2 = all_select_memory
						+ "<font color=\"#3badfc\">"
						+ deviceCanSpace
						+ "</font>";
				mAllMemoryText.setText(Html
						.fromHtml(s2));
				mBottomMemoryView
						.setVisibility(View.VISIBLE);
				mDownLoadAll.setBackgroundResource(R.drawable.blue_bg_selector);
			} else {
				mBottomMemoryView.setVisibility(View.GONE);
				mDownLoadAll.setBackgroundResource(R.color.vpi__bright_foreground_holo_dark);
			}
			mRightRecycleAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * One decimal digit, e.g. 2.46 formats as 2.5.
	 */
	private DecimalFormat df = new DecimalFormat("0.0");

	@Override
	protected void onDestroy() {
		try {
			if (mBuyBroad != null) {
				unregisterReceiver(mBuyBroad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// ends the progress thread, which no listener will stop once removed
		isExitUpdate = true;
		super.onDestroy();
		if (mDownManager != null) {
			mDownManager.removeDownListener(this);
			mDownManager = null;
		}
		if (mBatchDoData != null) {
			mBatchDoData = null;
		}
		mNotWifiDialog = null;
		if (mMyHandler != null) {
			mMyHandler.removeCallbacks(null);
			if (mMyHandler.mActivity != null) {
				mMyHandler.mActivity.clear();
				mMyHandler.mActivity = null;
			}
			mMyHandler = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the page end to the analytics agent, paired with the page start in onResume.
		MobclickAgent.onPause(BatchCacheActivity.this);
		MobclickAgent.onPageEnd("BatchCacheActivity");
	}

	private ScreenShotListenManager manager;
	/**
	 * Sent at the end of downLoadAllData and after a requeued failed entry.
	 */
	static final int UPDATEDOWNSTATUS = 0x000004;

	@Override
	protected void onResume() {
		// Recomputes free space as setDownLoadOverData does, returns paging to replace mode and
		// refreshes the downloading count.
		super.onResume();
		manager.startListen();
		double freeSpaceSize = Double.valueOf(SdcardUtil.getAvailableSpace())
				/ Double.valueOf(1024f * 1024 * 1024);
		if (freeSpaceSize > 0.1) {
			deviceCanSpace = String.valueOf(df.format(freeSpaceSize) + "G");
		} else {
			deviceCanSpace = "<0.1M";
		}
		isNextPagerData = false;
		if (mBatchDoData != null) {
			mBatchDoData.getDownLoadIngDataSize();
		}

		MobclickAgent.onResume(BatchCacheActivity.this);
		MobclickAgent.onPageStart("BatchCacheActivity");
	}

	@Override
	protected void onStop() {
		super.onStop();
		manager.stopListen();
	}

	/**
	 * Shows the feedback popup above the bottom layout when run.
	 */
	Runnable windowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPopupWindow != null) {
				mPopupWindow.showPopupWindow(
						findViewById(R.id.layout_bottom),
						BatchCacheActivity.this);
			}
		}
	};

}
