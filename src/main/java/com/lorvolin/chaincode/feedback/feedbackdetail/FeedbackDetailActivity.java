/*
 * Screen laid out with title and value views for a problem type, a description, pictures in a grid
 * and a contact address. onCreate sets the layout and then binds the eight view fields with
 * ButterKnife. Binding must come after setContentView, because the lookups search the views that
 * call puts into the window. The shown code binds the views but fills none of them.
 */
package com.lorvolin.chaincode.feedback.feedbackdetail;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;

/**
 * @description: 意见详情activity
 */

public class FeedbackDetailActivity extends BaseActivity {

    @BindView(R.id.tv_feedback_detail_problem_type_title)
    TextView mFeedbackDetailProblemTypeTitleTv;
    @BindView(R.id.tv_feedback_detail_problem_type)
    TextView mFeedbackDetailProblemTypeTv;
    @BindView(R.id.tv_feedback_detail_problem_description_title)
    TextView mFeedbackDetailProblemDescriptionTitleTv;
    @BindView(R.id.tv_feedback_detail_problem_description)
    TextView mFeedbackDetailProblemDescriptionTv;
    @BindView(R.id.tv_feedback_detail_problem_picture_title)
    TextView mFeedbackDetailProblemPictureTitleTv;
    @BindView(R.id.tv_feedback_detail_problem_picture)
    GridView mFeedbackDetailProblemPictureTv;
    @BindView(R.id.tv_feedback_detail_contact_address_title)
    TextView mFeedbackDetailContactAddressTitleTv;
    @BindView(R.id.tv_feedback_detail_contact_address)
    TextView mFeedbackDetailContactAddressTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_detail);
        ButterKnife.bind(this);
    }
}
