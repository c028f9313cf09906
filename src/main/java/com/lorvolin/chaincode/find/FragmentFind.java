/*
 * Shows the "find" home page: a RecyclerView whose header (MyRecycleViewHolder) displays advert
 * icons and whose rows are up to three book cards built from server data. onActivityCreated runs
 * initView, initData and initListener in that order. initData creates the lists, the adapter and
 * the FindPresenter, then starts the first load. The presenter answers through findDataSuccess or
 * findDataFail. A failure falls back to cached data via getCacheData, which comes back through
 * cacheDataSuccess, and a successful load with content is saved back to that cache. A CommonView
 * overlay shows loading and error states, and tapping a card opens BookDetail with the book's id.
 */
package com.lorvolin.chaincode.find;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.find.headeview.MyRecycleViewHolder;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.TimerUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonView;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：发现 首页
 */
public class FragmentFind extends Fragment implements View.OnClickListener, FindContract.View {
    /**
     * Kept across view recreation so onCreateView inflates the layout only once and returns the
     * same root afterwards.
     */
    private View mRootView;
    private RecyclerView mRecyclerView;
    private FindPagerAdapter mFindPagerAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private MyRecycleViewHolder mMyRecycleViewHolder;
    /**
     * Built once in initData and reused for every card click; the "bookId" extra is overwritten
     * before each start.
     */
    Intent mBokDetailIntent;

    /**
     * These two lists are always cleared and refilled, never reassigned after initArrayList, so
     * the instances handed to the header and adapter in initAdapter stay the ones being updated.
     */
    private List<NewFindEntity.DataBean.AdvertInfoBean.ListBean> iconUrl;
    List<FindNewEntity> findList;

    private CommonView mCommonView;

    /**
     * Null until initData creates it, which is why loadFileData checks it first.
     */
    FindContract.Presenter mBackTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_find_page, null);
        }
        return mRootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: initView finds the views that initData's adapter and overlay use, and
        // initData creates the adapter and presenter that initListener attaches to; swapping them
        // would dereference nulls.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        // Stops the header's scrolling before the fragment goes away.
        if (null != mMyRecycleViewHolder) {
            mMyRecycleViewHolder.stopScroll();
        }
        super.onDestroy();
    }

    private void initListener() {
        mFindPagerAdapter.setOnItemClickListener(new FindPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position is used directly as an index into findList, and the id is
                // sent as a String by concatenating it with an empty string.
                FindNewEntity findNewEntity = findList.get(position);
                mBokDetailIntent.putExtra("bookId", "" + findNewEntity.bookId);
                startActivity(mBokDetailIntent);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the spinner is stopped here, because no load is started and so
                // no callback will stop it; otherwise findDataSuccess or findDataFail clears it.
                if (!NetUtils.checkNetState(ContextHolder.getContext())) {
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mBackTask.loadFindData();
                }
            }
        });
    }


    private void initView() {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycle_view);
        mCommonView = (CommonView) mRootView.findViewById(R.id.common_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.layout_swipe_refresh);
        // 设置刷新器的颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The reload button lives inside the overlay and is routed to this fragment's onClick.
        mCommonView.findViewById(R.id.reload_btn).setOnClickListener(this);
    }


    @Override
    public void setPresenter(FindContract.Presenter presenter) {
        //暂无用
    }

    @Override
    public void cacheDataSuccess(List<NewFindEntity.DataBean.AdvertInfoBean.ListBean> iconUrl, List<FindNewEntity> findList) {
        if (findList != null && findList.size() > 0) {
            if (iconUrl != null && iconUrl.size() > 0) {
                this.iconUrl.clear();
                this.iconUrl.addAll(iconUrl);
                mMyRecycleViewHolder.setIconData(this.iconUrl);
            }
            this.findList.clear();
            this.findList.addAll(findList);
            mCommonView.setVisibility(View.GONE);
            mFindPagerAdapter.notifyDataSetChanged();
        } else {
            shoDefaultView();
        }
    }


    /**
     * Shows the overlay only when there are no cards: state 1 when offline, or state 2 with the
     * data_fail message when online. For example, an empty cache while offline gives state 1.
     */
    private void shoDefaultView() {
        if (null != findList && findList.size() != 0) {
            mCommonView.setVisibility(View.GONE);
        } else {
            mCommonView.setVisibility(View.VISIBLE);
            if (!NetUtils.checkNetState(ContextHolder.getContext())) {
                mCommonView.setTypeState(1);
            } else {
                mCommonView.setTypeState(2);
                mCommonView.setMessage(ContextHolder.getContext().getString(R.string.data_fail));
            }
        }
    }


    @Override
    public void findDataSuccess(NewFindEntity.DataBean data) {
        mCommonView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        if (data != null) {
            NewFindEntity.DataBean.AdvertInfoBean advertInfo = data.getAdvertInfo();
            NewFindEntity.DataBean.DailyRcommendBean dailyRcommend = data.getDailyRcommend();
            NewFindEntity.DataBean.ReadMostBean readMost = data.getReadMost();
            NewFindEntity.DataBean.LikeMostBean likeMost = data.getLikeMost();
            // The icon list is cleared and pushed to the header even when the response has no
            // adverts, so stale icons are removed.
            iconUrl.clear();
            if (advertInfo != null && advertInfo.getList() != null && advertInfo.getList().size() > 0) {
                iconUrl.addAll(advertInfo.getList());
            }
            mMyRecycleViewHolder.setIconData(iconUrl);
            Resources resources = ContextHolder.getContext().getResources();
            findList.clear();
            if (dailyRcommend != null) {//每日荐书
                FindNewEntity findItem = new FindNewEntity();
                findItem.bookId = dailyRcommend.getGoodsId();
                findItem.tableType = 1;
                findItem.leftTitle = resources.getString(R.string.day_comm);
                findItem.codeSize = resources.getString(R.string.scan_isli_line) + " " + dailyRcommend.getSourceCount();
                findItem.resourceSize = resources.getString(R.string.find_code_access_size) + " " + dailyRcommend.getResourceCount();
                findItem.isbnCode = getIsbnNumber(dailyRcommend.getPublication());
                findItem.bottomText = dailyRcommend.getShopName();
                findItem.bookIcon = dailyRcommend.getGoodsImage();
                findItem.bookName = dailyRcommend.getGoodsName();
                findItem.timeMoth = TimerUtils.getFormatMouth();
                findItem.timeDay = TimerUtils.getFormatTime();
                findList.add(findItem);
            }
            // Unlike the like-most section, this card is added even when goodsInfo is null,
            // leaving its book fields at their defaults.
            if (readMost != null) {//关注最多
                NewFindEntity.DataBean.ReadMostBean.GoodsInfoBeanX goodsInfo = readMost.getGoodsInfo();
                FindNewEntity findItem = new FindNewEntity();
                if (goodsInfo != null) {
                    findItem.bookId = goodsInfo.getGoodsId();
                    findItem.codeSize = resources.getString(R.string.scan_isli_line) + " " + goodsInfo.getSourceCount();
                    findItem.resourceSize = resources.getString(R.string.find_code_access_size) + " " + goodsInfo.getResourceCount();
                    findItem.isbnCode = getIsbnNumber(goodsInfo.getPublication());
                    findItem.bookIcon = goodsInfo.getGoodsImage();
                    findItem.bookName = goodsInfo.getGoodsName();
                }
                findItem.tableType = 2;
                findItem.leftTitle = resources.getString(R.string.guanzhu_mor);
                // The read count is inserted into the link_read_size format resource.
                findItem.bottomText = String.format(resources.getString(R.string.link_read_size), readMost.getGoodsReadCount());
                findList.add(findItem);
            }
            if (likeMost != null) {//点赞最多
                if (likeMost.getGoodsInfo() != null) {
                    NewFindEntity.DataBean.LikeMostBean.GoodsInfoBean goodsInfoVar = likeMost.getGoodsInfo();
                    FindNewEntity findItem = new FindNewEntity();
                    findItem.bookId = goodsInfoVar.getGoodsId();
                    findItem.tableType = 3;
                    findItem.leftTitle = resources.getString(R.string.host_like);
                    findItem.codeSize = resources.getString(R.string.scan_isli_line) + " " + goodsInfoVar.getSourceCount();
                    findItem.resourceSize = resources.getString(R.string.find_code_access_size) + " " + goodsInfoVar.getResourceCount();
                    findItem.isbnCode = getIsbnNumber(goodsInfoVar.getPublication());
                    findItem.bottomText = String.format(resources.getString(R.string.link_like_size), likeMost.getGoodsLikeCount());
                    findItem.bookIcon = goodsInfoVar.getGoodsImage();
                    findItem.bookName = goodsInfoVar.getGoodsName();
                    findList.add(findItem);
                }
            }
            mFindPagerAdapter.notifyDataSetChanged();
            // The cache is written only when both adverts and cards exist. A response with adverts
            // but no book sections is shown but not saved.
            if (iconUrl.size() > 0 && findList.size() > 0 && advertInfo != null) {
                mBackTask.saveCacheData(advertInfo.getList(), findList);
            }
        } else {
            // A null payload is treated as a failed load and falls back to the cache.
            findDataFail();
        }
    }

    @Override
    public void findDataFail() {
        // The spinner is stopped first; the cached data, if any, arrives later through
        // cacheDataSuccess.
        mSwipeRefreshLayout.setRefreshing(false);
        mBackTask.getCacheData();
    }

    /**
     * 发现书籍
     */
    private void initData() {
        mBokDetailIntent = new Intent(getActivity(), BookDetail.class);
        initArrayList();
        initAdapter();
        // Loading state 0 is shown before the first request and hidden by findDataSuccess or
        // cacheDataSuccess.
        mCommonView.setVisibility(View.VISIBLE);
        mCommonView.setTypeState(0);
        mBackTask = new FindPresenter(this);
        loadFileData();
    }

    /**
     * Creates each list on first use and clears it when the fields already hold one, so a rerun
     * starts empty while keeping the same instances.
     */
    private void initArrayList() {
        if (iconUrl == null) {
            iconUrl = new ArrayList<>();
        } else {
            iconUrl.clear();
        }
        if (findList == null) {
            findList = new ArrayList<>();
        } else {
            findList.clear();
        }
    }

    /**
     * 初始化适配器
     */
    public void initAdapter() {
        // The old header is stopped before it is replaced. A new header and an adapter over
        // findList are then built and attached with a vertical linear layout.
        if (null != mMyRecycleViewHolder) {
            mMyRecycleViewHolder.stopScroll();
        }
        mMyRecycleViewHolder = new MyRecycleViewHolder(getActivity());
        mFindPagerAdapter = new FindPagerAdapter(findList, mMyRecycleViewHolder);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mFindPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_btn:
                // Switches the overlay back to loading state 0 and reloads; unlike
                // pull-to-refresh, this path does not check the network first.
                mCommonView.setTypeState(0);
                mBackTask.loadFindData();
                break;
        }
    }

    /**
     * 获取发现书籍的网路数据
     */
    public void loadFileData() {
        if (null != mBackTask) {
            mBackTask.loadFindData();
        }
    }

    /**
     * publicationType 2, 3 and 4 choose the chain_code_isbn2 to 4 format resources, and any other
     * value uses chain_code_isbn1. The identifier, or a fixed placeholder string when it is empty,
     * is formatted into that resource; for example, type 3 with identifier X gives
     * String.format(isbn3 text, X). A null publication returns a single space.
     */
    private String getIsbnNumber(NewFindEntity.DataBean.DailyRcommendBean.PublicationBean isbnCode) {
        String isbnNum = " ";
        if (null != isbnCode) {
            String typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn1);
            if (2 == isbnCode.getPublicationType()) {
                typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn2);
            } else if (3 == isbnCode.getPublicationType()) {
                typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn3);
            } else if (4 == isbnCode.getPublicationType()) {
                typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn4);
            }
            if (!TextUtils.isEmpty(isbnCode.getPublicationIdentifier())) {
                String formatString = String.format(typeName, isbnCode.getPublicationIdentifier());
                isbnNum = formatString;
            } else {
                String formatString = String.format(typeName, "\u672a\u77e5");
                isbnNum = formatString;
            }

        }
        return isbnNum;
    }

    /**
     * Same mapping as the overload above, for the like-most card's publication type.
     */
    private String getIsbnNumber(NewFindEntity.DataBean.LikeMostBean.GoodsInfoBean.PublicationBeanX isbnCode) {
        String isbnNum = " ";
        if (null != isbnCode) {
            String typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn1);
            if (2 == isbnCode.getPublicationType()) {
                typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn2);
            } else if (3 == isbnCode.getPublicationType()) {
                typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn3);
            } else if (4 == isbnCode.getPublicationType()) {
                typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn4);
            }
            if (!TextUtils.isEmpty(isbnCode.getPublicationIdentifier())) {
                String formatString = String.format(typeName, isbnCode.getPublicationIdentifier());
                isbnNum = formatString;
            } else {
                String formatString = String.format(typeName, "\u672a\u77e5");
                isbnNum = formatString;
            }

        }
        return isbnNum;
    }

    /**
     * Same mapping again, for the read-most card's publication type.
     */
    private String getIsbnNumber(NewFindEntity.DataBean.ReadMostBean.GoodsInfoBeanX.PublicationBeanXX isbnCode) {
        String isbnNum = " ";
        if (null != isbnCode) {
            String typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn1);
            if (2 == isbnCode.getPublicationType()) {
                typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn2);
            } else if (3 == isbnCode.getPublicationType()) {
                typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn3);
            } else if (4 == isbnCode.getPublicationType()) {
                typeName = ContextHolder.getContext().getString(R.string.chain_code_isbn4);
            }
            if (!TextUtils.isEmpty(isbnCode.getPublicationIdentifier())) {
                String formatString = String.format(typeName, isbnCode.getPublicationIdentifier());
                isbnNum = formatString;
            } else {
                String formatString = String.format(typeName, "\u672a\u77e5");
                isbnNum = formatString;
            }

        }
        return isbnNum;
    }
}
