/*
 * Connects FeedbackEditActivity's view fields to the views with matching ids, and sends clicks on
 * the problem-type row to selectQuestionType. The constructor fills every field at once, so the
 * layout must already be set. unbind clears the fields and detaches the click listener, and it may
 * run only once.
 */
package com.lorvolin.chaincode.feedback.feedbackedit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.feedback.FeedbackTitleBar;

public class FeedbackEditActivity_ViewBinding implements Unbinder {
    private FeedbackEditActivity target;
    private View view2131689742;

    public FeedbackEditActivity_ViewBinding(FeedbackEditActivity target) {
        // Searches the whole window, which works once setContentView has run, as onCreate does
        // before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    public FeedbackEditActivity_ViewBinding(final FeedbackEditActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the field if the id is absent or the view has
        // another type, rather than leaving a null.
        target.mRootLayoutRl = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRootLayoutRl'", RelativeLayout.class);
        target.mFeedbackEditTitleBarFtb = Utils.findRequiredViewAsType(source, R.id.ftb_feedback_edit_title_bar, "field 'mFeedbackEditTitleBarFtb'", FeedbackTitleBar.class);
        target.mProblemTypeSelectTv = Utils.findRequiredViewAsType(source, R.id.tv_problem_type_select, "field 'mProblemTypeSelectTv'", TextView.class);
        target.mProblemDescriptionContentEt = Utils.findRequiredViewAsType(source, R.id.et_problem_description_content, "field 'mProblemDescriptionContentEt'", EditText.class);
        target.mProblemContentInputNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_problem_content_input_number, "field 'mProblemContentInputNumberTv'", TextView.class);
        target.mUploadProblemPictureRv = Utils.findRequiredViewAsType(source, R.id.rv_upload_problem_picture, "field 'mUploadProblemPictureRv'", RecyclerView.class);
        target.mContactAddressEt = Utils.findRequiredViewAsType(source, R.id.et_contact_address, "field 'mContactAddressEt'", EditText.class);
        target.mFeedbackCommitTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_commit, "field 'mFeedbackCommitTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_problem_type_select, "method 'selectQuestionType'");
        // Kept so that unbind can remove this listener.
        view2131689742 = view;
        // The debouncing listener ignores further clicks until the first has been handled, so
        // quick repeated taps open the popup once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectQuestionType();
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackEditActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootLayoutRl = null;
        target.mFeedbackEditTitleBarFtb = null;
        target.mProblemTypeSelectTv = null;
        target.mProblemDescriptionContentEt = null;
        target.mProblemContentInputNumberTv = null;
        target.mUploadProblemPictureRv = null;
        target.mContactAddressEt = null;
        target.mFeedbackCommitTv = null;

        view2131689742.setOnClickListener(null);
        view2131689742 = null;
    }
}
