/*
 * Drives a first start under Robolectric. The test checks the Application class, builds the guide,
 * pages through it while checking its dots, and presses its start button. It then builds
 * MainActivity from the intent the guide started and checks the first tab. Last, it polls
 * StubServer until the app's device report arrives and checks the report's fields.
 */
package com.lorvolin.chaincode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvolin.chaincode.application.MPRChainCodeApplication;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragment;
import com.lorvolin.chaincode.utils.DeviceInfoUtil;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** The app starts as a phone starts it: Application, the launcher's guide, then the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void backEnd() {
        // Started once for the class, before any screen is built, so the app's start-up requests
        // have a server to reach and the report can be read back at the end.
        StubServer.start();
    }

    @Test
    public void firstStartShowsGuideThenMainTabs() throws Exception {
        // Robolectric creates the Application the manifest names, so this checks the manifest and
        // not the test setup.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MPRChainCodeApplication);
        // setup() takes the activity through create, start and resume. No guided flag has been
        // stored, so the guide shows its pages rather than the start image.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.iviewpager);
        // three pages; the dots mark the page shown and give way to the last page's button
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.linearLayout).getVisibility());
        // The progress bar and countdown text belong to the start-image path, so both stay hidden
        // on a first start.
        assertEquals(View.GONE, guide.findViewById(R.id.start_progress_bar).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.skip_txt).getVisibility());
        // On page index 1 only the second dot is enabled, so enabled marks the page shown.
        pages.setCurrentItem(1);
        assertTrue(guide.findViewById(R.id.img2).isEnabled());
        assertFalse(guide.findViewById(R.id.img1).isEnabled());
        // With three pages, the last index is 3 - 1 = 2.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        // Runs the posted page-change work so that the dots are hidden before the next check reads
        // them.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, guide.findViewById(R.id.linearLayout).getVisibility());
        // the last guide page's start button
        guide.findViewById(R.id.btn).performClick();
        // The click stores the guided flag, so a later start takes the start-image path instead of
        // the pages.
        assertTrue(SharedPrefsConfig.getInstance(guide).isGuided());
        // getNextStartedActivity takes the intent the guide sent, because Robolectric records
        // started activities without launching them.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The main screen is built by hand from that recorded intent, so it gets the same extras a
        // real start would pass.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The tab fragments are added under tags, and "0" is the first tab.
        Fragment links = main.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(links instanceof LinkMainFragment);
        assertTrue(links.isVisible());

        // the first start reported the device to the back-end
        long end = System.currentTimeMillis() + 10000;
        // The report arrives on its own thread, so the loop polls every 50 ms for up to 10 s and
        // stops early once a report is listed. If none arrives, reading the first report below
        // fails the test.
        while (StubServer.start().terminals().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Map<String, String> device = StubServer.start().terminals().get(0);
        assertEquals("android", device.get("os"));
        assertEquals(DeviceInfoUtil.getDeviceProduct(), device.get("model"));
        // A value such as "720*1280" matches, but "720x1280" or an empty value does not.
        assertTrue(device.get("resolution").matches("\\d+\\*\\d+"));
        assertFalse(device.get("deviceId").isEmpty());
        // a phone without a telephony id keeps one device id from call to call
        assertEquals(DeviceInfoUtil.getDeviceId(), device.get("deviceId"));
    }
}
