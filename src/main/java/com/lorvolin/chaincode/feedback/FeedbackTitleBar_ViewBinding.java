/*
 * Binds FeedbackTitleBar's two text fields and its click handler by looking up views under a
 * source view, and undoes that in unbind. The constructor fills the target's fields and attaches
 * debouncing click listeners to the entrance text and the back icon, both calling onViewClicked.
 * It keeps those two views so that unbind can detach their listeners. unbind may run only once: it
 * clears the target reference first, so a second call throws IllegalStateException.
 */
package com.lorvolin.chaincode.feedback;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class FeedbackTitleBar_ViewBinding implements Unbinder {
  private FeedbackTitleBar target;

  private View entranceView;

  private View backView;

  public FeedbackTitleBar_ViewBinding(FeedbackTitleBar target) {
    // Uses the bar itself as the lookup root, which matches a layout inflated into the bar.
    this(target, target);
  }

  public FeedbackTitleBar_ViewBinding(final FeedbackTitleBar target, View source) {
    this.target = target;

    View view;
    target.mFeedbackTitleNameTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_title_name, "field 'mFeedbackTitleNameTv'", TextView.class);
    // The entrance view serves both as a field and as a click source, so it is fetched once and
    // cast separately.
    view = Utils.findRequiredView(source, R.id.tv_feedback_title_entrance, "field 'mFeedbackTitleEntranceTv' and method 'onViewClicked'");
    target.mFeedbackTitleEntranceTv = Utils.castView(view, R.id.tv_feedback_title_entrance, "field 'mFeedbackTitleEntranceTv'", TextView.class);
    entranceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The back icon has no field and is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_feedback_title_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackTitleBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeedbackTitleNameTv = null;
    target.mFeedbackTitleEntranceTv = null;

    entranceView.setOnClickListener(null);
    entranceView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
