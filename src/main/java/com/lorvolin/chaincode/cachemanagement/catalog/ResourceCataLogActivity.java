/*
 * Shows a book's resource catalog as a grouped list, plus a four-column chapter picker that
 * narrows the list to one chapter or article. Intent extras are read first, then a CatalogContrat
 * presenter is asked for catalog pages and chapters. Results come back through the View callbacks,
 * where source beans become adapter rows with header rows between groups. mCatalogMessage holds
 * the active filter for every load, and the index trackers and titleSize are reset around each
 * load. The order initView, setIntentData, initData, initListener matters because each step uses
 * views, extras or adapters set up by the one before. The header fades in with scrolling, and a
 * feedback popup follows screenshots.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.base.ScreenShotListenManager;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.ShowPromptDialog;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.SuperRecycler;
import com.lorvolin.chaincode.cachemanagement.batchcache.BatchCacheActivity;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.DefaultView;
import com.lorvolin.chaincode.widgets.normal.FeedbackPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ResourceCataLogActivity extends BaseActivity implements View.OnClickListener, CatalogContrat.View {
    /**
     * Format strings loaded in initData; personCatalogAdapterEntity fills them with a chapter or
     * article number through String.format.
     */
    private String chapterTitleName;
    private String articleTitleName;
    RecyclerView mChapterView;
    View mMorView;
    /**
     * Receives the raw source beans of every non-empty catalog result; it is only appended to.
     */
    private List<MultiTargetEntity.DataBean.SourceBean> mCatalogList;
    /**
     * Read from the "isCanDown" extra, default true. It shows the cache-all button and lets every
     * catalog row open the resource screen.
     */
    boolean mCanDownLoad = false;
    private View mTitleView;
    /**
     * Set while a next-page load is in flight so onBottom cannot start a second one. It is cleared
     * by a non-empty success or by loadCatalogFail.
     */
    boolean isReshIng = false;
    /**
     * Compared with hyphen-stripped source identifiers in setHighlightData to mark the matching
     * row.
     */
    private String isliCode = "";
    /**
     * The "from" extra (default 2), forwarded unchanged to the resource screen.
     */
    private int mode;
    ImageView mBookIcon;
    private View mTitleIconBg;
    TextView mTitleName;
    LinearLayout mResourceTypeView;
    private View mRootView;
    String serviceCode;
    String prefixCode;
    /**
     * The "version_code" extra, default 1. It is sent as a string in both catalog messages.
     */
    int versonCode;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private SuperRecycler mSuperRecycler;
    DefaultView mDefaultView;
    private CatalogAdapter mCatalogAdapter;
    /**
     * Four-span grid for the chapter picker; its span lookup is set in initChapterRecycle.
     */
    GridLayoutManager manager;
    private List<Integer> resourceId;
    private View mBackView;
    private String bookId;
    /**
     * Backing list of mCatalogAdapter. It is cleared and refilled, never reassigned, so the
     * adapter keeps seeing the same list.
     */
    List<CatalogAdapterEntity> mDataList;
    /**
     * Created in initData; setPresenter ignores what it is passed.
     */
    CatalogContrat.Presenter mCatalogPresenter;
    private RequestOptions options;
    /**
     * Active filter for catalog loads. Empty article and chapter mean the whole book. mIntentData
     * is a separate message sent only to the batch cache screen.
     */
    CatalogMessage mCatalogMessage;
    private CatalogMessage mIntentData;
    /**
     * Holds the flag returned by each loadCatalogData call. loadCatalogSuccess appends the result
     * when it is true and replaces the list when it is false.
     */
    boolean isNextPagerData;

    /**
     * Both stay -1 until setRecycleBottomHeight is called. baseHeight is the scroll distance at
     * which the header reaches full opacity.
     */
    private int mRecyclerHeaderHeight = -1;
    int baseHeight = -1;
    /**
     * Holds at most two source identifiers, taken from rows built while isSaveData is true.
     * Filtered or next-page loads then treat rows with these identifiers as preview rows.
     */
    private List<String> canLookSourceId = new ArrayList<>();
    /**
     * True while the loaded list is the unfiltered book list. Next-page loads and chapter filters
     * set it to false, which changes the preview rule in personCatalogAdapterEntity.
     */
    boolean isSaveData = true;
    Handler mHandler = new Handler();
    /**
     * Posted 5000 ms after each screenshot to hide the feedback popup. Later screenshots clear the
     * pending post and start the delay again.
     */
    Runnable windowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };
    private ScreenShotListenManager mScreenShotListenManager;

    Intent resourceIntent;
    private String bookIcon;
    /**
     * Scroll offset from which the scroll listeners start setting a proportional alpha. Below it,
     * and above zero, the alpha is left unchanged.
     */
    int beginSplaPosition = -1;
    List<ChapterEntity> mChapterList;
    private PieceAndChapterAdapter mPieceAndChapterAdapter;
    /**
     * True when the look-all entry was chosen. setChapterTextStatus then takes its header text
     * from mTitleBookMessage.
     */
    boolean isLookAll = true;
    /**
     * Set after each successful load when the server's count is larger than the number of
     * non-header rows held, and read by onBottom.
     */
    boolean hansNexPager;
    /**
     * Number of header rows added to mDataList since the last reset. It is subtracted when
     * deciding whether more pages remain, and each fresh first-page load resets it to 0.
     */
    int titleSize;
    /**
     * Selection text shown in the book header. It is reused when the header row is rebuilt after a
     * load.
     */
    private String indexChapterAriticleText;
    private ShowPromptDialog mShowPromptDialog;
    private int mShopId;
    private String intentBookName;
    /**
     * Book-level entity from the latest catalog result. It is the source for the picker's header
     * entry.
     */
    private CatalogAdapterEntity mTitleBookMessage;
    /**
     * Chapter and article of the last group written by personCatalogAdapterEntity. A value of -1
     * means no group yet, so the next row always starts a new group.
     */
    private int indexChapter = -1;
    private int indexArticleIndex = -1;
    private int indexPosition = 0;
    private List<CatalogAdapterEntity> needAddChapterList = new ArrayList<>();
    /**
     * Marker stored in the article field of the look-all picker entry and matched in the picker
     * click handler.
     */
    String LOOKALL = "look_all";
    private int mResourceCount;
    /**
     * Whether the book header entry has been put into mChapterList since that list was last
     * rebuilt.
     */
    private boolean isAddBookMessageEd = false;
    private View mAllCacheImage;
    FeedbackPopupWindow mPopupWindow;

    /**
     * Example: with beginSplaPosition 100 and baseHeight 400, a scroll offset of 200 gives alpha
     * 0.5. An offset of 50 leaves the alpha as it was.
     */
    public void beginSplasPositionHeight(int height) {
        beginSplaPosition = height;
    }

    /**
     * finish() in setIntentData does not stop this method, so the isFinishing check skips loading
     * when required extras are missing. The screenshot listener shows the popup at the right edge
     * if it is not already up, then swaps in the new image. It restarts the 5 s auto-dismiss by
     * clearing every pending message on mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);
        initView();
        setIntentData();
        if (isFinishing()) {
            return;
        }
        initData();
        initListener();
        mPopupWindow = new FeedbackPopupWindow(this);
        mScreenShotListenManager = ScreenShotListenManager.newInstance(this);
        mScreenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String filePath) {
                if (!TextUtils.isEmpty(filePath)) {
                    Logger.d("screenshot image path : ---------- " + filePath);
                    if (!mPopupWindow.isShowing()) {
                        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_VERTICAL | Gravity.RIGHT, -30, 0);
                    }
                    mPopupWindow.setImage(filePath);
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(windowRunnable, 5000);
                }

            }
        });
    }

    /**
     * Drops the pending dismiss and closes the popup before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back first closes the chapter picker and resets the header. If both article and chapter
     * filters are set, it clears them, shows the loading state and reloads the first page of the
     * whole book. Only otherwise does it fall through to the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mChapterView.getVisibility() == View.VISIBLE) {
                mChapterView.setVisibility(View.GONE);
                setViewAlpha(0);
                mSuperRecycler.scrollToPosition(0);
                return true;
            }
            if (!TextUtils.isEmpty(mCatalogMessage.article) && !TextUtils.isEmpty(mCatalogMessage.chapter)) {
                mDefaultView.setStateResource(R.drawable.state_loading_icon);
                mDefaultView.setStateText(getResources().getString(R.string.data_loding));
                mDefaultView.setVisibility(View.VISIBLE);
                mCatalogMessage.article = "";
                mCatalogMessage.chapter = "";
                titleSize = 0;
                isNextPagerData = mCatalogPresenter.loadCatalogData(true, mCatalogMessage);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets the grouping trackers so the next load starts with a new group. Screenshot listening
     * runs only between onResume and onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        indexChapter = -1;
        indexPosition = 0;
        indexArticleIndex = -1;
        mScreenShotListenManager.startListen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mScreenShotListenManager.stopListen();
    }


    /**
     * Must run before setIntentData, which sets the visibility of mAllCacheImage and the text of
     * mTitleName. The loading state stays visible until a load callback hides it.
     */
    private void initView() {
        mResourceTypeView = (LinearLayout) findViewById(R.id.title_resource_type);
        mTitleView = findViewById(R.id.title_bar_view);
        mRootView = findViewById(R.id.rootviews);
        mBookIcon = (ImageView) findViewById(R.id.title_purchase_book_background);
        mTitleIconBg = findViewById(R.id.title_icon_bg);
        mChapterView = (RecyclerView) findViewById(R.id.chapter_view);
        mBackView = findViewById(R.id.iv_title_bar_left);
        mBackView.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.book_name);
        mDefaultView = (DefaultView) findViewById(R.id.defaultview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        mSuperRecycler = (SuperRecycler) findViewById(R.id.chain_recyclerview);
        mMorView = findViewById(R.id.recycle_morview);
        mAllCacheImage = findViewById(R.id.downLoad_all);
        mAllCacheImage.setOnClickListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mDefaultView.setVisibility(View.VISIBLE);
        mDefaultView.setStateResource(R.drawable.state_loading_icon);
        mDefaultView.setStateText(getResources().getString(R.string.data_loding));
    }

    /**
     * Both messages get the same codes from the extras, so the intent data must be read first. The
     * catalog requests and the chapter requests each go to the presenter by book id and by codes.
     * Their results arrive later through the View callbacks. resourceIntent is built once and
     * reused, and each row click overwrites its "isliCode" extra.
     */
    private void initData() {
        if (options == null) {
            options = new RequestOptions().placeholder(R.drawable.media_player_default_audio_bg);
        }

        resourceId = new ArrayList<>();
        if (mCatalogPresenter == null) {
            mCatalogPresenter = new CatalogPresenter(this);
        }
        chapterTitleName = getString(R.string.catalog_chapter_title);
        articleTitleName = getString(R.string.catalog_article_title);
        initRecycleView();
        initChapterRecycle();
        mCatalogMessage = new CatalogMessage();
        mIntentData = new CatalogMessage();
        mCatalogList = new ArrayList<>();
        mIntentData.serviceCode = serviceCode;
        mIntentData.prefixCode = prefixCode;
        mIntentData.versonCode = versonCode + "";
        mCatalogMessage.serviceCode = serviceCode;
        mCatalogMessage.prefixCode = prefixCode;
        mCatalogMessage.versonCode = versonCode + "";
        mCatalogPresenter.getCatalogData(bookId);
        isNextPagerData = mCatalogPresenter.loadCatalogData(true, mCatalogMessage);
        mCatalogPresenter.getChapterData(bookId);
        mCatalogPresenter.loadChapterData(mCatalogMessage.serviceCode, mCatalogMessage.prefixCode, mCatalogMessage.versonCode);
        //--------设置资源界面------
        resourceIntent = new Intent(this, MultiMediaActivity.class);
        resourceIntent.putExtra("from", mode);
    }

    /**
     * Column count per entry type: viewtype 0 (look-all) and 2 (book header) take all four
     * columns, and any other type takes one. Example: [look-all, chapter 1, chapter 2] gives one
     * full-width row, then a row with two cells.
     */
    private void initChapterRecycle() {
        if (mChapterList == null) {
            mChapterList = new ArrayList<>();
        } else {
            mChapterList.clear();
        }
        mPieceAndChapterAdapter = new PieceAndChapterAdapter(mChapterList, this);
        manager = new GridLayoutManager(this, 4);
        mChapterView.setLayoutManager(manager);
        mChapterView.setHasFixedSize(true);
        mChapterView.setAdapter(mPieceAndChapterAdapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mChapterList.get(position).viewtype != 0 && mChapterList.get(position).viewtype != 2) ? 1 : 4;
            }
        });
        // SpaceItemDecoration gives every item except position 0 a top gap of this size.
        int spaceHeight = getResources().getDimensionPixelSize(R.dimen.chapter_space);
        mChapterView.addItemDecoration(new SpaceItemDecoration(spaceHeight));
    }

    /**
     * Reads the launch extras. Missing prefixCode, serviceCode or bookId shows a toast and calls
     * finish(), but the method keeps running to its end.
     */
    private void setIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.showToast(R.string.data_fail);
            finish();
        } else {
            intentBookName = intent.getStringExtra("book_name");
            versonCode = intent.getIntExtra("version_code", 1);
            prefixCode = intent.getStringExtra("prefixCode");
            serviceCode = intent.getStringExtra("serviceCode");
            bookId = intent.getStringExtra("bookId");
            mShopId = intent.getIntExtra("showId", -1);
            mCanDownLoad = intent.getBooleanExtra("isCanDown", true);
            mResourceCount = intent.getIntExtra("book_resource_count", 0);
            isliCode = intent.getStringExtra("isliCode");
            mode = intent.getIntExtra("from", 2);
            bookIcon = intent.getStringExtra("bookImagebg");
        }
        if (TextUtils.isEmpty(prefixCode) || TextUtils.isEmpty(serviceCode) || TextUtils.isEmpty(bookId)) {
            ToastUtils.showToast(R.string.data_fail);
            finish();
        }
        // Hyphens are removed from the prefix, so "AB-12" becomes "AB12". This stripped form is
        // what goes into both catalog messages and each row.
        if (!TextUtils.isEmpty(prefixCode) && prefixCode.contains("-")) {
            prefixCode = prefixCode.replaceAll("-", "");
        }
        // INVISIBLE rather than GONE, so the title bar keeps its layout when downloading is not
        // allowed.
        if (mCanDownLoad) {
            mAllCacheImage.setVisibility(View.VISIBLE);
        } else {
            mAllCacheImage.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(intentBookName)) {
            mTitleName.setText(intentBookName);
        }

    }


    /**
     * Needs mCatalogAdapter and mPieceAndChapterAdapter, which initData creates.
     */
    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner is stopped at once. Otherwise titleSize is reset
                // and the first page and the chapter list are reloaded with the current filter.
                if (!NetUtils.checkNetState(ContextHolder.getContext())) {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                titleSize = 0;
                isNextPagerData = mCatalogPresenter.loadCatalogData(true, mCatalogMessage);
                mCatalogPresenter.loadChapterData(mCatalogMessage.serviceCode, mCatalogMessage.prefixCode, mCatalogMessage.versonCode);
            }
        });
        // Loads the next page only when more pages remain and none is in flight. isSaveData turns
        // false, so the new rows use the remembered canLookSourceId preview rule.
        mSuperRecycler.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom() {
                if (hansNexPager && !isReshIng) {
                    isReshIng = true;
                    isNextPagerData = mCatalogPresenter.loadCatalogData(false, mCatalogMessage);
                    mMorView.setVisibility(View.VISIBLE);
                    isSaveData = false;
                }
            }
        });
        // With download rights any row opens the resource screen with its identifier stripped of
        // hyphens. Without them only preview rows do, and other rows show the prompt dialog.
        mCatalogAdapter.setOnItemClickListener(new CatalogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CatalogAdapterEntity entity = mDataList.get(position);
                if (mCanDownLoad) {
                    resourceIntent.putExtra("isliCode", entity.sourceIdentifier.replace("-", ""));
                    startActivity(resourceIntent);
                    return;
                }
                if (entity.isFirstOrSencondRes) {
                    resourceIntent.putExtra("isliCode", entity.sourceIdentifier.replace("-", ""));
                    startActivity(resourceIntent);
                } else {
                    showPopWindow();
                }
            }
        });
        // Offset 0 or less hides the header. Offset at or past baseHeight makes it opaque. In
        // between, from beginSplaPosition on, alpha is offset divided by baseHeight: 150 of 300
        // gives 0.5.
        mSuperRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int position = getScollYHeight();
                if (position <= 0) {
                    setViewAlpha(0f);
                } else {
                    if (position >= baseHeight) {
                        setViewAlpha(1f);
                    } else if (position >= beginSplaPosition) {
                        float alpha = (float) position / (float) baseHeight;
                        setViewAlpha(alpha);
                    }
                    super.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        // Same fade for the chapter picker, except only an offset of exactly 0 resets the header.
        mChapterView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int position = getScollYHeightForCache();
                if (position == 0) {
                    setViewAlpha(0f);
                } else {
                    if (position >= baseHeight) {
                        setViewAlpha(1f);
                    } else if (position >= beginSplaPosition) {
                        float alpha = (float) position / (float) baseHeight;
                        setViewAlpha(alpha);
                    }
                    super.onScrolled(recyclerView, dx, dy);
                }
            }
        });

        // Look-all clears the filter and restores the codes. Any other entry copies its article
        // and chapter, and isSaveData follows isLookAll. setChapterTextStatus runs before the load
        // because it reads the new filter and isLookAll to build the header text.
        mPieceAndChapterAdapter.setOnItemClickListener(new PieceAndChapterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ChapterEntity entity = mChapterList.get(position);
                if (LOOKALL.equals(entity.article)) {
                    mCatalogMessage.serviceCode = serviceCode;
                    mCatalogMessage.prefixCode = prefixCode;
                    mCatalogMessage.versonCode = versonCode + "";
                    mCatalogMessage.article = "";
                    mCatalogMessage.chapter = "";
                    isLookAll = true;
                    isSaveData = true;
                } else {
                    mCatalogMessage.article = entity.article;
                    mCatalogMessage.chapter = entity.chapter;
                    isLookAll = false;
                    isSaveData = false;
                }
                //控制选中状态
                setChapterTextStatus(entity);
                mDefaultView.setStateResource(R.drawable.state_loading_icon);
                mDefaultView.setStateText(getResources().getString(R.string.data_loding));
                mDefaultView.setVisibility(View.VISIBLE);
                titleSize = 0;
                isNextPagerData = mCatalogPresenter.loadCatalogData(true, mCatalogMessage);
                mChapterView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Single-column grid. setViewPosition starts the header fully transparent.
     */
    private void initRecycleView() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList.clear();
        }
        mCatalogAdapter = new CatalogAdapter(this, mDataList);
        mSuperRecycler.setHasFixedSize(true);
        mSuperRecycler.setAdapter(mCatalogAdapter);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        mSuperRecycler.setLayoutManager(manager);
        setViewPosition();
    }

    /**
     * Left empty because initData creates the presenter directly.
     */
    @Override
    public void setPresenter(CatalogContrat.Presenter presenter) {
    }

    /**
     * A result with no beans is treated as a failure. Otherwise the adapters learn whether to show
     * chapter titles, and the book entity, if present, refreshes the picker header. The beans are
     * then turned into grouped rows using the whole-book purchase flag.
     */
    @Override
    public void loadCatalogSuccess(int chapter, int article, CatalogAdapterEntity entity, List<MultiTargetEntity.DataBean.SourceBean> data, boolean showChapter) {
        if (data.size() > 0) {
            isReshIng = false;
            mMorView.setVisibility(View.GONE);
            mDefaultView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mCatalogAdapter.setShowTitleChapter(showChapter, mCanDownLoad);
            mPieceAndChapterAdapter.setShowTitleChapter(showChapter);
            needAddChapterList.clear();
            boolean buyType = false;
            if (entity != null) {
                if (!entity.isSell) {
                    ToastUtils.showToast(R.string.goods_not_exist);
                    finish();
                }
                buyType = entity.isWholeBookBuy;
                mTitleBookMessage = entity;
                addOrUpdateBookMessageData();
            }
            List<CatalogAdapterEntity> catalogData = personCatalogAdapterEntity(chapter, article, data, buyType);
            if (catalogData.size() > 0) {
                // A next page is appended. A fresh load updates the title bar, clears the list and
                // puts the book entity first with the current selection text.
                if (isNextPagerData) {
                    mDataList.addAll(catalogData);
                } else {
                    loadTitleMessage(entity);
                    mDataList.clear();
                    if (entity != null) {
                        if (!TextUtils.isEmpty(indexChapterAriticleText)) {
                            entity.showArticleAndChapter = indexChapterAriticleText;
                        }
                        catalogData.add(0, entity);
                    }
                    mDataList.addAll(catalogData);
                }
                setHighlightData();
                mCatalogAdapter.notifyDataSetChanged();
                // Example: the server reports 30, and the list holds 1 book row, 3 headers and 20
                // resources. 24 minus 3 is 21, which is below 30, so another page is expected.
                if (chapter > mDataList.size() - titleSize) {
                    hansNexPager = true;
                } else {
                    hansNexPager = false;
                }
                // Only a fresh first page of the unfiltered list is saved. Its first row is the
                // book entity when one came back, and loadCacheForCatalog reads that row as the
                // title.
                if (!isNextPagerData && TextUtils.isEmpty(mCatalogMessage.chapter) && TextUtils.isEmpty(mCatalogMessage.article)) {
                    mCatalogPresenter.saveCatalogData(catalogData, bookId);
                }
            } else {
                loadCatalogFail();
            }
            mCatalogList.addAll(data);
        } else {
            loadCatalogFail();
        }
        // Resets the grouping trackers so the next load starts with a new group.
        indexChapter = -1;
        indexPosition = 0;
        indexArticleIndex = -1;
    }

    /**
     * The first call after a picker rebuild builds the header entry (viewtype 2) from
     * mTitleBookMessage. The icon and name fall back to the intent values. The entry replaces a
     * header already at index 0 or is inserted there. Later calls, or calls with no book message,
     * go through updateChapterTitleMessage.
     */
    private void addOrUpdateBookMessageData() {
        if (isAddBookMessageEd || mTitleBookMessage == null) {
            updateChapterTitleMessage();
        } else {
            ChapterEntity chapterEntity = new ChapterEntity();
            chapterEntity.resourceType = mTitleBookMessage.resourceType;
            if (TextUtils.isEmpty(mTitleBookMessage.bookIcon)) {
                mTitleBookMessage.bookIcon = bookIcon;
            }
            if (!TextUtils.isEmpty(intentBookName)) {
                mTitleBookMessage.bookName = intentBookName;
            }
            chapterEntity.bookIcon = mTitleBookMessage.bookIcon;
            chapterEntity.bookName = mTitleBookMessage.bookName;
            chapterEntity.serviceDataContent = mTitleBookMessage.serviceDataContent;
            chapterEntity.resourceContent = mTitleBookMessage.resourceContent;
            if (!TextUtils.isEmpty(indexChapterAriticleText)) {
                chapterEntity.showArticleAndChapter = indexChapterAriticleText;
            } else {
                chapterEntity.showArticleAndChapter = mTitleBookMessage.showArticleAndChapter;
            }
            chapterEntity.viewtype = 2;
            if (!mChapterList.isEmpty() && 2 == mChapterList.get(0).viewtype) {
                mChapterList.set(0, chapterEntity);
            } else {
                mChapterList.add(0, chapterEntity);
            }
            isAddBookMessageEd = true;
        }
        if (null != mTitleBookMessage && mPieceAndChapterAdapter != null) {
            mPieceAndChapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-empty list rebuilds the picker as look-all followed by the server entries, then saves
     * it through the presenter. Clearing isAddBookMessageEd makes the next
     * addOrUpdateBookMessageData put the book header back at index 0.
     */
    @Override
    public void loadChapterSuccess(List<ChapterEntity> list) {
        if (list != null && list.size() > 0) {
            mCatalogAdapter.notifyDataSetChanged();
            mChapterList.clear();
            isAddBookMessageEd = false;
            addEmptyData();
            mChapterList.addAll(list);
            mCatalogPresenter.saveChapterData(list, bookId);
        }
    }

    /**
     * article is set to "" and then to LOOKALL, so the picker click handler recognises this entry.
     * indexChapter true marks it as the starting selection.
     */
    private void addEmptyData() {
        ChapterEntity entity;
        entity = new ChapterEntity();
        entity.titleName = ContextHolder.getContext().getString(R.string.look_all_data);
        entity.indexChapter = true;
        entity.isFirstData = true;
        entity.viewtype = 0;
        entity.article = "";
        entity.chapter = "";
        entity.article = LOOKALL;
        mChapterList.add(entity);
    }


    /**
     * Falls back to the intent icon when the entity has none, blurs it into the title background
     * and rebuilds the resource-type icons.
     */
    private void loadTitleMessage(CatalogAdapterEntity entity) {
        if (null != entity) {
            if (TextUtils.isEmpty(entity.bookIcon)) {
                entity.bookIcon = bookIcon;
            }
            if (!TextUtils.isEmpty(entity.bookIcon)) {
                setBlurImageView(entity.bookIcon, mBookIcon);
            }
            setLayoutVieType(entity.resourceType, mResourceTypeView);
        }
    }

    /**
     * Returns false only while a page is being appended and a header with the same text is already
     * in mDataList. This keeps a group that spans two pages from getting a second header.
     */
    private boolean isExitChapterTitle(String currentString) {
        if (isNextPagerData && mDataList != null && mDataList.size() > 0) {
            for (CatalogAdapterEntity entity : mDataList) {
                if (entity != null && 2 == entity.catelogtitletype) {
                    String chapterMessage = entity.chapterTitleMessage;
                    if (chapterMessage.equals(currentString)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same rebuild as loadChapterSuccess, but it does not save or refresh the catalog adapter.
     */
    @Override
    public void loadCacheforChapterData(List<ChapterEntity> list) {
        if (null != list && list.size() > 0) {
            mChapterList.clear();
            isAddBookMessageEd = false;
            addEmptyData();
            mChapterList.addAll(list);
        }
    }

    /**
     * Replaces the list with the saved rows and takes the title data from the first saved row.
     */
    @Override
    public void loadCacheForCatalog(List<CatalogAdapterEntity> entities) {
        if (entities != null && entities.size() > 0) {
            mMorView.setVisibility(View.GONE);
            mDefaultView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mDataList.clear();
            mDataList.addAll(entities);
            loadTitleMessage(entities.get(0));
            mCatalogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the paging and refresh indicators. With an empty list it shows either a network
     * error, where a tap retries the first page with the current filter, or a no-data state.
     */
    @Override
    public void loadCatalogFail() {
        isReshIng = false;
        indexChapter = -1;
        indexPosition = 0;
        mMorView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        if (mDataList.size() == 0) {
            if (!NetUtils.checkNetState(this)) {
                mDefaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isNextPagerData = mCatalogPresenter.loadCatalogData(true, mCatalogMessage);
                    }
                });
                mDefaultView.setStateResource(R.drawable.state_network_error_icon);
                mDefaultView.setStateText(getResources().getString(R.string.no_aviliable_network));
            } else {
                mDefaultView.setStateResource(R.drawable.state_no_data_icon);
                mDefaultView.setStateText(getResources().getString(R.string.no_data));
            }
            mDefaultView.setVisibility(View.VISIBLE);
        } else {
            mDefaultView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns beans into rows (catelogtitletype 1). A header row (type 2) goes before a bean whose
     * chapter or article differs from the last group. The header text depends on which numbers are
     * positive. Rows also get codes, page text, source text and the preview flag
     * isFirstOrSencondRes.
     */
    public List<CatalogAdapterEntity> personCatalogAdapterEntity(int serviceDataContent, int resourceContent, List<MultiTargetEntity.DataBean.SourceBean> data, boolean showChapter) {
        List<CatalogAdapterEntity> catalogAdapterData = new ArrayList<>();
        for (MultiTargetEntity.DataBean.SourceBean bean : data) {
            if (null != bean) {
                CatalogAdapterEntity entity = new CatalogAdapterEntity();
                entity.bookIsBuyed = bean.isPay();
                entity.catelogtitletype = 1;
                int chapter = bean.getChapter();
                int article = bean.getArticle();
                String chapterTitle = bean.getChapterTitle();
                boolean isChapterTitle = false;
                boolean isArticlTitle = false;
                if (chapter >= 0 && indexChapter == chapter) {
                    isChapterTitle = true;
                }
                if (article >= 0 && indexArticleIndex == article) {
                    isArticlTitle = true;
                }
                if (TextUtils.isEmpty(chapterTitle)) {
                    chapterTitle = bean.getArticleTitle();
                }
                // A bean whose chapter and article both match the last group joins it without a
                // header, and its row's isTitle is set to false.
                if (isChapterTitle && isArticlTitle) {
                    entity.isTitle = false;
                } else {
                    String currChapter = "";
                    // Header text: neither number positive gives the title alone. Chapter 3 with
                    // article 0 gives the chapter string for "3", two tabs, then the title. Both
                    // positive gives the article string, then the chapter string, then the title.
                    if (article <= 0 && chapter <= 0) {
                        if (!TextUtils.isEmpty(chapterTitle)) {
                            currChapter = chapterTitle;
                        }
                    } else {
                        if (article <= 0 && chapter > 0) {
                            currChapter = String.format(chapterTitleName, String.valueOf(chapter)) + "\t\t" + chapterTitle;
                        } else {
                            if (chapter <= 0 && article > 0) {
                                currChapter = String.format(articleTitleName, String.valueOf(article)) + "\t\t" + chapterTitle;
                            } else {
                                currChapter = String.format(articleTitleName, String.valueOf(article)) + String.format(chapterTitleName, String.valueOf(chapter)) + "\t\t" + chapterTitle;
                            }
                        }
                    }
                    // An empty header text adds no row, but the trackers below still move to this
                    // bean's chapter and article.
                    if (!TextUtils.isEmpty(currChapter)) {
                        /**first notified the title name **/
                        if (isExitChapterTitle(currChapter)) {
                            CatalogAdapterEntity chapterEntity = new CatalogAdapterEntity();
                            chapterEntity.chapterTitleMessage = currChapter;
                            chapterEntity.catelogtitletype = 2;
                            catalogAdapterData.add(chapterEntity);
                            titleSize++;
                        }
                    }
                    indexChapter = chapter;
                    indexArticleIndex = article;
                }
                entity.article = String.valueOf(article);
                entity.chapter = String.valueOf(chapter);
                entity.titleMessage = chapterTitle;
                entity.sourceNumber = bean.getSourceNo();
                // Page number is prefixed with "P": page 12 becomes "P12".
                entity.bookPageNumber = "P" + bean.getBookPageNo();
                entity.itemResourceSize = bean.getResourceCount();
                entity.sourceIdentifier = bean.getSourceIdentifier();
                // Source text uses the fragment if present. Otherwise it uses the identifier plus
                // AppUtils' check code, or the suffix code as a last resort.
                if (!TextUtils.isEmpty(bean.getSourceFragment())) {
                    entity.sourceMessage = bean.getSourceFragment();
                } else if (!TextUtils.isEmpty(entity.sourceIdentifier)) {
                    entity.sourceMessage = bean.getSourceIdentifier() + AppUtils.getCheckCodeData(bean.getSourceIdentifier());
                } else {
                    entity.sourceMessage = bean.getSuffixCode();
                }
                entity.prefixCode = prefixCode;
                indexPosition++;
                entity.serviceDataContent = serviceDataContent;
                entity.resourceContent = resourceContent;
                entity.isFree = bean.isFree();
                // With download rights or a whole-book purchase, no row is a preview. On the
                // unfiltered list, source numbers 1 and 2 are previews, and the first two
                // identifiers seen are kept. On other lists, rows whose identifier is kept are
                // previews.
                if (mCanDownLoad) {//判断开通权限
                    entity.isFirstOrSencondRes = false;
                } else {//判断是否购买了
                    if (showChapter) {
                        entity.isFirstOrSencondRes = false;
                    } else if (isSaveData) {//其中只有最新阅读列表到数据才显示书籍的钱两章
                        if (canLookSourceId.size() < 2) {
                            canLookSourceId.add(entity.sourceIdentifier);
                        }
                        if (!TextUtils.isEmpty(entity.sourceNumber)) {
                            int num = Integer.valueOf(entity.sourceNumber);
                            if (1 == num) {
                                entity.isFirstOrSencondRes = true;
                            } else if (2 == num) {
                                entity.isFirstOrSencondRes = true;
                            } else {
                                entity.isFirstOrSencondRes = false;
                            }
                        }
                    } else if (canLookSourceId.size() > 0) {
                        for (String id : canLookSourceId) {
                            if (id.equals(entity.sourceIdentifier)) {
                                entity.isFirstOrSencondRes = true;
                            }
                        }
                    }
                }
                catalogAdapterData.add(entity);
            }
        }
        return catalogAdapterData;
    }

    /**
     * Only warns, and hides the picker, when there are no entries to show.
     */
    @Override
    public void loadChapterFail() {
        if (mChapterList.size() == 0) {
            mChapterView.setVisibility(View.GONE);
            ToastUtils.showToast(R.string.data_fail);
        }
    }

    /**
     * The title-bar back button closes the picker first, like the back key, and finishes the
     * activity only when the picker is already hidden.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left:
                if (mChapterView.getVisibility() == View.VISIBLE) {
                    mChapterView.setVisibility(View.GONE);
                    setViewAlpha(0);
                    mSuperRecycler.scrollToPosition(0);
                } else {
                    finish();
                }
                break;
            case R.id.downLoad_all:
                Intent intent = new Intent(ResourceCataLogActivity.this, BatchCacheActivity.class);
                // The batch screen receives the first chapter entry with viewtype 1, or "-1" for
                // both when there is none. This writes into mIntentData, so the mCatalogMessage
                // that later catalog loads read keeps its filter.
                if (mChapterList != null) {
                    ChapterEntity currEntity = null;
                    if (mChapterList.size() > 0) {
                        for (ChapterEntity entity : mChapterList) {
                            if (1 == entity.viewtype) {
                                currEntity = entity;
                                break;
                            }
                        }
                    }
                    if (currEntity != null) {
                        mIntentData.article = currEntity.article;
                        mIntentData.chapter = currEntity.chapter;
                    } else {
                        mIntentData.article = "-1";
                        mIntentData.chapter = "-1";
                    }
                } else {
                    mIntentData.article = "-1";
                    mIntentData.chapter = "-1";
                }
                intent.putExtra("mCatalogMessage", mIntentData);
                intent.putExtra("bookId", bookId);
                intent.putExtra("shopId", mShopId);
                intent.putExtra("book_resource_count", mResourceCount);
                startActivity(intent);
                break;
        }
    }

    /**
     * Adds a top gap of space pixels to every picker item except the first.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }

    private boolean getResource(int id) {
        for (Integer resource : resourceId) {
            if (id == resource) {
                return true;
            }
        }
        return false;
    }

    /**
     * Estimates the scroll offset as the first visible position times that row's height, minus its
     * top. Example: position 3, height 100, top -40 gives 340.
     */
    final int getScollYHeight() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mSuperRecycler.getLayoutManager());
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View currentView = layoutManager.findViewByPosition(firstPosition);
        return firstPosition * currentView.getHeight() - currentView.getTop();
    }

    /**
     * Same estimate for the chapter picker grid.
     */
    final int getScollYHeightForCache() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mChapterView.getLayoutManager());
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View currentView = layoutManager.findViewByPosition(firstPosition);
        return firstPosition * currentView.getHeight() - currentView.getTop();
    }

    /**
     * Fades the book icon, name and type icons together, and removes the title background
     * completely at alpha 0 or below.
     */
    final void setViewAlpha(float alpha) {
        mBookIcon.setAlpha(alpha);
        mTitleName.setAlpha(alpha);
        mResourceTypeView.setAlpha(alpha);
        if (alpha <= 0) {
            mTitleIconBg.setVisibility(View.GONE);
        } else {
            mTitleIconBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted so the transparent start is applied after the views are attached.
     */
    private void setViewPosition() {
        mBookIcon.post(new Runnable() {
            @Override
            public void run() {
                mBookIcon.setAlpha(0f);
            }
        });
        mResourceTypeView.post(new Runnable() {
            @Override
            public void run() {
                mResourceTypeView.setAlpha(0f);
            }
        });
        mTitleName.post(new Runnable() {
            @Override
            public void run() {
                mTitleName.setAlpha(0f);
            }
        });
    }

    /**
     * The header becomes fully opaque once the scroll offset reaches this height.
     */
    public void setRecycleBottomHeight(int height) {
        mRecyclerHeaderHeight = height;
        baseHeight = mRecyclerHeaderHeight;
    }

    /**
     * Loads the image with the placeholder from options and a blur transformation (radius 25,
     * sampling 5) into the given view.
     */
    private void setBlurImageView(String url, ImageView imageView) {
        Glide.with(ContextHolder.getContext()).load(url).apply(options).apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 5))).into(imageView);
    }

    /**
     * Codes 1 to 6 each add one icon with 8 px left padding, and other codes are skipped. An empty
     * or null list leaves the old icons in place.
     */
    private void setLayoutVieType(List<Integer> typeList, LinearLayout layout) {
        if (typeList != null && typeList.size() > 0) {
            layout.removeAllViews();
            for (Integer resource : typeList) {
                ImageView imageView = null;
                if (1 == resource) {//文字
                    imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.catalog_txt);
                } else if (2 == resource) {//图片
                    imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.catalog_image);
                } else if (3 == resource) {//音频
                    imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.catalog_music);
                } else if (4 == resource) {//视频
                    imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.catalog_video);
                } else if (5 == resource) {//H5
                    imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.catalog_h5);
                } else if (6 == resource) {//3D交互
                    imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.catalog_obj);
                }

                if (null != imageView) {
                    imageView.setPadding(8, 0, 0, 0);
                    layout.addView(imageView);
                }
            }
        }
    }

    private boolean saveResource(int resource) {
        if (TextUtils.isEmpty(mCatalogMessage.article) && TextUtils.isEmpty(mCatalogMessage.chapter)) {
            if (resourceId.size() == 0) {
                resourceId.add(0, resource);
            } else {
                resourceId.add(1, resource);
            }
            return true;
        }
        return false;
    }

    /**
     * Sends bookId as a string extra to the book detail screen.
     */
    public void startBookDetailActivity() {
        Intent intent = new Intent(this, BookDetail.class);
        intent.putExtra("bookId", "" + bookId);
        startActivity(intent);
    }

    /**
     * Stores the same combined text on the picker entry and, when given, on the first catalog row.
     */
    private void setChapterAdnAritNumber(ChapterEntity entity, CatalogAdapterEntity adapterEntity, String articlNumber, String chapterNumber) {
        entity.showArticleAndChapter = articlNumber + chapterNumber;
        if (null != adapterEntity) {
            adapterEntity.showArticleAndChapter = articlNumber + chapterNumber;
        }
    }

    /**
     * Keeps one dialog. If it is showing, it is dismissed and shown again, centred with a 30 px
     * vertical offset.
     */
    final void showPopWindow() {
        if (mShowPromptDialog != null) {
            if (mShowPromptDialog.isShowing()) {
                mShowPromptDialog.dismiss();
            }
        } else {
            mShowPromptDialog = new ShowPromptDialog(this);
        }
        mShowPromptDialog.showAtLocation(mRootView, Gravity.CENTER, 0, 30);
    }

    /**
     * Only the tapped entry stays marked as selected. When mDataList is non-empty, its first row
     * is read as the header. The look-all path takes its text from mTitleBookMessage when it is
     * set.
     */
    final void setChapterTextStatus(ChapterEntity chapterTitle) {
        // Clears every selection mark so only the tapped entry keeps one.
        for (ChapterEntity entity : mChapterList) {
            entity.indexChapter = false;
        }
        chapterTitle.indexChapter = true;
        String articlNumber = "";
        String chapterNumber = "";
        CatalogAdapterEntity adapterEntity = mDataList.isEmpty() ? null : mDataList.get(0);
        if (isLookAll && null != mTitleBookMessage) {
            chapterTitle.showArticleAndChapter = mTitleBookMessage.showArticleAndChapter;
            if (null != adapterEntity) {
                adapterEntity.showArticleAndChapter = mTitleBookMessage.showArticleAndChapter;
            }
            indexChapterAriticleText = mTitleBookMessage.showArticleAndChapter;
        } else {
            // Each non-empty number other than "0" gets fixed text around it, and the chapter part
            // also gets a leading tab. "0" stays "0" so the checks below can still find it.
            articlNumber = mCatalogMessage.article;
            chapterNumber = mCatalogMessage.chapter;
            if (!TextUtils.isEmpty(articlNumber)) {
                if ("0".equals(articlNumber)) {
                    articlNumber = "0";
                } else {
                    articlNumber = "第" + articlNumber + "篇";
                }
            }
            if (!TextUtils.isEmpty(chapterNumber)) {
                if ("0".equals(chapterNumber)) {
                    chapterNumber = "0";
                } else {
                    chapterNumber = "\t第" + chapterNumber + "章";
                }
            }
            // When both numbers are "0", the header shows only the other-chapter string.
            if (!TextUtils.isEmpty(chapterNumber) && !TextUtils.isEmpty(articlNumber) && "0".equals(articlNumber) && "0".equals(chapterNumber)) {
                articlNumber = getString(R.string.other_chapter);
                chapterNumber = "";
            }
            // Any remaining "0" part is dropped. Article "2" with chapter "0" shows only the
            // article text.
            setChapterAdnAritNumber(chapterTitle, adapterEntity, !TextUtils.isEmpty(articlNumber) && "0".equals(articlNumber) ? "" : articlNumber, !TextUtils.isEmpty(chapterNumber) && "0".equals(chapterNumber) ? "" : chapterNumber);
            // Kept so the book header rows show this selection after the next load.
            indexChapterAriticleText = chapterTitle.showArticleAndChapter;
        }
        if (mCatalogAdapter != null) {
            mCatalogAdapter.notifyDataSetChanged();
        }
        if (mPieceAndChapterAdapter != null) {
            mPieceAndChapterAdapter.notifyDataSetChanged();
        }
    }

    //改变当前显示的顶部的位置和状态
    void setChapterListView() {
        setViewAlpha(0);
        // Opening the picker makes sure the book header entry exists and scrolls the picker to the
        // top. Closing it scrolls the catalog to the top. The header alpha is reset to 0 either
        // way.
        if (mChapterView.getVisibility() == View.GONE) {
            if (!isAddBookMessageEd) {
                addOrUpdateBookMessageData();
            }
            mChapterView.setVisibility(View.VISIBLE);
            mChapterView.scrollToPosition(0);
            mPieceAndChapterAdapter.notifyDataSetChanged();
        } else {
            mChapterView.setVisibility(View.GONE);
            mSuperRecycler.scrollToPosition(0);
        }
    }

    /**
     * With no book message yet, a header carrying only the intent's icon is inserted unless one
     * is already first. Otherwise
     * the first entry is updated only if it is already a header.
     */
    private void updateChapterTitleMessage() {
        if (null == mTitleBookMessage) {
            ChapterEntity chapterEntity = new ChapterEntity();
            chapterEntity.viewtype = 2;
            chapterEntity.bookIcon = bookIcon;
            if (mChapterList.isEmpty() || 2 != mChapterList.get(0).viewtype) {
                mChapterList.add(0, chapterEntity);
            }
        } else {
            // Only an existing header at index 0 is refreshed, and its icon and name are left
            // unchanged.
            ChapterEntity entity = mChapterList.get(0);
            if (null != entity && 2 == entity.viewtype) {
                entity.serviceDataContent = mTitleBookMessage.serviceDataContent;
                entity.resourceContent = mTitleBookMessage.resourceContent;
                if (!TextUtils.isEmpty(indexChapterAriticleText)) {
                    entity.showArticleAndChapter = indexChapterAriticleText;
                } else {
                    entity.showArticleAndChapter = mTitleBookMessage.showArticleAndChapter;
                }
                entity.viewtype = 2;
                entity.resourceType = mTitleBookMessage.resourceType;
            }
        }
    }

    /**
     * With a non-empty isliCode, only a row whose identifier without hyphens equals it is
     * highlighted. "12-34" matches "1234". Rows without an identifier are unmarked.
     */
    private void setHighlightData() {
        if (!TextUtils.isEmpty(isliCode) && null != mDataList && mDataList.size() > 0) {
            for (CatalogAdapterEntity adapterEntity : mDataList) {
                if (null != adapterEntity) {
                    if (!TextUtils.isEmpty(adapterEntity.sourceIdentifier)) {
                        String sourceIdentifier = adapterEntity.sourceIdentifier.replaceAll("-", "");
                        if (!TextUtils.isEmpty(sourceIdentifier)) {
                            if (isliCode.equals(sourceIdentifier)) {
                                adapterEntity.isHighlight = true;
                            } else {
                                adapterEntity.isHighlight = false;
                            }
                        }
                    } else {
                        adapterEntity.isHighlight = false;
                    }
                }
            }
        }
    }
}
