/*
 * Connects a MediaToolbar's fields to views found by id and routes taps on seven of those views to
 * the toolbar's handler methods, following Butter Knife's Unbinder contract. The two-argument
 * constructor looks up each view under source, casts it and assigns it to target, then attaches a
 * DebouncingOnClickListener that calls the matching method. The seven clickable views are also
 * kept in this object's own fields so that unbind can detach their listeners later. unbind may run
 * once: it nulls the toolbar's view fields and clears the listeners, and a second call throws
 * IllegalStateException.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.widgets.normal.likeview.LikeView;

public class MediaToolbar_ViewBinding implements Unbinder {
  /**
   * Also serves as the bound/unbound flag: unbind sets it to null and refuses to run again once it
   * is null.
   */
  private MediaToolbar target;

  /**
   * This field and the six that follow hold the views that received click listeners, so unbind can
   * remove those listeners even after the toolbar's own fields are nulled.
   */
  private View view2131690148;

  private View view2131690150;

  private View view2131690155;

  private View view2131689825;

  private View view2131690154;

  private View view2131690149;

  private View view2131690151;

  public MediaToolbar_ViewBinding(MediaToolbar target) {
    // Uses the toolbar itself as the root to search, so every id below must exist inside the
    // toolbar's own view tree.
    this(target, target);
  }

  public MediaToolbar_ViewBinding(final MediaToolbar target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted string only names the field in that error message.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.indexText = Utils.findRequiredViewAsType(source, R.id.tv_media_index_text, "field 'indexText'", TextView.class);
    // Looks up the view and casts it in two separate steps because the raw View is needed both for
    // the stored listener field and for the typed field on the toolbar.
    view = Utils.findRequiredView(source, R.id.iv_media_list, "field 'resourceListImg' and method 'onIvMediaBottomListClicked'");
    target.resourceListImg = Utils.castView(view, R.id.iv_media_list, "field 'resourceListImg'", ImageView.class);
    view2131690148 = view;
    // Butter Knife's debouncing listener drops rapid repeated clicks before forwarding a click to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvMediaBottomListClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_media_scan, "field 'scanImg' and method 'onIvMediaBottomScanClicked'");
    target.scanImg = Utils.castView(view, R.id.iv_media_scan, "field 'scanImg'", ImageView.class);
    view2131690150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvMediaBottomScanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_media_download, "field 'downloadImg' and method 'onMMediaBottomDownloadIvClicked'");
    target.downloadImg = Utils.castView(view, R.id.iv_media_download, "field 'downloadImg'", ImageView.class);
    view2131690155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMMediaBottomDownloadIvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_media_title_back, "field 'backImg' and method 'onBackClick'");
    target.backImg = Utils.castView(view, R.id.iv_media_title_back, "field 'backImg'", ImageView.class);
    view2131689825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // The like view gets no listener here; praise taps are handled through praise_layout further
    // down.
    target.likeImg = Utils.findRequiredViewAsType(source, R.id.iv_media_praise, "field 'likeImg'", LikeView.class);
    target.praiseText = Utils.findRequiredViewAsType(source, R.id.praise_text, "field 'praiseText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_media_info, "field 'infoImg' and method 'onMediaInfoClick'");
    target.infoImg = Utils.castView(view, R.id.iv_media_info, "field 'infoImg'", ImageView.class);
    view2131690154 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaInfoClick();
      }
    });
    target.h5Img = Utils.findRequiredViewAsType(source, R.id.iv_media_h5, "field 'h5Img'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.pageText = Utils.findRequiredViewAsType(source, R.id.page_text, "field 'pageText'", TextView.class);
    target.linkCurrentText = Utils.findRequiredViewAsType(source, R.id.link_current_text, "field 'linkCurrentText'", TextView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", RelativeLayout.class);
    // These two lines are bound as plain View, with no cast to a specific class.
    target.mTopLine = Utils.findRequiredView(source, R.id.top_lines, "field 'mTopLine'");
    target.mTopTxtLine = Utils.findRequiredView(source, R.id.top_txt_line, "field 'mTopTxtLine'");
    view = Utils.findRequiredView(source, R.id.iv_media_info2, "field 'infoImg2' and method 'onMediaInfoClick2'");
    target.infoImg2 = Utils.castView(view, R.id.iv_media_info2, "field 'infoImg2'", ImageView.class);
    view2131690149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaInfoClick2();
      }
    });
    // praise_layout is bound only for its click handler and has no field on the toolbar, so unbind
    // clears its listener but has no toolbar field to null.
    view = Utils.findRequiredView(source, R.id.praise_layout, "method 'onPraiseClick'");
    view2131690151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPraiseClick();
      }
    });
  }

  @Override
  public void unbind() {
    MediaToolbar target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on the view
    // fields already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomLayout = null;
    target.indexText = null;
    target.resourceListImg = null;
    target.scanImg = null;
    target.downloadImg = null;
    target.backImg = null;
    target.likeImg = null;
    target.praiseText = null;
    target.infoImg = null;
    target.h5Img = null;
    target.nameText = null;
    target.pageText = null;
    target.linkCurrentText = null;
    target.topView = null;
    target.mTopLine = null;
    target.mTopTxtLine = null;
    target.infoImg2 = null;

    // Removing each listener drops the anonymous listener's reference to the toolbar, so the view
    // no longer keeps the toolbar reachable.
    view2131690148.setOnClickListener(null);
    view2131690148 = null;
    view2131690150.setOnClickListener(null);
    view2131690150 = null;
    view2131690155.setOnClickListener(null);
    view2131690155 = null;
    view2131689825.setOnClickListener(null);
    view2131689825 = null;
    view2131690154.setOnClickListener(null);
    view2131690154 = null;
    view2131690149.setOnClickListener(null);
    view2131690149 = null;
    view2131690151.setOnClickListener(null);
    view2131690151 = null;
  }
}
