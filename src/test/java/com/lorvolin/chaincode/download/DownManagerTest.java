/*
 * Tests DownManager as a singleton with one registered listener that records how each download
 * ends, in order, as "stop", "complete" or "error" plus the file id. Each test builds DownInfo
 * objects over paused entities, starts them, and waits until the expected number of ends has been
 * recorded. It then checks the listener order, the database state of each row and the bytes on
 * disk. Before each test, downloads are reset and external storage is mounted with ample free
 * blocks. The tests cover a failed download followed by a queued one, a file that is already whole
 * on disk, a file larger than the free space, and a download that finishes while the update dialog
 * is open.
 */
package com.lorvolin.chaincode.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.google.gson.Gson;
import com.lorvolin.chaincode.biz.main.versoncheck.CheckVersonDialog;
import com.lorvolin.chaincode.biz.main.versoncheck.VersionEntity;

import com.lorvolin.chaincode.biz.database.ToDoDatabase;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The download manager runs one download at a time, records how each ends, and keeps to free space. */
@RunWith(RobolectricTestRunner.class)
public class DownManagerTest {
    /**
     * Base address that each entity's download URL is built from, by appending a path such as
     * "video/harbour-intro.mp4".
     */
    static final String FILES = "http://apigateway.example:11999/files/";

    /**
     * Shared by the listener and waitForEnds; a fresh test instance is created for each test, so
     * the list starts empty every time.
     */
    final List<String> ends = new ArrayList<>();
    /**
     * Progress and start calls are ignored; only the three ways a download can end are recorded,
     * so ends.size() counts finished downloads.
     */
    final DownManager.DownLoadListener listener = new DownManager.DownLoadListener() {
        public void updateProgress(DownInfo info, long progress, long total) {
        }

        public void start(DownInfo info) {
        }

        public void stop(DownInfo info) {
            ends.add("stop " + info.getDownloadFile().fileId);
        }

        public void complete(DownInfo info) {
            ends.add("complete " + info.getDownloadFile().fileId);
        }

        public void error(DownInfo info) {
            ends.add("error " + info.getDownloadFile().fileId);
        }
    };

    /**
     * Runs once, before any test in the class.
     */
    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /**
     * Per-test state: downloads are reset, then storage is mounted with 300000 blocks, 250000 of
     * them free, so only the free-space test, which registers its own stats, hits the limit.
     */
    @Before
    public void phone() throws Exception {
        com.lorvolin.chaincode.TestState.resetDownloads();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300000, 250000, 250000);
    }

    /**
     * Builds a paused entity for the current user whose save path is the media directory plus
     * "<fileId>.mp4"; size 0 is passed when the test does not care about the expected length.
     */
    static DownInfo info(String fileId, String file, long size) {
        DownLoadFileEntity e = new DownLoadFileEntity();
        e.fileId = fileId;
        e.downLoadUrl = FILES + file;
        e.fileType = 4;
        e.fileSize = size;
        e.userId = AppUtils.getUserId();
        e.fileSavePath = AppConstants.getMediaLocalDirectoryPath() + fileId + ".mp4";
        e.fileDownLoadState = DownState.PAUSE.getState();
        return new DownInfo(e);
    }

    /**
     * Reads the stored row on a new executor thread and waits for it; returns whatever the DAO
     * gives for the id and the current user.
     */
    static DownLoadFileEntity row(final String fileId) throws Exception {
        return Executors.newSingleThreadExecutor().submit(new Callable<DownLoadFileEntity>() {
            public DownLoadFileEntity call() {
                return ToDoDatabase.getInstance().downLoadFileDao().getDownLoadFileEntityByIslitagId(fileId, AppUtils.getUserId());
            }
        }).get();
    }

    /**
     * Idles the main looper and sleeps 100 ms per round, for at most 100 rounds, until n ends are
     * recorded; it then asserts the exact count, so an extra end also fails.
     */
    void waitForEnds(int n) throws Exception {
        for (int i = 0; i < 100 && ends.size() < n; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(n, ends.size());
    }

    @Test
    public void aFailedDownloadIsRecordedAndTheWaitingOneRunsNext() throws Exception {
        DownManager m = DownManager.getInstance();
        m.setDownListener(listener);
        try {
            // The first file's path does not exist on the server side, so this download is
            // expected to end in error.
            m.startDown(info("missing", "video/no-such-film.mp4", 0));
            DownInfo next = info("waiting", "video/harbour-intro.mp4", 0);
            m.startDown(next);
            // The second start must be queued rather than run while the first is still active,
            // because the manager runs one download at a time.
            assertTrue(m.isWaiting(next.getUrl()));
            waitForEnds(2);
            // The order proves the queued download ran only after the failed one ended.
            assertEquals(Arrays.asList("error missing", "complete waiting"), ends);
            assertEquals(DownState.ERROR.getState(), row("missing").fileDownLoadState);
            assertEquals(DownState.FINISH.getState(), row("waiting").fileDownLoadState);
            // The bytes written to disk must equal what the test state reports as served for that
            // URL.
            assertArrayEquals(Files.readAllBytes(new File(next.getDownloadFile().fileSavePath).toPath()),
                    com.lorvolin.chaincode.TestState.served(next.getUrl()));
        } finally {
            // The manager is a singleton, so the listener is removed even on failure, to keep it
            // from recording ends in later tests.
            m.removeDownListener(listener);
        }
    }

    @Test
    public void aFileAlreadyWholeOnDiskIsNotFetchedAgain() throws Exception {
        // The entity claims 16 bytes, and 16 bytes of value 9 are written to its path first, so
        // the file on disk already matches the expected size.
        DownInfo whole = info("whole", "video/night-crossing.mp4", 16);
        File f = new File(whole.getDownloadFile().fileSavePath);
        f.getParentFile().mkdirs();
        byte[] kept = new byte[16];
        Arrays.fill(kept, (byte) 9);
        Files.write(f.toPath(), kept);
        DownManager m = DownManager.getInstance();
        m.setDownListener(listener);
        try {
            m.startDown(whole);
            waitForEnds(1);
            assertEquals("complete whole", ends.get(0));
            // The bytes are unchanged, showing that the manager reported completion without
            // downloading over the kept file.
            assertArrayEquals(kept, Files.readAllBytes(f.toPath()));
        } finally {
            m.removeDownListener(listener);
        }
    }

    @Test
    public void aFileLargerThanTheFreeSpaceIsRefused() throws Exception {
        // Storage now has 10 blocks with 1 free, while the file below claims 1 << 20 = 1048576
        // bytes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 1, 1);
        DownInfo big = info("big", "video/night-crossing.mp4", 1 << 20);
        DownManager.getInstance().startDown(big);
        // No listener is set here, so the test waits a fixed 500 ms and idles the looper to let
        // any start attempt run before checking.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(DownManager.getInstance().isDowning(big.getUrl()));
        assertFalse(new File(big.getDownloadFile().fileSavePath).exists());
        // it is still remembered, paused, for a later try
        assertEquals(DownState.PAUSE.getState(), row("big").fileDownLoadState);
    }

    @Test
    public void aDownloadFinishingWhileTheUpdateOfferIsOpenIsKept() throws Exception {
        // A plain activity hosts the dialog; Gson reads the relaxed JSON below, with bare names
        // and single quotes.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        VersionEntity.ResultBean newer = new Gson().fromJson(
                "{versionNum:'9.9.9', filePath:'" + FILES + "app/chaincode.apk', updatePolicy:'0', changeContent:'new'}",
                VersionEntity.ResultBean.class);
        CheckVersonDialog offer = new CheckVersonDialog(main, newer, false);
        offer.show();
        DownManager m = DownManager.getInstance();
        m.setDownListener(listener);
        try {
            // The download starts while the version dialog is showing and must still complete with
            // a non-empty file.
            DownInfo film = info("kept", "video/harbour-intro.mp4", 0);
            m.startDown(film);
            waitForEnds(1);
            assertEquals("complete kept", ends.get(0));
            assertTrue(new File(film.getDownloadFile().fileSavePath).length() > 0);
        } finally {
            m.removeDownListener(listener);
            // The dialog is dismissed in finally so it does not stay open for later tests.
            offer.dismiss();
        }
    }
}
