/*
 * Shows the users who liked a goods resource in a list with pull-to-refresh and load-more on
 * scroll. On start it reads the IDs from the intent, shows cached first-page users and, if online,
 * asks the presenter for page 1. Later pages are requested when the list is scrolled to its end.
 * The presenter calls back loadUserMessageSuccess, loadUserMessageFail or loadCacheMsgBack, which
 * update mUserList, the adapter, the footer, the swipe spinner and the loading view, while
 * isLoadingData and hasNextPage gate the scroll-triggered requests.
 */
package com.lorvolin.chaincode.likeuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonView;

import java.util.ArrayList;
import java.util.List;

public class LikeUserInfoList extends BaseActivity implements View.OnClickListener, LikeContract.View {

    private ListView mLikeListView;
    private CommonView mLoadingView;
    private LikeListAdapter mLikeListAdapter;
    LikeContract.Presenter mBackDo;
    /**
     * Passed to the adapter and only cleared and refilled in place, never replaced, with
     * notifyDataSetChanged after each change.
     */
    private List<LikeUserMessage.DataBean.LikeUsersBean> mUserList;
    View listFootView;
    /**
     * isLoadingData blocks a second load-more while one is pending. hasNextPage is true while the
     * total count exceeds the users shown.
     */
    boolean isLoadingData, hasNextPage;
    SwipeRefreshLayout mSwipeRefreshLayout;
    long goodsId, resourceId;
    String resourceOldId, targetIdentifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_list_activity);
        // The intent is read first and the views found next, because initData uses both the IDs
        // and the views.
        initIntent();
        initView();
        initData();
    }

    private void initData() {
        if (null == mUserList) {
            mUserList = new ArrayList<>();
        } else {
            mUserList.clear();
        }

        mLikeListAdapter = new LikeListAdapter(this, mUserList);

        mLikeListView.setAdapter(mLikeListAdapter);
        // The presenter is built here rather than through setPresenter.
        mBackDo = new LikeListPresenter(this);

        // Cached users come first: this callback runs synchronously and hides the loading view,
        // and the online branch below then shows it again in state 0 until the reply arrives.
        mBackDo.loadUserLikeCacheMsg(goodsId, resourceId);
        // When offline no request is made, so only cached users, if any, appear.
        if (NetUtils.isOnNet(this)) {
            mBackDo.loadUserLikeMessage(goodsId, resourceId, resourceOldId, targetIdentifier, false);
            mLoadingView.setTypeState(0);
            mLoadingView.setVisibility(View.VISIBLE);
        }

        mLikeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer view, so with 20 users the last position is 20, and
                // the footer must be reached before a load starts.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (view.getCount() - 1)
                        && hasNextPage && !isLoadingData) {
                    // Set before the request so further idle events do not start duplicate loads;
                    // both result callbacks clear it.
                    isLoadingData = true;
                    mBackDo.loadUserLikeMessage(goodsId, resourceId, resourceOldId, targetIdentifier, true);
                    listFootView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner stops at once; otherwise the reply's callback
                // stops it.
                if (!NetUtils.checkNetState(ContextHolder.getContext())) {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mBackDo.loadUserLikeMessage(goodsId, resourceId, resourceOldId, targetIdentifier, false);
                }
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.showToast(R.string.data_fail);
            finish();
        } else {
            // goodsId arrives as a string extra, while resourceId arrives as a long extra that
            // defaults to -1.
            goodsId = Long.valueOf(intent.getStringExtra("goodsId"));
            resourceId = intent.getLongExtra("resourceId", -1);
            resourceOldId = intent.getStringExtra("resourceOldId");
            targetIdentifier = intent.getStringExtra("targetIdentifier");
            // A zero goodsId or an empty targetIdentifier closes the screen with a toast.
            if (0 == goodsId || TextUtils.isEmpty(targetIdentifier)) {
                ToastUtils.showToast(R.string.data_fail);
                finish();
            }
        }
    }

    private void initView() {
        findViewById(R.id.back_view).setOnClickListener(this);
        mLikeListView = (ListView) findViewById(R.id.like_listview);
        mLoadingView = (CommonView) findViewById(R.id.loading_view);
        // The footer is inflated hidden and added before initData sets the adapter. It is shown
        // only while a load-more runs.
        listFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        listFootView.setVisibility(View.GONE);
        mLikeListView.addFooterView(listFootView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    public void setPresenter(LikeContract.Presenter presenter) {

    }

    @Override
    public void loadUserMessageSuccess(int dataCount, List<LikeUserMessage.DataBean.LikeUsersBean> usersList, boolean isLoadMore) {
        listFootView.setVisibility(View.GONE);
        isLoadingData = false;
        if (null != usersList && usersList.size() > 0) {
            if (isLoadMore) {
                mUserList.addAll(usersList);
            } else {
                mUserList.clear();
                mUserList.addAll(usersList);
            }
            mLoadingView.setVisibility(View.GONE);
            if (null != mLikeListAdapter) {
                mLikeListAdapter.notifyDataSetChanged();
            }

            // Example: dataCount 45 gives true after page 1 (20 shown) and after page 2 (40), then
            // false after page 3 (45).
            if (dataCount > mUserList.size()) {
                hasNextPage = true;
            } else {
                hasNextPage = false;
            }
            // Only a first-page reply is cached, and only with its own users, so appended pages
            // are never stored.
            if (!isLoadMore) {
                mBackDo.saveUserLikeCacheMsg(goodsId, resourceId, usersList);
            }
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // 虽然请求成功,但返回的用户列表为空,按失败处理
            loadUserMessageFail(-1);
        }
    }

    @Override
    public void loadUserMessageFail(int errorCode) {
        listFootView.setVisibility(View.GONE);
        isLoadingData = false;
        mSwipeRefreshLayout.setRefreshing(false);
        // The loading view is shown first, then hidden or given a state below; codes other than
        // -1, 1 and 2 keep its current state.
        mLoadingView.setVisibility(View.VISIBLE);
        if (-1 == errorCode) {
            // A general failure while users are already shown hides the loading view, so the list
            // stays visible.
            if (null == mUserList || mUserList.size() == 0) {
                mLoadingView.setTypeState(2);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        } else if (1 == errorCode) {
            // Code 1 (goods missing) sets state 6 and code 2 (goods deleted) sets state 5, whether
            // or not users are shown.
            mLoadingView.setTypeState(6);
        } else if (2 == errorCode) {
            mLoadingView.setTypeState(5);
        }
    }

    @Override
    public void loadCacheMsgBack(List<LikeUserMessage.DataBean.LikeUsersBean> usersList) {
        // An empty cache leaves the screen unchanged; otherwise cached users replace the list.
        // hasNextPage is not set here, so scrolling cannot load more until a network page arrives.
        if (null != usersList && usersList.size() > 0) {
            mLoadingView.setVisibility(View.GONE);
            listFootView.setVisibility(View.GONE);
            mUserList.clear();
            mUserList.addAll(usersList);
            if (null != mLikeListAdapter) {
                mLikeListAdapter.notifyDataSetChanged();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }
}
