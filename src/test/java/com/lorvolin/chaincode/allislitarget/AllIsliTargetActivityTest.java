package com.lorvolin.chaincode.allislitarget;

import static org.junit.Assert.assertTrue;

import com.lorvolin.chaincode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** All targets of a code: nothing in the app starts it; started, it opens and its back closes it. */
@RunWith(RobolectricTestRunner.class)
public class AllIsliTargetActivityTest {

    @Test
    public void opensAndBackClosesIt() {
        AllIsliTargetActivity activity = Robolectric.buildActivity(AllIsliTargetActivity.class).setup().get();
        activity.findViewById(R.id.iv_title_bar_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
