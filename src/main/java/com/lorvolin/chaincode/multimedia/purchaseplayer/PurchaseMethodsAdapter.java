/*
 * Shows a list of PurchaseMethodEntity items as rows and passes each row tap to one listener.
 * onCreateViewHolder inflates a row, stores its ViewHolder as the row view's tag and registers the
 * adapter itself as the click listener. onClick reads that tag back and hands the holder to
 * OnRecyclerViewItemClickListener. onBindViewHolder copies one entity's fields into the holder's
 * setters. The list is held by reference, so a caller that changes it must notify the adapter.
 */
package com.lorvolin.chaincode.multimedia.purchaseplayer;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvolin.chaincode.R;

import java.util.ArrayList;

public class PurchaseMethodsAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {
    /**
     * Set to the most recently inflated row each time onCreateViewHolder runs, so it does not
     * refer to any particular position.
     */
    private View mView;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * The caller's list, used as is without copying; every count and lookup reads it directly.
     */
    private ArrayList<PurchaseMethodEntity> mPurchaseMethodEntities;
    /**
     * Set to the holder of the most recently created row only.
     */
    private ViewHolder mViewHolder;

    public PurchaseMethodsAdapter(
            ArrayList<PurchaseMethodEntity> purchaseMethodEntities) {
        mPurchaseMethodEntities = purchaseMethodEntities;
    }

    @Override
    public int getItemCount() {
        return mPurchaseMethodEntities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int poi) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // poi is the adapter position and indexes straight into the entity list.
        PurchaseMethodEntity entity = mPurchaseMethodEntities.get(poi);
        viewHolder.setPurchaseType(entity.getPurchaseType());
        // The row shows the formatted name and formatted price, not the plain name or price
        // fields.
        viewHolder.setName(entity.getFormatName());
        viewHolder.setPrice(entity.getFormatPrice());
        // setOriginalPrice calls equals on this value, so the entity's original price must not be
        // null.
        viewHolder.setOriginalPrice(entity.getOriginalPrice());
        viewHolder.setNotice(entity.getNotice());
        viewHolder.setSelected(entity.isSelected());
        // Only the last row hides its divider. For example, with 3 items position 2 passes the
        // check, since 3 == 2 + 1, and other rows leave their divider unchanged.
        if (mPurchaseMethodEntities.size() == poi + 1) {
            viewHolder.clearMethodLine();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before a listener is set are ignored.
        if (mOnItemClickListener != null) {
            // The tag was set in onCreateViewHolder, so this cast yields the holder created for
            // the tapped view.
            mOnItemClickListener.onItemClick(v, (ViewHolder) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        mView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.media_purchase_adapter_layout, parent, false);
        mViewHolder = new ViewHolder(mView);
        // The tag lets the single shared click handler find the tapped holder without a separate
        // listener per row.
        mView.setTag(mViewHolder);
        mView.setOnClickListener(this);
        return mViewHolder;
    }

    public void setOnItemClickListener(
            OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mOnItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Receives the tapped row view and its holder; getAdapterPosition on the holder can locate the
     * matching entity.
     */
    interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ViewHolder viewHolder);
    }

    /**
     * Holds one row's views, bound by ButterKnife in the constructor, and maps entity values onto
     * them through its setters.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_media_purchase_notice)
        TextView mMediaPurchaseNoticeTv;
        @BindView(R.id.ll_media_purchase_notice_bar)
        LinearLayout mMediaPurchaseNoticeBarLl;
        @BindView(R.id.iv_resource_purchase_method_type_image)
        ImageView mResourcePurchaseMethodTypeImageIv;
        @BindView(R.id.tv_resource_purchase_method_name)
        TextView mResourcePurchaseMethodNameTv;
        @BindView(R.id.tv_resource_purchase_source_price_notice)
        TextView mResourcePurchaseSourcePriceNoticeTv;
        @BindView(R.id.tv_resource_purchase_original_price)
        TextView mResourcePurchaseOriginalPriceTv;
        @BindView(R.id.tv_resource_purchase_method_price)
        TextView mResourcePurchaseMethodPriceTv;
        @BindView(R.id.rl_resource_purchase_method_info_bar)
        RelativeLayout mResourcePurchaseMethodInfoBarRl;
        @BindView(R.id.v_resource_purchase_method_line)
        View mResourcePurchaseMethodLineV;
        @BindView(R.id.iv_resource_purchase_method_select)
        ImageView mResourcePurchaseMethodSelectIv;


        ViewHolder(View view) {
            super(view);
            // Binding must finish before any setter runs, because every setter works through a
            // bound field.
            ButterKnife.bind(this, view);
        }

        private SpannableStringBuilder highlightName(@NonNull  String name) {
            SpannableStringBuilder builder = new SpannableStringBuilder(name);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#3badfc"));
            builder.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return builder;
        }

        void clearMethodLine() {
            mResourcePurchaseMethodLineV.setVisibility(View.GONE);
        }

        void setName(String name) {
            mResourcePurchaseMethodNameTv.setText(name);
        }

        /**
         * noticeId is a string resource id. A value of 0 hides the notice bar, and any other value
         * shows the bar and loads that text.
         */
        void setNotice(int noticeId) {
            if (noticeId == 0) {
                mMediaPurchaseNoticeBarLl.setVisibility(View.GONE);
            } else {
                mMediaPurchaseNoticeBarLl.setVisibility(View.VISIBLE);
                // setText(int) treats the value as a resource id, so a nonzero value that is not a
                // string resource throws Resources.NotFoundException.
                mMediaPurchaseNoticeTv.setText(noticeId);
            }
        }


        /**
         * The exact string WHOLE_BOOK_ORIGINAL_PRICE hides the original price; any other value is
         * shown with strike-through text.
         */
        void setOriginalPrice(String priceDetailAmount) {
            if (priceDetailAmount.equals("WHOLE_BOOK_ORIGINAL_PRICE")) {
                mResourcePurchaseOriginalPriceTv.setVisibility(View.GONE);
            } else {
                mResourcePurchaseOriginalPriceTv.setVisibility(View.VISIBLE);
                // The strike-through marks this value as the price before any discount.
                mResourcePurchaseOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mResourcePurchaseOriginalPriceTv.setText(priceDetailAmount);
            }
        }

        void setPrice(String price) {
            mResourcePurchaseMethodPriceTv.setText(price);
        }

        /**
         * Chooses the type icon. Codes 8, 9 and 10 also set the price-notice text, and 9 and 10
         * share one string. Code 6 and values outside 1 to 10 match no case, so the icon and
         * notice keep their earlier content.
         */
        void setPurchaseType(int type) {
            switch (type) {
                case 1:
                    mResourcePurchaseMethodTypeImageIv.setBackgroundResource(R.drawable.media_type_text_icon);
                    break;
                case 2:
                    mResourcePurchaseMethodTypeImageIv.setBackgroundResource(R.drawable.media_type_image_icon);
                    break;
                case 3:
                    mResourcePurchaseMethodTypeImageIv.setBackgroundResource(R.drawable.media_type_audio_icon);
                    break;
                case 4:
                    mResourcePurchaseMethodTypeImageIv.setBackgroundResource(R.drawable.media_type_video_icon);
                    break;
                case 5:
                    mResourcePurchaseMethodTypeImageIv.setBackgroundResource(R.drawable.media_type_h5_icon);
                    break;
                case 7:
                    mResourcePurchaseMethodTypeImageIv.setBackgroundResource(R.drawable.media_purchase_multi_icon);
                    break;
                case 8:
                    mResourcePurchaseMethodTypeImageIv.setBackgroundResource(R.drawable.default_media_type_icon);
                    mResourcePurchaseSourcePriceNoticeTv.setText(R.string.resource_purchase_whole_link_source);
                    break;
                case 9:
                    mResourcePurchaseMethodTypeImageIv.setBackgroundResource(R.drawable.media_purchase_chapter_icon);
                    mResourcePurchaseSourcePriceNoticeTv.setText(R.string.resource_purchase_current_link_source);
                    break;
                case 10:
                    mResourcePurchaseMethodTypeImageIv.setBackgroundResource(R.drawable.link_icon);
                    mResourcePurchaseSourcePriceNoticeTv.setText(R.string.resource_purchase_current_link_source);
            }
        }

        /**
         * Switches the check icon between the selected and unselected drawables.
         */
        void setSelected(boolean selected) {
            if (selected) {
                mResourcePurchaseMethodSelectIv.setBackgroundResource(R.drawable.resource_purchase_selected);
            } else {
                mResourcePurchaseMethodSelectIv.setBackgroundResource(R.drawable.resource_purchase_unselected);
            }
        }
    }
}
