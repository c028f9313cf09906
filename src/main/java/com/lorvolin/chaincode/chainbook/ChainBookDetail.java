/*
 * Shows the details of one RecycleEntity that ChainBook passes under the "mRecycleEntity" extra,
 * and links to its shop pages, its access records and a help dialog. onCreate binds the views,
 * then initData fills the texts and cover image and prepares the intent for AccessCacheActivity,
 * then initListViewData builds the shop list. initData finishes the activity when the extra is
 * missing. While the page scrolls, onScroll copies the book name into the title bar once the name
 * reaches it, and onResume left-aligns the name when it wraps.
 */
package com.lorvolin.chaincode.chainbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.AccessCacheActivity;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.ChainCodeHelp;
import com.lorvolin.chaincode.widgets.normal.ListViewForScrollView;

import java.util.List;

public class ChainBookDetail extends Activity implements View.OnClickListener, MyScrollView.OnScrollListener {

    private RecycleEntity mRecycleEntity;
    private TextView mWonerName;//出版社或者拥有者
    private TextView mAuthor;//作者
    private ImageView mBookIcon;//图书icon
    TextView   mBookName;//标题1

    private TextView   mTitleName;//titleBar 标题栏
    private TextView    mCodeSize;
    private TextView mAccessSize;
    private TextView   mVersonNumber;
    private TextView   mIsbnNumber;
    private ListViewForScrollView mListViewForScrollView;
    /**
     * Reused buffers for getLocationOnScreen, so scrolling does not allocate; index 1 holds the y
     * coordinate compared in onScroll.
     */
    int[] bookNameLocation = new int[2];
    int[] titleNameLocation = new int[2];
    List<ChainBookEntity.DataBean.ListBean.PlatformGoodsURLSBean> mShopLists;

    private  ChainCodeHelp mChainCodeHelp;
    private MyScrollView mMyScrollView;
    /**
     * One intent shared by all shop rows; each click replaces its mBuyListBean extra before
     * starting the shop page.
     */
    Intent mShopIntent;
    private void initData() {
        // A missing extra ends the screen here, but finish() does not stop onCreate from going on
        // to initListViewData, which is why that method checks for null again.
        mRecycleEntity = (RecycleEntity) getIntent().getSerializableExtra("mRecycleEntity");
        if (mRecycleEntity == null){
            ToastUtils.showToast(getString(R.string.data_fail));
            finish();
            return;
        }

        mBookName.setText(mRecycleEntity.goodsName);//标题
        mWonerName.setText(mRecycleEntity.publisher);//出版商名称
        mAuthor.setText(mRecycleEntity.author);//作者名字
        // The code count, access size and edition lines are format resources filled with one
        // string argument each.
        mCodeSize.setText(String.format(ContextHolder.getContext().getString(R.string.chain_code_size),mRecycleEntity.suffixCodeCount));//查询符码
        RequestOptions options = new RequestOptions().placeholder(R.drawable.media_player_default_audio_bg);
        Glide.with(ContextHolder.getContext()).load(mRecycleEntity.goodsImage).apply(options)
                .into(mBookIcon);
        if (!TextUtils.isEmpty(mRecycleEntity.accessSize)){
            mAccessSize.setVisibility(View.VISIBLE);
            mAccessSize.setText(String.format(ContextHolder.getContext().getString(R.string.chain_code_access_size),mRecycleEntity.accessSize));//被访问
        }else {
            mAccessSize.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mRecycleEntity.edition)){
            mVersonNumber.setText(String.format(ContextHolder.getContext().getString(R.string.chain_code_index),mRecycleEntity.edition));//版本
        }else {
            // An edition that ChainBook could not parse arrives empty and is shown as unknown.
            mVersonNumber.setText(String.format(ContextHolder.getContext().getString(R.string.chain_code_index),"未知"));//版本
        }

        setPublishTypeText();
        // Built here but started only by the show_all_access click, so it must exist before that
        // button is used.
        mStartAccess = new Intent(this, AccessCacheActivity.class);
        mStartAccess.putExtra("serviceCode",mRecycleEntity.serviceCode);
        mStartAccess.putExtra("prefixCode",mRecycleEntity.prefixCode);
        mStartAccess.putExtra("isCanDown",false);//是否需要联网缓存
        mStartAccess.putExtra("version_code",mRecycleEntity.versionCode);
        // The code is serviceCode followed directly by prefixCode; for example "AB" and "12" give
        // "AB12".
        String isliCode = mRecycleEntity.serviceCode+mRecycleEntity.prefixCode;
        mStartAccess.putExtra("isliCode",isliCode);
        mMyScrollView.setScrolListener(this);
        mMyScrollView.smoothScrollBy(0,0);
    }
    /**
     * 初始化购书listview 的数据
     */
    private void initListViewData(){
        if (mRecycleEntity == null) return;
        mShopLists = mRecycleEntity.mShopList;
        if (mShopLists!=null){
            mShopIntent = new Intent(this, com.lorvolin.chaincode.find.ShowOthreUrlActivity.class);
            mShopListAdapter = new ShopListAdapter(mShopLists);
            mListViewForScrollView.setAdapter(mShopListAdapter);
            mListViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the name and url are copied into the book-detail form that the shop
                    // page reads.
                    ChainBookEntity.DataBean.ListBean.PlatformGoodsURLSBean mBuyListBean = mShopLists.get(position);
                    // The shop page reads the book detail's form of the entry.
                    BookDetailEntity.DataBean.PlatformGoodsURLSBean shopPage = new BookDetailEntity.DataBean.PlatformGoodsURLSBean();
                    shopPage.setName(mBuyListBean.getName());
                    shopPage.setUrl(mBuyListBean.getUrl());
                    mShopIntent.putExtra("mBuyListBean",shopPage);
                    startActivity(mShopIntent);
                }
            });
        }

    }
    /**
     * 设置书名是左对齐
     */
    private void resetBookNameGravity(){
        if (mBookName!=null){
            // Posted so the line count is read after layout; before layout getLineCount returns 0
            // and a wrapped name would keep its original gravity.
            mBookName.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = mBookName.getLineCount();
                    if (lineCount>1)mBookName.setGravity(Gravity.LEFT);
                }
            });
        }

    }
    /**
     * 按出版物的类型设置标识文本，标识为空时显示未知
     */
    private void setPublishTypeText() {
        // Starts from the type-1 format, so publication types other than 2 to 4 are labelled the
        // same as type 1.
        String  mPaperCode= ContextHolder.getContext().getString(R.string.chain_code_isbn1);
        if ( 1 == mRecycleEntity.publicationType){
            mPaperCode = ContextHolder.getContext().getString(R.string.chain_code_isbn1);
        }else if ( 2 == mRecycleEntity.publicationType){
            mPaperCode = ContextHolder.getContext().getString(R.string.chain_code_isbn2);
        }else if ( 3 == mRecycleEntity.publicationType){
            mPaperCode = ContextHolder.getContext().getString(R.string.chain_code_isbn3);
        }else if ( 4 == mRecycleEntity.publicationType){
            mPaperCode = ContextHolder.getContext().getString(R.string.chain_code_isbn4);
        }
        // An empty identifier still fills the chosen label, with unknown in place of the number.
        if (!TextUtils.isEmpty(mRecycleEntity.publicationIdentifier)){
            mIsbnNumber.setText(String.format(mPaperCode,mRecycleEntity.publicationIdentifier));//ISBN
        }else {
            mIsbnNumber.setText(String.format(mPaperCode,"未知"));//ISBN
        }

    }

    private void initView() {
        findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
        findViewById(R.id.chain_code_helps).setOnClickListener(this);
        findViewById(R.id.show_all_access).setOnClickListener(this);
        mAuthor = findViewById(R.id.book_autor);
        mWonerName = findViewById(R.id.woner_name);
        mMyScrollView = findViewById(R.id.scroll_view);
        mBookName = findViewById(R.id.book_names);
        mTitleName = findViewById(R.id.titlebar_text);
        mCodeSize = findViewById(R.id.chain_code_size);
        mAccessSize = findViewById(R.id.chain_code_access_size);
        mVersonNumber = findViewById(R.id.code_index);
        mIsbnNumber = findViewById(R.id.code_isbn);
        mListViewForScrollView = findViewById(R.id.show_book_list);
        mBookIcon = findViewById(R.id.book_icon);

    }
    private Intent mStartAccess;


    private ShopListAdapter mShopListAdapter;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_bar_left:
                finish();
                break;
            case R.id.chain_code_helps:
                // The help dialog is created on first use and reused after that.
                if (mChainCodeHelp ==null)mChainCodeHelp = new ChainCodeHelp(this);
                mChainCodeHelp.show();
                break;
            case R.id.show_all_access://查看所有被访问的按钮
                startActivity(mStartAccess);
                break;
        }
    }
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chain_book_detail);
        initView();
        initData();
        initListViewData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        resetBookNameGravity();
    }
    @Override
    public void onScroll(int scrollY) {
        mBookName.getLocationOnScreen(bookNameLocation);
        mTitleName.getLocationOnScreen(titleNameLocation);
        // The title shows the book name once the name's top is at most 3 pixels below the title
        // bar's top, meaning it has scrolled under the bar. Example: name at y 120 and title at y
        // 40 gives 80, so the title stays empty; at y 42 the difference is 2 and the name appears.
        if ((bookNameLocation[1]-titleNameLocation[1])<=3){
            mTitleName.setText(mRecycleEntity.goodsName);
        }else {
            mTitleName.setText("");
        }

    }
}
