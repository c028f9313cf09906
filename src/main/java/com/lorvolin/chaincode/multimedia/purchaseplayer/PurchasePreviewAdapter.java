/*
 * A ViewPager adapter that shows one preview page per purchased resource. The constructor inflates
 * `count` page views up front, and each position reuses its own view. instantiateItem binds a new
 * ViewHolder to that view, fills it from the resource at the same position and adds it to the
 * container; destroyItem only removes it. ViewHolder picks the background, cover, type icon and
 * duration display from the resource type number.
 */
package com.lorvolin.chaincode.multimedia.purchaseplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class PurchasePreviewAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Page views indexed by position; kept after destroyItem so the same view can be added again.
     */
    private ArrayList<View> mViewArrayList;
    private ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mResourcesList;

    /**
     * count must be at least resourcesList.size(), because getCount reports the list size and
     * instantiateItem indexes the view list by position.
     */
    public PurchasePreviewAdapter(@NonNull Context context, int count,
                                  @NonNull ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resourcesList) {
        mContext = context;
        mResourcesList = resourcesList;
        mViewArrayList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Inflated with no parent, so each view is attached only when instantiateItem adds it
            // to the pager.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_preview_adapter, null);
            mViewArrayList.add(view);
        }
    }

    private View getItem(View view, int position) {
        // A new holder is bound each time the page is instantiated, and it replaces the previous
        // tag on the view.
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.initViews(mContext, mResourcesList.get(position));
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object argument is ignored; the cached view for the position is removed, and it
        // stays in the list for reuse.
        container.removeView(mViewArrayList.get(position));
    }

    @Override
    public int getCount() {
        // The page count comes from the resources, not from the number of inflated views.
        return mResourcesList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A revisited position gets the same view object back, refilled from its resource, so
        // images load again.
        View view = mViewArrayList.get(position);
        getItem(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    static class ViewHolder {
        @BindView(R.id.iv_purchase_preview_type_icon)
        ImageView mPurchasePreviewTypeIconIv;
        @BindView(R.id.tv_purchase_preview_duration_text)
        TextView mPurchasePreviewDurationTextTv;
        @BindView(R.id.tv_purchase_preview_resource_name)
        TextView mPurchasePreviewResourceNameTv;
        @BindView(R.id.iv_purchase_preview_cover)
        ImageView mPurchasePreviewCoverIv;
        @BindView(R.id.iv_purchase_preview_background)
        ImageView mPurchasePreviewBackgroundIv;

        ViewHolder(View view) {
            // Fills the @BindView fields through the generated binding class, which throws if the
            // layout lacks any of the ids.
            ButterKnife.bind(this, view);
        }

        /**
         * 进行高斯模糊 显示背景图片
         */
        private void setBlurImageView(@NonNull String url) {
            // Loads into the background view a second time. Glide cancels the earlier plain poster
            // request for that view, so the blurred image replaces it.
            RequestOptions cover = new RequestOptions()
                    .placeholder(R.drawable.media_player_default_audio_bg);
            Glide.with(ContextHolder.getContext()).load(url)
                    .apply(cover)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 5)))
                    .into(mPurchasePreviewBackgroundIv);
        }

        /**
         * A null resource returns at once, leaving whatever the reused view showed before. The
         * type string is parsed with Integer.valueOf, so a non-numeric value throws
         * NumberFormatException.
         */
        void initViews(Context context, MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourceBean) {
            if (resourceBean == null) {
                return;
            }

            /**
             * 加载背景图
             */
            if (mPurchasePreviewBackgroundIv != null) {
                // Every type starts from the plain poster. Types 1, 3, 4 (when the poster is
                // non-empty), 5, 6 and unknown types then replace it.
                RequestOptions bg = new RequestOptions()
                        .placeholder(R.drawable.media_player_default_audio_bg);
                // 每种类型都需要显示背景图
                Glide.with(context).load(resourceBean.getResourcePoster())
                        .apply(bg)
                        .into(mPurchasePreviewBackgroundIv);
            }

            /**
             * 加载其他界面
             */
            int resourceType = Integer.valueOf(resourceBean.getResourceType());
            // 是否显示封面
            if (mPurchasePreviewCoverIv != null) {
                // Cover and duration are hidden first, because the view is reused. Only types 1, 3
                // and 6 show the cover, and only types 3 and 4 show the duration.
                mPurchasePreviewCoverIv.setVisibility(View.GONE);
            }
            // 是否显示时长
            if (mPurchasePreviewDurationTextTv != null) {
                mPurchasePreviewDurationTextTv.setVisibility(View.GONE);
            }
            // If any of these four views is missing, the type icon and the name are left as they
            // were.
            if (mPurchasePreviewTypeIconIv != null
                    && mPurchasePreviewCoverIv != null
                    && mPurchasePreviewDurationTextTv != null
                    && mPurchasePreviewResourceNameTv != null) {
                RequestOptions cover = new RequestOptions()
                        .placeholder(R.drawable.media_player_default_audio_cover);
                // Type numbers map to 1 text, 2 image, 3 audio, 4 video, 5 html, 6 physical item;
                // any other number takes the default branch.
                switch (resourceType) {
                    case 1: // 文本
                        // 处理背景
                        setBlurImageView(resourceBean.getGoodsImage());
                        // 资源类型图标
                        mPurchasePreviewTypeIconIv.setBackgroundResource(R.drawable.purchase_preview_text_type_icon);
                        // 文本使用商品图封面
                        mPurchasePreviewCoverIv.setVisibility(View.VISIBLE);
                        Glide.with(context).load(resourceBean.getGoodsImage())
                                .apply(cover)
                                .into(mPurchasePreviewCoverIv);
                        break;
                    // Images keep the unblurred poster from above as their background and show no
                    // cover.
                    case 2: // 图片
                        // 资源类型图标
                        mPurchasePreviewTypeIconIv.setBackgroundResource(R.drawable.purchase_preview_image_type_icon);
                        break;
                    case 3: // 音频
                        // 处理背景
                        setBlurImageView(resourceBean.getResourcePoster());
                        // 资源类型图标
                        mPurchasePreviewTypeIconIv.setBackgroundResource(R.drawable.purchase_preview_audio_type_icon);
                        // 音频封面使用资源图
                        mPurchasePreviewCoverIv.setVisibility(View.VISIBLE);
                        Glide.with(context).load(resourceBean.getResourcePoster())
                                .apply(cover)
                                .into(mPurchasePreviewCoverIv);
                        // 显示时长
                        mPurchasePreviewDurationTextTv.setVisibility(View.VISIBLE);
                        // Duration text comes from the resource's seconds value, formatted by
                        // MediaUtils.
                        mPurchasePreviewDurationTextTv.setText(MediaUtils.formatDurationTime(resourceBean.getSecond()));
                        break;
                    case 4: // 视频
                        // 处理背景
                        if (!TextUtils.isEmpty(resourceBean.getResourcePoster())) {
                            setBlurImageView(resourceBean.getResourcePoster());
                        }
                        // 资源类型图标
                        mPurchasePreviewTypeIconIv.setBackgroundResource(R.drawable.purchase_preview_video_type_icon);
                        // 显示时长
                        mPurchasePreviewDurationTextTv.setVisibility(View.VISIBLE);
                        mPurchasePreviewDurationTextTv.setText(MediaUtils.formatDurationTime(resourceBean.getSecond()));
                        break;
                    case 5: // html
                        // 资源类型图标
                        mPurchasePreviewTypeIconIv.setBackgroundResource(R.drawable.purchase_preview_html_type_icon);
                        // 类型图标设置上边距
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPurchasePreviewTypeIconIv.getLayoutParams();
                        layoutParams.setMargins(0, ScreenUtils.dp2px(140.0F), 0, 0);
                        mPurchasePreviewTypeIconIv.setLayoutParams(layoutParams);
                        // html背景 固定
                        Glide.with(context).load(R.drawable.default_html_bg)
                                .into(mPurchasePreviewBackgroundIv);
                        break;
                    case 6: // 实物
                        // 处理背景
                        setBlurImageView(resourceBean.getGoodsImage());
                        // 资源类型图标
                        mPurchasePreviewTypeIconIv.setBackgroundResource(R.drawable.purchase_preview_obj_type_icon);
                        // 实物使用商品图封面
                        mPurchasePreviewCoverIv.setVisibility(View.VISIBLE);
                        Glide.with(context).load(resourceBean.getGoodsImage())
                                .apply(cover)
                                .into(mPurchasePreviewCoverIv);
                        break;
                    // Unknown types also get a fixed background drawable in place of the poster.
                    default:
                        // 未知
                        mPurchasePreviewTypeIconIv.setBackgroundResource(R.drawable.purchase_preview_null_type_icon);
                        // 未知类型使用默认背景
                        Glide.with(context).load(R.drawable.shape_resource_null_type_bg)
                                .into(mPurchasePreviewBackgroundIv);
                        break;
                }

                // 类型图标
                mPurchasePreviewTypeIconIv.setVisibility(View.VISIBLE);
                // 资源名称
                mPurchasePreviewResourceNameTv.setText(resourceBean.getResourceName());
            }
        }
    }
}
