/*
 * Tests the resource list that scanning a link code opens, driven through the real scanner against
 * StubServer. Checks cover the list's header texts, the linear and grid layouts, and opening the
 * player on the tapped resource. They also cover the code's information screen, pull-to-refresh
 * online and offline, and the layout choice that persists in preferences. A last test builds the
 * list from cached download data. scan is public and static, and other test classes reuse it to
 * get the list's intent for a code.
 */
package com.lorvolin.chaincode.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivityTest;
import com.lorvolin.chaincode.multimedia.MultiMediaContract;
import com.lorvolin.chaincode.multimedia.imageplayer.ImagePlayerFragment;
import com.lorvolin.chaincode.sharedatas.ResourceListSharedPreferences;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.codescanner.CaptureActivity;
import com.lorvolin.codescanner.ScanTest;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The resources of a scanned link code, as a list or a grid. */
@RunWith(RobolectricTestRunner.class)
public class ResourceActivityTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /** What the scanner opens for the code: the resource list's intent. */
    public static Intent scan(String code) throws Exception {
        // The scanner is opened, shown the code as a QR image, and its next started intent is
        // taken.
        CaptureActivity capture = ScanTest.openScanner(true);
        ScanTest.showQr(capture, code);
        Intent next = ScanTest.nextStarted(capture);
        // Fails here if the scan led anywhere other than the resource list.
        assertEquals(ResourceActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static ResourceActivity open(Intent intent) {
        ResourceActivity list = Robolectric.buildActivity(ResourceActivity.class, intent).setup().get();
        // Runs the work queued on the main looper during setup, so the list is filled before the
        // checks.
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCodesResourcesAndAnItemOpensThePlayer() throws Exception {
        // The view type is kept in preferences and the grid test stores GRID, so LINEAR is saved
        // first.
        ResourceListSharedPreferences.saveViewType(ResourceContract.LINEAR_VIEW);
        ResourceActivity list = open(scan(ScanTest.HARBOUR_1));
        assertEquals("Harbour Lights", text(list.getWindow().getDecorView(), R.id.tv_resource_title_count));
        // The header shows link 1 of 4, page P3, and the code's two resources.
        assertEquals("链码：1", text(list.getWindow().getDecorView(), R.id.link_index_text));
        assertEquals("/4", text(list.getWindow().getDecorView(), R.id.link_count_text));
        assertEquals("P3", text(list.getWindow().getDecorView(), R.id.page_text));
        assertEquals("2个资源", text(list.getWindow().getDecorView(), R.id.resource_count_text));
        RecyclerView rv = list.findViewById(R.id.rv_resource_list);
        // GridLayoutManager extends LinearLayoutManager, so both checks are needed to prove the
        // linear layout.
        assertTrue(rv.getLayoutManager() instanceof LinearLayoutManager && !(rv.getLayoutManager() instanceof GridLayoutManager));
        assertEquals(2, rv.getChildCount());
        assertEquals("The Harbour", text(rv.getChildAt(0), R.id.tv_resource_linear_name));
        assertEquals("Harbour map", text(rv.getChildAt(1), R.id.tv_resource_linear_name));

        rv.getChildAt(1).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(MultiMediaActivity.class.getName(), play.getComponent().getClassName());
        // The second item was tapped, so the player is asked to start at index 1, in resource-list
        // mode.
        assertEquals(1, play.getIntExtra("currentIndex", -1));
        assertEquals(MultiMediaContract.PlayMode.FROM_RESOURCE_ACTIVITY_MODE, play.getIntExtra("from", 0));
        // the player shows the tapped resource, not covered by the loading view, and swiping
        // reaches the code's other one
        MultiMediaActivity player = Robolectric.buildActivity(MultiMediaActivity.class, play).setup().get();
        MultiMediaActivityTest.settle(1000);
        ViewPager pager = player.findViewById(R.id.vp_media_pager);
        assertEquals(1, pager.getCurrentItem());
        // The loading view is hidden once the player shows the resource.
        assertEquals(View.GONE, player.findViewById(R.id.common_view).getVisibility());
        assertEquals("Harbour map", text(player.getWindow().getDecorView(), R.id.name_text));
        pager.setCurrentItem(0);
        MultiMediaActivityTest.settle(1000);
        assertEquals("The Harbour", text(player.getWindow().getDecorView(), R.id.name_text));
        assertEquals(2, MultiMediaActivityTest.pages(player).size());
        // The second resource plays on an ImagePlayerFragment.
        assertTrue(MultiMediaActivityTest.pages(player).get(1) instanceof ImagePlayerFragment);

        // the code's own information: its text, book, publisher and resource count
        list.findViewById(R.id.info_img).performClick();
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(SourceInfoActivity.class.getName(), info.getComponent().getClassName());
        SourceInfoActivity source = Robolectric.buildActivity(SourceInfoActivity.class, info).setup().get();
        MultiMediaActivityTest.settle(1000);
        View shown = source.getWindow().getDecorView();
        assertEquals("The boats came in before dawn, one light after another.", text(shown, R.id.source_txt));
        assertEquals("Harbour Lights", text(shown, R.id.book_name));
        assertEquals("Lorvolin Press", text(shown, R.id.publish_name));
        assertEquals("2", text(shown, R.id.resource_count_text));
        assertEquals(View.GONE, source.findViewById(R.id.common_view).getVisibility());
        source.findViewById(R.id.top_book_vew).performClick();
        // Tapping the book header starts a screen with bookId 101, the book the code belongs to.
        assertEquals("101", shadowOf(source).getNextStartedActivity().getStringExtra("bookId"));
        list.findViewById(R.id.scan_img).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Opening the scanner from the list also closes the list.
        assertTrue(list.isFinishing());
        ShadowLooper.idleMainLooper(); // ButterKnife takes clicks again
    }

    @Test
    public void pullingDownReloadsTheFirstPageWhenOnline() throws Exception {
        ResourceActivity list = open(scan(ScanTest.HARBOUR_1));
        SwipeRefreshLayout pull = list.findViewById(R.id.srl_resource_list);
        // SwipeRefreshLayout has no getter for its listener, so it is read from its mListener
        // field to stand in for a real swipe.
        SwipeRefreshLayout.OnRefreshListener onPull = ReflectionHelpers.getField(pull, "mListener");
        pull.setRefreshing(true);
        onPull.onRefresh();
        // Polls up to 200 times at 50 ms, about 10 s, until the reload ends the refresh.
        for (int i = 0; i < 200 && pull.isRefreshing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(pull.isRefreshing());
        // The reloaded first page holds the same two resources.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_resource_list)).getAdapter().getItemCount());

        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection for the second pull.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull.setRefreshing(true);
        onPull.onRefresh();
        // Offline, the refresh stops at once, with no looper run, and the network-anomaly toast is
        // shown.
        assertFalse(pull.isRefreshing());
        assertEquals(list.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGridIsKeptForTheNextListAndShowsTiffPictures() throws Exception {
        // Starts from the linear view, so the toggle below must switch to the grid.
        ResourceListSharedPreferences.saveViewType(ResourceContract.LINEAR_VIEW);
        // Tide Tables link 5: a scanned page as TIFF and a text
        Intent intent = scan("0001978751234568" + "00005");
        ResourceActivity list = open(intent);
        list.findViewById(R.id.iv_resource_title_view).performClick();
        // The toggle stores GRID, which the next list reads when it opens.
        assertEquals(ResourceContract.GRID_VIEW, ResourceListSharedPreferences.getViewType());
        list.finish();

        // The same intent opened again must come up as a grid from the stored choice.
        ResourceActivity again = open(intent);
        RecyclerView rv = again.findViewById(R.id.rv_resource_list);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Tide table, scanned", text(rv.getChildAt(0), R.id.tv_resource_grid_name));
        // the picture decoded from the TIFF: its background colour, where a placeholder would be
        ImageView poster = rv.getChildAt(0).findViewById(R.id.iv_resource_grid_poster);
        int centre = 0;
        // Polls up to 200 times at 50 ms until the poster's centre pixel has the expected colour,
        // which shows the decoded TIFF is displayed.
        for (int i = 0; i < 200 && centre != 0xFFF7F3E8; i++) {
            ShadowLooper.idleMainLooper();
            Drawable shown = poster.getDrawable();
            if (shown instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) shown).getBitmap();
                centre = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            }
            Thread.sleep(50);
        }
        // Compared as hex strings, so a failure prints both colours in readable form.
        assertEquals(Integer.toHexString(0xFFF7F3E8), Integer.toHexString(centre));
    }

    @Test
    public void aListFromTheDownloadsOffersNoCatalogueNorScanner() throws Exception {
        // The scan's intent carries the code's entity, from which the cached resource list is
        // built.
        MultiTargetEntity found = (MultiTargetEntity) scan(ScanTest.HARBOUR_1).getSerializableExtra("multiTargetEntity");
        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> cached = MediaUtils.parseTargetList(found.getData());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class);
        intent.putExtra("isliCacheData", cached);
        intent.putExtra("fromCache", true);
        // With fromCache set, the list is built from the cached resources, not fetched from the
        // back-end.
        intent.putExtra("isliCode", "00" + ScanTest.HARBOUR_1);
        ResourceActivity list = open(intent);
        assertEquals(View.GONE, list.findViewById(R.id.list_img).getVisibility());
        // A list from cache hides both the catalogue and the scanner buttons.
        assertEquals(View.GONE, list.findViewById(R.id.scan_img).getVisibility());
        RecyclerView rv = list.findViewById(R.id.rv_resource_list);
        rv.getChildAt(0).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        // The player is given the cached data too, and starts at the tapped index 0.
        assertNotNull(play.getSerializableExtra("isliCacheData"));
        assertEquals(0, play.getIntExtra("currentIndex", -1));

        // nothing to list: said, and closed
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class);
        empty.putExtra("isliCacheData", new ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean>());
        // Only create() runs: an empty cached list makes the activity show the no-data toast and
        // finish during creation.
        ResourceActivity none = Robolectric.buildActivity(ResourceActivity.class, empty).create().get();
        assertTrue(none.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.isli_no_data), ShadowToast.getTextOfLatestToast());
    }
}
