/*
 * Binding object for ResourceTitleBar. The constructor looks up seven views in source, stores them
 * in the bar's fields and hooks two click listeners to the bar's handler methods; unbind undoes
 * all of it, once. The two clickable views are also kept in their own fields, so unbind can still
 * reach them after the bar's fields are cleared.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

/**
 * Binds the views of ResourceTitleBar and the clicks of its back and view-type buttons. The bar
 * binds against the layout it inflates, so source is that layout's root.
 */
public class ResourceTitleBar_ViewBinding implements Unbinder {
    private ResourceTitleBar target;

    private View backClickable;
    private View viewClickable;

    public ResourceTitleBar_ViewBinding(ResourceTitleBar target) {
        // The one-argument form searches the bar itself, so the bar's child views must already be
        // added when this is called.
        this(target, target);
    }

    public ResourceTitleBar_ViewBinding(final ResourceTitleBar target, View source) {
        this.target = target;

        target.mResourceTitleBar = Utils.findRequiredViewAsType(source, R.id.bar_resource_title, "field 'mResourceTitleBar'", RelativeLayout.class);
        // findRequiredView throws if the id is missing; the description string goes into that
        // error and names the field and method that needed the view.
        View view = Utils.findRequiredView(source, R.id.iv_resource_title_back, "field 'mResourceTitleBackIv' and method 'onIvResourceTitleBackClicked'");
        target.mResourceTitleBackIv = Utils.castView(view, R.id.iv_resource_title_back, "field 'mResourceTitleBackIv'", ImageView.class);
        backClickable = view;
        // A DebouncingOnClickListener drops a click that comes in right after another, so a quick
        // double tap runs onIvResourceTitleBackClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvResourceTitleBackClicked();
            }
        });
        target.mResourceTitleCountTv = Utils.findRequiredViewAsType(source, R.id.tv_resource_title_count, "field 'mResourceTitleCountTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_resource_title_view, "field 'mResourceTitleViewIv' and method 'onIvResourceTitleViewClicked'");
        target.mResourceTitleViewIv = Utils.castView(view, R.id.iv_resource_title_view, "field 'mResourceTitleViewIv'", ImageView.class);
        viewClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvResourceTitleViewClicked();
            }
        });
        target.linkIndex = Utils.findRequiredViewAsType(source, R.id.link_index_text, "field 'linkIndex'", TextView.class);
        target.linkCount = Utils.findRequiredViewAsType(source, R.id.link_count_text, "field 'linkCount'", TextView.class);
        target.pageText = Utils.findRequiredViewAsType(source, R.id.page_text, "field 'pageText'", TextView.class);
    }

    @Override
    public void unbind() {
        ResourceTitleBar target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mResourceTitleBar = null;
        target.mResourceTitleBackIv = null;
        target.mResourceTitleCountTv = null;
        target.mResourceTitleViewIv = null;
        target.linkIndex = null;
        target.linkCount = null;
        target.pageText = null;

        // Listeners are removed through the saved views, because the bar's fields that pointed at
        // these views were just set to null.
        backClickable.setOnClickListener(null);
        backClickable = null;
        viewClickable.setOnClickListener(null);
        viewClickable = null;
    }
}
