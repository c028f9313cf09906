/*
 * Shows the user's cached downloads on two pager pages: page 0 holds finished items, first as a
 * grid of books and then, once a book is tapped, as that book's file list; page 1 holds unfinished
 * tasks that can be started, paused or deleted. The presenter in mDoData runs the database queries
 * and deletions and answers through the DownLoadContract.View callbacks, which post their view
 * changes through myHandler. DownManager and DownLoadText report task events back through the
 * listener and SaveCallBack methods. Progress is computed on a single UpdateProgressThread that
 * sends UPDATE_PROGRESS_WAT messages to the handler. Shared flags such as indexPosition,
 * isShowDoneListView, isExitUpdate and isCanUpdata decide which callbacks may change the screen.
 */
package com.lorvolin.chaincode.cachemanagement.downloadstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.download.DownInfo;
import com.lorvolin.chaincode.download.DownLoadText;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.model3D.view.ModelActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.ScrollTextView;
import com.lorvolin.chaincode.multimedia.mockserver.HlsDownload;
import com.lorvolin.chaincode.multimedia.textplayer.SaveCallBack;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.EntityTransfrom;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.FormatUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.SdcardUtil;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.LoadingDialog;
import com.lorvolin.chaincode.widgets.normal.AccessDeleteDialog;
import com.lorvolin.chaincode.widgets.normal.DefaultView;
import com.lorvolin.chaincode.widgets.normal.NotWifiDialog;
import com.lorvolin.chaincode.widgets.normal.ShowLoginoutDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileDownLoadStatusActivity extends BaseActivity implements View.OnClickListener, DownLoadContract.View, DownManager.DownLoadListener, SaveCallBack {


    /**
     * Message code for a DownLoadFileEntity whose progress fields UpdateProgressThread has just
     * filled. MyHandler answers it by redrawing that entity's row, which it finds by its fileId
     * tag.
     */
    public static final int UPDATE_PROGRESS_WAT = 2;
    /**
     * Message code sent 500 ms after a download error or a failed save. MyHandler then re-queries
     * the downloading list, but only while page 1 is showing.
     */
    public static final int UPDATE_LOAD_DATA_WAT = 3;
    View mBottomDeleteView;
    /**
     * Read from the intent extra "isShowdowning". When it is true, the first non-empty downloading
     * result moves the pager to page 1.
     */
    boolean isShowDownIng;
    /**
     * The presenter is created in initView with this activity as its view. It is set to null in
     * onDestroy, so every use must come before that.
     */
    DownLoadContract.Presenter mDoData;
    private ScrollTextView mBookTitleView;
    View mShowDownLoadSize;
    TextView mShowDownLoadSizeText;
    LoadingDialog mLoadingDialog;
    /**
     * Cleared while a finger is down or moving on the pager and set again on release or by tapping
     * the downloading tab. Progress callbacks start the update thread only while it is true, so
     * progress is not drawn during a swipe. onPause also clears it.
     */
    boolean isCanUpdata;
    private NotWifiDialog mNotWifiDialog;
    /**
     * Tells the non-Wi-Fi dialog which action to resume. True resumes the single tapped task held
     * in mDownLoadFileEntity; false starts all tasks.
     */
    boolean isDwonLoadOne;
    /**
     * True only until the first non-empty downloading list arrives, so the isShowDownIng jump to
     * page 1 happens once per creation.
     */
    boolean isOnCreate;
    ShowLoginoutDialog mShowLoginoutDialog;


    /**
     * Callbacks of the dialog shown on a network other than Wi-Fi. cancel does nothing, so the
     * pending start is simply dropped.
     */
    public NotWifiDialog.WifiInterface mWifiInterface = new NotWifiDialog.WifiInterface() {
        @Override
        public void cancel() {
        }

        @Override
        public void continueDo() {
            // isDwonLoadOne was set just before the dialog appeared, either in the downloading
            // item click or in beginOrStopDownload.
            if (isDwonLoadOne) {
                startOneItemDownTask();
            } else {
                doAllDownLoadData();
            }
        }
    };
    /**
     * 下载导航条
     */
    private View mDownLoadDoneView;
    private TextView mDwonDownText;
    private View mDownDoneLine;
    private View mDownIngView;
    private TextView mDownIngText;
    private View mDownIngLine;
    private View mDownDone;
    /**
     * 下载列表
     */
    CustomViewPager mPager;
    /**
     * The two page views in pager order: index 0 is the finished page and index 1 the downloading
     * page. Every indexPosition check depends on this order.
     */
    private final ArrayList<View> views = new ArrayList<>();

    private FileDownLoadPagerAdapter mFileDownLoadPagerAdapter;
    private View mPageDownDone;
    DownDoneListAdapter mDownDoneListAdapter;
    private ListView mDownDoneList;
    DefaultView mDownDoneDefaunt;
    /**
     * Files of the book that is currently open, backing mDownDoneListAdapter. The adapter keeps
     * this same list object, so the list is cleared and refilled in place, never replaced.
     */
    List<DownLoadFileEntity> mDownDoneData;
    private GridView mDownDoneGrid;
    DownDoneGridAdapter mDownDoneGridAdapter;
    private View mPagerDowning;
    private ListView mDownIngList;
    DownIngListAdapter mDownIngListAdapter;
    /**
     * Unfinished tasks backing mDownIngListAdapter, also refilled in place. Its indexes match the
     * row positions the item click uses.
     */
    List<DownLoadFileEntity> mDoneIngData;
    DefaultView mDownIngDefaunt;
    View mDownIngLoadIng;
    //底部显示界面
    View mTitleSizeView;
    View mDownLoadViews;
    View mBottomView;
    /**
     * 全部删除和全部下载
     */
    TextView mStopOrBeginAlls;
    //删除对话框
    private AccessDeleteDialog mAccessDeleteDialog;
    /**
     * Files ticked in the book's file list while list edit mode is on. cleanEditStatus empties it.
     */
    List<DownLoadFileEntity> mDeleteAdat;
    /**
     * Books ticked while grid edit mode is on. cleanBookEditStatsus empties it.
     */
    List<DownLoadFileEntity> mDeleteBookList;
    //显示缓存数量
    TextView accessSize;
    //显示内存
    TextView memeryText;

    // 剩余内存的显示格式
    DecimalFormat df = new DecimalFormat("0.0");


    /**
     * True while page 0 shows one book's file list instead of the book grid. While it is true,
     * grid and downloading query results are ignored by their callbacks, and both back controls
     * return to the grid instead of leaving.
     */
    boolean isShowDoneListView = false;
    /**
     * Books shown in the grid, backing mDownDoneGridAdapter.
     */
    List<DownLoadFileEntity> mDoneForBookData;
    View mDoneLoadIngview;
    /**
     * Id of the book opened from the grid. queryDoneData re-queries that book's files while the
     * list view is shown and this id is non-empty.
     */
    String indexBookId = "";
    String indexbookName = "";
    /**
     * 删除接口
     */
    public AccessDeleteDialog.DeleteAccess mDeleteInterface = new AccessDeleteDialog.DeleteAccess() {
        // Carries out a confirmed delete. For delete-all, the target depends on page and mode:
        // page 0 in list view deletes every file in mDownDoneData, page 0 in grid view deletes
        // every book in mDoneForBookData, and page 1 stops all tasks and then deletes every
        // downloading entry. A partial delete uses the ticked files or books. The presenter
        // answers through deleteDoneData, deleteBookSuccess, deleteSuccess or deleteSelectSuccess,
        // and each of these dismisses the loading dialog.
        @Override
        public void beginDeleteData(boolean isDeleteAll) {
            if (isDeleteAll) {
                mBottomDeleteView.setVisibility(View.GONE);
                // Ends the progress thread's loop before the rows it updates are removed.
                isExitUpdate = true;
                mLoadingDialog.show();
                if (indexPosition == 0) {
                    if (isShowDoneListView) {
                        mDoData.deleeteAllDoneData(mDownDoneData);
                    } else {
                        mDoData.deleteBookData(mDoneForBookData);
                    }
                } else {
                    // Tasks are stopped and marked STOP in mDoneIngData before the presenter
                    // deletes their records.
                    stopAllDownLoad();
                    mDoData.deleteAllDownLoadData(mDoneIngData);
                }
            } else {
                mLoadingDialog.show();
                mBottomDeleteView.setVisibility(View.GONE);
                if (isShowDoneListView) {
                    mDoData.deleteSelectData(mDeleteAdat);
                } else {
                    mDoData.deleteBookData(mDeleteBookList);
                }
            }
        }

        @Override
        public void cancleView() {
            // Toggles list edit mode. The button label switches between all_do and all_do_done,
            // and the bottom delete bar is shown only in edit mode. Ticks are cleared in both
            // directions.
            if (mDownDoneListAdapter.ISEDITMODELE) {
                mDownDoneListAdapter.ISEDITMODELE = false;
                mStopOrBeginAlls.setText(getResources().getString(R.string.all_do));
                mBottomDeleteView.setVisibility(View.GONE);
            } else {
                mDownDoneListAdapter.ISEDITMODELE = true;
                mStopOrBeginAlls.setText(getResources().getString(R.string.all_do_done));
                mBottomDeleteView.setVisibility(View.VISIBLE);
            }
            // 显示下载完成列表
            mDownDoneListAdapter.notifyDataSetChanged();
            cleanEditStatus();
        }

    };
    /**
     * VIEWPAGER的位置
     */
    int indexPosition = 0;

    /**
     * When true, the all-button shows all_begin and a click starts every task; when false, it
     * shows all_pause and a click stops them. The presenter's isHasDownLoad callback sets it,
     * start and doAllDownLoadData reset it to false, and it becomes true after stopAllDownLoad.
     */
    boolean isDownLoadIng = false;
    /**
     * One-shot request set by doAllDownLoadData. The next downloading-list result starts every
     * unfinished task and clears the flag.
     */
    boolean beginDownLoadData = false;
    /**
     * 是否退出
     */
    public volatile boolean isExitUpdate = false;
    /**
     * Created in initData during onCreate, so its posted runnables and messages run on the main
     * thread. It is nulled in onDestroy, after which every poster that checks it skips its work.
     */
    private MyHandler myHandler;
    private UpdateProgressThread updateProgressThread;
    private int mode;
    //当前页面的弱引用
    private WeakReference<Context> activityReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download_status);
        // Set before any query starts, so the first downloading result can honour isShowDownIng.
        // Queries begin only from onResume, through checkUserStatus and chckUserSuccess.
        isOnCreate = true;
        initView();
        initData();
        // activityReference.get() returns this activity here because initView has already assigned
        // it.
        if (mNotWifiDialog == null) {
            mNotWifiDialog = new NotWifiDialog(activityReference.get());
            mNotWifiDialog.setWifiInterface(mWifiInterface);
        }
        if (mAccessDeleteDialog == null) {
            mAccessDeleteDialog = new AccessDeleteDialog(activityReference.get());
            mAccessDeleteDialog.setDeleteAccess(mDeleteInterface);
        }
    }

    /**
     * 初始化
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            isShowDownIng = intent.getBooleanExtra("isShowdowning", false);
            mode = intent.getIntExtra("from", 2);
        }
        myHandler = new MyHandler(this);
        // Shows a count of zero until a query result arrives.
        accessSize.setText(String.format(getString(R.string.access_size), 0));
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.Dialog_Fullscreen, getString(R.string.delete_access));
        }
        if (mShowLoginoutDialog == null) {
            mShowLoginoutDialog = new ShowLoginoutDialog(this);
        }
        if (mDownLoadText == null) {
            mDownLoadText = new DownLoadText(this);
        }
    }

    /**
     * 设置显示view
     */
    private void initView() {
        mBottomDeleteView = findViewById(R.id.bottom_delete_view);
        mBottomDeleteView.setOnClickListener(this);
        mBottomView = findViewById(R.id.bottom_size);
        mShowDownLoadSizeText = (TextView) findViewById(R.id.download_size_access);
        mShowDownLoadSize = findViewById(R.id.show_downing_size);
        mDownLoadViews = findViewById(R.id.download_dos);
        mStopOrBeginAlls = (TextView) findViewById(R.id.all_pause);
        mStopOrBeginAlls.setOnClickListener(this);
        findViewById(R.id.all_delete).setOnClickListener(this);
        accessSize = (TextView) findViewById(R.id.access_size);
        memeryText = (TextView) findViewById(R.id.memery_show);
        mTitleSizeView = findViewById(R.id.memery_size);
        mDownLoadDoneView = findViewById(R.id.download_doen);
        mDwonDownText = (TextView) findViewById(R.id.downtext);
        mDownDoneLine = findViewById(R.id.downline);
        mDownIngView = findViewById(R.id.downing);
        mDownIngText = (TextView) findViewById(R.id.downingtext);
        mDownIngLine = findViewById(R.id.downingline);
        mBookTitleView = (ScrollTextView) findViewById(R.id.title_bookname);
        // Assigned here, so initView must run before the dialog creation at the end of onCreate.
        activityReference = new WeakReference<>(this);
        // A non-cancelable dialog handed to the presenter. It is a separate object from the
        // mLoadingDialog field built in initData, which the delete callbacks show and dismiss.
        LoadingDialog mLoadingDialog = new LoadingDialog(activityReference.get(), R.style.Dialog_Fullscreen, "");
        mLoadingDialog.setCancle(false);
        // Must come before initViewPager, because the list adapters are constructed with mDoData.
        mDoData = new DownLoadPresenter(this, mLoadingDialog);
        initViewPager();
        mDownLoadDoneView.setOnClickListener(this);
        mDownIngView.setOnClickListener(this);
        findViewById(R.id.backs).setOnClickListener(this);
    }

    /**
     * 设置viwpager数据
     */
    private void initViewPager() {
        mPager = (CustomViewPager) findViewById(R.id.pager);
        LayoutInflater mLi = LayoutInflater.from(this);
        // Both pages are inflated without a parent; the pager adapter takes them from views.
        mPageDownDone = mLi.inflate(R.layout.downdone, null);
        mPagerDowning = mLi.inflate(R.layout.downing, null);
        mDownDoneList = (ListView) mPageDownDone.findViewById(R.id.downdone_listview);
        mDownDoneDefaunt = (DefaultView) mPageDownDone.findViewById(R.id.downdone_defaultview);
        mDownDoneGrid = (GridView) mPageDownDone.findViewById(R.id.done_gridview);
        mDoneLoadIngview = mPageDownDone.findViewById(R.id.loading_done);
        mDownIngList = (ListView) mPagerDowning.findViewById(R.id.downing_listview);
        mDownIngDefaunt = (DefaultView) mPagerDowning.findViewById(R.id.downing_defaultview);
        mDownIngLoadIng = mPagerDowning.findViewById(R.id.loading);
        views.add(mPageDownDone);
        views.add(mPagerDowning);
        // Builds the data lists and adapters before the pager adapter, so each page already has
        // its adapter when it is attached.
        initListViewDo();
        if (mFileDownLoadPagerAdapter == null) {
            mFileDownLoadPagerAdapter = new FileDownLoadPagerAdapter(views, new String[]{getString(R.string.downdone), getString(R.string.downing)});
            mPager.setAdapter(mFileDownLoadPagerAdapter);
        } else {
            mFileDownLoadPagerAdapter.notifyDataSetChanged();
        }
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // checkTitleColorAndQueryData also sets isExitUpdate and starts the query for the
                // new page; the button label then follows the page.
                int mTempPositon = position;
                indexPosition = mTempPositon;
                checkTitleColorAndQueryData(mTempPositon);
                if (indexPosition == 0) {
                    // 下载完成
                    mStopOrBeginAlls.setText(getResources().getString(R.string.all_do));
                } else {
                    // 正在下载
                    mStopOrBeginAlls.setText(getResources().getString(R.string.all_pause));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ViewPager state 2 is SCROLL_STATE_SETTLING. Only on page 1 while settling is the
                // update loop allowed to continue. Dragging (1) and idle (0) set isExitUpdate,
                // which stops a running progress thread; the next progress callback then starts a
                // new one.
                if (1 == indexPosition) {
                    // 仅在页面自动滑动归位时继续更新进度
                    if (2 == state) {
                        isExitUpdate = false;
                    } else {
                        isExitUpdate = true;
                    }
                } else {
                    isExitUpdate = true;
                }
            }
        });
        //监听是否在滑动时可以继续显示进度
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the pager still receive the touch and scroll.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://点击按下
                        isCanUpdata = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isCanUpdata = false;
                        break;
                    case MotionEvent.ACTION_UP://点击弹起
                        isCanUpdata = true;
                        break;
                }
                return false;
            }

        });
        //下载显示控制
        setDefaultView();
    }

    /**
     * 是否有下载
     *
     * @return
     */
    private boolean isHasDownLoad() {
        boolean isHas = false;
        if (mDoneIngData == null || (mDoneIngData != null && mDoneIngData.size() == 0)) {

        } else {
            for (int i = 0; i < mDoneIngData.size(); i++) {
                DownLoadFileEntity download = mDoneIngData.get(i);
                int stat = download.fileDownLoadState;
                if (DownState.START.getState() == stat || DownState.DOWN.getState() == stat) {
                    isHas = true;
                    break;
                }
            }
        }
        return isHas;
    }

    /**
     * 是否显示wifi dialog
     */
    final boolean isShowWifiDialog() {
        boolean isShow = false;
        if (!NetUtils.isWifiNet()) {
            if (mNotWifiDialog == null) {
                mNotWifiDialog = new NotWifiDialog(this);
            }
            mNotWifiDialog.setWifiInterface(mWifiInterface);
            mNotWifiDialog.show();
            isShow = true;
        }
        return isShow;
    }

    /**
     * 初始化listView数据
     */
    private void initListData() {
        // Each list is created once and afterwards only cleared, because the adapters hold these
        // same objects.
        if (mDeleteAdat == null) {
            mDeleteAdat = new ArrayList<>();
        } else {
            mDeleteAdat.clear();
        }
        if (mDeleteBookList == null) {
            mDeleteBookList = new ArrayList<>();
        } else {
            mDeleteBookList.clear();
        }
        if (mDownDoneData == null) {
            mDownDoneData = new ArrayList<>();
        } else {
            mDownDoneData.clear();
        }
        if (mDoneIngData == null) {
            mDoneIngData = new ArrayList<>();
        } else {
            mDoneIngData.clear();
        }
        if (mDoneForBookData == null) {
            mDoneForBookData = new ArrayList<>();
        } else {
            mDoneForBookData.clear();
        }
    }

    /**
     * 设置列表适配器
     */
    private void initListViewDo() {
        initListData();
        if (mDownDoneListAdapter == null) {
            // The adapters receive the lists built by initListData; mDoData is already set by
            // initView.
            mDownDoneListAdapter = new DownDoneListAdapter(mDownDoneData, mDoData);
        }
        if (mDownIngListAdapter == null) {
            mDownIngListAdapter = new DownIngListAdapter(mDoneIngData, mDoData);
        }
        if (mDownDoneGridAdapter == null) {
            mDownDoneGridAdapter = new DownDoneGridAdapter(mDoneForBookData);
        }
        mDownDoneList.setAdapter(mDownDoneListAdapter);
        mDownIngList.setAdapter(mDownIngListAdapter);
        mDownDoneGrid.setAdapter(mDownDoneGridAdapter);
        initListLister();
    }

    /**
     * 下载完成
     * 下载中的listview监听
     */
    private void initListLister() {
        mDownDoneGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In grid edit mode, a tap toggles the book's tick and keeps mDeleteBookList in
                // step. Otherwise the tap opens the book: the title bar replaces the tabs and
                // queryDoneDb loads its files, which arrive in updateDownLoadDownView.
                DownLoadFileEntity book = mDoneForBookData.get(position);
                if (mDownDoneGridAdapter.GRIDADAPTEREDIT) {
                    //删除状态
                    if (book.isCheckEd) {
                        book.isCheckEd = false;
                        mDeleteBookList.remove(book);
                    } else {
                        book.isCheckEd = true;
                        mDeleteBookList.add(book);
                    }
                    // 显示下载完成列表
                    mDownDoneGridAdapter.notifyDataSetChanged();
                } else {
                    isShowDoneListView = true;
                    mDoneLoadIngview.setVisibility(View.VISIBLE);
                    indexbookName = book.bookName;
                    setTitleStatus(true);
                    indexBookId = book.bookId;
                    mDoData.queryDoneDb(indexBookId);
                }
            }
        });
        //下载完成单击
        mDownDoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's entity comes from the view tag the adapter stores under
                // R.string.acc_downdoen_tag. Rows without that tag are ignored.
                Object obj = view.getTag(R.string.acc_downdoen_tag);
                if (obj != null) {
                    DownLoadFileEntity downFiles = (DownLoadFileEntity) obj;
                    if (mDownDoneListAdapter.ISEDITMODELE) {
                        //删除状态
                        if (downFiles.isCheckEd) {
                            downFiles.isCheckEd = false;
                            mDeleteAdat.remove(downFiles);
                        } else {
                            downFiles.isCheckEd = true;
                            mDeleteAdat.add(downFiles);
                        }
                        // 显示下载完成列表
                        mDownDoneListAdapter.notifyDataSetChanged();
                    } else {
                        //正常状态，点击判断，如果处于下载中，提示未下载完成。
                        if (DownState.FINISH.getState() != downFiles.fileDownLoadState) {
                            ToastUtils.displayCustomToast(FileDownLoadStatusActivity.this, "", R.string.access_no_don);
                        } else {
                            //跳转
                            if (downFiles.fileType == 6) {
                                // fileType 6 opens ModelActivity and every other type opens
                                // MultiMediaActivity. Both receive "from" set to 7.
                                Intent intent = new Intent(FileDownLoadStatusActivity.this, ModelActivity.class);
                                intent.putExtra("target", EntityTransfrom.setDownLoadTargetsBean(downFiles));
                                intent.putExtra("from", 7);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(FileDownLoadStatusActivity.this, MultiMediaActivity.class);
                                intent.putExtra("islibean", EntityTransfrom.setDownLoadTargetsBean(downFiles));
                                intent.putExtra("cacheBean", downFiles);
                                intent.putExtra("from", 7);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        mDownIngList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mDoneIngData directly, so the list must keep the
                // adapter's order. Running tasks (START or DOWN) are stopped. PAUSE, STOP or ERROR
                // tasks are started after a network check, and off Wi-Fi only after the dialog's
                // continueDo. Any other state does nothing. The tapped entity is kept in
                // mDownLoadFileEntity for startOneItemDownTask.
                List<DownLoadFileEntity> entityList = mDoneIngData;
                mDownLoadFileEntity = entityList.get(position);
                int stat = mDownLoadFileEntity.fileDownLoadState;
                if (DownState.START.getState() == stat || DownState.DOWN.getState() == stat) {
                    //停止下载
                    stopOneLoadIngTask(mDownLoadFileEntity);
                } else if (DownState.PAUSE.getState() == stat || DownState.STOP.getState() == stat || DownState.ERROR.getState() == stat) {
                    if (!NetUtils.checkNetState(FileDownLoadStatusActivity.this)) {
                        ToastUtils.showToast(R.string.no_aviliable_network);
                    } else {
                        if (isShowWifiDialog()) {
                            isDwonLoadOne = true;
                        } else {
                            startOneItemDownTask();
                        }
                    }
                }
            }
        });
    }

    /**
     * 检查标题
     */
    final void checkTitleColorAndQueryData(int mPosition) {
        // Highlights the chosen tab and loads its data. Page 0 stops progress updates and
        // re-queries either the grid or the open book. Page 1 allows updates and re-queries the
        // downloading list.
        if (mPosition == 0) {
            isExitUpdate = true;
            // 下载完成
            mDwonDownText.setTextColor(getResources().getColor(R.color.access_cache_select_bg));
            mDownDoneLine.setBackgroundResource(R.color.access_cache_select_bg);
            // 正在下载
            mDownIngText.setTextColor(getResources().getColor(R.color.access_cache_bg));
            mDownIngLine.setBackgroundResource(R.color.access_line_cache_bg);
            queryDoneData();
        } else {
            isExitUpdate = false;
            // 正在下载
            mDownIngText.setTextColor(getResources().getColor(R.color.access_cache_select_bg));
            mDownIngLine.setBackgroundResource(R.color.access_cache_select_bg);
            mDwonDownText.setTextColor(getResources().getColor(R.color.access_cache_bg));
            mDownDoneLine.setBackgroundResource(R.color.access_line_cache_bg);
            mDoData.queryDownIngDb();
        }
    }

    /**
     * 开始下载所有任务
     */
    final void doAllDownLoadData() {
        // The label change is posted, and isDownLoadIng is reset so the next click pauses. Nothing
        // happens once myHandler is null after onDestroy.
        beginDownLoadData = true;
        if (myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStopOrBeginAlls.setText(getResources().getString(R.string.all_pause));
                }
            });
            mDoData.queryDownIngDb();
            isDownLoadIng = false;
        }
    }

    /**
     * The task last tapped in the downloading list. startOneItemDownTask, and continueDo through
     * it, read this field, so it must be set before either runs.
     */
    DownLoadFileEntity mDownLoadFileEntity;
    private DownLoadText mDownLoadText;
    DownManager mDownManager;

    /**
     * 开始单独下载
     */
    final void startOneItemDownTask() {
        // Gets the shared DownManager on first use. updateViewColor redraws the tapped row, found
        // by its fileId tag, before the task starts.
        if (mDownManager == null) {
            mDownManager = DownManager.getInstance();
        }
        mDownIngListAdapter.updateViewColor(mDownIngList.findViewWithTag(mDownLoadFileEntity.fileId));
        beginOneDownLoadTask(mDownLoadFileEntity);
    }

    /**
     * Builds the save path and starts one task. fileType 1 goes through DownLoadText with the
     * entity's isliCode. fileType 4 with a non-MP4 URL uses DownInfo type 101 and a directory path
     * from HlsDownload instead of a single file. Every other type goes to DownManager with the
     * plain path. Both branches set the state to PAUSE before starting. The DownManager branch
     * needs mDownManager already assigned.
     */
    private void beginOneDownLoadTask(DownLoadFileEntity mDownLoadFileEntity) {

        // The path is the media directory plus a file name built from fileId and the URL. The HLS
        // branch below replaces it.
        mDownLoadFileEntity.fileSavePath = AppConstants.getMediaLocalDirectoryPath() + FileUtils.getSaveFileName(mDownLoadFileEntity.fileId, mDownLoadFileEntity.downLoadUrl);
        mDownLoadFileEntity.userId = AppUtils.getUserId();
        if (1 == mDownLoadFileEntity.fileType) {
            mDownLoadFileEntity.fileDownLoadState = DownState.PAUSE.getState();
            mDownLoadText.initData(EntityTransfrom.setDownLoadTargetsBean(mDownLoadFileEntity), mDownLoadFileEntity.isliCode);
            mDownLoadText.beginDownLoadTextForUrl(mDownLoadFileEntity.downLoadUrl);
        } else {
            DownInfo mInfo = new DownInfo();
            // 非MP4视频按HLS方式下载
            if (4 == mDownLoadFileEntity.fileType && !MediaUtils.isMP4TypeFor(mDownLoadFileEntity.downLoadUrl)) {
                mInfo.setType(101);
                mDownLoadFileEntity.fileSavePath = HlsDownload.getSaveDirectoryPath(mDownLoadFileEntity.fileId);
            }
            mDownLoadFileEntity.fileDownLoadState = DownState.PAUSE.getState();
            mInfo.setDownloadFile(mDownLoadFileEntity);
            mDownManager.startDown(mInfo);
        }
    }

    /**
     * Rebuilds the DownInfo that beginOneDownLoadTask would use (path, user id, and type 101 for
     * non-MP4 video) and asks DownManager to stop it. It relies on mDownManager already being set.
     */
    final void stopOneLoadIngTask(DownLoadFileEntity mLoadFileEntity) {

        DownInfo mInfo = new DownInfo();
        mLoadFileEntity.fileSavePath = AppConstants.getMediaLocalDirectoryPath() + FileUtils.getSaveFileName(mLoadFileEntity.fileId, mLoadFileEntity.downLoadUrl);
        mLoadFileEntity.userId = AppUtils.getUserId();
        if (4 == mLoadFileEntity.fileType && !MediaUtils.isMP4TypeFor(mLoadFileEntity.downLoadUrl)) {
            mInfo.setType(101);
            mLoadFileEntity.fileSavePath = HlsDownload.getSaveDirectoryPath(mLoadFileEntity.fileId);
        }
        mInfo.setDownloadFile(mLoadFileEntity);
        mDownManager.stopDown(mInfo);
    }


    /**
     * 开始下载所有的
     */

    final void mBeginDownLoadData() {
        // Starts every task that is not FINISH and has a non-empty URL. Example: entries in states
        // DOWN, FINISH and ERROR, each with a URL, start the first and the third.
        if (mDownManager == null) {
            mDownManager = DownManager.getInstance();
        }
        int ssizes = mDoneIngData.size();
        for (int i = 0; i < ssizes; i++) {
            DownLoadFileEntity man = mDoneIngData.get(i);
            if (man.fileDownLoadState != DownState.FINISH.getState()) {
                if (!TextUtils.isEmpty(man.downLoadUrl)) {
                    beginOneDownLoadTask(man);
                }
            }
        }
    }

    /**
     * 启动进度更新线程
     */
    private synchronized void startUpdateProgressThread(DownLoadFileEntity downLoadFileEntity) {
        // Keeps at most one progress thread. If the previous thread is still alive, only its
        // entity is swapped for the new one. Otherwise a new thread is created, because a finished
        // Thread cannot be started again.
        if (updateProgressThread != null) {
            updateProgressThread.setDownLoadFileEntity(downLoadFileEntity);
            if (updateProgressThread.isAlive()) {
                return;
            }
        }
        updateProgressThread = new UpdateProgressThread();
        updateProgressThread.setDownLoadFileEntity(downLoadFileEntity);
        updateProgressThread.start();
    }

    /**
     * Left empty; the presenter is created directly in initView.
     */
    @Override
    public void setPresenter(DownLoadContract.Presenter presenter) {

    }


    /**
     * 下载完成列表更新
     *
     * @param downLoadFileEntityList 数据
     */
    @Override
    public void updateDownLoadDownView(final List<DownLoadFileEntity> downLoadFileEntityList) {
        // Receives one book's files. It switches page 0 to the list view, disables paging so the
        // user cannot swipe away while inside a book, and refills mDownDoneData in place with edit
        // mode off. A null or empty result shows the empty view and a count of zero.
        if (myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    isShowDoneListView = true;
                    mPager.setPagingEnabled(false);
                    updateAllViewStauts(false);
                    mDoneLoadIngview.setVisibility(View.GONE);
                    if (downLoadFileEntityList != null && downLoadFileEntityList.size() > 0) {
                        mDownDoneData.clear();
                        mDownDoneData.addAll(downLoadFileEntityList);
                        cleanEditStatus();
                        mDownDoneListAdapter.ISEDITMODELE = false;
                        // 显示下载完成列表
                        mDownDoneListAdapter.notifyDataSetChanged();
                        if (indexPosition == 0) {
                            // 下载完成
                            mStopOrBeginAlls.setText(getResources().getString(R.string.all_do));
                        }
                        mDownDoneDefaunt.setVisibility(View.GONE);
                        if (indexPosition == 0) {
                            setVisibleOrGoneDownView(false);
                            accessSize.setText(String.format(getString(R.string.access_size), downLoadFileEntityList.size()));
                        }
                    } else {
                        cleanEditStatus();
                        mDownDoneListAdapter.ISEDITMODELE = false;
                        mDownDoneDefaunt.setVisibility(View.VISIBLE);
                        if (indexPosition == 0) {
                            setVisibleOrGoneDownView(true);
                            accessSize.setText(String.format(getString(R.string.access_size), 0));
                        }
                    }
                }
            });
        }

    }

    /**
     * 清除下载完成列表的选中状态
     */
    final void cleanEditStatus() {
        // Unticks every file and empties mDeleteAdat. initListData guarantees that mDeleteAdat is
        // non-null.
        if (mDownDoneData != null) {
            for (int i = 0; i < mDownDoneData.size(); i++) {
                DownLoadFileEntity mEntity = mDownDoneData.get(i);
                mEntity.isCheckEd = false;
            }
        }
        mDeleteAdat.clear();
    }

    /**
     * 清除书籍的选中状态
     */
    private void cleanBookEditStatsus() {
        // Unticks every book and empties mDeleteBookList, which initListData guarantees is
        // non-null.
        if (mDoneForBookData != null) {
            for (int i = 0; i < mDoneForBookData.size(); i++) {
                DownLoadFileEntity mEntity = mDoneForBookData.get(i);
                mEntity.isCheckEd = false;
            }
        }
        mDeleteBookList.clear();
    }

    @Override
    public void updateDownLoadIngView(final List<DownLoadFileEntity> downLoadDoneEntityList) {

        // Ignored while a book's file list is shown. Otherwise it refills mDoneIngData, runs any
        // pending start-all request, updates the tab badge and the count, and registers this
        // activity as DownManager's listener when a non-empty list arrives while mDownManager is
        // still unset.
        if (!isShowDoneListView && myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDownIngLoadIng.setVisibility(View.GONE);
                    mBottomView.setVisibility(View.VISIBLE);
                    mBottomDeleteView.setVisibility(View.GONE);
                    if (downLoadDoneEntityList != null && downLoadDoneEntityList.size() > 0) {
                        mTitleSizeView.setVisibility(View.VISIBLE);
                        mDoneIngData.clear();
                        mDoneIngData.addAll(downLoadDoneEntityList);
                        mDownIngListAdapter.notifyDataSetChanged();
                        mDownIngDefaunt.setVisibility(View.GONE);
                        if (beginDownLoadData) {
                            beginDownLoadData = false;
                            mBeginDownLoadData();
                        }
                        if (indexPosition == 1) {
                            setVisibleOrGoneDownView(false);
                            accessSize.setText(String.format(getString(R.string.access_size), downLoadDoneEntityList.size()));
                        }
                        int size = downLoadDoneEntityList.size();
                        if (size > 0) {
                            // Happens only on the first non-empty result after onCreate, and only
                            // if the intent asked for it. isCanUpdata is set so progress shows
                            // without waiting for a touch.
                            if (isOnCreate && isShowDownIng) {
                                mPager.setCurrentItem(1);
                                isOnCreate = false;
                                isCanUpdata = true;
                            }
                            mShowDownLoadSize.setVisibility(View.VISIBLE);
                            mShowDownLoadSizeText.setText(String.valueOf(size));
                        } else {
                            mShowDownLoadSize.setVisibility(View.GONE);
                        }
                        if (mDownManager == null) {
                            mDownManager = DownManager.getInstance();
                            mDownManager.setDownListener(FileDownLoadStatusActivity.this);
                        }
                    } else {
                        mTitleSizeView.setVisibility(View.GONE);
                        mDownIngDefaunt.setVisibility(View.VISIBLE);
                        if (indexPosition == 1) {
                            setVisibleOrGoneDownView(true);
                            mDownLoadViews.setVisibility(View.GONE);
                        }
                        mShowDownLoadSize.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 刚进入时是否正在下载
     */
    @Override
    public void isHasDownLoad(final boolean isLoad) {
        // Maps the presenter's answer to the button: true shows all_begin and false shows
        // all_pause. The value is stored in isDownLoadIng, which decides what the next click does.
        if (myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isLoad) {
                        mStopOrBeginAlls.setText(getString(R.string.all_begin));
                    } else {
                        mStopOrBeginAlls.setText(getString(R.string.all_pause));
                    }
                    isDownLoadIng = isLoad;
                }
            });
        }
    }

    @Override
    public void updateGridViewDownDoneData(final List<DownLoadFileEntity> downLoadDoneEntityList) {
        // Grid results are ignored while a file list is shown. Both back controls clear
        // isShowDoneListView before querying, so their result is accepted. This callback
        // re-enables paging and leaves grid edit mode.
        if (!isShowDoneListView && myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    isShowDoneListView = false;
                    mBottomView.setVisibility(View.VISIBLE);
                    mPager.setPagingEnabled(true);
                    updateAllViewStauts(true);
                    mDoneLoadIngview.setVisibility(View.GONE);
                    if (downLoadDoneEntityList != null && downLoadDoneEntityList.size() > 0) {
                        mDownLoadViews.setVisibility(View.VISIBLE);
                        mBottomDeleteView.setVisibility(View.GONE);
                        mDownDoneGridAdapter.GRIDADAPTEREDIT = false;
                        if (indexPosition == 0) {
                            // 下载完成
                            mStopOrBeginAlls.setText(getResources().getString(R.string.all_do));
                        }
                        mDoneForBookData.clear();
                        mDoneForBookData.addAll(downLoadDoneEntityList);
                        mDownDoneGridAdapter.notifyDataSetChanged();
                        mDownDoneDefaunt.setVisibility(View.GONE);
                        if (indexPosition == 0) {
                            setVisibleOrGoneDownView(false);
                        }
                    } else {
                        mDownDoneDefaunt.setVisibility(View.VISIBLE);
                        if (indexPosition == 0) {
                            setVisibleOrGoneDownView(true);
                            mDownLoadViews.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void updateBottomFileSize(final List<DownLoadFileEntity> showDownLoadFileEntityList) {
        // Sums loadSize over the entries for the finished size and appends the free space.
        // Example: entries of 1,048,576 and 2,097,152 give allSize 3,145,728, which
        // FormatUtils.bytes2kb formats. Free space of 5,368,709,120 divided by 1024³ is 5.0, shown
        // as "5.0G". At 0.1 or below, "<0.1G" is shown.
        final List<DownLoadFileEntity> dataLIst = showDownLoadFileEntityList;
        if (myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    String allSizes;
                    if (dataLIst == null || (dataLIst != null && dataLIst.size() == 0)) {
                        allSizes = "0M";
                        double memeryt = Double.valueOf(SdcardUtil.getAvailableSpace()) / Double.valueOf((double) 1024 * 1024 * 1024);
                        if (memeryt > 0.1) {
                            memeryText.setText(getString(R.string.downdone) + allSizes + "，" + getString(R.string.memery_remain_file) + String.valueOf(df.format(memeryt) + "G"));
                        } else {
                            memeryText.setText(getString(R.string.downdone) + allSizes + "，" + getString(R.string.memery_remain_file) + "<0.1G");
                        }
                    } else {
                        long allSize = 0;
                        for (int i = 0; i < dataLIst.size(); i++) {
                            DownLoadFileEntity mpEntity = dataLIst.get(i);
                            allSize += mpEntity.loadSize;
                        }
                        allSizes = FormatUtils.bytes2kb(allSize);
                        double memeryt = Double.valueOf(SdcardUtil.getAvailableSpace()) / Double.valueOf((double) 1024 * 1024 * 1024);
                        if (memeryt > 0.1) {
                            memeryText.setText(getString(R.string.downdone) + allSizes + "，" + getString(R.string.memery_remain_file) + String.valueOf(df.format(memeryt) + "G"));
                        } else {
                            memeryText.setText(getString(R.string.downdone) + allSizes + "，" + getString(R.string.memery_remain_file) + "<0.1G");
                        }
                    }
                }
            });
        }
    }

    /**
     * 保存成功后更新数据
     */
    private void updateDownLoadOnverData(DownLoadFileEntity mDownLoadFileEntitys) {
        // Runs for complete and saveOver. It stops the progress loop, removes the finished entity
        // from the downloading list (remove matches with equals), and updates the badge. Page 0
        // then re-queries its data; page 1 updates its count and empty view.
        isExitUpdate = true;
        if (mDownLoadFileEntitys != null) {
            mDoneIngData.remove(mDownLoadFileEntitys);
            mDownIngListAdapter.notifyDataSetChanged();
        }
        if (mDoneIngData != null) {
            int onSize = mDoneIngData.size();
            if (onSize == 0) {
                mShowDownLoadSize.setVisibility(View.GONE);
            } else {
                mShowDownLoadSize.setVisibility(View.VISIBLE);
                mShowDownLoadSizeText.setText(String.valueOf(onSize));
            }
        }
        if (indexPosition == 0) {
            queryDoneData();
        } else {
            if (mDoneIngData != null) {
                int onSize = mDoneIngData.size();
                if (onSize == 0) {
                    mDownIngDefaunt.setVisibility(View.VISIBLE);
                    setVisibleOrGoneDownView(true);
                    accessSize.setText(String.format(getString(R.string.access_size), 0));
                    mTitleSizeView.setVisibility(View.GONE);
                } else {
                    accessSize.setText(String.format(getString(R.string.access_size), onSize));
                }
            } else {
                mShowDownLoadSize.setVisibility(View.GONE);
                mDownIngDefaunt.setVisibility(View.VISIBLE);
                setVisibleOrGoneDownView(true);
                accessSize.setText(String.format(getString(R.string.access_size), 0));
            }
        }
    }


    /**
     * 删除成功后数据更新
     */
    @Override
    public void deleteSuccess(final boolean isDeleteAll) {
        if (myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removes each downloading entry's files: the whole folder for non-MP4 video
                    // and the single file otherwise. It then clears the list and shows the empty
                    // state.
                    if (mDoneIngData != null && mDoneIngData.size() > 0) {
                        for (int i = 0; i < mDoneIngData.size(); i++) {
                            DownLoadFileEntity mEntity = mDoneIngData.get(i);
                            if (mEntity != null) {
                                //删除文件
                                if (4 == mEntity.fileType && !MediaUtils.isMP4TypeFor(mEntity.downLoadUrl)) {
                                    deleteSdData(mEntity.fileSavePath, true);
                                } else {
                                    deleteSdData(mEntity.fileSavePath, false);
                                }
                            }
                        }
                        mDoneIngData.clear();
                        mDownIngListAdapter.notifyDataSetChanged();
                    }
                    mDownIngDefaunt.setVisibility(View.VISIBLE);
                    setVisibleOrGoneDownView(true);
                    accessSize.setText(String.format(getString(R.string.access_size), 0));
                    mShowDownLoadSize.setVisibility(View.GONE);
                    mLoadingDialog.dismiss();
                }
            });

        }
    }

    @Override
    public void deleteOneData(final DownLoadFileEntity downLoadFileEntity) {
        if (myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // After one downloading record is deleted, this removes it from the list,
                    // updates the badge and count, deletes its files, and stops its task.
                    // isDownLoadIng becomes false, so the button offers pause.
                    mDoneIngData.remove(downLoadFileEntity);
                    mDownIngListAdapter.notifyDataSetChanged();
                    if (mDoneIngData.size() == 0) {
                        mShowDownLoadSize.setVisibility(View.GONE);
                        mDownIngDefaunt.setVisibility(View.VISIBLE);
                        setVisibleOrGoneDownView(true);
                        accessSize.setText(String.format(getString(R.string.access_size), 0));
                    } else {
                        mShowDownLoadSize.setVisibility(View.VISIBLE);
                        mShowDownLoadSizeText.setText("" + mDoneIngData.size());
                        accessSize.setText(String.format(getString(R.string.access_size), mDoneIngData.size()));
                    }
                    //删除文件
                    if (downLoadFileEntity != null) {
                        //删除文件
                        if (4 == downLoadFileEntity.fileType && !MediaUtils.isMP4TypeFor(downLoadFileEntity.downLoadUrl)) {
                            deleteSdData(downLoadFileEntity.fileSavePath, true);
                        } else {
                            deleteSdData(downLoadFileEntity.fileSavePath, false);
                        }
                    }
                    if (downLoadFileEntity != null) {
                        stopOneLoadIngTask(downLoadFileEntity);
                        isDownLoadIng = false;
                    }

                    mLoadingDialog.dismiss();
                }
            });

        }
    }

    @Override
    public void needSaveIsNull() {
        // Uses the same throttle as error: the first failure since the last start schedules one
        // refresh. When myHandler is null, the method returns before the toast.
        if (isCanErrorloadData) {
            isExitUpdate = true;
            if (myHandler == null) return;
            myHandler.sendEmptyMessageDelayed(UPDATE_LOAD_DATA_WAT, 500);
            isCanErrorloadData = false;
        }
        ToastUtils.showToast("缓存失败");
    }

    /**
     * 删除某个下载完成的文件
     */
    @Override
    public void deleteOneDoneSuccess(final DownLoadFileEntity downLoadFileEntity) {
        if (myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removes one finished file from the list and from storage. An empty list
                    // switches to the empty view with a count of zero.
                    mDownDoneData.remove(downLoadFileEntity);
                    mDownDoneListAdapter.notifyDataSetChanged();
                    if (mDownDoneData.size() == 0) {
                        mDownDoneDefaunt.setVisibility(View.VISIBLE);
                        setVisibleOrGoneDownView(true);
                        accessSize.setText(String.format(getString(R.string.access_size), 0));
                    } else {
                        accessSize.setText(String.format(getString(R.string.access_size), mDownDoneData.size()));
                    }
                    //删除文件
                    if (downLoadFileEntity != null) {
                        //删除文件
                        if (4 == downLoadFileEntity.fileType && !MediaUtils.isMP4TypeFor(downLoadFileEntity.downLoadUrl)) {
                            deleteSdData(downLoadFileEntity.fileSavePath, true);
                        } else {
                            deleteSdData(downLoadFileEntity.fileSavePath, false);
                        }
                    }
                    mLoadingDialog.dismiss();
                }
            });

        }
    }

    /**
     * 删除选中数据
     */
    @Override
    public void deleteSelectSuccess() {
        // The re-query starts before the posted runnable. The runnable deletes the files of the
        // entries in mDeleteAdat and then empties it through cleanEditStatus.
        queryDoneData();
        if (myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDeleteAdat != null && mDeleteAdat.size() > 0) {
                        for (int i = 0; i < mDeleteAdat.size(); i++) {
                            DownLoadFileEntity mEntity = mDeleteAdat.get(i);
                            if (mEntity != null) {
                                //删除文件
                                if (4 == mEntity.fileType && !MediaUtils.isMP4TypeFor(mEntity.downLoadUrl)) {
                                    deleteSdData(mEntity.fileSavePath, true);
                                } else {
                                    deleteSdData(mEntity.fileSavePath, false);
                                }
                            }
                        }
                    }
                    cleanEditStatus();
                    mLoadingDialog.dismiss();
                }
            });

        }
    }

    /**
     * 删除所有的Book成功
     */
    @Override
    public void deleteBookSuccess() {
        // Re-queries the book grid. The posted runnable dismisses the dialog and clears the book
        // selection.
        mDoData.queryDoneBookForDb();
        if (myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    mDeleteBookList.clear();
                }
            });

        }
    }

    /**
     * 删除完成任务
     */
    @Override
    public void deleteDoneData(final boolean isDeleteAll) {
        if (myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Deletes the files of every entry in mDownDoneData, then clears the list and
                    // shows the empty state with a count of zero.
                    if (mDownDoneData != null && mDownDoneData.size() > 0) {
                        for (int i = 0; i < mDownDoneData.size(); i++) {
                            DownLoadFileEntity mEntity = mDownDoneData.get(i);
                            if (mEntity != null) {
                                //删除文件
                                if (4 == mEntity.fileType && !MediaUtils.isMP4TypeFor(mEntity.downLoadUrl)) {
                                    deleteSdData(mEntity.fileSavePath, true);
                                } else {
                                    deleteSdData(mEntity.fileSavePath, false);
                                }
                            }
                        }
                        mDownDoneData.clear();
                        mDownDoneListAdapter.notifyDataSetChanged();
                    }
                    mDownDoneDefaunt.setVisibility(View.VISIBLE);
                    setVisibleOrGoneDownView(true);
                    accessSize.setText(String.format(getString(R.string.access_size), 0));
                    mLoadingDialog.dismiss();
                }
            });

        }
    }

    /**
     * 删除SD卡上的本地文件
     */
    final void deleteSdData(String filePath, boolean deleteFolder) {
        // A null or empty path is ignored. deleteFolder true removes a whole directory through
        // FileUtils.deleteFolderFile, as used for HLS downloads; otherwise a single existing file
        // is deleted.
        if (!TextUtils.isEmpty(filePath)) {
            if (deleteFolder) {
                FileUtils.deleteFolderFile(filePath, true);
            } else {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 切换编辑状态，或全部开始/全部暂停
     */
    private void beginOrStopDownload() {
        // On page 0, the button toggles edit mode for whichever view is shown, list or grid. It
        // clears ticks each time and shows the bottom delete bar only in edit mode. On page 1, it
        // starts or stops all tasks according to isDownLoadIng.
        if (indexPosition == 0) {
            if (isShowDoneListView) {
                if (mDownDoneListAdapter.ISEDITMODELE) {
                    mBottomDeleteView.setVisibility(View.GONE);
                    cleanEditStatus();
                    mDownDoneListAdapter.ISEDITMODELE = false;
                    mStopOrBeginAlls.setText(getResources().getString(R.string.all_do));
                    // 显示下载完成列表
                    mDownDoneListAdapter.notifyDataSetChanged();
                } else {
                    mBottomDeleteView.setVisibility(View.VISIBLE);
                    cleanEditStatus();
                    mDownDoneListAdapter.ISEDITMODELE = true;
                    mStopOrBeginAlls.setText(getResources().getString(R.string.all_do_done));
                    // 显示下载完成列表
                    mDownDoneListAdapter.notifyDataSetChanged();
                }
            } else {
                if (mDownDoneGridAdapter.GRIDADAPTEREDIT) {
                    mBottomDeleteView.setVisibility(View.GONE);
                    cleanBookEditStatsus();
                    mDownDoneGridAdapter.GRIDADAPTEREDIT = false;
                    mStopOrBeginAlls.setText(getResources().getString(R.string.all_do));
                    // 显示下载完成列表
                    mDownDoneGridAdapter.notifyDataSetChanged();
                } else {
                    mBottomDeleteView.setVisibility(View.VISIBLE);
                    cleanBookEditStatsus();
                    mDownDoneGridAdapter.GRIDADAPTEREDIT = true;
                    mStopOrBeginAlls.setText(getResources().getString(R.string.all_do_done));
                    // 显示下载完成列表
                    mDownDoneGridAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (isDownLoadIng) {
                // Tasks are not started here. doAllDownLoadData re-queries the downloading list,
                // and the start happens when that result arrives. Off Wi-Fi, continueDo does it
                // once the user agrees.
                if (!NetUtils.checkNetState(this)) {
                    ToastUtils.showToast(R.string.no_aviliable_network);
                } else {
                    if (isShowWifiDialog()) {
                        // Records that continueDo should run doAllDownLoadData.
                        isDwonLoadOne = false;
                    } else {
                        doAllDownLoadData();
                    }
                }

            } else {
                // Cancels any pending start-all, so a query result that arrives later does not
                // restart tasks that were just paused.
                beginDownLoadData = false;
                if (myHandler != null) {
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mStopOrBeginAlls.setText(getResources().getString(R.string.all_begin));
                        }
                    });
                    stopAllDownLoad();
                    isDownLoadIng = true;
                }
            }
        }
    }

    /**
     * 停止下载
     */
    final void stopAllDownLoad() {
        // Stops every task in DownManager and marks each local entry STOP, so rows redraw as
        // stopped without waiting for a query.
        if (mDownManager == null) {
            mDownManager = DownManager.getInstance();
        }
        mDownManager.stopAllDown();
        if (mDoneIngData != null) {
            for (DownLoadFileEntity saveFileEntity : mDoneIngData) {
                saveFileEntity.fileDownLoadState = DownState.STOP.getState();
            }
            mDownIngListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateProgress(DownInfo downInfo, long downloadSize, long allSize) {
        // Starts or feeds the progress thread only on page 1 and only when no touch is in
        // progress. The thread reads the sizes from the entity itself.
        if (isCanUpdata && indexPosition == 1) {
            DownLoadFileEntity mLoadFileEntity = downInfo.getDownloadFile();
            if (mLoadFileEntity != null) {
                isExitUpdate = false;
                startUpdateProgressThread(mLoadFileEntity);
            }
        }
    }

    /**
     * 显示删除对话框
     */
    private void showDialog(boolean deletAll) {
        if (mAccessDeleteDialog == null) {
            mAccessDeleteDialog = new AccessDeleteDialog(this);
        }
        mAccessDeleteDialog.setDeleteAccess(mDeleteInterface);
        mAccessDeleteDialog.show();
        mAccessDeleteDialog.setViewText(deletAll);
    }

    /**
     * Error throttle. It is true after start; the first error or failed save then schedules one
     * refresh and clears it, so several failures in a row cause a single re-query.
     */
    boolean isCanErrorloadData = true;

    /**
     * 开始
     *
     * @param downInfo
     */
    @Override
    public void start(DownInfo downInfo) {
        // Re-arms the error throttle. On page 1, if the button was offering start-all, it switches
        // to all_pause.
        isCanErrorloadData = true;
        if (indexPosition == 1) {
            if (isDownLoadIng) {
                mStopOrBeginAlls.setText(getResources().getString(R.string.all_pause));
                isDownLoadIng = false;
            }
        }
    }


    /**
     * 停止
     *
     * @param downInfo
     */
    @Override
    public void stop(DownInfo downInfo) {
        // Ends the progress loop and hides the progress of the stopped row.
        isExitUpdate = true;
        DownLoadFileEntity downLoadFileEntity = downInfo.getDownloadFile();
        if (downLoadFileEntity != null) {
            mDownIngListAdapter.setProgerssGone(mDownIngList.findViewWithTag(downLoadFileEntity.fileId), downLoadFileEntity);
        }
    }

    /**
     * 下载异常
     *
     * @param downInfo
     */
    @Override
    public void error(DownInfo downInfo) {
        // If myHandler is null, the flag stays true and no refresh is scheduled.
        if (isCanErrorloadData) {
            isExitUpdate = true;
            if (myHandler != null) {
                myHandler.sendEmptyMessageDelayed(UPDATE_LOAD_DATA_WAT, 500);
                isCanErrorloadData = false;
            }
        }
    }

    @Override
    public void downProgress(DownLoadFileEntity entity, long downloadSize, long allSize) {
        // Same gating as updateProgress, but the entity arrives directly.
        if (isCanUpdata && indexPosition == 1 && entity != null) {
            isExitUpdate = false;
            startUpdateProgressThread(entity);
        }
    }

    /**
     * 下载完成
     *
     * @param downInfo
     */
    @Override
    public void complete(DownInfo downInfo) {
        // Null DownInfo is ignored. Otherwise the finished entity leaves the downloading list
        // through updateDownLoadOnverData.
        if (downInfo != null) {
            DownLoadFileEntity downLoadFileEntity = downInfo.getDownloadFile();
            updateDownLoadOnverData(downLoadFileEntity);
        }
    }

    /**
     * 查询已经下载的数据
     */
    private void queryDoneData() {
        // With a book open and its id known, this re-queries that book's files; otherwise it
        // re-queries the book grid.
        if (isShowDoneListView && !TextUtils.isEmpty(indexBookId)) {
            mDoData.queryDoneDb(indexBookId);
        } else {
            mDoData.queryDoneBookForDb();
        }
    }

    /**
     * 切换书籍网格与文件列表的显示
     *
     * @param isDoneListLoading
     */

    final void updateAllViewStauts(boolean isDoneListLoading) {
        // true shows the grid and hides the list and the size bar; false shows the list instead.
        if (isDoneListLoading) {
            mTitleSizeView.setVisibility(View.GONE);
            mDownDoneGrid.setVisibility(View.VISIBLE);
            mDownDoneList.setVisibility(View.GONE);
        } else {
            mDownDoneGrid.setVisibility(View.GONE);
            mDownDoneList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置显示状态
     *
     * @param isShow
     */
    final void setVisibleOrGoneDownView(boolean isShow) {
        // true means the page is empty, so the control bar is hidden. Otherwise the label is
        // chosen: page 1 by isDownLoadIng (all_begin or all_pause), and page 0 by the edit mode of
        // the view being shown.
        if (isShow) {
            mDownLoadViews.setVisibility(View.GONE);
        } else {
            if (1 == indexPosition) {
                if (isDownLoadIng) {
                    mStopOrBeginAlls.setText(getString(R.string.all_begin));
                } else {
                    mStopOrBeginAlls.setText(getString(R.string.all_pause));
                }
            } else {
                if (isShowDoneListView) {
                    if (mDownDoneListAdapter.ISEDITMODELE) {
                        mStopOrBeginAlls.setText(getResources().getString(R.string.all_do_done));
                    } else {
                        mStopOrBeginAlls.setText(getResources().getString(R.string.all_do));
                    }
                } else {
                    if (mDownDoneGridAdapter.GRIDADAPTEREDIT) {
                        mStopOrBeginAlls.setText(getResources().getString(R.string.all_do_done));
                    } else {
                        mStopOrBeginAlls.setText(getResources().getString(R.string.all_do));
                    }
                }
            }
            mDownLoadViews.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 检查账号状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDoData != null) {
            // Runs the account check on every resume. Its answer comes to chckUserSuccess, which
            // also reloads both lists.
            mDoData.checkUserStatus();
        }
    }

    /**
     * 检查更新正在下载列表数据的线程
     */
    class UpdateProgressThread extends Thread {

        /**
         * The entity being tracked. startUpdateProgressThread swaps it while the loop runs, so
         * each pass reports the most recently reported task.
         */
        public DownLoadFileEntity mProgressEntity;

        @Override
        public void run() {
            // The loop ends when isExitUpdate is set, the entity is null, fileSize is 0, or
            // myHandler is null.
            while (!isExitUpdate) {
                DownLoadFileEntity mEntity = getDownLoadFileEntity();
                if (mEntity == null) {
                    isExitUpdate = true;
                    break;
                }
                long mFileSize = mEntity.fileSize;
                if (0 != mFileSize) {
                    // Progress is counted per mille. Example: loadSize 2,621,440 of fileSize
                    // 10,485,760 gives 0.25 × 1000 = 250. Then f = 10.0 MB and the saved size is
                    // 10.0 × 0.25 = 2.5, shown as "2.50" of "10.00". The value is clamped to
                    // 1..1000, so a started file never shows 0.
                    int progress = (int) ((float) mEntity.loadSize / (float) mFileSize * 1000.0);
                    if (0 == progress) {
                        progress = 1;
                    } else if (progress > 1000) {
                        progress = 1000;
                    }
                    float f = mFileSize / 1024.0f / 1024.0f;
                    float mSaveSizes = Math.abs((float) (f * (progress * 0.001)));
                    mEntity.progerss = progress;
                    mEntity.showTextSize = decimalFormat.format(mSaveSizes);
                    mEntity.showTextAllfileSize = decimalFormat.format(f);
                    // The message carries the same entity object, so the main thread reads the
                    // fields this thread has just written.
                    Message msg = new Message();
                    msg.obj = mEntity;
                    msg.what = UPDATE_PROGRESS_WAT;
                    // myHandler is null after onDestroy, which stops the loop.
                    if (myHandler == null) {
                        break;
                    }
                    myHandler.sendMessage(msg);
                    //延迟200毫秒，防止太快
                    try {
                        // Limits updates to about five per second. An interrupt is only logged,
                        // and the loop goes on.
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                isExitUpdate = true;
            }
        }


        public DownLoadFileEntity getDownLoadFileEntity() {
            return mProgressEntity;
        }

        public void setDownLoadFileEntity(DownLoadFileEntity mProgressEntity) {
            this.mProgressEntity = mProgressEntity;
        }

    }

    /**
     * 设置按钮
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        // Tab clicks only set the pager page; onPageSelected does the rest. The downloading tab
        // also sets isCanUpdata so progress shows at once.
        switch (v.getId()) {
            case R.id.download_doen://下载完成
                mPager.setCurrentItem(0);
                break;
            case R.id.downing://下载中
                mPager.setCurrentItem(1);
                isCanUpdata = true;
                break;
            case R.id.backs:
                // Inside a book's file list, back returns to the grid instead of closing the
                // activity.
                if (isShowDoneListView && indexPosition == 0) {
                    isShowDoneListView = false;
                    queryDoneData();
                    setTitleStatus(false);
                } else {
                    finish();
                }
                break;
            case R.id.all_pause: {
                beginOrStopDownload();
            }
            break;
            case R.id.all_delete://删除
                // Opens the delete-all dialog; confirming runs mDeleteInterface with isDeleteAll
                // true.
                showDialog(true);
                break;

            case R.id.bottom_delete_view://底部删除
                // A partial delete needs at least one ticked item in the view being shown;
                // otherwise a toast asks the user to select.
                if (isShowDoneListView) {
                    if (mDeleteAdat == null || (mDeleteAdat != null && mDeleteAdat.size() <= 0)) {
                        ToastUtils.showToast(R.string.plase_begin_select);
                    } else {
                        showDialog(false);
                    }
                } else {
                    if (mDeleteBookList == null || (mDeleteBookList != null && mDeleteBookList.size() <= 0)) {
                        ToastUtils.showToast(R.string.plase_begin_select);
                    } else {
                        showDialog(false);
                    }
                }
                break;
        }
    }

    /**
     * true replaces the tab bar with the open book's name; false restores the tabs.
     */
    final void setTitleStatus(boolean isHasTitle) {
        if (isHasTitle) {
            // 显示title
            mDownLoadDoneView.setVisibility(View.GONE);
            mDownIngView.setVisibility(View.GONE);
            mBookTitleView.setVisibility(View.VISIBLE);
            mBookTitleView.setText("" + indexbookName);
        } else {
            // 显示下载导航条
            mDownLoadDoneView.setVisibility(View.VISIBLE);
            mDownIngView.setVisibility(View.VISIBLE);
            mBookTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置显示为默认状态
     */
    private void setDefaultView() {
        // Sets the empty-state text and icon for both pages.
        mDownDoneDefaunt.setStateText(getResources().getString(R.string.no_cache_access));
        mDownDoneDefaunt.setStateResource(R.drawable.state_no_data_icon);
        mDownIngDefaunt.setStateText(getResources().getString(R.string.no_cache_task));
        mDownIngDefaunt.setStateResource(R.drawable.state_no_data_icon);
    }

    /**
     * 返回键处理
     *
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when it leaves list or grid edit mode or a book's file list. Other cases go to
        // the default handling.
        boolean falg = true;
        // Only the back key on page 0 is handled here. falg starts as true, meaning the key is
        // consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (indexPosition == 0) {
                if (isShowDoneListView) {
                    if (mDownDoneListAdapter.ISEDITMODELE) {
                        cleanEditStatus();
                        mDownDoneListAdapter.ISEDITMODELE = false;
                        mStopOrBeginAlls.setText(getResources().getString(R.string.all_do));
                        mBottomDeleteView.setVisibility(View.GONE);
                        // 显示下载完成列表
                        mDownDoneListAdapter.notifyDataSetChanged();
                    } else {
                        isShowDoneListView = false;
                        queryDoneData();
                        setTitleStatus(false);
                    }
                    // 之前进入的是二级页面
                } else {
                    if (mDownDoneGridAdapter.GRIDADAPTEREDIT) {
                        cleanBookEditStatsus();
                        mBottomDeleteView.setVisibility(View.GONE);
                        mDownDoneGridAdapter.GRIDADAPTEREDIT = false;
                        mStopOrBeginAlls.setText(getResources().getString(R.string.all_do));
                        // 显示下载完成列表
                        mDownDoneGridAdapter.notifyDataSetChanged();
                        falg = true;
                    } else {
                        falg = super.onKeyDown(keyCode, event);
                    }

                }
            } else {
                falg = super.onKeyDown(keyCode, event);
            }
        } else {
            falg = super.onKeyDown(keyCode, event);
        }
        return falg;
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the activity alive. Messages
     * that arrive after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<FileDownLoadStatusActivity> mActivity;

        MyHandler(FileDownLoadStatusActivity activity) {
            mActivity = new WeakReference<FileDownLoadStatusActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity != null) {
                FileDownLoadStatusActivity upLoadBrige = mActivity.get();
                if (upLoadBrige != null) {
                    switch (msg.what) {
                        case UPDATE_PROGRESS_WAT://更新ui
                            Object obj = msg.obj;
                            if (obj != null) {
                                DownLoadFileEntity mDownLoadFileEntity = (DownLoadFileEntity) obj;
                                if (mDownLoadFileEntity != null && upLoadBrige.mDownIngListAdapter != null) {
                                    // The row is found through the fileId tag the adapter sets on
                                    // it.
                                    upLoadBrige.mDownIngListAdapter.UpDateProgerss(upLoadBrige.mDownIngList.findViewWithTag(mDownLoadFileEntity.fileId), mDownLoadFileEntity);
                                }
                            }
                            break;
                        case UPDATE_LOAD_DATA_WAT://更新ui
                            // The refresh runs only when page 1 is showing.
                            if (1 == upLoadBrige.indexPosition) {
                                // 下载中就刷新一次数据
                                upLoadBrige.mDoData.queryDownIngDb();
                            }
                            break;
                    }
                }
            }
        }

    }

    /**
     * 下载进度的显示格式
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    public void saveOver(DownLoadFileEntity downLoadFileEntity) {
        // A saved text download leaves the downloading list the same way a completed one does.
        updateDownLoadOnverData(downLoadFileEntity);
    }


    @Override
    public void chckUserSuccess(final boolean isShowContol) {
        if (myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When the account check fails (isShowContol is false), the user is logged
                    // out, a MessageEvent is posted on EventBus, and the logout dialog is shown.
                    if (!isShowContol) {
                        SaveUserMessage.logout();
                        EventBus.getDefault().post(new MessageEvent(8194));
                        SaveUserMessage.logout();
                        if (mShowLoginoutDialog == null) {
                            mShowLoginoutDialog = new ShowLoginoutDialog(FileDownLoadStatusActivity.this);
                        }
                        mShowLoginoutDialog.show();
                    }
                }
            });
            // Reloads both lists whatever the check's result. Because onResume starts the check,
            // this happens on every resume.
            mDoData.queryDownIngDb();
            queryDoneData();
        }
    }

    /**
     * 只显示下载保存失败的view
     */
    @Override
    public void saveFail(DownLoadFileEntity downLoadFileEntity) {
        // Stops the progress loop and hides the failed row's progress.
        isExitUpdate = true;
        if (downLoadFileEntity != null) {
            mDownIngListAdapter.setProgerssGone(mDownIngList.findViewWithTag(downLoadFileEntity.fileId), downLoadFileEntity);
        }
        ToastUtils.showToast("缓存失败");
    }

    @Override
    protected void onPause() {
        // Stops the progress thread and blocks new ones until a touch is released or the
        // downloading tab is tapped.
        isCanUpdata = false;
        isExitUpdate = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the progress loop first.
        isExitUpdate = true;
        mNotWifiDialog = null;
        mDeleteInterface = null;
        mAccessDeleteDialog = null;
        mDoData = null;
        // Uses DownManager.getInstance() rather than the field, so the listener is removed even if
        // the field was never set.
        DownManager mDownManager = DownManager.getInstance();
        mDownManager.removeDownListener(this);
        if (myHandler != null) {
            // Drops queued runnables and messages. Nulling the handler makes later presenter
            // callbacks and the progress thread skip their work.
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
        super.onDestroy();
    }
}
