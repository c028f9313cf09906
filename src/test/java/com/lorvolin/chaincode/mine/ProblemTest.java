package com.lorvolin.chaincode.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.common.HelpActivity;
import com.lorvolin.chaincode.widgets.normal.ChainCodeHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The help screen: the scan help page and the link code helper. */
@RunWith(RobolectricTestRunner.class)
public class ProblemTest {

    @Test
    public void opensScanHelpAndTheLinkCodeHelper() {
        Problem problem = Robolectric.buildActivity(Problem.class).setup().get();
        problem.findViewById(R.id.scan_problem).performClick();
        Intent help = shadowOf(problem).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        problem.findViewById(R.id.publish_problem).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ChainCodeHelp);
        assertTrue(shown.isShowing());
        shown.findViewById(R.id.iv_title_bar_left).performClick();
        assertTrue(!shown.isShowing());
    }
}
