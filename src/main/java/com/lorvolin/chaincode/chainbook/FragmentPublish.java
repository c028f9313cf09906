/*
 * Shows two tabbed lists in a ViewPager: publications in a single-column list and publishers in a
 * two-column grid. Each list has pull-to-refresh, a placeholder for empty or error states, and a
 * header row. The fragment is the view side of a ChainBookContract pair: taps, refreshes and tab
 * changes call the presenter, which answers through the success, fail and cache callbacks below.
 * Each tab has its own fields (list, adapter, refresh layout, load-more view, placeholder, paging
 * flags), and these callbacks update them. Cached rows are requested first, then network results
 * replace them and are written back to the cache.
 */
package com.lorvolin.chaincode.chainbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.SuperRecycler;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.chainbook.search.SearchActivity;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentPublish extends Fragment implements ChainBookContract.View {
    //-----------------------  tab的层 fragment的View   -------------------------------//
    private View mRootView;
    /**
     * hansNexPager is set by publicationMessageSuccess when the server total exceeds the rows
     * held. isReshIng blocks a second load-more while one is pending; the first tab's success,
     * fail and cache callbacks all clear it again.
     */
    boolean hansNexPager, isReshIng;
    /**
     * Backing list for the publication adapter. It is created once, then only cleared and
     * refilled, so every callback works on the same instance.
     */
    List<RecycleEntity> mAdapterList;
    /**
     * Created in initData only when null, so one presenter is kept across view recreation.
     */
    ChainBookContract.Presenter mBackTask;

    private TabLayout mTabLayout;
    /**
     * Registered only after the first load in initData, so selecting a tab during setup does not
     * trigger it.
     */
    private TabLayout.OnTabSelectedListener mTableSelect = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Position 0 is the publication tab and 1 the publisher tab, matching the order of
            // tabs and pages added in initData.
            int position = tab.getPosition();
            loadDataForTable(position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };
    private ViewPager mPager;
    View mSearchView;

    Intent mIntent;

    /**
     * Requests the cached rows for the chosen tab and then a fresh first page. If the list is
     * still empty when the size check runs, the placeholder is shown in state 0 until a callback
     * hides it. Positions other than 0 or 1 do nothing.
     */
    final void loadDataForTable(int pos) {
        if (pos == 0) {
            mBackTask.getPublicationCacheData();
            // The presenter's return value is stored here. Later, publicationMessageSuccess uses
            // it to decide whether the result is appended or replaces the list.
            isNextPagerData = mBackTask.getPublicationMessage(true, "");
            if (mAdapterList.size() == 0) {
                mDefaultView.setVisibility(View.VISIBLE);
                mDefaultView.setTypeState(0);
            }
        } else if (1 == pos) {
            mBackTask.getWonerCacheData();
            isPublishNextPagerData = mBackTask.getWonerMessage(true, "", true);
            if (mPublishList.size() == 0) {
                mPublishDefault.setVisibility(View.VISIBLE);
                mPublishDefault.setTypeState(0);
            }
        }
    }

    //loading 下一页
    boolean isNextPagerData = false, mPublishhansNexPager = false;
    /**
     * mPublishisReshIng is the publisher tab's load-more guard, matching isReshIng for the first
     * tab.
     */
    boolean isPublishNextPagerData = false, mPublishisReshIng;

    /**
     * Builds both tabs, pages and adapters, creates the presenter if needed, then loads the
     * selected tab. It needs mTabLayout and mPager from initView.
     */
    private void initData() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.publication));
        titles.add(getString(R.string.publisher));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(1)));
        listViews = new ArrayList<>();
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        listViews.add(mInflater.inflate(R.layout.book_item, null));  //出版社信息
        listViews.add(mInflater.inflate(R.layout.woner_item, null)); //执行人信息

        // The pager adapter gets the two inflated pages with their titles. setupWithViewPager then
        // ties each tab to the page at the same index.
        mPager.setAdapter(new ViewPagerAdapter(listViews, titles));
        mTabLayout.setupWithViewPager(mPager);
        mTabLayout.setTabMode(0);

        // Must exist before the per-tab setup below, because their listeners and the following
        // load call it.
        if (null == mBackTask) {
            mBackTask = new ChainBookPresenter(this);
        }
        // Each init method finds its views before creating the adapter, then attaches listeners
        // that use both. Reordering them would hit null fields.
        initOneTabelData(); //出版社数据的加载和初始化设置
        initTowTabelData(); //执行人的现在和初始化设置
        //是否加载数据
        loadDataForTable(mTabLayout.getSelectedTabPosition());
        mTabLayout.addOnTabSelectedListener(mTableSelect); //点击选择监听

    }

    SwipeRefreshLayout mSwipeRefreshLayout;
    private SuperRecycler mRecycleView;
    View mMorView;
    public CommonView mDefaultView;
    private RecycleAdapter mRecycleAdapter;
    Intent startCodeDetail, startWonerActivity;

    //--------------------  出版社表格初始化及点击设置  ---------------------------
    private void initOneTabelData() {
        // One intent is reused for every item click; only its bookId extra is overwritten each
        // time.
        startCodeDetail = new Intent(getActivity(), BookDetail.class); //详情的跳转
        loadOnePagerView();
        setRecycleAdapter();
        initViewListener();
    }


    @Override
    public void reshHistoryUI(List<String> mH) {
    }

    private void initViewListener() { //出版社监听设置
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light); //下拉转圈的颜色
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network no request is made, so the spinner is stopped here; otherwise
                // no callback would ever clear it.
                if (!NetUtils.checkNetState(ContextHolder.getContext())) {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mSwipeRefreshLayout.setRefreshing(false); //停止下拉刷新和加载更多
                } else
                    isNextPagerData = mBackTask.getPublicationMessage(true, ""); //加载数据
            }
        });
        mRecycleView.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom() {
                // Loads more only when the last success reported a further page and no load-more
                // is pending. Repeated bottom callbacks are ignored until a callback resets
                // isReshIng.
                if (hansNexPager && !isReshIng) { //加载更多控制
                    isReshIng = true;//防止多次点击
                    isNextPagerData = mBackTask.getPublicationMessage(false, "");
                    // The load-more view stays visible until publicationMessageSuccess,
                    // publicationMessageFail or loadPublicationCache hides it.
                    mMorView.setVisibility(View.VISIBLE); //加载更多
                }
            }
        });
        mRecycleAdapter.setOnItemClickListener(new RecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View mView, int pos) {
                // Concatenating with an empty string turns goodsId into a String extra, whatever
                // its declared type.
                RecycleEntity mBean = mAdapterList.get(pos);
                startCodeDetail.putExtra("bookId", (mBean.goodsId + ""));
                startActivity(startCodeDetail);
            }
        });
    }

    /**
     * Finds the first page's views and wires its reload button. The placeholder starts visible in
     * state 0 until data or a failure state replaces it.
     */
    private void loadOnePagerView() { //空布局页面的监听
        mSwipeRefreshLayout = (SwipeRefreshLayout) listViews.get(0).findViewById(R.id.layout_swipe_refresh);
        mRecycleView = (SuperRecycler) listViews.get(0).findViewById(R.id.chain_recyclerview);
        mMorView = listViews.get(0).findViewById(R.id.recycle_morview);
        mDefaultView = (CommonView) listViews.get(0).findViewById(R.id.defaultview);
        mDefaultView.findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
            @Override   //重新加载
            public void onClick(View mV) {
                isNextPagerData = mBackTask.getPublicationMessage(true, "");
            }
        });
        mDefaultView.setVisibility(View.VISIBLE);
        mDefaultView.setTypeState(0);
    }

    /**
     * Same setup as loadOnePagerView, using the publisher page's view ids and fields.
     */
    private void loadTwoView() { //空布局页面的监听
        mPublishSwipe = (SwipeRefreshLayout) listViews.get(1).findViewById(R.id.woner_swipe_refresh);
        mPublishRecycle = (SuperRecycler) listViews.get(1).findViewById(R.id.woner_recyclerview);
        mPublishMor = listViews.get(1).findViewById(R.id.woner_morview);
        mPublishDefault = (CommonView) listViews.get(1).findViewById(R.id.woner_default);
        mPublishDefault.findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
            @Override   //重新加载
            public void onClick(View mV) {
                isPublishNextPagerData = mBackTask.getWonerMessage(true, "", true);
            }
        });
        mPublishDefault.setVisibility(View.VISIBLE);
        mPublishDefault.setTypeState(0);
    }

    private void setHeader(RecyclerView view) { //设置标题
        // Inflated against the RecyclerView for layout params but not attached (attachToRoot
        // false); the adapter receives it as its header.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.chain_recycle_head, view, false);
        ImageView mIMag = (ImageView) header.findViewById(R.id.title_icon);
        TextView mTV = (TextView) header.findViewById(R.id.title_text);
        mIMag.setImageResource(R.drawable.woner_left_icon);
        mTV.setText(getString(R.string.title_name));
        mRecycleAdapter.setHeaderView(header);
    }

    private void setPublishHeader(RecyclerView view) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.chain_recycle_head, view, false);
        ImageView mIMag = (ImageView) header.findViewById(R.id.title_icon);
        TextView mTV = (TextView) header.findViewById(R.id.title_text);
        mIMag.setImageResource(R.drawable.woner_right_icon);
        mTV.setText(getString(R.string.publisher));
        mPublishRecycleAdapter.setHeaderView(header);
    }

    private PublishRecycleAdapter mPublishRecycleAdapter;
    List<PublisherEntity.DataBean.ShopListBean> mPublishList;

    private void setPublishRecycleAdapter() {
        if (null == mPublishList) {
            mPublishList = new ArrayList<>();
        } else
            mPublishList.clear();
        mPublishRecycleAdapter = new PublishRecycleAdapter(mPublishList);
        // Two columns. The span lookup gives position 0 both spans, so the header spans the full
        // width and the items below sit two to a row.
        GridLayoutManager mManger = new GridLayoutManager(getActivity(), 2);
        mManger.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int mPos) {
                switch (mPos) {
                    case 0: //头部处理
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        mPublishRecycle.setLayoutManager(mManger);
        // The recycler's own size is fixed by its layout, so content changes need not remount it.
        mPublishRecycle.setHasFixedSize(true);
        mPublishRecycle.setAdapter(mPublishRecycleAdapter);
        setPublishHeader(mPublishRecycle);
    }

    private void setRecycleAdapter() {
        // On a second setup the existing list is cleared rather than replaced, so the list field
        // keeps one instance for all callbacks.
        if (null == mAdapterList) {
            mAdapterList = new ArrayList<>();
        } else
            mAdapterList.clear();
        mRecycleAdapter = new RecycleAdapter(mAdapterList);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mRecycleAdapter);
        setHeader(mRecycleView);
    }


    //-------------------------    执行人的标题设置   -------------------------//

    SwipeRefreshLayout mPublishSwipe;
    private List<View> listViews;
    private SuperRecycler mPublishRecycle;
    View mPublishMor;
    private CommonView mPublishDefault;

    private void initTowTabelData() {
        loadTwoView();
        setPublishRecycleAdapter();
        initPublishViewListener();
    }

    private void initPublishViewListener() {
        mPublishSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, //下拉效果
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mPublishSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetUtils.checkNetState(ContextHolder.getContext())) {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mPublishSwipe.setRefreshing(false); //停止下拉刷新和加载更多
                } else
                    isPublishNextPagerData = mBackTask.getWonerMessage(true, "", true);
            }
        });
        mPublishRecycle.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom() {
                if (mPublishhansNexPager && !mPublishisReshIng) { //加载更多控制
                    mPublishisReshIng = true;
                    isPublishNextPagerData = mBackTask.getWonerMessage(false, "", true);
                    mPublishMor.setVisibility(View.VISIBLE); //加载更多
                }
            }
        });
        mPublishRecycleAdapter.setOnItemClickListener(new PublishRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View mView, int pos) {
                // The publisher intent is created on first click and then reused. Name, logo, book
                // count and shop id are overwritten on each click.
                PublisherEntity.DataBean.ShopListBean mB = mPublishList.get(pos);
                if (null == startWonerActivity)
                    startWonerActivity = new Intent(getActivity(), WonerDetail.class);
                startWonerActivity.putExtra("woner_name", mB.getShopName());
                startWonerActivity.putExtra("woner_icon", mB.getLogo());
                startWonerActivity.putExtra("book_size", mB.getGoodsCount());
                startWonerActivity.putExtra("showId", mB.getShopId());
                startActivity(startWonerActivity);
            }
        });

    }

    //---------------------------     tab fragment 设置的层     -------------------------------//
    @Override
    public void bookDetailSuccess(BookDetailEntity.DataBean mBean) {
    } //书籍详情成功

    @Override
    public void bookDetailFail() {
    } //书籍详情失败

    @Override
    public void publicationMessageSuccess(int totO, List<RecycleEntity> mE) {
        // An empty or null result is treated as a failure. Otherwise every indicator is cleared
        // before the rows are applied.
        if (null != mE && mE.size() > 0) {
            isReshIng = false;  //关闭重置
            mMorView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mDefaultView.setVisibility(View.GONE);  //取消下拉刷新，加载更多的显示
            // True appends a further page. False replaces the whole list and refreshes the cache,
            // so only first-page results are cached.
            if (isNextPagerData) {
                mAdapterList.addAll(mE);
                mRecycleAdapter.notifyDataSetChanged();
            } else {
                mAdapterList.clear();
                mAdapterList.addAll(mE);
                mRecycleAdapter.notifyDataSetChanged();
                mBackTask.setPublicationCacheData(mE); //更新缓存数据
            }
            // For example, a total of 45 with 20 rows held sets the flag, allowing onBottom to
            // fetch more. At 45 of 45 it is cleared and scrolling to the bottom does nothing.
            if (totO > mAdapterList.size())
                hansNexPager = true;
            else
                hansNexPager = false;
        } else
            publicationMessageFail(false);
    }

    @Override
    public void publicationMessageFail(boolean isNetWorkToast) {
        isReshIng = false;
        mMorView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false); //重置
        // When rows are already shown, a failure leaves them in place and only stops the
        // indicators. The placeholder appears only for an empty list.
        if (mAdapterList.size() == 0) { //数据为空的时候显示
            if (isNetWorkToast)
                ToastUtils.showToast(getString(R.string.data_fail));
            mDefaultView.setVisibility(View.VISIBLE);
            // With no network the whole placeholder also retries a first-page load on tap,
            // alongside reload_btn; state 1 is the no-network look. With network, state 2 shows
            // the no-data look.
            if (!NetUtils.checkNetState(getActivity())) { //网络未连接
                mDefaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View mV) {
                        isNextPagerData = mBackTask.getPublicationMessage(true, "");
                    }
                });
                mDefaultView.setVisibility(View.VISIBLE);
                mDefaultView.setTypeState(1); //设置无网络状态
            } else {
                mDefaultView.setVisibility(View.VISIBLE);
                mDefaultView.setTypeState(2); //设置无数据状态
            }
        }
    }

    @Override
    public void wonerSuccess(int totO, List<PublisherEntity.DataBean.ShopListBean> mE) {
        if (null != mE && mE.size() > 0) {
            // Unlike the publication tab, every successful result replaces the list, and the list
            // is then sorted before display.
            mPublishisReshIng = false;  //关闭重置
            mPublishMor.setVisibility(View.GONE);
            mPublishSwipe.setRefreshing(false);
            mPublishDefault.setVisibility(View.GONE);  //取消下拉刷新，加载更多的显示
            mPublishList.clear(); //清除历史数据
            Collections.sort(mE, new Comparator<PublisherEntity.DataBean.ShopListBean>() {
                @Override
                public int compare(PublisherEntity.DataBean.ShopListBean mO1, PublisherEntity.DataBean.ShopListBean mO2) {
                    int hash = mO1.getGoodsCount().compareTo(mO2.getGoodsCount());  //书籍数降序排列（自定义结构类型）
                    // Swaps results of exactly 1 and -1, reversing the natural order of
                    // getGoodsCount. For example, if the first count compares lower and compareTo
                    // returns -1, this returns 1, so the shop with more books sorts first.
                    return 1 == hash ? -1 : (-1 == hash ? 1 : hash);
                }
            });
            mPublishList.addAll(mE);
            mPublishRecycleAdapter.notifyDataSetChanged();
            // This field is never set to true, so the publisher onBottom callback never requests
            // another page.
            mPublishhansNexPager = false; //因为没有下一页的加载
            // The sorted list is cached, so loadWonerCache later restores it in book-count order.
            mBackTask.setWonerCacheData(mE); //缓存层（持久化处理）
        } else
            wonerFail(false);
    }

    @Override
    public void wonerFail(boolean isNetWorkToast) {
        mPublishisReshIng = false;
        mPublishMor.setVisibility(View.GONE);
        mPublishSwipe.setRefreshing(false); //重置
        // As with the publication tab, existing rows survive a failure; only an empty list shows
        // the placeholder.
        if (mPublishList.size() == 0) { //数据为空的时候显示
            if (isNetWorkToast)
                ToastUtils.showToast(getString(R.string.data_fail));
            mPublishDefault.setVisibility(View.VISIBLE);
            if (!NetUtils.checkNetState(getActivity())) { //网络未连接
                // Here the retry is bound to the placeholder's retry button rather than the whole
                // placeholder view.
                mPublishDefault.getRetryBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View mV) {
                        isPublishNextPagerData = mBackTask.getWonerMessage(true, "", true);
                    }
                });
                mPublishDefault.setVisibility(View.VISIBLE);
                mPublishDefault.setTypeState(1); //设置无网络状态
            } else {
                mPublishDefault.setVisibility(View.VISIBLE);
                mPublishDefault.setTypeState(2); //设置无数据状态
            }
        }

    }


    @Override
    public void onDestroyView() {
        // Removes the tab listener; the listener object is kept so a recreated view can register it again.
        if (null != mTabLayout && null != mTableSelect) {
            mTabLayout.removeOnTabSelectedListener(mTableSelect);  //释放对象，防止内存泄漏
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the search button that its click handler disabled, once the user returns to
        // this screen.
        if (null != mSearchView)   //防止多窗口打开异常
            mSearchView.setClickable(true);
    }

    //------------------------------------ fragment 的基础层 ---------------------------------//
    @Override
    public void loadPublicationCache(List<RecycleEntity> mM) {
        // Shows cached rows: it resets every indicator and hides the placeholder, then replaces
        // the list contents, so an earlier state-0 placeholder disappears.
        isReshIng = false;
        mMorView.setVisibility(View.GONE);
        mDefaultView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);  //处理视图
        mAdapterList.clear();
        mAdapterList.addAll(mM);  //本地缓存数据显示
        mRecycleAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadWonerCache(List<PublisherEntity.DataBean.ShopListBean> mWoM) {
        // Publisher version of loadPublicationCache: it resets the same indicators and replaces
        // mPublishList with the cached shops.
        mPublishisReshIng = false;
        mPublishMor.setVisibility(View.GONE);
        mPublishDefault.setVisibility(View.GONE);
        mPublishSwipe.setRefreshing(false);  //处理视图
        mPublishList.clear();
        mPublishList.addAll(mWoM);  //本地缓存数据显示
        mPublishRecycleAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(ChainBookContract.Presenter mPenser) {
    }

    @Override
    public View onCreateView(LayoutInflater mlfat, ViewGroup mVG, Bundle mBun) {
        // The root view is inflated once and returned again when the view is recreated. initView
        // and initData then run again on the same hierarchy.
        if (null == mRootView) {
            mRootView = mlfat.inflate(R.layout.fragment_chainbook, mVG, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because initData reads the tab layout, pager and search views
        // it assigns.
        initView();
        initData();
    }

    private void initView() {
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tab_layout);
        mPager = (ViewPager) mRootView.findViewById(R.id.vp_tab_pager);
        mSearchView = mRootView.findViewById(R.id.search_btn);
        // The search intent is built once and reused for every tap.
        if (null == mIntent)
            mIntent = new Intent(getActivity(), SearchActivity.class);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                startActivity(mIntent);
                // Disabling the button stops repeated taps from starting SearchActivity more than
                // once before this screen pauses; onResume turns it back on.
                mSearchView.setClickable(false); //防止多窗口打开异常
            }
        });
    }
}
