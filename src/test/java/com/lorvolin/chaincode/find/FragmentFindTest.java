/*
 * Tests the discover tab inside MainActivity. openTab clicks the tab and fetches its fragment by
 * tag. The first test waits for three books, then follows a book row and two banner pages to the
 * activities they start and the extras they pass. The second test loads the tab once and then, in
 * a new activity, calls the failure handler directly, which must show the same three books with
 * the error view hidden. A last test opens the book search page with a book name.
 */
package com.lorvolin.chaincode.find;

import static com.lorvolin.chaincode.chainbook.FragmentPublishTest.layout;
import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The discover tab: banners and the recommended books, where they lead, and the cache shown when loading fails. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFindTest {

    /**
     * Runs once, before any test in the class.
     */
    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /**
     * Clicks the indicator child at MAIN_DISCOVER; the fragment is then looked up under tag "3",
     * and the cast fails if that tag holds anything else.
     */
    static FragmentFind openTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(MainActivity.MAIN_DISCOVER).performClick();
        return (FragmentFind) main.getSupportFragmentManager().findFragmentByTag("3");
    }

    /** The banner page the pager builds for the given position. */
    static View banner(ViewPager pager, int position) {
        // Asks the pager adapter to build the page for the position, so a banner can be clicked
        // without the pager laying it out.
        View page = (View) pager.getAdapter().instantiateItem(pager, position);
        return page.findViewById(R.id.title_icon);
    }

    @Test
    public void bannersAndBooksOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final FragmentFind find = openTab(main);
        // Polls until the fragment holds three books.
        waitUntil(() -> find.findList.size() == 3);
        RecyclerView list = find.getView().findViewById(R.id.recycle_view);
        layout(list);
        // Adapter position 0 is the banner row, so position 1 is the first book, findList.get(0).
        View daily = list.findViewHolderForAdapterPosition(1).itemView;
        daily.performClick();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetail.class.getName(), book.getComponent().getClassName());
        // The book id is passed as a string extra, hence the "" + concatenation.
        assertEquals("" + find.findList.get(0).bookId, book.getStringExtra("bookId"));

        ViewPager banners = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.binner_icon_page_view);
        // "mpr:101" opens the book, an http link the web page
        banner(banners, 0).performClick();
        Intent linked = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetail.class.getName(), linked.getComponent().getClassName());
        assertEquals("101", linked.getStringExtra("bookId"));
        banner(banners, 1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowOthreUrlActivity.class.getName(), web.getComponent().getClassName());
        // The web page is opened with this full address in the "loadurl" extra.
        assertEquals("http://apigateway.scanner.example:11999/islicode?mprCode=978751234568&clientType=phone",
                web.getStringExtra("loadurl"));
    }

    @Test
    public void failedLoadShowsTheCachedPage() throws Exception {
        // The first activity loads the list; the second test below relies on the result it leaves
        // for later activities.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        final FragmentFind loaded = openTab(first);
        waitUntil(() -> loaded.findList.size() == 3);

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentFind find = openTab(second);
        // Calls the failure path directly rather than waiting for a network failure.
        find.findDataFail();
        assertEquals(3, find.findList.size());
        // With the cached books shown, the common view stays hidden.
        assertEquals(View.GONE, find.getView().findViewById(R.id.common_view).getVisibility());
    }

    @Test
    public void findForBookOpensWithTheBookName() {
        // The "bookName" extra is what the page's title shows.
        Intent intent = new Intent().putExtra("bookName", "Harbour Lights");
        FindForBookActivity page = Robolectric.buildActivity(FindForBookActivity.class, intent).setup().get();
        assertEquals("Harbour Lights", ((TextView) page.findViewById(R.id.title_bookname)).getText().toString());
    }
}
