package com.lorvolin.chaincode.cachemanagement.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The catalogue of a book, opened from its detail page. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void bookDetailOpensCatalogueWhoseResourceOpensThePlayer() throws Exception {
        Intent in = new Intent().putExtra("bookId", "101");
        final BookDetail detail = Robolectric.buildActivity(BookDetail.class, in).setup().get();
        final View code = detail.findViewById(R.id.code_view);
        Intent open = null;
        for (int i = 0; i < 100 && open == null; i++) {
            ShadowLooper.idleMainLooper();
            code.performClick();
            open = shadowOf(detail).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull(open);
        assertEquals(ResourceCataLogActivity.class.getName(), open.getComponent().getClassName());

        final ResourceCataLogActivity cat = Robolectric.buildActivity(ResourceCataLogActivity.class, open).setup().get();
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return cat.mDataList.size() > 1 && cat.mChapterList.size() > 1;
            }
        }));
        RecyclerView list = cat.findViewById(R.id.chain_recyclerview);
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
        assertTrue(pos > 0);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
        h.itemView.performClick();
        Intent play = shadowOf(cat).getNextStartedActivity();
        assertEquals(MultiMediaActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(cat.mDataList.get(pos).sourceIdentifier.replace("-", ""), play.getStringExtra("isliCode"));
    }
}
