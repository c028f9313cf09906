/*
 * Renders a catalog list in a RecyclerView with three row kinds, chosen by each entity's
 * catelogtitletype: a book header (0), a catalog entry (1) and a section title (2). The
 * constructor computes screen-based sizes and label strings up front. setShowTitleChapter sets two
 * flags that onBindViewHolder reads when it decides what each row shows. The header row loads a
 * blurred backdrop and a sharp cover with Glide and, once laid out, reports measured positions
 * back to a hosting ResourceCataLogActivity. Catalog-entry rows carry their position as a view
 * tag, and the adapter's onClick passes that position to the registered OnItemClickListener.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.utils.ScreenUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 目录适配器
 */

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View-type codes compared with CatalogAdapterEntity.catelogtitletype, which getItemViewType
     * returns unchanged.
     */
    public static final int TYPE_BOOK_MESSAGE = 0;
    public static final int CATALOG_MESSAGE = 1;
    public static final int TITLE_MSG_TYPE = 2;
    /**
     * Both hold -1 until the header's cover bottom and resource-type strip top are measured after
     * layout. Once a value is stored, later binds skip the post, so each value reaches the
     * activity only once.
     */
    int bottomViewBottomHeight = -1;
    int beginSplPosition = -1;
    Context mContext;
    private OnItemClickListener mOnItemClickListener = null;
    private LayoutInflater mLayoutInflater;
    private List<CatalogAdapterEntity> mDataList;
    private Resources mResource;
    private String codeSize;
    private RequestOptions options;
    private RequestOptions override;
    private boolean isShowTitleChapter;//是否显示小标题 或者具体章节
    private int width;
    private int height;
    /**
     * Taken from the first bound header holder and resized in place, then reused by later header
     * binds.
     */
    private LinearLayout.LayoutParams layoutParams;
    private FrameLayout.LayoutParams mohuLayoutParmas;
    private int headHeight;
    private boolean mCanDownLoad ;//判断此资源是否可用下载
    private String pagerText;
    private String bookResourceText;
    private String bookLinkText;
    /**
     * Header root params at full width and half the screen height, shared by every header bind.
     */
    private RelativeLayout.LayoutParams mRootViewHeight;


    /**
     * Works out all sizes here so that binding does no measuring. The cover width is a quarter of
     * the screen width and its height is width*4/3: a 1080-px-wide screen gives 270 by (270<<2)/3
     * = 360. The header height is half the screen height, so a 1920-px screen gives 960. The list
     * is stored by reference, so later changes to it need a notify call before they show.
     */
    CatalogAdapter(Context context, List<CatalogAdapterEntity> mDataList) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = mDataList;
        mResource = context.getResources();
        mContext = context;
        codeSize = mResource.getString(R.string.catalog_code);
        // options holds the large placeholder used for the blurred backdrop; override holds the
        // small placeholder for the sharp cover.
        if (options == null) {
            options =
                    new RequestOptions().placeholder(R.drawable.media_player_default_audio_bg);
        }
        if (override == null) {
            override = new RequestOptions().placeholder(R.drawable.media_player_default_audio_small);

        }
        width = ScreenUtils.getScreenWidth(mContext) / 4;
        height = (width << 2) / 3;
        headHeight = ScreenUtils.getScreenHeight(mContext) / 2;
        mRootViewHeight = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight);

        // Label strings that bind prepends to counts; pagerText is a format string filled with the
        // page number.
        Resources cResource = mContext.getResources();
        bookLinkText = cResource.getString(R.string.scan_isli_line);
        bookResourceText = cResource.getString(R.string.find_code_access_size);
        pagerText = mContext.getString(R.string.resource_pager);
    }

    /**
     * Both flags are read only during binding, so set them before rows are bound, or call notify
     * afterwards for visible rows to change. isShowTitleChapter lets the header show the chapter
     * summary. mCanDownLoad allows the buy icon on ordinary catalog rows.
     */
    void setShowTitleChapter(boolean isShowTitleChapter,boolean mCanDownLoad) {
        this.isShowTitleChapter = isShowTitleChapter;
        this.mCanDownLoad =  mCanDownLoad;
    }

    /**
     * 毛玻璃效果
     */
    private void setBlurImageView(String url, ImageView imageView) {
        // Loads the url with the backdrop placeholder, then passes it through BlurTransformation
        // with radius 25 and sampling 5 before setting it on the view.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .apply(options).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 5)))
                .into(imageView);
    }

    /**
     * 设置资源类型图标 1.文本 2.image 3music 4video 5.H5
     * 6.object
     */
    private void setLayoutVieType(List<Integer> resourceType, LinearLayout layout) {
        // Rebuilds the header's type-icon strip from codes 1 to 6, adding one icon per code in
        // list order; unknown codes add nothing. The strip is cleared first because a recycled
        // holder still holds earlier icons. The clearing happens only when the list has entries,
        // so a null or empty list leaves the strip as it was.
        if (resourceType != null && resourceType.size() > 0) {
            layout.removeAllViews();
            for (int xType : resourceType
                    ) {
                ImageView xImageView = null;
                if (1 == xType) {
                    xImageView = new ImageView(mContext);
                    xImageView.setImageResource(R.drawable.catalog_txt);
                } else if (2 == xType) {
                    xImageView = new ImageView(mContext);
                    xImageView.setImageResource(R.drawable.catalog_image);
                } else if (3 == xType) {
                    xImageView = new ImageView(mContext);
                    xImageView.setImageResource(R.drawable.catalog_music);
                } else if (4 == xType) {
                    xImageView = new ImageView(mContext);
                    xImageView.setImageResource(R.drawable.catalog_video);
                } else if (5 == xType) {
                    xImageView = new ImageView(mContext);
                    xImageView.setImageResource(R.drawable.catalog_h5);
                } else if (6 == xType) {
                    xImageView = new ImageView(mContext);
                    xImageView.setImageResource(R.drawable.catalog_obj);
                }
                if (null != xImageView) {
                    // Left padding of 8 px separates neighbouring icons.
                    xImageView.setPadding(8, 0, 0, 0);
                    layout.addView(xImageView);
                }
            }
        }
    }

    int getHeadHeight() {
        return headHeight;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds nothing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's stored type decides which holder onCreateViewHolder builds, and only 0, 1
        // and 2 have one there.
        return mDataList.get(position).catelogtitletype;
    }

    /**
     * 条目可见时加载真实数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CatalogAdapterEntity catlogEntity = mDataList.get(position);
        final int viewType = getItemViewType(position);
        // The chapter summary and its icon replace the link text only when the flag is on and the
        // entity has a non-empty summary. Clicking either one opens the chapter list in the
        // hosting activity.
        if (viewType == TYPE_BOOK_MESSAGE) {//书本详情
            if (isShowTitleChapter && !TextUtils.isEmpty(catlogEntity.showArticleAndChapter)) {
                ((BookViewHolder) holder).mLinkCatalogText.setVisibility(View.GONE);
                ((BookViewHolder) holder).mLeftCapateIcon.setVisibility(View.VISIBLE);
                ((BookViewHolder) holder).mCapateMessage.setVisibility(View.VISIBLE);
                ((BookViewHolder) holder).mCapateMessage.setText(catlogEntity.showArticleAndChapter);
                ((BookViewHolder) holder).mCapateMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Click callbacks act only when the adapter was built with a
                        // ResourceCataLogActivity context; in any other host they do nothing.
                        if (mContext instanceof ResourceCataLogActivity) {
                            ((ResourceCataLogActivity) mContext).setChapterListView();
                        }
                    }
                });
                ((BookViewHolder) holder).mLeftCapateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext instanceof ResourceCataLogActivity) {
                            ((ResourceCataLogActivity) mContext).setChapterListView();
                        }
                    }
                });
            } else {
                ((BookViewHolder) holder).mLinkCatalogText.setVisibility(View.VISIBLE);
                ((BookViewHolder) holder).mLeftCapateIcon.setVisibility(View.GONE);
                ((BookViewHolder) holder).mCapateMessage.setVisibility(View.GONE);

            }
            ((BookViewHolder) holder).mCodeSize.setText(bookResourceText + catlogEntity.resourceContent);
            ((BookViewHolder) holder).mResourceSize.setText(bookLinkText + catlogEntity.serviceDataContent);
            ((BookViewHolder) holder).mBookName.setText(catlogEntity.bookName);
            ((BookViewHolder) holder).mBookName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The book name, the type strip and the cover all share this action: opening
                    // the book detail screen.
                    if (mContext instanceof ResourceCataLogActivity) {
                        ((ResourceCataLogActivity) mContext).startBookDetailActivity();
                    }
                }
            });

            //资源类型
            ((BookViewHolder) holder).mResourceTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof ResourceCataLogActivity) {
                        ((ResourceCataLogActivity) mContext).startBookDetailActivity();
                    }
                }
            });
            ((BookViewHolder) holder).mBookIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof ResourceCataLogActivity) {
                        ((ResourceCataLogActivity) mContext).startBookDetailActivity();
                    }
                }
            });


            // Icons are rebuilt on every bind because the holder may have shown another entity
            // before.
            setLayoutVieType(catlogEntity.resourceType, ((BookViewHolder) holder).mResourceTypeView);

            // Cover params come from the first header that is bound and are set to width by height
            // just once; later binds skip this step.
            if (null == layoutParams) {
                layoutParams = (LinearLayout.LayoutParams) ((BookViewHolder) holder).mBookIcon.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
            }

            ((BookViewHolder) holder).rootView.setLayoutParams(mRootViewHeight);
            // The backdrop takes the root's size, MATCH_PARENT width and headHeight height, so it
            // fills the header.
            if (null == mohuLayoutParmas) {
                mohuLayoutParmas = (FrameLayout.LayoutParams) ((BookViewHolder) holder).mMohuBgImage.getLayoutParams();
                mohuLayoutParmas.width = mRootViewHeight.width;
                mohuLayoutParmas.height = mRootViewHeight.height;
            }


            ((BookViewHolder) holder).mMohuBgImage.setLayoutParams(mohuLayoutParmas);
            //毛玻璃效果
            setBlurImageView(catlogEntity.bookIcon,  ((BookViewHolder) holder).mMohuBgImage);

            //原尺寸的书本封面
            Glide.with(ContextHolder.getContext())
                    .load(catlogEntity.bookIcon)
                    .apply(override).into(((BookViewHolder) holder).mBookIcon);

            //加载成功后就由Recycle 顶部开始移动
            if (-1 == bottomViewBottomHeight) {
                ((BookViewHolder) holder).mBookIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the view is laid out, so getBottom returns the measured
                        // position rather than 0. Storing the value makes later binds skip the
                        // post.
                        bottomViewBottomHeight = ((BookViewHolder) holder).mBookIcon.getBottom();
                        if (mContext instanceof ResourceCataLogActivity) {
                            ((ResourceCataLogActivity) mContext).setRecycleBottomHeight(bottomViewBottomHeight);
                        }
                    }
                });

            }
            // The same one-time measurement, here for the top of the resource-type strip, which is
            // passed to the activity as the start position.
            if (-1 == beginSplPosition) {
                ((BookViewHolder) holder).mResourceTypeView.post(new Runnable() {
                    @Override
                    public void run() {
                        beginSplPosition = ((BookViewHolder) holder).mResourceTypeView.getTop();
                        if (mContext instanceof ResourceCataLogActivity) {
                            ((ResourceCataLogActivity) mContext).beginSplasPositionHeight(beginSplPosition);

                        }
                    }
                });

            }
        } else if (viewType == TITLE_MSG_TYPE) {

            ((TitleViewHolder) holder).mTitleMessage.setText(catlogEntity.chapterTitleMessage);


        } else {
            // On the right side of a catalog row, rows flagged isFirstOrSencondRes show the try
            // text when free, and otherwise show a buy icon unless the book is bought. Other rows
            // never show the try text. They show the buy icon only when download is allowed, the
            // row is not free and the book is not bought. Every path sets visibility explicitly
            // because holders are recycled.
            if (catlogEntity.isFirstOrSencondRes) {
                if (catlogEntity.isFree) {
                    ((ViewHolder) holder).mRightIcon.setVisibility(View.GONE);
                    ((ViewHolder) holder).mRightText.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).mRightText.setVisibility(View.GONE);
                    if (!catlogEntity.bookIsBuyed) {
                        ((ViewHolder) holder).mRightIcon.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).mRightIcon.setImageResource(R.drawable.catalog_buy);
                    } else {
                        ((ViewHolder) holder).mRightIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                ((ViewHolder) holder).mRightText.setVisibility(View.GONE);
                //有此功能 且没有买下这本书，就出现购买图标
                if(mCanDownLoad && !catlogEntity.isFree ){
                    if (!catlogEntity.bookIsBuyed) {
                        ((ViewHolder) holder).mRightIcon.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).mRightIcon.setImageResource(R.drawable.catalog_buy);
                    } else {
                        ((ViewHolder) holder).mRightIcon.setVisibility(View.GONE);
                    }

                }else{
                    ((ViewHolder) holder).mRightIcon.setVisibility(View.GONE);
                }

            }

            // Highlighted rows draw both name views in the main app colour; other rows use
            // change_color.
            if (catlogEntity.isHighlight) {
                ((ViewHolder) holder).mTitleName.setTextColor(mResource.getColor(R.color.app_main_color));
                ((ViewHolder) holder).mChapterName.setTextColor(mResource.getColor(R.color.app_main_color));
            } else {
                ((ViewHolder) holder).mTitleName.setTextColor(mResource.getColor(R.color.change_color));
                ((ViewHolder) holder).mChapterName.setTextColor(mResource.getColor(R.color.change_color));
            }
            /**
             * 设置资源尺寸
             */
            ((ViewHolder) holder).mResourceSize.setText(bookResourceText + "  " + catlogEntity.itemResourceSize);
            /**
             * 设置页码
             */
            ((ViewHolder) holder).mPagerIndex.setText(String.format(pagerText, catlogEntity.bookPageNumber));
            /**
             * 章节和标题
             */
            ((ViewHolder) holder).mChapterName.setText(catlogEntity.sourceNumber);
            ((ViewHolder) holder).mTitleName.setText(catlogEntity.sourceMessage);

            // Only rows bound in this branch get a position tag, which onClick reads back.
            holder.itemView.setTag(position);
        }

    }

    @Override
    public void onClick(View v) {
        // Reads the adapter position saved as the view tag during binding; only catalog-entry
        // rows, which receive that tag, register this listener.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Inflates with attachToRoot false so that RecyclerView attaches the row itself; only
        // catalog rows get the adapter as their click listener.
        if (viewType == TYPE_BOOK_MESSAGE) {//详情页面
            final View countersignView = mLayoutInflater.inflate(R.layout.cata_log_book_item, parent, false);
            viewHolder = new BookViewHolder(countersignView);
        } else if (CATALOG_MESSAGE == viewType) {//单条目录
            final View view = mLayoutInflater.inflate(R.layout.item_catalog, parent, false);
            view.setOnClickListener(this);
            viewHolder = new ViewHolder(view);
        } else if (TITLE_MSG_TYPE == viewType) {
            final View view = mLayoutInflater.inflate(R.layout.calog_log_title_message, parent, false);
            viewHolder = new TitleViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * 设置添加Item的点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; null turns item clicks off, since onClick checks for it.
        this.mOnItemClickListener = listener;
    }

    /**
     * 点击事件接口，用于接收点击事件
     */
    interface OnItemClickListener {

        /**
         * Receives the clicked row view and its adapter position.
         */
        void onItemClick(View view, int positon);


    }

    /**
     * Holds the header layout's views, looked up once per holder so that binding only sets
     * content.
     */
    static class BookViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mResourceTypeView;
        TextView mBookName;
        ImageView mBookIcon;
        TextView mResourceSize;
        TextView mCodeSize;
        View mBottomView;
        TextView mLinkCatalogText;
        TextView mCapateMessage;
        ImageView mLeftCapateIcon;
        ImageView  mMohuBgImage;
        RelativeLayout rootView;

        BookViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.book_root_layout);
            mBookName = (TextView) itemView.findViewById(R.id.booknames);
            mResourceTypeView = (LinearLayout) itemView.findViewById(R.id.resource_type);
            mBookIcon = (ImageView) itemView.findViewById(R.id.top_bookicon);
            mMohuBgImage = (ImageView) itemView.findViewById(R.id.im_purchase_preview_background);
            mLinkCatalogText = (TextView) itemView.findViewById(R.id.code_catal_txt);
            mLeftCapateIcon = (ImageView) itemView.findViewById(R.id.left_icons);
            mCapateMessage = (TextView) itemView.findViewById(R.id.all_chapte_size);
            mResourceSize = (TextView) itemView.findViewById(R.id.resource_size);
            mCodeSize = (TextView) itemView.findViewById(R.id.code_size);
            mBottomView = itemView.findViewById(R.id.bottom_view);
        }
    }


    /**
     * Views of a catalog-entry row; mRightIcon and mRightText together form the buy-or-try
     * indicator.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mChapterName;//隔开标志0
        TextView mTitleName;//标题
        TextView mResourceSize;//资源尺寸
        TextView mPagerIndex;//页码
        ImageView mRightIcon;//购买
        TextView mRightText;//免费试读

        public ViewHolder(View view) {
            super(view);
            mChapterName = (TextView) view.findViewById(R.id.parent_access_number);
            mTitleName = (TextView) view.findViewById(R.id.parent_access_name);
            mResourceSize = (TextView) view.findViewById(R.id.resource_size);
            mPagerIndex = (TextView) view.findViewById(R.id.pager_size);
            mRightIcon = (ImageView) view.findViewById(R.id.open_second_image);
            mRightText = (TextView) view.findViewById(R.id.try_look);
        }

    }

    /**
     * Section title row, made of a single text view.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleMessage;

        public TitleViewHolder(View view) {
            super(view);
            mTitleMessage = (TextView) view.findViewById(R.id.title_text);
        }
    }
}
