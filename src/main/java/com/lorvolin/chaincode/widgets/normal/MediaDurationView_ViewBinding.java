/*
 * Assigns MediaDurationView's duration text view by looking up its id in a source view, and throws
 * if the id is missing. unbind clears the field and throws if it was already cleared.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class MediaDurationView_ViewBinding implements Unbinder {
  private MediaDurationView target;

  /**
   * Uses the view itself as the search root for its own id.
   */
  public MediaDurationView_ViewBinding(MediaDurationView target) {
    this(target, target);
  }

  public MediaDurationView_ViewBinding(MediaDurationView target, View source) {
    this.target = target;

    target.mMediaPlayerDurationTextTv = Utils.findRequiredViewAsType(source, R.id.tv_media_player_duration_text, "field 'mMediaPlayerDurationTextTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MediaDurationView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled first, so a repeated unbind throws.
    this.target = null;

    target.mMediaPlayerDurationTextTv = null;
  }
}
