/*
 * Binds the five views of the purchase preview page onto a PurchasePreviewAdapter.ViewHolder and
 * clears them again. The constructor looks up each view in source by id and type, and unbind nulls
 * every field and the target, so bindings can be cleared only once.
 */
package com.lorvolin.chaincode.multimedia.purchaseplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class PurchasePreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind; null marks the bindings as cleared.
   */
  private PurchasePreviewAdapter.ViewHolder target;

  public PurchasePreviewAdapter$ViewHolder_ViewBinding(PurchasePreviewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // If a view is missing or has another type, ButterKnife throws and the message names the
    // field.
    target.mPurchasePreviewBackgroundIv = Utils.findRequiredViewAsType(source, R.id.iv_purchase_preview_background, "field 'mPurchasePreviewBackgroundIv'", ImageView.class);
    target.mPurchasePreviewCoverIv = Utils.findRequiredViewAsType(source, R.id.iv_purchase_preview_cover, "field 'mPurchasePreviewCoverIv'", ImageView.class);
    target.mPurchasePreviewTypeIconIv = Utils.findRequiredViewAsType(source, R.id.iv_purchase_preview_type_icon, "field 'mPurchasePreviewTypeIconIv'", ImageView.class);
    target.mPurchasePreviewDurationTextTv = Utils.findRequiredViewAsType(source, R.id.tv_purchase_preview_duration_text, "field 'mPurchasePreviewDurationTextTv'", TextView.class);
    target.mPurchasePreviewResourceNameTv = Utils.findRequiredViewAsType(source, R.id.tv_purchase_preview_resource_name, "field 'mPurchasePreviewResourceNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PurchasePreviewAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPurchasePreviewBackgroundIv = null;
    target.mPurchasePreviewCoverIv = null;
    target.mPurchasePreviewTypeIconIv = null;
    target.mPurchasePreviewDurationTextTv = null;
    target.mPurchasePreviewResourceNameTv = null;
  }
}
