/*
 * Shows the detail of one source. It reads a source identifier, a book id and a count from the
 * launching Intent, requests the detail for that identifier off the main thread, and fills the
 * screen from the answer. commonView covers the content while loading and on failure, and its
 * retry button repeats the request. showAnswerState turns the result code into a commonView state
 * and gates initView, which writes the texts and images and wires the two cards to BookDetail and
 * WonerDetail. One Disposable field tracks the current request, so a new request or onDestroy
 * cancels the old one.
 */
package com.lorvolin.chaincode.resource;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.chainbook.WonerDetail;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.multimedia.netservice.MediaUrlService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

/**
 * 图例详情
 */

public class SourceInfoActivity  extends BaseActivity{

    @BindView(R.id.title_bar)
    TitleBarView titleBarView;
    @BindView(R.id.resource_name_text)
    TextView resourceName;
    @BindView(R.id.resource_buied_text)
    TextView buyText;
    @BindView(R.id.resource_count_text)
    TextView resourceCount;
    @BindView(R.id.resource_page_text)
    TextView pageText;
    @BindView(R.id.link_index_text)
    TextView linkIndex;
    @BindView(R.id.link_count_text)
    TextView linkCount;

    @BindView(R.id.book_img)
    ImageView bookImg;
    @BindView(R.id.book_name)
    TextView bookName;

    @BindView(R.id.book_link_count)
    TextView bookLinkCount;
    @BindView(R.id.book_resource_count)
    TextView bookResourceCount;
    @BindView(R.id.book_readed_count)
    TextView bookReadedCount;

    @BindView(R.id.publish_img)
    ImageView publishImg;
    @BindView(R.id.publish_name)
    TextView publishName;
    @BindView(R.id.publish_count)
    TextView publishCount;

    @BindView(R.id.common_view)
    CommonView commonView;

    @BindView(R.id.source_txt)
    TextView mSourceText;

    /**
     * Last answer that passed showAnswerState; the owner click listener reads shop info from here,
     * not from the argument given to initView.
     */
    SourceDetailEntity resourceInfoEntity;
    /**
     * Created on the first owner click and reused afterwards, so each click overwrites the same
     * four extras.
     */
    Intent startWonerActivity;

    private String sourceIdentifier;
    String mBookId;
    /**
     * The request in flight: replaced in onSubscribe and disposed in onDestroy.
     */
    private Disposable mDetailDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_detial_info_layout);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Extra keys are case-sensitive and lower case here; an absent extra leaves the field
        // null.
        sourceIdentifier = intent.getStringExtra("sourceidentifier");
        mBookId = intent.getStringExtra("bookid");
        // Defaults to 0 when the caller sets no "indexSourceSize"; the answer never overwrites
        // this view.
        int resource = intent.getIntExtra("indexSourceSize", 0);
        resourceCount.setText(String.valueOf(resource));
        titleBarView.setTitleBar(getString(R.string.source_info),0, View.GONE, View.GONE, View.GONE);
        titleBarView.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after binding and after the extras are read, because loadAllData sends
        // sourceIdentifier.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending request so that onNext or onError cannot touch the views of a
        // destroyed activity.
        if (mDetailDisposable != null) {
            mDetailDisposable.dispose();
        }
        super.onDestroy();
    }

    public void initData(){
        commonView.setVisibility(View.VISIBLE);
        // State 0 is set before the request starts; onNext or onError replaces it later. Retry
        // does not reset it to 0.
        commonView.setTypeState(0);
        loadAllData();
        commonView.getRetryBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAllData();
            }
        });
    }

    final void loadAllData() {
        // Each call builds a fresh service from the shared Retrofit and sends sourceIdentifier
        // with AppUtils.getUnificationId().
        MediaUrlService mediaUrlService = RetrofitManager.getInstance().getRetrofit().create(MediaUrlService.class);
        // subscribe on the io scheduler, observe on the main thread
        mediaUrlService.getSourceDetial(sourceIdentifier,AppUtils.getUnificationId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<SourceDetailEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the previous request means that a retry pressed while one is
                        // pending leaves only the newest request able to deliver.
                        if (mDetailDisposable != null) {
                            mDetailDisposable.dispose();
                        }
                        mDetailDisposable = d;
                    }

                    @Override
                    public void onNext(SourceDetailEntity resourceInfoEntity1) {
                        // A null answer is treated like a failed request and shows state 3.
                        if (resourceInfoEntity1 == null) {
                            commonView.setTypeState(3);
                        } else if (showAnswerState(commonView, resourceInfoEntity1.getResultCode(), resourceInfoEntity1.getData())) {
                            // The field is set before initView so that the owner listener sees the
                            // same answer that initView drew.
                            resourceInfoEntity = resourceInfoEntity1;
                            initView(resourceInfoEntity1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the request or its conversion shows state 3, as a null
                        // answer does.
                        commonView.setTypeState(3);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows the state of a detail answer in commonView (hidden when it holds data); true when
     * the data is to be shown.
     */
    static boolean showAnswerState(CommonView commonView, String resultCode, Object data) {
        // Null data, or a null or empty code, is checked first, so the equals calls below never
        // see a null code.
        if (TextUtils.isEmpty(resultCode) || data == null) {
            commonView.setVisibility(View.VISIBLE);
            commonView.setTypeState(3);
        } else if (resultCode.equals("00000000")) {
            commonView.setVisibility(View.GONE);
            return true;
        } else if ("TARGET-GOODS-00070012".equalsIgnoreCase(resultCode)) {
            commonView.setVisibility(View.VISIBLE);
            commonView.setTypeState(5);
        } else if ("TARGET-GOODS-00030001".equalsIgnoreCase(resultCode)) {
            commonView.setVisibility(View.VISIBLE);
            commonView.setTypeState(6);
        } else {
            // Any other non-empty code falls back to state 3, the same as an empty one.
            commonView.setVisibility(View.VISIBLE);
            commonView.setTypeState(3);
        }
        return false;
    }

    /**
     * Precondition: data and its source are non-null; shopInfo may be null. Only the checks in onNext
     * guard data.
     */
    public void initView(SourceDetailEntity resourceInfoEntity){

        String sourceText = "";
        // Fragment text wins; otherwise the identifier is followed by AppUtils.getCheckCodeData of
        // it.
        if(!TextUtils.isEmpty(resourceInfoEntity.getData().getSource().getSourceFragment())){
            sourceText = sourceText + resourceInfoEntity.getData().getSource().getSourceFragment();
        }else{
            String temp = resourceInfoEntity.getData().getSource().getSourceIdentifier();
            sourceText = temp + AppUtils.getCheckCodeData(temp);
        }

        // When the text ends up empty, both views keep whatever text they had before.
        if(!TextUtils.isEmpty(sourceText)){
            mSourceText.setText(sourceText);
            resourceName.setText(sourceText);
        }

        // Example: free=false with pay=true shows buyText; every other pair hides it.
        if(!resourceInfoEntity.getData().getSource().isFree()&&resourceInfoEntity.getData().getSource().isPay()){
            buyText.setVisibility(View.VISIBLE);
        } else {
            buyText.setVisibility(View.GONE);
        }
        if(resourceInfoEntity.getData() != null) {
            // With bookPageNo 45, sourceNo "3" and sourceCount 12, the views read "P45", "3" and
            // "/12".
            pageText.setText("P" + resourceInfoEntity.getData().getSource().getBookPageNo());
            linkIndex.setText("" + resourceInfoEntity.getData().getSource().getSourceNo());
            linkCount.setText("/" + resourceInfoEntity.getData().getSourceCount());
        }
        // Glide.with(this) ties the image load to this activity's lifecycle.
        Glide.with(this).load(resourceInfoEntity.getData().getGoodsImage()).into(bookImg);
        bookName.setText(resourceInfoEntity.getData().getGoodsName());
        // Each count is put into its string resource template by String.format, which uses the
        // default locale.
        bookLinkCount.setText(String.format(getString(R.string.resource_code_size),resourceInfoEntity.getData().getSourceCount()));
        bookResourceCount.setText(String.format(getString(R.string.main_resource_size),resourceInfoEntity.getData().getResourceCount()));
        bookReadedCount.setText(String.format(getString(R.string.resource_readed_count),resourceInfoEntity.getData().getGoodsReadCount()));

        // Without shop info, the publisher views keep the content set by the layout.
        if (resourceInfoEntity.getData().getShopInfo() != null) {
            Glide.with(this).load(resourceInfoEntity.getData().getShopInfo().getLogo()).into(publishImg);
            publishName.setText(resourceInfoEntity.getData().getShopInfo().getShopName());
            publishCount.setText(String.format(getString(R.string.publish_pp_count),resourceInfoEntity.getData().getShopInfo().getGoodsCount()));
        }
        // Listeners are set again after each successful load, replacing the old ones. The book
        // card uses mBookId from the Intent, not a value from the answer.
        findViewById(R.id.top_book_vew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newBookIntent = new Intent(SourceInfoActivity.this, BookDetail.class);
                // The key "bookId" differs in case from the "bookid" extra read in onCreate.
                newBookIntent.putExtra("bookId",mBookId);
                startActivity(newBookIntent);
            }
        });
        findViewById(R.id.bottom_woner_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SourceDetailEntity.DataBean.ShopInfoBean shopInfoBean = SourceInfoActivity.this.resourceInfoEntity.getData().getShopInfo();
                // Does nothing when the stored answer has no shop info.
                if (shopInfoBean != null) {
                    if (startWonerActivity == null) {
                        startWonerActivity = new Intent(SourceInfoActivity.this, WonerDetail.class);
                    }
                    startWonerActivity.putExtra("woner_name", shopInfoBean.getShopName());
                    startWonerActivity.putExtra("woner_icon", shopInfoBean.getLogo());
                    startWonerActivity.putExtra("book_size", shopInfoBean.getGoodsCount());
                    startWonerActivity.putExtra("showId", shopInfoBean.getShopId());
                    startActivity(startWonerActivity);
                }

            }
        });
    }

}
