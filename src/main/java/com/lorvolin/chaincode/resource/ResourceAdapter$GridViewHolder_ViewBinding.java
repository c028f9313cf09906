/*
 * Fills the view fields of a grid row holder from its item view by id and clears them again on
 * unbind. The holder's constructor calls ButterKnife.bind, which creates this binding.
 */
package com.lorvolin.chaincode.resource;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class ResourceAdapter$GridViewHolder_ViewBinding implements Unbinder {
    private ResourceAdapter.GridViewHolder target;

    /**
     * The source is the row's inflated item view; all five lookups are required, so a grid layout
     * missing any of these ids fails when the holder is created.
     */
    public ResourceAdapter$GridViewHolder_ViewBinding(ResourceAdapter.GridViewHolder target,
                                                      View source) {
        this.target = target;

        target.mResourceGridPosterIv = Utils.findRequiredViewAsType(source, R.id
                .iv_resource_grid_poster, "field 'mResourceGridPosterIv'", ImageView.class);
        target.mResourceGridCoverIv = Utils.findRequiredViewAsType(source, R.id
                .iv_resource_grid_cover, "field 'mResourceGridCoverIv'", ImageView.class);
        target.mResourceGridTypeIv = Utils.findRequiredViewAsType(source, R.id
                .iv_resource_grid_type, "field 'mResourceGridTypeIv'", ImageView.class);
        target.mResourceGridNameTv = Utils.findRequiredViewAsType(source, R.id
                .tv_resource_grid_name, "field 'mResourceGridNameTv'", TextView.class);
        target.mResourceGridPosterFl = Utils.findRequiredViewAsType(source, R.id
                .fl_resource_grid_poster, "field 'mResourceGridPosterFl'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ResourceAdapter.GridViewHolder target = this.target;
        // A null target means unbind already ran, so a repeat call throws instead of passing
        // silently.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the binding's references are dropped; the row views themselves stay attached to the
        // item view.
        target.mResourceGridPosterIv = null;
        target.mResourceGridCoverIv = null;
        target.mResourceGridTypeIv = null;
        target.mResourceGridNameTv = null;
        target.mResourceGridPosterFl = null;
    }
}
