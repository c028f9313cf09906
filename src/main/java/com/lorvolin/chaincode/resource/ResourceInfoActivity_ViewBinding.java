/*
 * Binds the views of a ResourceInfoActivity layout to that activity's fields and later clears
 * them. A constructor looks up each view by its id under a root view, checks its type and stores
 * it in the matching field of the activity. unbind then sets every one of those fields, and the
 * held activity reference, to null. The layout must already be in place before binding, because
 * each lookup is required and a missing or mistyped view stops the constructor with an exception.
 * unbind may run only once per binding.
 */
package com.lorvolin.chaincode.resource;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.widgets.normal.CircleIconImageView;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;
import com.lorvolin.chaincode.widgets.normal.likeview.LikeView;

public class ResourceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it stays set from construction until unbind, and null
   * afterwards marks the binding as cleared.
   */
  private ResourceInfoActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be
   * attached to its window when this runs.
   */
  public ResourceInfoActivity_ViewBinding(ResourceInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fills the fields in a fixed order from the given root. If any id is absent or its view is not
   * of the expected class, Butter Knife's Utils throws, and the fields after it stay unassigned.
   * The quoted text names the field in that error message.
   */
  public ResourceInfoActivity_ViewBinding(ResourceInfoActivity target, View source) {
    this.target = target;

    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBarView'", TitleBarView.class);
    target.typeImg = Utils.findRequiredViewAsType(source, R.id.resource_type_img, "field 'typeImg'", ImageView.class);
    target.resourceName = Utils.findRequiredViewAsType(source, R.id.resource_name_text, "field 'resourceName'", TextView.class);
    target.buyText = Utils.findRequiredViewAsType(source, R.id.resource_buied_text, "field 'buyText'", TextView.class);
    target.resourceIndex = Utils.findRequiredViewAsType(source, R.id.resource_index_text, "field 'resourceIndex'", TextView.class);
    target.resourceCount = Utils.findRequiredViewAsType(source, R.id.resource_count_text, "field 'resourceCount'", TextView.class);
    target.pageText = Utils.findRequiredViewAsType(source, R.id.resource_page_text, "field 'pageText'", TextView.class);
    target.linkIndex = Utils.findRequiredViewAsType(source, R.id.link_index_text, "field 'linkIndex'", TextView.class);
    target.linkCount = Utils.findRequiredViewAsType(source, R.id.link_count_text, "field 'linkCount'", TextView.class);
    target.noLikeText = Utils.findRequiredViewAsType(source, R.id.no_like_text, "field 'noLikeText'", TextView.class);
    target.likeView = Utils.findRequiredViewAsType(source, R.id.like_view, "field 'likeView'", LikeView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.like_count_text, "field 'likeCount'", TextView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.right_icons, "field 'rightIcon'", ImageView.class);
    target.readTime = Utils.findRequiredViewAsType(source, R.id.times_text, "field 'readTime'", TextView.class);
    target.resourceSize = Utils.findRequiredViewAsType(source, R.id.sizes_text, "field 'resourceSize'", TextView.class);
    target.updateText = Utils.findRequiredViewAsType(source, R.id.update_text, "field 'updateText'", TextView.class);
    target.bookImg = Utils.findRequiredViewAsType(source, R.id.book_img, "field 'bookImg'", ImageView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookName'", TextView.class);
    target.bookLinkCount = Utils.findRequiredViewAsType(source, R.id.book_link_count, "field 'bookLinkCount'", TextView.class);
    target.bookResourceCount = Utils.findRequiredViewAsType(source, R.id.book_resource_count, "field 'bookResourceCount'", TextView.class);
    target.bookReadedCount = Utils.findRequiredViewAsType(source, R.id.book_readed_count, "field 'bookReadedCount'", TextView.class);
    target.publishImg = Utils.findRequiredViewAsType(source, R.id.publish_img, "field 'publishImg'", ImageView.class);
    target.publishName = Utils.findRequiredViewAsType(source, R.id.publish_name, "field 'publishName'", TextView.class);
    target.publishCount = Utils.findRequiredViewAsType(source, R.id.publish_count, "field 'publishCount'", TextView.class);
    target.commonView = Utils.findRequiredViewAsType(source, R.id.common_view, "field 'commonView'", CommonView.class);
    target.mSourceText = Utils.findRequiredViewAsType(source, R.id.source_txt, "field 'mSourceText'", TextView.class);
    // The four avatar views are bound to separate fields rather than a list, so showing more users
    // means adding ids and fields both here and in unbind.
    target.userIcon1 = Utils.findRequiredViewAsType(source, R.id.usericon1, "field 'userIcon1'", CircleIconImageView.class);
    target.userIcon2 = Utils.findRequiredViewAsType(source, R.id.usericon2, "field 'userIcon2'", CircleIconImageView.class);
    target.userIcon3 = Utils.findRequiredViewAsType(source, R.id.usericon3, "field 'userIcon3'", CircleIconImageView.class);
    target.userIcon4 = Utils.findRequiredViewAsType(source, R.id.usericon4, "field 'userIcon4'", CircleIconImageView.class);
    // The view with this id must be a LinearLayout or a subclass of it, or the type check fails.
    target.likeLayouts = Utils.findRequiredViewAsType(source, R.id.likelayouts, "field 'likeLayouts'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ResourceInfoActivity target = this.target;
    // Guards against a second unbind: the first call nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding holds no reference to the activity once unbind
    // returns.
    this.target = null;

    // Each field bound in the constructor is reset here; a field added above must also be nulled
    // in this list.
    target.titleBarView = null;
    target.typeImg = null;
    target.resourceName = null;
    target.buyText = null;
    target.resourceIndex = null;
    target.resourceCount = null;
    target.pageText = null;
    target.linkIndex = null;
    target.linkCount = null;
    target.noLikeText = null;
    target.likeView = null;
    target.likeCount = null;
    target.rightIcon = null;
    target.readTime = null;
    target.resourceSize = null;
    target.updateText = null;
    target.bookImg = null;
    target.bookName = null;
    target.bookLinkCount = null;
    target.bookResourceCount = null;
    target.bookReadedCount = null;
    target.publishImg = null;
    target.publishName = null;
    target.publishCount = null;
    target.commonView = null;
    target.mSourceText = null;
    target.userIcon1 = null;
    target.userIcon2 = null;
    target.userIcon3 = null;
    target.userIcon4 = null;
    target.likeLayouts = null;
  }
}
