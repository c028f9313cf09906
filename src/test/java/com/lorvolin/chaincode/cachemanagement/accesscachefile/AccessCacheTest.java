/*
 * Starts the access-cache screens against the stub back-end and checks that each fills a list.
 * rows walks the view tree depth-first and returns the item count of the first RecyclerView or
 * AdapterView with a non-empty adapter. showsRows asserts the activity is not finishing and waits
 * on that count. book builds the extras one book needs. The first test goes from the book to its
 * chapter list and then to one chapter; the second opens the more-resources screen of one code.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorvolin.chaincode.R;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The older access-cache screens open and show the book's resources when started. */
@RunWith(RobolectricTestRunner.class)
public class AccessCacheTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /** Rows shown by the first list or recycler in the view tree that has any. */
    static int rows(View v) {
        // Checked before the ViewGroup case because these views are ViewGroups too; one with an
        // empty adapter falls through and its children are searched.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0) {
            return ((RecyclerView) v).getAdapter().getItemCount();
        }
        if (v instanceof AdapterView && ((AdapterView) v).getAdapter() != null && ((AdapterView) v).getAdapter().getCount() > 0) {
            return ((AdapterView) v).getAdapter().getCount();
        }
        // Depth-first, and the first child with rows wins: a layout holding an empty list and then
        // a list of 3 returns 3.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int n = rows(((ViewGroup) v).getChildAt(i));
                if (n > 0) {
                    return n;
                }
            }
        }
        // Reached by leaf views and by trees with no filled adapter.
        return 0;
    }

    static void showsRows(final Activity a) throws Exception {
        // A screen that is finishing fails at once instead of being waited on.
        assertFalse(a.isFinishing());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(a.getWindow().getDecorView()) > 0;
            }
        });
    }

    static Intent book() {
        // isliCode is serviceCode followed by prefixCode: "000001" plus "978751234567".
        return new Intent().putExtra("serviceCode", "000001").putExtra("prefixCode", "978751234567")
                .putExtra("version_code", 2).putExtra("isliCode", "000001978751234567").putExtra("bookId", "101")
                .putExtra("bookName", "Harbour Lights");
    }

    @Test
    public void accessCacheLeadsThroughTheChaptersToAChaptersResources() throws Exception {
        // External storage is reported as mounted for the screens under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as the book page starts it: no caching from here
        AccessCacheActivity all = Robolectric.buildActivity(AccessCacheActivity.class, book().putExtra("isCanDown", false)).setup().get();
        showsRows(all);
        // show_chapter must start ChapterActivity, and that intent is used unchanged to build the
        // next screen.
        all.findViewById(R.id.show_chapter).performClick();
        Intent chapters = shadowOf(all).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), chapters.getComponent().getClassName());

        final ChapterActivity list = Robolectric.buildActivity(ChapterActivity.class, chapters).setup().get();
        showsRows(list);
        // the list's footer counts as a row before the chapters have come
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.mData.size() > 0;
            }
        });
        AdapterView<?> items = list.findViewById(R.id.list_view);
        // Clicking position 0, the first chapter, must open AccessCacheActivity for that chapter.
        items.performItemClick(null, 0, 0);
        Intent chapter = shadowOf(list).getNextStartedActivity();
        assertEquals(AccessCacheActivity.class.getName(), chapter.getComponent().getClassName());
        // Caching stays off for the chapter, carried over from the isCanDown false given to the
        // book.
        assertFalse(chapter.getBooleanExtra("isCanDown", true));
        showsRows(Robolectric.buildActivity(AccessCacheActivity.class, chapter).setup().get());
    }

    @Test
    public void moreResourcesOfOneCodeOpen() throws Exception {
        // one_islicode is the book's code with five more digits, "00001", appended.
        Intent in = new Intent().putExtra("one_islicode", "00000197875123456700001").putExtra("res_title_name", "Read the chapter").putExtra("chapter_message", "");
        showsRows(Robolectric.buildActivity(AccessCacheMorActivity.class, in).setup().get());
    }
}
