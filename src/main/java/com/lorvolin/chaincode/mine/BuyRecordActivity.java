/*
 * Shows the pay user's purchase records as a paged list with pull-to-refresh and load-more at the
 * bottom. loadData sends each page request through Retrofit. The shared observer handles every
 * response on the main thread: it merges the page into dataList, which the adapter reads directly,
 * and switches commonView between loading, error and empty states. pageIndex, hasNexPager and
 * isLoading are shared by the refresh listener, the bottom callback and the observer, so the
 * observer must reset isLoading on every outcome or later loads stay blocked.
 */
package com.lorvolin.chaincode.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonRecycleView;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyRecordActivity extends BaseActivity {
    private TitleBarView titleBarView;
    private CommonRecycleView recyclerView;
    CommonView commonView;
    List<BuyRecordEntity.DataBean> dataList;
    BuyRecordAdapter adapter;
    SwipeRefreshLayout refreshLayout; // 下拉刷新
    View moreView; // 加载更多
    int pageIndex = 1;
    int pageCount = 20;
    /**
     * Set only by the observer, and true only after a response holds exactly pageCount records,
     * which is what lets the bottom callback ask for another page.
     */
    boolean hasNexPager = false;
    boolean isLoading = false;
    /**
     * Collects each request's Disposable from onSubscribe so onDestroy can dispose of requests
     * still pending when the views go away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Requests one page for the stored pay user id, sending page and pageCount as strings.
     * isLoadingView first puts commonView into state 0; the first load and the first-page error
     * retry pass true.
     */
    public void loadData(int page, boolean isLoadingView ){
        if (isLoadingView){
            commonView.setTypeState(0);
        }
        SharedPrefsConfig prefsConfig = SharedPrefsConfig.getInstance(BuyRecordActivity.this);
        HashMap<String,String> params = new HashMap<>();
        params.put("userId",prefsConfig.getPayUserId());
        params.put("page",String.valueOf(page));
        params.put("pageCount",String.valueOf(pageCount));
        // subscribe on the io scheduler, observe on the main thread
        RetrofitManager.getInstance().getRetrofit()
                .create(BuyRecordApi.class)
                .getRecordData(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * One observer serves every request, so it reads pageIndex when the response arrives to tell a
     * first page from a later one.
     */
    Observer<BuyRecordEntity> observer = new Observer<BuyRecordEntity>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(BuyRecordEntity entity) {
            // Loading flags are reset before any branch so that every path, including the early
            // returns, leaves refresh and load-more usable again.
            isLoading = false;
            refreshLayout.setRefreshing(false);
            moreView.setVisibility(View.GONE);

            // A first page replaces the list, so pull-to-refresh drops records loaded from later
            // pages.
            if (pageIndex ==1){
                dataList.clear();
            }

            List<BuyRecordEntity.DataBean> dataBeanList = entity.getData();
            // Classifies the page by size against pageCount. With pageCount 20, an empty page ends
            // paging and 7 records are appended as the last page.
            if(dataBeanList!=null && dataBeanList.size()==0){
                hasNexPager = false;
                // An empty later page keeps the records already shown and returns without
                // notifying the adapter. An empty first page falls through to the empty-state
                // check below.
                if (pageIndex>1){
                    ToastUtils.showToast(R.string.no_more_data);
                    if (dataList.isEmpty()) {
                        commonView.setVisibility(View.VISIBLE);
                        commonView.setTypeState(2);
                        commonView.setMessage(getString(R.string.no_buy_record));
                    }
                    return;
                }
            }else if (dataBeanList !=null && dataBeanList.size()>0 && dataBeanList.size()<pageCount){
                hasNexPager = false;
                dataList.addAll(dataBeanList);
            }else if(dataBeanList !=null && dataBeanList.size() == pageCount){
                // A full page may have more behind it: the bottom of the list asks for the next.
                hasNexPager = true;
                dataList.addAll(dataBeanList);
            }else{
                ToastUtils.showToast(R.string.no_more_data);
                commonView.setVisibility(View.VISIBLE);
                commonView.setTypeState(2);
                commonView.setMessage(getString(R.string.no_buy_record));
                return;
            }

            // The adapter is notified in both branches because it shares dataList; a non-empty
            // list hides commonView and an empty one shows the no-record message in state 2.
            if (dataList !=null && dataList.size()>0){
                adapter.notifyDataSetChanged();
                commonView.setVisibility(View.GONE);
            }else if(dataList !=null && dataList.size() ==0){
                adapter.notifyDataSetChanged();
                commonView.setVisibility(View.VISIBLE);
                commonView.setTypeState(2);
                commonView.setMessage(getString(R.string.no_buy_record));
            }else{
                commonView.setVisibility(View.VISIBLE);
                commonView.setTypeState(3);
                commonView.getRetryBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(pageIndex,false);
                    }
                });

            }

        }

        @Override
        public void onError(Throwable e) {
            isLoading = false;
            refreshLayout.setRefreshing(false);
            moreView.setVisibility(View.GONE);
            // A failed first page has nothing to show, so error state 1 offers a retry that
            // reloads pageIndex with the loading view.
            if (pageIndex ==1){
                commonView.setVisibility(View.VISIBLE);
                commonView.setTypeState(1);
                commonView.getRetryBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(pageIndex,true);
                    }
                });
            }else{
                // The bottom callback had already advanced pageIndex, and hasNexPager is still
                // true; stepping back makes the next scroll to the bottom ask for the same page
                // again.
                pageIndex--;
                ToastUtils.showToast(R.string.network_error);
            }
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Views and the adapter are set up before the first loadData because the observer uses
     * refreshLayout, moreView, commonView and the adapter as soon as a response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_record_layout);
        moreView = findViewById(R.id.more_view);
        titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleText(getString(R.string.buy_record));
        titleBarView.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonView = (CommonView) findViewById(R.id.loading_view);
        recyclerView = (CommonRecycleView) findViewById(R.id.recycle_view);
        recyclerView.setOnBottomCallback(new CommonRecycleView.OnBottomCallback() {
            @Override
            public void onBottom() {
                // Loads only while the last response was a full page and no request is in flight.
                // pageIndex is advanced before the call so the request asks for the new page.
                if (hasNexPager) {
                    if (!isLoading) {
                        pageIndex++;
                        loadData(pageIndex,false);
                        moreView.setVisibility(View.VISIBLE);
                        isLoading = true;
                    }
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    // With no network, the spinner is stopped here because no request will reach
                    // the observer to stop it.
                    if (!NetUtils.checkNetState(ContextHolder.getContext())) {
                        ToastUtils.showToast(getString(R.string.no_aviliable_network));
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    pageIndex = 1;
                    loadData(pageIndex,false);
                    isLoading = true;
                }
            }
        });
        // The adapter holds this same list, so the observer's clear and addAll are what it shows
        // after notifyDataSetChanged.
        dataList = new ArrayList<>();
        adapter = new BuyRecordAdapter(BuyRecordActivity.this,dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadData(pageIndex,true);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

}
