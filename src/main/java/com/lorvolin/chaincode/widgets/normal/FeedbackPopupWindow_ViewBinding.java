/*
 * Binds FeedbackPopupWindow's image and layout fields from a source view and routes clicks on
 * rl_fast_feedback to onViewClicked. The constructor performs every lookup, and a required id
 * missing from the source makes it throw. unbind clears the fields and the listener and may be
 * called only once.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class FeedbackPopupWindow_ViewBinding implements Unbinder {
    private FeedbackPopupWindow target;

    /**
     * Kept so unbind can remove the click listener it installed.
     */
    private View rlFastFeedbackView;

    public FeedbackPopupWindow_ViewBinding(final FeedbackPopupWindow target, View source) {
        this.target = target;

        View view;
        target.mFastFeedbackImageIv = Utils.findRequiredViewAsType(source, R.id.iv_fast_feedback_image, "field 'mFastFeedbackImageIv'", ImageView.class);
        // One lookup serves both the field cast and the click listener.
        view = Utils.findRequiredView(source, R.id.rl_fast_feedback, "field 'mFastFeedbackLayoutRl' and method 'onViewClicked'");
        target.mFastFeedbackLayoutRl = Utils.castView(view, R.id.rl_fast_feedback, "field 'mFastFeedbackLayoutRl'", RelativeLayout.class);
        rlFastFeedbackView = view;
        // DebouncingOnClickListener collapses rapid repeat clicks, so a double tap does not start
        // the editor twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackPopupWindow target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind hits the null check and throws.
        this.target = null;

        target.mFastFeedbackImageIv = null;
        target.mFastFeedbackLayoutRl = null;

        // Detaching the listener stops it from holding the popup through its captured target.
        rlFastFeedbackView.setOnClickListener(null);
        rlFastFeedbackView = null;
    }
}
