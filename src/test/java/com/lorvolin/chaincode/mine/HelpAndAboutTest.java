/*
 * Drives the help and about rows of the mine tab under Robolectric with StubServer running.
 * mineTab builds the main screen and opens the mine tab; each test then clicks a row, reads the
 * intent the shadow recorded and builds that activity from it to check it sets up. The help test
 * also opens the ChainCodeHelp dialog and closes it from its title bar, and the about test checks
 * the current and latest version texts and the terms and privacy links.
 */
package com.lorvolin.chaincode.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.common.HelpActivity;
import com.lorvolin.chaincode.common.IsliInfoWebViewActivity;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.login.TermOfServiceActivity;
import com.lorvolin.chaincode.widgets.normal.ChainCodeHelp;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Help and About, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /** The main screen, on its mine tab. */
    static MainActivity mineTab() {
        // Clicking the indicator child at MAIN_MINE switches tabs; idling the main looper lets the
        // fragment show before callers look up its views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(MainActivity.MAIN_MINE).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void helpLeadsToScanHelpAndChainCodeHelper() {
        MainActivity main = mineTab();
        main.findViewById(R.id.program_view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The intent from program_view is built as Problem without its target class being
        // asserted.
        Problem problem = Robolectric.buildActivity(Problem.class, next).setup().get();
        problem.findViewById(R.id.scan_problem).performClick();
        Intent help = shadowOf(problem).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // HelpActivity is only set up from the intent, to show it starts; nothing on it is
        // checked.
        Robolectric.buildActivity(HelpActivity.class, help).setup();

        problem.findViewById(R.id.publish_problem).performClick();
        Dialog helper = ShadowDialog.getLatestDialog();
        assertTrue(helper instanceof ChainCodeHelp);
        assertTrue(helper.isShowing());
        String answer = ((TextView) helper.findViewById(R.id.one_help_zero)).getText().toString();
        // The first answer starts with A1 and a full-width colon; on failure the assertion message
        // is the text found.
        assertTrue(answer, answer.startsWith("A1："));
        helper.findViewById(R.id.iv_title_bar_left).performClick();
        // The left title-bar icon dismisses the helper dialog.
        assertTrue(!helper.isShowing());
    }

    @Test
    public void aboutShowsVersionsAndOpensTermsAndPrivacy() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.about_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        // The current version label shows the app's own version, 2.1.2.
        assertEquals("2.1.2", ((TextView) about.findViewById(R.id.cur_version_text)).getText().toString());
        // the stand-in offers 2.1.3.0, shown without its last part
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2.1.3".equals(about.lastestVersionText.getText().toString());
            }
        });
        // Once the latest version is shown, its row is expected to take clicks.
        assertTrue(about.lastestLayout.hasOnClickListeners());

        about.findViewById(R.id.protocol_text).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(TermOfServiceActivity.class.getName(), terms.getComponent().getClassName());
        Robolectric.buildActivity(TermOfServiceActivity.class, terms).setup();
        about.findViewById(R.id.privacy_text).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(IsliInfoWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy page gets its address through the url extra, equal to the activity's
        // privacyUrl field.
        assertEquals(about.privacyUrl, privacy.getStringExtra("url"));
        Robolectric.buildActivity(IsliInfoWebViewActivity.class, privacy).setup();
    }
}
