/*
 * Tests the list of all linked books opened from the links tab's menu, using helpers from the
 * links-tab tests to scan codes, tap rows and read started intents. openBooks scans the given
 * codes, waits for the tab to settle, opens the list from the menu, and waits until it shows one
 * row per scan. The tests then cover opening a book's codes, manage mode with a refused and then
 * an accepted delete of every book, paging when the list is full, reloading from page one after a
 * delete, and deleting the record of a book taken off sale. Several tests push answers into the
 * activity with loadSuccess or deleteSuccess instead of waiting for the server.
 */
package com.lorvolin.chaincode.linkmanage;

import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.FREE_BOOK_P1;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.HARBOUR_P3;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.loggedInLinksTab;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.pages;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.scan;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.started;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.tap;
import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.TestState;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragment;
import com.lorvolin.chaincode.linkmanage.mainpage.ResourceListActivity;
import com.lorvolin.chaincode.widgets.normal.DeleteBuyRecordDialog;
import com.lorvolin.stubserver.StubServer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** All the reader's linked books, opened from the links tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class LinkGoodsActivityTest extends TestState.FreshStart {

    /**
     * The links tab and the list are both checked at the end, since deleting every book must empty
     * both.
     */
    @Test
    public void linkedBooksOpenTheirCodesAndDeleteTogether() throws Exception {
        final LinkMainFragment links = loggedInLinksTab();
        final LinkGoodsActivity books = openBooks(links, HARBOUR_P3, FREE_BOOK_P1);
        // With HARBOUR_P3 scanned before FREE_BOOK_P1, the Harbour book is the second row.
        assertEquals("Harbour Lights", bookName(books, 1));

        tap(row(books, 1));
        Intent open = started(books, ResourceListActivity.class);
        // Tapping a book starts the resource list with its goods id, 101 for the Harbour book.
        assertEquals("101", open.getStringExtra("goodsId"));

        // manage mode: the delete bar and a check box on each book
        assertEquals(View.GONE, books.findViewById(R.id.delete_layout).getVisibility());
        // The title bar's right text switches on manage mode.
        books.findViewById(R.id.titlebar_right_text).performClick();
        assertEquals(View.VISIBLE, books.findViewById(R.id.delete_layout).getVisibility());
        assertEquals(View.VISIBLE, row(books, 0).findViewById(R.id.choose_img).getVisibility());
        // Selects every book, so the delete below targets both.
        books.findViewById(R.id.all_select_img).performClick();
        // refused by the server (no session): its message is shown and nothing is deleted
        String token = SharedPrefsConfig.getInstance().getCookie();
        SharedPrefsConfig.getInstance().setCookie("");
        books.findViewById(R.id.delete_text).performClick();
        // Each delete is confirmed through the OK button of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.con_ok).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "please log in first".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Both books are still listed after the refused delete.
        assertEquals(2, books.adapter.getDataListSize());
        SharedPrefsConfig.getInstance().setCookie(token);
        books.findViewById(R.id.delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.con_ok).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // the empty list then reloads page 1: its empty answer shows the empty state
                return books.adapter.getDataListSize() == 0 && pages(links).isEmpty()
                        && books.findViewById(R.id.common_view).getVisibility() == View.VISIBLE;
            }
        });
        // Both the list's empty state and the links tab's no-data view are shown once everything
        // is deleted.
        assertEquals(View.VISIBLE, books.findViewById(R.id.common_view).getVisibility());
        assertEquals(View.VISIBLE, links.getView().findViewById(R.id.no_data_view).getVisibility());
    }

    @Test
    public void aFullPageLoadsTheNextOneAtTheEndOfTheList() throws Exception {
        final LinkGoodsActivity books = openBooks(loggedInLinksTab(), HARBOUR_P3, FREE_BOOK_P1);
        // Replaces the list with 30 books, a full page.
        books.loadSuccess(fullPage());
        assertEquals(30, books.adapter.getDataListSize());

        // Position 30 is the footer after rows 0 to 29; reaching it and going idle should ask for
        // page 2.
        books.recyclerView.scrollToPosition(30);
        ShadowLooper.idleMainLooper();
        books.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The request parameters hold the page index as the string "2".
        assertEquals("2", books.requestMap.get("pageIndex"));
        // the reader's real second page is empty: the list stays, the footer goes, paging ends
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !books.hasNextPage;
            }
        });
        assertEquals(30, books.adapter.getDataListSize());
        // The footer row at position 30 is hidden once paging has ended.
        assertEquals(View.GONE, row(books, 30).getVisibility());
        books.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A further idle scroll after paging ends does not request page 3.
        assertEquals(2, books.pageIndex);
    }

    @Test
    public void aDeleteWithMorePagesLeftLoadsTheListAgainFromItsFirstPage() throws Exception {
        final LinkGoodsActivity books = openBooks(loggedInLinksTab(), HARBOUR_P3, FREE_BOOK_P1);
        books.loadSuccess(fullPage());
        books.findViewById(R.id.titlebar_right_text).performClick();
        // In manage mode, tapping a row selects it for deletion.
        row(books, 1).performClick();
        // as the back-end confirms the delete: its later pages have moved up by one
        books.deleteSuccess();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The reload from page 1 returns the reader's two real books, replacing the 30
                // pushed in.
                return books.adapter.getDataListSize() == 2;
            }
        });
    }

    @Test
    public void bookTakenOffSaleOffersToDeleteItsRecord() throws Exception {
        final LinkMainFragment links = loggedInLinksTab();
        final LinkGoodsActivity books = openBooks(links, HARBOUR_P3, FREE_BOOK_P1);
        // as the back-end reports the first book removed
        books.loadSuccess(entity("{\"goodsId\":101,\"goodsName\":\"Harbour Lights\",\"goodsStatus\":2},"
                + "{\"goodsId\":102,\"goodsName\":\"Tide Tables for Beginners\",\"goodsStatus\":1}"));

        tap(row(books, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping a removed book offers to delete its record instead of opening it.
        assertTrue(dialog instanceof DeleteBuyRecordDialog);
        dialog.findViewById(R.id.con_ok).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until both the list and the links tab hold one book.
                return books.adapter.getDataListSize() == 1 && pages(links).size() == 1;
            }
        });
        assertEquals("Tide Tables for Beginners", bookName(books, 0));
    }

    // ------------------------------------------------------------ helpers

    static LinkGoodsEntity entity(String books) {
        // Wraps the given book objects in a successful answer with resultCode "00000000", under
        // data.linkInfoList.
        return new Gson().fromJson("{\"resultCode\":\"00000000\",\"resultMsg\":\"SUCCESS\",\"data\":{\"linkInfoList\":["
                + books + "]}}", LinkGoodsEntity.class);
    }

    /** A page of 30 books, as a reader with more than 30 gets first. */
    static LinkGoodsEntity fullPage() {
        // Books are numbered 0 to 29 with goods ids 1000 to 1029, each with goodsStatus 1 and a
        // comma before all but the first.
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            page.append(i == 0 ? "" : ",").append("{\"goodsId\":").append(1000 + i)
                    .append(",\"goodsName\":\"book ").append(i).append("\",\"goodsStatus\":1}");
        }
        return entity(page.toString());
    }

    static LinkGoodsActivity openBooks(final LinkMainFragment links, final String... scanned) throws Exception {
        for (String code : scanned) {
            scan(code);
        }
        // each scan has the links tab reload 300 ms later, and the list below has it reload when
        // it opens: let those reloads end first, or the answer of one that was sent before a
        // later change may come back last (the tab drops a reload asked for meanwhile)
        Thread.sleep(400);
        // Waits for the tab to hold one entry per scanned code with no load running.
        linksLoaded(links, scanned.length);
        links.getView().findViewById(R.id.title_menu_image).performClick();
        Intent open = started(links.getActivity(), LinkGoodsActivity.class);
        final LinkGoodsActivity books = Robolectric.buildActivity(LinkGoodsActivity.class, open).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is created asynchronously, so it is null-checked before its size is
                // read.
                return books.adapter != null && books.adapter.getDataListSize() == scanned.length;
            }
        });
        ShadowLooper.idleMainLooper();
        // Opening the list makes the tab reload, so the tab is waited for again before the test
        // goes on.
        linksLoaded(links, scanned.length);
        return books;
    }

    static void linksLoaded(final LinkMainFragment links, final int books) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // loadingData is read by reflection through the links-tab test helper and must be
                // false, so a loaded tab with a reload still running does not count.
                return pages(links).size() == books
                        && !(Boolean) com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.field(links, "loadingData");
            }
        });
    }

    static View row(LinkGoodsActivity books, int position) {
        // Runs pending main-thread work before the holder lookup; the lookup returns null if the
        // position has no holder.
        ShadowLooper.idleMainLooper();
        return books.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String bookName(LinkGoodsActivity books, int position) {
        // Reads the book_name text of the row at that position.
        return ((TextView) row(books, position).findViewById(R.id.book_name)).getText().toString();
    }
}
