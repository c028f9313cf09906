/*
 * Runs the batch-download screen against the stub back-end, each test starting fresh through
 * TestState.FreshStart. openFromCatalogue starts the catalogue, waits for its default view to go
 * away, taps download-all and builds BatchCacheActivity from the intent it started. showChapter
 * and tapRow choose rows on that screen. rows and clearDownloads read and empty the download table
 * on a worker thread, and storage fakes the free space. The tests cover media stored encrypted,
 * text fetched through a web view, a later text batch, a refusal on low space and the offer to buy
 * an unpaid resource.
 */
package com.lorvolin.chaincode.cachemanagement.batchcache;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.TestState;
import com.lorvolin.chaincode.biz.database.ToDoDatabase;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.cachemanagement.catalog.ChapterEntity;
import com.lorvolin.chaincode.download.DownLoadText;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.mediacrypto.ImageCrypto;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.utils.FormatUtils;
import com.lorvolin.chaincode.widgets.normal.NotWifiDialog;
import com.lorvolin.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Batch download, opened from a book's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class BatchCacheTest extends TestState.FreshStart {

    /** A phone with its storage mounted and that many bytes free on it. */
    static void storage(long freeBytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Worked: blocks are 4096 bytes. For 1 << 30 bytes, free and available are 262144 blocks
        // and the total is one more. For 1000 bytes, 1000 / 4096 is 0, so nothing is free and the
        // total is 1 block.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (freeBytes / 4096) + 1, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
    }

    static List<DownLoadFileEntity> rows() throws Exception {
        // The database is read off the main thread on a new executor; get() waits and rethrows any
        // failure.
        return Executors.newSingleThreadExecutor().submit(new Callable<List<DownLoadFileEntity>>() {
            public List<DownLoadFileEntity> call() {
                // Only rows of the user that AppUtils reports are returned.
                return ToDoDatabase.getInstance().downLoadFileDao().getDownLoadFileEntitys(com.lorvolin.chaincode.utils.AppUtils.getUserId());
            }
        }).get();
    }

    static BatchCacheActivity openFromCatalogue() throws Exception {
        Intent in = new Intent().putExtra("bookId", "101").putExtra("serviceCode", "000001")
                .putExtra("prefixCode", "978751234567").putExtra("version_code", 2).putExtra("book_name", "Harbour Lights");
        final ResourceCataLogActivity cat = Robolectric.buildActivity(ResourceCataLogActivity.class, in).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The catalogue's content counts as loaded once defaultview is no longer visible.
                return cat.findViewById(R.id.defaultview).getVisibility() != android.view.View.VISIBLE;
            }
        });
        cat.findViewById(R.id.downLoad_all).performClick();
        Intent batch = shadowOf(cat).getNextStartedActivity();
        assertEquals(BatchCacheActivity.class.getName(), batch.getComponent().getClassName());
        final BatchCacheActivity b = Robolectric.buildActivity(BatchCacheActivity.class, batch).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty mSourceRecycleList means the screen's resources have arrived.
                return b.mSourceRecycleList.size() > 0;
            }
        });
        return b;
    }

    static void clearDownloads() throws Exception {
        Executors.newSingleThreadExecutor().submit(new Callable<Void>() {
            public Void call() {
                // A raw delete of every row for every user, so the counts and done states that
                // follow start from an empty table.
                ToDoDatabase.getInstance().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM downloadfile");
                return null;
            }
        }).get();
    }

    /** Shows the given chapter of the book in the right-hand list. */
    static void showChapter(final BatchCacheActivity b, final String chapter) throws Exception {
        ListView chapters = b.findViewById(R.id.left_list);
        // Every chapter whose name matches is clicked; the loop does not stop at the first match.
        for (int i = 0; i < chapters.getAdapter().getCount(); i++) {
            if (chapter.equals(((ChapterEntity) chapters.getAdapter().getItem(i)).chapter)) {
                chapters.performItemClick(null, i, 0);
            }
        }
        // the list first shows the whole article: wait until it holds this chapter's rows alone
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (AccessChildEntity row : b.mSourceRecycleList) {
                    // Title rows are skipped; the chapter number is turned into text before
                    // comparing, so 1 matches "1".
                    if (!row.isTitleView && !chapter.equals(row.sourceBean.getChapter() + "")) {
                        return false;
                    }
                }
                // An empty list does not count as done.
                return b.mSourceRecycleList.size() > 0;
            }
        });
    }

    /** Downloads the first chapter's text; returns the web view that loads its page. */
    static android.webkit.WebView startTextBatch(final BatchCacheActivity b) throws Exception {
        showChapter(b, "1");
        // Selects every text of chapter 1, starts the download and confirms the dialog that
        // follows.
        b.findViewById(R.id.select_all_text).performClick();
        b.findViewById(R.id.download_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.con_ok).performClick();
        // DownLoadText keeps its web view in a private field, so it is read by reflection and
        // waited for until it is set.
        final Field page = DownLoadText.class.getDeclaredField("mAllDownaloadWebView");
        page.setAccessible(true);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return page.get(b.mDownLoadText) != null;
            }
        });
        // The field holds the SDK's WebView wrapper; getView gives the platform WebView whose
        // shadow the tests drive.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.get(b.mDownLoadText)).getView();
    }

    /** Taps the given row of the right-hand list. */
    static void tapRow(BatchCacheActivity b, int row) {
        RecyclerView list = b.findViewById(R.id.batch_recyclerview);
        // Measured and laid out by hand at 1080 by 5000, so that view holders exist; without a
        // layout, findViewHolderForAdapterPosition finds none.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // Row 0 of a chapter is its title, so callers tap from row 1.
        assertFalse(b.mSourceRecycleList.get(row).isTitleView);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /**
     * Chooses every resource of the first chapter, then the fog bell on the second, and answers
     * the mobile-network question; returns the ids of the chosen ones.
     */
    static List<String> chooseAndDownload() throws Exception {
        clearDownloads();
        BatchCacheActivity b = openFromCatalogue();
        showChapter(b, "1");
        b.findViewById(R.id.select_all_text).performClick();
        // needDownLoad collects the chosen rows and keeps them across chapter switches.
        assertTrue(b.needDownLoad.size() > 0);
        showChapter(b, "2");
        // Row 1 is the first resource under chapter 2's title.
        tapRow(b, 1);
        // the bottom bar counts the chosen ones of both chapters and adds up their sizes
        long total = 0;
        List<String> ids = new java.util.ArrayList<String>();
        for (AccessChildEntity chosen : b.needDownLoad) {
            total += chosen.fileSize;
            if (chosen.fileType != 1) {
                // texts are saved through a web view, which does not run here: count the media
                ids.add(chosen.resId);
            }
        }
        // Worked: with two chosen rows, the label must equal all_select_resource formatted with 2.
        assertEquals(String.format(b.all_select_resource, b.needDownLoad.size()), b.mFileSizeText.getText().toString());
        // The size label must end with the byte total of the chosen rows as formatted by bytes2kb.
        assertTrue(b.mHasMemoyText.getText().toString().endsWith(FormatUtils.bytes2kb(total)));
        b.findViewById(R.id.download_all).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        // The download must ask about the mobile network first; con_ok answers yes.
        assertTrue(asked instanceof NotWifiDialog);
        asked.findViewById(R.id.con_ok).performClick();
        return ids;
    }

    @Test
    public void resourcesChosenOnTwoChaptersAreDownloadedAndMediaStoredEncrypted() throws Exception {
        // 1 << 30 bytes, one gibibyte, leaves ample room for the chosen resources.
        storage(1L << 30);
        final List<String> chosen = chooseAndDownload();
        // the harbour map of the first chapter and the fog bell of the second
        assertEquals(2, chosen.size());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<String> done = new java.util.ArrayList<String>();
                for (DownLoadFileEntity e : rows()) {
                    // A row counts as done only when it is in the FINISH state and its file exists
                    // on disk.
                    if (e.fileDownLoadState == DownState.FINISH.getState() && new File(e.fileSavePath).exists()) {
                        done.add(e.fileId);
                    }
                }
                // Every chosen media id must be done; other finished rows, such as texts, do not
                // hurt.
                return done.containsAll(chosen);
            }
        });
        for (DownLoadFileEntity e : rows()) {
            // For rows of type 2 the stored bytes must differ from the served ones, yet decrypting
            // with the file id as key must give them back.
            if (e.fileType == 2) {
                byte[] original = TestState.served(e.downLoadUrl);
                byte[] stored = java.nio.file.Files.readAllBytes(new File(e.fileSavePath).toPath());
                assertFalse(Arrays.equals(original, stored));
                assertArrayEquals(original, ImageCrypto.decryptionToBytes(e.fileSavePath, e.fileId));
            }
        }
    }

    @Test
    public void aTextWhosePageIsSlowIsFetchedIntoTheMediaFolder() throws Exception {
        storage(1L << 30);
        clearDownloads();
        android.webkit.WebView browser = startTextBatch(openFromCatalogue());
        // the text's page starts loading and has not finished 900 ms later
        shadowOf(browser).getWebViewClient().onPageStarted(browser, shadowOf(browser).getLastLoadedUrl(), null);
        // The client was told above that the page started, with the last loaded url; 900 ms of
        // looper time then pass with no finish, which takes the slow-page path.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (DownLoadFileEntity e : rows()) {
                    // The first finished text row decides the result: its saved file must not be
                    // empty.
                    if (e.fileType == 1 && e.fileDownLoadState == DownState.FINISH.getState()) {
                        return new File(e.fileSavePath).length() > 0;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void aLaterBatchLoadsItsNewTextNotTheFirstAgain() throws Exception {
        storage(1L << 30);
        clearDownloads();
        final BatchCacheActivity b = openFromCatalogue();
        android.webkit.WebView browser = startTextBatch(b);
        // The first batch's url is kept; below, the interface registered as "java_obj_all" is
        // called directly with a short text, as the page would.
        String first = shadowOf(browser).getLastLoadedUrl();
        // the text's page hands its text over, which ends the first batch
        ((DownLoadText.InJavaScriptLocalAllObj) shadowOf(browser).getJavascriptInterface("java_obj_all")).getSources("The harbour at dawn.");
        ShadowLooper.idleMainLooper();
        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean next = new MultiTargetEntity.DataBean.TargetListBean.ResourcesBean();
        next.setResourceId("9001");
        next.setResourceAddress(first + "?part=2");
        // A new batch holding one resource at a different address must load that address, not the
        // first url again.
        b.mDownLoadText.beginDownLoadAllUrl(Arrays.asList(next));
        assertEquals(next.getResourceAddress(), shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void tooLittleFreeSpaceDownloadsNothing() throws Exception {
        storage(1000);
        chooseAndDownload();
        // A real two-second sleep gives background work time to run; after the looper runs, 1000
        // free bytes must leave no row written.
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows().size());
    }

    @Test
    public void anUnpaidResourceOffersToBuyIt() throws Exception {
        storage(1L << 30);
        final BatchCacheActivity b = openFromCatalogue();
        // Chapter 3's first resource, row 1, is the unpaid one in the stub data.
        showChapter(b, "3");
        tapRow(b, 1);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof GoBuyDialog);
        assertTrue(offer.isShowing());
        // Accepting the offer starts MultiMediaActivity, recorded on the application, with an
        // isliList extra.
        offer.findViewById(R.id.buy_ok).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MultiMediaActivity.class.getName(), player.getComponent().getClassName());
        assertNotNull(player.getSerializableExtra("isliList"));
    }
}
