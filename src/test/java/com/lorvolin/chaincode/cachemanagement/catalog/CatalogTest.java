/*
 * Drives the book catalogue screen under Robolectric against a stub back-end. The first test
 * reaches the catalogue from a book's detail page. The other tests open it directly with the book
 * and code extras through open(), which waits until both the row list and the chapter list hold
 * more than one entry. Before rows are clicked, the RecyclerView is laid out so that view holders
 * exist. The tests then check which activity each click starts. rowOfSource only considers
 * resource rows (type 1) and returns -1 when nothing matches, so callers assert that the index is
 * positive.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.cachemanagement.batchcache.BatchCacheActivity;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The catalogue of a book, opened from its detail page. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @BeforeClass
    public static void backEnd() {
        // Runs once before the first test in the class, so every test talks to the same stub
        // back-end.
        StubServer.start();
    }

    @Test
    public void bookDetailOpensCatalogueWhoseResourceOpensThePlayer() throws Exception {
        Intent in = new Intent().putExtra("bookId", "101");
        final BookDetail detail = Robolectric.buildActivity(BookDetail.class, in).setup().get();
        final View code = detail.findViewById(R.id.code_view);
        Intent open = null;
        // The detail page loads asynchronously, and a click before it is ready starts nothing. The
        // loop therefore idles the main looper, clicks and checks for a started activity up to 100
        // times, about ten seconds with the 100 ms sleep.
        for (int i = 0; i < 100 && open == null; i++) {
            ShadowLooper.idleMainLooper();
            code.performClick();
            open = shadowOf(detail).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull(open);
        assertEquals(ResourceCataLogActivity.class.getName(), open.getComponent().getClassName());

        // Building the catalogue from the intent the detail page started gives it exactly the
        // extras that page put.
        final ResourceCataLogActivity cat = Robolectric.buildActivity(ResourceCataLogActivity.class, open).setup().get();
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return cat.mDataList.size() > 1 && cat.mChapterList.size() > 1;
            }
        });
        RecyclerView list = cat.findViewById(R.id.chain_recyclerview);
        // Without a measure and a layout the RecyclerView binds no children, and
        // findViewHolderForAdapterPosition returns null. The 5000 px height lets rows further down
        // get holders too.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // first row of a resource (type 1)
        int pos = -1;
        for (int i = 0; i < cat.mDataList.size(); i++) {
            if (cat.mDataList.get(i).catelogtitletype == 1) {
                pos = i;
                break;
            }
        }
        // Checking pos > 0 shows both that a resource row was found (it would be -1 otherwise) and
        // that it is not the first row.
        assertTrue(pos > 0);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
        h.itemView.performClick();
        Intent play = shadowOf(cat).getNextStartedActivity();
        assertEquals(MultiMediaActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the resource's source identifier with every hyphen removed as isliCode;
        // "a-b-c" would arrive as "abc".
        assertEquals(cat.mDataList.get(pos).sourceIdentifier.replace("-", ""), play.getStringExtra("isliCode"));
    }

    static ResourceCataLogActivity open(boolean canDownload) throws Exception {
        // Same book as the detail-page test. isCanDown is the only extra the tests vary.
        Intent in = new Intent().putExtra("bookId", "101").putExtra("serviceCode", "000001")
                .putExtra("prefixCode", "978751234567").putExtra("version_code", 2).putExtra("isCanDown", canDownload);
        final ResourceCataLogActivity cat = Robolectric.buildActivity(ResourceCataLogActivity.class, in).setup().get();
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return cat.mDataList.size() > 1 && cat.mChapterList.size() > 1;
            }
        });
        return cat;
    }

    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    static int rowOfSource(ResourceCataLogActivity cat, String sourceNumber) {
        for (int i = 0; i < cat.mDataList.size(); i++) {
            // A row matches only if it is a resource row and its sourceNumber equals the string
            // given. Header rows never match.
            if (cat.mDataList.get(i).catelogtitletype == 1 && sourceNumber.equals(cat.mDataList.get(i).sourceNumber)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void withoutDownloadRightsOnlyTheFirstTwoCodesOpen() throws Exception {
        // With download rights off, the test expects source 2 to start an activity and source 3 to
        // start none.
        ResourceCataLogActivity cat = open(false);
        RecyclerView list = laidOut((RecyclerView) cat.findViewById(R.id.chain_recyclerview));
        int second = rowOfSource(cat, "2");
        int third = rowOfSource(cat, "3");
        assertTrue(second > 0 && third > 0);
        list.findViewHolderForAdapterPosition(second).itemView.performClick();
        assertNotNull(shadowOf(cat).getNextStartedActivity());
        list.findViewHolderForAdapterPosition(third).itemView.performClick();
        // getNextStartedActivity consumes the intent it returns, so this null concerns only the
        // third row's click.
        assertEquals(null, shadowOf(cat).getNextStartedActivity());
    }

    @Test
    public void aChaptersCodesLoadWhenTheChapterIsChosen() throws Exception {
        final ResourceCataLogActivity cat = open(true);
        // Shows the chapter grid, whose RecyclerView is mChapterView.
        cat.setChapterListView();
        RecyclerView grid = laidOut(cat.mChapterView);
        int third = -1;
        for (int i = 0; i < cat.mChapterList.size(); i++) {
            // There is no break, so the index of the last chapter named "3" is kept.
            if ("3".equals(cat.mChapterList.get(i).chapter)) {
                third = i;
            }
        }
        assertTrue(third > 0);
        grid.findViewHolderForAdapterPosition(third).itemView.performClick();
        // Choosing a chapter hides the grid at once, before the new rows arrive.
        assertEquals(View.GONE, cat.mChapterView.getVisibility());
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // The reload for chapter 3 is done when source 1 has left the list and source 3 is
                // in it.
                return rowOfSource(cat, "1") < 0 && rowOfSource(cat, "3") > 0;
            }
        });
        for (CatalogAdapterEntity e : cat.mDataList) {
            if (e.catelogtitletype == 1) {
                assertEquals("3", e.chapter);
            }
        }
    }

    @Test
    public void pullingDownAfterDownloadAllStillListsEveryChapter() throws Exception {
        final ResourceCataLogActivity cat = open(true);
        assertTrue(rowOfSource(cat, "1") > 0 && rowOfSource(cat, "3") > 0);
        // Download all must start the batch-cache screen. The test then plays a pull-to-refresh on
        // the catalogue.
        cat.findViewById(R.id.downLoad_all).performClick();
        assertEquals(BatchCacheActivity.class.getName(), shadowOf(cat).getNextStartedActivity().getComponent().getClassName());
        final SwipeRefreshLayout pull = cat.findViewById(R.id.layout_swipe_refresh);
        // The refresh listener is read from the widget's private mListener field, and calling
        // onRefresh plays the pull gesture without touch events.
        SwipeRefreshLayout.OnRefreshListener onPull = ReflectionHelpers.getField(pull, "mListener");
        // The flag is set first so that the wait below can watch it drop when the reload finishes.
        pull.setRefreshing(true);
        onPull.onRefresh();
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return !pull.isRefreshing();
            }
        });
        // After the reload, rows of chapters 1 and 3 must both be back, not only one chapter's.
        assertTrue(rowOfSource(cat, "1") > 0 && rowOfSource(cat, "3") > 0);
    }
}
