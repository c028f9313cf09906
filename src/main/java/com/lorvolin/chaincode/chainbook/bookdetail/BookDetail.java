/*
 * Shows the detail page for one publication. A book id from the launching intent goes to a
 * presenter, and its success or failure callbacks either fill the page or switch a shared status
 * view into a loading, error or unavailable state. A filled page has a header, publication data, a
 * linked-resource list and a purchase-link list. intData is the single entry point that resets
 * both lists, issues the requests and measures view offsets; it runs from onCreate, and again from
 * onNewIntent when a different id arrives. The measured offsets drive scroll-linked fading of the
 * title bar and the choice of which of two jump tabs is selected; they are also the scroll targets
 * for those tabs. Intents for the catalog, owner and description pages are built from each result,
 * so those taps do nothing until the first result. A screenshot listener, started in onResume and
 * stopped in onStop, pops up a feedback window that closes itself after five seconds.
 */
package com.lorvolin.chaincode.chainbook.bookdetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.base.ScreenShotListenManager;
import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.find.ShowOthreUrlActivity;
import com.lorvolin.chaincode.chainbook.ShopListAdapter;
import com.lorvolin.chaincode.chainbook.WonerDetail;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.utils.ActivityUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.ScrollViewListener;
import com.lorvolin.chaincode.widgets.normal.ChainCodeHelp;
import com.lorvolin.chaincode.widgets.normal.CheckDetailDialog;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.FeedbackPopupWindow;
import com.lorvolin.chaincode.widgets.normal.ListViewForScrollView;
import com.lorvolin.chaincode.widgets.normal.ObservableScrollView;
import com.lorvolin.chaincode.widgets.normal.ShowDisclaimerDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookDetail extends Activity implements View.OnClickListener, IBookDetailData.View, ScrollViewListener {

    /**
     * Glide options for the cover image, created on first use with a placeholder and reused for
     * every later result.
     */
    private RequestOptions override;
    /**
     * Layout params of the cover and the video backdrop, fetched once from the views and then
     * resized in place by initVideoOptions.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private FrameLayout.LayoutParams videoLayoutParams;
    private FrameLayout.LayoutParams mVideoBgLayoutPar;

    private TextView mBookAuthor, mWonerName, mCenterPublishName, mLinkSize,
            mResourceSize, mPublishmsg, mVersonTime;
    TextView mBookName, mIsbnNumber;
    private TextView mTitleBookName, mReaderSize, mLinkResourceText,mLikeSize, mMprLinktext;
    ObservableScrollView mScrollView;
    private LinearLayout mResourceTypeView;
    private View mActonTitleView;
    ImageView mBookIcon;
    private ImageView mVideoBg;
    private ListViewForScrollView mBottomShopBook, mLinkCodeListView;
    private CheckDetailDialog mCheckDetailDialog;
    private CommonView mCommonView;
    View mLinkcodeView;
    /**
     * Pixel offsets captured after layout by loadViewPosition, each read from getTop or getBottom
     * relative to the view's parent. They stay 0 until the posted tasks run, and they serve as the
     * thresholds in setScrollCheckView and the scroll targets of the two tabs in onClick.
     */
    int bookIconBottomPosition;
    int bookNameBottomPosition;
    int resourceTopPosition;
    int wonertopviewBottopPosition;

    private View mWonerJinajieView, mWonerView, mVideoText, mTopLines, mVideoTopView;
    private View mvideoIcons, mWonerTopView;
    private String titleBookName;


    /**
     * When false, the first tap on a shop item shows the disclaimer dialog instead of opening the
     * link, then flips this to true; intData reloads it from shared preferences for each id.
     */
    boolean isCanToBuyBook = false;
    ShowDisclaimerDialog mShowDisclaimerDialog;
    /**
     * The only work scheduled on this handler is windowRunnable; both screenshot handling and
     * onDestroy clear its whole queue.
     */
    Handler mHandler = new Handler();
    FeedbackPopupWindow mPopupWindow;
    private RequestOptions mDefaultVideo;
    /**
     * Backing list owned by mShopListAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    List<BookDetailEntity.DataBean.PlatformGoodsURLSBean> mShopLists;
    private ShopListAdapter mShopListAdapter;
    private ResourceListAdapter mResourceListAdapter;
    private IBookDetailData.Presenter mBackTak;
    private String bookId;
    private ChainCodeHelp mChainCodeHelp;
    private ScreenShotListenManager manager;
    /**
     * Backing list owned by mResourceListAdapter, refilled in place the same way as mShopLists.
     */
    List<BookDetailEntity.DataBean.SourceListBean> mSourceList;

    private RoundedCorners roundedCorners;

    /**
     * Closes the screenshot feedback popup; it is posted five seconds after each screenshot.
     */
    Runnable windowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };
    /**
     * Written by setPublishTypeText and read by updateListData, so the publication must be
     * processed first. A null publication leaves the previous value in place.
     */
    private boolean isShowBottomShowView = true;//默认显示底部图书

    /**
     * Script and style blocks are removed together with their contents before the generic tag
     * pass. The generic pass alone would leave their code as visible text. Matching ignores case,
     * entities such as &nbsp; are not decoded, and the input must not be null.
     */
    public static String delHTMLTag(String htmlStr) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
        String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式

        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); //过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        // Example: "<p>Hi<style>p{}</style><b>!</b></p>" loses the style block first and then the
        // tags, leaving "Hi!".
        htmlStr = m_html.replaceAll(""); //过滤html标签

        return htmlStr.trim();
    }

    /**
     * Empties the shop list and binds a fresh adapter to it. The click handler reads mShopLists by
     * position, so the list and the adapter must stay in step.
     */
    private void initBottomListViewData() {
        if (mShopLists == null) {
            mShopLists = new ArrayList<>();
        } else {
            mShopLists.clear();
        }
        mShopListAdapter = new ShopListAdapter(mShopLists);
        mBottomShopBook.setAdapter(mShopListAdapter);
        mBottomShopBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // On later taps the link page opens directly. The first tap only passes the entry
                // to the disclaimer dialog and arms this flag, provided the dialog exists.
                if (isCanToBuyBook) {
                    BookDetailEntity.DataBean.PlatformGoodsURLSBean mBuyListBean = mShopLists.get(i);
                    // mShopIntent is reused, so each tap overwrites its single mBuyListBean extra.
                    mShopIntent.putExtra("mBuyListBean", mBuyListBean);
                    startActivity(mShopIntent);
                } else {
                    if (mShowDisclaimerDialog != null) {
                        mShowDisclaimerDialog.setToData(mShopLists.get(i));
                        mShowDisclaimerDialog.show();
                        isCanToBuyBook = true;
                    }
                }
            }
        });
    }

    private void initBottomView() {
        mPublishmsg = (TextView) findViewById(R.id.woner_jieshao);
        mIsbnNumber = (TextView) findViewById(R.id.code_isbn);
        mVersonTime = (TextView) findViewById(R.id.code_index);
        mBottomShopBook = (ListViewForScrollView) findViewById(R.id.show_book_list);
    }

    private void initCenterView() {
        mCommonView = (CommonView) findViewById(R.id.common_view);
        mVideoBg = (ImageView) findViewById(R.id.video_show_icon);
        mReaderSize = (TextView) findViewById(R.id.reader_size_text);
        mLikeSize = (TextView) findViewById(R.id.link_like_size);
        findViewById(R.id.cache_recod).setOnClickListener(this);
        mCommonView.findViewById(R.id.reload_btn).setOnClickListener(this);
    }

    /**
     * Same reset-and-rebind pattern as the shop list, here for linked resources.
     */
    private void initResourceListViewData() {
        if (mSourceList == null) {
            mSourceList = new ArrayList<>();
        } else {
            mSourceList.clear();
        }
        mResourceListAdapter = new ResourceListAdapter(mSourceList, this);
        mLinkCodeListView.setAdapter(mResourceListAdapter);
        mLinkCodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BookDetailEntity.DataBean.SourceListBean sourceListBean = mSourceList.get(i);
                Intent intent = new Intent(BookDetail.this, MultiMediaActivity.class);
                // The identifier is passed with every hyphen stripped, e.g. "12-34-56" becomes
                // "123456". It is dereferenced here, so it must not be null.
                intent.putExtra("isliCode", sourceListBean.getSourceIdentifier().replace("-", ""));
                intent.putExtra("from", 10);
                startActivity(intent);
            }
        });
    }

    /**
     * Looks up the header views and registers this activity as the click listener for the tabs,
     * owner, help, catalog and video areas. The action bar starts fully transparent and is faded
     * in by scrolling.
     */
    private void initTopView() {
        mWonerTopView = findViewById(R.id.bottom_big_line);
        mWonerJinajieView = findViewById(R.id.reader_jinajie);
        mWonerJinajieView.setOnClickListener(this);
        mWonerView = findViewById(R.id.woner_view);
        mWonerView.setOnClickListener(this);
        mActonTitleView = findViewById(R.id.action_bar_view);
        mTitleBookName = (TextView) findViewById(R.id.title_bookname);
        findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
        findViewById(R.id.chain_code_helps).setOnClickListener(this);
        mLinkcodeView = findViewById(R.id.code_view);
        mLinkcodeView.setOnClickListener(this);
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll_views);

        mBookIcon = (ImageView) findViewById(R.id.book_icon);
        mBookName = (TextView) findViewById(R.id.book_names);
        mBookAuthor = (TextView) findViewById(R.id.book_autor);
        mWonerName = (TextView) findViewById(R.id.woner_name);
        mCenterPublishName = (TextView) findViewById(R.id.publish_shop_name);
        mResourceTypeView = (LinearLayout) findViewById(R.id.resource_type);
        mLinkSize = (TextView) findViewById(R.id.chain_code_size);
        mResourceSize = (TextView) findViewById(R.id.chain_code_access_size);
        mLinkCodeListView = (ListViewForScrollView) findViewById(R.id.code_listview);
        mLinkResourceText = (TextView) findViewById(R.id.link_top_view);
        mLinkResourceText.setOnClickListener(this);
        mMprLinktext = (TextView) findViewById(R.id.woner_top_view);
        mMprLinktext.setOnClickListener(this);
        mActonTitleView.setAlpha(0);
        mVideoTopView = findViewById(R.id.video_top_view);
        mVideoTopView.setOnClickListener(this);
        mvideoIcons = findViewById(R.id.video_icon);
        mVideoText = findViewById(R.id.link_detail);
        mTopLines = findViewById(R.id.top_line2);

    }

    /**
     * Binds every view reference; it must run before intData, which touches the list views and the
     * status view.
     */
    private void initVew() {
        initTopView();
        initCenterView();
        initBottomView();
    }

    private Intent mStartAccess;
    private Intent startWonerActivity;
    private Intent mReadJinjieIntent;
    Intent mShopIntent;


    /**
     * Sizes the cover to a third of the screen width at a 3:4 width-to-height ratio, and the video
     * backdrop to full width at 1.2 times the cover height. Example: a 1080px screen gives a cover
     * 360 wide and (360<<2)/3 = 480 high, and a backdrop 480 + 96 = 576 high.
     */
    private void initVideoOptions() {
        int screenWidth = ScreenUtils.getScreenWidth(this) / 3;
        // Shifting left by 2 multiplies by 4 before the integer division, so rounding happens only
        // once.
        int height = (screenWidth << 2) / 3;
        /**
         * RelativeLayout的高宽
         */
        if (layoutParams == null) {
            layoutParams = (RelativeLayout.LayoutParams) mBookIcon.getLayoutParams();
        }
        layoutParams.width = screenWidth;
        layoutParams.height = height;

        /**
         * framelayout高宽
         */
        if (videoLayoutParams == null) {
            videoLayoutParams = (FrameLayout.LayoutParams) mVideoBg.getLayoutParams();
        }
        videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayoutParams.height = height + height / 5;


        // The rounded-corner transformation is created once and reused in the video cover options.
        if (roundedCorners == null) {
            roundedCorners = new RoundedCorners(10);
        }
        /**
         *  加载视频默认icon
         */
        options = RequestOptions.bitmapTransform(roundedCorners).
                override(videoLayoutParams.width, videoLayoutParams.height);
    }


    /**
     * Resets state and starts loading for the current bookId. It reloads the disclaimer flag,
     * empties both lists, shows status state 0 while the presenter is called, and re-measures view
     * offsets. Called from onCreate, and from onNewIntent when the id changes.
     */
    private void intData() {
        if (mShowDisclaimerDialog == null) {
            mShowDisclaimerDialog = new ShowDisclaimerDialog(this);
        }
        isCanToBuyBook = SharedPrefsConfig.getInstance().bookdetailIsFirstOpen();
        initBottomListViewData();
        initResourceListViewData();
        mCommonView.setVisibility(View.VISIBLE);
        mCommonView.setTypeState(0);
        // The presenter is created once and reused for later ids and for the reload button.
        if (mBackTak == null) {
            mBackTak = new PresenterImpl(this);
        }
        // Both presenter calls use the same id. bookDetailSuccess hands a result back to the
        // presenter for saving only when it is not flagged as cached.
        mBackTak.getDetailData(bookId );
        mBackTak.queryBookDetailMessage(bookId );
        if (mShopIntent == null) {
            mShopIntent = new Intent(BookDetail.this, ShowOthreUrlActivity.class);
        }
        // loadTitleMsg also builds these options on demand if they are still null when a video
        // cover must load.
        initVideoOptions();
        loadViewPosition();
    }

    private String videoPlayerUrl;// 视频播放地址

    private Intent mPlayerIntnt;

    /**
     * Empty; the presenter is created and held directly in intData instead.
     */
    @Override
    public void setPresenter(IBookDetailData.Presenter presenter) {

    }

    private RequestOptions options;

    /**
     * Fills the header and description from one result and prepares the intents that later taps
     * launch; a null entity changes nothing.
     */
    private void loadTitleMsg(BookDetailEntity.DataBean mBookDetailEntity) {
        if (mBookDetailEntity != null) {
            if (override == null) {
                override = new RequestOptions().placeholder(R.drawable.media_player_default_audio_small);
            }
            Glide.with(ContextHolder.getContext()).load(mBookDetailEntity.getGoodsImage()).
                    apply(override).
                    into(mBookIcon);

            // The video views and cover are shown only when an introduction video URL is present.
            // The cover request combines the sized rounded options with a placeholder.
            videoPlayerUrl = mBookDetailEntity.getGoodsIntroduceVideo();
            if (TextUtils.isEmpty(videoPlayerUrl)) {
                showOrHideVideoView(false);
            } else {
                showOrHideVideoView(true);
                if (mDefaultVideo == null) {
                    mDefaultVideo = new RequestOptions().placeholder(R.drawable.default_video_icon);
                }
                String goodsIntroduceCover = mBookDetailEntity.getGoodsIntroduceCover();
                if (options == null) {
                    initVideoOptions();
                }
                Glide.with(ContextHolder.getContext())
                        .load(goodsIntroduceCover)
                        .apply(options)
                        .apply(mDefaultVideo)
                        .into(mVideoBg);
            }
            mLikeSize.setText(mBookDetailEntity.getLikeNum() + "");
            mReaderSize.setText(mBookDetailEntity.getReadNum() + "");

            // A missing description shows a fixed fallback text. Otherwise the HTML is stripped to
            // plain text for this view, while the description page intent below gets the raw
            // value.
            String goodsDesc = mBookDetailEntity.getGoodsDesc();
            if (TextUtils.isEmpty(goodsDesc)) {
                mPublishmsg.setText("暂无此出版物的简介");
            } else {
                goodsDesc = goodsDesc.trim();
                String reString = delHTMLTag(goodsDesc);
                mPublishmsg.setText(reString);
            }
            titleBookName = mBookDetailEntity.getGoodsName();
            mLinkSize.setText(String.format(ContextHolder.getContext().
                    getString(R.string.chain_code_size), mBookDetailEntity.getSourceCount() + ""));
            if (!TextUtils.isEmpty(mBookDetailEntity.getShopName())) {
                mCenterPublishName.setText(mBookDetailEntity.getShopName());
            }
            // A missing name falls back to a fixed text, used for both title views and the intents
            // below.
            if (TextUtils.isEmpty(titleBookName)) {
                titleBookName = "未知图书名";
            }
            mBookName.setText(titleBookName);
            mTitleBookName.setText(titleBookName);
            // The toolbar copy stays invisible until setScrollCheckView fades it in.
            mTitleBookName.setAlpha(0);
            if (!TextUtils.isEmpty(mBookDetailEntity.getResourceCount() + "")) {
                mResourceSize.setVisibility(View.VISIBLE);
                mResourceSize.setText(String.format(ContextHolder.getContext().getString(R.string.chain_code_access_size),
                        mBookDetailEntity.getResourceCount() + ""));
            } else {
                mResourceSize.setVisibility(View.GONE);
            }
            /***
             * 跳转所需要的bunifule  book_name----bookId---sereviceCode-----prefixCode
             */
            if (mStartAccess == null) {
                mStartAccess = new Intent(BookDetail.this, ResourceCataLogActivity.class);
            }
            // Every extra is rewritten on each result, so the catalog page opens with the latest
            // data. bookId is taken from this activity rather than from the result.
            mStartAccess.putExtra("book_name", mBookDetailEntity.getGoodsName());
            mStartAccess.putExtra("serviceCode", mBookDetailEntity.getServiceCode());
            mStartAccess.putExtra("prefixCode", mBookDetailEntity.getPrefixCode());
            mStartAccess.putExtra("isCanDown", false);
            mStartAccess.putExtra("strategy", mBookDetailEntity.getStrategy());
            mStartAccess.putExtra("book_resource_count", mBookDetailEntity.getResourceCount());
            mStartAccess.putExtra("version_code", mBookDetailEntity.getVersionCode());
            mStartAccess.putExtra("showId", mBookDetailEntity.getShopId());
            mStartAccess.putExtra("bookId", bookId);
            mStartAccess.putExtra("from", 10);
            mStartAccess.putExtra("bookNames", titleBookName);
            mStartAccess.putExtra("bookImagebg", mBookDetailEntity.getGoodsImage());

            if (startWonerActivity == null) {
                startWonerActivity = new Intent(BookDetail.this, WonerDetail.class);
            }

            // The shop logo is preferred; the plain logo is used only when the shop logo is empty.
            String ownerLogo = mBookDetailEntity.getShopLogo();
            if (TextUtils.isEmpty(ownerLogo))
                ownerLogo = mBookDetailEntity.getLogo();
            startWonerActivity.putExtra("woner_name", mBookDetailEntity.getShopName() + "");
            startWonerActivity.putExtra("woner_icon", ownerLogo);
            startWonerActivity.putExtra("showId", mBookDetailEntity.getShopId());

            if (mReadJinjieIntent == null) {
                mReadJinjieIntent = new Intent(BookDetail.this, GoodsMessage.class);
            }
            mReadJinjieIntent.putExtra("book_message", mBookDetailEntity.getGoodsDesc() + "");
            mReadJinjieIntent.putExtra("book_names", titleBookName);


            // The player intent is created and filled only when a video URL exists.
            if (!TextUtils.isEmpty(videoPlayerUrl)) {
                if (mPlayerIntnt == null) {
                    mPlayerIntnt = new Intent(BookDetail.this, WebViewLoadVideoActivity.class);
                }
                mPlayerIntnt.putExtra("playerurl", videoPlayerUrl + "");
                mPlayerIntnt.putExtra("bookName", titleBookName);

            }

        }
    }

    /**
     * Records view offsets after layout by posting to each view, since getTop and getBottom are 0
     * until layout. The scroll listener is registered inside the first posted task, so scrolling
     * is not handled before the icon's bottom is known. API 23 and above use the platform scroll
     * callback; older versions use ObservableScrollView's listener, which reaches onScrollChanged.
     */
    private void loadViewPosition() {

        /***
         * 提前记录高度
         */
        mBookIcon.post(new Runnable() {
            @Override
            public void run() {
                bookIconBottomPosition = mBookIcon.getBottom();
                if (Build.VERSION.SDK_INT >= 23) {
                    mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            setScrollCheckView(scrollY);
                        }
                    });
                } else {
                    mScrollView.setScrollViewListener(BookDetail.this);
                }

            }
        });
        mBookName.post(new Runnable() {
            @Override
            public void run() {
                bookNameBottomPosition = mBookName.getBottom();
            }
        });


        mLinkcodeView.post(new Runnable() {
            @Override
            public void run() {
                resourceTopPosition = mLinkcodeView.getTop();
            }
        });
        mIsbnNumber.post(new Runnable() {
            @Override
            public void run() {
                wonertopviewBottopPosition = mIsbnNumber.getBottom();
            }
        });
    }


    /**
     * Formats the identifier line with a template chosen by publication type, then fills
     * publisher, author and edition. A null publication shows the unknown text in all four fields.
     */
    private void setPublishTypeText(BookDetailEntity.DataBean.PublicationBean publicationBean) {
        String mIsbnResourceString = ContextHolder.getContext().
                getString(R.string.chain_code_isbn1);
        if (publicationBean == null) {
            mIsbnNumber.setText(String.format(mIsbnResourceString, "未知"));
            mVersonTime.setText(String.format(ContextHolder.getContext().
                    getString(R.string.chain_code_index), "未知"));
            mWonerName.setText("未知");
            mBookAuthor.setText("未知");
        } else {
            // Types 2, 3 and 4 each pick their own template; any other type keeps the first
            // template.
            if (2 == publicationBean.getPublicationType()) {
                /***
                 * ISSN出版发行资源
                 */
                mIsbnResourceString = ContextHolder.getContext().
                        getString(R.string.chain_code_isbn2);
            } else if (3 == publicationBean.getPublicationType()) {
                /***
                 * ISRC出版发行资源
                 */
                mIsbnResourceString = ContextHolder.getContext().
                        getString(R.string.chain_code_isbn3);
            } else if (4 == publicationBean.getPublicationType()) {
                /***
                 * ISWC出版发行资源
                 */
                mIsbnResourceString = ContextHolder.getContext().
                        getString(R.string.chain_code_isbn4);
            }
            String publicationIdentifier = publicationBean.getPublicationIdentifier();
            // Besides being displayed, the identifier decides whether the shop list is filled. An
            // empty identifier, or one of thirteen zeros, sets isShowBottomShowView to false.
            if (!TextUtils.isEmpty(publicationIdentifier)) {
                mIsbnNumber.setText(String.format(mIsbnResourceString, publicationIdentifier));
                if ("0000000000000".equals(publicationIdentifier)) {
                    isShowBottomShowView = false;
                } else {
                    isShowBottomShowView = true;
                }
            } else {
                isShowBottomShowView = false;
                mIsbnNumber.setText(String.format(mIsbnResourceString, "未知"));
            }

            // An empty publisher or author keeps whatever text the view already shows.
            if (!TextUtils.isEmpty(publicationBean.getPublisher())) {
                mWonerName.setText(publicationBean.getPublisher());
            }
            if (!TextUtils.isEmpty(publicationBean.getAuthor())) {
                mBookAuthor.setText(publicationBean.getAuthor());
            }
            String edition = publicationBean.getEdition();
            String versonData = "";
            // The edition is rewritten into a date-and-edition phrase, with every occurrence
            // replaced: "2018-05,2" becomes "2018年05月\t\t第2版".
            if (!TextUtils.isEmpty(edition)) {
                if (edition.contains("-")) {
                    edition = edition.replace("-", "年");
                }
                if (edition.contains(",")) {
                    edition = edition.replace(",", "月\t\t第");
                }
                versonData = edition + "版";
                mVersonTime.setText(String.format(ContextHolder.getContext().
                        getString(R.string.chain_code_index), versonData));
            } else {
                mVersonTime.setText(String.format(ContextHolder.getContext().
                        getString(R.string.chain_code_index), "未知"));
            }
        }
    }

    /**
     * （文本1、图片2、音频3、视频4、互动应用5、三维模型6）
     *
     * @param resourceType
     */
    private void setResourceTypeView(List<Integer> resourceType) {
        // Each known code appends one left-padded icon in list order. Codes outside 1 to 6 add
        // nothing, repeated codes add repeated icons, and a null element would throw on unboxing.
        for (Integer integer : resourceType) {
            int toInt = integer;
            ImageView imageView = null;
            if (1 == toInt) {
                imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.bookdetail_txt);
            } else if (2 == toInt) {
                imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.bookdetail_image);
            } else if (3 == toInt) {
                imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.bookdetail_music);
            } else if (4 == toInt) {
                imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.bookdetail_video);
            } else if (5 == toInt) {
                imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.bookdetail_h5);
            } else if (6 == toInt) {
                imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.bookdetail_obj);
            }
            if (imageView != null) {
                imageView.setPadding(8, 0, 0, 0);
                mResourceTypeView.addView(imageView);
            }
        }
    }


    /**
     * Maps the scroll position to the alpha of the title text, the alpha of the action bar, and
     * which jump tab is selected, using the offsets from loadViewPosition.
     */
    final void setScrollCheckView(final int scrollY) {
        // Up to half the icon's bottom offset, both title views stay hidden.
        if (scrollY <= 0) {
            mTitleBookName.setAlpha(0);
            mActonTitleView.setAlpha(0);
        } else if (scrollY < bookIconBottomPosition / 2) {
            mTitleBookName.setAlpha(0);
            mActonTitleView.setAlpha(0);
        } else {
            // The title text is fully visible past the book name; otherwise its alpha follows a
            // ramp. With bookNameBottomPosition 400 and scrollY 300, alpha = 300 / 200 - 1 = 0.5;
            // the divisor comes from integer division.
            if (scrollY >= bookNameBottomPosition) {
                mTitleBookName.setAlpha(1);
            } else {
                if (scrollY >= bookIconBottomPosition / 2) {
                    final float v = ((float) scrollY) / (bookNameBottomPosition / 2) - 1;
                    mTitleBookName.setAlpha(v);
                }
            }
            // The action bar is opaque from the resource section on. From the icon bottom up to
            // that point it ramps, snapping to 1 at 0.92: with resourceTopPosition 1000, scrollY
            // 800 gives 800 / 500 - 1 = 0.6, and 960 gives 0.92, hence 1. Between half the icon
            // bottom and the full icon bottom the action bar alpha is left as it was.
            if (scrollY >= resourceTopPosition) {
                mActonTitleView.setAlpha(1);
            } else if (scrollY >= resourceTopPosition) {
                mActonTitleView.setAlpha(1);
            } else if (scrollY >= bookIconBottomPosition) {
                float v = ((float) scrollY) / (resourceTopPosition / 2) - 1;
                if (v >= 0.92) {
                    mActonTitleView.setAlpha(1);
                } else {
                    mActonTitleView.setAlpha(v);
                }
            }
            // Past the icon, the tab selection follows the ISBN line's bottom. With
            // wonertopviewBottopPosition 1200, scrollY up to 800 selects woner_top_view, and
            // anything beyond selects link_top_view.
            if (scrollY >= bookIconBottomPosition) {
                if (wonertopviewBottopPosition / 1.5 >= scrollY) {
                    mLinkResourceText.setSelected(false);
                    mMprLinktext.setSelected(true);
                } else if (wonertopviewBottopPosition / 3 < scrollY) {
                    mLinkResourceText.setSelected(true);
                    mMprLinktext.setSelected(false);
                }
            }
        }
    }

    /**
     * Builds a one-based, zero-padded position label whose width follows the digit count of the
     * total. With a total of 150, index 4 gives "005" and index 42 gives "043". A negative index
     * gives "1"; totals below 10 (including negatives) or above 99999 get no padding.
     */
    private String setShowNumber(int soureNo, int sourceSumNumber) {
        String showNumber;
        if (soureNo < 0) {
            showNumber = "1";
        } else {
            soureNo += 1;
            showNumber = soureNo + "";
            if (sourceSumNumber < 10) {
                showNumber = soureNo + "";
            } else if (sourceSumNumber >= 10 && sourceSumNumber <= 99) {
                if (soureNo < 10) {
                    showNumber = "0" + soureNo;
                } else {
                    showNumber = soureNo + "";
                }
            } else if (sourceSumNumber >= 100 && sourceSumNumber <= 999) {
                if (soureNo < 10 && soureNo > 0) {
                    showNumber = "00" + soureNo;
                } else if (soureNo >= 10 && soureNo <= 99) {
                    showNumber = "0" + soureNo;
                } else {
                    showNumber = soureNo + "";
                }
            } else if (sourceSumNumber >= 1000 && sourceSumNumber <= 9999) {
                if (soureNo < 10 && soureNo > 0) {
                    showNumber = "000" + soureNo;
                } else if (soureNo >= 10 && soureNo <= 99) {
                    showNumber = "00" + soureNo;
                } else if (soureNo >= 99 && soureNo <= 999) {
                    showNumber = "0" + soureNo;
                } else {
                    showNumber = soureNo + "";
                }
            } else if (sourceSumNumber >= 10000 && sourceSumNumber <= 99999) {
                if (soureNo < 10 && soureNo > 0) {
                    showNumber = "0000" + soureNo;
                } else if (soureNo >= 10 && soureNo <= 99) {
                    showNumber = "000" + soureNo;
                } else if (soureNo >= 99 && soureNo <= 999) {
                    showNumber = "00" + soureNo;
                } else if (soureNo >= 999 && soureNo <= 9999) {
                    showNumber = "0" + soureNo;
                } else {
                    showNumber = soureNo + "";
                }
            }
        }
        return showNumber;
    }

    /**
     * Set when any non-null result arrives, after which bookDetailFail leaves the page alone;
     * onNewIntent clears it.
     */
    private boolean dataSuccess = false;

    /*
    * 以下两个情况是数据请求失败后显示在页面的情况
    * 1：当前请求无网络，显示请检查网络
    * 2：当前网络连接成功，显示数据为空或请求出错的提示
    * */
    @Override
    public void bookDetailFail(boolean isNull) {
        // With no network, state 1 is shown whatever isNull says; a message text is set only for
        // state 2.
        if (!dataSuccess) {
            mCommonView.setVisibility(View.VISIBLE);
            if (!NetUtils.checkNetState(this)) {
                mCommonView.setTypeState(1);
            } else {
                //当前网络连接成功，数据为空
                if (isNull) {
                    mCommonView.setTypeState(2);
                    mCommonView.setMessage(getString(R.string.link_no_data));
                } else {
                    mCommonView.setTypeState(3);
                }
            }
        }
    }

    @Override
    public void bookDetailSuccess(BookDetailEntity.DataBean mBookDetailEntity, boolean isCache) {
        if (mBookDetailEntity != null) {
            dataSuccess = true;
            int status = mBookDetailEntity.getStatus();
            if (1 == status) {
                mCommonView.setVisibility(View.GONE);
                loadTitleMsg(mBookDetailEntity);
                // This must run before updateListData, because it sets the flag that decides
                // whether shop links are listed.
                setPublishTypeText(mBookDetailEntity.getPublication());
                updateListData(mBookDetailEntity);
            } else if (2 == status || 3 == status) {
                mCommonView.setVisibility(View.VISIBLE);
                mCommonView.setTypeState(5);
                ToastUtils.showToast(R.string.goods_deleted_buy);
            } else {
                mCommonView.setVisibility(View.VISIBLE);
                mCommonView.setTypeState(6);
                ToastUtils.showToast(R.string.goods_not_exist);
            }
            if (!isCache) {
                mBackTak.saveDetailData(mBookDetailEntity, bookId);
            }
        } else {
            bookDetailFail(true);
        }
        mScrollView.smoothScrollBy(0, 0);
    }

    /**
     * Dispatches taps on the views registered in the init methods and on the status view's reload
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left:
                // If a main activity already exists, this page just closes; otherwise the main
                // activity is brought forward or started first, so the user lands on it.
                if (ActivityUtils.isExsitMianActivity(MainActivity.class)) {
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.video_top_view:
                if (TextUtils.isEmpty(videoPlayerUrl)) {
                    ToastUtils.showToast(R.string.no_video_url);
                    return;
                }
                // The video is handed to an external app via ACTION_VIEW, with a MIME type guessed
                // from the URL's file extension; an unknown extension yields a null type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(videoPlayerUrl);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videoPlayerUrl), mimeType);
                startActivity(intent);
                break;
            case R.id.cache_recod:
                if (mCheckDetailDialog == null) {
                    mCheckDetailDialog = new CheckDetailDialog(this);
                }
                mCheckDetailDialog.setData(titleBookName + "", bookId + "");
                mCheckDetailDialog.show();
                break;
            case R.id.reader_jinajie:
                // These intents exist only after a result has passed through loadTitleMsg, so taps
                // before that do nothing.
                if (mReadJinjieIntent != null) {
                    startActivity(mReadJinjieIntent);
                }
                break;
            case R.id.chain_code_helps:
                if (mChainCodeHelp == null) {
                    mChainCodeHelp = new ChainCodeHelp(this);
                }
                mChainCodeHelp.show();
                break;
            case R.id.woner_view:
                if (startWonerActivity != null) {
                    startActivity(startWonerActivity);
                }
                break;
            case R.id.code_view:
                if (mStartAccess != null) {
                    startActivity(mStartAccess);
                }
                break;
            // Both tabs update their selection and make the action bar opaque immediately, then
            // jump without animation; the resource target sits 30px above the section top.
            case R.id.link_top_view:
                mLinkResourceText.setSelected(false);
                mMprLinktext.setSelected(true);
                mActonTitleView.setAlpha(1);
                mScrollView.scrollTo(0, resourceTopPosition - 30);
                break;
            case R.id.woner_top_view:
                mLinkResourceText.setSelected(true);
                mMprLinktext.setSelected(false);
                mActonTitleView.setAlpha(1);
                mScrollView.scrollTo(0, wonertopviewBottopPosition);
                break;

            // Reload shows state 0 again and repeats only queryBookDetailMessage, not
            // getDetailData.
            case R.id.reload_btn:
                mCommonView.setVisibility(View.VISIBLE);
                mCommonView.setTypeState(0);
                mBackTak.queryBookDetailMessage(bookId );
                break;
        }

    }

    /**
     * Views are bound before the id check. With a missing id the page finishes before any request,
     * and intData, the popup and the screenshot manager are never set up, which is why the
     * lifecycle methods null-check manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookdetail_layout);
        initVew();
        bookId = getIntent().getStringExtra("bookId");
        if (TextUtils.isEmpty(bookId)) {
            ToastUtils.showToast(R.string.data_fail);
            finish();
            return;
        }
        intData();
        mPopupWindow = new FeedbackPopupWindow(BookDetail.this);

        manager = ScreenShotListenManager.newInstance(this);
        manager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        if (!TextUtils.isEmpty(imagePath)) {
                            Logger.d("screenshot image path : ---------- " + imagePath);
                            // Repeated screenshots reuse the visible popup and swap its image.
                            // Clearing the queue before posting restarts the five-second dismissal
                            // each time.
                            if (!mPopupWindow.isShowing()) {
                                mPopupWindow.showAtLocation(getWindow().getDecorView(),
                                        Gravity.RIGHT | Gravity.CENTER_VERTICAL, -30, 0);
                            }
                            mPopupWindow.setImage(imagePath);
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(windowRunnable, 5000);
                        }
                    }
                }
        );

    }

    @Override
    protected void onDestroy() {
        // Clearing the queue keeps windowRunnable from touching the popup after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
        // The page-end event is also sent from onPause.
        MobclickAgent.onPageEnd("ChainBookDetail");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no main activity behind this page starts the main activity first; the key
        // event is still passed to super afterwards.
        if (KeyEvent.KEYCODE_BACK == keyCode && !ActivityUtils.isExsitMianActivity(MainActivity.class)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // dataSuccess is cleared even when the id is unchanged. The page reloads only when both
        // the old and the new id are non-empty and different; otherwise the current content stays
        // and only scrolls back to the top.
        dataSuccess = false;
        String newbookId = intent.getStringExtra("bookId");
        if (!TextUtils.isEmpty(newbookId) && !TextUtils.isEmpty(bookId) && !bookId.equals(newbookId)) {
            bookId = newbookId;
            intData();
        }
        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
        if (manager != null) {
            manager.startListen();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChainBookDetail");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChainBookDetail");
        if (manager != null) {
            manager.startListen();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Listening stops whenever the page stops and restarts in onResume.
        if (manager != null) {
            manager.stopListen();
        }
    }

    @Override
    public void onScrollChanged(int scrollY) {
        setScrollCheckView(scrollY);
    }


    /**
     * The video entry, icon, caption and divider are always toggled as one group.
     */
    private void showOrHideVideoView(boolean show) {
        if (show) {
            mVideoTopView.setVisibility(View.VISIBLE);
            mvideoIcons.setVisibility(View.VISIBLE);
            mVideoText.setVisibility(View.VISIBLE);
            mTopLines.setVisibility(View.VISIBLE);

        } else {
            mVideoTopView.setVisibility(View.GONE);
            mvideoIcons.setVisibility(View.GONE);
            mVideoText.setVisibility(View.GONE);
            mTopLines.setVisibility(View.GONE);
        }

    }

    /**
     * Pushes the result's lists into the shared adapters and rebuilds the type icons. Each list is
     * replaced only when the result has entries, so an empty list keeps what is shown; intData has
     * already emptied both lists for a new id.
     */
    private void updateListData(BookDetailEntity.DataBean mBookDetailInfoEntity) {
        List<Integer> resourceForamt = mBookDetailInfoEntity.getResourceForamt();
        List<BookDetailEntity.DataBean.SourceListBean> sourceList = mBookDetailInfoEntity.getSourceList();
        // Shop links are filled only when setPublishTypeText left the flag true.
        if (isShowBottomShowView) {
            List<BookDetailEntity.DataBean.PlatformGoodsURLSBean> platformGoodsURLS = mBookDetailInfoEntity.getPlatformGoodsURLS();
            if (platformGoodsURLS != null && platformGoodsURLS.size() > 0) {
                mShopLists.clear();
                mShopLists.addAll(platformGoodsURLS);
                mShopListAdapter.notifyDataSetChanged();
            }
        }

        int sourceCount = mBookDetailInfoEntity.getSourceCount();
        if (sourceList != null && sourceList.size() > 0) {
            // Labels are computed against the reported source count, not the list size, so the
            // padding width follows the total even when fewer items are returned.
            for (int i = 0; i < sourceList.size(); i++) {
                sourceList.get(i).setShowSourceNo(setShowNumber(i, sourceCount));
            }
            mSourceList.clear();
            mSourceList.addAll(sourceList);
            mResourceListAdapter.notifyDataSetChanged();
        }

        // Icons are cleared before being re-added, so repeated results do not stack them.
        if (resourceForamt != null && resourceForamt.size() > 0) {
            mResourceTypeView.removeAllViews();
            setResourceTypeView(resourceForamt);
        }
    }




}
