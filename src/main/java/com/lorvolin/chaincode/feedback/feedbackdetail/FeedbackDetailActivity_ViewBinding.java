/*
 * Binds FeedbackDetailActivity's eight view fields by id under a root view and clears them again
 * in unbind. The one-argument constructor uses the activity window's decor view as the root, so
 * the content view must already be set. Each lookup is required, so a missing id or a view of the
 * wrong type fails during construction instead of leaving a null field. No click listeners are
 * attached here, so unbind only drops the field references and the activity reference.
 */
package com.lorvolin.chaincode.feedback.feedbackdetail;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class FeedbackDetailActivity_ViewBinding implements Unbinder {
  private FeedbackDetailActivity target;

  public FeedbackDetailActivity_ViewBinding(FeedbackDetailActivity target) {
    // The decor view holds the layout set by setContentView, so the lookups below succeed only
    // after that call.
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackDetailActivity_ViewBinding(FeedbackDetailActivity target, View source) {
    this.target = target;

    target.mFeedbackDetailProblemTypeTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_detail_problem_type_title, "field 'mFeedbackDetailProblemTypeTitleTv'", TextView.class);
    target.mFeedbackDetailProblemTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_detail_problem_type, "field 'mFeedbackDetailProblemTypeTv'", TextView.class);
    target.mFeedbackDetailProblemDescriptionTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_detail_problem_description_title, "field 'mFeedbackDetailProblemDescriptionTitleTv'", TextView.class);
    target.mFeedbackDetailProblemDescriptionTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_detail_problem_description, "field 'mFeedbackDetailProblemDescriptionTv'", TextView.class);
    target.mFeedbackDetailProblemPictureTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_detail_problem_picture_title, "field 'mFeedbackDetailProblemPictureTitleTv'", TextView.class);
    // This single lookup checks against GridView.class rather than TextView.class, matching the
    // field's declared type; a different widget under that id would fail the cast here.
    target.mFeedbackDetailProblemPictureTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_detail_problem_picture, "field 'mFeedbackDetailProblemPictureTv'", GridView.class);
    target.mFeedbackDetailContactAddressTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_detail_contact_address_title, "field 'mFeedbackDetailContactAddressTitleTv'", TextView.class);
    target.mFeedbackDetailContactAddressTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_detail_contact_address, "field 'mFeedbackDetailContactAddressTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedbackDetailActivity target = this.target;
    // A second unbind call throws here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is cleared before the fields, so this binding stops holding the
    // activity.
    this.target = null;

    target.mFeedbackDetailProblemTypeTitleTv = null;
    target.mFeedbackDetailProblemTypeTv = null;
    target.mFeedbackDetailProblemDescriptionTitleTv = null;
    target.mFeedbackDetailProblemDescriptionTv = null;
    target.mFeedbackDetailProblemPictureTitleTv = null;
    target.mFeedbackDetailProblemPictureTv = null;
    target.mFeedbackDetailContactAddressTitleTv = null;
    target.mFeedbackDetailContactAddressTv = null;
  }
}
