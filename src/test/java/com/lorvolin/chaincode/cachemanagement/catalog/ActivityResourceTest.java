/*
 * Opens ActivityResource for one link code, passing a catalog message, a source and a pricing
 * strategy in the intent. It polls until the screen's recycler fills, taps the first row and
 * checks the intent that starts the player. The polling idles the main looper and sleeps 100 ms,
 * up to 100 times, so results delivered from background threads reach the adapter.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The older resource list of one link code opens when started, and a resource opens the player. */
@RunWith(RobolectricTestRunner.class)
public class ActivityResourceTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Test
    public void resourcesOfACodeOpenInThePlayer() throws Exception {
        CatalogMessage code = new CatalogMessage();
        code.serviceCode = "000001";
        code.prefixCode = "978751234567";
        code.versonCode = "2";
        // The identifier joins the service code, the prefix and a five-digit part with hyphens,
        // and the source bean carries the same value.
        code.sourceIdentifier = "000001-978751234567-00001";
        MultiTargetEntity.DataBean.SourceBean source = new MultiTargetEntity.DataBean.SourceBean();
        source.setSourceIdentifier(code.sourceIdentifier);
        BookDetailEntity.DataBean.StrategyBean strategy = new BookDetailEntity.DataBean.StrategyBean();
        // The strategy type string is passed as given, inside the intent's strategy extra.
        strategy.setStrategyType("CHAIN_SOURCE_SAME_PRICE");
        Intent in = new Intent().putExtra("mCatalogMessage", code).putExtra("source", source).putExtra("strategy", strategy).putExtra("res_title_name", "The Harbour");
        ActivityResource a = Robolectric.buildActivity(ActivityResource.class, in).setup().get();
        assertFalse(a.isFinishing());
        RecyclerView list = a.findViewById(R.id.mor_recyclerview);
        // Stops at the first non-empty count or after 100 rounds, about ten seconds; the assert
        // below then fails if the list is still empty.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(list.getAdapter().getItemCount() > 0);
        // Measured and laid out by hand so that a view holder exists for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiMediaActivity.class.getName(), play.getComponent().getClassName());
        // The tapped position, 0, must arrive as currentIndex; the default of -1 would show that
        // the extra is missing.
        assertEquals(0, play.getIntExtra("currentIndex", -1));
        assertTrue(((List<?>) play.getSerializableExtra("isliList")).size() > 0);
    }
}
