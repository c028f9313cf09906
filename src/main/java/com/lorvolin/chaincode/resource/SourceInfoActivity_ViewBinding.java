/*
 * Connects the view fields of SourceInfoActivity to the views of its layout and later releases
 * them, in the form ButterKnife uses for @BindView fields. The constructor looks up each id under
 * a root view and stores the typed view in the matching activity field. unbind sets every one of
 * those fields back to null and can succeed only once.
 */
package com.lorvolin.chaincode.resource;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

public class SourceInfoActivity_ViewBinding implements Unbinder {
  private SourceInfoActivity target;

  public SourceInfoActivity_ViewBinding(SourceInfoActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public SourceInfoActivity_ViewBinding(SourceInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or its view has another type; the quoted
    // text names the field for that failure. Each line here must match a @BindView in the activity
    // in both id and type.
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBarView'", TitleBarView.class);
    target.resourceName = Utils.findRequiredViewAsType(source, R.id.resource_name_text, "field 'resourceName'", TextView.class);
    target.buyText = Utils.findRequiredViewAsType(source, R.id.resource_buied_text, "field 'buyText'", TextView.class);
    target.resourceCount = Utils.findRequiredViewAsType(source, R.id.resource_count_text, "field 'resourceCount'", TextView.class);
    target.pageText = Utils.findRequiredViewAsType(source, R.id.resource_page_text, "field 'pageText'", TextView.class);
    target.linkIndex = Utils.findRequiredViewAsType(source, R.id.link_index_text, "field 'linkIndex'", TextView.class);
    target.linkCount = Utils.findRequiredViewAsType(source, R.id.link_count_text, "field 'linkCount'", TextView.class);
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
  }

  @Override
  public void unbind() {
    // Keeps a local copy and clears this.target first, so a second call finds null and throws.
    SourceInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the activity no longer holds its views; reading any of these
    // fields afterwards gives null.
    target.titleBarView = null;
    target.resourceName = null;
    target.buyText = null;
    target.resourceCount = null;
    target.pageText = null;
    target.linkIndex = null;
    target.linkCount = null;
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
  }
}
