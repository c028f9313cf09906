package com.lorvolin.chaincode;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.download.FileDownRepository;
import com.lorvolin.chaincode.utils.AppExecutors;
import com.lorvolin.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test support: the tests of a class share one Robolectric sandbox, so the app's singletons outlive
 * the test that filled them. Called from @Before of the tests that need a fresh start.
 */
public final class TestState {

    private TestState() {
    }

    /**
     * Base of the test classes whose screens talk to the stand-in back-end and need a fresh start
     * from earlier tests' leftovers before each test.
     */
    public abstract static class FreshStart {
        @BeforeClass
        public static void backEnd() {
            StubServer.start();
        }

        @Before
        public void freshState() throws Exception {
            reset();
        }
    }

    /** Both of the below: what a test that starts screens needs from earlier tests' leftovers. */
    public static void reset() throws Exception {
        resetDownloads();
        resetEventBus();
    }

    /**
     * Stops what earlier tests left downloading (a screen's download of the same address would
     * otherwise take over this test's request, a running one would queue it) and drops the
     * listeners of their screens; the next DownManager.getInstance() starts empty, and rows stored
     * after this are not changed by the stop.
     */
    public static void resetDownloads() throws Exception {
        Field instance = DownManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        DownManager old = (DownManager) instance.get(null);
        if (old != null) {
            old.downListenerList.clear();
            old.stopAllDown();
            instance.set(null, null);
            // stopAllDown only queues its PAUSE -> STOP update on the repository's one disk
            // thread: a task queued after it runs once that update has.
            Field executors = FileDownRepository.class.getDeclaredField("executors");
            executors.setAccessible(true);
            final CountDownLatch ran = new CountDownLatch(1);
            ((AppExecutors) executors.get(old.fileData)).diskIO().execute(new Runnable() {
                public void run() {
                    ran.countDown();
                }
            });
            if (!ran.await(15, TimeUnit.SECONDS)) {
                throw new AssertionError("the downloads' disk work did not finish");
            }
        }
    }

    /**
     * A new default EventBus: the old one still holds every screen earlier tests built and never
     * destroyed (dozens of links tabs, mine tabs, players, scanners), and each of them acts on
     * the events this test's screens post (a links tab reloads on every 8193).
     */
    public static void resetEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets ButterKnife's bound click listeners take clicks again: a click turns them all off until
     * a message it posts to the view runs, and that message is lost when a test ends first (or the
     * view is never attached), which would leave every later test's bound clicks ignored.
     */
    public static void resetClicks() throws Exception {
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Gives the phone an IMEI, as a phone has, from which DeviceInfoUtil.getDeviceId(), the device
     * id the app sends, is made.
     */
    public static void giveImei() {
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) ContextHolder.getContext()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("861234051234567");
    }

    /** Lays the view out on a 1080 x 1920 screen, so its list rows exist. */
    public static void layOut(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The bytes the stand-in back-end serves at the address. */
    public static byte[] served(String url) throws Exception {
        java.io.InputStream in = new java.net.URL(url).openStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A phone's picture table as tests fake it: answers queries only, changes nothing. */
    public abstract static class PictureProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
