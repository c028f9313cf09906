/*
 * Shows the resources of one link code in a RecyclerView whose layout, linear or a two-column
 * grid, follows the saved view type. Paging goes through ResourcePresenter, which is handed the
 * same mResourceList instance that the adapter renders. onCreate fills that list from the network
 * answer or from the cached list, finishes when it is empty, and then builds the presenter, the
 * title and the adapter. Load and refresh results come back through loadSuccess and
 * refreshSuccess, which change the shared list in place and notify the adapter. A receiver
 * registered in onCreate and removed in onDestroy asks for a refresh after a payment or a login,
 * unless the list came from the cache.
 */
package com.lorvolin.chaincode.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.AccessCacheActivity;
import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.entity.IsliEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaContract;
import com.lorvolin.chaincode.sharedatas.ResourceListSharedPreferences;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.ResourceTitleBar;
import com.lorvolin.codescanner.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 链接汇总: every resource of a scanned link code, as a list or a grid. Opened when a code has
 * more than one resource, from the network ("multiTargetEntity") or from the offline cache
 * ("isliCacheData"). Further pages load while scrolling; pulling down reloads the first page.
 */
public class ResourceActivity extends BaseActivity implements ResourceContract.View {

    /**
     * Views bound by ButterKnife in onCreate; the unbinder releases them in onDestroy.
     */
    @BindView(R.id.rtb_resource_title)
    ResourceTitleBar mResourceTitleRtb;
    @BindView(R.id.rv_resource_list)
    ResourceRecyclerView mResourceListRv;
    @BindView(R.id.srl_resource_list)
    SwipeRefreshLayout mResourceListSrl;
    @BindView(R.id.resource_count_text)
    TextView resourceCount;
    @BindView(R.id.resource_buied_img)
    ImageView resourceBuyImg;
    @BindView(R.id.list_img)
    ImageView listImg;
    @BindView(R.id.scan_img)
    ImageView scanImg;
    @BindView(R.id.info_img)
    ImageView infoImg;

    private ResourceContract.Presenter mPresenter;
    private ResourceAdapter mResourceAdapter;
    /**
     * The rows the adapter shows. It is one list object for the activity's whole life, cleared and
     * refilled in place so that the adapter and the presenter keep seeing the same instance.
     */
    private ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mResourceList = new ArrayList<>();
    /**
     * Taken from the intent, or, when that is empty, from the first resource.
     */
    private String isliCode;
    /**
     * The code's answer, with the targets of every page loaded since; the player pages it.
     */
    private MultiTargetEntity mMultiTargetEntity;
    private int mode;
    /**
     * True when the list comes from the offline cache; it is then neither paged nor refreshed.
     */
    private boolean isCacheData = false;
    /**
     * True only when the link code is not free and isPay is set. bindTitle sets it, and every
     * adapter drawViewByType builds reads it, so bindTitle must run before the first
     * drawViewByType.
     */
    private boolean sourceBuy = false;
    private BroadcastReceiver mBroadcastReceiver;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        unbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        isliCode = intent.getStringExtra("isliCode");
        mode = intent.getIntExtra("from", MultiMediaContract.PlayMode.FROM_SCAN_ACTIVITY_MODE);
        // A caller can mark the list as cached directly; the cache-list path below also sets the
        // flag.
        isCacheData = intent.getBooleanExtra("fromCache", false);
        mMultiTargetEntity = (MultiTargetEntity) intent.getSerializableExtra("multiTargetEntity");
        // The network answer wins. The cached list is read only when there is no answer, or the
        // answer has no data.
        if (mMultiTargetEntity != null && mMultiTargetEntity.getData() != null) {
            mResourceList.addAll(MediaUtils.parseTargetList(mMultiTargetEntity.getData()));
        } else {
            List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> cacheList =
                    (List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean>) intent.getSerializableExtra("isliCacheData");
            if (cacheList != null) {
                mResourceList.addAll(cacheList);
                isCacheData = true;
            }
        }
        // An empty list finishes before the presenter, the views and the receiver are set up. Code
        // after this point may therefore read mResourceList.get(0) without a size check.
        if (mResourceList.size() == 0) {
            ToastUtils.showToast(R.string.isli_no_data);
            finish();
            return;
        }
        if (TextUtils.isEmpty(isliCode)) {
            isliCode = mResourceList.get(0).getIsliCode();
        }

        // Must run before the listeners below, which call mPresenter.
        setPresenter(new ResourcePresenter(this, this, isliCode, mResourceList));
        bindTitle();
        // Starts with the view type saved in ResourceListSharedPreferences.
        drawViewByType(ResourceListSharedPreferences.getViewType());

        mResourceListSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A cached list cannot be refreshed, so the spinner is stopped at once. Offline,
                // the tip is shown and refreshFail stops the spinner without a request.
                if (isCacheData) {
                    mResourceListSrl.setRefreshing(false);
                } else if (!NetUtils.isOnNet(ResourceActivity.this)) {
                    showNoNetworkTips();
                    refreshFail();
                } else {
                    mPresenter.refresh();
                }
            }
        });
        mResourceListRv.setLoadMoreListener(new ResourceRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A cached list has no further pages.
                if (!isCacheData) {
                    mPresenter.load();
                }
            }
        });
        registerBroadcastReceiver();
    }

    /**
     * Title, link number and page come from the first resource; the count is the total of the
     * link code, which may be more than the first page holds.
     */
    private void bindTitle() {
        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean first = mResourceList.get(0);
        mResourceTitleRtb.setOnBarListener(new ResourceTitleBar.OnBarListener() {
            @Override
            public void onBackButtonPressed() {
                finish();
            }

            @Override
            public void onCacheListPressed() {
                openAccessCacheActivity();
            }

            @Override
            public void onViewChanged(int type) {
                changeViewByType(type);
            }
        });
        if (!TextUtils.isEmpty(first.getGoodsName())) {
            mResourceTitleRtb.setTitle(first.getGoodsName());
        } else {
            mResourceTitleRtb.setDefaultTitle();
        }
        MultiTargetEntity.DataBean.SourceBean source = first.getSource();
        if (source != null) {
            int sourceNo = 0;
            // An empty source number shows as 0. Otherwise the text is parsed with
            // Integer.valueOf, which needs a decimal number.
            if (!TextUtils.isEmpty(source.getSourceNo())) {
                sourceNo = Integer.valueOf(source.getSourceNo());
            }
            mResourceTitleRtb.setLinkInfo(sourceNo, first.getSourceCount());
            mResourceTitleRtb.setPage(source.getBookPageNo());
            // The buy badge and the adapter both follow this flag.
            sourceBuy = !source.isFree() && source.isPay();
        }
        // For example, a code with 25 resources whose first page holds 10 shows 25. A count of 0
        // or less falls back to the 10 rows loaded.
        int total = first.getTargetResourceCount() > 0 ? first.getTargetResourceCount() : mResourceList.size();
        resourceCount.setText(String.format(getString(R.string.main_resource_size), total));
        resourceBuyImg.setImageResource(R.drawable.catalog_buy);
        resourceBuyImg.setVisibility(sourceBuy ? View.VISIBLE : View.GONE);
        if (isCacheData) {
            // As in the player's cache mode, the catalogue and the scanner are not offered.
            listImg.setVisibility(View.GONE);
            scanImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(ResourceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void drawViewByType(int type) {
        // Each call builds a new adapter over the same list and the same sourceBuy flag. Switching
        // the view therefore keeps the rows but drops the old adapter and its listener.
        mResourceTitleRtb.setViewType(type);
        if (type == ResourceContract.LINEAR_VIEW) {
            mResourceListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } else {
            mResourceListRv.setLayoutManager(new GridLayoutManager(this, 2));
        }
        mResourceAdapter = new ResourceAdapter(mResourceList, type);
        mResourceAdapter.setSourceBuy(sourceBuy);
        mResourceAdapter.setOnItemClickListener(new ResourceAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position becomes the player's start index.
                openMultiMediaActivity(position);
            }
        });
        mResourceListRv.setAdapter(mResourceAdapter);
    }

    @Override
    public void refreshCurrentList() {
        // Null only before the first drawViewByType.
        if (mResourceAdapter != null) {
            mResourceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadSuccess(MultiTargetEntity multiTargetEntity) {
        // The presenter's load is requested only while isCacheData is false, which in onCreate
        // implies that an answer with data was given. So mMultiTargetEntity and its target list
        // are present here, and the next page is appended to both the rows and that answer.
        mResourceList.addAll(MediaUtils.parseTargetList(multiTargetEntity.getData()));
        mMultiTargetEntity.getData().getTargetList().addAll(multiTargetEntity.getData().getTargetList());
        refreshCurrentList();
    }

    @Override
    public void refreshSuccess(MultiTargetEntity multiTargetEntity) {
        mResourceListSrl.setRefreshing(false);
        // A refresh replaces the kept answer and all rows with the first page, so pages loaded
        // earlier are dropped.
        mMultiTargetEntity = multiTargetEntity;
        // Cleared in place rather than replaced, because the adapter and the presenter hold this
        // list object.
        mResourceList.clear();
        mResourceList.addAll(MediaUtils.parseTargetList(multiTargetEntity.getData()));
        refreshCurrentList();
    }

    @Override
    public void refreshFail() {
        mResourceListSrl.setRefreshing(false);
    }

    @Override
    public void openAccessCacheActivity() {
        // The service and prefix codes come from parsing isliCode, and version_code comes from the
        // first resource.
        IsliEntity isliEntity = IsliEntity.parseIsliCode(isliCode);
        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean first = mResourceList.get(0);
        Intent intent = new Intent(this, AccessCacheActivity.class);
        intent.putExtra("serviceCode", isliEntity.serviceCode);
        intent.putExtra("prefixCode", isliEntity.prefixCode);
        intent.putExtra("isliCode", isliCode);
        intent.putExtra("version_code", first.getVersionCode());
        startActivity(intent);
    }

    /**
     * Plays the whole list from the tapped resource: the player gets the code's answer, as the
     * scanner hands it on, and asks for no further page.
     */
    @Override
    public void openMultiMediaActivity(int changeType) {
        Intent intent = new Intent(this, MultiMediaActivity.class);
        if (isCacheData) {
            // Cached rows go as the ArrayList itself; network rows go as the answer, with its
            // targets.
            intent.putExtra("isliCacheData", mResourceList);
        } else {
            intent.putExtra("multiTargetEntity", mMultiTargetEntity);
        }
        // changeType here is the tapped position.
        intent.putExtra("currentIndex", changeType);
        intent.putExtra("isliCode", isliCode);
        intent.putExtra("from", MultiMediaContract.PlayMode.FROM_RESOURCE_ACTIVITY_MODE);
        startActivity(intent);
    }

    @Override
    public void changeViewByType(int type) {
        drawViewByType(type);
    }

    @Override
    public void showNoNetworkTips() {
        ToastUtils.showToast(R.string.network_anomaly);
    }

    /**
     * After a payment or a login the addresses of the resources may change, so the first page is
     * loaded again.
     */
    @Override
    public void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // The actions are matched as literal strings, so a sender must use exactly these.
        filter.addAction("PaySuccess");
        filter.addAction("loginsuccess");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A cached list ignores both broadcasts.
                if (!isCacheData) {
                    mPresenter.refresh();
                }
            }
        };
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            // Nulled after unregistering, so a second call does nothing.
            mBroadcastReceiver = null;
        }
    }

    /**
     * 目录: the catalogue of the book the resources belong to.
     */
    @OnClick(R.id.list_img)
    public void onListClick() {
        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourceList.get(0);
        IsliEntity entity = IsliEntity.parseIsliCode(isliCode);
        Intent intent = new Intent(this, ResourceCataLogActivity.class);
        intent.putExtra("bookId", bean.getGoodsId());
        // The shop id is sent under the "showId" key as an Integer, and only when present.
        // Integer.valueOf needs a decimal number.
        if (!TextUtils.isEmpty(bean.getShopId())) {
            intent.putExtra("showId", Integer.valueOf(bean.getShopId()));
        }
        intent.putExtra("serviceCode", entity.serviceCode);
        intent.putExtra("prefixCode", entity.prefixCode);
        intent.putExtra("isliCode", isliCode);
        intent.putExtra("version_code", bean.getVersionCode());
        intent.putExtra("book_name", bean.getGoodsName());
        // The goods name is sent under both book_name and bookNames.
        intent.putExtra("bookNames", bean.getGoodsName());
        intent.putExtra("book_resource_count", bean.getBookResourceCount());
        intent.putExtra("isCanDown", true);
        // Only the strategy type is known here, so a new StrategyBean carries just that field.
        BookDetailEntity.DataBean.StrategyBean strategy = new BookDetailEntity.DataBean.StrategyBean();
        strategy.setStrategyType(bean.getStrategyType());
        intent.putExtra("strategy", strategy);
        intent.putExtra("from", MultiMediaContract.PlayMode.FROM_RESOURCE_ACTIVITY_MODE);
        startActivity(intent);
    }

    @OnClick(R.id.scan_img)
    public void onScanClick() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // REORDER_TO_FRONT brings a scanner already in the task forward rather than starting
        // another one. This screen then closes.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Information of the link code itself: its book, publisher and resource count.
     */
    @OnClick(R.id.info_img)
    public void onInfoClick() {
        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean bean = mResourceList.get(0);
        // Without a source identifier there is nothing to look up, so the tap does nothing.
        if (TextUtils.isEmpty(bean.getSourceIdentifier())) {
            return;
        }
        Intent intent = new Intent(this, SourceInfoActivity.class);
        // Hyphens are stripped from the identifier before it is passed on.
        intent.putExtra("sourceidentifier", bean.getSourceIdentifier().replace("-", ""));
        intent.putExtra("bookid", bean.getGoodsId());
        // Same fallback as the title count: the link code's total when positive, otherwise the
        // number of rows loaded.
        intent.putExtra("indexSourceSize", bean.getTargetResourceCount() > 0 ? bean.getTargetResourceCount() : mResourceList.size());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An early finish in onCreate leaves the receiver unregistered and null, and
        // unregisterBroadcastReceiver then skips it.
        unregisterBroadcastReceiver();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
