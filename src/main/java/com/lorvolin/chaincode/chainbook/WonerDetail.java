/*
 * Shows one shop's book list, with a header holding the shop icon, name and brief, followed by
 * pages of books fetched from the network by shop id. Setup reads the intent, builds a fresh
 * adapter and header, shows any cached first page, then requests page 1. Results come back through
 * queryObserver into getNetDataSuccess or getNetDataFail, which update the shared list, the paging
 * flags and the empty-state view. Pull to refresh asks for page 1 again and replaces the list,
 * while reaching the bottom asks for the next page and appends it. Only a refreshed first page is
 * written to the cache, and the title bar fades in as the list scrolls past the header.
 */
package com.lorvolin.chaincode.chainbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.ModelCacheInit;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.SuperRecycler;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.DefaultView;
import com.lorvolin.chaincode.widgets.normal.ExpandableTextView;
import com.lorvolin.chaincode.widgets.normal.ExpandableTextView2;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public class WonerDetail extends BaseActivity implements View.OnClickListener {
    private ChainBookModule mChainBookModule;
    private RecycleAdapter mRecycleAdapter;
    private SuperRecycler mRecycleView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    List<RecycleEntity> mAdapterList;
    /**
     * True while a query is in flight; getNetData ignores calls until a success or failure handler
     * clears it.
     */
    private boolean isLoaIng = false;
    /**
     * Set when the bottom callback starts a next-page load, so repeated bottom events do not stack
     * requests before the result returns.
     */
    boolean isReshIng = false;
    View mMorView;
    public DefaultView mDefaultView;
    /**
     * Page last requested; refresh sets it to 1 and each load-more adds one, and getNetDataFail
     * undoes that step if the load fails.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * True while the server's total count exceeds the rows held, which is what lets the bottom
     * callback request another page.
     */
    boolean hansNexPager;
    /**
     * Total number of books reported by the last successful response, also shown in the header's
     * count text.
     */
    int serviceDataContent;
    /**
     * Tells the result handlers whether the pending request was a load-more (append) or a refresh
     * (replace and cache).
     */
    private boolean isNextPagerData = false;
    private ModelCacheInit mModelCacheInit;
    Intent startCodeDetail;
    TextView mBokSizeView;
    private String mWonerName;
    private int bookSize;
    private String mWonerIcon;
    private View mBottomPublishView;
    View header;
    ExpandableTextView wonerName;
    ImageView mRightIcon;
    ExpandableTextView2 mShopMessage;
    View mTitleView;
    /**
     * These heights start from resources or zero and are then measured in the runnable that
     * setHeader posts once the header has been laid out.
     */
    int mRecyclerHeaderHeight;
    int mTextViewHeight;
    int recyclerItemHeight;
    int mRecyclerHeaderBannerHeight;
    View mBottomShowView;
    private RequestOptions override;
    private int shopId;
    private Disposable mQueryDisposable;
    /**
     * Kept so a rebuilt header can remove the previous listener; otherwise each onNewIntent would
     * add another fading listener.
     */
    private RecyclerView.OnScrollListener mTitleScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chain_book);
        // initView must run first, since initData uses the views and the cache helper it creates.
        initView();
        initData();
    }

    /**
     * activity重复启动时
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so setIntentData reads the new shop's extras rather than
        // those from the first launch.
        setIntent(intent);
        // Dropping the pending subscription keeps a late result for the old shop from landing in
        // the list rebuilt below.
        if (mQueryDisposable != null) {
            mQueryDisposable.dispose();
        }
        // Clearing the flags is needed because an in-flight load left isLoaIng set, which would
        // turn the new page 1 request into a no-op.
        isLoaIng = false;
        isReshIng = false;
        initData();
    }

    private void initData() {
        startCodeDetail = new Intent(this, BookDetail.class);
        // setIntentData finishes the activity when no shop id was passed; the check below then
        // stops setup before any request is made.
        setIntentData();
        if (isFinishing()) {
            return;
        }
        // Starting value for the title height used in the fade calculation, kept until the
        // header's posted runnable measures the real view.
        mTextViewHeight = (int) this.getResources().getDimension(R.dimen.woner_title_height);
        setRecycleAdapter();
        initViewListener();
        // Cached rows are shown first so the screen is filled while the request for page 1 is
        // pending.
        setData();
        getNetData(true);
    }

    public void getNetDataFail(boolean showFail) {
        // Only a failed load-more rolls the page back, so the next bottom event asks for the same
        // page again; a failed refresh is already at page 1.
        if (isLoaIng && isNextPagerData) {
            pageIndex--;
        }
        isLoaIng = false;
        isReshIng = false;
        mMorView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        // With rows already shown, a failure just stops the spinners and keeps the old content;
        // the empty-state view appears only when nothing is listed.
        if (mAdapterList.size() == 0) {
            // Only onError passes true; result-code failures have already shown their own message.
            if (showFail) {
                ToastUtils.showToast(getString(R.string.data_fail));
            }
            mDefaultView.setVisibility(View.VISIBLE);
            //判断网络状态
            if (!NetUtils.checkNetState(this)) {
                // The retry tap is attached only in the offline case, and it repeats a refresh.
                mDefaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getNetData(true);
                    }
                });
                mDefaultView.setStateText(getResources().getString(R.string.no_net_press));
                mDefaultView.setStateResource(R.drawable.state_network_error_icon);

            } else {
                mDefaultView.setStateText(getResources().getString(R.string.no_data));
                mDefaultView.setStateResource(R.drawable.state_no_data_icon);
            }
        }
    }

    public void getNetDataSuccess(ChainBookEntity query) {
        List<RecycleEntity> chainBooks = setData(query);
        // An empty page is handled as a failure; on load-more this rolls pageIndex back and leaves
        // the list as it is.
        if (chainBooks != null && chainBooks.size() > 0) {
            isLoaIng = false;
            isReshIng = false;
            mMorView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mDefaultView.setVisibility(View.GONE);
            //加载更多
            if (isNextPagerData) {
                mAdapterList.addAll(chainBooks);
                mRecycleAdapter.notifyDataSetChanged();
            } else {//刷新
                // A refresh replaces everything, rereads the shop brief from the new first row and
                // caches this page, so the cache holds only the first page.
                mAdapterList.clear();
                mAdapterList.addAll(chainBooks);
                updateWonerMessage();
                mRecycleAdapter.notifyDataSetChanged();
                saveData(chainBooks);
            }
            // Example: a count of 45 with 40 rows held after two pages of 20 leaves hansNexPager
            // true; once the third page brings the list to 45 it becomes false.
            if (serviceDataContent > mAdapterList.size()) {
                hansNexPager = true;
            } else {
                hansNexPager = false;
            }
            mBokSizeView.setText(String.format(getString(R.string.mpr_book_size), serviceDataContent));
        } else {
            getNetDataFail(false);
        }
    }

    /**
     * 获取网络数据
     *
     * @param isReFersh
     */
    final void getNetData(boolean isReFersh) {
        // A call made while a request is in flight is dropped rather than queued, and its page
        // change does not happen.
        if (!isLoaIng) {
            if (isReFersh) {
                pageIndex = 1;
                isNextPagerData = false;
            } else {
                pageIndex++;
                isNextPagerData = true;
            }
            // The shop id is sent as a string, and the result arrives through queryObserver.
            mChainBookModule.doQueryPublisherData("" + shopId, pageSize, pageIndex, queryObserver);
            isLoaIng = true;
        }
    }

    /**
     * One observer is shared by every request; the disposable from onSubscribe is kept so
     * onNewIntent can cancel the pending query.
     */
    private Observer<ChainBookEntity> queryObserver = new Observer<ChainBookEntity>() {
        @Override
        public void onSubscribe(Disposable d) {
            mQueryDisposable = d;
        }

        @Override
        public void onNext(ChainBookEntity query) {
            if (query != null) {
                String code = query.getResultCode();
                // Only this exact result code counts as success; any other code shows the server
                // message, or the generic failure text when that message is empty.
                if ("00000000".equals(code)) {
                    // The total is stored before getNetDataSuccess runs, since it compares the
                    // total with the list size to decide whether more pages exist.
                    serviceDataContent = query.getData().getCount();
                    getNetDataSuccess(query);
                } else {
                    String hits = query.getResultMsg();
                    //自定义弹提示功能
                    ToastUtils.showToast(TextUtils.isEmpty(hits) ? getString(R.string.data_fail) : hits);
                    getNetDataFail(false);
                }
            } else {
                ToastUtils.showToast(getString(R.string.data_fail));
                getNetDataFail(false);
            }
        }

        @Override
        public void onError(Throwable e) {
            getNetDataFail(true);
        }

        @Override
        public void onComplete() {
        }
    };

    private void initView() {
        mTitleView = findViewById(R.id.title_bar_view);
        View titleLeft = findViewById(R.id.iv_title_bar_left);
        titleLeft.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        mRecycleView = (SuperRecycler) findViewById(R.id.chain_recyclerview);
        mMorView = findViewById(R.id.recycle_morview);
        mDefaultView = (DefaultView) findViewById(R.id.defaultview);
        //设置初始状态是正在加载
        mDefaultView.setStateResource(R.drawable.state_loading_icon);
        mDefaultView.setStateText(getResources().getString(R.string.data_loding));
        mModelCacheInit = new ModelCacheInit();
    }

    private void initViewListener() {
        //设置进度条颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the refresh spinner is stopped at once and no request is made.
                if (!NetUtils.checkNetState(ContextHolder.getContext())) {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    getNetData(true);
                }
            }
        });
        //滑动到最底部加载更多
        mRecycleView.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom() {
                if (hansNexPager) {//如果有下一页
                    // isReshIng is cleared only by the success and failure handlers, so only one
                    // bottom-triggered load runs at a time.
                    if (!isReshIng) {
                        isReshIng = true;
                        getNetData(false);
                        mMorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mRecycleAdapter.setOnItemClickListener(new RecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes mAdapterList directly; the single detail intent is reused and its
                // bookId extra is overwritten on each click.
                RecycleEntity recycleEntity = mAdapterList.get(pos);
                startCodeDetail.putExtra("bookId", "" + recycleEntity.goodsId);
                startActivity(startCodeDetail);
            }
        });
    }

    /**
     * 保存数据
     *
     * @param list
     */
    private void saveData(List<RecycleEntity> list) {
        // The key joins the class name and shop id so each shop has its own cached first page,
        // which setData() reads back at startup.
        CachedList cachedList = new CachedList("WonerDetail" + shopId);
        cachedList.addAll(list);
        cachedList.save(mModelCacheInit.getModelCache());
    }

    /**
     * 设置数据
     *
     * @param query
     */
    private List<RecycleEntity> setData(ChainBookEntity query) {
        // Each non-null list entry becomes one row; an absent or empty list yields an empty
        // result, which the caller treats as a failure.
        List<RecycleEntity> recycleEntities = new ArrayList<>();
        List<ChainBookEntity.DataBean.ListBean> mLists = query.getData().getList();
        if (mLists != null && mLists.size() > 0) {
            for (ChainBookEntity.DataBean.ListBean mList : mLists) {
                if (mList == null) {
                    continue;
                }
                String suffixCounts = mList.getSuffixCodeCount();
                if (TextUtils.isEmpty(suffixCounts)) {
                    // An empty suffix count becomes "0" so the row always has a number to show.
                    suffixCounts = "0";
                }
                RecycleEntity mChainBook = new RecycleEntity();
                mChainBook.goodsName = mList.getGoodsName();
                mChainBook.goodsId = mList.getGoodsId();
                mChainBook.serviceCode = mList.getServiceCode();
                mChainBook.prefixCode = mList.getPrefixCode();
                if (!TextUtils.isEmpty(mList.getVersionCode())) {
                    mChainBook.versionCode = mList.getVersionCode();
                }
                mChainBook.suffixCodeCount = suffixCounts;
                mChainBook.goodsImage = mList.getGoodsImage();
                // The resource count is stored as text through string concatenation.
                mChainBook.accessSize = mList.getResourceCount() + "";
                mChainBook.isliFlag = mList.getIsliFlag();
                mChainBook.shopId = mList.getShopId();
                // Author, edition, publication fields and publisher are filled only when the
                // publication block is present; otherwise they keep RecycleEntity's defaults.
                if (mList.getPublication() != null) {
                    mChainBook.author = mList.getPublication().getAuthor();
                    String version = mList.getPublication().getEdition();
                    if (!TextUtils.isEmpty(version)) {
                        mChainBook.edition = setVersonNumber(version);
                    }
                    mChainBook.publicationType = mList.getPublication().getPublicationType();
                    mChainBook.publicationIdentifier = mList.getPublication().getPublicationIdentifier();
                    // The owner name passed in the intent takes precedence over the publisher
                    // named in each book's publication data.
                    if (!TextUtils.isEmpty(mWonerName)) {
                        mChainBook.publisher = mWonerName;
                    } else {
                        mChainBook.publisher = mList.getPublication().getPublisher();
                    }
                }
                mChainBook.mShopList = mList.getPlatformGoodsURLS();
                mChainBook.publishMessage = mList.getShopBrief();//商店信息
                recycleEntities.add(mChainBook);
            }
        }
        return recycleEntities;
    }

    private void setData() {
        // Reads the cached first page that saveData stored for this shop id; nothing happens when
        // there is no cache or it is empty.
        CachedList list = CachedList.find(mModelCacheInit.getModelCache(), "WonerDetail" + shopId, CachedList.class);
        if (list != null) {
            if (list.size() > 0) {
                isLoaIng = false;
                isReshIng = false;
                mMorView.setVisibility(View.GONE);
                mDefaultView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // Appends to the list that setRecycleAdapter just cleared, so these are the only
                // rows until a network result arrives.
                mAdapterList.addAll(list.getList());
                updateWonerMessage();
                mRecycleAdapter.notifyDataSetChanged();
            }
        }
    }

    //设置头部
    private void setHeader(RecyclerView recyclerView) {
        // The placeholder options are built once and reused across header rebuilds.
        if (override == null) {
            override = new RequestOptions().placeholder(R.drawable.woner_default_icon);
        }
        // Inflated with the RecyclerView as parent for its layout params but not attached here;
        // setHeaderView below hands it to the adapter.
        header = LayoutInflater.from(this).inflate(R.layout.wone_detail_header, recyclerView, false);
        ImageView wonerIcons = (ImageView) header.findViewById(R.id.woner_icon);
        // A freshly inflated view has not been laid out yet, so this reads 0 until the posted
        // runnable below measures it.
        mRecyclerHeaderBannerHeight = header.findViewById(R.id.head_banner).getHeight();
        wonerName = (ExpandableTextView) header.findViewById(R.id.woner_name);
        wonerName.setMAXLine(1);
        mRightIcon = (ImageView) header.findViewById(R.id.righticons);
        mRightIcon.setOnClickListener(this);
        mShopMessage = (ExpandableTextView2) header.findViewById(R.id.shop_messages);
        mShopMessage.setMAXLine(2);
        mBottomPublishView = header.findViewById(R.id.bottom_publishmessage_view);
        mBokSizeView = (TextView)
                header.findViewById(R.id.book_size);
        header.findViewById(R.id.rec_head_title_bar_left).setOnClickListener(this);
        mBottomShowView = header.findViewById(R.id.bottom_btn);
        mBottomShowView.setOnClickListener(this);
        Glide.with(ContextHolder.getContext())
                .load(mWonerIcon)
                .apply(override)
                .into(wonerIcons);
        if (!TextUtils.isEmpty(mWonerName)) {
            wonerName.setText(mWonerName);
        }
        // Shows the count passed in the intent until a successful response replaces it with the
        // server's total.
        mBokSizeView.setText(String.format(getString(R.string.mpr_book_size), bookSize));
        mRecycleAdapter.setHeaderView(header);
        if (mTitleScrollListener != null) {
            mRecycleView.removeOnScrollListener(mTitleScrollListener);
        }
        mTitleScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Alpha grows linearly with scroll distance over the sum of banner, row and title
                // heights; for example, with a sum of 400, a scroll of 100 gives 0.25 and any
                // scroll of 400 or more gives full opacity.
                int height = getScollYHeight(false, mRecyclerHeaderHeight);
                float alpha = height >= (mRecyclerHeaderBannerHeight + recyclerItemHeight + mTextViewHeight) ?
                        1 : (float) height / (mRecyclerHeaderBannerHeight + recyclerItemHeight + mTextViewHeight);
                mTitleView.setAlpha(alpha);
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        mRecycleView.addOnScrollListener(mTitleScrollListener);
        // Runs after the header's first layout pass, when its heights are real; the title bar is
        // then made visible but fully transparent so that scrolling fades it in.
        header.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerHeaderHeight = header.getHeight();
                mRecyclerHeaderBannerHeight = header.findViewById(R.id.head_banner).getHeight();
                mTextViewHeight = mTitleView.getHeight();
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setAlpha(0);
            }
        });
        // The line count is known only after layout; the expand button is shown when the name
        // takes more than one line.
        wonerName.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = wonerName.getLayout();
                if (layout != null) {
                    int line_count = layout.getLineCount();
                    wonerName.setTextLines(line_count);
                    if (line_count > 0) {
                        if (wonerName.getLineCount() > 1) {
                            mBottomShowView.setVisibility(View.VISIBLE);
                        } else {
                            mBottomShowView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }

    //计算列表的滑动距离
    final int getScollYHeight(boolean changh, int mHeadHeight) {
        // Estimates scroll distance by assuming every row above has the same height as the first
        // visible row.
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mRecycleView.getLayoutManager();
        //获取第一个可见view的位置
        int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        View item = mLinearLayoutManager.findViewByPosition(firstItemPosition);
        // Example: first visible position 3, row height 100 and row top at -40 give 300 - (-40) =
        // 340; when changh is true, the header height is added as well.
        int itemHeight = firstItemPosition * item.getHeight();
        if (changh) {
            return (itemHeight + mHeadHeight) - item.getTop();
        } else {
            return itemHeight - item.getTop();
        }
    }

    /**
     * 获取传来的数据
     */
    private void setIntentData() {
        // The extras are the owner name, an icon address loaded by Glide, the expected book count
        // and the shop id under the key "showId".
        Intent mIntent = getIntent();
        mWonerName = mIntent.getStringExtra("woner_name");
        mWonerIcon = mIntent.getStringExtra("woner_icon");
        bookSize = mIntent.getIntExtra("book_size", 0);
        shopId = mIntent.getIntExtra("showId", -1);
        // -1 is the default when the id extra is absent; the activity then finishes, which
        // initData checks through isFinishing.
        if (-1 == shopId) {
            ToastUtils.showToast(com.lorvolin.chaincode.R.string.data_fail);
            finish();
        }
    }

    //设置适配器
    private void setRecycleAdapter() {
        // The same list instance is kept across onNewIntent and cleared, so the new adapter and
        // the cache loader share one list.
        if (mAdapterList == null) {
            mAdapterList = new ArrayList<>();
        } else {
            mAdapterList.clear();
        }
        if (mChainBookModule == null) {
            mChainBookModule = new ChainBookModule();
        }
        // A new adapter and header are built each time, so the header reflects the current
        // intent's name and icon.
        mRecycleAdapter = new RecycleAdapter(mAdapterList);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mRecycleAdapter);
        setHeader(mRecycleView);
    }

    private void updateWonerMessage() {
        if (mAdapterList.size() == 0) {
            mBottomPublishView.setVisibility(View.GONE);
        } else {
            // The shop brief is read from the first row only, so it changes whenever a refresh or
            // cache load puts a new row first.
            RecycleEntity mRecycleEntity = mAdapterList.get(0);
            if (mRecycleEntity != null) {
                if (!TextUtils.isEmpty(mRecycleEntity.publishMessage)) {
                    mBottomPublishView.setVisibility(View.VISIBLE);
                    mShopMessage.setText(mRecycleEntity.publishMessage);
                    // Posted so the line count is read after the text has been laid out; the
                    // expand icon is shown once the brief fills two or more lines.
                    mShopMessage.post(new Runnable() {
                        @Override
                        public void run() {
                            Layout layout = mShopMessage.getLayout();
                            if (layout != null) {
                                int line_count = layout.getLineCount();
                                mShopMessage.setTextLines(mShopMessage.getLineCount());
                                if (line_count > 0) {
                                    if (mShopMessage.getLineCount() >= 2) {
                                        mRightIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        mRightIcon.setVisibility(View.INVISIBLE);
                                    }

                                }
                            }
                        }
                    });
                } else {
                    mBottomPublishView.setVisibility(View.GONE);
                }
            } else {
                mBottomPublishView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left:
            case R.id.rec_head_title_bar_left:
                finish();
                break;
            case R.id.bottom_btn:
                // Toggles the name's expansion; the button is hidden while the name is expanded
                // and shown again when it collapses.
                boolean linebole = wonerName.getExpandablestatus();
                wonerName.setExpandable(!linebole);
                if (!linebole) {
                    mBottomShowView.setVisibility(View.INVISIBLE);
                } else
                    mBottomShowView.setVisibility(View.VISIBLE);
                break;
            case R.id.righticons:
                // Same toggle for the shop brief, with the right icon hidden while the brief is
                // expanded.
                boolean rightStatus = !mShopMessage.getExpandablestatus();
                mShopMessage.setExpandable(rightStatus);
                if (rightStatus) {
                    mRightIcon.setVisibility(View.INVISIBLE);
                } else {
                    mRightIcon.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Formats an edition string of the form "A-B,C" as A年B月 followed by 第C版 (year, month,
     * edition). If there is no comma, or the part before it has no dash, the index error is caught
     * and the empty string is returned; an empty date part also returns empty.
     */
    public String setVersonNumber(String version) {
        String editionStr = "";
        try {
            if (!TextUtils.isEmpty(version)) {
                String[] editionItems = version.split(",");
                String editionDate = editionItems[0];
                String editionNumber = editionItems[1];
                if (!TextUtils.isEmpty(editionDate)) {
                    String[] editionTime = editionDate.split("-");
                    editionStr = editionTime[0] + "年" + editionTime[1] + "月" +
                            "   第" + editionNumber + "版";

                }
            }
        } catch (Exception mE) {
            mE.printStackTrace();
        }
        return editionStr;
    }
}
