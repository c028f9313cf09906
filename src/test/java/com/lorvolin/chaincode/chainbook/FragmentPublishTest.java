/*
 * Tests the market tab in MainActivity. It must show books and publishers from the stub back-end
 * and open the detail or publisher pages. On a second open it must show cached lists before the
 * back-end answers, and it may load further pages only while more exist. The helpers lay views out
 * on a 1080x1920 screen so list rows are bound, and they map a data index to an adapter position
 * past the header. ChainBookTest uses row as well.
 */
package com.lorvolin.chaincode.chainbook;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowLooper;

/** The book market tab: books and publishers from the back-end, a book opens its detail, a publisher its books. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPublishTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /** Lays the view out on a phone-sized screen, as the window would. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The data row of the list at the given list index (the header is row 0). */
    public static View row(RecyclerView list, int index) {
        layout(list);
        // Adapter position is index + 1 because position 0 holds the header, so index 0 is
        // position 1.
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    static android.support.design.widget.TabLayout.Tab publishersTab(FragmentPublish market) {
        // Tab index 1 is the publishers list; the books are on the other tab.
        return ((android.support.design.widget.TabLayout) market.getView().findViewById(R.id.tab_layout)).getTabAt(1);
    }

    static FragmentPublish openMarket(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(MainActivity.MAIN_PUBLISH).performClick();
        return (FragmentPublish) main.getSupportFragmentManager().findFragmentByTag("1");
    }

    @Test
    public void booksAndPublishersOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final FragmentPublish market = openMarket(main);
        waitUntil(() -> market.mAdapterList.size() == 2);
        layout(market.getView());
        RecyclerView books = market.getView().findViewById(R.id.chain_recyclerview);
        // Once books arrive, mDefaultView is hidden.
        assertEquals(View.GONE, market.mDefaultView.getVisibility());
        View first = row(books, 0);
        assertEquals("Harbour Lights", ((TextView) first.findViewById(R.id.bookname)).getText().toString());
        assertEquals("ISBN：9787512345670", ((TextView) first.findViewById(R.id.isbn_number)).getText().toString());
        // the row bound again to a book without an identifier keeps none of the one before
        market.mAdapterList.get(0).publicationIdentifier = "";
        // Rebinding the same holder after blanking the identifier checks that the ISBN text is set
        // again, not left over from the earlier bind.
        books.getAdapter().onBindViewHolder(books.findViewHolderForAdapterPosition(1), 1);
        assertEquals("ISBN：未知", ((TextView) first.findViewById(R.id.isbn_number)).getText().toString());
        first.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetail.class.getName(), detail.getComponent().getClassName());
        // The chosen book's id travels as the bookId extra.
        assertEquals("101", detail.getStringExtra("bookId"));

        publishersTab(market).select();
        waitUntil(() -> market.mPublishList.size() == 1);
        row((RecyclerView) market.getView().findViewById(R.id.woner_recyclerview), 0).performClick();
        Intent woner = shadowOf(main).getNextStartedActivity();
        assertEquals(WonerDetail.class.getName(), woner.getComponent().getClassName());

        final WonerDetail shop = Robolectric.buildActivity(WonerDetail.class, woner).setup().get();
        waitUntil(() -> shop.mAdapterList.size() == 2);
        assertEquals("Lorvolin Press", ((TextView) shop.header.findViewById(R.id.woner_name)).getText().toString());
    }

    @Test
    public void secondOpenShowsTheCachedBooksFirst() throws Exception {
        final FragmentPublish first = openMarket(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitUntil(() -> first.mAdapterList.size() == 2);
        publishersTab(first).select();
        waitUntil(() -> first.mPublishList.size() == 1);

        FragmentPublish second = openMarket(Robolectric.buildActivity(MainActivity.class).setup().get());
        // before the back-end has answered
        assertEquals(2, second.mAdapterList.size());
        assertEquals("Harbour Lights", second.mAdapterList.get(0).goodsName);
        assertEquals(View.GONE, second.mDefaultView.getVisibility());
        publishersTab(second).select();
        assertEquals(1, second.mPublishList.size());
        assertEquals("Lorvolin Press", second.mPublishList.get(0).getShopName());
        assertEquals(1, second.mPublishList.get(0).getShopId());
    }

    @Test
    public void bottomOfTheListLoadsMoreOnlyWhileMoreExist() throws Exception {
        final FragmentPublish market = openMarket(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitUntil(() -> market.mAdapterList.size() == 2);
        layout(market.getView());
        RecyclerView books = market.getView().findViewById(R.id.chain_recyclerview);
        layout(books);
        // the back-end's total (2) is all there is
        books.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, market.mMorView.getVisibility());

        // with a larger total the next page is asked for and appended
        market.hansNexPager = true;
        books.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, market.mMorView.getVisibility());
        assertTrue(market.isNextPagerData);
        // Waits until isReshIng clears, which is when the page 2 request has finished.
        waitUntil(() -> !market.isReshIng);
        // page 2 is empty: the books shown stay
        assertEquals(2, market.mAdapterList.size());
        assertEquals(View.GONE, market.mMorView.getVisibility());
    }
}
