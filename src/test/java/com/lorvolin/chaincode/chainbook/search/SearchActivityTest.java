/*
 * Drives the search activity through its text box against the stub back end, reaching it once
 * through the main screen's publish tab and otherwise building it directly. A search runs on an
 * Enter key-down and, as the later tests rely on, also on setting the text alone. The tests wait
 * on the activity's result lists and its two success flags before checking the empty state, the
 * tab bar, the rows and the history kept in shared preferences. That history is one string of
 * texts, each followed by a semicolon, newest first.
 */
package com.lorvolin.chaincode.chainbook.search;

import static com.lorvolin.chaincode.chainbook.FragmentPublishTest.row;
import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Searching the book market by text: results, the kept history, an empty text and a search that finds nothing. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Test
    public void searchOpensABookAndKeepsTheText() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.indicator)).getChildAt(MainActivity.MAIN_PUBLISH).performClick();
        main.findViewById(R.id.search_btn).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();

        search.mSearchEdit.setText("harbour");
        // Enter is sent as a key-down event on the text box, which starts the search here.
        search.mSearchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The book list and the flag are set by separate responses, so both are waited for before
        // the layout is checked.
        waitUntil(() -> search.mAdapterList.size() == 1 && !search.wonerSuccess);
        assertEquals(View.GONE, search.mSearchDefault.getVisibility());
        // only books were found: no tabs, the book page
        assertEquals(View.GONE, search.mTabLayout.getVisibility());
        // The history is stored as one string, with each searched text followed by a semicolon.
        assertEquals("harbour;", SharedPrefsConfig.getInstance().getSearchString());

        View book = row((RecyclerView) search.findViewById(R.id.chain_recyclerview), 0);
        assertEquals("Harbour Lights", ((TextView) book.findViewById(R.id.bookname)).getText().toString());
        book.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(BookDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("bookId"));

        // the clear button brings the history back; the delete button empties it
        search.findViewById(R.id.clean_buttons).performClick();
        // Clearing the text shows the history list again, with the last search as its first entry.
        assertEquals(View.VISIBLE, search.mSearchHistory.getVisibility());
        assertEquals("harbour", search.searchHistoryList.get(0));
        search.findViewById(R.id.deleteSearch).performClick();
        assertEquals(View.GONE, search.mSearchHistory.getVisibility());
        // Deleting the history empties both the list on screen and the stored string.
        assertEquals("", SharedPrefsConfig.getInstance().getSearchString());
    }

    @Test
    public void emptyTextSearchesNothingAndNoResultShowsTheEmptyState() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With an empty box, Enter runs no search; the toast and the still-empty history string
        // show it.
        search.mSearchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(search.getString(R.string.data_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPrefsConfig.getInstance().getSearchString());

        // Setting the text without Enter is enough to start a search, and the wait below relies on
        // that.
        search.mSearchEdit.setText("no such book");
        waitUntil(() -> !search.publishSuccess && !search.wonerSuccess);
        assertEquals(View.VISIBLE, search.mSearchDefault.getVisibility());
        assertEquals(search.getString(R.string.no_data),
                ((TextView) search.mSearchDefault.findViewById(R.id.widget_default_text)).getText().toString());
    }

    @Test
    public void historyKeepsEachTextOnceNewestFirst() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Searching "tide" a second time adds no duplicate; the repeated text moves to the front:
        // "tide;" then "harbour;tide;" then "tide;harbour;".
        for (final String text : new String[]{"tide", "harbour", "tide"}) {
            search.mSearchEdit.setText(text);
            search.mSearchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // Each step waits until the single result matches its own text, so a result left over
            // from the previous search cannot satisfy the wait.
            waitUntil(() -> search.mAdapterList.size() == 1
                    && search.mAdapterList.get(0).goodsName.toLowerCase().contains(text));
        }
        assertEquals("tide;harbour;", SharedPrefsConfig.getInstance().getSearchString());
        // Emptying the box brings the history back, listed in the stored order.
        search.mSearchEdit.setText("");
        assertEquals(java.util.Arrays.asList("tide", "harbour"), search.searchHistoryList);

        // a tapped entry is searched again; only publishers match "printed"
        search.mSearchHistory.performItemClick(null, 1, 1);
        assertEquals("harbour", search.mSearchEdit.getText().toString());
        waitUntil(() -> search.mAdapterList.size() == 1 && "Harbour Lights".equals(search.mAdapterList.get(0).goodsName));
        search.mSearchEdit.setText("printed");
        waitUntil(() -> search.mPublishList.size() == 1 && !search.publishSuccess);
        assertEquals(View.GONE, search.mTabLayout.getVisibility());
        assertEquals(View.GONE, search.mSearchDefault.getVisibility());
        // a found publisher opens its page and keeps the text
        row((RecyclerView) search.findViewById(R.id.woner_recyclerview), 0).performClick();
        Intent shop = shadowOf(search).getNextStartedActivity();
        assertEquals(com.lorvolin.chaincode.chainbook.WonerDetail.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("showId", -1));
        // Opening a publisher also records the text, so "printed" goes to the front of the
        // history.
        assertEquals("printed;tide;harbour;", SharedPrefsConfig.getInstance().getSearchString());
    }

    @Test
    public void aTextWithoutPublishersDropsThoseOfTheTextBefore() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.mSearchEdit.setText("printed");
        // The first search leaves one publisher in mPublishList; the next text matches no
        // publisher, and the test checks that the old row is dropped rather than kept.
        waitUntil(() -> search.mPublishList.size() == 1 && search.wonerSuccess && !search.publishSuccess);
        search.mSearchEdit.setText("harbour");
        waitUntil(() -> search.mAdapterList.size() == 1 && !search.wonerSuccess);
        assertEquals(0, search.mPublishList.size());
        assertEquals(View.GONE, search.mTabLayout.getVisibility());
    }
}
