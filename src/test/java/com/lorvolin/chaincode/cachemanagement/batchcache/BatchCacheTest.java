package com.lorvolin.chaincode.cachemanagement.batchcache;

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
import com.lorvolin.chaincode.biz.database.ToDoDatabase;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.cachemanagement.catalog.ChapterEntity;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.mediacrypto.ImageCrypto;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Batch download, opened from a book's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class BatchCacheTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Before
    public void freshState() throws Exception {
        com.lorvolin.chaincode.TestState.reset();
    }

    /** A phone with its storage mounted and that many bytes free on it. */
    static void storage(long freeBytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (freeBytes / 4096) + 1, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
    }

    static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    static List<DownLoadFileEntity> rows() throws Exception {
        return Executors.newSingleThreadExecutor().submit(new Callable<List<DownLoadFileEntity>>() {
            public List<DownLoadFileEntity> call() {
                return ToDoDatabase.getInstance().downLoadFileDao().getDownLoadFileEntitys(com.lorvolin.chaincode.utils.AppUtils.getUserId());
            }
        }).get();
    }

    static BatchCacheActivity openFromCatalogue() throws Exception {
        Intent in = new Intent().putExtra("bookId", "101").putExtra("serviceCode", "000001")
                .putExtra("prefixCode", "978751234567").putExtra("version_code", 2).putExtra("book_name", "Harbour Lights");
        final ResourceCataLogActivity cat = Robolectric.buildActivity(ResourceCataLogActivity.class, in).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cat.findViewById(R.id.defaultview).getVisibility() != android.view.View.VISIBLE;
            }
        });
        cat.findViewById(R.id.downLoad_all).performClick();
        Intent batch = shadowOf(cat).getNextStartedActivity();
        assertEquals(BatchCacheActivity.class.getName(), batch.getComponent().getClassName());
        final BatchCacheActivity b = Robolectric.buildActivity(BatchCacheActivity.class, batch).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return b.mSourceRecycleList.size() > 0;
            }
        }));
        return b;
    }

    static void clearDownloads() throws Exception {
        Executors.newSingleThreadExecutor().submit(new Callable<Void>() {
            public Void call() {
                ToDoDatabase.getInstance().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM downloadfile");
                return null;
            }
        }).get();
    }

    static byte[] served(String url) throws Exception {
        java.io.InputStream in = new java.net.URL(url).openStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Chooses every resource of the first chapter and answers the mobile-network question. */
    static BatchCacheActivity chooseAllAndDownload() throws Exception {
        clearDownloads();
        BatchCacheActivity b = openFromCatalogue();
        b.findViewById(R.id.select_all_text).performClick();
        assertTrue(b.needDownLoad.size() > 0);
        // the bottom bar counts the chosen ones and adds up their sizes
        long total = 0;
        for (AccessChildEntity chosen : b.needDownLoad) {
            total += chosen.fileSize;
        }
        assertEquals(String.format(b.all_select_resource, b.needDownLoad.size()), b.mFileSizeText.getText().toString());
        assertTrue(b.mHasMemoyText.getText().toString().endsWith(FormatUtils.bytes2kb(total)));
        b.findViewById(R.id.download_all).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof NotWifiDialog);
        asked.findViewById(R.id.con_ok).performClick();
        return b;
    }

    @Test
    public void chosenResourcesAreDownloadedAndMediaStoredEncrypted() throws Exception {
        storage(1L << 30);
        BatchCacheActivity b = chooseAllAndDownload();
        // texts are saved through a web view, which does not run here: count the media
        int media = 0;
        for (AccessChildEntity e : b.needDownLoad) {
            media += e.fileType == 1 ? 0 : 1;
        }
        final int chosen = media;
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                int done = 0;
                for (DownLoadFileEntity e : rows()) {
                    if (e.fileDownLoadState == DownState.FINISH.getState() && new File(e.fileSavePath).exists()) {
                        done++;
                    }
                }
                return done == chosen;
            }
        }));
        for (DownLoadFileEntity e : rows()) {
            if (e.fileType == 2) {
                byte[] original = served(e.downLoadUrl);
                byte[] stored = java.nio.file.Files.readAllBytes(new File(e.fileSavePath).toPath());
                assertFalse(Arrays.equals(original, stored));
                assertArrayEquals(original, ImageCrypto.decryptionToBytes(e.fileSavePath, e.fileId));
            }
        }
    }

    @Test
    public void tooLittleFreeSpaceDownloadsNothing() throws Exception {
        storage(1000);
        chooseAllAndDownload();
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows().size());
    }

    @Test
    public void anUnpaidResourceOffersToBuyIt() throws Exception {
        storage(1L << 30);
        final BatchCacheActivity b = openFromCatalogue();
        ListView chapters = b.findViewById(R.id.left_list);
        int paidChapter = -1;
        for (int i = 0; i < chapters.getAdapter().getCount(); i++) {
            ChapterEntity c = (ChapterEntity) chapters.getAdapter().getItem(i);
            if ("3".equals(c.chapter)) {
                paidChapter = i;
            }
        }
        chapters.performItemClick(null, paidChapter, 0);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return b.mSourceRecycleList.size() > 0 && "3".equals(b.mSourceRecycleList.get(b.mSourceRecycleList.size() - 1).sourceBean.getChapter() + "");
            }
        }));
        RecyclerView list = b.findViewById(R.id.batch_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        int row = 1;
        assertFalse(b.mSourceRecycleList.get(row).isTitleView);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof GoBuyDialog);
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.buy_ok).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MultiMediaActivity.class.getName(), player.getComponent().getClassName());
        assertNotNull(player.getSerializableExtra("isliList"));
    }
}
