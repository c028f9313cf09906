/*
 * Checks the environment picker. It lists five environments with a check mark on the stored one;
 * picking a row stores that choice, signs the session out and posts one MessageEvent before the
 * screen finishes. The test registers itself on the default EventBus only around the click, so the
 * events list holds only what that click posted. A second screen built afterwards must show the
 * new choice.
 */
package com.lorvolin.chaincode.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The developer screen for the server environment; nothing in the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentActivityTest {

    /**
     * Filled by onEvent while the test object is registered on the bus.
     */
    private final List<MessageEvent> events = new ArrayList<MessageEvent>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @Test
    public void choosingAnEnvironmentStoresItAndSignsOut() {
        ContextHolder.initial(RuntimeEnvironment.getApplication());
        SharedPrefsConfig prefs = SharedPrefsConfig.getInstance();
        // Seeds a signed-in session, so that the sign-out caused by the pick can be seen below.
        prefs.setIsLogin(true);
        prefs.setPayUserId("2019000001");
        prefs.setCookie("0123456789abcdef");

        EnvironmentActivity screen = Robolectric.buildActivity(EnvironmentActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_environment_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(5, rows.getCount());
        // the application chose the release environment (4): only its row is checked
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            // Unchecked rows hide their mark with INVISIBLE, not GONE.
            assertEquals(i == 4 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.check_img).getVisibility());
        }
        // Row 1, the row clicked below, carries this label.
        assertEquals("测试", ((TextView) rows.getView(1, null, list).findViewById(R.id.environment_text)).getText());

        EventBus.getDefault().register(this);
        try {
            shadowOf(list).performItemClick(1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Picking row 1 stores 1 as the environment.
        assertEquals(1, prefs.getEnviornment());
        assertFalse(prefs.getIsLogin());
        // Signing out empties the pay user id and the cookie rather than nulling them.
        assertEquals("", prefs.getPayUserId());
        assertEquals("", prefs.getCookie());
        // The click posts exactly one event, of type 8194.
        assertEquals(1, events.size());
        assertEquals(8194, events.get(0).getMessageType());
        assertTrue(screen.isFinishing());
        // the next screen shows the new choice
        list = Robolectric.buildActivity(EnvironmentActivity.class).setup().get().findViewById(R.id.lv_environment_list);
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.check_img).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.check_img).getVisibility());
        // Puts the environment back to 4, the value the application started with.
        AppConstants.initEnvironment(4);
    }
}
