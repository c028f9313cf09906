/*
 * Fills the two fields of the no-WiFi view by looking up views by id, and clears them again on
 * unbind. findRequiredViewAsType throws if an id is missing or the view found has a different
 * type.
 */
package com.lorvolin.chaincode.multimedia.videoplayer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class MediaPlayerNoWifiView_ViewBinding implements Unbinder {
  private MediaPlayerNoWifiView target;

  public MediaPlayerNoWifiView_ViewBinding(MediaPlayerNoWifiView target) {
    // With no separate source, the view itself is the root searched for the ids.
    this(target, target);
  }

  public MediaPlayerNoWifiView_ViewBinding(MediaPlayerNoWifiView target, View source) {
    this.target = target;

    target.mNoWifiBtn = Utils.findRequiredViewAsType(source, R.id.ll_no_wifi_btn, "field 'mNoWifiBtn'", LinearLayout.class);
    target.mNoWifiNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_no_wifi_notice, "field 'mNoWifiNoticeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MediaPlayerNoWifiView target = this.target;
    // Unbind works once; a second call finds the target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoWifiBtn = null;
    target.mNoWifiNoticeTv = null;
  }
}
