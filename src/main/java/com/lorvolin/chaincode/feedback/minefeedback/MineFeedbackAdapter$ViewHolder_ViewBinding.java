/*
 * Connects a MineFeedbackAdapter.ViewHolder to the views in its row. The constructor looks up each
 * view by id in source and stores it in the matching field of the holder. unbind clears those
 * fields again. The binding keeps the holder as target until unbind, which may run only once.
 */
package com.lorvolin.chaincode.feedback.minefeedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class MineFeedbackAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MineFeedbackAdapter.ViewHolder target;

  public MineFeedbackAdapter$ViewHolder_ViewBinding(MineFeedbackAdapter.ViewHolder target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has another
    // type.
    target.mMineFeedbackTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_mine_feedback_time, "field 'mMineFeedbackTimeTv'", TextView.class);
    target.mMineFeedbackContentTv = Utils.findRequiredViewAsType(source, R.id.tv_mine_feedback_content, "field 'mMineFeedbackContentTv'", TextView.class);
    target.mMineFeedbackForwardIv = Utils.findRequiredViewAsType(source, R.id.iv_mine_feedback_forward, "field 'mMineFeedbackForwardIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MineFeedbackAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMineFeedbackTimeTv = null;
    target.mMineFeedbackContentTv = null;
    target.mMineFeedbackForwardIv = null;
  }
}
