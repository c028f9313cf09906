/*
 * Binds the activity's view pager and media toolbar fields to views found under a source view,
 * which defaults to the window's decor view; unbind clears those fields so the activity no longer
 * holds the views, and a second unbind throws.
 */
package com.lorvolin.chaincode.multimedia;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.widgets.common.ScrollViewPager;
import com.lorvolin.chaincode.widgets.normal.MediaToolbar;

public class MultiMediaActivity_ViewBinding implements Unbinder {
    private MultiMediaActivity target;

    public MultiMediaActivity_ViewBinding(MultiMediaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MultiMediaActivity_ViewBinding(MultiMediaActivity target, View source) {
        this.target = target;

        // A missing id or a view of another class makes the lookup throw, and the quoted field
        // name appears in that error.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_media_pager, "field 'mViewPager'", ScrollViewPager.class);
        target.mediaToolbar = Utils.findRequiredViewAsType(source, R.id.media_toolbar, "field 'mediaToolbar'", MediaToolbar.class);
    }

    @Override
    public void unbind() {
        MultiMediaActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        activity.mViewPager = null;
        activity.mediaToolbar = null;
    }
}
