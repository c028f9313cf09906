/*
 * Fetches the detail of one resource from MediaUrlService, keyed by the source identifier and
 * resource ids from the intent, and fills the page from the answer. onCreate first shows what the
 * intent already carries: position, count and type icon. initData then sets the CommonView to
 * state 0 and runs loadAllData, which the retry button runs again. Each answer is checked with
 * SourceInfoActivity.showAnswerState before initView binds it. The kept resourceInfoEntity is read
 * by the click handlers, and detailDisposable is read by onDestroy.
 */
package com.lorvolin.chaincode.resource;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.chainbook.WonerDetail;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.likeuser.LikeUserInfoList;
import com.lorvolin.chaincode.multimedia.entity.LikeCountEntity;
import com.lorvolin.chaincode.multimedia.netservice.MediaUrlService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.FormatUtils;
import com.lorvolin.chaincode.widgets.normal.CircleIconImageView;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;
import com.lorvolin.chaincode.widgets.normal.likeview.LikeView;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 资源详情: the resource being played, its place in the book (page, link number), its likes and
 * the book and publisher it belongs to. Opened from the player's "link info" button; the likes row
 * opens the list of the users who liked it.
 */
public class ResourceInfoActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBarView titleBarView;
    @BindView(R.id.resource_type_img)
    ImageView typeImg;
    @BindView(R.id.resource_name_text)
    TextView resourceName;
    @BindView(R.id.resource_buied_text)
    TextView buyText;
    @BindView(R.id.resource_index_text)
    TextView resourceIndex;
    @BindView(R.id.resource_count_text)
    TextView resourceCount;
    @BindView(R.id.resource_page_text)
    TextView pageText;
    @BindView(R.id.link_index_text)
    TextView linkIndex;
    @BindView(R.id.link_count_text)
    TextView linkCount;
    @BindView(R.id.no_like_text)
    TextView noLikeText;
    @BindView(R.id.like_view)
    LikeView likeView;
    @BindView(R.id.like_count_text)
    TextView likeCount;
    @BindView(R.id.right_icons)
    ImageView rightIcon;
    @BindView(R.id.times_text)
    TextView readTime;
    @BindView(R.id.sizes_text)
    TextView resourceSize;
    @BindView(R.id.update_text)
    TextView updateText;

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

    @BindView(R.id.usericon1)
    CircleIconImageView userIcon1;
    @BindView(R.id.usericon2)
    CircleIconImageView userIcon2;
    @BindView(R.id.usericon3)
    CircleIconImageView userIcon3;
    @BindView(R.id.usericon4)
    CircleIconImageView userIcon4;
    @BindView(R.id.likelayouts)
    LinearLayout likeLayouts;

    /**
     * Set only on a successful response. The owner click handler reads it.
     */
    ResourceInfoEntity resourceInfoEntity;

    /**
     * Request keys from the intent; getStringExtra gives null for any extra the caller left out.
     */
    private String sourceIdentifier;
    private String resourceId;
    private String oldResourceId;
    /**
     * Kept so that onDestroy can cancel a request still running. Each new request overwrites it
     * with the newest subscription.
     */
    private Disposable detailDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_info);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        sourceIdentifier = intent.getStringExtra("sourceidentifier");
        resourceId = intent.getStringExtra("resourceId");
        oldResourceId = intent.getStringExtra("oldResourceId");
        // The position in the player is shown as given by the caller, e.g. 3 and 10 as "3" "/10".
        resourceIndex.setText(String.valueOf(intent.getIntExtra("indexPager", 1)));
        // Both extras default to 1 when missing.
        resourceCount.setText("/" + intent.getIntExtra("allcount", 1));
        // The icon from the intent shows at once. initView replaces it when the answer has a
        // resource.
        setTypeImage(intent.getStringExtra("resourceType"));
        titleBarView.setTitleBar(getString(R.string.screens_resource_info), 0, View.GONE, View.GONE, View.GONE);
        titleBarView.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    /**
     * Shows the common view in state 0 before requesting. The retry button runs the same request
     * again.
     */
    public void initData() {
        commonView.setVisibility(View.VISIBLE);
        commonView.setTypeState(0);
        // Runs the first request; the listener set below reruns the same request with the same
        // keys.
        loadAllData();
        commonView.getRetryBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAllData();
            }
        });
    }

    final void loadAllData() {
        // Retrofit builds the service proxy anew on each request.
        MediaUrlService mediaUrlService = RetrofitManager.getInstance().getRetrofit().create(MediaUrlService.class);
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // views may be touched.
        mediaUrlService.getResourceDetial(sourceIdentifier, resourceId, AppUtils.getUnificationId(), oldResourceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResourceInfoEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        detailDisposable = d;
                    }

                    @Override
                    public void onNext(ResourceInfoEntity entity) {
                        if (entity == null) {
                            // State 3 is used both for a null answer and for onError.
                            commonView.setTypeState(3);
                        } else if (SourceInfoActivity.showAnswerState(commonView, entity.getResultCode(), entity.getData())) {
                            resourceInfoEntity = entity;
                            initView(entity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        commonView.setTypeState(3);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (detailDisposable != null) {
            // Disposing before super.onDestroy keeps a late answer from reaching the views of a
            // destroyed activity.
            detailDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * The icon of the resource type: 1 text, 2 image, 3 audio, 4 video, 5 web page, 6 3D model.
     */
    private void setTypeImage(String type) {
        int typeValue = 0;
        try {
            // Null, empty or non-numeric text makes Integer.valueOf throw. typeValue then stays 0,
            // which falls to the default icon.
            typeValue = Integer.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (typeValue) {
            case 1:
                typeImg.setImageResource(R.drawable.media_type_text_icon);
                break;
            case 2:
                typeImg.setImageResource(R.drawable.imager_default_icon);
                break;
            case 3:
                typeImg.setImageResource(R.drawable.audio_default_icon);
                break;
            case 4:
                typeImg.setImageResource(R.drawable.video_default_icon);
                break;
            case 5:
                typeImg.setImageResource(R.drawable.media_type_h5_icon);
                break;
            case 6:
                typeImg.setImageResource(R.drawable.media_type_obj_icon);
                break;
            default:
                typeImg.setImageResource(R.drawable.media_type_null_icon);
                break;
        }
    }

    /**
     * Precondition: data, its source, resource and shopInfo are all non-null.
     */
    public void initView(ResourceInfoEntity entity) {
        ResourceInfoEntity.DataBean data = entity.getData();
        ResourceInfoEntity.DataBean.SourceBean source = data.getSource();
        ResourceInfoEntity.DataBean.ResourceBean resource = data.getResource();

        // The fragment wins. Otherwise the identifier is shown with AppUtils.getCheckCodeData of
        // itself appended.
        String sourceText = "";
        if (!TextUtils.isEmpty(source.getSourceFragment())) {
            sourceText = sourceText + source.getSourceFragment();
        } else {
            String temp = source.getSourceIdentifier();
            sourceText = temp + AppUtils.getCheckCodeData(temp);
        }
        // When the text is empty, the view keeps whatever the layout set.
        if (!TextUtils.isEmpty(sourceText)) {
            mSourceText.setText(sourceText);
        }
        // Without a resource, the name, size, time, like state and the likers row keep their
        // layout state, and the likers row gets no listener.
        if (resource != null) {
            resourceName.setText(resource.getResourceName());
            setTypeImage(resource.getResourceType());
            // The size is text holding bytes, e.g. "2048" is shown through bytes2kb.
            if (!TextUtils.isEmpty(resource.getResourceSize())) {
                try {
                    resourceSize.setText(FormatUtils.bytes2kb(Long.valueOf(resource.getResourceSize())));
                } catch (NumberFormatException e) {
                    // Text that is not a whole number is shown as it is.
                    resourceSize.setText(resource.getResourceSize());
                }
            }
            if (resource.getUpdateTime() != null) {
                updateText.setText(String.valueOf(resource.getUpdateTime()));
            }
            likeView.setChecked(resource.isHasLike());
            likeCount.setText(String.valueOf(resource.getLikeCount()));
            // The users who liked it; as in a like, the target is named by the code.
            final Intent likers = new Intent(this, LikeUserInfoList.class)
                    .putExtra("goodsId", String.valueOf(data.getGoodsId()))
                    .putExtra("resourceId", (long) resource.getId())
                    .putExtra("resourceOldId", resource.getResourceId())
                    .putExtra("targetIdentifier", source.getSourceIdentifier());
            findViewById(R.id.like_row).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(likers);
                }
            });
        }
        // The read count comes from the data, not the resource, so it is set even when the
        // resource is missing.
        readTime.setText(String.valueOf(data.getResourceReadCount()));

        // Same rule as in ResourceActivity: the badge shows only for a source that is not free and
        // is paid.
        if (!source.isFree() && source.isPay()) {
            buyText.setVisibility(View.VISIBLE);
        } else {
            buyText.setVisibility(View.GONE);
        }
        // For example, page 12 shows as "P12", and link 3 of 40 shows as "3" and "/40".
        pageText.setText("P" + source.getBookPageNo());
        linkIndex.setText("" + source.getSourceNo());
        linkCount.setText("/" + data.getSourceCount());

        // Up to four of the users who liked the resource are shown by their pictures.
        List<LikeCountEntity.DataBean.LikeUsersBean> likeUsers = data.getLikeUsers();
        CircleIconImageView[] userIcons = {userIcon1, userIcon2, userIcon3, userIcon4};
        if (likeUsers == null || likeUsers.size() == 0) {
            noLikeText.setVisibility(View.VISIBLE);
            likeLayouts.setVisibility(View.GONE);
        } else {
            noLikeText.setVisibility(View.GONE);
            likeLayouts.setVisibility(View.VISIBLE);
            // An icon is shown only when a non-null user exists at its index. With two users,
            // icons 3 and 4 are hidden; a fifth or later user is never shown.
            for (int i = 0; i < userIcons.length; i++) {
                if (i < likeUsers.size() && likeUsers.get(i) != null) {
                    userIcons[i].setVisibility(View.VISIBLE);
                    Glide.with(this).load(likeUsers.get(i).getUserHeadImgUrl()).into(userIcons[i]);
                } else {
                    userIcons[i].setVisibility(View.GONE);
                }
            }
        }

        Glide.with(this).load(data.getGoodsImage()).into(bookImg);
        bookName.setText(data.getGoodsName());
        bookLinkCount.setText(String.format(getString(R.string.resource_code_size), data.getSourceCount()));
        bookResourceCount.setText(String.format(getString(R.string.main_resource_size), data.getResourceCount()));
        bookReadedCount.setText(String.format(getString(R.string.resource_readed_count), data.getGoodsReadCount()));

        // Without shop info, the publisher row keeps its layout defaults.
        if (data.getShopInfo() != null) {
            Glide.with(this).load(data.getShopInfo().getLogo()).into(publishImg);
            publishName.setText(data.getShopInfo().getShopName());
            publishCount.setText(String.format(getString(R.string.publish_pp_count), data.getShopInfo().getGoodsCount()));
        }
        findViewById(R.id.top_book_vew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newBookIntent = new Intent(ResourceInfoActivity.this, BookDetail.class);
                // resourceInfoEntity was set just before initView ran, so these handlers exist
                // only once an answer has been kept.
                newBookIntent.putExtra("bookId", String.valueOf(resourceInfoEntity.getData().getGoodsId()));
                startActivity(newBookIntent);
            }
        });
        findViewById(R.id.bottom_woner_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceInfoEntity.DataBean.ShopInfoBean shopInfoBean = resourceInfoEntity.getData().getShopInfo();
                // The owner page opens only when the kept answer has shop info; otherwise the tap
                // does nothing.
                if (shopInfoBean != null) {
                    Intent intent = new Intent(ResourceInfoActivity.this, WonerDetail.class);
                    intent.putExtra("woner_name", shopInfoBean.getShopName());
                    intent.putExtra("woner_icon", shopInfoBean.getLogo());
                    intent.putExtra("book_size", shopInfoBean.getGoodsCount());
                    intent.putExtra("showId", shopInfoBean.getShopId());
                    startActivity(intent);
                }
            }
        });
    }
}
