/*
 * Tests usage reporting against StubServer, whose recorded events are read back as maps of request
 * fields. The tests switch connectivity through the shadow ConnectivityManager. Queued events are
 * read from Room through Injection's collection repository, whose callback answers asynchronously
 * and is awaited with waitUntil. The server starts once for the class, and ContextHolder gets the
 * application before each test. Checks look either for target ids unique to one test or, for the
 * login, only at events recorded after the test began.
 */
package com.lorvolin.chaincode.utils;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.entity.DataCollectionBean;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Usage events: sent at once when online, queued in Room's collection_table when not, the queue sent when the app next starts online. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Runs once for the class, before any test reads the server's events.
     */
    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Before
    public void context() {
        ContextHolder.initial(RuntimeEnvironment.getApplication());
    }

    /** The event the back-end received whose field has this value, or null. */
    private static Map<String, String> event(String field, String value) {
        // Searches every recorded event in order and returns the first match, so each test uses
        // target ids of its own.
        for (Map<String, String> e : StubServer.start().events()) {
            if (value.equals(e.get(field))) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void aLoginIsReported() throws Exception {
        // Counting the events beforehand lets the wait below look only at events this login adds.
        final int before = StubServer.start().events().size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // from code login to account and password
        login.findViewById(R.id.check_login).performClick();
        ((EditText) login.findViewById(R.id.input_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.input_code)).setText("reader123");
        login.findViewById(R.id.begin_login).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Starting the subList at before keeps a login reported by an earlier test from
                // ending the wait.
                for (Map<String, String> e : StubServer.start().events().subList(before, StubServer.start().events().size())) {
                    if (DataCollectionBean.LOGIN.equals(e.get("data_type"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The newest recorded event is read as the login's; the next assertion confirms its type.
        Map<String, String> e = StubServer.start().events().get(StubServer.start().events().size() - 1);
        assertEquals(DataCollectionBean.LOGIN, e.get("data_type"));
        // signed in by now, so the reader's id goes with it
        assertEquals("2019000001", e.get("unification_id"));
        assertEquals("10001", e.get("user_id"));
        assertEquals("13800138000", e.get("consumer_phone"));
        // A 13-digit count, the length System.currentTimeMillis has for present times.
        assertTrue(e.get("create_time").matches("\\d{13}"));
    }

    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected Wi-Fi network: type TYPE_WIFI, subtype 0, available true, state
        // CONNECTED.
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A null active network is how these tests go offline.
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
    }

    private static DataCollectionBean download(String fileId) {
        // as the download manager reports a finished file, for a visitor
        DataCollectionBean bean = new DataCollectionBean();
        bean.targetId = fileId;
        // The ids come from AppUtils, so they follow whatever session is current; here no one has
        // signed in.
        bean.unificationId = AppUtils.getUnificationId();
        bean.userId = AppUtils.getUserId();
        bean.dataType = DataCollectionBean.DOWNLOAD;
        // The current time in milliseconds, as a decimal string.
        bean.createTime = System.currentTimeMillis() + "";
        bean.bookId = "101";
        bean.deviceId = DeviceInfoUtil.getDeviceId();
        return bean;
    }

    private static List<DataCollectionBean> queued() throws Exception {
        // Carries the list from the repository's callback, which may run on another thread, to the
        // test thread; null means no answer yet.
        final AtomicReference<List<DataCollectionBean>> rows = new AtomicReference<List<DataCollectionBean>>();
        Injection.provideCollectionRepository().getCollectionData(new DataCallBackListener<DataCollectionBean>() {
            @Override
            public void callback(List<DataCollectionBean> data) {
                rows.set(data);
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.get() != null;
            }
        });
        return rows.get();
    }

    private static List<String> targets(List<DataCollectionBean> rows) {
        List<String> ids = new ArrayList<String>();
        for (DataCollectionBean b : rows) {
            ids.add(b.targetId);
        }
        return ids;
    }

    @Test
    public void offlineEventsWaitInTheQueueAndAreSentLater() throws Exception {
        // Offline first, so both downloads are queued rather than sent.
        online(false);
        AppUtils.dataCollectionUp(download("offline-file-1"));
        AppUtils.dataCollectionUp(download("offline-file-2"));
        List<String> waiting = targets(queued());
        assertTrue(waiting.contains("offline-file-1"));
        assertTrue(waiting.contains("offline-file-2"));
        // While offline, nothing reached the server for the first file.
        assertNull(event("target_id", "offline-file-1"));

        // the app starts again, online: the main screen sends the queue
        online(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each poll reads the queue afresh; the wait ends once both files have left it.
                List<String> left = targets(queued());
                return !left.contains("offline-file-1") && !left.contains("offline-file-2");
            }
        });
        Map<String, String> sent = event("target_id", "offline-file-2");
        assertEquals(DataCollectionBean.DOWNLOAD, sent.get("data_type"));
        assertEquals("101", sent.get("book_id"));
        // a visitor's events carry no account ids
        assertFalse(sent.containsKey("unification_id"));
        assertFalse(sent.containsKey("user_id"));
        // The first queued file was sent as well, not just the second.
        assertTrue(event("target_id", "offline-file-1") != null);
    }

    @Test
    public void onlineEventsAreSentAtOnceAndNotQueued() throws Exception {
        online(true);
        // Online, the event is sent without being queued.
        AppUtils.dataCollectionUp(download("online-file"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return event("target_id", "online-file") != null;
            }
        });
        // Once the server has the event, the queue holds no row for it.
        assertFalse(targets(queued()).contains("online-file"));
    }
}
