/*
 * Connects a MediaTitleBar's view fields to the views of its inflated layout and later clears
 * them, as ButterKnife's Unbinder. The constructor looks up each view by id in a source view and
 * assigns it to the matching field of the target. unbind drops the target and nulls those same
 * fields.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class MediaTitleBar_ViewBinding implements Unbinder {
    private MediaTitleBar target;

    /**
     * Uses the bar as both target and lookup source, since its layout is inflated directly into
     * it.
     */
    public MediaTitleBar_ViewBinding(MediaTitleBar target) {
        this(target, target);
    }

    public MediaTitleBar_ViewBinding(MediaTitleBar target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in that error message.
        target.mMediaTitleBackIv = Utils.findRequiredViewAsType(source, R.id.iv_media_title_back, "field 'mMediaTitleBackIv'", ImageView.class);
        target.mMediaTitleHomeIv = Utils.findRequiredViewAsType(source, R.id.iv_media_title_home, "field 'mMediaTitleHomeIv'", ImageView.class);
        target.mMediaTitleCacheListIv = Utils.findRequiredViewAsType(source, R.id.iv_media_title_cache_list, "field 'mMediaTitleCacheListIv'", ImageView.class);
        target.mMediaTitleBookDetailIv = Utils.findRequiredViewAsType(source, R.id.iv_media_title_book_detail, "field 'mMediaTitleBookDetailIv'", ImageView.class);
        target.mHeadlineTv = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_headline, "field 'mHeadlineTv'", TextView.class);
        target.mTitleBarPurchaseIv = Utils.findRequiredViewAsType(source, R.id.iv_title_bar_purchase, "field 'mTitleBarPurchaseIv'", ImageView.class);
        target.mMediaTitleBottomLineV = Utils.findRequiredView(source, R.id.v_media_title_bottom_line, "field 'mMediaTitleBottomLineV'");
        target.mMediaTitleBarRl = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'mMediaTitleBarRl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MediaTitleBar target = this.target;
        // A second unbind call finds target already null and throws, so each binding can be
        // cleared only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMediaTitleBackIv = null;
        target.mMediaTitleHomeIv = null;
        target.mMediaTitleCacheListIv = null;
        target.mMediaTitleBookDetailIv = null;
        target.mHeadlineTv = null;
        target.mTitleBarPurchaseIv = null;
        target.mMediaTitleBottomLineV = null;
        target.mMediaTitleBarRl = null;
    }
}
