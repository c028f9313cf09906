/*
 * Binds the type icon and name text of a linear row holder by id and nulls both on unbind; a
 * second unbind throws because the target was already cleared.
 */
package com.lorvolin.chaincode.resource;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class ResourceAdapter$LinearViewHolder_ViewBinding implements Unbinder {
  private ResourceAdapter.LinearViewHolder target;

  public ResourceAdapter$LinearViewHolder_ViewBinding(ResourceAdapter.LinearViewHolder target,
      View source) {
    this.target = target;

    // Both views are required, so the linear row layout must contain these two ids or holder
    // creation fails.
    target.mResourceLinearTypeIv = Utils.findRequiredViewAsType(source, R.id.iv_resource_linear_type, "field 'mResourceLinearTypeIv'", ImageView.class);
    target.mResourceLinearNameTv = Utils.findRequiredViewAsType(source, R.id.tv_resource_linear_name, "field 'mResourceLinearNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ResourceAdapter.LinearViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResourceLinearTypeIv = null;
    target.mResourceLinearNameTv = null;
  }
}
