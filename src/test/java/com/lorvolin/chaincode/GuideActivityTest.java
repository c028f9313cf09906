/*
 * Covers starts after the guide has been seen. Each test sets the guided flag, builds
 * GuideActivity, and waits until the start image has loaded and the countdown shows. It then
 * checks the countdown ending in MainActivity, the skip button, and the links behind the image.
 * Some tests swap in a different start item by calling loadStartDataSuccess directly, with an
 * animated image or one that fails to load. Waits use waitUntil with a condition, because the
 * image load and the countdown do not finish within the calls that start them.
 */
package com.lorvolin.chaincode;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.Gson;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.find.ShowOthreUrlActivity;
import com.lorvolin.chaincode.startdata.GuideEntity;
import com.lorvolin.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Later starts: the back-end's start image with its countdown, the skip button and the image's link. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @BeforeClass
    public static void backEnd() {
        // StubServer serves the start data and images that the guide loads.
        StubServer.start();
    }

    @Before
    public void seenGuide() {
        // Set before each screen is built, because the screen chooses between guide pages and the
        // start image when it is created.
        SharedPrefsConfig.getInstance(RuntimeEnvironment.getApplication()).setGuided(true);
    }

    /** The screens a test opened; closed after it, so that no countdown outlives the test. */
    private final List<ActivityController<GuideActivity>> opened = new ArrayList<ActivityController<GuideActivity>>();

    @After
    public void close() {
        for (ActivityController<GuideActivity> c : opened) {
            c.destroy();
        }
    }

    private GuideActivity startWithImage() throws Exception {
        // The controller is recorded before any check runs, so a failing assertion still leaves
        // the screen to be destroyed in close().
        ActivityController<GuideActivity> screen = Robolectric.buildActivity(GuideActivity.class).setup();
        opened.add(screen);
        final GuideActivity guide = screen.get();
        final TextView count = guide.findViewById(R.id.skip_txt);
        // no guide dots over the start image
        assertEquals(View.GONE, guide.findViewById(R.id.linearLayout).getVisibility());
        // the start image from the back-end has loaded when the countdown shows
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold together, for example the skip button shown and the
                // text reading "3s".
                return guide.findViewById(R.id.skip_btn).getVisibility() == View.VISIBLE
                        && count.getText().toString().endsWith("s");
            }
        });
        return guide;
    }

    /**
     * Returns the image on the pager's first child view, the page that holds the start image.
     */
    private static ImageView startImage(GuideActivity guide) {
        View page = ((android.view.ViewGroup) guide.findViewById(R.id.iviewpager)).getChildAt(0);
        return page.findViewById(R.id.splsh_imageview);
    }

    @Test
    public void laterStartCountsDownOverTheStartImageThenOpensMain() throws Exception {
        final GuideActivity guide = startWithImage();
        TextView count = guide.findViewById(R.id.skip_txt);
        // The countdown starts at three seconds and shows "3s" right after the image loads.
        assertEquals("3s", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.start_progress_bar).getVisibility());
        assertTrue(startImage(guide).getDrawable() != null);
        // the one-second fallback was replaced by the countdown
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s of looper time, past the one-second mark, nothing has been started yet.
        assertNull(shadowOf(guide).getNextStartedActivity());

        // The wait is measured with the wall clock. A countdown from 3s cannot end in 2000 ms or
        // less, so a longer wait rules out the fallback or an immediate jump.
        final long begun = System.currentTimeMillis();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guide.isFinishing();
            }
        });
        assertTrue(System.currentTimeMillis() - begun > 2000);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void skipOpensMainAtOnce() throws Exception {
        GuideActivity guide = startWithImage();
        // The click starts MainActivity immediately, without waiting for the countdown to end.
        guide.findViewById(R.id.skip_btn).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tappingTheStartImageFollowsItsLink() throws Exception {
        // the back-end's start image links to a book ("mpr:101")
        GuideActivity guide = startWithImage();
        startImage(guide).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(BookDetail.class.getName(), next.getComponent().getClassName());
        // The book id is the part of "mpr:101" after the prefix, which is "101".
        assertEquals("101", next.getStringExtra("bookId"));
        // The start_type extra is also set to true.
        assertTrue(next.getBooleanExtra("start_type", false));
        assertTrue(guide.isFinishing());
        // the countdown is stopped: the main screen does not follow
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(guide).getNextStartedActivity());

        // a web link opens the shop page
        guide = startWithImage();
        String web = "http://apigateway.scanner.example:11999/islicode?mprCode=978751234568";
        // The item has status 1, a PNG image and a web link, and both false flags are passed as
        // they are.
        guide.loadStartDataSuccess(item(1, StubServer.BASE_URL + "/files/ads/start.png", web), false, false);
        startImage(guide).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(ShowOthreUrlActivity.class.getName(), next.getComponent().getClassName());
        // The link reaches the web page unchanged under the "loadurl" key.
        assertEquals(web, next.getStringExtra("loadurl"));
    }

    @Test
    public void anAnimatedStartImageIsShownAsAGif() throws Exception {
        final GuideActivity guide = startWithImage();
        // Swapping in a .gif path should make Glide show a GifDrawable in place of the first
        // picture.
        guide.loadStartDataSuccess(item(1, StubServer.BASE_URL + "/files/ads/start.gif", "mpr:101"), false, false);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return startImage(guide).getDrawable() instanceof GifDrawable;
            }
        });
        // Changing the image must not end the screen.
        assertFalse(guide.isFinishing());
    }

    @Test
    public void aStartImageThatFailsToLoadOpensMainAtOnce() throws Exception {
        final GuideActivity guide = startWithImage();
        final long begun = System.currentTimeMillis();
        // Swapping in an image that fails to load should end the screen instead of waiting for the
        // countdown.
        guide.loadStartDataSuccess(item(1, StubServer.BASE_URL + "/files/ads/none.png", "mpr:101"), false, false);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guide.isFinishing();
            }
        });
        // well before the countdown of the first image would end
        assertTrue(System.currentTimeMillis() - begun < 2000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the item by writing its JSON text and parsing it with Gson. For example, item(1,
     * "a.png", "mpr:101") parses {"status":1,"imagePath":"a.png","jumpUrl":"mpr:101"}. The values
     * are pasted in unescaped, so they must not contain quotes or backslashes.
     */
    private static GuideEntity.DataBean.ListBean item(int status, String image, String link) {
        return new Gson().fromJson("{\"status\":" + status + ",\"imagePath\":\"" + image + "\",\"jumpUrl\":\""
                + link + "\"}", GuideEntity.DataBean.ListBean.class);
    }
}
