/*
 * Connects ResourceActivity to its layout: each bound field is looked up by id in a root view and
 * cast to its declared type. The list, scan and info images also get click listeners that call the
 * activity's handler methods. The binding keeps the activity and the three clicked views so that
 * unbind can later drop every field and detach every listener. Construction must happen after the
 * activity's content view is set, and unbind may run only once per binding.
 */
package com.lorvolin.chaincode.resource;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.widgets.normal.ResourceTitleBar;

public class ResourceActivity_ViewBinding implements Unbinder {
    private ResourceActivity target;

    /**
     * Uses the window's decor view as the search root, so an id anywhere in the activity's window
     * can be found.
     */
    public ResourceActivity_ViewBinding(ResourceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ResourceActivity_ViewBinding(final ResourceActivity target, View source) {
        this.target = target;

        // Each required lookup throws when the id is absent or the view has another type; the
        // quoted text names the field in that error message.
        target.mResourceTitleRtb = Utils.findRequiredViewAsType(source, R.id.rtb_resource_title, "field 'mResourceTitleRtb'", ResourceTitleBar.class);
        target.mResourceListRv = Utils.findRequiredViewAsType(source, R.id.rv_resource_list, "field 'mResourceListRv'", ResourceRecyclerView.class);
        target.mResourceListSrl = Utils.findRequiredViewAsType(source, R.id.srl_resource_list, "field 'mResourceListSrl'", SwipeRefreshLayout.class);
        target.resourceCount = Utils.findRequiredViewAsType(source, R.id.resource_count_text, "field 'resourceCount'", TextView.class);
        target.resourceBuyImg = Utils.findRequiredViewAsType(source, R.id.resource_buied_img, "field 'resourceBuyImg'", ImageView.class);
        // One lookup serves both the field and the click handler, so the same view object gets the
        // cast and the listener.
        View viewSource = Utils.findRequiredView(source, R.id.list_img, "field 'listImg' and method 'onListClick'");
        target.listImg = Utils.castView(viewSource, R.id.list_img, "field 'listImg'", ImageView.class);
        listImgClickable = viewSource;
        // The debouncing listener filters out rapid repeated taps before calling the activity.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onListClick();
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.scan_img, "field 'scanImg' and method 'onScanClick'");
        target.scanImg = Utils.castView(viewSource, R.id.scan_img, "field 'scanImg'", ImageView.class);
        scanImgClickable = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScanClick();
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.info_img, "field 'infoImg' and method 'onInfoClick'");
        target.infoImg = Utils.castView(viewSource, R.id.info_img, "field 'infoImg'", ImageView.class);
        infoImgClickable = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInfoClick();
            }
        });
    }

    @Override
    public void unbind() {
        ResourceActivity target = this.target;
        // Clearing target first makes a second unbind call fail here instead of nulling the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mResourceTitleRtb = null;
        target.mResourceListRv = null;
        target.mResourceListSrl = null;
        target.resourceCount = null;
        target.resourceBuyImg = null;
        target.listImg = null;
        target.scanImg = null;
        target.infoImg = null;

        // Listeners are removed through the stored views because the activity's own fields were
        // already nulled above.
        listImgClickable.setOnClickListener(null);
        listImgClickable = null;
        scanImgClickable.setOnClickListener(null);
        scanImgClickable = null;
        infoImgClickable.setOnClickListener(null);
        infoImgClickable = null;
    }

    private View listImgClickable;
    private View scanImgClickable;
    private View infoImgClickable;
}
