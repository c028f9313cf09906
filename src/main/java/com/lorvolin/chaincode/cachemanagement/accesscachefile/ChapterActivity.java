/*
 * Shows the paged chapter list of one book and opens AccessCacheActivity for a tapped chapter.
 * onCreate reads the book's codes from the launching Intent, builds the list and adapter, asks
 * AccessModule for page 1 and then wires pull-to-refresh, load-more and item clicks. Every request
 * goes through getNetData, and its result arrives in queryObserver and ends in requestDataSuccess
 * or requestDataFail. These share pageIndex, isNextPagerData and isLoaIng to keep one request in
 * flight and to roll back a failed page. A chapter numbered 0 is taken out of each page and
 * appended after that page's chapters.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.multimedia.ScrollTextView;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.LoadMoreListView;
import com.lorvolin.chaincode.widgets.normal.DefaultView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterActivity extends BaseActivity implements View.OnClickListener {

    private DefaultView mDefaultView;
    LoadMoreListView mLoadMoreListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ChaterAdapter mChaterAdapter;

    String serviceCode, prefixCode, isliCode;
    private String bookName;
    private ScrollTextView mTitleName;

    int versionCode;
    /**
     * Set after each successful page to whether the server's chapter count exceeds the rows held;
     * load-more only requests another page while it is true.
     */
    boolean hansNexPager;
    private AccessModule mAccessModule;
    /**
     * One-based page last requested; stays 0 until the first request, which sets it to 1.
     */
    private int pageIndex = 0;
    private int pageSize = 30;
    /**
     * True while the pending request is a load-more, so that success appends rows and failure
     * rolls pageIndex back.
     */
    private boolean isNextPagerData = false;
    /**
     * Guards getNetData so only one request runs at a time; requestDataSuccess and requestDataFail
     * clear it.
     */
    private boolean isLoaIng;
    /**
     * Backing list shared with mChaterAdapter by reference, so changes here need only
     * notifyDataSetChanged to show.
     */
    List<ChaterBean.DataBean.ChapterListBean> mData;
    /**
     * Total chapter count reported in the last successful response.
     */
    private int serviceDataContent;
    /**
     * Reused for every item click; each click overwrites the same extras before starting the
     * activity.
     */
    Intent mStartCache;
    String mCurrentFileId;
    /**
     * Format string taking a chapter number; falls back to the chapter_number resource when unset.
     */
    String chaptrerNumber;
    private Disposable mQueryDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView finds the widgets that initData binds, initIntentData fills
        // bookName and the codes before initData and the first request read them, and getNetData
        // needs the AccessModule created in initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_activity);
        initView();
        initIntentData();
        initData();
        getNetData(true);
        initReshView();
    }

    /**
     * Builds the query map and starts a request unless one is already running, in which case the
     * call is dropped. A refresh restarts at page 1; a load-more asks for the next page (pageIndex
     * 2 becomes 3) and marks isNextPagerData so the response is appended.
     */
    final void getNetData(final boolean isRefresh) {
        if (!isLoaIng) {
            Map<String, String> map = new HashMap<>();
            map.put("pageSize", pageSize + "");
            map.put("unificationId", SharedPrefsConfig.getInstance(this).getPayUserId());
            if (isRefresh) {
                pageIndex = 1;
                isNextPagerData = false;
            } else {
                pageIndex = pageIndex + 1;
                isNextPagerData = true;
            }
            map.put("pageIndex", pageIndex + "");
            mAccessModule.doQueryCharData(serviceCode, prefixCode, map, new WeakReference<Observer<ChaterBean>>(queryObserver).get());
            // Set after the call is issued and cleared only in the observer's success or failure
            // path.
            isLoaIng = true;
        }

    }

    private void initData() {
        mData = new ArrayList<>();
        mChaterAdapter = new ChaterAdapter(mData, this);
        mLoadMoreListView.setAdapter(mChaterAdapter);
        mAccessModule = new AccessModule();
        if (!TextUtils.isEmpty(bookName)) {
            mTitleName.setText(bookName);
        }
        mStartCache = new Intent(this, AccessCacheActivity.class);
        if (TextUtils.isEmpty(chaptrerNumber)) {
            chaptrerNumber = getString(R.string.chapter_number);
        }
    }

    /**
     * Returns early only when both prefixCode and serviceCode are non-empty; a missing Intent or
     * either empty code shows a toast and finishes. finish() does not stop onCreate, so the
     * remaining setup steps still run.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            bookName = intent.getStringExtra("bookName");
            prefixCode = intent.getStringExtra("prefixCode");
            serviceCode = intent.getStringExtra("serviceCode");
            isliCode = intent.getStringExtra("isliCode");
            mCurrentFileId = intent.getStringExtra("mCurrentFileId");
            if (!TextUtils.isEmpty(prefixCode) && !TextUtils.isEmpty(serviceCode)) {
                return;
            }
        }
        ToastUtils.showToast(R.string.data_fail);
        finish();
    }

    private void initReshView() {
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright
                , android.R.color.holo_green_light, android.R.color.holo_orange_light
                , android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner is stopped here, because no request is sent that would
                // reach requestDataFail and stop it.
                if (!NetUtils.checkNetState(ContextHolder.getContext())) {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                getNetData(true);
            }
        });
        mLoadMoreListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                if (hansNexPager) {
                    getNetData(false);
                }else {
                    mLoadMoreListView.onLoadComplete();
                }
            }
        });

//        set item listen
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ChaterBean.DataBean.ChapterListBean itemBean = mData.get(position);
                if (itemBean != null) {
                    mStartCache.putExtra("prefixCode", prefixCode);
                    mStartCache.putExtra("serviceCode", serviceCode);
                    mStartCache.putExtra("isliCode", isliCode);
                    mStartCache.putExtra("id", mCurrentFileId);
                    mStartCache.putExtra("version_code", versionCode);
                    mStartCache.putExtra("isCanDown", AccessCacheActivity.mCanDownLoad);
                    // The chapter number travels as a string extra.
                    mStartCache.putExtra("indexSelectChapter", itemBean.getChapterNum() + "");
                    // Same layout ChaterAdapter uses for titled rows: the formatted number, three
                    // tabs, then the title.
                    String chapterShowString = String.format(chaptrerNumber, itemBean.getChapterNum()) + "\t\t\t" + itemBean.getChapterTitle();
                    mStartCache.putExtra("chapterText",chapterShowString );
                    startActivity(mStartCache);
                }
            }
        });
    }

    private void initView() {
        mDefaultView = (DefaultView) findViewById(R.id.defaultview);
        findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
        mTitleName = (ScrollTextView) findViewById(R.id.res_name);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);

        // Loading state shown until the first response hides it or replaces it with an error
        // state.
        mDefaultView.setStateResource(R.drawable.state_loading_icon);
        mDefaultView.setStateText(getResources().getString(R.string.data_loding));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes the subscription captured in onSubscribe, so the observer stops receiving
        // results for a destroyed activity.
        if (mQueryDisposable != null && !mQueryDisposable.isDisposed()) {
            mQueryDisposable.dispose();
        }
        super.onDestroy();
    }

    //    request data call back
    private Observer<ChaterBean> queryObserver = new Observer<ChaterBean>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {
            requestDataFail();
        }

        @Override
        public void onNext(ChaterBean chaterBean) {
            // Only a non-null body whose result code equals this exact string counts as success;
            // any other code takes the same path as a network error.
            if (chaterBean != null && "00000000".equals(chaterBean.getResultCode())) {
                requestDataSuccess(chaterBean);
            }else {
                requestDataFail();
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Kept so onDestroy can dispose the running request.
            mQueryDisposable = d;
        }
    };

    /**
     * Holds the chapter-0 entry taken from the current page; cleared at the start of each
     * successful page.
     */
    private List<ChaterBean.DataBean.ChapterListBean> needAddData = new ArrayList<>();
    /**
     * Moves the first entry numbered 0 from chapterList into needAddData and returns the same list
     * without it. The loop breaks right after the remove, so at most one entry moves and the
     * iterator is not used after the list changes.
     */
    private List<ChaterBean.DataBean.ChapterListBean> moveListPosition(List<ChaterBean.DataBean.ChapterListBean> chapterList) {
        for (ChaterBean.DataBean.ChapterListBean bean : chapterList) {
            if (bean != null && bean.getChapterNum() == 0) {
                needAddData.add(bean);
                chapterList.remove(bean);
                break;
            }
        }
        return chapterList;
    }

    /**
     * Stops the refresh and load-more indicators and frees the request guard. For a failed
     * load-more it undoes the page increment (3 back to 2), so the next load-more asks for page 3
     * again. The default view then shows a tap-to-refresh network-error state when offline, or a
     * no-data state otherwise.
     */
    final void requestDataFail() {
        mSwipeRefreshLayout.setRefreshing(false);
        isLoaIng = false;
        if (isNextPagerData) {
            pageIndex = pageIndex - 1;
            isNextPagerData = false;
        }
        mLoadMoreListView.onLoadComplete();
        if (!NetUtils.checkNetState(this)) {
            mDefaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getNetData(true);
                }
            });
            mDefaultView.setStateResource(R.drawable.state_network_error_icon);
            mDefaultView.setStateText(getResources().getString(R.string.no_aviliable_network));
        }else {
            mDefaultView.setStateResource(R.drawable.state_no_data_icon);
            mDefaultView.setStateText(getResources().getString(R.string.no_data));
        }
        mDefaultView.setVisibility(View.VISIBLE);
    }

    /**
     * A missing or empty chapter list is handled as a failure. Otherwise a refresh replaces mData
     * and a load-more appends, with the page's chapter-0 entry placed after its chapters.
     * hansNexPager then comes from the server total: with a total of 75 and 30 per page the list
     * holds 30, then 60, then 75 rows, so the third page ends paging.
     */
    final void requestDataSuccess(ChaterBean chaterBean) {
        isLoaIng = false;
        if (chaterBean.getData() != null) {
            versionCode = chaterBean.getData().getVersionCode();
        }
        List<ChaterBean.DataBean.ChapterListBean> chapterList = chaterBean.getData() != null
                ? chaterBean.getData().getChapterList() : null;
        if (chapterList != null && chapterList.size() > 0) {
            needAddData.clear();
            chapterList = moveListPosition(chapterList);
            mSwipeRefreshLayout.setRefreshing(false);
            mDefaultView.setVisibility(View.GONE);
            if (isNextPagerData) {
                mData.addAll(chapterList);
            }else {
                mData.clear();
                mData.addAll(chapterList);
            }

            if (needAddData.size() > 0) {
                mData.addAll(needAddData);
            }
            mChaterAdapter.notifyDataSetChanged();
            serviceDataContent = chaterBean.getData().getChapterCount();
            if (serviceDataContent > mData.size()) {
                hansNexPager = true;
            }else {
                hansNexPager = false;
            }
            mLoadMoreListView.onLoadComplete();
        }else{
            requestDataFail();
        }
    }

}
