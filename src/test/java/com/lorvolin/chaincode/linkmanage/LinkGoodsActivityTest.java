package com.lorvolin.chaincode.linkmanage;

import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.FREE_BOOK_P1;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.HARBOUR_P3;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.loggedInLinksTab;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.pages;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.scan;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.started;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.tap;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragment;
import com.lorvolin.chaincode.linkmanage.mainpage.ResourceListActivity;
import com.lorvolin.stubserver.StubServer;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** All the reader's linked books, opened from the links tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class LinkGoodsActivityTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Test
    public void linkedBooksOpenTheirCodesAndDeleteTogether() throws Exception {
        final LinkMainFragment links = loggedInLinksTab();
        final LinkGoodsActivity books = openBooks(links, HARBOUR_P3, FREE_BOOK_P1);
        assertEquals("Harbour Lights", bookName(books, 1));

        tap(row(books, 1));
        Intent open = started(books, ResourceListActivity.class);
        assertEquals("101", open.getStringExtra("goodsId"));

        // manage mode: the delete bar and a check box on each book
        assertEquals(View.GONE, books.findViewById(R.id.delete_layout).getVisibility());
        books.findViewById(R.id.titlebar_right_text).performClick();
        assertEquals(View.VISIBLE, books.findViewById(R.id.delete_layout).getVisibility());
        assertEquals(View.VISIBLE, row(books, 0).findViewById(R.id.choose_img).getVisibility());
        books.findViewById(R.id.all_select_img).performClick();
        books.findViewById(R.id.delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.con_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return books.adapter.getDataListSize() == 0 && pages(links).isEmpty();
            }
        });
        assertEquals(View.VISIBLE, books.findViewById(R.id.common_view).getVisibility());
        assertEquals(View.VISIBLE, links.getView().findViewById(R.id.no_data_view).getVisibility());
    }

    // ------------------------------------------------------------ helpers

    static LinkGoodsActivity openBooks(final LinkMainFragment links, final String... scanned) throws Exception {
        for (String code : scanned) {
            scan(code);
        }
        links.getView().findViewById(R.id.title_menu_image).performClick();
        Intent open = started(links.getActivity(), LinkGoodsActivity.class);
        final LinkGoodsActivity books = Robolectric.buildActivity(LinkGoodsActivity.class, open).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return books.adapter != null && books.adapter.getDataListSize() == scanned.length;
            }
        });
        return books;
    }

    static View row(LinkGoodsActivity books, int position) {
        ShadowLooper.idleMainLooper();
        return books.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String bookName(LinkGoodsActivity books, int position) {
        return ((TextView) row(books, position).findViewById(R.id.book_name)).getText().toString();
    }
}
