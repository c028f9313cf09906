/*
 * Robolectric tests for the screen that lists a reader's scanned codes across all books. Each test
 * scans two codes through the links-tab helpers, opens LinkSourceActivity and waits until its
 * adapter holds two rows, then reads rows from its recycler view. The first test checks the row
 * text and that a tap starts ResourceActivity. It then checks that a delete refused by the
 * back-end keeps both rows, and that the same delete with the session restored removes one. The
 * second test hands the screen a full page directly and checks that a confirmed delete reloads the
 * list from its first page.
 */
package com.lorvolin.chaincode.linkmanage;

import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.FREE_BOOK_P1;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.HARBOUR_P3;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.loggedInLinksTab;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.scan;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.tap;
import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.TestState;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.resource.ResourceActivity;
import com.lorvolin.stubserver.StubServer;

import java.util.concurrent.Callable;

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

/** The reader's codes of every book, in one list (nothing in the app starts it but an unused adapter). */
@RunWith(RobolectricTestRunner.class)
public class LinkSourceActivityTest extends TestState.FreshStart {

    @Test
    public void listsEveryBooksCodesOpensOneAndDeletesOne() throws Exception {
        final LinkSourceActivity codes = openWithTwoCodes();
        // Row 1 holds HARBOUR_P3, the first of the two scans, so the later scan is listed first.
        assertEquals("《Harbour Lights》P3", text(codes, 1, R.id.book_info));
        assertEquals("The boats came in before dawn, one light after another.", text(codes, 1, R.id.link_name));

        // the code has two resources: the list of them opens
        tap(row(codes, 1));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                // getNextStartedActivity consumes each intent it returns, so this loop drains the
                // queue until it finds the ResourceActivity start. The scans started other
                // activities earlier, and those are skipped here.
                while ((next = shadowOf(codes).getNextStartedActivity()) != null) {
                    if (ResourceActivity.class.getName().equals(next.getComponent().getClassName())) {
                        return true;
                    }
                }
                return false;
            }
        });

        codes.findViewById(R.id.titlebar_right_text).performClick();
        row(codes, 0).performClick();
        // refused by the server (no session): its message is shown and nothing is deleted
        String token = SharedPrefsConfig.getInstance().getCookie();
        // The token is kept so it can be restored below. With an empty cookie the delete request
        // goes out without a session.
        SharedPrefsConfig.getInstance().setCookie("");
        codes.findViewById(R.id.delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.con_ok).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "please log in first".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The toast alone does not prove nothing was deleted, so the row count is checked too.
        assertEquals(2, codes.adapter.getDataListSize());
        SharedPrefsConfig.getInstance().setCookie(token);
        // No row is tapped again, so this relies on row 0 staying marked after the refused delete.
        codes.findViewById(R.id.delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.con_ok).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return codes.adapter.getDataListSize() == 1;
            }
        });
        // The Harbour code moved from row 1 to row 0, which shows that row 0, the later scan, was
        // the one deleted.
        assertEquals("《Harbour Lights》P3", text(codes, 0, R.id.book_info));
    }

    @Test
    public void aDeleteWithMorePagesLeftLoadsTheListAgainFromItsFirstPage() throws Exception {
        final LinkSourceActivity codes = openWithTwoCodes();
        // a full page of 30 codes, as a reader with more than 30 gets first
        StringBuilder page = new StringBuilder();
        // Builds 30 comma-separated JSON objects; only the first (i == 0) has no leading comma.
        for (int i = 0; i < 30; i++) {
            page.append(i == 0 ? "" : ",").append("{\"goodsName\":\"book ").append(i)
                    .append("\",\"bookPageNo\":1,\"sourceFragment\":\"code ").append(i).append("\"}");
        }
        codes.loadSuccess(new Gson().fromJson("{\"data\":{\"linkInfoList\":[" + page + "]}}", LinkSourceEntity.class));
        codes.findViewById(R.id.titlebar_right_text).performClick();
        row(codes, 0).performClick();
        // as the back-end confirms the delete: its later pages have moved up by one
        codes.deleteSuccess();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return codes.adapter.getDataListSize() == 2;
            }
        });
    }

    /** Scans a code of each of two books, then opens the list of codes. */
    static LinkSourceActivity openWithTwoCodes() throws Exception {
        loggedInLinksTab();
        scan(HARBOUR_P3);
        scan(FREE_BOOK_P1);
        // The intent carries no extras, so the screen shows the reader's codes of every book.
        final LinkSourceActivity codes = Robolectric.buildActivity(LinkSourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LinkSourceActivity.class)).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is checked for null first because the poll can run before the screen
                // has created it.
                return codes.adapter != null && codes.adapter.getDataListSize() == 2;
            }
        });
        return codes;
    }

    static View row(LinkSourceActivity codes, int position) {
        // Idling the main looper applies pending layout; findViewHolderForAdapterPosition returns
        // null for a row that has not been laid out.
        ShadowLooper.idleMainLooper();
        return codes.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(LinkSourceActivity codes, int position, int id) {
        return ((TextView) row(codes, position).findViewById(id)).getText().toString();
    }
}
