/*
 * Runs a search screen with two result pages: publications (books) and publishers (shops), shown
 * behind a tab bar and a swipeable pager. An edit of the search box, an Enter key press or a
 * pull-to-refresh sends the keyword to a ChainBookPresenter. The presenter answers through the
 * ChainBookContract.View callbacks below, which fill, page or clear the two lists, update their
 * header counts, and decide whether the tabs, the history list or the shared loading/empty view
 * are visible. The keyword, the per-list next-page and loading flags, and the two success flags
 * are fields shared by the listeners and the callbacks. Setup order matters: initView binds the
 * top-level widgets, then initData inflates both pages, wires their adapters and headers, and only
 * then attaches the listeners that use them.
 */
package com.lorvolin.chaincode.chainbook.search;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.SuperRecycler;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.chainbook.ChainBookContract;
import com.lorvolin.chaincode.chainbook.ChainBookPresenter;
import com.lorvolin.chaincode.chainbook.PublisherEntity;
import com.lorvolin.chaincode.chainbook.RecycleAdapter;
import com.lorvolin.chaincode.chainbook.RecycleEntity;
import com.lorvolin.chaincode.chainbook.ViewPagerAdapter;
import com.lorvolin.chaincode.chainbook.WonerDetail;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.utils.KeyboardUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.DefaultView;
import com.lorvolin.chaincode.widgets.normal.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChainBookContract.View so the presenter created in initData can push history and
 * result lists back. It also handles the clear and cancel button clicks itself.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, ChainBookContract.View {

    ViewPagerSlide mPager;
    TabLayout mTabLayout;
    DefaultView mSearchDefault;

    SwipeRefreshLayout mSwipeRefreshLayout;
    private SuperRecycler mRecycleView;
    RecycleAdapter mRecycleAdapter;
    List<RecycleEntity> mAdapterList;
    /**
     * Built once in initOneTabelData and reused for every book click; only its bookId extra is
     * overwritten each time.
     */
    Intent startCodeDetail;
    /**
     * Holds the boolean returned by the presenter each time a publication request is issued.
     * publicationMessageSuccess and publicationMessageFail read it: true appends the page to the
     * list, false replaces the list.
     */
    boolean isNextPagerData = false;
    /**
     * True while the reported total is larger than the number of loaded publications. It gates the
     * load-more request in onBottom.
     */
    boolean hansNexPager;

    /**
     * Index 0 is the publication page and index 1 the publisher page. The pager adapter, both
     * page-lookup methods and the setCurrentItem calls in the callbacks all rely on this order.
     */
    private List<View> listViews;
    private View mSearchView;

    View mMorView;

    EditText mSearchEdit;
    ImageView mCleanBut;
    TextView mCancle;
    ListView mSearchHistory;
    /**
     * Backing list shared by reference with the history adapter. reshHistoryUI refills it in
     * place.
     */
    List<String> searchHistoryList;
    private SearchHistoryListViewAdapter mSearchHistoryListViewAdapter;

    SwipeRefreshLayout mPublishSwipe;
    private SuperRecycler mPublishRecycle;
    View mPublishMor;
    TextView publishTitletext;
    boolean mPublishhansNexPager = false;
    boolean isPublishNextPagerData = false;

    SearchRecycleAdapter mPublishRecycleAdapter;
    /**
     * Shared by reference with mPublishRecycleAdapter, so the callbacks change it in place and
     * then notify the adapter.
     */
    List<PublisherEntity.DataBean.ShopListBean> mPublishList;
    Intent startWonerActivity;
    TextView mWonerText;

    /**
     * Set while a publication next-page request is pending, which blocks a second one.
     * publicationMessageSuccess and publicationMessageFail clear it.
     */
    boolean isReshIng;
    boolean mPublishisReshIng;

    /**
     * Outcome of the latest publication and publisher searches. Each result callback reads the
     * other flag to choose between showing both tabs, jumping to the only page with results, or
     * showing the empty state. Both start true, so the first successful result on its own shows
     * the tabs.
     */
    public boolean publishSuccess = true;
    public boolean wonerSuccess = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chain_search_layout);
        // initView must run first, because initData and the page setup it calls use
        // mSearchHistory, mTabLayout, mPager and mSearchEdit, which initView looks up.
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the tab listener added in initData. The null checks make this a no-op when
        // either reference is already gone.
        if (mTabLayout != null && mTableSelect != null) {
            mTabLayout.removeOnTabSelectedListener(mTableSelect);
            mTableSelect = null;
        }
        super.onDestroy();
    }

    private final int maxSize = 18;

    private void initData() {
        // Reuses an existing list instance, because the history adapter keeps a reference to
        // whatever list it was given.
        if (searchHistoryList == null) {
            searchHistoryList = new ArrayList<>();
        } else {
            searchHistoryList.clear();
        }
        if (mSearchHistoryListViewAdapter == null) {
            mSearchHistoryListViewAdapter = new SearchHistoryListViewAdapter(this, searchHistoryList);
        }
        mSearchHistory.setAdapter(mSearchHistoryListViewAdapter);
        List<String> typeList = new ArrayList<>();
        typeList.add(getString(R.string.publication));
        typeList.add(getString(R.string.publisher));
        // The tab titles and the pager pages share typeList's order: publications first, then
        // publishers.
        mTabLayout.addTab(mTabLayout.newTab().setText(typeList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(typeList.get(1)));
        listViews = new ArrayList<>();
        LayoutInflater layoutInflater = getLayoutInflater();
        listViews.add(layoutInflater.inflate(R.layout.book_item, null));
        listViews.add(layoutInflater.inflate(R.layout.woner_item, null));
        mPager.setAdapter(new ViewPagerAdapter(listViews, typeList));
        mTabLayout.setupWithViewPager(mPager);
        // scrollable tab mode
        mTabLayout.setTabMode(0);
        // The presenter is created only once and gets this activity as its view. getHistoryList
        // reports back through reshHistoryUI.
        if (mBackTask == null) {
            mBackTask = new ChainBookPresenter(this);
        }
        mBackTask.getHistoryList();

        // These calls need listViews, built above, to find their widgets. They also create
        // mWonerText and publishTitletext, which the text watcher and the result callbacks update.
        initOneTabelData();
        initTowTabelData();
        mTabLayout.addOnTabSelectedListener(mTableSelect);
        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean returnKey = false;
                // Acts only on the key-down of Enter: that press searches, hides the keyboard and
                // saves the keyword. Returning true consumes only that event, so every other key
                // still reaches the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    loadDataForTable(true);
                    KeyboardUtils.hideIME(mSearchEdit);
                    mBackTask.saveHistoryData(keyWord);
                    returnKey = true;
                }
                return returnKey;
            }
        });
        findViewById(R.id.deleteSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is left to the presenter; this handler changes nothing on screen by
                // itself.
                mBackTask.deleteAllHistory();
            }
        });
        mSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Setting the text fires textWatcherAcc, which starts the search. This handler
                // only fills the box, puts the cursor at the end and hides the keyboard, and it
                // does not save the keyword to history again.
                keyWord = searchHistoryList.get(position);
                if (!TextUtils.isEmpty(keyWord)) {
                    mSearchEdit.setText(keyWord);
                    mSearchEdit.setSelection(keyWord.length());
                    KeyboardUtils.hideIME(mSearchHistory);
                }
            }
        });
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideIME(mPager);
                // Returning false lets the pager still process the touch and swipe; the listener
                // only dismisses the keyboard.
                return false;
            }
        });
    }

    private void initOneTabelData() {
        startCodeDetail = new Intent(this, BookDetail.class);
        // Page 0 views must be found before setRecycleAdapter uses mRecycleView and before
        // initViewListener attaches to them.
        loadOnePagerView();
        setRecycleAdapter();
        initViewListener();
    }

    /**
     * Mirror of initViewListener for the publisher page, with the publisher flags, list and
     * footer.
     */
    private void initPublishViewListener() {
        mPublishSwipe.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mPublishSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull on either page reloads both lists through loadDataForTable(false),
                // without the loading overlay. With no network or an empty keyword, the spinner is
                // stopped here at once, because no request is sent and so no callback will stop
                // it.
                if (NetUtils.checkNetState(ContextHolder.getContext())) {
                    if (!TextUtils.isEmpty(keyWord)) {
                        loadDataForTable(false);
                    } else {
                        mPublishSwipe.setRefreshing(false);
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mPublishSwipe.setRefreshing(false);
                }
            }
        });
        mPublishRecycle.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom() {
                // Load-more for publishers runs only when mPublishhansNexPager is true and no
                // publisher request is pending. The pending flag and the footer are reset in
                // wonerSuccess or wonerFail.
                if (mPublishhansNexPager && !mPublishisReshIng) {
                    if (!TextUtils.isEmpty(keyWord)) {
                        mPublishisReshIng = true;
                        // The false argument asks for a following page. The stored result tells
                        // wonerSuccess and wonerFail whether to append to or replace mPublishList.
                        isPublishNextPagerData = mBackTask.getWonerMessage(false, keyWord,
                                true);
                        mPublishMor.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mPublishRecycleAdapter.setOnItemClickListener(new SearchRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PublisherEntity.DataBean.ShopListBean bean = mPublishList.get(position);
                // One intent is reused for every click; each click overwrites all four extras.
                if (startWonerActivity == null) {
                    startWonerActivity = new Intent(SearchActivity.this, WonerDetail.class);
                }
                startWonerActivity.putExtra("woner_name", bean.getShopName());
                startWonerActivity.putExtra("woner_icon", bean.getLogo());
                startWonerActivity.putExtra("book_size", bean.getGoodsCount());
                startWonerActivity.putExtra("showId", bean.getShopId());
                SearchActivity.this.startActivity(startWonerActivity);
                // The keyword reaches history only when a result is opened or Enter is pressed,
                // never on each keystroke.
                mBackTask.saveHistoryData(keyWord);
            }
        });
    }

    private void initTowTabelData() {
        loadTwoView();
        setPublishRecycleAdapter();
        initPublishViewListener();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        mSearchDefault = (DefaultView) findViewById(R.id.search_default);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mPager = (ViewPagerSlide) findViewById(R.id.vp_tab_pager);
        mSearchEdit = (EditText) findViewById(R.id.edit_texts);
        mCleanBut = (ImageView) findViewById(R.id.clean_buttons);
        mCleanBut.setOnClickListener(this);
        mCancle = (TextView) findViewById(R.id.cances);
        // Message 1 arrives after 1000 ms, and only then is the cancel button's click listener
        // attached. Until that message is handled, taps on cancel do nothing. The handler ignores
        // the message code.
        mHandler.sendEmptyMessageDelayed(1, 1000);
        // From here on, every edit of the search box runs textWatcherAcc.
        mSearchEdit.addTextChangedListener(textWatcherAcc);
        mSearchHistory = (ListView) findViewById(R.id.search_hostory_lists);
        mSearchView = findViewById(R.id.history_delete_view);
        mSearchDefault.setVisibility(View.GONE);
    }

    private void loadOnePagerView() {
        // These lookups search inside the inflated page 0 view rather than the activity layout,
        // because the page layouts are inflated separately from the activity's layout.
        mSwipeRefreshLayout = (SwipeRefreshLayout) listViews.get(0).findViewById(R.id.layout_swipe_refresh);
        mRecycleView = (SuperRecycler) listViews.get(0).findViewById(R.id.chain_recyclerview);
        mMorView = listViews.get(0).findViewById(R.id.recycle_morview);
        View view = listViews.get(0).findViewById(R.id.defaultview);
        // The page's own empty view stays hidden; loading and empty states use the activity-level
        // mSearchDefault instead.
        view.setVisibility(View.GONE);
    }

    private void loadTwoView() {
        mPublishSwipe = (SwipeRefreshLayout) listViews.get(1).findViewById(R.id.woner_swipe_refresh);
        mPublishRecycle = (SuperRecycler) listViews.get(1).findViewById(R.id.woner_recyclerview);
        mPublishMor = listViews.get(1).findViewById(R.id.woner_morview);
        View view = listViews.get(1).findViewById(R.id.woner_default);
        view.setVisibility(View.GONE);
    }

    protected void startActivityByAnim(Intent intent, int enterAnim, int exitAnim) {
        this.startActivity(intent);
        // overridePendingTransition applies to the transition started just before it, so it must
        // follow startActivity.
        this.overridePendingTransition(enterAnim, exitAnim);
    }

    protected void startActivityByAnim(Intent intent, @android.support.annotation.NonNull View view, @android.support.annotation.NonNull String transitionName, int enterAnim, int exitAnim) {
        // On API 21 and later, a shared-element transition on the given view is used, and the
        // start_with_share_ele extra tells the started activity about it. Older versions fall back
        // to the plain enter/exit animations.
        if (Build.VERSION.SDK_INT >= 21) {
            intent.putExtra("start_with_share_ele", true);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, view, transitionName);
            this.startActivity(intent, options.toBundle());
        } else {
            this.startActivityByAnim(intent, enterAnim, exitAnim);
        }
    }

    /**
     * 文本框更新监听
     */
    private TextWatcher textWatcherAcc = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change that leaves a non-empty keyword starts a full first-page search of both
            // lists. Typing "abc" character by character therefore sends three rounds of requests.
            keyWord = mSearchEdit.getText().toString();
            if (TextUtils.isEmpty(keyWord)) {
                mCleanBut.setVisibility(View.GONE);
            } else {
                loadDataForTable(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // When the box is emptied, the screen returns to its history state: both lists and
            // their headers are cleared, the tabs and the state view are hidden, and the history
            // is requested again.
            keyWord = mSearchEdit.getText().toString();
            if (!TextUtils.isEmpty(keyWord)) {
                mCleanBut.setVisibility(View.VISIBLE);
            } else {
                mCleanBut.setVisibility(View.GONE);
                publishTitletext.setVisibility(View.GONE);
                mWonerText.setVisibility(View.GONE);
                mAdapterList.clear();
                mRecycleAdapter.notifyDataSetChanged();
                mPublishList.clear();
                mPublishRecycleAdapter.notifyDataSetChanged();
                mTabLayout.setVisibility(View.GONE);
                mBackTask.getHistoryList();
                mSearchDefault.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 初始化ｒｅｃｙｃｌｅｖｉｅｗ
     */
    private void setRecycleAdapter() {
        // Reuses an existing list instance so that any reference to it elsewhere stays valid.
        if (mAdapterList == null) {
            mAdapterList = new ArrayList<>();
        } else {
            mAdapterList.clear();
        }
        // The adapter wraps this same list, so the result callbacks change it in place and call
        // notifyDataSetChanged.
        mRecycleAdapter = new RecycleAdapter(mAdapterList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mRecycleAdapter);
        // Must come after the adapter is created, since setHeader installs its header through
        // mRecycleAdapter.
        setHeader(mRecycleView);
    }

    private void initViewListener() {
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtils.checkNetState(ContextHolder.getContext())) {
                    if (!TextUtils.isEmpty(keyWord)) {
                        loadDataForTable(false);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mRecycleView.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom() {
                // Load-more runs only when another page exists and no request is pending. Without
                // the pending check, every scroll to the bottom would request the same page again.
                if (hansNexPager && !isReshIng) {
                    if (!TextUtils.isEmpty(keyWord)) {
                        isReshIng = true;
                        // False asks for the following page. publicationMessageSuccess appends it
                        // when the stored flag is true, then clears isReshIng and hides the
                        // footer.
                        isNextPagerData = mBackTask.getPublicationMessage(false, keyWord);
                        mMorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mRecycleAdapter.setOnItemClickListener(new RecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecycleEntity recycleEntity = mAdapterList.get(position);
                // bookId is passed as a String, built from the numeric goodsId.
                startCodeDetail.putExtra("bookId", "" + recycleEntity.goodsId);
                startActivity(startCodeDetail);
                mBackTask.saveHistoryData(keyWord);
            }
        });
    }

    /**
     * Starts a search of both lists for the current keyword. isFirst is true for typing and the
     * Enter key, and false for pull-to-refresh.
     */
    final void loadDataForTable(boolean isFirst) {
        if (!TextUtils.isEmpty(keyWord)) {
            if (isFirst) {
                // Only a first search shows the loading overlay; a refresh relies on the swipe
                // spinner instead.
                mSearchDefault.setVisibility(View.VISIBLE);
                mSearchDefault.setStateResource(R.drawable.state_loading_icon);
                mSearchDefault.setStateText(getResources().getString(R.string.data_loding));
            }
            // Both lists are requested together, each as a first page. The returned flags later
            // decide whether the callbacks append or replace.
            isNextPagerData = mBackTask.getPublicationMessage(true, keyWord);
            isPublishNextPagerData = mBackTask.getWonerMessage(true, keyWord, true);
        } else {
            // An empty keyword sends nothing and only shows the failure toast.
            ToastUtils.showToast(R.string.data_fail);
        }
    }

    /**
     * Plain list adapter over the history list it is given. It keeps that same reference, so
     * changes made by reshHistoryUI appear after notifyDataSetChanged.
     */
    private static class SearchHistoryListViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<String> searchHistoryList;

        public SearchHistoryListViewAdapter(Context context, List<String> searchHistoryList) {
            this.mInflater = LayoutInflater.from(context);
            this.searchHistoryList = searchHistoryList;
        }

        @Override
        public int getCount() {
            return searchHistoryList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null rather than throwing when the list is empty. On a non-empty list, an
            // out-of-range position still throws.
            return searchHistoryList.size() != 0 ? searchHistoryList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            String historyKey = searchHistoryList.get(position);
            // Rows are inflated once and then recycled. The ViewHolder stored in the view's tag
            // avoids a repeated findViewById on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.search_history_listview_item, null);

                holder.mSearchName = (TextView) convertView.findViewById(R.id.search_key);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mSearchName.setText(historyKey);

            return convertView;
        }

        private class ViewHolder {
            TextView mSearchName;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_buttons:
                // Emptying the text runs afterTextChanged, which resets both lists and brings the
                // history back.
                mSearchEdit.setText("");
                break;
            case R.id.cances:
                // This branch is reachable only once mHandler has attached the listener to
                // mCancle.
                finish();
                break;
        }
    }

    /**
     * All three callbacks are empty. The listener is registered in initData and removed in
     * onDestroy.
     */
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

    /**
     * Created once in initData. Every request and history operation goes through it, and it
     * answers through the callbacks below.
     */
    ChainBookContract.Presenter mBackTask;
    /**
     * Current search text, written by textWatcherAcc and the history click. It is read by every
     * request, by history saving and by the highlight step.
     */
    String keyWord;

    @Override
    public void reshHistoryUI(List<String> historyList) {
        // Null and empty history both hide the list and its delete row. Otherwise the shared list
        // is refilled in place and the adapter is notified.
        if (historyList == null || historyList.size() == 0) {
            mSearchHistory.setVisibility(View.GONE);
            mSearchView.setVisibility(View.GONE);
            searchHistoryList.clear();
        } else {
            mSearchHistory.setVisibility(View.VISIBLE);
            mSearchView.setVisibility(View.VISIBLE);
            searchHistoryList.clear();
            searchHistoryList.addAll(historyList);
            mSearchHistoryListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void wonerSuccess(int bookSize, List<PublisherEntity.DataBean.ShopListBean> wonerList) {
        // An empty or null list counts as no publishers and goes to wonerFail(false), which shows
        // no toast.
        if (wonerList != null && wonerList.size() > 0) {
            wonerSuccess = true;
            // Both tabs appear only when the latest publication search also succeeded.
            if (publishSuccess) {
                mTabLayout.setVisibility(View.VISIBLE);
            } else {
                // only publishers were found: hide tabs and show the publisher page
                mTabLayout.setVisibility(View.GONE);
                mPager.setCurrentItem(1);
            }
            mSearchHistory.setVisibility(View.GONE);
            mSearchView.setVisibility(View.GONE);
            mPublishisReshIng = false;
            mPublishMor.setVisibility(View.GONE);
            mPublishSwipe.setRefreshing(false);
            mSearchDefault.setVisibility(View.GONE);
            // Highlight indices are set on the incoming beans before they join mPublishList.
            setAdapterHeightPosition(false, null, wonerList);
            // A first-page result replaces the publisher list, and a next-page result is appended.
            if (!isPublishNextPagerData) {
                mPublishList.clear();
            }
            mPublishList.addAll(wonerList);
            mPublishRecycleAdapter.notifyDataSetChanged();
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.publisher));
            // The publisher header counts the shops loaded so far (mPublishList.size()), not a
            // server total; for example, 15 loaded entries show 15.
            builder.append(String.format(getString(R.string.all_publish_size), mPublishList.size()));
            publishTitletext.setText(builder.toString());
            publishTitletext.setVisibility(View.VISIBLE);
        } else {
            wonerFail(false);
        }
    }

    @Override
    public void wonerFail(boolean isRefresh) {
        mSearchHistory.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        // Only a first-page failure drops the existing entries; a failed next page keeps what was
        // already loaded.
        if (!isPublishNextPagerData) {
            mPublishList.clear();
            mPublishRecycleAdapter.notifyDataSetChanged();
        }
        // When nothing is left, wonerSuccess turns false and the header is cleared. Otherwise, the
        // header shows the count still loaded.
        if (mPublishList.size() == 0) {
            mTabLayout.setVisibility(View.GONE);
            wonerSuccess = false;
            publishTitletext.setVisibility(View.GONE);
            publishTitletext.setText("");
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.publisher));
            builder.append(String.format(getString(R.string.all_publish_size), mPublishList.size()));
            publishTitletext.setText(builder.toString());
            publishTitletext.setVisibility(View.VISIBLE);
        }
        mPublishisReshIng = false;
        mPublishMor.setVisibility(View.GONE);
        mPublishSwipe.setRefreshing(false);
        // The empty state appears only if the publication search has also failed. Whichever
        // failure arrives second sees the other flag already false. Offline, a tap on the state
        // view retries only the publisher search; online, the no-data state is shown.
        if (!publishSuccess) {
            if (isRefresh) {
                ToastUtils.showToast(getString(R.string.data_fail));
            }
            mSearchDefault.setVisibility(View.VISIBLE);
            if (!NetUtils.checkNetState(this)) {
                mSearchDefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(keyWord)) {
                            isPublishNextPagerData = mBackTask.getWonerMessage(true,
                                    keyWord, true);
                        }
                    }
                });
                mSearchDefault.setStateText(getResources().getString(R.string.not_net_refresh));
                mSearchDefault.setStateResource(R.drawable.state_network_error_icon);
            } else {
                mSearchDefault.setStateText(getResources().getString(R.string.no_data));
                mSearchDefault.setStateResource(R.drawable.state_no_data_icon);
            }
        }
    }

    @Override
    public void publicationMessageSuccess(int bookSize, List<RecycleEntity> recycleEntities) {
        // An empty or null list is treated as a failure without the toast, through
        // publicationMessageFail(false).
        if (recycleEntities != null && recycleEntities.size() > 0) {
            publishSuccess = true;
            if (wonerSuccess) {
                mTabLayout.setVisibility(View.VISIBLE);
            } else {
                // only publications were found: hide tabs and show the publication page
                mTabLayout.setVisibility(View.GONE);
                mPager.setCurrentItem(0);
            }
            mSearchDefault.setVisibility(View.GONE);
            mSearchHistory.setVisibility(View.GONE);
            mSearchView.setVisibility(View.GONE);
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.publication));
            // Unlike the publisher header, this count is bookSize as reported with the result, not
            // the number loaded.
            builder.append(String.format(getString(R.string.all_publish_size), bookSize));
            mWonerText.setText(builder.toString());
            mWonerText.setVisibility(View.VISIBLE);
            isReshIng = false;
            mMorView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            setAdapterHeightPosition(true, recycleEntities, null);
            if (isNextPagerData) {
                mAdapterList.addAll(recycleEntities);
                mRecycleAdapter.notifyDataSetChanged();
            } else {
                mAdapterList.clear();
                mAdapterList.addAll(recycleEntities);
                mRecycleAdapter.notifyDataSetChanged();
            }
            // Paging continues while the reported total exceeds what is loaded. For example,
            // bookSize 45 with 20 loaded sets hansNexPager to true; once all 45 are loaded, it
            // turns false.
            if (bookSize > mAdapterList.size()) {
                hansNexPager = true;
            } else {
                hansNexPager = false;
            }
        } else {
            publicationMessageFail(false);
        }
    }

    @Override
    public void publicationMessageFail(boolean isReshUI) {
        mSearchHistory.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        // Any publication failure hides the tabs, even when publishers were found, and sets
        // publishSuccess to false for the publisher callbacks to read.
        mTabLayout.setVisibility(View.GONE);
        publishSuccess = false;
        isReshIng = false;
        mMorView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        if (!isNextPagerData) {
            mAdapterList.clear();
            mRecycleAdapter.notifyDataSetChanged();
        }
        // No total comes with a failure, so the header falls back to the number of entries still
        // loaded.
        if (mAdapterList.size() != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.publication));
            builder.append(String.format(getString(R.string.all_publish_size), mAdapterList.size()));
            mWonerText.setText(builder.toString());
            mWonerText.setVisibility(View.VISIBLE);
        } else {
            mWonerText.setText("");
            mWonerText.setVisibility(View.GONE);
        }
        // The toast appears only when the caller asks for it; the empty-result path from
        // publicationMessageSuccess passes false.
        if (isReshUI) {
            ToastUtils.showToast(getString(R.string.data_fail));
        }
        // Mirror of wonerFail: the empty state shows only if publishers also failed, and its
        // offline retry reissues only the publication search.
        if (!wonerSuccess) {
            mSearchDefault.setVisibility(View.VISIBLE);
            if (!NetUtils.checkNetState(this)) {
                mSearchDefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(keyWord)) {
                            isNextPagerData = mBackTask.getPublicationMessage(true,
                                    keyWord);
                        }
                    }
                });
                mSearchDefault.setStateText(getResources().getString(R.string.not_net_refresh));
                mSearchDefault.setStateResource(R.drawable.state_network_error_icon);
            } else {
                mSearchDefault.setStateText(getResources().getString(R.string.no_data));
                mSearchDefault.setStateResource(R.drawable.state_no_data_icon);
            }
        }
    }

    /**
     * Cached lists are not used by this screen; both cache callbacks do nothing.
     */
    @Override
    public void loadPublicationCache(List<RecycleEntity> recycleEntityList) {
    }

    @Override
    public void loadWonerCache(List<PublisherEntity.DataBean.ShopListBean> shopListBeanList) {
    }

    /**
     * Marks where the search keyword occurs in each book name or shop name.
     */
    private void setAdapterHeightPosition(boolean isbooj, List<RecycleEntity> orderList,
                                          List<PublisherEntity.DataBean.ShopListBean> wonerList) {
        // Matching is case-insensitive, because both strings are upper-cased. For the name "Java
        // Basics" and the keyword "bas", the match starts at 5, so book_BeginIndex becomes 5 and
        // book_EndIndex 8. A name without the keyword keeps whatever indices it had. isbooj
        // chooses which list is processed.
        if (isbooj) {
            if (orderList != null) {
                for (RecycleEntity orderListBean : orderList) {
                    String goodsName = orderListBean.goodsName;
                    if (!TextUtils.isEmpty(goodsName)) {
                        if (!TextUtils.isEmpty(goodsName)) {
                            if (goodsName.toUpperCase().contains(keyWord.toUpperCase())) {
                                int startIndex = goodsName.toUpperCase().indexOf(keyWord.toUpperCase());
                                orderListBean.book_BeginIndex = startIndex;
                                if (startIndex > goodsName.length()) {
                                    return;
                                }
                                orderListBean.book_EndIndex = startIndex + keyWord.length();
                                orderListBean.goodsName = goodsName;
                            }
                        }
                    }
                }
            }
        } else {
            // Same matching for shop names, stored through the bean's setters.
            if (wonerList != null) {
                for (PublisherEntity.DataBean.ShopListBean orderListBean : wonerList) {
                    String shopName = orderListBean.getShopName();
                    if (!TextUtils.isEmpty(shopName)) {
                        if (!TextUtils.isEmpty(shopName)) {
                            if (shopName.toUpperCase().contains(keyWord.toUpperCase())) {
                                int startIndex = shopName.toUpperCase().indexOf(keyWord.toUpperCase());
                                orderListBean.setWoner_BeginIndex(startIndex);
                                if (startIndex > shopName.length()) {
                                    return;
                                }
                                orderListBean.setWoner_EndIndex(startIndex + keyWord.length());
                                orderListBean.setShopName(shopName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The presenter is created in initData, so one passed in here is ignored.
     */
    @Override
    public void setPresenter(ChainBookContract.Presenter presenter) {
    }

    /**
     * Book detail results have no effect on this screen; both detail callbacks are empty.
     */
    @Override
    public void bookDetailSuccess(BookDetailEntity.DataBean dataBean) {

    }

    @Override
    public void bookDetailFail() {

    }

    /**
     * 设置头数据
     */
    private void setHeader(RecyclerView hvList) {
        // Inflated with the list as parent but not attached to it, so its layout params suit the
        // RecyclerView while the adapter decides where it goes.
        View sonView = LayoutInflater.from(this).inflate(R.layout.chain_recycle_head, hvList, false);
        ImageView title_icon = (ImageView) sonView.findViewById(R.id.title_icon);
        title_icon.setVisibility(View.GONE);
        // mWonerText becomes the title of the publication list's header. publicationMessageSuccess
        // and publicationMessageFail update it, and the text watcher hides it.
        mWonerText = (TextView) sonView.findViewById(R.id.title_text);
        mWonerText.setText("");
        mRecycleAdapter.setHeaderView(sonView);
    }

    /**
     * 设置头数据
     */
    private void setPublishHeader(RecyclerView hvList) {
        View sonView = LayoutInflater.from(this).inflate(R.layout.chain_recycle_head, hvList, false);
        ImageView title_icon = (ImageView) sonView.findViewById(R.id.title_icon);
        title_icon.setVisibility(View.GONE);
        // publishTitletext becomes the title of the publisher list's header, updated by
        // wonerSuccess and wonerFail.
        publishTitletext = (TextView) sonView.findViewById(R.id.title_text);
        publishTitletext.setText("");
        mPublishRecycleAdapter.setHeaderView(sonView);
    }

    /**
     * 初始化ｒｅｃｙｃｌｅｖｉｅｗ
     */
    private void setPublishRecycleAdapter() {
        if (mPublishList == null) {
            mPublishList = new ArrayList<>();
        } else {
            mPublishList.clear();
        }
        // The adapter wraps mPublishList itself, so in-place changes show after
        // notifyDataSetChanged.
        mPublishRecycleAdapter = new SearchRecycleAdapter(mPublishList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mPublishRecycle.setLayoutManager(layoutManager);
        mPublishRecycle.setHasFixedSize(true);
        mPublishRecycle.setAdapter(mPublishRecycleAdapter);
        // Must follow adapter creation, because setPublishHeader installs its header through
        // mPublishRecycleAdapter.
        setPublishHeader(mPublishRecycle);
    }

    /**
     * Uses the looper of the thread that constructs the activity. It handles only the delayed
     * message sent in initView, and handling it attaches the cancel button's click listener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mCancle != null) {
                mCancle.setOnClickListener(SearchActivity.this);
            }
        }
    };
}
