/*
 * Looks up the ten child views of one purchase-method row and assigns them to the matching
 * ViewHolder fields, and unbind nulls them all again. Every lookup is required. A row layout
 * missing any of these ids therefore fails when the holder is created, with a message naming the
 * field, rather than failing later when the view is used.
 */
package com.lorvolin.chaincode.multimedia.purchaseplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class PurchaseMethodsAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses that null as its already-cleared check.
     */
    private PurchaseMethodsAdapter.ViewHolder target;

    public PurchaseMethodsAdapter$ViewHolder_ViewBinding(PurchaseMethodsAdapter.ViewHolder target,
                                                         View source) {
        this.target = target;

        // findRequiredViewAsType also checks the widget class. Changing a widget's type in the
        // layout without changing the field type fails here with a cast message that names the
        // field.
        target.mMediaPurchaseNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_media_purchase_notice, "field 'mMediaPurchaseNoticeTv'", TextView.class);
        target.mMediaPurchaseNoticeBarLl = Utils.findRequiredViewAsType(source, R.id.ll_media_purchase_notice_bar, "field 'mMediaPurchaseNoticeBarLl'", LinearLayout.class);
        target.mResourcePurchaseMethodTypeImageIv = Utils.findRequiredViewAsType(source, R.id.iv_resource_purchase_method_type_image, "field 'mResourcePurchaseMethodTypeImageIv'", ImageView.class);
        target.mResourcePurchaseMethodSelectIv = Utils.findRequiredViewAsType(source, R.id.iv_resource_purchase_method_select, "field 'mResourcePurchaseMethodSelectIv'", ImageView.class);
        target.mResourcePurchaseMethodNameTv = Utils.findRequiredViewAsType(source, R.id.tv_resource_purchase_method_name, "field 'mResourcePurchaseMethodNameTv'", TextView.class);
        target.mResourcePurchaseSourcePriceNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_resource_purchase_source_price_notice, "field 'mResourcePurchaseSourcePriceNoticeTv'", TextView.class);
        target.mResourcePurchaseOriginalPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_resource_purchase_original_price, "field 'mResourcePurchaseOriginalPriceTv'", TextView.class);
        target.mResourcePurchaseMethodPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_resource_purchase_method_price, "field 'mResourcePurchaseMethodPriceTv'", TextView.class);
        target.mResourcePurchaseMethodInfoBarRl = Utils.findRequiredViewAsType(source, R.id.rl_resource_purchase_method_info_bar, "field 'mResourcePurchaseMethodInfoBarRl'", RelativeLayout.class);
        // Bound as a plain View, which is enough because the holder only changes the divider's
        // visibility.
        target.mResourcePurchaseMethodLineV = Utils.findRequiredView(source, R.id.v_resource_purchase_method_line, "field 'mResourcePurchaseMethodLineV'");
    }

    @Override
    public void unbind() {
        PurchaseMethodsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target before clearing the fields makes a repeat call throw instead of
        // redoing the work.
        this.target = null;

        target.mMediaPurchaseNoticeTv = null;
        target.mMediaPurchaseNoticeBarLl = null;
        target.mResourcePurchaseMethodTypeImageIv = null;
        target.mResourcePurchaseMethodSelectIv = null;
        target.mResourcePurchaseMethodNameTv = null;
        target.mResourcePurchaseSourcePriceNoticeTv = null;
        target.mResourcePurchaseOriginalPriceTv = null;
        target.mResourcePurchaseMethodPriceTv = null;
        target.mResourcePurchaseMethodInfoBarRl = null;
        target.mResourcePurchaseMethodLineV = null;
    }
}
