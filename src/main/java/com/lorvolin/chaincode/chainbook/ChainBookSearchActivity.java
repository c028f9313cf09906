/*
 * Runs a paged keyword search for chain book entries and shows the results in a pull-to-refresh
 * list that can be closed by swiping back. Typing, the Enter key, pull-to-refresh and the retry
 * view start a fresh query through getNetData(true), while reaching the list bottom asks for the
 * next page through getNetData(false). ChainBookModule sends each request and reports to
 * queryObserver, which hands mapped rows to getNetDataSuccess or falls back to getNetDataFail. The
 * flags isLoaIng, isReshIng, isNextPagerData and hansNexPager, with pageIndex and the server
 * total, are shared by these paths. Together they decide whether a request may start and whether
 * rows replace or extend mAdapterList.
 */
package com.lorvolin.chaincode.chainbook;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.SuperRecycler;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.utils.KeyboardUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.DefaultView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChainBookSearchActivity extends BaseActivity implements View.OnClickListener, SlidingPaneLayout.PanelSlideListener{
    private ChainBookModule mChainBookModule;
    /**
     * Set right after a request is handed to the module and cleared only in getNetDataSuccess or
     * getNetDataFail (including the empty-result path that delegates to it), so no second query
     * can start while one is outstanding.
     */
    private boolean isLoaIng = false;
    boolean isReshIng = false;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private SuperRecycler mRecycleView;
    public DefaultView mDefaultView;
    View mMorView;
    private RecycleAdapter mRecycleAdapter;
    List<RecycleEntity> mAdapterList;
    /**
     * Starts at 0; the first fresh query sets it to 1, so page numbers sent to the module start at
     * 1.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Total result count the server reports for the current query; getNetDataSuccess compares it
     * with the loaded row count to set hansNexPager.
     */
    int serviceDataContent;
    /**
     * Records whether the request in flight appends a page, so the response knows to append or
     * replace and a failure knows whether to roll pageIndex back.
     */
    private boolean isNextPagerData = false;
    /**
     * One intent reused for every item click; each click overwrites its bookId extra before
     * starting BookDetail.
     */
    Intent startCodeDetail;
    EditText mSearchEdit;
    TabLayout mTabLayout;
    ListView mSearchHistoryListView;
    ImageView mCleanBut;
    private View mSearchLineView;
    private final int SEARCH_HISTORY_COUNT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.setContentView(R.layout.chain_search_layout);
        // initView must run first because initData and the swipe-back setup use the views it looks
        // up; initSlideBackClose follows setContentView because it moves the inflated content into
        // a new parent.
        initView();
        initData();
        initSlideBackClose();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in initTitleTableData; the removal is skipped when either
        // reference is null.
        if (mTableSelect != null && mTabLayout != null) {
            mTabLayout.removeOnTabSelectedListener(mTableSelect);
            mTableSelect = null;
        }
    }

    /**
     * Only one query runs at a time. While isLoaIng is true, further calls are dropped, including
     * keystroke-driven ones. True restarts at page 1 and later replaces the list. False requests
     * the next page and appends, so page 1 is followed by page 2, then 3. An empty search box
     * hides the default view, ends any refresh or paging state, and sends nothing.
     */
    final void getNetData(boolean flag) {
        if (!isLoaIng) {
            String currentTabString = mSearchEdit.getText().toString();
            if (!TextUtils.isEmpty(currentTabString)) {
                mDefaultView.setVisibility(View.VISIBLE);
                if (flag) {
                    pageIndex = 1;
                    isNextPagerData = false;
                } else {
                    pageIndex++;
                    isNextPagerData = true;
                }
                mChainBookModule.doQueryAllData(pageSize, pageIndex, currentTabString, queryObserver);
                isLoaIng = true;
            } else {
                mDefaultView.setVisibility(View.GONE);
                isReshIng = false;
                mMorView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void initData() {
        startCodeDetail = new Intent(this, BookDetail.class);
        // The adapter must exist before initViewListener attaches its item click listener, and
        // initTitleTableData relies on mTabLayout, which initView assigns last.
        setRecycleAdapter();
        initViewListener();
        initTitleTableData();
    }

    /**
     * 侧滑关闭的方法
     */
    protected boolean isSupportSwipeBack() {
        return true;
    }


    /**
     * Wraps the window content in a SlidingPaneLayout whose left pane is an empty view; dragging
     * the content fully to the right opens that pane, and onPanelOpened then finishes the
     * activity.
     */
    private void initSlideBackClose() {
        if (isSupportSwipeBack()) {
            SlidingPaneLayout mSlidingPaneLayout = new SlidingPaneLayout(this);
            try {
                // Sets the private field mOverhangSize through reflection. Any failure is printed
                // and ignored, and swipe-back setup continues without it.
                Field f_overHang = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
                f_overHang.setAccessible(true);
                f_overHang.set(mSlidingPaneLayout, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSlidingPaneLayout.setPanelSlideListener(this);
            // A transparent fade colour keeps the content from being dimmed while it slides.
            mSlidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));

            // Empty left pane revealed while swiping back.
            View leftView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            leftView.setLayoutParams(params);
            mSlidingPaneLayout.addView(leftView,0);

            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
            // The white background makes the moved content opaque, so the empty pane behind it
            // shows only in the gap left as the content slides away.
            decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
            // The content has to leave the decor before it can be added to the sliding layout,
            // because a view can have only one parent.
            decor.removeView(decorChild);
            decor.addView(mSlidingPaneLayout);
            // Make the sliding pane layout show the content.
            mSlidingPaneLayout.addView(decorChild, 1);
        }
    }

    private void initTitleTableData() {
        // Two fixed tabs, added in this order before the listener is registered.
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.search_publish)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.search_woner)));
        //设置tab add的监听
        mTabLayout.addOnTabSelectedListener(mTableSelect);
        // Posting delays the reflection tweak until the tab views exist, then gives every tab a 60
        // dip margin on each side.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 60, 60);
            }
        });
    }

    private void initView() {
        mSearchLineView = findViewById(R.id.search_line);
        mSearchHistoryListView = (ListView) findViewById(R.id.search_hostory_lists);
        mSearchEdit = (EditText) findViewById(R.id.edit_texts);
        mCleanBut = (ImageView) findViewById(R.id.clean_buttons);
        mCleanBut.setOnClickListener(this);
        findViewById(R.id.cances).setOnClickListener(this);
        mSearchEdit.addTextChangedListener(textWatcherAcc);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        mRecycleView = (SuperRecycler) findViewById(R.id.chain_recyclerview);
        mMorView = findViewById(R.id.recycle_morview);
        mDefaultView = (DefaultView) findViewById(R.id.defaultview);
        mDefaultView.setStateResource(R.drawable.state_loading_icon);
        mDefaultView.setStateText(getResources().getString(R.string.data_loding));
        // Enter on key down starts a fresh page-1 search and hides the keyboard; only that case
        // returns true, so other keys and Enter's key-up still reach default handling.
        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isSubmit = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    getNetData(true);
                    KeyboardUtils.hideIME(mSearchEdit);
                    isSubmit = true;
                }
                return isSubmit;
            }
        });
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    private TabLayout.OnTabSelectedListener mTableSelect = new TabLayout.OnTabSelectedListener() {


        @Override
        public void onTabSelected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

    };

    private void initViewListener() {
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the spinner is stopped at once and no query is attempted.
                if (!NetUtils.checkNetState(ContextHolder.getContext())) {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                getNetData(true);
            }
        });
        mRecycleView.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom() {
                // isReshIng stops repeated bottom callbacks from requesting the same next page
                // twice. It is cleared when a response or failure arrives, or when no request is sent.
                if (hansNexPager && !isReshIng) {
                    isReshIng = true;
                    mMorView.setVisibility(View.VISIBLE);
                    getNetData(false);
                }
            }
        });
        mRecycleAdapter.setOnItemClickListener(new RecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes mAdapterList, the list given to the adapter, and goodsId + ""
                // passes the id as a string extra.
                RecycleEntity bean = mAdapterList.get(position);
                startCodeDetail.putExtra("bookId", bean.goodsId + "");
                startActivity(startCodeDetail);
            }
        });

        mSearchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private final String historySpliteStr = ";";

    /**
     * Maps each server list item to a RecycleEntity row in server order; a null or empty server
     * list yields an empty list, which getNetDataSuccess treats as no data.
     */
    private List<RecycleEntity> setData(ChainBookEntity bean) {
        List<RecycleEntity> list = new ArrayList<>();
        List<ChainBookEntity.DataBean.ListBean> beanList = bean.getData().getList();

        if (beanList != null && beanList.size() > 0) {
            for (ChainBookEntity.DataBean.ListBean listbean : beanList) {
                String suffixCodeCount = listbean.getSuffixCodeCount();
                // A missing suffix count is shown as "0" rather than left empty.
                if (TextUtils.isEmpty(suffixCodeCount)) {
                    suffixCodeCount = "0";
                }
                RecycleEntity recycleEntity = new RecycleEntity();
                recycleEntity.goodsName = listbean.getGoodsName();
                recycleEntity.goodsId = listbean.getGoodsId();
                recycleEntity.serviceCode = listbean.getServiceCode();
                recycleEntity.prefixCode = listbean.getPrefixCode();
                // An empty version code leaves the entity's own default value in place.
                if (!TextUtils.isEmpty(listbean.getVersionCode())) {
                    recycleEntity.versionCode = listbean.getVersionCode();
                }
                recycleEntity.suffixCodeCount = suffixCodeCount;
                recycleEntity.goodsImage = listbean.getGoodsImage();
                recycleEntity.accessSize = "" + listbean.getResourceCount();
                recycleEntity.isliFlag = listbean.getIsliFlag();
                recycleEntity.shopId = listbean.getShopId();
                ChainBookEntity.DataBean.ListBean.PublicationBean publicationBean = listbean.getPublication();
                // Author, edition and the other publication fields are filled only when a
                // publication object is present; a non-empty edition is reformatted by
                // setVersonNumber.
                if (publicationBean != null) {
                    recycleEntity.author = publicationBean.getAuthor();
                    String editon = publicationBean.getEdition();
                    if (!TextUtils.isEmpty(editon)) {
                        recycleEntity.edition = setVersonNumber(editon);
                    }
                    recycleEntity.publicationType = publicationBean.getPublicationType();
                    recycleEntity.publicationIdentifier = publicationBean.getPublicationIdentifier();
                    recycleEntity.publisher = publicationBean.getPublisher();
                }
                recycleEntity.mShopList = listbean.getPlatformGoodsURLS();
                list.add(recycleEntity);
            }
        }
        return list;
    }

    /**
     * Expects an edition like "2019-05-01,3": the part before the first comma is a dash-separated
     * date and the next part a count. The result joins "2019", "05" and "3", each followed by a
     * fixed literal. A missing part throws an index error that is caught, and like an empty date
     * it leaves the result empty.
     */
    public String setVersonNumber(String editon) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(editon)) {
                String[] datas = editon.split(",");
                String date = datas[0];
                String versonCount = datas[1];
                if (!TextUtils.isEmpty(date)) {
                    String[] dateDatas = date.split("-");
                    result = dateDatas[0] + "\u5e74" + dateDatas[1] + "\u6708   \u7b2c";
                    result += versonCount + "\u7248";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过反射在调整TabLayout下划线长度
     *
     * @param tabs   tabLayout
     * @param leftDip 左边距
     * @param rightDip 右边距
     */
    final void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // getDeclaredField looks only at fields declared on the runtime class itself, not on its
        // superclasses.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Dips become pixels through the system display metrics; at a density of 3.0, 60 dip gives
        // 180 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 shares the strip width equally between the tabs, and the
            // margins then inset each tab view on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void setRecycleAdapter() {
        // The list instance is kept and cleared instead of replaced, so the adapter created below
        // and the click handler keep pointing at the same object.
        if (mAdapterList == null) {
            mAdapterList = new ArrayList<RecycleEntity>();
        } else {
            mAdapterList.clear();
        }
        // The module is created only once even if this method runs again.
        if (mChainBookModule == null) {
            mChainBookModule = new ChainBookModule();
        }
        mRecycleAdapter = new RecycleAdapter(mAdapterList);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mRecycleAdapter);
    }

    /**
     * True while the server total exceeds the loaded rows; with a total of 45 it stays true after
     * pages 1 and 2 (20 and 40 rows) and turns false after page 3 (45 rows).
     */
    boolean hansNexPager;

    /**
     * isNetError is true only when the observer reports an error and adds the failure toast; the
     * other callers have either shown their own toast already or have nothing to report.
     */
    public void getNetDataFail(boolean isNetError) {
        isLoaIng = false;
        isReshIng = false;
        mMorView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        // If page 3 fails, pageIndex goes back to 2 so the next bottom callback asks for page 3
        // again, and the rows already loaded stay.
        if (isNextPagerData) {
            pageIndex--;
        } else {
            // A failed fresh query empties the list and stops further paging.
            mAdapterList.clear();
            mRecycleAdapter.notifyDataSetChanged();
            hansNexPager = false;
        }
        if (isNetError) {
            ToastUtils.showToast(getString(R.string.data_fail));
        }
        mDefaultView.setVisibility(View.VISIBLE);
        // With no network the default view becomes a tap-to-retry target that starts a fresh
        // query; otherwise it shows the no-data state.
        if (!NetUtils.checkNetState(this)) {
            mDefaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

    public void getNetDataSuccess(ChainBookEntity bean) {
        List<RecycleEntity> mNewDatas = setData(bean);
        // Flags, spinners and the default view are reset only for a non-empty page; an empty one
        // is handled entirely by getNetDataFail.
        if (mNewDatas != null && mNewDatas.size() > 0) {
            mSearchHistoryListView.setVisibility(View.GONE);
            isLoaIng = false;
            isReshIng = false;
            mMorView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mDefaultView.setVisibility(View.GONE);
            if (isNextPagerData) {
                mAdapterList.addAll(mNewDatas);
                mRecycleAdapter.notifyDataSetChanged();
            } else {
                mAdapterList.clear();
                mAdapterList.addAll(mNewDatas);
                mRecycleAdapter.notifyDataSetChanged();
            }
            // serviceDataContent was stored by queryObserver just before this call, so the
            // comparison uses the total from this same response.
            if (serviceDataContent > mAdapterList.size()) {
                hansNexPager = true;
            } else {
                hansNexPager = false;
            }
        } else {
            // An empty result shows the no-data state without a toast, and for a fresh query it
            // also clears the old rows.
            getNetDataFail(false);
        }
    }

    private TextWatcher textWatcherAcc = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every non-empty edit starts a fresh page-1 query, and getNetData drops it if one is
            // already loading; an empty box only hides the clear button.
            keyWord = mSearchEdit.getText().toString();
            if (!TextUtils.isEmpty(keyWord)) {
                getNetData(true);
            } else {
                mCleanBut.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // keyWord is refreshed again after the edit is applied; an empty box hides the clear
            // button and brings back the history list.
            keyWord = mSearchEdit.getText().toString();
            if (!TextUtils.isEmpty(keyWord)) {
                mCleanBut.setVisibility(View.VISIBLE);
            } else {
                mCleanBut.setVisibility(View.GONE);
                mSearchHistoryListView.setVisibility(View.VISIBLE);
            }
        }
    };
    String keyWord;
    private Observer<ChainBookEntity> queryObserver = new Observer<ChainBookEntity>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(ChainBookEntity chainBookEntity) {
            if (chainBookEntity != null) {
                String code = chainBookEntity.getResultCode();
                // Only this result code is handled as success; the total count is stored first
                // because getNetDataSuccess reads it.
                if ("00000000".equals(code)) {
                    serviceDataContent = chainBookEntity.getData().getCount();
                    getNetDataSuccess(chainBookEntity);
                } else {
                    // Shows the server's message, or the generic failure text when it is empty;
                    // getNetDataFail is called with false so no second toast appears.
                    String msg = chainBookEntity.getResultMsg();
                    ToastUtils.showToast(TextUtils.isEmpty(msg) ? getString(R.string.data_fail) : msg);
                    getNetDataFail(false);
                }
            } else {
                ToastUtils.showToast(getString(R.string.data_fail));
                getNetDataFail(false);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Transport or parsing errors pass true, the only path that makes getNetDataFail show
            // its failure toast.
            getNetDataFail(true);
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelOpened(View panel) {
        // The pane opens only once the content has been dragged fully aside, which closes the
        // screen.
        this.finish();
    }

    @Override
    public void onPanelClosed(View panel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_buttons:
                // Clearing the text goes through the text watcher, which hides the clear button
                // and shows the history list without sending a query.
                mSearchEdit.setText("");
                break;
            case R.id.cances:
                this.finish();
                break;
        }
    }
}
