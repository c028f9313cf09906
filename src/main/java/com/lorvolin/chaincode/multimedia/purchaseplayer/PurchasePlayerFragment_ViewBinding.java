/*
 * Binds the six views of a PurchasePlayerFragment from its root view: the preview pager and scroll
 * view, the purchase-method list, the price and pay texts and the title bar. Every lookup is
 * required and type-checked, so a layout missing an id or using another widget class throws during
 * binding. unbind nulls every field and throws if it is called a second time.
 */
package com.lorvolin.chaincode.multimedia.purchaseplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.widgets.common.ScrollViewPager;
import com.lorvolin.chaincode.widgets.normal.MediaTitleBar;

public class PurchasePlayerFragment_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind, which uses that null as its already-cleared check.
     */
    private PurchasePlayerFragment target;

    public PurchasePlayerFragment_ViewBinding(PurchasePlayerFragment target,
                                              View source) {
        this.target = target;

        // ScrollViewPager is the app's own widget class, so the layout must declare exactly this
        // type for the cast check to pass.
        target.mPurchasePreviewViewPagerSvp = Utils.findRequiredViewAsType(source, R.id.svp_purchase_preview_view_pager, "field 'mPurchasePreviewViewPagerSvp'", ScrollViewPager.class);
        target.mPurchasePreviewScrollViewSv = Utils.findRequiredViewAsType(source, R.id.sv_purchase_preview_scroll_view, "field 'mPurchasePreviewScrollViewSv'", ScrollView.class);
        target.mPurchasePreviewMethodsRv = Utils.findRequiredViewAsType(source, R.id.rv_purchase_preview_methods, "field 'mPurchasePreviewMethodsRv'", RecyclerView.class);
        target.mPurchasePreviewPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_purchase_preview_price, "field 'mPurchasePreviewPriceTv'", TextView.class);
        target.mPurchasePreviewPayTv = Utils.findRequiredViewAsType(source, R.id.tv_purchase_preview_pay, "field 'mPurchasePreviewPayTv'", TextView.class);
        target.mPurchaseTitleMtb = Utils.findRequiredViewAsType(source, R.id.mtb_purchase_title, "field 'mPurchaseTitleMtb'", MediaTitleBar.class);
    }

    @Override
    public void unbind() {
        PurchasePlayerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means this binder no longer holds the fragment, and a
        // repeat call fails at the check above.
        this.target = null;

        target.mPurchasePreviewViewPagerSvp = null;
        target.mPurchasePreviewScrollViewSv = null;
        target.mPurchasePreviewMethodsRv = null;
        target.mPurchasePreviewPriceTv = null;
        target.mPurchasePreviewPayTv = null;
        target.mPurchaseTitleMtb = null;
    }
}
