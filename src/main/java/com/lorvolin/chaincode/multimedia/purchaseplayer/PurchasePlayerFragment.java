/*
 * Shows a purchase screen for paid multimedia resources: a paged preview of the resources, a list
 * of purchase options, and a price label with a pay button. initData wires the title bar, the
 * preview pager and the option list. The pager's page-selected callback keeps the headline, the
 * current index and the first option in step with the shown resource. Options come from
 * createPurchaseMethods, which turns one resource's strategy type and prices into one or two
 * entries; the selected entry feeds the price label and the PayEntity sent to the payment screen.
 * Near the end of the list, loadMoreResource fetches the next page of 50 resources, appends it to
 * getResourcesArrayList and notifies the preview adapter.
 */
package com.lorvolin.chaincode.multimedia.purchaseplayer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.base.RetryObservableNetWorkException;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.IsliEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.multimedia.BasePlayerFragment;
import com.lorvolin.chaincode.multimedia.MediaTitleMessageEvent;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.pay.PayEntity;
import com.lorvolin.chaincode.pay.PaymentActivity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.ScrollViewPager;
import com.lorvolin.chaincode.widgets.normal.MediaTitleBar;
import com.lorvolin.codescanner.isli.IsliApi;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

/**
 * Playback hooks inherited from BasePlayerFragment are left empty, and the inflated view is cached
 * in mView and reused whenever the view is created again.
 */
public class PurchasePlayerFragment extends BasePlayerFragment {

    @BindView(R.id.mtb_purchase_title)
    MediaTitleBar mPurchaseTitleMtb;
    @BindView(R.id.sv_purchase_preview_scroll_view)
    ScrollView mPurchasePreviewScrollViewSv;

    @BindView(R.id.svp_purchase_preview_view_pager)
    ScrollViewPager mPurchasePreviewViewPagerSvp;

    /**
     * Created in initData and notified after each successful page load in loadMoreResource.
     */
    PurchasePreviewAdapter mPurchasePreviewAdapter;

    @BindView(R.id.rv_purchase_preview_methods)
    RecyclerView mPurchasePreviewMethodsRv;

    @BindView(R.id.tv_purchase_preview_price)
    TextView mPurchasePreviewPriceTv;
    @BindView(R.id.tv_purchase_preview_pay)
    TextView mPurchasePreviewPayTv;

    private PurchaseMethodsAdapter mPurchaseMethodsAdapter;
    /**
     * Options for the current target, built in initData; the page-selected listener replaces entry
     * 0 and the item-click listener flips the selection flags on these entries.
     */
    ArrayList<PurchaseMethodEntity> mPurchaseMethodEntities;
    /**
     * The option the pay button charges for; it starts as entry 0, which createPurchaseMethods
     * marks selected, and changes on each option click.
     */
    PurchaseMethodEntity mCurrentMethodEntity;

    /**
     * Open mode read from the KEY_OPEN_MODE argument; it stays 0 when no arguments are set, and a
     * value of 10 hides the cache-list icon.
     */
    private int modle;

    public static final String NULL_PRICE = "0";

    Unbinder unbinder;

    /**
     * Last page requested from the server; loadMoreResource raises it before each request and
     * lowers it again on error, so the first call asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * True while the last page seen held a full 50 resources, meaning a further page may exist; it
     * gates the prefetch in onPageSelected.
     */
    boolean canLoad = true;
    /**
     * Set for the length of one request so that overlapping page selections start only one load.
     */
    boolean isLoading = false;

    /**
     * Prefix text for the link-code label, read from resources on first use.
     */
    private String linkCodeStr;


    /**
     * 统计资源集中与该资源目标标识相同的资源数量
     *
     * @param resourcesBean 资源
     * @param list          资源集
     * @return 数量
     */
    private int combinedResourceSize(@NonNull MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean,
                                     @NonNull List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> list) {
        // Counts each entry whose target identifier equals the given one, including the given
        // resource if it is in the list; for identifiers A, A, B and a resource with A, the result
        // is 2. A null identifier on the given resource throws.
        int totalSize = 0;
        for (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean1 : list) {
            totalSize = resourcesBean.getTargetIdentifier().equals(resourcesBean1.getTargetIdentifier()) ?
                    ++totalSize : totalSize;
        }
        return totalSize;
    }

    /**
     * 创建购买方式
     *
     * @return 方式集合
     */
    @SuppressLint("DefaultLocale")
    final ArrayList<PurchaseMethodEntity> createPurchaseMethods(@NonNull MultiTargetEntity.DataBean.TargetListBean.ResourcesBean
                                                                        resourcesBean) {
        // Returns an empty list for a null resource.
        ArrayList<PurchaseMethodEntity> purchaseMethodEntities = new ArrayList<>();
        if (resourcesBean != null) {

            // 整本共享资源链条购买信息
            PurchaseMethodEntity shareResourceChapterMethodEntity = new PurchaseMethodEntity();
            /******* 文案、类型、通知 ********/
            shareResourceChapterMethodEntity.setPurchaseType(8);
            // Whole-book option: purchase type 8, named after the goods and formatted with the
            // book's resource count.
            shareResourceChapterMethodEntity.setName(resourcesBean.getGoodsName());
            shareResourceChapterMethodEntity.setFormatName(String.format(getResources().getString(R.string.media_purchase_format_book_name),
                    resourcesBean.getGoodsName(), resourcesBean.getBookResourceCount()));
            // Holds the formatted total price so the same string feeds both the price field and
            // the price label.
            String format;
            // Without a benefit, the total price is both the charged and the shown price, so a
            // total of 12.5 gives "12.50". With a benefit, the benefit price is charged, and the
            // formatted total becomes the original price and the discount label. %.2f follows the
            // device's default locale, so the decimal separator can be a comma.
            if (!resourcesBean.isBenefit()) {
                shareResourceChapterMethodEntity.setPrice(format = String.format("%.2f", resourcesBean.getTotalPrice()));
                shareResourceChapterMethodEntity.setFormatPrice(String.format(ContextHolder
                                .getContext().getResources().getString(R.string.resource_purchase_media_format_price),
                        format));

                shareResourceChapterMethodEntity.setOriginalPrice("WHOLE_BOOK_ORIGINAL_PRICE");
            } else {
                shareResourceChapterMethodEntity.setPrice(String.format("%.2f", resourcesBean.getBenefitPrice()));
                shareResourceChapterMethodEntity.setFormatPrice(String.format(ContextHolder
                        .getContext().getResources().getString(R.string.resource_purchase_media_format_price),
                        shareResourceChapterMethodEntity.getPrice()));

                shareResourceChapterMethodEntity.setOriginalPrice(format = String.format("%.2f", resourcesBean.getTotalPrice()));
                shareResourceChapterMethodEntity.setFormatDiscountPrice(String.format(getResources().getString(R.string.resource_purchase_media_format_price),
                        format));
            }

            // The default notice and unselected state apply when a per-resource option is listed
            // above this one; the uniform-price branch overrides both.
            shareResourceChapterMethodEntity.setNotice(R.string.media_purchase_book_resources_reduce_price_notice);
            shareResourceChapterMethodEntity.setSelected(false);

            // 存在统一单价
            if (resourcesBean.getStrategyType().equals("CHAIN_UNIFORM_PRICE")) {
                shareResourceChapterMethodEntity.setNotice(R.string.media_purchase_book_resources_notice);
                shareResourceChapterMethodEntity.setSelected(true);
                purchaseMethodEntities.add(shareResourceChapterMethodEntity);
            } else {
                // 当前资源购买
                PurchaseMethodEntity purchaseMethodEntity = new PurchaseMethodEntity();
                // Per-resource price string: "0" when the resource has no price; otherwise it is
                // parsed as a float and printed with two decimals, so "3.5" becomes "3.50". A
                // non-numeric price throws NumberFormatException.
                String price = "0";
                if (!TextUtils.isEmpty(resourcesBean.getPrice())) {
                    price = String.format("%.2f", Float.valueOf(resourcesBean.getPrice()));
                }
                purchaseMethodEntity.setPrice(price);
                purchaseMethodEntity.setOriginalPrice("WHOLE_BOOK_ORIGINAL_PRICE");
                String name = "";
                // Chapter pricing yields type 9, named after the target with its resource count;
                // any other strategy yields type 10, named after the source.
                switch (resourcesBean.getStrategyType()) {
                    case "CHAIN_CHAPTER_PRICE":
                        /********* 文案、类型、通知 *********/
                        purchaseMethodEntity.setPurchaseType(9);
                        purchaseMethodEntity.setName(resourcesBean.getTargetName());
                        purchaseMethodEntity.setFormatName(String.format(
                                getResources().getString(R.string.media_purchase_format_chapter_name),
                                resourcesBean.getTargetName(), resourcesBean.getTargetResourceCount()));
                        purchaseMethodEntity.setFormatPrice(String.format(ContextHolder
                                .getContext().getResources().getString(R.string.resource_purchase_media_chapter_format_price),
                                price));
                        purchaseMethodEntity.setNotice(0);
                        break;
                    default:
                        // Name preference: the source fragment first, then a code derived from the
                        // source identifier when the fragment is empty, then the target name when
                        // there is no source at all.
                        if (resourcesBean.getSource() != null) {
                            name = resourcesBean.getSource().getSourceFragment();
                            if (TextUtils.isEmpty(name)) {
                                name = AppUtils.applyCheckCodeWithSourceIndentifer(
                                        resourcesBean.getSource().getSourceIdentifier());
                            }
                        } else {
                            name = resourcesBean.getTargetName();
                        }

                        /********* 文案、类型、通知 *********/
                        purchaseMethodEntity.setPurchaseType(10);
                        purchaseMethodEntity.setName(name);
                        purchaseMethodEntity.setFormatName(name);
                        purchaseMethodEntity.setFormatPrice(String.format(ContextHolder.getContext()
                                .getResources().getString(R.string.resource_purchase_media_format_price), price));
                        purchaseMethodEntity.setNotice(R.string.media_purchase_current_source_notice);
                        break;
                }
                // The per-resource option goes first and preselected, and the whole-book option
                // second, so index 0 is the selected entry in both branches.
                purchaseMethodEntity.setSelected(true);
                purchaseMethodEntities.add(purchaseMethodEntity);
                purchaseMethodEntities.add(shareResourceChapterMethodEntity);
            }
        }
        return purchaseMethodEntities;
    }

    /**
     * 定位码序号
     */
    final String getIndexLinkCode(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean) {
        // Loads the label prefix lazily; an empty cached value counts as not yet loaded.
        if (TextUtils.isEmpty(linkCodeStr)) {
            linkCodeStr = getResources().getString(R.string.find_code_size);
        }
        // Fallback when the resource or its source is missing: the prefix followed by "-/-".
        String linkCode = linkCodeStr + "-/-";

        if (resourcesBean != null && resourcesBean.getSource() != null) {
            // An empty source number counts as 1, and a source count of 0 or less counts as 1, so
            // source number "3" with count 0 gives the prefix plus "3/1". A non-numeric source
            // number throws NumberFormatException.
            int bookCode = TextUtils.isEmpty(resourcesBean.getSource().getSourceNo()) ? 1 :
                    Integer.valueOf(resourcesBean.getSource().getSourceNo());
            int bookSize = resourcesBean.getSourceCount() > 0 ? resourcesBean.getSourceCount() : 1;
            linkCode = linkCodeStr + bookCode + "/" + bookSize;
        }
        return linkCode;
    }

    /**
     * 页码
     */
    final String getIndexPage(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean) {
        // Yields "p" plus the source's book page number, so page 12 gives "p12"; a missing
        // resource or source, or a page number of 0 or less, gives "p0".
        String indexPage = "p0";
        if (resourcesBean != null) {
            MultiTargetEntity.DataBean.SourceBean sourceBean = resourcesBean.getSource();
            if (sourceBean != null) {
                int indexNumber = sourceBean.getBookPageNo();
                if (indexNumber > 0) {
                    indexPage = "p" + indexNumber;
                }
            }
        }
        return indexPage;
    }

    /**
     * 判断资源集中是否有多个与该资源目标标识相同的资源
     *
     * @param resourcesBean 资源
     * @param list          资源集
     */
    private boolean isCombinedResources(@NonNull MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean,
                                        @NonNull List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> list) {
        // True only when at least two list entries share the resource's target identifier.
        return combinedResourceSize(resourcesBean, list) > 1;
    }

    @Override
    public void initData() {
        // All title-bar wiring and the headline are skipped when the title view is not bound.
        if (mPurchaseTitleMtb != null) {
            mPurchaseTitleMtb.showBackButton();
            mPurchaseTitleMtb.hidePurchaseIcon();
            // Each title icon only posts a numbered MediaTitleMessageEvent to EventBus: 1 for the
            // back icon, 2 for the cache-list icon and 5 for the book-detail icon.
            mPurchaseTitleMtb.getMediaTitleBackIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MediaTitleMessageEvent(1));
                }
            });
            // 缓存列表图片点击事件
            mPurchaseTitleMtb.getMediaTitleCacheListIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MediaTitleMessageEvent(2));
                }
            });
            // 书籍详情
            mPurchaseTitleMtb.getMediaTitleBookDetailIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MediaTitleMessageEvent(5));
                }
            });

            // A null resource list ends initData here, before the pager and the option list are
            // set up.
            ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resourcesArrayList = getResourcesArrayList();
            if (resourcesArrayList == null) {
                return;
            }
            // With one resource, the headline ends in a fixed "1/1" and paging is turned off.
            // Otherwise paging is on and the headline shows the current position out of
            // getItemsSize, so index 4 of 120 items formats 5 and 120.
            if (resourcesArrayList.size() == 1) {
                MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean = resourcesArrayList.get(0);
                // 页码 + 定位码
                String pageAndLocation = getIndexPage(resourcesBean)
                        + " | " + getIndexLinkCode(resourcesBean) + " | "
                        + "1/1";
                mPurchaseTitleMtb.getHeadlineTv().setVisibility(View.VISIBLE);
                mPurchaseTitleMtb.getHeadlineTv().setText(pageAndLocation);
                mPurchasePreviewViewPagerSvp.setScrollable(false);
            } else {
                mPurchasePreviewViewPagerSvp.setScrollable(true);
                mPurchaseTitleMtb.getHeadlineTv().setVisibility(View.VISIBLE);
                String pageNumber = String.format(getResources().getString(R.string.media_player_format_page_number),
                        getCurrentIndex() + 1, getItemsSize());
                // 页码 + 定位码
                MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean = resourcesArrayList.get(getCurrentIndex());
                String pageAndLocation = getIndexPage(resourcesBean)
                        + " | " + getIndexLinkCode(resourcesBean) + " | "
                        + pageNumber;
                mPurchaseTitleMtb.getHeadlineTv().setText(pageAndLocation);
            }
        }

        // A first list of exactly 50 resources, one full server page, allows loading more; any
        // other size stops paging.
        if (getResourcesArrayList().size() == 50) {
            canLoad = true;
        } else {
            canLoad = false;
        }

        if (mPurchasePreviewViewPagerSvp != null) {
            mPurchasePreviewViewPagerSvp
                    .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float v, int i1) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Rebuilds the headline for the newly selected resource, in the same
                            // way as the multi-resource branch above.
                            if (mPurchaseTitleMtb != null) {
                                String pageNumber = String.format(getResources().getString(R.string.media_player_format_page_number),
                                        position + 1, getItemsSize());
                                // 页码 + 定位码
                                MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean =
                                        getResourcesArrayList().get(position);
                                String pageAndLocation = getIndexPage(resourcesBean)
                                        + " | " + getIndexLinkCode(resourcesBean) + " | "
                                        + pageNumber;
                                mPurchaseTitleMtb.getHeadlineTv().setVisibility(View.VISIBLE);
                                mPurchaseTitleMtb.getHeadlineTv().setText(pageAndLocation);
                            }
                            Logger.e(position + "is selected!");
                            // The selected position becomes the current index, which onResume and
                            // the prefetch check below both read.
                            PurchasePlayerFragment.this.setCurrentIndex(position);

                            if (canLoad) {
                                // Prefetch starts once the selection comes within 12 items of the
                                // end of the loaded list: with 50 loaded, selecting index 38 or
                                // later calls loadMoreResource.
                                if (getCurrentIndex() >= getResourcesArrayList().size() - 12)
                                    loadMoreResource();
                            }

                            // Only entry 0 is replaced with the option built for the selected
                            // resource; that entry is the preselected per-resource option, or the
                            // sole whole-book option in uniform-price mode. The second entry stays
                            // as it was built from the target.
                            ArrayList<PurchaseMethodEntity> list = createPurchaseMethods(getResourcesArrayList().get(position));

                            mPurchaseMethodEntities.set(0, list.get(0));
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
        }

        // 创建预览适配器并设置给预览ViewPager
        mPurchasePreviewAdapter = new PurchasePreviewAdapter(getActivity(),
                getItemsSize(), getResourcesArrayList());
        // Keeps five pages on each side of the current one alive, so nearby previews are not
        // rebuilt while paging.
        mPurchasePreviewViewPagerSvp.setOffscreenPageLimit(5);
        mPurchasePreviewViewPagerSvp.setAdapter(mPurchasePreviewAdapter);

        // Nested scrolling is off so the option list scrolls with the outer ScrollView instead of
        // on its own.
        if (mPurchasePreviewMethodsRv != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            linearLayoutManager.setSmoothScrollbarEnabled(false);
            mPurchasePreviewMethodsRv.setNestedScrollingEnabled(false);
            mPurchasePreviewMethodsRv.setLayoutManager(linearLayoutManager);
        }
        // Options for the whole target are built once here; entry 0 is preselected, so it seeds
        // mCurrentMethodEntity and the price label.
        mPurchaseMethodEntities = createPurchaseMethods(getTarget());
        mPurchaseMethodsAdapter = new PurchaseMethodsAdapter(mPurchaseMethodEntities);
        mPurchasePreviewMethodsRv.setAdapter(mPurchaseMethodsAdapter);

        mCurrentMethodEntity = mPurchaseMethodEntities.get(0);
        mPurchasePreviewPriceTv.setText(String.format(getResources().getString(R.string.media_purchase_format_price),
                mCurrentMethodEntity.getPrice()));
        mPurchaseMethodsAdapter.setOnItemClickListener(new PurchaseMethodsAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, PurchaseMethodsAdapter.ViewHolder viewHolder) {
                // Clears the flag on every entry and on every visible row; rows not currently laid
                // out return no holder, so only their entity flag changes.
                for (int i = 0; i < mPurchaseMethodEntities.size(); i++) {
                    mPurchaseMethodEntities.get(i).setSelected(false);
                    PurchaseMethodsAdapter.ViewHolder holder = (PurchaseMethodsAdapter.ViewHolder)
                            mPurchasePreviewMethodsRv.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.setSelected(false);
                    }
                }
                // The clicked row's entity becomes the current option, and its price replaces the
                // label text.
                int position = viewHolder.getAdapterPosition();
                mCurrentMethodEntity = mPurchaseMethodEntities.get(position);
                mCurrentMethodEntity.setSelected(true);
                mPurchasePreviewPriceTv.setText(String.format(getResources().
                        getString(R.string.media_purchase_format_price), mCurrentMethodEntity.getPrice()));
                viewHolder.setSelected(true);
            }
        });
        mPurchasePreviewPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-in user gets a PayEntity built from the current target and the selected
                // option, passed to PaymentActivity under the "mPayEntity" extra; anyone else is
                // sent to LoginActivity.
                boolean isLogin = SharedPrefsConfig.getInstance(ContextHolder.getContext()).getIsLogin();
                if (isLogin) {
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    PayEntity payEntity = new PayEntity();
                    payEntity.unification_id = SharedPrefsConfig.getInstance(getActivity()).getPayUserId();
                    payEntity.book_id = String.valueOf(getTarget().getGoodsId());
                    payEntity.bookIcon = getTarget().getGoodsImage();
                    payEntity.accessMessage = mCurrentMethodEntity.getName();
                    payEntity.isliCode = getTarget().getTargetIdentifier();
                    payEntity.shop_id = getTarget().getShopId();
                    payEntity.accessTyep = mCurrentMethodEntity.getPurchaseType();
                    payEntity.accessPrice = mCurrentMethodEntity.getPrice();
                    payEntity.versionCode = getTarget().getVersionCode();
                    payEntity.sourceIdentifier = getTarget().getSourceIdentifier();
                    intent.putExtra("mPayEntity", payEntity);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

    }

    /**
     * The host must be a MultiMediaActivity, because the activity is cast before use; these two
     * calls run before super.onActivityCreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((MultiMediaActivity) getActivity()).onViewClick();
        ((MultiMediaActivity) getActivity()).hideToolbar();
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();

        if (bundle != null) {

            modle = bundle.getInt("KEY_OPEN_MODE");
        }
        // Mode 10 hides the cache-list icon as INVISIBLE, so the icon keeps its space in the title
        // bar; every other mode shows it.
        if (10 == modle) {
            mPurchaseTitleMtb.getMediaTitleCacheListIv().setVisibility(View.INVISIBLE);
        } else {
            mPurchaseTitleMtb.getMediaTitleCacheListIv().setVisibility(View.VISIBLE);
        }


    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The view is inflated and bound only once and then reused, so the fields stay bound
        // across view re-creation until onDestroy unbinds them.
        if (mView == null) {
            mView = layoutInflater.inflate(R.layout.fragment_purchase_player, viewGroup, false);
            unbinder = ButterKnife.bind(this, mView);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unbinding a second time throws IllegalStateException, which is caught and logged so
            // teardown does not crash.
            unbinder.unbind();
        } catch (Exception e) {
            Logger.d(this.getClass().getName() + " ------ java.lang.IllegalStateException: Bindings already cleared.");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old parent, because onCreateView returns the same view
        // and a view that still has a parent cannot be added to a new container.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls the page back to the top, then after 500 ms moves the pager to the stored
        // current index without animation; the null check covers the binding being cleared before
        // the delayed task runs.
        mPurchasePreviewScrollViewSv.smoothScrollTo(0, 0);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPurchasePreviewViewPagerSvp != null) {
                    mPurchasePreviewViewPagerSvp.setCurrentItem(getCurrentIndex(), false);
                }
            }
        }, 500);
    }

    /**
     * The playback and service hooks from the base class have no work to do on this screen, so
     * each override is empty.
     */
    @Override
    public void bindService() {

    }

    @Override
    public void unbindService() {

    }

    @Override
    public void playerStart() {

    }

    @Override
    public void playerStop() {

    }

    @Override
    public void playerPause() {

    }

    @Override
    public void playerRelease() {

    }

    @Override
    public void createMediaPlayer(String mMediaPath) {

    }

    @Override
    public void foregroundPlay() {

    }

    @Override
    public void showController() {

    }

    @Override
    public void setScreenOrientation() {

    }

    /**
     * 当用户滚动到特定位置时需要加载更多的资源
     */
    final void loadMoreResource() {
        // Returns without a request while one is already running, or when the loaded list already
        // holds getItemsSize entries.
        if (!isLoading) {
            if (getResourcesArrayList() != null && getResourcesArrayList().size() == getItemsSize()) {
                return;
            }
        }else {
            return;
        }

        isLoading = true;

        // Advanced before the request so that each load asks for the next page; onError steps it
        // back so the same page is requested again later.
        ++pageIndex;

        Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
        IsliApi isliApi = retrofit.create(IsliApi.class);
        // Splits the ISLI code into service, prefix and suffix parts for the request, which asks
        // for pageIndex with a page size of 50.
        final IsliEntity isliEntity = IsliEntity.parseIsliCode(getIsliCode());
        Observable<MultiTargetEntity> observable = isliApi.getIsliServiceData(isliEntity.serviceCode,
                isliEntity.prefixCode, isliEntity.suffixCode, pageIndex, 50, 1, AppUtils.getUnificationId(),false);
        // Network work runs on the IO scheduler and results are handled on the main thread, where
        // the list and the adapter are changed; errors pass through the
        // RetryObservableNetWorkException handler before onError is reached.
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryObservableNetWorkException())
                .subscribe(new Observer<MultiTargetEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MultiTargetEntity multiTargetEntity) {
                        // Result code "3000" shows the resource_noexistent toast. Otherwise, a
                        // null message shows no_resource, "SUCCESS" appends the page, a non-blank
                        // message is shown as it is, and a blank one falls back to no_resource.
                        // getResultCode must be non-null.
                        if (multiTargetEntity.getResultCode().equals("3000")) {
                            ToastUtils.showToast(R.string.resource_noexistent);
                        } else {
                            if (multiTargetEntity.getResultMsg() == null) {
                                ToastUtils.showToast(R.string.no_resource);
                            } else {
                                if ("SUCCESS".equals(multiTargetEntity.getResultMsg())) {
                                    ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resourcesBeanArrayList;
                                    resourcesBeanArrayList = MediaUtils.parseTargetList(multiTargetEntity.getData());
                                    getResourcesArrayList().addAll(resourcesBeanArrayList);
                                    // A full page of 50 means another page may exist; a shorter
                                    // page ends further loading.
                                    if (resourcesBeanArrayList.size() == 50) {
                                        canLoad = true;
                                    } else {
                                        canLoad = false;
                                    }
                                    if (mPurchasePreviewViewPagerSvp != null) {
                                        if (mPurchasePreviewAdapter != null) {
                                            mPurchasePreviewAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(multiTargetEntity.getResultMsg().replace(" ", ""))) {
                                    ToastUtils.showToast(multiTargetEntity.getResultMsg());
                                } else {
                                    ToastUtils.showToast(R.string.no_resource);
                                }
                            }
                        }
                        // Cleared after every onNext outcome, so later page selections can start a
                        // new load.
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(R.string.no_aviliable_network);
                        LogUtils.e("=====error", e.getMessage());
                        // Rolls back the page number and the loading flag so the next prefetch
                        // asks for the same page again.
                        --pageIndex;
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
