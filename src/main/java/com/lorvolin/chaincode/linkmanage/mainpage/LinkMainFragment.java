/*
 * Shows the logged-in user's linked books as ViewPager pages, one inflated card per
 * MainLinkEntity, and switches to a no-data, login or reload view when there is nothing to show.
 * onViewCreated runs initView and then initData. initData builds the adapter, asks the
 * MainPagerImpl presenter for cached pages and then starts a network load. The presenter answers
 * through the IMainPagerData.View callbacks, mainly loadMainPagerSuccess, loadMainPagerFail and
 * bookMessageCacheSuccess. Reloads are also started by EventBus events, a broadcast receiver, the
 * login activity result, mainLoadAllData and a successful delete. The shared viewList backs the
 * adapter, and its size decides whether the loading or failure views replace the cards.
 */
package com.lorvolin.chaincode.linkmanage.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.common.HelpActivity;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.linkmanage.LinkGoodsActivity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.DeleteBuyRecordDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
 * 关联维护列表页面
 */
public class LinkMainFragment extends Fragment implements View.OnClickListener, IMainPagerData.View {
    /**
     * Kept across onCreateView calls so the same inflated layout is returned when the fragment's
     * view is recreated.
     */
    private View mRootView;
    private ViewPager mViewPager;
    private LayoutInflater inflater;
    /**
     * The list the adapter was built with; addOnePage appends to it, the loaders clear it, and
     * each rebuild is followed by notifyDataSetChanged.
     */
    private List<View> viewList;
    private ViewPagerAdapter mViewPagerAdapter;

    private TextView mTitleText;
    private View mMorBook, mViewPagerView, mNoDataView;
    private CommonView commonView;

    private android.widget.Button loginBtn;
    private EventBus eventBus;
    private RequestOptions requestOptions;
    IMainPagerData.Presenter mMainPagerImpl;
    /**
     * A single LayoutParams instance shared by the cover and background image views of every card,
     * sized in initData.
     */
    private FrameLayout.LayoutParams mParent;
    /**
     * Set once a load starts and cleared by loadMainPagerFail or a non-empty loadMainPagerSuccess;
     * mainLoadAllData does nothing while it is true.
     */
    boolean loadingData;
    /**
     * Created once in onCreate and reused for clicks on available books; each click overwrites its
     * goodsId and goodsName extras before starting the activity.
     */
    Intent mResourceIntent;
    SharedPrefsConfig instance;
    private DeleteBuyRecordDialog mDeleteBuyRecordDialog;

    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver updateDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            // Handles just the action added to the filter in initData; the presenter and prefs are
            // created here if they are still null, then a logged-in user gets a non-forced reload
            // and anyone else gets the default view.
            if ("com.update,main.linkdata".equals(mIntent.getAction())) {
                //加载关联的资源列表数据
                if (mMainPagerImpl == null)
                    mMainPagerImpl = new MainPagerImpl(LinkMainFragment.this);

                if (instance == null)
                    instance = SharedPrefsConfig.getInstance(ContextHolder.getContext());

                if (instance.getIsLogin()) {
                    loginSuccessBeginLoadData(false);
                } else {
                    showDefaultView();
                }
            }
        }

    };


    //初始化数据
    private void initData() {
        eventBus = EventBus.getDefault();
        // The check avoids registering twice, which EventBus rejects with an exception, for
        // example when the view is recreated and initData runs again.
        if (!eventBus.isRegistered(this))
            eventBus.register(this);
        instance = SharedPrefsConfig.getInstance(ContextHolder.getContext());

        inflater = LayoutInflater.from(getActivity());
        viewList = new ArrayList<>();
        mViewPagerAdapter = new ViewPagerAdapter(viewList);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Card size comes from the shorter screen side, so it does not change with orientation: on
        // a 1080 by 1920 screen width is 270 and height is (270 << 2) / 3 = 360, a 3:4 cover.
        int screenWidth = Math.min(ScreenUtils.getScreenWidth(ContextHolder.getContext()),
                ScreenUtils.getScreenHeight(ContextHolder.getContext()));
        int width = (screenWidth / 4);
        int height = (width << 2) / 3;
        mParent = new FrameLayout.LayoutParams(width, height);

        if (requestOptions == null)
            requestOptions = new RequestOptions().placeholder(R.drawable.media_player_default_audio_bg);

        mMainPagerImpl = new MainPagerImpl(this);
        if (instance.getIsLogin()) {
            // Cached pages are requested under a per-user key, the same key loadMainPagerSuccess
            // saves under; if they have filled viewList by the time the load below starts, the
            // loading state is not shown over them.
            mMainPagerImpl.getBookCacheData("LinkMainFragment" + instance.getUserId());
            loginSuccessBeginLoadData(false);
        } else {
            mTitleText.setBackgroundResource(R.color.white);
            mTitleText.setText("泛媒关联");
            showDefaultView();
        }

        //加载关联的资源列表数据
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.update,main.linkdata");
        // Registered on the host activity, so onDestroy must unregister it through getActivity().
        getActivity().registerReceiver(updateDataReceiver, filter);

    }

    //初始化view
    private void initView() {
        // Must run before initData, which reads mViewPager, mTitleText, mNoDataView and the other
        // views found here.
        mTitleText = mRootView.findViewById(R.id.title_text);
        mViewPagerView = mRootView.findViewById(R.id.viewpager_layout_view);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.main_code_page_view);
        mMorBook = mRootView.findViewById(R.id.title_menu_image);
        mMorBook.setOnClickListener(this);
        mNoDataView = mRootView.findViewById(R.id.no_data_view);
        commonView = (CommonView) mRootView.findViewById(R.id.common_view);
        commonView.findViewById(R.id.reload_btn).setOnClickListener(this);
        loginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        mRootView.findViewById(R.id.publish_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.tip_text).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResourceIntent = new Intent(getActivity(), ResourceListActivity.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because the returned view is attached by the fragment manager.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.linkmain_fragment_layout, null);
        return mRootView;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_btn:
                //跳转到发表页
                ((MainActivity) getActivity()).setCurIndex(1);
                break;
            case R.id.login_btn:
                //跳转至登录页
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 101);
                break;
            case R.id.title_menu_image:
                Intent goodsIntent = new Intent(getActivity(), LinkGoodsActivity.class);
                // Passes the number of cards currently in the pager.
                goodsIntent.putExtra("main_page_book_size",viewList.size());
                startActivity(goodsIntent);
                break;
            case R.id.tip_text:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.reload_btn:
                // The reload button sits inside commonView and is reachable when loadMainPagerFail
                // shows commonView in state 1.
                loginSuccessBeginLoadData(false);
                break;
        }
    }

    //加载首页数据
    final void loginSuccessBeginLoadData(boolean isForcedRefresh) {
        // Applies the logged-in look and hides the no-data view. When forced, or when no cards
        // exist yet, it also shows commonView in state 0 and the menu icon, so existing cards stay
        // visible during a background refresh. It then hides the login button, asks the presenter
        // to load, and marks loadingData.
        mTitleText.setBackgroundResource(R.color.main_viewpager_bg_color);
        mTitleText.setText(getResources().getString(R.string.main_title_text));
        mRootView.setBackgroundResource(R.color.main_viewpager_bg_color);
        mNoDataView.setVisibility(View.GONE);
        if (isForcedRefresh || viewList.size() == 0) {
            commonView.setVisibility(View.VISIBLE);
            commonView.setTypeState(0);
            mMorBook.setVisibility(View.VISIBLE);
        }
        loginBtn.setVisibility(View.GONE);
        mMainPagerImpl.beginLoadMainPagerData();
        loadingData = true;
    }

    //初始化无数据时视图
    final void showDefaultView() {
        // Hides the pager and loading views and shows the no-data view with the plain title;
        // viewList is left as it is.
        commonView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mViewPagerView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
        mMorBook.setVisibility(View.GONE);
        mRootView.setBackgroundResource(R.color.verson_translucent_background);
        mTitleText.setBackgroundResource(R.color.white);
        mTitleText.setText("泛媒关联");
    }


    //展示删除书籍信息UI
    final void showOffLineBookDialog(String bookId) {
        // The dialog is built once and reused; setData rebinds it to the presenter and the chosen
        // bookId each time, and the presenter reports the result through deleteBookCallBack.
        if (mDeleteBuyRecordDialog == null) {
            mDeleteBuyRecordDialog = new DeleteBuyRecordDialog(getActivity());
        }
        mDeleteBuyRecordDialog.setData(mMainPagerImpl, bookId);
        mDeleteBuyRecordDialog.show();
    }

    /*
    * 添加一个书籍信息
    * */
    public void addOnePage(final MainLinkEntity entity) {
        // Inflated without a parent and only appended to viewList; callers must call
        // notifyDataSetChanged after adding pages.
        View item = inflater.inflate(R.layout.main_pager_item, null);
        TextView bookName = (TextView) item.findViewById(R.id.bookname);
        TextView codeSize = (TextView) item.findViewById(R.id.code_size);
        TextView resourceSize = (TextView) item.findViewById(R.id.resource_size);
        TextView lastPager = (TextView) item.findViewById(R.id.last_page);
        TextView resourceName = (TextView) item.findViewById(R.id.resource_name);
        ImageView bookIcon = (ImageView) item.findViewById(R.id.book_icon);
        View resourceBottom = item.findViewById(R.id.bottom_line);
        TextView resourceNumber = (TextView) item.findViewById(R.id.linked_size);
        LinearLayout typeLayout = (LinearLayout) item.findViewById(R.id.resource_type);
        ImageView booInfoBg = (ImageView) item.findViewById(R.id.book_bg_view);
        ImageView goodsStatusIcon = (ImageView) item.findViewById(R.id.off_line_icon);

        //限时下架的书籍需要加锁或者加下架标示
        int bookStatus = (int) entity.bookStatus;
        // Status 1 shows no badge, 2 or 3 shows the delete badge, and any other value shows the
        // offline badge; the click handler below branches on the same values.
        if (1 == bookStatus) {
            goodsStatusIcon.setVisibility(View.GONE);
        } else if (2 == bookStatus || 3 == bookStatus) {
            goodsStatusIcon.setVisibility(View.VISIBLE);
            goodsStatusIcon.setImageResource(R.drawable.book_delete);
        } else {
            goodsStatusIcon.setVisibility(View.VISIBLE);
            goodsStatusIcon.setImageResource(R.drawable.offline_icon);
        }


        resourceNumber.setText(String.format(getResources().getString(R.string.linked_sizes, entity.indexSourceSize)));
        bookName.setText(entity.bookName);
        codeSize.setText(String.format(getResources().getString(R.string.resource_code_size), entity.codeSize));
        resourceSize.setText(String.format(getResources().getString(R.string.main_resource_size_page), "" + entity.resourceSize));

        // The last-linked page and name are written only when non-empty, and the divider under
        // them appears only when both are present.
        if (!TextUtils.isEmpty(entity.lastTimeIndexPager)) {
            lastPager.setText(String.format(getResources().getString(R.string.like_resource_prv_page), entity.lastTimeIndexPager));
        }
        if (!TextUtils.isEmpty(entity.lastTimeIndexName)) {
            resourceName.setText(entity.lastTimeIndexName);
        }

        if (!TextUtils.isEmpty(entity.lastTimeIndexPager) && !TextUtils.isEmpty(entity.lastTimeIndexName)) {
            resourceBottom.setVisibility(View.VISIBLE);
        } else {
            resourceBottom.setVisibility(View.GONE);
        }

        // Both image views take the shared 3:4 size computed in initData.
        bookIcon.setLayoutParams(mParent);
        booInfoBg.setLayoutParams(mParent);
        Glide.with(ContextHolder.getContext()).load(entity.bookIcon)
                .apply(requestOptions)
                .into(bookIcon);

        List<Integer> typeList = entity.mResourceType;
        // Adds one small icon per resource type value 1 to 6 with 8 pixels of left padding; other
        // values add nothing, and a null or empty list leaves the row empty.
        if (typeList != null && typeList.size() > 0) {
            for (Integer i : typeList) {
                ImageView typeView = null;
                if (1 == i) {
                    typeView = new ImageView(getActivity());
                    typeView.setImageResource(R.drawable.main_default_txt);
                } else if (2 == i) {
                    typeView = new ImageView(getActivity());
                    typeView.setImageResource(R.drawable.main_default_icon);
                } else if (3 == i) {
                    typeView = new ImageView(getActivity());
                    typeView.setImageResource(R.drawable.main_default_music);
                } else if (4 == i) {
                    typeView = new ImageView(getActivity());
                    typeView.setImageResource(R.drawable.main_default_video);
                } else if (5 == i) {
                    typeView = new ImageView(getActivity());
                    typeView.setImageResource(R.drawable.main_default_h5);
                } else if (6 == i) {
                    typeView = new ImageView(getActivity());
                    typeView.setImageResource(R.drawable.main_default_3d);
                }
                if (typeView != null) {
                    typeView.setPadding(8, 0, 0, 0);
                    typeLayout.addView(typeView);
                }
            }
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An available book opens the resource list, a book with status 2 or 3 opens the
                // delete dialog, and any other status only shows a toast.
                int bookStatus = (int) entity.bookStatus;
                if (1 == bookStatus) {
                    mResourceIntent.putExtra("goodsId", entity.bookId);
                    mResourceIntent.putExtra("goodsName", entity.bookName);
                    startActivity(mResourceIntent);
                } else if (2 == bookStatus || 3 == bookStatus) {
                    showOffLineBookDialog(entity.bookId);
                } else {
                    ToastUtils.showToast(R.string.goods_not_exist);
                }
            }
        });
        viewList.add(item);

    }


    //接收EventBus信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(MessageEvent messageEvent) {
        // Runs on the main thread because of ThreadMode.MAIN. Codes 8193 and 8196 force a reload
        // for a logged-in user, 8194 shows the login button and default view, and 8195 hides the
        // login button and forces a reload.
        if (messageEvent.getMessageType() == 8193 ||
                messageEvent.getMessageType() == 8196) {
            if (instance.getIsLogin() && mMainPagerImpl != null) {
                mMorBook.setVisibility(View.VISIBLE);
                loginSuccessBeginLoadData(true);
            }

        } else if (messageEvent.getMessageType() == 8194) {
            loginBtn.setVisibility(View.VISIBLE);
            showDefaultView();
        } else if (messageEvent.getMessageType() == 8195) {
            loginBtn.setVisibility(View.GONE);
            loginSuccessBeginLoadData(true);
        }
    }



    @Override
    public void onDestroy() {
        // The try block keeps an exception from either unregister call from skipping
        // super.onDestroy, for example when the receiver was never registered.
        try {
            if (eventBus != null) {
                eventBus.unregister(LinkMainFragment.this);
            }

            if (updateDataReceiver != null && getActivity() != null)
                getActivity().unregisterReceiver(updateDataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 is handled, and its resultCode is not checked; the login state is read
        // again from prefs to choose between a forced reload and the default view.
        switch (requestCode) {
            case 101:
                SharedPrefsConfig instance = SharedPrefsConfig.getInstance(ContextHolder.getContext());
                if (instance.getIsLogin()) {
                    if (mMainPagerImpl != null) {
                        loginSuccessBeginLoadData(true);
                        mMorBook.setVisibility(View.VISIBLE);
                    }
                } else {
                    showDefaultView();
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //未在加载时重新加载首页数据
    public void mainLoadAllData() {
        // Called from outside the fragment. The null checks cover calls made before initView and
        // initData have run, with a non-null mNoDataView meaning the views exist. The loadingData
        // check prevents starting a second load while one is running.
        if (!loadingData) {

            if (instance == null)
                instance = SharedPrefsConfig.getInstance(ContextHolder.getContext());
            if (instance != null && mMainPagerImpl != null && mNoDataView != null) {
                if (instance.getIsLogin()) {
                    loginSuccessBeginLoadData(false);
                } else {
                    showDefaultView();
                }
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters because initData uses the views that initView looks up.
        initView();
        initData();
    }

    @Override
    public void setPresenter(IMainPagerData.Presenter presenter) {

    }

    @Override
    public void loadMainPagerSuccess(List<MainLinkEntity> mainPagerBooks) {
        // Restores the logged-in look, clears viewList, and rebuilds one page per book before
        // notifying the adapter.
        mRootView.setBackgroundResource(R.color.main_viewpager_bg_color);
        mTitleText.setBackgroundResource(R.color.main_viewpager_bg_color);
        mTitleText.setText(getResources().getString(R.string.main_title_text));
        mNoDataView.setVisibility(View.GONE);
        commonView.setVisibility(View.GONE);
        viewList.clear();
        if (mainPagerBooks != null && mainPagerBooks.size() > 0) {
            for (MainLinkEntity book : mainPagerBooks) {
                addOnePage(book);
            }
            mViewPager.setVisibility(View.VISIBLE);
            mViewPagerView.setVisibility(View.VISIBLE);
            mViewPagerAdapter.notifyDataSetChanged();
            // Saves the fresh list under the same per-user key that initData reads.
            mMainPagerImpl.saveBookCacheData(mainPagerBooks, "LinkMainFragment" + instance.getUserId());
            loadingData = false;
        } else {
            // An empty or null result falls through to loadMainPagerFail, which acts because
            // viewList was just cleared.
            loadMainPagerFail();
        }
    }


    @Override
    public void loadMainPagerFail() {
        // Existing cards are kept and the views are left unchanged; only the loading flag is
        // reset.
        if (viewList.size() == 0) {
            mMorBook.setVisibility(View.GONE);
            // Without a network connection commonView shows state 1 with its reload button.
            // Otherwise the no-data view shows state 2, with the login button and plain title
            // added for a logged-out user.
            if (!NetUtils.checkNetState(getActivity())) {
                commonView.setVisibility(View.VISIBLE);
                mNoDataView.setVisibility(View.GONE);
                commonView.setTypeState(1);
                mRootView.setBackgroundResource(R.color.main_viewpager_bg_color);
            } else {
                mRootView.setBackgroundResource(R.color.verson_translucent_background);
                mNoDataView.setVisibility(View.VISIBLE);
                commonView.setVisibility(View.GONE);
                commonView.setTypeState(2);
                if (instance.getIsLogin()) {
                    loginBtn.setVisibility(View.GONE);
                } else {
                    loginBtn.setVisibility(View.VISIBLE);
                    mTitleText.setText("泛媒关联");
                    mTitleText.setBackgroundResource(R.color.white);
                }
            }
            viewList.clear();
            mViewPagerAdapter.notifyDataSetChanged();
        }
        // Cleared even when cards remain, so mainLoadAllData can retry later.
        loadingData = false;
    }

    @Override
    public void loadAllBookSuccess(int size, List<MainLinkEntity> books) {

    }

    @Override
    public void loadAllBookFail() {

    }

    @Override
    public void loadOnePagerSuccess(int index, int number, List<LinkSourceEntity.DataBean.LinkInfoListBean> list) {


    }

    @Override
    public void loadOnePagerFail() {

    }

    @Override
    public void deleteBookCallBack(boolean isDeleteSucess) {
        // A successful delete reloads without forcing, so the current cards stay visible until new
        // data arrives.
        if (isDeleteSucess) {
            loginSuccessBeginLoadData(false);
        } else {
            ToastUtils.showToast(R.string.delete_fail);
        }
    }

    @Override
    public void deleteResourceCallBack(boolean isDeleteSucess) {

    }

    @Override
    public void bookMessageCacheSuccess(List<MainLinkEntity> mainPagerBooks) {
        // Works like loadMainPagerSuccess but leaves the title and loadingData alone and does not
        // write the cache back; an empty cache also falls through to loadMainPagerFail.
        mRootView.setBackgroundResource(R.color.main_viewpager_bg_color);
        mNoDataView.setVisibility(View.GONE);
        commonView.setVisibility(View.GONE);
        viewList.clear();
        if (mainPagerBooks != null && mainPagerBooks.size() > 0) {
            for (MainLinkEntity book : mainPagerBooks) {
                addOnePage(book);
            }
            mViewPager.setVisibility(View.VISIBLE);
            mViewPagerView.setVisibility(View.VISIBLE);
            mViewPagerAdapter.notifyDataSetChanged();
        } else {
            loadMainPagerFail();
        }
    }

    @Override
    public void resourceMessageCacheSuccess(List<LinkSourceEntity.DataBean.LinkInfoListBean> resources) {

    }
}
