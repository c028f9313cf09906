/*
 * Fills BlankFragment's commonView from the inflated layout, and construction fails if that view
 * is missing or of another type; unbind clears the field again.
 */
package com.lorvolin.chaincode.multimedia.blankplayer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.widgets.normal.CommonView;

public class BlankFragment_ViewBinding implements Unbinder {
  private BlankFragment target;

  public BlankFragment_ViewBinding(BlankFragment target, View source) {
    this.target = target;

    target.commonView = Utils.findRequiredViewAsType(source, R.id.common_view, "field 'commonView'", CommonView.class);
  }

  @Override
  public void unbind() {
    BlankFragment target = this.target;
    // target is nulled just below, so any repeat unbind ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonView = null;
  }
}
