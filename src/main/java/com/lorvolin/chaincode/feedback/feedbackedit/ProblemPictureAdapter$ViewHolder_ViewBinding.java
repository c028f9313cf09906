/*
 * Looks up the holder's picture view and delete icon in the item view when constructed, failing if
 * either is missing, and nulls both fields in unbind.
 */
package com.lorvolin.chaincode.feedback.feedbackedit;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class ProblemPictureAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ProblemPictureAdapter.ViewHolder target;

    public ProblemPictureAdapter$ViewHolder_ViewBinding(ProblemPictureAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mProblemPictureIv = Utils.findRequiredViewAsType(source, R.id.iv_problem_picture, "field 'mProblemPictureIv'", ImageView.class);
        target.mDeleteProblemPictureIv = Utils.findRequiredViewAsType(source, R.id.iv_delete_problem_picture, "field 'mDeleteProblemPictureIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        ProblemPictureAdapter.ViewHolder target = this.target;
        // Bindings can be cleared only once; target is nulled below, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProblemPictureIv = null;
        target.mDeleteProblemPictureIv = null;
    }
}
