/*
 * Shows the linked resources of one goods item named by the launching intent, loads them page by
 * page through an IMainPagerData.Presenter, and offers an edit mode where rows are picked and
 * deleted. initData starts the first load. The presenter answers through loadOnePagerSuccess,
 * loadOnePagerFail, resourceMessageCacheSuccess and deleteResourceCallBack, which all update the
 * shared linkInfoList, its adapter and the count header. The isNextpager and isReshIng flags tell
 * each callback whether rows are appended or replaced and keep bottom loads from overlapping,
 * while indexOrderType carries the chosen sort into every reload. A screenshot listener runs
 * between onResume and onStop and shows a feedback popup that hides itself five seconds after the
 * last shot.
 */
package com.lorvolin.chaincode.linkmanage.mainpage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.base.ScreenShotListenManager;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.SuperRecycler;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.ScrollTextView;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.NewPopWindows;
import com.lorvolin.chaincode.widgets.normal.CommonDialog;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.FeedbackPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ResourceListActivity extends BaseActivity implements View.OnClickListener, IMainPagerData.View {
    ImageView allSelectImg;
    TextView seletedText;
    ImageView orderImage;
    View mOrderView;
    TextView deleteText;
    private TextView mMainagerTextView;
    private ScrollTextView mBookNameTextView;
    ResourceLinkRecycleAdapter mResourceLinkRecycleAdapter;
    String goodsId;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private SuperRecycler mSuperRecycler;
    List<LinkSourceEntity.DataBean.LinkInfoListBean> linkInfoList;
    private Resources mResources;
    /**
     * Static and public, so edit mode is shared by every instance of this activity and is visible
     * outside it. initData resets it to false, and every place that flips it also refreshes the
     * adapter so rows redraw in the matching mode.
     */
    public static boolean ISEDITMODLE = false;
    /**
     * Horizontal offset for the sort popup, taken from the bottom coordinate of mOrderView once
     * layout has run.
     */
    int likePosition;
    CommonDialog dialog;
    private View mBottomDeleteView;
    /**
     * Rows picked for deletion. It holds the same objects as linkInfoList, so the remove,
     * removeAll and size comparisons below match by identity.
     */
    List<LinkSourceEntity.DataBean.LinkInfoListBean> needDeleteDataList;
    private CommonView mCommonView;
    /**
     * True when the pending load is a next page to append; false when its result replaces the
     * whole list. Every load call sets it first.
     */
    boolean isNextpager;
    private TextView mResourceSizeTextView;
    View mBottomLoadingView;
    /**
     * Recomputed on each non-empty load: true while the server's total count is larger than the
     * rows held.
     */
    boolean hasNexPager;
    NewPopWindows mOrderByPopWindows;
    /**
     * One of three sort keys. It is sent with every page load and decides which entry the sort
     * popup highlights.
     */
    String indexOrderType = "ORDER_BY_LINK";
    IMainPagerData.Presenter mBackTask;
    private TextView mLikeTexts;

    private TextView mOrderForLinkText;
    private TextView mOrderForDescText;
    private TextView mOrderForAscText;
    /**
     * mGoodsLinkContent and mLinkCount keep the totals from the last non-empty load; mLinkCount is
     * lowered locally after a delete so the header can update without a reload.
     */
    private int mGoodsLinkContent;
    private int mLinkCount;
    /**
     * Stops a second next-page load from starting while one is running; success, failure and the
     * cache callback all clear it.
     */
    boolean isReshIng;
    private ScreenShotListenManager manager;
    FeedbackPopupWindow mPopupWindow;
    Handler mHandler = new Handler();

    /**
     * Posted five seconds after each screenshot to hide the feedback popup.
     */
    Runnable windowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_list_layout);
        initView();
        initData();
        mPopupWindow = new FeedbackPopupWindow(this);

        // For each non-empty screenshot path the popup is shown if hidden and given the new image.
        // Clearing the handler before posting restarts the timer, so the popup stays up five
        // seconds after the latest shot rather than the first.
        manager = ScreenShotListenManager.newInstance(this);
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                if (!TextUtils.isEmpty(imagePath)) {
                    Logger.d("screenshot image path : ---------- " + imagePath);
                    if (!mPopupWindow.isShowing()) {
                        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_VERTICAL | Gravity.RIGHT, -30, 0);
                    }
                    mPopupWindow.setImage(imagePath);
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(windowRunnable, 5000);
                }
            }
        });

    }

    /**
     * Without a goodsId the activity shows a toast and finishes, and none of the views below get
     * an adapter or listeners. Otherwise it builds the lists, presenter and adapter, shows the
     * loading state (CommonView type 0) and starts the first page load. initViewListener must run
     * after the adapter exists, because it registers the item click listener on it.
     */
    private void initData() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goodsId");
        String goodsName = intent.getStringExtra("goodsName");
        if (TextUtils.isEmpty(goodsId)) {
            ToastUtils.showToast(R.string.data_fail);
            finish();
        } else {
            mResources = getResources();
            ISEDITMODLE = false;
            if (!TextUtils.isEmpty(goodsName)) {
                mBookNameTextView.setText(goodsName);
            }
            initList();
            mBackTask = new MainPagerImpl(this);
            mResourceLinkRecycleAdapter = new ResourceLinkRecycleAdapter(this, linkInfoList);
            mSuperRecycler.setHasFixedSize(true);
            mSuperRecycler.setAdapter(mResourceLinkRecycleAdapter);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            mSuperRecycler.setLayoutManager(mLinearLayoutManager);
            isNextpager = false;
            mCommonView.setVisibility(View.VISIBLE);
            mCommonView.setTypeState(0);
            // With no network the cached rows are requested first. The network load below still
            // runs, and if it fails with no rows held, loadOnePagerFail shows the offline state.
            if (!NetUtils.checkNetState(this)) {
                mBackTask.getResourceData(goodsId);
            }
            mBackTask.loadOnePagerData(goodsId, false, indexOrderType);
            initViewListener();
        }
    }


    /**
     * Reuses existing lists by clearing them instead of replacing them, so an adapter holding the
     * same list reference keeps seeing the current rows.
     */
    private void initList() {
        if (linkInfoList == null) {
            linkInfoList = new ArrayList<>();
        } else {
            linkInfoList.clear();
        }
        if (needDeleteDataList == null) {
            needDeleteDataList = new ArrayList<>();
        } else {
            needDeleteDataList.clear();
        }
    }


    /**
     * Looks up the views and wires clicks to this activity's onClick. The selected counter starts
     * at 0 through the seleted_num format string.
     */
    private void initView() {
        mOrderView = findViewById(R.id.resouce_view);
        orderImage = (ImageView) findViewById(R.id.right_icons);
        mBottomDeleteView = findViewById(R.id.delete_layout);
        deleteText = (TextView) findViewById(R.id.delete_text);
        deleteText.setOnClickListener(this);
        findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
        mBookNameTextView = (ScrollTextView) findViewById(R.id.res_name);
        mMainagerTextView = (TextView) findViewById(R.id.magager);
        mMainagerTextView.setOnClickListener(this);
        mCommonView = (CommonView) findViewById(R.id.common_view);
        mCommonView.findViewById(R.id.reload_btn).setOnClickListener(this);
        mResourceSizeTextView = (TextView) findViewById(R.id.resource_code_size);
        mSwipeRefreshLayout =
                (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        mSuperRecycler = (SuperRecycler) findViewById(R.id.resource_recycle);
        mBottomLoadingView = findViewById(R.id.acc_recycle_morview);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        seletedText = (TextView) findViewById(R.id.selected_text);
        seletedText.setText(String.format(getString(R.string.seleted_num), 0));
        allSelectImg = (ImageView) findViewById(R.id.all_select_img);
        allSelectImg.setOnClickListener(this);
        mLikeTexts = (TextView) findViewById(R.id.link_txt);
        mLikeTexts.setOnClickListener(this);
        // post runs after the first layout pass, so getBottom returns the measured position
        // instead of 0.
        mOrderView.post(new Runnable() {
            @Override
            public void run() {
                likePosition = mOrderView.getBottom();
            }
        });

    }

    private void initViewListener() {

        // Pull to refresh reloads the first page with the current sort. When offline it shows a
        // toast and stops the spinner at once, because no callback would arrive to stop it.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (!NetUtils.checkNetState(ContextHolder.getContext())) {
                            ToastUtils.showToast(getString(R.string.no_aviliable_network));
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            isNextpager = false;
                            mBackTask.loadOnePagerData(goodsId, false, indexOrderType);
                        }
                    }
                });

        // At the list bottom a next page is requested only when the last load reported more rows
        // and no bottom load is running. The footer loading view stays visible until the success
        // or fail callback hides it.
        mSuperRecycler.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom() {
                if (hasNexPager && !isReshIng) {
                    isReshIng = true;
                    mBottomLoadingView.setVisibility(View.VISIBLE);
                    isNextpager = true;
                    mBackTask.loadOnePagerData(goodsId, true, indexOrderType);
                }
            }
        });


        // In edit mode a tap toggles the row's selection; otherwise it opens the row's media
        // screen.
        mResourceLinkRecycleAdapter.setOnItemClickListener(new ResourceLinkRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LinkSourceEntity.DataBean.LinkInfoListBean bean = linkInfoList.get(position);

                if (ISEDITMODLE) {
                    if (bean.isSelect) {
                        bean.isSelect = false;
                        needDeleteDataList.remove(bean);
                    } else {
                        bean.isSelect = true;
                        needDeleteDataList.add(bean);
                    }
                    mResourceLinkRecycleAdapter.notifyDataSetChanged();
                    // Example: with 10 rows loaded, picking the tenth makes both sizes 10 and the
                    // select-all icon turns selected; unpicking one gives 9 against 10 and clears
                    // it.
                    if (needDeleteDataList.size() == linkInfoList.size()) {
                        allSelectImg.setSelected(true);
                    } else {
                        allSelectImg.setSelected(false);
                    }

                    seletedText.setText(String.format(getString(R.string.seleted_num), needDeleteDataList.size()));

                    // The delete button takes the first color whenever at least one row is picked
                    // and the second when none are, the same pair used elsewhere in this class.
                    if (needDeleteDataList.size() > 0) {
                        deleteText.setBackgroundColor(0xffff6c58);
                    } else if (needDeleteDataList.size() == 0) {
                        deleteText.setBackgroundColor(0xffaaaaaa);
                    }
                } else {           //多媒体
                    // A tap opens the media screen only when isTooFastClick(500) returns false,
                    // and only for rows whose isSell() is true; other rows get a toast.
                    if (!ScreenUtils.isTooFastClick(500)) {
                        if (bean.isSell()) {
                            Intent intent = new Intent(ResourceListActivity.this, MultiMediaActivity.class);
                            // Dashes are removed from the source identifier before it is passed on
                            // as the isliCode extra.
                            intent.putExtra("isliCode", bean.getSourceIdentifier().replace("-", ""));
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(R.string.goods_not_exist);
                        }
                    }
                }
            }
        });

    }

    /**
     * Sets every row's isSelect flag, redraws, and makes needDeleteDataList either all of
     * linkInfoList or empty. The caller updates the select-all icon, counter text and delete
     * button color.
     */
    private void selectAllAdapterData(boolean flag) {
        if (flag) {
            for (LinkSourceEntity.DataBean.LinkInfoListBean mFavorateBean : linkInfoList) {
                mFavorateBean.isSelect = true;
            }
            mResourceLinkRecycleAdapter.notifyDataSetChanged();
            needDeleteDataList.clear();
            needDeleteDataList.addAll(linkInfoList);
        } else {
            for (LinkSourceEntity.DataBean.LinkInfoListBean mFavorateBean : linkInfoList) {
                mFavorateBean.isSelect = false;
            }
            mResourceLinkRecycleAdapter.notifyDataSetChanged();
            needDeleteDataList.clear();
        }
    }

    /**
     * Gives the entry matching indexOrderType the main color and the other two change_color. A
     * value that is none of the three keys leaves the colors as they were.
     */
    private void setOrderPopStatus() {
        if ("ORDER_BY_LINK".equals(indexOrderType)) {
            mOrderForLinkText.setTextColor(mResources.getColor(R.color.app_main_color));
            mOrderForDescText.setTextColor(mResources.getColor(R.color.change_color));
            mOrderForAscText.setTextColor(mResources.getColor(R.color.change_color));
        } else if ("ORDER_BY_POSITIVE_SEQUENCE".equals(indexOrderType)) {
            mOrderForLinkText.setTextColor(mResources.getColor(R.color.change_color));
            mOrderForAscText.setTextColor(mResources.getColor(R.color.app_main_color));
            mOrderForDescText.setTextColor(mResources.getColor(R.color.change_color));
        } else if ("ORDER_BY_INVERT_SEQUENCE".equals(indexOrderType)) {
            mOrderForLinkText.setTextColor(mResources.getColor(R.color.change_color));
            mOrderForAscText.setTextColor(mResources.getColor(R.color.change_color));
            mOrderForDescText.setTextColor(mResources.getColor(R.color.app_main_color));
        }
    }

    /**
     * True when the last sort tap started a reload, or before any tap. When a tap kept the same
     * sort or found no network, the order is unchanged and the next opening skips recoloring.
     */
    boolean beginLoadData = true;

    /**
     * The popup is built lazily on first use and then reused, so its three sort listeners and
     * dismiss listener are attached only once. Each call toggles it: shown popups close, hidden
     * ones open below mView.
     */
    private void showOrderPopWindows(View mView) {
        View mBackView;
        if (mOrderByPopWindows == null) {
            mOrderByPopWindows = new NewPopWindows();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // If the inflater is missing, mBackView stays null: the popup opens with no content
            // and no sort entries are wired.
            if (inflater != null) {
                View view = inflater.inflate(R.layout.resource_order_popwin, null);
                mOrderByPopWindows.setContentView(view);
                mBackView = view;
            } else {
                mBackView = null;
            }
            mOrderByPopWindows.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mOrderByPopWindows.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mOrderByPopWindows.setFocusable(true);
            // A background drawable, here a transparent one, is set together with focusability on
            // the popup window.
            ColorDrawable dw = new ColorDrawable(getResources().getColor(android.R.color.transparent));
            mOrderByPopWindows.setBackgroundDrawable(dw);
            if (mBackView != null) {
                // A tap on the area below the entries closes the popup.
                mBackView.findViewById(R.id.bottom_view).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOrderByPopWindows.dismiss();
                            }
                        }
                );
                mOrderForLinkText = (TextView) mBackView.findViewById(R.id.order_link);
                // Each of the three entries works the same way. Re-tapping the current sort just
                // closes the popup. With a network it switches indexOrderType and reloads the
                // first page. Without one it shows a toast, closes the popup and keeps the old
                // sort.
                mOrderForLinkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("ORDER_BY_LINK".equals(indexOrderType)) {
                            mOrderByPopWindows.dismiss();
                            beginLoadData = false;
                        } else if (NetUtils.checkNetState(ContextHolder.getContext())) {
                            indexOrderType = "ORDER_BY_LINK";
                            isNextpager = false;
                            mBackTask.loadOnePagerData(goodsId, false, indexOrderType);
                            mOrderByPopWindows.dismiss();
                            beginLoadData = true;
                        } else {
                            beginLoadData = false;
                            ToastUtils.showToast(R.string.no_aviliable_network);
                            mOrderByPopWindows.dismiss();
                        }
                    }
                });
                mOrderForDescText = (TextView) mBackView.findViewById(R.id.order_desc);
                mOrderForDescText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("ORDER_BY_INVERT_SEQUENCE".equals(indexOrderType)) {
                            mOrderByPopWindows.dismiss();
                            beginLoadData = false;
                        } else if (NetUtils.checkNetState(ContextHolder.getContext())) {
                            indexOrderType = "ORDER_BY_INVERT_SEQUENCE";
                            isNextpager = false;
                            mBackTask.loadOnePagerData(goodsId, false, indexOrderType);
                            mOrderByPopWindows.dismiss();
                            beginLoadData = true;
                        } else {
                            beginLoadData = false;
                            ToastUtils.showToast(R.string.no_aviliable_network);
                            mOrderByPopWindows.dismiss();
                        }
                    }
                });
                mOrderForAscText = (TextView) mBackView.findViewById(R.id.order_asc);
                mOrderForAscText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("ORDER_BY_POSITIVE_SEQUENCE".equals(indexOrderType)) {
                            mOrderByPopWindows.dismiss();
                            beginLoadData = false;
                        } else if (NetUtils.checkNetState(ContextHolder.getContext())) {
                            indexOrderType = "ORDER_BY_POSITIVE_SEQUENCE";
                            isNextpager = false;
                            mBackTask.loadOnePagerData(goodsId, false, indexOrderType);
                            mOrderByPopWindows.dismiss();
                            beginLoadData = true;
                        } else {
                            beginLoadData = false;
                            ToastUtils.showToast(R.string.no_aviliable_network);
                            mOrderByPopWindows.dismiss();
                        }
                    }
                });
            }
            // Any dismissal, whether by tap, sort choice or toggle, turns the arrow back to its
            // down image.
            mOrderByPopWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    orderImage.setImageResource(R.drawable.link_order_down);

                }
            });

        }
        if (mOrderByPopWindows.isShowing()) {
            mOrderByPopWindows.dismiss();
        } else {
            if (beginLoadData) {
                setOrderPopStatus();
            }
            orderImage.setImageResource(R.drawable.link_order_up);
            // Opens below mView, shifted right by likePosition pixels.
            mOrderByPopWindows.showAsDropDown(mView, likePosition, 0);
        }
    }

    @Override
    public void setPresenter(IMainPagerData.Presenter presenter) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left:
                finish();
                break;
            // Reload from the error view shows the loading state again and fetches the first page
            // with the current sort.
            case R.id.reload_btn:
                mCommonView.setVisibility(View.VISIBLE);
                mCommonView.setTypeState(0);
                isNextpager = false;
                mBackTask.loadOnePagerData(goodsId, false, indexOrderType);
                break;
            case R.id.delete_text:
                // With nothing picked only a toast is shown. The confirm dialog is built on first
                // use and reused afterwards; its positive button sends getDeleteData() to the
                // presenter, and the result arrives in deleteResourceCallBack.
                if (needDeleteDataList.size() == 0) {
                    ToastUtils.showToast(R.string.plase_begin_select);
                } else if (dialog == null) {
                    dialog = new CommonDialog.Builder(this)
                            .setContent(R.string.comfirm_delete)
                            .setPositive(R.string.delete_datas)
                            .setClickListener(new CommonDialog.ClickListener() {
                                @Override
                                public void onNegative() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositive() {
                                    mBackTask.deleteResource(getDeleteData());
                                    dialog.dismiss();
                                }
                            }).build();
                    dialog.show();
                } else {
                    dialog.show();
                }
                break;
            case R.id.all_select_img:
                // The icon's own selected state decides the toggle: selected clears every pick,
                // unselected picks every loaded row and shows their count.
                if (allSelectImg.isSelected()) {
                    allSelectImg.setSelected(false);
                    seletedText.setText(String.format(getString(R.string.seleted_num), 0));
                    selectAllAdapterData(false);
                    deleteText.setBackgroundColor(0xffaaaaaa);
                } else {
                    allSelectImg.setSelected(true);
                    selectAllAdapterData(true);
                    seletedText.setText(String.format(getString(R.string.seleted_num), needDeleteDataList.size()));
                    deleteText.setBackgroundColor(0xffff6c58);
                }
                break;
            case R.id.magager:
                // Edit mode can only be toggled while rows exist. Every pick is cleared in both
                // directions, so entering or leaving edit mode always starts from an empty
                // selection.
                if (linkInfoList.size() != 0) {
                    selectAllAdapterData(false);
                    if (ISEDITMODLE) {
                        ISEDITMODLE = false;
                        mMainagerTextView.setText(R.string.manager);
                        allSelectImg.setSelected(false);
                        seletedText.setText(String.format(getString(R.string.seleted_num), 0));
                        deleteText.setBackgroundColor(0xffaaaaaa);
                        mBottomDeleteView.setVisibility(View.GONE);
                    } else {
                        ISEDITMODLE = true;
                        mMainagerTextView.setText(R.string.cancel);
                        mBottomDeleteView.setVisibility(View.VISIBLE);
                    }
                    mResourceLinkRecycleAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.link_txt:
                showOrderPopWindows(mOrderView);
                break;

        }
    }

    @Override
    public void loadMainPagerSuccess(List<MainLinkEntity> homes) {
    }

    @Override
    public void loadMainPagerFail() {
    }

    @Override
    public void loadAllBookFail() {

    }

    @Override
    public void loadAllBookSuccess(int pageIndex, List<MainLinkEntity> list) {

    }


    @Override
    public void loadOnePagerSuccess(int lineGoodsContent, int linkCount, List<LinkSourceEntity.DataBean.LinkInfoListBean> resourceDataList) {
        // Only a non-empty result changes the list. Any such load also leaves edit mode and resets
        // the selection UI. An empty or null first-page result clears the rows; any empty or null
        // result goes through the failure path.
        if (resourceDataList != null && resourceDataList.size() > 0) {
            ISEDITMODLE = false;
            mMainagerTextView.setText(R.string.manager);
            allSelectImg.setSelected(false);
            seletedText.setText(String.format(getString(R.string.seleted_num), 0));
            deleteText.setBackgroundColor(0xffaaaaaa);
            mBottomDeleteView.setVisibility(View.GONE);
            mBottomLoadingView.setVisibility(View.GONE);
            mCommonView.setVisibility(View.GONE);
            mMainagerTextView.setVisibility(View.VISIBLE);
            isReshIng = false;
            // A next page is appended to the rows already held. A first-page load, whether from
            // refresh, sort change, reload or a delete, replaces all rows.
            if (isNextpager) {
                linkInfoList.addAll(resourceDataList);
            } else {
                linkInfoList.clear();
                linkInfoList.addAll(resourceDataList);
            }

            mResourceLinkRecycleAdapter.notifyDataSetChanged();
            // The header shows the link count and the goods total, formatted as
            // "linkCount/lineGoodsContent".
            mResourceSizeTextView.setText(String.format(getString(R.string.link_resource_size), linkCount + "/"
                    + lineGoodsContent));
            mSwipeRefreshLayout.setRefreshing(false);
            // Example: the server reports 25 links and 20 rows are held after this page, so
            // hasNexPager becomes true; once all 25 are held it turns false and onBottom stops
            // loading.
            if (linkCount > linkInfoList.size()) {
                hasNexPager = true;
            } else {
                hasNexPager = false;
            }
            mGoodsLinkContent = lineGoodsContent;
            mLinkCount = linkCount;
            // Only first-page results are handed to saveResourceData with the goodsId; appended
            // pages are not.
            if (!isNextpager) {
                mBackTask.saveResourceData(resourceDataList, goodsId);
            }
        } else {
            if (!isNextpager && linkInfoList.size() > 0) {
                linkInfoList.clear();
                mResourceLinkRecycleAdapter.notifyDataSetChanged();
            }
            loadOnePagerFail();
        }
    }


    @Override
    public void loadOnePagerFail() {
        // Stops the bottom-load guard and footer first, so a failed next page can be retried by
        // scrolling again.
        isReshIng = false;
        mBottomLoadingView.setVisibility(View.GONE);
        // The full-screen state appears only when no rows are held, so a failure leaves rows
        // already on screen in place. Offline gives CommonView type 1; online with nothing
        // returned gives type 2 with the no-data message and hides the manage button.
        if (linkInfoList.size() == 0) {
            mCommonView.setVisibility(View.VISIBLE);
            if (!NetUtils.checkNetState(this)) {
                mCommonView.setTypeState(1);
            } else {
                mMainagerTextView.setVisibility(View.GONE);
                mCommonView.setTypeState(2);
                mCommonView.setMessage(getString(R.string.link_no_data));
            }
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Joins each picked row as identifier, dash, version code, with commas between entries.
     * Example: rows with identifiers a1 and b2 and versions 3 and 4 give "a1-3,b2-4"; a single row
     * gives "a1-3"; an empty list gives "".
     */
    public String getDeleteData() {
        StringBuilder builder = new StringBuilder();
        if (needDeleteDataList.size() == 1) {
            LinkSourceEntity.DataBean.LinkInfoListBean deleteInfoBean = needDeleteDataList.get(0);
            builder.append(deleteInfoBean.getSourceIdentifier());
            builder.append("-");
            builder.append(deleteInfoBean.getVersionCode());
        } else {
            int i = 0;
            for (LinkSourceEntity.DataBean.LinkInfoListBean likeBean : needDeleteDataList) {
                builder.append(likeBean.getSourceIdentifier());
                builder.append("-");
                builder.append(likeBean.getVersionCode());
                // A comma is added after every entry except the last, so the result never ends
                // with a separator.
                if (i != needDeleteDataList.size() - 1) {
                    builder.append(",");
                }
                i++;
            }
        }

        return builder.toString();
    }

    @Override
    public void deleteResourceCallBack(boolean changeA) {
        // On success the picked rows leave the list, edit mode ends and the header count drops. On
        // failure only a toast is shown, and the selection and edit mode stay as they were.
        if (changeA) {
            linkInfoList.removeAll(needDeleteDataList);
            ToastUtils.showToast(R.string.delete_success);
            mBottomDeleteView.setVisibility(View.GONE);
            ISEDITMODLE = false;
            mMainagerTextView.setText(R.string.manager);
            allSelectImg.setSelected(false);
            seletedText.setText(String.format(getString(R.string.seleted_num), 0));
            deleteText.setBackgroundColor(0xffaaaaaa);
            mBottomDeleteView.setVisibility(View.GONE);
            // Example: 25 links and 3 deleted leave 22, shown as "22/total"; at zero or below the
            // header text is cleared.
            mLinkCount = mLinkCount - needDeleteDataList.size();
            if (mLinkCount <= 0) {
                mResourceSizeTextView.setText("");
            } else {
                mResourceSizeTextView.setText(String.format(getString(R.string.link_resource_size), mLinkCount + "/"
                        + mGoodsLinkContent));
            }
            mBottomDeleteView.setVisibility(View.GONE);
            mResourceLinkRecycleAdapter.removeData(needDeleteDataList);
            // The selection is cleared only after the list, count and adapter have used it.
            needDeleteDataList.clear();

            if (linkInfoList.size() == 0) {
                // Deleting every held row leads to the empty or offline state through the fail
                // path.
                loadOnePagerFail();
            } else {
                mMainagerTextView.setText(R.string.manager);
                allSelectImg.setSelected(false);
                seletedText.setText(String.format(getString(R.string.seleted_num), 0));
                deleteText.setBackgroundColor(0xffaaaaaa);
            }
            // The deletes shift the server's later pages, so while more remain the list starts
            // again from its first page.
            if (hasNexPager) {
                isNextpager = false;
                mBackTask.loadOnePagerData(goodsId, false, indexOrderType);
            }
            // Sends a broadcast with this action after every successful delete.
            sendBroadcast(new Intent("com.update,main.linkdata"));
        } else {
            ToastUtils.showToast(R.string.delete_fail);
        }
    }


    @Override
    public void resourceMessageCacheSuccess(List<LinkSourceEntity.DataBean.LinkInfoListBean> resourceDataList) {
        mBottomLoadingView.setVisibility(View.GONE);
        mCommonView.setVisibility(View.GONE);
        mMainagerTextView.setVisibility(View.VISIBLE);
        isReshIng = false;
        linkInfoList.clear();
        linkInfoList.addAll(resourceDataList);
        mResourceLinkRecycleAdapter.notifyDataSetChanged();
        mResourceSizeTextView.setText(String.format(getString(R.string.link_resource_size), linkInfoList.size() + "/"
                + resourceDataList.size()));
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void bookMessageCacheSuccess(List<MainLinkEntity> mainEntityslist) {

    }

    @Override
    public void deleteBookCallBack(boolean changeA) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (manager != null) {
            manager.stopListen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (manager != null) {
            manager.startListen();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending hide runnables are removed and the popup and dialog closed before
        // super.onDestroy, so neither handler work nor a window outlives the activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
