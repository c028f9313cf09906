/*
 * Butter Knife view binding for TextPlayerFragment. The constructor looks up the text view and the
 * status view by id in source and assigns them to the fragment's fields, and fails if either is
 * missing or has the wrong type. unbind sets those fields back to null and drops the target
 * reference.
 */
package com.lorvolin.chaincode.multimedia.textplayer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.widgets.normal.CommonView;

public class TextPlayerFragment_ViewBinding implements Unbinder {
  private TextPlayerFragment target;

  public TextPlayerFragment_ViewBinding(final TextPlayerFragment target, View source) {
    this.target = target;

    target.mTextPlayerTextTv = Utils.findRequiredViewAsType(source, R.id.tv_text_player_text, "field 'mTextPlayerTextTv'", TextView.class);
    target.mTextPlayerCommonViewCv = Utils.findRequiredViewAsType(source, R.id.cv_text_player_common_view, "field 'mTextPlayerCommonViewCv'", CommonView.class);
  }

  @Override
  public void unbind() {
    TextPlayerFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextPlayerTextTv = null;
    target.mTextPlayerCommonViewCv = null;
  }
}
