/*
 * Shows a paged list of chain-book entries fetched through ChainBookModule, showing the cached
 * copy first. onCreate binds the views. initData then builds the adapter over mAdapterList, wires
 * the refresh, bottom-scroll and item-click listeners, loads the list cached under the "ChainBook"
 * key, and requests page 1. Each response reaches queryObserver, which hands it to
 * getNetDataSuccess or getNetDataFail; both paths clear the isLoaIng and isReshIng flags that gate
 * further requests. A refresh replaces the list and overwrites the cache, a next-page response
 * appends, and tapping a row opens ChainBookDetail with that row's RecycleEntity.
 */
package com.lorvolin.chaincode.chainbook;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.ModelCacheInit;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.SuperRecycler;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.DefaultView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public class ChainBook extends Activity implements View.OnClickListener {

    private ChainBookModule mChainBookModule;
    private  RecycleAdapter mRecycleAdapter;
    private View mSearchView;
    private SuperRecycler mRecycleView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when a request is sent and cleared by the success or failure handler; getNetData ignores
     * calls while it is set, so one query at a time is in flight.
     */
    private  boolean isLoaIng = false;

    /**
     * Guards the bottom-scroll callback so that hitting the end repeatedly starts at most one
     * next-page load until a handler resets it.
     */
    boolean isReshIng = false;

    View mMorView;
    /**
     * pageIndex is the page last requested; lastPageIndex keeps the previous value so a failed
     * request can roll back. Example: on page 2 a bottom scroll sets lastPageIndex to 2 and
     * pageIndex to 3; if that fails, pageIndex returns to 2 and the next scroll asks for page 3
     * again.
     */
    private  int pageIndex = 0;
    private  int lastPageIndex = 0;
    private Disposable mQueryDisposable;
    private  int pageSize = 20;
    /**
     * Tells getNetDataSuccess whether the response is a next page to append (true) or a refresh
     * that replaces the list and the cache (false).
     */
    private boolean isNextPagerData = false;
    /**
     * Backing list shared with RecycleAdapter; it is changed in place and followed by
     * notifyDataSetChanged, and item clicks index into it by position.
     */
    List<RecycleEntity>   mAdapterList;
    private ModelCacheInit mModelCacheInit;

    public DefaultView mDefaultView;
    /**
     * One intent reused for every item click; each click overwrites its mRecycleEntity extra
     * before starting the detail screen.
     */
    Intent startCodeDetail ;
    /**
     * Recomputed after each accepted page by comparing the server total with the rows held; the
     * bottom-scroll callback loads more only while it is true.
     */
    boolean hansNexPager;
    int serviceDataContent;
    /**
     * A refresh requests page 1, anything else advances pageIndex by one; the loading flag is
     * raised after the query is handed to the module together with queryObserver.
     */
    final void getNetData(boolean isReflash){
        if (!isLoaIng){
           lastPageIndex = pageIndex;
           if (isReflash){
               pageIndex = 1;
               isNextPagerData = false;
           }else {
               pageIndex++;
               isNextPagerData = true;
           }
            mChainBookModule.doQueryAllData(pageSize,pageIndex,queryObserver);
            isLoaIng = true;
      }
    }

    /**
     * Only a non-null entity whose result code equals the fixed success string reaches
     * getNetDataSuccess; every other outcome resets paging and flags through getNetDataFail.
     */
    private Observer<ChainBookEntity> queryObserver  = new Observer<ChainBookEntity>(){

        @Override
        public void onSubscribe(Disposable d) {
            // Kept so onDestroy can dispose the subscription if the activity goes away
            // mid-request.
            mQueryDisposable = d;
        }

        @Override
        public void onNext(ChainBookEntity value) {
            if (value!=null){
                if ("00000000".equals(value.getResultCode())){
                    // Stored before the success handler runs because getNetDataSuccess compares it
                    // with the list size to decide whether more pages exist.
                    serviceDataContent = value.getData().getCount();
                    getNetDataSuccess(value);
                }else{
                    String resultMsg = value.getResultMsg();
                    // Shows the server message, or the generic failure text when it is empty;
                    // false is passed on so getNetDataFail does not toast a second time.
                    ToastUtils.showToast(TextUtils.isEmpty(resultMsg)?getString(R.string.data_fail):resultMsg);
                    getNetDataFail(false);
                }
            }else {
                ToastUtils.showToast(getString(R.string.data_fail));
                getNetDataFail(false);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Transport errors pass true, but getNetDataFail shows that toast only when the list
            // is still empty.
            getNetDataFail(true);
        }

        @Override
        public void onComplete() {

        }
    };
    /**
     * Order matters: the list and adapter must exist before listeners are attached and before
     * cached rows are added, and the cached rows stay on screen while page 1 is fetched.
     */
    private void initData() {
        startCodeDetail = new Intent(this, ChainBookDetail.class);
        setRecycleAdapter();
        initViewListener();
        setData();
        getNetData(true);
    }
    private void initView() {
        findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
        mSwipeRefreshLayout= findViewById(R.id.layout_swipe_refresh);
        mRecycleView = findViewById(R.id.chain_recyclerview);
        mMorView = findViewById(R.id.recycle_morview);
        mDefaultView = findViewById(R.id.defaultview);
        mDefaultView.setStateResource(R.drawable.state_loading_icon);
        mDefaultView.setStateText(getResources().getString(R.string.data_loding));
        mModelCacheInit = new ModelCacheInit();
    }

    private void initViewListener() {
       mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {  //下拉刷新
                // Without a network the spinner is stopped at once instead of spinning with no
                // request behind it.
                if (!NetUtils.checkNetState(ContextHolder.getContext())){
                    ToastUtils.showToast(getString(R.string.no_aviliable_network));
                    mSwipeRefreshLayout.setRefreshing(false);
                }else {
                   getNetData(true);
                }


            }
        });
        //滚动到底部回调
        mRecycleView.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom() {//上拉加载更多
                // The footer view is shown while the next page loads; the success and failure
                // handlers hide it again.
                if (hansNexPager){//还有下页数据
                    if (!isReshIng){//不在刷新中
                        isReshIng = true;
                        getNetData(false);
                        mMorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mRecycleAdapter.setOnItemClickListener(new RecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {//RecyclerView条目的点击事件
                RecycleEntity mRecycleEntity = mAdapterList.get(position);
                startCodeDetail.putExtra("mRecycleEntity",mRecycleEntity);
                startActivity(startCodeDetail);
            }
        });
    }

    private void  saveData(List<RecycleEntity> mCodeList){
        // Writes under the same "ChainBook" key that setData() reads at start, so the next launch
        // opens with the rows of the last refresh.
        CachedList<RecycleEntity> mCodeCachedList = new CachedList<>("ChainBook");
        mCodeCachedList.addAll(mCodeList);
        mCodeCachedList.save(mModelCacheInit.getModelCache());
    }
    /**
     * 获得的数据转化为我的模型
     */
    private List<RecycleEntity> setData(ChainBookEntity mChainBookEntity){
        // Null rows are skipped, and a null or empty server list yields an empty result, which
        // getNetDataSuccess treats as a failure.
        List<RecycleEntity> tempData = new ArrayList<>();
         List<ChainBookEntity.DataBean.ListBean> mList = mChainBookEntity.getData().getList();
        if (mList!=null&&mList.size()>0){
            for (ChainBookEntity.DataBean.ListBean temp : mList) {
                if (temp!=null){
                    String suffixCodeCount = temp.getSuffixCodeCount();
                    if (TextUtils.isEmpty(suffixCodeCount))suffixCodeCount = "0";//为空时显示0
                    RecycleEntity recycle = new RecycleEntity();
                    recycle.goodsName = temp.getGoodsName();
                    recycle.goodsId= temp.getGoodsId();
                    recycle.serviceCode = temp.getServiceCode();
                    recycle.prefixCode = temp.getPrefixCode();
                    if (!TextUtils.isEmpty(temp.getVersionCode()))recycle.versionCode = temp.getVersionCode();//码版本
                    recycle.suffixCodeCount = suffixCodeCount;
                    recycle.goodsImage = temp.getGoodsImage();
                    recycle.accessSize = temp.getResourceCount()+"";
                    recycle.isliFlag = temp.getIsliFlag();
                    recycle.shopId = temp.getShopId();
                    // Publication fields are copied only when the publication object exists;
                    // otherwise author, edition, type, identifier and publisher keep
                    // RecycleEntity's defaults.
                    if (temp.getPublication()!=null){
                        recycle.author = temp.getPublication().getAuthor();
                        String edition = temp.getPublication().getEdition();
                        if (!TextUtils.isEmpty(edition)){
                            // An edition that setVersonNumber cannot parse comes back empty, and
                            // the detail screen then shows it as unknown.
                            String papers = setVersonNumber(edition);
                            recycle.edition = papers;
                        }
                        recycle.publicationType = temp.getPublication().getPublicationType();
                        recycle.publicationIdentifier = temp.getPublication().getPublicationIdentifier();
                        recycle.publisher = temp.getPublication().getPublisher();
                    }
                    recycle.mShopList = temp.getPlatformGoodsURLS();
                    tempData.add(recycle);
                }
            }
        }
        return tempData;
    }
    /**
     * 从缓存获得数据
     */
    private void setData(){
        // When nothing is cached, the loading state set in initView stays visible until the
        // network request ends.
        CachedList  mCachedList = (CachedList) CachedList.find(mModelCacheInit.getModelCache(),"ChainBook",CachedList.class);
        if (mCachedList!=null&&mCachedList.size()>0){
            isLoaIng = false;
            isReshIng = false;
            mMorView.setVisibility(View.GONE);
            mDefaultView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapterList.addAll(mCachedList.getList());
            mRecycleAdapter.notifyDataSetChanged();
        }


    }
    /**
     * 设置头和其它的摆设
     * @param recyclerView
     */
    private void setHeader(RecyclerView recyclerView) {
        // Inflated without attaching to the RecyclerView so the adapter owns the header; its
        // search entry is routed to onClick.
        View mHeaderview = LayoutInflater.from(this).inflate(R.layout.chain_recycle_head, recyclerView, false);
        mSearchView = mHeaderview.findViewById(R.id.search_begin);
        mSearchView.setOnClickListener(this);
        mSearchView.setVisibility(View.VISIBLE);
        mRecycleAdapter.setHeaderView(mHeaderview);
    }
    /**
     * 设置数据的适配器
     */
    private void setRecycleAdapter(){
        // Reuses the existing list instance if there is one, so the new adapter and the activity
        // share it; the module is created only once.
        if (mAdapterList == null){
            mAdapterList = new ArrayList<>();
        }else {
            mAdapterList.clear();
        }
        if (mChainBookModule == null)mChainBookModule = new ChainBookModule();
        mRecycleAdapter = new RecycleAdapter(mAdapterList);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setHasFixedSize(true);//设置了适配器尺寸不发生改变
        mRecycleView.setAdapter(mRecycleAdapter);
        setHeader(mRecycleView);
    }
    /**
     * 网络数据请求失败的回调
     */
    public  void getNetDataFail(boolean toastFlag){
        // Rolls back the page counter so the failed page is asked for again on the next bottom
        // scroll.
        pageIndex = lastPageIndex;
        isLoaIng = false;
        isReshIng = false;
        mMorView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        // When rows are already shown, a failure leaves them in place; the placeholder appears
        // only over an empty list.
        if (mAdapterList.size()==0){//数据是空的时候
            if (toastFlag)ToastUtils.showToast(getString(R.string.data_fail));
            mDefaultView.setVisibility(View.VISIBLE);
            // A tap-to-retry listener is attached only in the no-network case; with a network the
            // placeholder shows the no-data state.
            if (!NetUtils.checkNetState(this)){//没有网络时点击重新请求
                mDefaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getNetData(true);
                    }
                });
                mDefaultView.setStateText(getResources().getString(R.string.no_net_press));
                mDefaultView.setStateResource(R.drawable.state_network_error_icon);
            }else {
                mDefaultView.setStateText(getResources().getString(R.string.no_data));
                mDefaultView.setStateResource(R.drawable.state_no_data_icon);
            }
        }
    }
    /**
     * 网络联网成功的方法
     */
    public  void getNetDataSuccess(ChainBookEntity value){
        List<RecycleEntity> mList = setData(value);
        // An empty conversion goes to the failure path, so the page counter rolls back and the
        // existing rows stay.
        if (mList!=null&&mList.size()>0){
            isLoaIng = false;
            isReshIng = false;
            mMorView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mDefaultView.setVisibility(View.GONE);
            if (isNextPagerData){
                mAdapterList.addAll(mList);
                mRecycleAdapter.notifyDataSetChanged();
            }else {
                mAdapterList.clear();
                mAdapterList.addAll(mList);
                mRecycleAdapter.notifyDataSetChanged();
                // Only refresh responses are cached, so the cache holds the first page alone.
                saveData(mList);//保存数据
            }
            // Example: a server count of 45 with 40 rows held sets hansNexPager to true; once 45
            // rows are held it becomes false and bottom scrolls stop loading.
            if (serviceDataContent > mAdapterList.size()){//判断当前的总长度，判读是否具有下一页数据
                hansNexPager = true;
            }else {
                hansNexPager = false;
            }
        }else {
            getNetDataFail(false);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_bar_left:
                finish();
                break;
            case R.id.search_begin://跳转到搜索页面
                Intent mIntentSearch = new Intent(this,ChainBookSearchActivity.class);
                startActivityByAnim(mIntentSearch,mSearchView,"to_search", android.R.anim.fade_in, android.R.anim.fade_out);
                break;

        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chain_book);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops delivery to queryObserver, so a late response does not update views of a
        // destroyed activity.
        if (mQueryDisposable != null && !mQueryDisposable.isDisposed()) {
            mQueryDisposable.dispose();
        }
        super.onDestroy();
    }
    /**
     * For input of the form "X-Y,N" it returns "X年Y月   第N版", taking the text before the first
     * dash, the text after it, and the part after the first comma. Input without a comma or
     * without a dash throws inside the try and returns the empty string, as does an empty part
     * before the comma.
     */
    public String setVersonNumber(String edition) {
        String papers = "";
        try {
            if (!TextUtils.isEmpty(edition)){
                String[] mDatas = edition.split(",");
                String time = mDatas[0];
                String numbers = mDatas[1];
                if (!TextUtils.isEmpty(time)){
                    String[] spliteTime = time.split("-");
                    papers = spliteTime[0]+"年"+spliteTime[1]+"月"+"   "+"第"+numbers+"版";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return papers;
    }
    protected void startActivityByAnim(Intent intent, int activityIn, int activityOut) {
        startActivity(intent);
        overridePendingTransition(activityIn, activityOut);
    }
    /**
     * Below Lollipop no shared-element transition exists, so it falls back to a start with the
     * given animations; otherwise the intent is flagged with start_with_share_ele and view is
     * shared under targetElementName.
     */
    protected void startActivityByAnim(Intent intent, @NonNull View view, @NonNull String targetElementName, int activityIn, int activityOut) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startActivityByAnim(intent, activityIn, activityOut);
        } else {
            intent.putExtra("start_with_share_ele", true);
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, view, targetElementName).toBundle());
        }
    }
}
