package com.lorvolin.chaincode.feedback;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.feedback.feedbackdetail.FeedbackDetailActivity;
import com.lorvolin.chaincode.feedback.minefeedback.MineFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My feedback and one feedback's detail, which nothing starts, open when started. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreensTest {

    @Test
    public void mineFeedbackAndDetailOpen() {
        MineFeedbackActivity mine = Robolectric.buildActivity(MineFeedbackActivity.class).setup().get();
        assertTrue(mine.getWindow().getDecorView().isShown());
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class).setup().get();
        assertNotNull(detail.findViewById(R.id.tv_feedback_detail_problem_description));
        assertTrue(detail.findViewById(R.id.tv_feedback_detail_problem_picture) instanceof GridView);
    }
}
