/*
 * Robolectric tests for the links tab on the main screen, plus static helpers that the other test
 * classes import. loggedInLinksTab and logInNewReader drive the real login screen against
 * StubServer with a random phone number. scan opens MultiMediaActivity with a code and waits for
 * its look-up and reload notice. pages reads the tab's private viewList by reflection. The tests
 * check the tab's empty view, login button and per-book pages after login, after an expired
 * session, for books taken off sale, and when rebuilt from the cache. Each test reads state only
 * after waitUntil's condition holds, because loads finish on the tab's own schedule.
 */
package com.lorvolin.chaincode.linkmanage.mainpage;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.TestState;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.widgets.normal.DeleteBuyRecordDialog;
import com.lorvolin.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The links tab: a new reader logs in, scans codes, and sees them grouped by book. */
@RunWith(RobolectricTestRunner.class)
public class LinkMainFragmentTest extends TestState.FreshStart {

    /**
     * HARBOUR_P3 and HARBOUR_P12 are codes of the same book: scanning both yields one page
     * counting two resources. FREE_BOOK_P1 belongs to a second book.
     */
    public static final String HARBOUR_P3 = "00000197875123456700001";
    public static final String HARBOUR_P12 = "00000197875123456700002";
    public static final String FREE_BOOK_P1 = "00000197875123456800001";

    @Test
    public void scannedCodesShowGroupedByBookAfterLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the fragment transactions commit, so findFragmentByTag("0") can find the
        // tab.
        ShadowLooper.idleMainLooper();
        final LinkMainFragment links = (LinkMainFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        final View root = links.getView();
        // logged out: the empty view with its login button
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_view).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_btn).getVisibility());

        root.findViewById(R.id.login_btn).performClick();
        // The login intent is passed on unchanged, so LoginActivity is built with the extras the
        // tab gave it.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logInNewReader(login);
        // the login's event makes the tab load: a new reader has no codes yet
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // loadingData turns false once the load that the login event started has ended.
                return !links.loadingData;
            }
        });
        assertEquals(View.GONE, root.findViewById(R.id.login_btn).getVisibility());
        assertEquals(0, pages(links).size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_view).getVisibility());

        // Three scans of two books, so two pages are expected below.
        scan(HARBOUR_P3);
        scan(HARBOUR_P12);
        scan(FREE_BOOK_P1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pages(links).size() == 2;
            }
        });
        // latest book first; the first book's page counts its two scanned codes
        View free = pages(links).get(0);
        View harbour = pages(links).get(1);
        assertEquals("Harbour Lights", text(harbour, R.id.bookname));
        assertEquals("已关联2个资源", text(harbour, R.id.linked_size));
        assertEquals("Tide Tables for Beginners", text(free, R.id.bookname));
        assertEquals(View.GONE, root.findViewById(R.id.no_data_view).getVisibility());
    }

    @Test
    public void expiredSessionLogsOutAndTheTabAsksToLogIn() throws Exception {
        final LinkMainFragment links = loggedInLinksTab();
        scan(HARBOUR_P3);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pages(links).size() == 1;
            }
        });
        final View root = links.getView();
        // Swapping in a cookie the back-end does not accept makes the reload that the broadcast
        // triggers fail. The tab then logs the reader out and shows its empty view.
        SharedPrefsConfig.getInstance(RuntimeEnvironment.getApplication()).setCookie("expired-token");
        links.getActivity().sendBroadcast(new Intent(AppUtils.UPDATEMAINLINKDATA));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(SharedPrefsConfig.getInstance(RuntimeEnvironment.getApplication()).getIsLogin());
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_btn).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.viewpager_layout_view).getVisibility());
        // The title returns to the tab's default text.
        assertEquals("泛媒关联", ((TextView) root.findViewById(R.id.title_text)).getText().toString());

        // logged out, a later update only shows the empty view again
        links.getActivity().sendBroadcast(new Intent(AppUtils.UPDATEMAINLINKDATA));
        // No back-end round trip is awaited here: idling the looper is enough for the empty view
        // to show and common_view to stay hidden.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.common_view).getVisibility());
    }

    @Test
    public void bookTakenOffSaleOffersToDeleteItsRecord() throws Exception {
        final LinkMainFragment links = loggedInLinksTab();
        scan(HARBOUR_P3);
        scan(FREE_BOOK_P1);
        // the reload each scan asks for 300 ms later ends first, so its answer cannot replace the list below
        Thread.sleep(400);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Requiring !loadingData as well as two pages makes sure no load is still in
                // flight when the list is replaced below.
                return pages(links).size() == 2 && !links.loadingData;
            }
        });
        // the list as the back-end reports a book removed (2) and one that no longer exists (0)
        links.loadMainPagerSuccess(Arrays.asList(book("101", 2), book("102", 0)));
        ShadowLooper.idleMainLooper();

        // Page 1 is book 102 (status 0): only the goods_not_exist toast is shown, and no delete
        // dialog opens.
        tap(pages(links).get(1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.goods_not_exist),
                ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeleteBuyRecordDialog);

        tap(pages(links).get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeleteBuyRecordDialog);
        // Cancel only dismisses the dialog; no record is deleted.
        dialog.findViewById(R.id.con_cancle).performClick();
        assertFalse(dialog.isShowing());
        tap(pages(links).get(0));
        // con_ok is clicked on the dialog object taken earlier, so this relies on the second tap
        // showing that same instance.
        dialog.findViewById(R.id.con_ok).performClick();
        // the record goes and the tab reloads what is left
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The fake book 101 has the id that openHarbourCodes asserts for Harbour Lights.
                // Deleting its record therefore leaves the back-end with only the free book, and
                // the reload replaces both fake pages with that one.
                return pages(links).size() == 1;
            }
        });
        assertEquals("Tide Tables for Beginners", text(pages(links).get(0), R.id.bookname));
    }

    @Test
    public void cachedBooksComeBackAsTheyWereShown() throws Exception {
        final LinkMainFragment links = loggedInLinksTab();
        scan(HARBOUR_P3);
        scan(HARBOUR_P12);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pages(links).size() == 1 && "已关联2个资源".equals(text(pages(links).get(0), R.id.linked_size));
            }
        });
        // The values the back-end load produced are kept to compare with the cached page.
        String codes = text(pages(links).get(0), R.id.code_size);
        String last = text(pages(links).get(0), R.id.last_page);

        // what a reopened tab shows first
        links.mMainPagerImpl.getBookCacheData("LinkMainFragment" + links.instance.getUserId());
        View cached = pages(links).get(0);
        assertEquals("Harbour Lights", text(cached, R.id.bookname));
        assertEquals(codes, text(cached, R.id.code_size));
        assertEquals(last, text(cached, R.id.last_page));
        assertEquals("已关联2个资源", text(cached, R.id.linked_size));
    }

    // ------------------------------------------------------------ helpers

    static String text(View page, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static MainLinkEntity book(String id, int status) {
        // Only id, name and status are set; the tap handling in the off-sale test depends on
        // bookStatus alone.
        MainLinkEntity book = new MainLinkEntity();
        book.bookId = id;
        book.bookName = "book " + id;
        book.bookStatus = status;
        return book;
    }

    /** The main screen's links tab with a new reader logged in through its login button. */
    public static LinkMainFragment loggedInLinksTab() throws Exception {
        // Same steps as the first test, without its checks on the logged-out view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        final LinkMainFragment links = (LinkMainFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        links.getView().findViewById(R.id.login_btn).performClick();
        logInNewReader(shadowOf(main).getNextStartedActivity());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !links.loadingData;
            }
        });
        return links;
    }

    /** Logs in with a verification code as a phone number the back-end has not seen. */
    public static void logInNewReader(Intent login) throws Exception {
        // "139" plus a zero-padded random number from 0 to 99999999, so 4217 gives "13900004217".
        // Repeated logins rarely reuse a number.
        final String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((TextView) activity.findViewById(R.id.input_phone)).setText(phone);
        activity.findViewById(R.id.get_code).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The poll asks the stub server for the code it issued to this phone for the
                // purpose "login". The poll ends once one exists, so the code is read after it has
                // been sent.
                return StubServer.start().issuedCode(phone, "login") != null;
            }
        });
        ((TextView) activity.findViewById(R.id.input_code)).setText(StubServer.start().issuedCode(phone, "login"));
        activity.findViewById(R.id.begin_login).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return SharedPrefsConfig.getInstance(RuntimeEnvironment.getApplication()).getIsLogin();
            }
        });
        // Lets main-thread work posted by the login run, so callers see the tab react to it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens a code's resources as a scan does; the player's look-up records the code. Returns once
     * the player's reload notice (8193, 300 ms after its answer) has reached the screens that were
     * listening before it, so no late notice reloads a links tab while the test reads it.
     */
    public static void scan(String isliCode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiMediaActivity.class);
        intent.putExtra("isliCode", isliCode);
        final ReloadNotice notice = new ReloadNotice();
        // The notice is registered before the player is built. A notice posted during setup
        // therefore cannot be missed, and it is delivered after the tab's earlier subscription.
        EventBus.getDefault().register(notice);
        final MultiMediaActivity player = Robolectric.buildActivity(MultiMediaActivity.class, intent).setup().get();
        try {
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // goodsId being set shows the look-up answered. The notice then shows the
                    // delayed reload message has been delivered as well.
                    return field(player, "goodsId") != null && notice.had;
                }
            });
        } finally {
            // In finally, so a timed-out wait does not leave the subscriber on the default bus for
            // later tests.
            EventBus.getDefault().unregister(notice);
        }
    }

    /** Takes the reload notice on the main thread, after the subscribers that registered before it. */
    public static class ReloadNotice {
        /**
         * Volatile, so any thread polling it sees the write made on the main thread.
         */
        volatile boolean had;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(MessageEvent event) {
            // The |= keeps had true once the 8193 notice is seen; other message types never reset
            // it.
            had |= event.getMessageType() == 8193;
        }
    }

    /** A tap that ScreenUtils' guard against double taps lets through (its clock restarts each test). */
    public static void tap(View view) {
        try {
            // lastClickTime is a static field (hence setLong(null, ...)). Setting it to 0 makes
            // the guard see a long gap since the last click. A renamed field fails the test with
            // AssertionError.
            Field last = ScreenUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** The next activity started for this screen (scans may have started others before it). */
    public static Intent started(android.app.Activity from, Class<?> screen) {
        Intent next;
        // Intents for other screens are consumed and dropped while searching. If none matches, the
        // test fails.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    public static List<View> pages(LinkMainFragment links) {
        // Returns the field's current object. Tests call this again on each poll and do not keep
        // the result.
        return field(links, "viewList");
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at o's own class, so a field declared in a superclass
            // gives an AssertionError. A wrong T fails only where the caller uses the value.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

}
