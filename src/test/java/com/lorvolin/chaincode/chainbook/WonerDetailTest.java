/*
 * Drives the publisher page activity under Robolectric against a stub back end started once for
 * the class. One test opens the page with a publisher name, book count and show id in the intent,
 * waits for both books, then taps the right-hand icon twice to expand and collapse the
 * introduction. The other test opens the page with no extras and expects it to finish with a
 * failure toast.
 */
package com.lorvolin.chaincode.chainbook;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A publisher's page: its books, its expandable introduction, and a page opened without a publisher. */
@RunWith(RobolectricTestRunner.class)
public class WonerDetailTest {

    @BeforeClass
    public static void backEnd() {
        // Started once before any test, since each test's page loads its books over the network.
        StubServer.start();
    }

    @Test
    public void introductionExpandsAndCollapses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WonerDetail.class)
                .putExtra("woner_name", "Lorvolin Press").putExtra("book_size", 2).putExtra("showId", 1);
        final WonerDetail shop = Robolectric.buildActivity(WonerDetail.class, intent).setup().get();
        // The list fills asynchronously, so the header checks wait until both books have arrived.
        waitUntil(() -> shop.mAdapterList.size() == 2);
        assertEquals(View.VISIBLE, shop.header.findViewById(R.id.bottom_publishmessage_view).getVisibility());
        assertEquals("Printed books with link codes", shop.mShopMessage.getText().toString());

        shop.mRightIcon.performClick();
        assertTrue(shop.mShopMessage.getExpandablestatus());
        assertEquals(View.INVISIBLE, shop.mRightIcon.getVisibility());
        shop.mRightIcon.performClick();
        assertFalse(shop.mShopMessage.getExpandablestatus());
        assertEquals(View.VISIBLE, shop.mRightIcon.getVisibility());
        assertEquals(2, shop.mShopMessage.getMaxLines());
    }

    @Test
    public void withoutAPublisherThePageCloses() {
        // No intent extras are passed, so the page has no publisher to show.
        WonerDetail shop = Robolectric.buildActivity(WonerDetail.class).setup().get();
        assertTrue(shop.isFinishing());
        assertEquals(shop.getString(R.string.data_fail), ShadowToast.getTextOfLatestToast());
    }
}
