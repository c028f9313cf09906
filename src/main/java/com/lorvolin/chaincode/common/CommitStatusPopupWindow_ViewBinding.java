/*
 * Connects CommitStatusPopupWindow.mCommitStatusIv to the iv_commit_status view inside the given
 * source view. ButterKnife's findRequiredViewAsType fails if that view is missing or is not an
 * ImageView.
 */
package com.lorvolin.chaincode.common;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class CommitStatusPopupWindow_ViewBinding implements Unbinder {
  private CommitStatusPopupWindow target;

  public CommitStatusPopupWindow_ViewBinding(CommitStatusPopupWindow target, View source) {
    this.target = target;

    target.mCommitStatusIv = Utils.findRequiredViewAsType(source, R.id.iv_commit_status, "field 'mCommitStatusIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommitStatusPopupWindow target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommitStatusIv = null;
  }
}
