/*
 * Tests ResourceListActivity, the screen opened by tapping a book's page on the links tab, built
 * on LinkMainFragmentTest's helpers. openHarbourCodes scans codes of one book and taps the tab's
 * only page. It checks that the started intent carries goodsId "101", builds the screen from that
 * intent, and waits for one row per scan. The tests cover row order, opening the player, single
 * and select-all deletes and their effect on the tab, a delete when more pages remain, the order
 * menu, saved data and a start without a book.
 */
package com.lorvolin.chaincode.linkmanage.mainpage;

import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.HARBOUR_P12;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.HARBOUR_P3;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.field;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.loggedInLinksTab;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.pages;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.scan;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.started;
import static com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragmentTest.tap;
import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.TestState;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.stubserver.StubServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A book's scanned codes, opened from the links tab: play one, delete one or several. */
@RunWith(RobolectricTestRunner.class)
public class ResourceListActivityTest extends TestState.FreshStart {

    /**
     * A third code of the Harbour book, so three scans still give one page on the tab.
     */
    static final String HARBOUR_P27 = "00000197875123456700003";

    @Test
    public void bookPageListsItsCodesAndACodeOpensThePlayer() throws Exception {
        ResourceListActivity codes = openHarbourCodes(loggedInLinksTab(), HARBOUR_P3, HARBOUR_P12);
        RecyclerView list = codes.findViewById(R.id.resource_recycle);
        // latest scan first
        assertEquals("页码：P12", text(list, 0, R.id.code_size));
        assertEquals("页码：P3", text(list, 1, R.id.code_size));

        tap(row(list, 1));
        // started skips the player starts left over from the scans and returns the one this tap
        // made.
        Intent play = started(codes, MultiMediaActivity.class);
        assertEquals(HARBOUR_P3, play.getStringExtra("isliCode"));
    }

    @Test
    public void deletingOneCodeThenSeveralUpdatesTheListAndTheTab() throws Exception {
        final LinkMainFragment links = loggedInLinksTab();
        final ResourceListActivity codes = openHarbourCodes(links, HARBOUR_P3, HARBOUR_P12, HARBOUR_P27);
        RecyclerView list = codes.findViewById(R.id.resource_recycle);

        codes.findViewById(R.id.magager).performClick();
        // Scans were P3, P12, P27 and the latest is first, so row 0 is P27. After the delete, row
        // 0 is P12.
        row(list, 0).performClick();
        codes.findViewById(R.id.delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.con_ok).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return codes.linkInfoList.size() == 2;
            }
        });
        assertEquals("页码：P12", text(list, 0, R.id.code_size));
        // the update broadcast reloads the tab, whose page now counts two codes
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "已关联2个资源".equals(linkedSize(links));
            }
        });

        codes.findViewById(R.id.magager).performClick();
        // Selects both remaining codes. After confirming, the screen's list and the tab's pages
        // are both empty, and the tab shows its no-data view.
        codes.findViewById(R.id.all_select_img).performClick();
        codes.findViewById(R.id.delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.con_ok).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return codes.linkInfoList.isEmpty() && pages(links).isEmpty();
            }
        });
        assertEquals(View.VISIBLE, links.getView().findViewById(R.id.no_data_view).getVisibility());
    }

    @Test
    public void aDeleteWithMorePagesLeftLoadsTheListAgainFromItsFirstPage() throws Exception {
        final ResourceListActivity codes = openHarbourCodes(loggedInLinksTab(), HARBOUR_P3, HARBOUR_P12);
        RecyclerView list = codes.findViewById(R.id.resource_recycle);
        // a first page of 20 of the book's 45 codes
        List<LinkSourceEntity.DataBean.LinkInfoListBean> page = new java.util.ArrayList<LinkSourceEntity.DataBean.LinkInfoListBean>();
        for (int i = 0; i < 20; i++) {
            // Entries with bookPageNo 1 to 20 and only the fields the rows display.
            page.add(new com.google.gson.Gson().fromJson("{\"bookPageNo\":" + (i + 1) + ",\"sourceFragment\":\"code " + i + "\"}",
                    LinkSourceEntity.DataBean.LinkInfoListBean.class));
        }
        // Handed to the screen directly, as if the back-end had sent a first page with more to
        // come.
        codes.loadOnePagerSuccess(60, 45, page);
        codes.findViewById(R.id.magager).performClick();
        row(list, 0).performClick();
        // as the back-end confirms the delete: its later pages have moved up by one
        codes.deleteResourceCallBack(true);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return codes.linkInfoList.size() == 2;
            }
        });
    }

    @Test
    public void orderMenuReloadsInPageOrderEitherWay() throws Exception {
        final ResourceListActivity codes = openHarbourCodes(loggedInLinksTab(), HARBOUR_P12, HARBOUR_P27, HARBOUR_P3);
        final RecyclerView list = codes.findViewById(R.id.resource_recycle);
        // Scanned P12, P27, P3 in that order, so by scan order P3 is on top.
        assertEquals("页码：P3", text(list, 0, R.id.code_size));

        codes.findViewById(R.id.link_txt).performClick();
        assertTrue(codes.mOrderByPopWindows.isShowing());
        // Choosing an order closes the popup and reloads the list: descending gives P27, P12, P3.
        codes.mOrderByPopWindows.getContentView().findViewById(R.id.order_desc).performClick();
        assertFalse(codes.mOrderByPopWindows.isShowing());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "页码：P27".equals(text(list, 0, R.id.code_size));
            }
        });
        assertEquals("页码：P3", text(list, 2, R.id.code_size));

        codes.findViewById(R.id.link_txt).performClick();
        // Ascending gives P3, P12, P27. Both orders differ from the scan order, so the check shows
        // sorting by page.
        codes.mOrderByPopWindows.getContentView().findViewById(R.id.order_asc).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "页码：P3".equals(text(list, 0, R.id.code_size));
            }
        });
        assertEquals("页码：P12", text(list, 1, R.id.code_size));
        assertEquals("页码：P27", text(list, 2, R.id.code_size));
    }

    @Test
    public void savedCodesComeBackAsTheyWereShown() throws Exception {
        ResourceListActivity codes = openHarbourCodes(loggedInLinksTab(), HARBOUR_P3, HARBOUR_P12);
        RecyclerView list = codes.findViewById(R.id.resource_recycle);
        assertEquals("2", text(list, 0, R.id.link_text));

        // what the screen shows first without a network
        codes.mBackTask.getResourceData(codes.goodsId);
        assertEquals("页码：P12", text(list, 0, R.id.code_size));
        assertEquals("2", text(list, 0, R.id.link_text));
        assertEquals("1", text(list, 1, R.id.link_text));
        codes.findViewById(R.id.magager).performClick();
        row(list, 0).performClick();
        // The delete string is built from a row that came from the saved copy, so those rows keep
        // the fields the delete needs.
        assertEquals("000001-978751234567-00002-2", codes.getDeleteData());
    }

    @Test
    public void withoutABookItCloses() {
        // With no goodsId extra, the screen shows the data_fail toast and finishes during setup.
        ResourceListActivity codes = Robolectric.buildActivity(ResourceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourceListActivity.class)).setup().get();
        assertTrue(codes.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.data_fail), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------ helpers

    static String linkedSize(LinkMainFragment links) {
        List<View> pages = pages(links);
        // Returns null unless the tab has exactly one page, so a poll on it keeps waiting while
        // there are 0 or 2 pages.
        return pages.size() == 1 ? ((TextView) pages.get(0).findViewById(R.id.linked_size)).getText().toString() : null;
    }


    /** Scans codes of the same book and opens that book's page on the links tab. */
    static ResourceListActivity openHarbourCodes(final LinkMainFragment links, final String... scanned) throws Exception {
        for (String code : scanned) {
            scan(code);
        }
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // All scanned codes are of one book, so one page means every scan has reached the
                // tab.
                return pages(links).size() == 1;
            }
        });
        pages(links).get(0).performClick();
        Intent open = started(links.getActivity(), ResourceListActivity.class);
        assertEquals("101", open.getStringExtra("goodsId"));
        final ResourceListActivity codes = Robolectric.buildActivity(ResourceListActivity.class, open).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // One row per scan. The wait ends once the screen's own load has filled the list.
                return codes.linkInfoList.size() == scanned.length;
            }
        });
        return codes;
    }

    static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        // Idles the looper first; findViewHolderForAdapterPosition returns null for a row that has
        // not been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
