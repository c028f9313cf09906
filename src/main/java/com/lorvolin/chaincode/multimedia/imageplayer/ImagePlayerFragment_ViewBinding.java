/*
 * Looks up the MatrixImageView in the given view and assigns it to the fragment's field, then sets
 * it back to null on unbind.
 */
package com.lorvolin.chaincode.multimedia.imageplayer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class ImagePlayerFragment_ViewBinding implements Unbinder {
  private ImagePlayerFragment target;

  public ImagePlayerFragment_ViewBinding(ImagePlayerFragment target, View source) {
    this.target = target;

    // Throws if the view with miv_image_view is missing or is not a MatrixImageView.
    target.mMatrixImageView = Utils.findRequiredViewAsType(source, R.id.miv_image_view, "field 'mMatrixImageView'", MatrixImageView.class);
  }

  @Override
  public void unbind() {
    ImagePlayerFragment target = this.target;
    // The target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMatrixImageView = null;
  }
}
