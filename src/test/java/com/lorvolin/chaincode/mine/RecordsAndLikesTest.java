/*
 * Checks the purchase records and likes screens reached from the mine tab. Each test logs in a
 * fresh user through Session, so rows left by other tests do not show. It creates orders or likes
 * by calling back-end paths directly with the stored token, and marks orders paid on StubServer.
 * Then it opens the screen and polls with Session.waitUntil until the list's adapter holds the
 * expected count, because the screens load asynchronously. Rows are laid out before they are
 * clicked, and the intent each click starts is checked.
 */
package com.lorvolin.chaincode.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.TestState;
import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.login.LoginResult;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.widgets.normal.CommonRecycleView;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Purchase records and my likes, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class RecordsAndLikesTest {

    /**
     * Runs once for the class, before the tests send any requests to the back-end.
     */
    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Test
    public void paidBookIsListedAndOpensItsCatalogue() throws Exception {
        // A new user each time keeps the item counts below exact: only this test's orders belong
        // to the user.
        LoginResult user = Session.logInNewUser();
        String uid = user.getData().getUnificationId();
        // Places an order for goods 101 with source WHOLE_PUBLICATION and pay_type 1. The next
        // test uses pay_type 2 with a link code to reach the other row kind.
        Session.asUser("/chain-server/api/link_code_system/v2/pay", new JSONObject()
                .put("unification_id", uid).put("goods_id", "101")
                .put("source_id", "WHOLE_PUBLICATION").put("pay_type", "1"));
        // Marks the order the pay call just created as paid, so it counts as a purchase for the
        // records screen.
        StubServer.start().markPaid(StubServer.start().latestOrderId(uid));

        MainActivity main = HelpAndAboutTest.mineTab();
        main.findViewById(R.id.buy_record_layout).performClick();
        // Robolectric records the started intent instead of launching it. Building
        // BuyRecordActivity from that intent gives the screen the same extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        final BuyRecordActivity records = Robolectric.buildActivity(BuyRecordActivity.class, next).setup().get();
        final RecyclerView list = records.findViewById(R.id.recycle_view);
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // The loading view is hidden once the list has rows.
        assertEquals(View.GONE, records.findViewById(R.id.loading_view).getVisibility());
        // The list needs a layout pass before it has child views. Without it, getChildAt(0)
        // returns no row to read or click.
        TestState.layOut(list);
        View row = list.getChildAt(0);
        // the book was on offer at 9.90 instead of 19.90
        assertEquals("-9.90", ((TextView) row.findViewById(R.id.money_text)).getText().toString());
        row.performClick();
        Intent catalogue = shadowOf(records).getNextStartedActivity();
        assertEquals(ResourceCataLogActivity.class.getName(), catalogue.getComponent().getClassName());
        assertEquals("101", catalogue.getStringExtra("bookId"));
    }

    @Test
    public void paidLinkCodeOpensThePlayer() throws Exception {
        LoginResult user = Session.logInNewUser();
        String uid = user.getData().getUnificationId();
        Session.asUser("/chain-server/api/link_code_system/v2/pay", new JSONObject()
                .put("unification_id", uid).put("goods_id", "101")
                .put("source_id", "000001-978751234567-00003").put("pay_type", "2"));
        StubServer.start().markPaid(StubServer.start().latestOrderId(uid));
        // Built without an intent: the records screen loads from the stored session alone.
        final BuyRecordActivity records = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        final RecyclerView list = records.findViewById(R.id.recycle_view);
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        TestState.layOut(list);
        list.getChildAt(0).performClick();
        Intent player = shadowOf(records).getNextStartedActivity();
        assertEquals(MultiMediaActivity.class.getName(), player.getComponent().getClassName());
        // The source_id 000001-978751234567-00003 reaches the player with its two hyphens removed,
        // as 00000197875123456700003.
        assertEquals("00000197875123456700003", player.getStringExtra("isliCode"));
    }

    @Test
    public void recordsComeInPagesOfTwenty() throws Exception {
        LoginResult user = Session.logInNewUser();
        String uid = user.getData().getUnificationId();
        List<String> orders = new ArrayList<String>();
        // Twenty-one orders is one more than a page, so a second page is needed for the last one.
        for (int i = 0; i < 21; i++) {
            Session.asUser("/chain-server/api/link_code_system/v2/pay", new JSONObject()
                    .put("unification_id", uid).put("goods_id", "101")
                    .put("source_id", "WHOLE_PUBLICATION").put("pay_type", "1"));
            // The order id is read right after each pay call, while that order is still the
            // latest. All of them are marked paid afterwards.
            orders.add(StubServer.start().latestOrderId(uid));
        }
        for (String order : orders) {
            StubServer.start().markPaid(order);
        }
        BuyRecordActivity records = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        final CommonRecycleView list = records.findViewById(R.id.recycle_view);
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first request returns at most twenty rows, so the count stops at 20 out of
                // 21.
                return list.getAdapter().getItemCount() == 20;
            }
        });
        // the end of the list is reached: the next page is asked for
        TestState.layOut(list);
        // Scrolls to position 19, the last row of the first page, and lays out again. The idle
        // scroll state then finds the end of the list reached.
        list.scrollToPosition(19);
        TestState.layOut(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 21;
            }
        });
        // The second page brought one row, 20 + 1 = 21, and the page index moved from 1 to 2.
        assertEquals(2, records.pageIndex);
        // a short page was the last one
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The second page held 1 row, fewer than 20, so another idle scroll asks for nothing and
        // the index stays at 2.
        assertEquals(2, records.pageIndex);
    }

    @Test
    public void noPurchasesShowTheEmptyState() throws Exception {
        Session.logInNewUser();
        final BuyRecordActivity records = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        final CommonView empty = records.findViewById(R.id.loading_view);
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the empty view's message text, which is set only after the records
                // request answers with nothing.
                return records.getString(R.string.no_buy_record).equals(empty.getMessageText().getText().toString());
            }
        });
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The adapter exists but holds no rows.
        assertEquals(0, ((RecyclerView) records.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void likedBookIsListed() throws Exception {
        LoginResult user = Session.logInNewUser();
        // Likes resource 1 with the ids in the query string. A null body makes asUser send an
        // empty JSON object.
        Session.asUser("/target-goods/app/v1/resource/like?resourceId=1&unificationId="
                + user.getData().getUnificationId(), null);

        MainActivity main = HelpAndAboutTest.mineTab();
        main.findViewById(R.id.my_like_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class, next).setup().get();
        final ListView list = likes.findViewById(R.id.like_list);
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The likes screen sets the adapter only once the answer arrives, so a non-null
                // adapter means loading is done.
                return list.getAdapter() != null;
            }
        });
        assertEquals(1, list.getAdapter().getCount());
        // The common view is hidden when there are likes to show.
        assertEquals(View.GONE, likes.findViewById(R.id.common_view).getVisibility());
        // Asks the adapter for the row view directly, so the ListView needs no layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Harbour Lights", ((TextView) row.findViewById(R.id.book_name)).getText().toString());
    }

    @Test
    public void noLikesShowTheEmptyState() throws Exception {
        Session.logInNewUser();
        final MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
        final CommonView empty = likes.findViewById(R.id.common_view);
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE
                        && likes.getString(R.string.no_data).equals(empty.getMessageText().getText().toString());
            }
        });
        // With no likes the screen never sets an adapter and shows only the empty view.
        assertEquals(null, ((ListView) likes.findViewById(R.id.like_list)).getAdapter());
    }
}
