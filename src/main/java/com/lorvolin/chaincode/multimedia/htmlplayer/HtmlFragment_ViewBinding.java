/*
 * Wires HtmlFragment's htmlBtn, contentView and subText to views found by id in the inflated
 * layout, and sends htmlBtn clicks to goToRealHtml; construction fails if any of these views is
 * missing or of the wrong type.
 */
package com.lorvolin.chaincode.multimedia.htmlplayer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class HtmlFragment_ViewBinding implements Unbinder {
  private HtmlFragment target;

  /**
   * The button is kept here so that unbind can detach its click listener after the fragment fields
   * are cleared.
   */
  private View htmlBtnView;

  public HtmlFragment_ViewBinding(final HtmlFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.html_btn, "field 'htmlBtn' and method 'goToRealHtml'");
    target.htmlBtn = Utils.castView(view, R.id.html_btn, "field 'htmlBtn'", Button.class);
    htmlBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToRealHtml();
      }
    });
    target.contentView = Utils.findRequiredView(source, R.id.root_view, "field 'contentView'");
    target.subText = Utils.findRequiredViewAsType(source, R.id.html_sub_text, "field 'subText'", TextView.class);
  }

  @Override
  public void unbind() {
    HtmlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.htmlBtn = null;
    target.contentView = null;
    target.subText = null;

    // The anonymous listener holds the fragment, so removing it lets the fragment be released.
    htmlBtnView.setOnClickListener(null);
    htmlBtnView = null;
  }
}
