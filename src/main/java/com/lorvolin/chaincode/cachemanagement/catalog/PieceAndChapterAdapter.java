/*
 * Binds a flat list of ChapterEntity rows to a RecyclerView and draws each row with one of three
 * layouts, chosen from the entity's viewtype: a chapter title, a chapter entry, or a book header.
 * The header shows a blurred cover background, the cover itself, resource-type icons and two text
 * lines. The constructor works out the cover and header sizes from the screen once.
 * onBindViewHolder reuses those sizes and shares one LayoutParams object per header view across
 * all headers. Title and content rows route clicks through onClick, which reads the position
 * stored as the view's tag during binding and passes it to the registered OnItemClickListener.
 * Header taps and the header's measured positions go straight to the hosting context when it is a
 * ResourceCataLogActivity.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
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

public class PieceAndChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Glide options for the blurred header background, holding only the large default placeholder;
     * created in the constructor.
     */
    private RequestOptions options;
    /**
     * Glide options for the header's unblurred cover, holding only the small default placeholder.
     */
    private RequestOptions override;
    /**
     * The caller's list is kept by reference, so item count and view types are read live from it
     * on every call; it must not be null, since getItemCount calls size on it.
     */
    private List<ChapterEntity> mChapterList;
    private LayoutInflater mLayoutInflater;
    private Resources mResource;
    /**
     * Cover width and height in pixels, fixed in the constructor and applied to every header's
     * cover through the shared layoutParams.
     */
    private int width;
    private int height;
    /**
     * Header root params: full width, with height headHeight.
     */
    private RelativeLayout.LayoutParams mRootViewHeight;
    /**
     * Null until the first header is bound; after that it is reused for every header's cover.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Half the screen height in pixels; both the header root and its blurred background take this
     * height.
     */
    private int headHeight;
    Context mContext;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Fixed prefixes that onBindViewHolder puts in front of the entity values on the header's two
     * text lines.
     */
    private String bookLinkText;
    private String bookResourceText;
    private String codeSize;
    /**
     * Null until the first header is bound, then resized once to full width by headHeight and
     * reused for every header's background image.
     */
    private FrameLayout.LayoutParams mohuLayoutParmas;
    /**
     * False by default, so headers show the link text until setShowTitleChapter(true) is called.
     */
    private boolean isShowTitleChapter;

    /**
     * Only title and content rows report through this listener; passing null silences them,
     * because onClick checks for null before calling it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * These are the only values getItemViewType returns, and onCreateViewHolder and
     * onBindViewHolder switch on them.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_BOOKMSG = 2;

    PieceAndChapterAdapter(List<ChapterEntity> chapterList, Context context) {
        mContext = context;
        mChapterList = chapterList;
        mLayoutInflater = LayoutInflater.from(context);
        mResource = context.getResources();
        codeSize = mResource.getString(R.string.catalog_code);
        if (options == null) {
            options = new RequestOptions().placeholder(R.drawable.media_player_default_audio_bg);
        }
        if (override == null) {
            override = new RequestOptions().placeholder(R.drawable.media_player_default_audio_small);
        }
        // A quarter of the screen width with the remainder dropped; for example, a 1080 px wide
        // screen gives 270.
        width = ScreenUtils.getScreenWidth(context) / 4;
        // book cover is 4:3 (height:width)
        height = (width << 2) / 3;
        // For example, a 1920 px tall screen gives 960 px for the header.
        headHeight = ScreenUtils.getScreenHeight(context) / 2;
        mRootViewHeight = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                headHeight);
        Resources resources = mContext.getResources();
        bookLinkText = resources.getString(R.string.scan_isli_line);
        bookResourceText = resources.getString(R.string.find_code_access_size);
    }

    @Override
    public int getItemCount() {
        return mChapterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any viewtype other than 0 or 1, such as 2 or 7, falls through to TYPE_BOOKMSG, so
        // onCreateViewHolder always receives one of its three known types.
        ChapterEntity entity = mChapterList.get(position);
        return entity.viewtype == 0 ? TYPE_TITLE : (1 == entity.viewtype) ? TYPE_CONTENT :
                TYPE_BOOKMSG;
    }

    private void setBlurImageView(String url, ImageView imageView) {
        // Loads through ContextHolder's context rather than mContext, and layers the blur on top
        // of the placeholder from the shared options.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .apply(options)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 5)))
                .into(imageView);
    }


    /**
     * Rebuilds the header's icon strip from resource-type codes, one icon per code in list order.
     * Codes 1 to 6 each map to a drawable; any other code adds nothing. For example, [1, 3, 9]
     * leaves only the text and music icons.
     */
    private void setLayoutVieType(List<Integer> resouceTypeList, LinearLayout mResourceLin) {
        // A null or empty list returns before removeAllViews, so the strip keeps whatever icons it
        // already holds.
        if (null != resouceTypeList && resouceTypeList.size() > 0) {
            // Clearing first stops a recycled header from stacking new icons on top of those from
            // an earlier bind.
            mResourceLin.removeAllViews();
            for (Integer resourceType : resouceTypeList) {
                int type = resourceType;
                ImageView mImageView = null;
                if (1 == type) {
                    mImageView = new ImageView(mContext);
                    mImageView.setImageResource(R.drawable.catalog_txt);
                } else if (2 == type) {
                    mImageView = new ImageView(mContext);
                    mImageView.setImageResource(R.drawable.catalog_image);
                } else if (3 == type) {
                    mImageView = new ImageView(mContext);
                    mImageView.setImageResource(R.drawable.catalog_music);
                } else if (4 == type) {
                    mImageView = new ImageView(mContext);
                    mImageView.setImageResource(R.drawable.catalog_video);
                } else if (5 == type) {
                    mImageView = new ImageView(mContext);
                    mImageView.setImageResource(R.drawable.catalog_h5);
                } else if (6 == type) {
                    mImageView = new ImageView(mContext);
                    mImageView.setImageResource(R.drawable.catalog_obj);
                }
                if (null != mImageView) {
                    // setPadding takes raw pixels, so the 8 px gap before each icon is not scaled
                    // by screen density.
                    mImageView.setPadding(8, 0, 0, 0);
                    mResourceLin.addView(mImageView);
                }
            }

        }
    }
    /**
     * Bottom edge of the header cover in pixels, -1 until measured; once it is set, binds stop
     * posting the measurement.
     */
    int bottomViewBottomHeight = -1;
    /**
     * Top edge of the resource-type strip in pixels, using the same -1 sentinel and the same
     * post-once behaviour.
     */
    int beginSplPosition = -1;
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        final ChapterEntity entity = mChapterList.get(position);
        if (TYPE_BOOKMSG == type) {
            // Switches the header between the link text alone and the left icon plus chapter
            // message; a tap on either the icon or the message opens the chapter list in the
            // activity.
            if (isShowTitleChapter) {
                ((BookViewHolder) holder).mLinkCatalogText.setVisibility(View.GONE);
                ((BookViewHolder) holder).mLeftCapateIcon.setVisibility(View.VISIBLE);
                ((BookViewHolder) holder).mCapateMessage.setVisibility(View.VISIBLE);
                ((BookViewHolder) holder).mCapateMessage.setText(entity.showArticleAndChapter);
                ((BookViewHolder) holder).mCapateMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Because of the instanceof check, these taps do nothing when the adapter
                        // was built with any other kind of context.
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
            ((BookViewHolder) holder).mCodeSize.setText(bookResourceText + entity.resourceContent);
            ((BookViewHolder) holder).mResourceSize.setText(bookLinkText + entity
                    .serviceDataContent);
            ((BookViewHolder) holder).mBookName.setText(entity.bookName);
            ((BookViewHolder) holder).mBookName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof ResourceCataLogActivity) {
                        ((ResourceCataLogActivity) mContext).startBookDetailActivity();
                    }
                }
            });

            ((BookViewHolder) holder).mResourceTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof ResourceCataLogActivity) {
                        ((ResourceCataLogActivity) mContext).startBookDetailActivity();
                    }
                }
            });
            setLayoutVieType(entity.resourceType, ((BookViewHolder) holder).mResourceTypeView);
            // This params object comes from the first bound header's mBookIcon and is resized in
            // place once. It is then set on every header's mBookIcon.
            if (null == layoutParams) {
                layoutParams = (LinearLayout.LayoutParams) ((BookViewHolder) holder).mBookIcon
                        .getLayoutParams();
                layoutParams.width = (width);
                layoutParams.height = (height);
            }
            ((BookViewHolder) holder).mBookIcon.setLayoutParams(layoutParams);
            ((BookViewHolder) holder).rootView.setLayoutParams(mRootViewHeight);
            if (null == mohuLayoutParmas) {
                mohuLayoutParmas = (FrameLayout.LayoutParams) ((BookViewHolder) holder)
                        .mMohuBgImage.getLayoutParams();
                mohuLayoutParmas.width = (ViewGroup.LayoutParams.MATCH_PARENT);
                mohuLayoutParmas.height = (mRootViewHeight.height);
            }
            ((BookViewHolder) holder).mMohuBgImage.setLayoutParams(mohuLayoutParmas);
            // The same url is loaded twice: blurred, with the large placeholder, into the
            // background, and unblurred, with the small placeholder, into the cover.
            setBlurImageView(entity.bookIcon, ((BookViewHolder) holder).mMohuBgImage);
            Glide.with(ContextHolder.getContext())
                    .load(entity.bookIcon)
                    .apply(override)
                    .into(((BookViewHolder) holder).mBookIcon);
            // report measured positions to the activity once, after layout
          if (-1 == bottomViewBottomHeight) {
              ((BookViewHolder) holder).mBookIcon.post(new Runnable() {
                  @Override
                  public void run() {
                      // getBottom is measured relative to the cover's parent view, not to the list
                      // or the screen.
                      bottomViewBottomHeight = ((BookViewHolder) holder).mBookIcon.getBottom();
                      if (mContext instanceof ResourceCataLogActivity) {
                          ((ResourceCataLogActivity) mContext).setRecycleBottomHeight(bottomViewBottomHeight);
                      }
                  }
              });
          }
            if (-1 == beginSplPosition) {
                ((BookViewHolder) holder).mResourceTypeView.post(new Runnable() {
                    @Override
                    public void run() {
                        // getTop is likewise relative to the strip's parent; the value goes to the
                        // activity through beginSplasPositionHeight.
                        beginSplPosition = ((BookViewHolder) holder).mResourceTypeView.getTop();
                        if (mContext instanceof ResourceCataLogActivity) {
                            ((ResourceCataLogActivity) mContext).beginSplasPositionHeight(beginSplPosition);
                        }
                    }
                });
            }
        } else if (type == TYPE_TITLE) {
            // The divider is hidden only for the first title. Setting it in both branches resets a
            // view that was recycled from a first title.
            if (entity.isFirstData) {
                ((TitleViewHolder) holder).mTitleLine.setVisibility(View.GONE);
            } else {
                ((TitleViewHolder) holder).mTitleLine.setVisibility(View.VISIBLE);
            }
            // indexChapter marks the highlighted row with white text on begin_pay_selector. Both
            // branches set both colour and background, so a recycled view never keeps a stale
            // highlight.
            if (entity.indexChapter) {
                ((TitleViewHolder) holder).mTitleText.setTextColor(mResource.getColor(R.color
                        .white));
                ((TitleViewHolder) holder).mTitleText.setBackgroundResource(R.drawable.begin_pay_selector);
            } else {
                ((TitleViewHolder) holder).mTitleText.setTextColor(mResource.getColor(R.color
                        .code_help_color));
                ((TitleViewHolder) holder).mTitleText.setBackgroundResource(R
                        .drawable.listview_select_selector);
            }
            ((TitleViewHolder) holder).mTitleText.setText(entity.titleName);
        } else if (TYPE_CONTENT == type) {
            // Same highlight rule as titles, using the chapter text colour and the chapter_select
            // background.
            if (entity.indexChapter) {
                ((ContentViewHolder) holder).mContentText.setTextColor(mResource.getColor(R.color
                        .white));
                ((ContentViewHolder) holder).mContentText.setBackgroundResource(R.drawable.begin_pay_selector);
            } else {
                ((ContentViewHolder) holder).mContentText.setTextColor(mResource.getColor(R.color
                        .chapter_txt_color));
                ((ContentViewHolder) holder).mContentText.setBackgroundResource(R
                        .drawable.chapter_select);
            }
            ((ContentViewHolder) holder).mContentText.setText(entity.contentName);
        }
        // Stores the adapter position at bind time; onClick hands it to the listener, and it only
        // changes when the row is bound again.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The cast relies on the Integer tag set in onBindViewHolder; only title and content
            // views have this adapter as their click listener.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (TYPE_BOOKMSG == viewType) {
            // Header views get no adapter-level click listener; onBindViewHolder wires taps to
            // individual children instead.
            View mConvertView = mLayoutInflater.inflate(R.layout.cata_log_book_item, parent, false);
            holder = new BookViewHolder(mConvertView);
        } else if (viewType == TYPE_TITLE) {
            View view = mLayoutInflater.inflate(R.layout.chapter_title_item, parent, false);
            view.setOnClickListener(this);
            holder = new TitleViewHolder(view);
        } else if (TYPE_CONTENT == viewType) {
            View view = mLayoutInflater.inflate(R.layout.chapter_content_item, parent, false);
            view.setOnClickListener(this);
            holder = new ContentViewHolder(view);
        }
        return holder;
    }

    /**
     * Receives the clicked view and the position taken from that view's tag.
     */
    interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Read only while a header is being bound, so a header already on screen keeps its old state
     * until it is bound again.
     */
    void setShowTitleChapter(boolean isShow) {
        isShowTitleChapter = isShow;
    }


    /**
     * Looks up its views once, when the row is inflated, so binding does no findViewById calls.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleText;
        View mTitleLine;

        TitleViewHolder(View itemView) {
            super(itemView);
            mTitleText = (TextView) itemView.findViewById(R.id.title_text);
            mTitleLine = itemView.findViewById(R.id.title_line);
        }
    }

    private static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView mContentText;

        ContentViewHolder(View itemView) {
            super(itemView);
            mContentText = (TextView) itemView.findViewById(R.id.content_text);
        }
    }

    /**
     * Package-visible, unlike the other two holders; holds every header view, each looked up once
     * per inflated header.
     */
    static class BookViewHolder extends RecyclerView.ViewHolder {
        TextView mBookName;
        TextView mCodeSize;
        TextView mResourceSize;
        LinearLayout mResourceTypeView;
        ImageView mBookIcon;
        ImageView mMohuBgImage;
        RelativeLayout rootView;

        TextView mLinkCatalogText;
        ImageView mLeftCapateIcon;
        View mBottomView;
        TextView mCapateMessage;

        BookViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.book_root_layout);
            mBookName = (TextView) itemView.findViewById(R.id.booknames);
            mResourceTypeView = (LinearLayout) itemView.findViewById(R.id.resource_type);
            mBookIcon = (ImageView) itemView.findViewById(R.id.top_bookicon);
            mMohuBgImage = (ImageView) itemView.findViewById(R.id
                    .im_purchase_preview_background);
            mLinkCatalogText = (TextView) itemView.findViewById(R.id.code_catal_txt);
            mLeftCapateIcon = (ImageView) itemView.findViewById(R.id.left_icons);
            mCapateMessage = (TextView) itemView.findViewById(R.id.all_chapte_size);
            mResourceSize = (TextView) itemView.findViewById(R.id.resource_size);
            mCodeSize = (TextView) itemView.findViewById(R.id.code_size);
            mBottomView = itemView.findViewById(R.id.bottom_view);
        }
    }

}
