/*
 * Opens the older book list, book detail, shop page and search screens directly with Robolectric
 * against the stub back-end. Each test checks that its screen loads data and starts the next
 * screen. List rows are reached through FragmentPublishTest.row, which skips the header row.
 */
package com.lorvolin.chaincode.chainbook;

import static com.lorvolin.chaincode.chainbook.FragmentPublishTest.row;
import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.find.ShowOthreUrlActivity;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older book-market screens, which nothing starts: they open and work when started. */
@RunWith(RobolectricTestRunner.class)
public class ChainBookTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Test
    public void olderBookListOpensABookAndItsShop() throws Exception {
        final ChainBook books = Robolectric.buildActivity(ChainBook.class).setup().get();
        // The stub back-end returns two books; the lambda polls until both are in the adapter
        // list.
        waitUntil(() -> books.mAdapterList.size() == 2);
        row((RecyclerView) books.findViewById(R.id.chain_recyclerview), 0).performClick();
        Intent open = shadowOf(books).getNextStartedActivity();
        assertEquals(ChainBookDetail.class.getName(), open.getComponent().getClassName());

        // Building the detail from the started intent gives it the extras the list put.
        ChainBookDetail detail = Robolectric.buildActivity(ChainBookDetail.class, open).setup().get();
        assertEquals("Harbour Lights", ((TextView) detail.findViewById(R.id.book_names)).getText().toString());
        ListView shops = detail.findViewById(R.id.show_book_list);
        // getView builds the first shop row, so performItemClick has a view to pass for position
        // 0.
        shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowOthreUrlActivity.class.getName(), shop.getComponent().getClassName());
        ShowOthreUrlActivity page = Robolectric.buildActivity(ShowOthreUrlActivity.class, shop).setup().get();
        // The shop page's title bar must show the shop's name.
        assertEquals("Lorvolin Press", ((TextView) page.findViewById(R.id.titlebar_text)).getText().toString());
    }

    @Test
    public void olderSearchFindsABook() throws Exception {
        final ChainBookSearchActivity search = Robolectric.buildActivity(ChainBookSearchActivity.class).setup().get();
        search.mSearchEdit.setText("tide");
        // An Enter key-down on the search field starts the search; no button is clicked. Exactly
        // one book matches "tide".
        search.mSearchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> search.mAdapterList.size() == 1);
        assertEquals("Tide Tables for Beginners", search.mAdapterList.get(0).goodsName);
    }
}
