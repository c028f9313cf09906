/*
 * Exercises the download manager screen against the stub back-end, mounted external storage and
 * the app database's downloadfile table, which is emptied before each test. Tests seed rows with
 * store, built by paused or done, open the screen, then tap rows or buttons and answer the
 * mobile-network or delete dialogs. They then poll the database through row until the expected
 * state appears. Every database call runs on a fresh single-thread executor and blocks on get. Two
 * tests run their own loopback servers: one never answers, which keeps a download running, and one
 * stalls halfway, which checks resuming.
 */
package com.lorvolin.chaincode.cachemanagement.downloadstatus;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.TestState;
import com.lorvolin.chaincode.biz.database.ToDoDatabase;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivityTest;
import com.lorvolin.chaincode.multimedia.mockserver.HlsDownload;
import com.lorvolin.chaincode.multimedia.videoplayer.VideoPlayerFragment;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.widgets.normal.AccessDeleteDialog;
import com.lorvolin.chaincode.widgets.normal.NotWifiDialog;
import com.lorvolin.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The download manager's screen: downloads resumed from it, finished ones opened offline. */
@RunWith(RobolectricTestRunner.class)
public class FileDownLoadStatusTest {
    /**
     * Base URL of files on the stub back-end. paused() appends a relative path to it, and
     * TestState.served fetches the bytes served under it.
     */
    static final String FILES = "http://apigateway.example:11999/files/";

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /**
     * Runs before each test so that no download state, storage condition or row from an earlier
     * test shows up.
     */
    @Before
    public void phone() throws Exception {
        com.lorvolin.chaincode.TestState.resetDownloads();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 300000 blocks with 250000 free and 250000 available for the storage path, so
        // free-space checks see room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300000, 250000, 250000);
        db("DELETE FROM downloadfile");
    }

    static void db(final String sql) throws Exception {
        // get() blocks the test until the SQL has run and rethrows any failure wrapped in
        // ExecutionException.
        Executors.newSingleThreadExecutor().submit(new Callable<Void>() {
            public Void call() {
                ToDoDatabase.getInstance().getOpenHelper().getWritableDatabase().execSQL(sql);
                return null;
            }
        }).get();
    }

    static DownLoadFileEntity row(final String fileId) throws Exception {
        return Executors.newSingleThreadExecutor().submit(new Callable<DownLoadFileEntity>() {
            public DownLoadFileEntity call() {
                // Looks the row up by fileId and the current user id. Tests treat a null result as
                // "no row", as finished and the delete waits do.
                return ToDoDatabase.getInstance().downLoadFileDao().getDownLoadFileEntityByIslitagId(fileId, AppUtils.getUserId());
            }
        }).get();
    }

    static void store(final DownLoadFileEntity e) throws Exception {
        Executors.newSingleThreadExecutor().submit(new Callable<Void>() {
            public Void call() {
                ToDoDatabase.getInstance().downLoadFileDao().insertDownLoadFileEntity(e);
                return null;
            }
        }).get();
    }

    /** A download left paused by an earlier run of the app. */
    static DownLoadFileEntity paused(String fileId, String file, int type, long size, long loaded) {
        // Builds a row for book 101 owned by the current user, in PAUSE state. size and loaded go
        // into fileSize and loadSize unchanged.
        DownLoadFileEntity e = new DownLoadFileEntity();
        e.fileId = fileId;
        e.downLoadUrl = FILES + file;
        e.fileType = type;
        e.fileName = fileId;
        e.bookId = "101";
        e.bookName = "Harbour Lights";
        e.isliCode = "000001978751234567000031";
        e.userId = AppUtils.getUserId();
        e.fileSize = size;
        e.loadSize = loaded;
        e.fileDownLoadState = DownState.PAUSE.getState();
        return e;
    }

    static FileDownLoadStatusActivity downloading() throws Exception {
        // isShowdowning selects the in-progress page. The wait ends once its data, mDoneIngData,
        // holds a row.
        Intent in = new Intent().putExtra("isShowdowning", true);
        final FileDownLoadStatusActivity s = Robolectric.buildActivity(FileDownLoadStatusActivity.class, in).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return s.mDoneIngData != null && s.mDoneIngData.size() > 0;
            }
        });
        return s;
    }

    /** Taps the first row of the downloading page and answers the mobile-network question. */
    static void resumeFirst(FileDownLoadStatusActivity s) {
        AbsListView list = s.findViewById(R.id.downing_listview);
        // Exact 1080x1920 specs give the list a size so it creates child views; without them
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // getLatestDialog returns the dialog shown last. It must be the mobile-network question,
        // which is confirmed with con_ok.
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof NotWifiDialog);
        asked.findViewById(R.id.con_ok).performClick();
    }

    static boolean finished(String fileId) throws Exception {
        DownLoadFileEntity e = row(fileId);
        // True only when a row exists and its state equals FINISH, so a missing row counts as not
        // finished.
        return e != null && e.fileDownLoadState == DownState.FINISH.getState();
    }

    @Test
    public void aFinishedStreamOpensAndPlaysFromTheLocalServer() throws Exception {
        // Type 4 with size and loaded both 0, pointing at an HLS playlist on the stub. The m3u8
        // suffix is set before the row is stored.
        DownLoadFileEntity stream = paused("r6", "hls/night-crossing/index.m3u8", 4, 0, 0);
        stream.resourceSuffix = "m3u8";
        store(stream);
        FileDownLoadStatusActivity s = downloading();
        resumeFirst(s);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return finished("r6");
            }
        });

        // the done page lists the book, its files, and opens the finished one in the player
        s.findViewById(R.id.download_doen).performClick();
        final FileDownLoadStatusActivity page = s;
        // The done page first fills mDoneForBookData, one entry per book. Clicking its first grid
        // cell only works after that.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.mDoneForBookData.size() > 0;
            }
        });
        ((AbsListView) page.findViewById(R.id.done_gridview)).performItemClick(null, 0, 0);
        // Clicking the book cell fills mDownDoneData with that book's finished files.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.mDownDoneData.size() > 0;
            }
        });
        AbsListView files = page.findViewById(R.id.downdone_listview);
        files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1080, 1920);
        files.performItemClick(files.getChildAt(0), 0, 0);
        // The finished file opens the player, and the stored entity travels as the cacheBean
        // extra.
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(MultiMediaActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("r6", ((DownLoadFileEntity) play.getSerializableExtra("cacheBean")).fileId);

        // offline: the stored playlist names the local server, which hands out the key and segments
        String local = HlsDownload.localUrl("r6");
        // The playlist saved for offline use, read back from the local server, must point at the
        // local key and at no address under FILES.
        String playlist = new String(TestState.served(local + "/r6.m3u8"), "UTF-8");
        assertTrue(playlist, playlist.contains(local + "/video.key"));
        assertTrue(playlist.indexOf(FILES) < 0);
        String served = new String(TestState.served(FILES + "hls/night-crossing/index.m3u8"), "UTF-8");
        // The local key and first segment must be byte-identical to what the back-end served. The
        // local segment name is the part of the remote URL after the last slash, so ".../seg0.ts"
        // is looked up as local + "/seg0.ts".
        assertArrayEquals(TestState.served(keyUrl(served)), TestState.served(local + "/video.key"));
        String segment = firstSegment(served);
        assertArrayEquals(TestState.served(segment), TestState.served(local + "/" + segment.substring(segment.lastIndexOf('/') + 1)));

        // opened with no network, the video's page shows, not covered by the loading view
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MultiMediaActivity player = Robolectric.buildActivity(MultiMediaActivity.class, play).setup().get();
        // Runs the tasks posted during setup so the player's pages exist before they are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(MultiMediaActivityTest.pages(player).get(0) instanceof VideoPlayerFragment);
        // common_view must be GONE, meaning no loading view covers the video page.
        assertEquals(View.GONE, player.findViewById(R.id.common_view).getVisibility());
    }

    /** A finished download of the book, with its file on disk. */
    static File done(String fileId) throws Exception {
        // Built on paused for book 101, type 2, with size and loaded both 10, then switched to
        // FINISH.
        DownLoadFileEntity e = paused(fileId, "images/harbour-map.png", 2, 10, 10);
        e.fileDownLoadState = DownState.FINISH.getState();
        // The path is the media directory plus the name FileUtils derives from the id and the URL.
        // The 10 zero bytes written below match fileSize.
        e.fileSavePath = AppConstants.getMediaLocalDirectoryPath() + FileUtils.getSaveFileName(fileId, e.downLoadUrl);
        File f = new File(e.fileSavePath);
        // Creates the media directory if absent, or the write below would fail.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[10]);
        store(e);
        return f;
    }

    @Test
    public void chosenFinishedFilesAreDeletedWithTheirRecords() throws Exception {
        File keep = done("keep");
        final File gone = done("gone");
        // Opened without isShowdowning; the test waits on the done page's book list instead.
        final FileDownLoadStatusActivity s = Robolectric.buildActivity(FileDownLoadStatusActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return s.mDoneForBookData.size() > 0;
            }
        });
        ((AbsListView) s.findViewById(R.id.done_gridview)).performItemClick(null, 0, 0);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return s.mDownDoneData.size() == 2;
            }
        });
        // edit, tick one, delete it
        s.findViewById(R.id.all_pause).performClick();
        AbsListView files = s.findViewById(R.id.downdone_listview);
        files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1080, 1920);
        // The test does not rely on row order, so it takes the index of "gone": 0 if it is listed
        // first, otherwise 1.
        int at = "gone".equals(s.mDownDoneData.get(0).fileId) ? 0 : 1;
        files.performItemClick(files.getChildAt(at), at, 0);
        s.findViewById(R.id.bottom_delete_view).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AccessDeleteDialog);
        // clean_data confirms the deletion in the delete dialog.
        ask.findViewById(R.id.clean_data).performClick();
        // The record and list entry are checked first. The file is awaited separately, since it
        // may vanish at another moment.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return row("gone") == null && s.mDownDoneData.size() == 1;
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !gone.exists();
            }
        });
        // The unticked file and its record must both survive.
        assertTrue(keep.exists());
        assertNotNull(row("keep"));
    }

    @Test
    public void allStartsOnlyAfterTheMobileQuestionAndAllPauseStopsRunningAndWaitingOnes() throws Exception {
        // a server that takes the request and never answers keeps the first download running
        final ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        final List<Socket> held = new ArrayList<>();
        Thread holder = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        // Accepted connections are kept open and never answered, so a download
                        // from here stays running. The loop ends when close() makes accept throw.
                        held.add(silent.accept());
                    }
                } catch (Exception ignored) {
                }
            }
        });
        holder.start();
        try {
            DownLoadFileEntity slow = paused("slow", "x", 4, 0, 0);
            // slow points at the silent server, while film points at a real file on the stub.
            slow.downLoadUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/files/slow.mp4";
            store(slow);
            store(paused("film", "video/harbour-intro.mp4", 4, 0, 0));
            FileDownLoadStatusActivity s = downloading();
            TextView all = s.findViewById(R.id.all_pause);

            all.performClick();
            Dialog asked = ShadowDialog.getLatestDialog();
            assertTrue(asked instanceof NotWifiDialog);
            asked.findViewById(R.id.con_cancle).performClick();
            // Waits 1.5 s and drains the looper so that any start the cancel failed to stop would
            // show. Then nothing may be running and film must still be PAUSE.
            Thread.sleep(1500);
            ShadowLooper.idleMainLooper();
            assertFalse(DownManager.getInstance().isDowning(slow.downLoadUrl));
            assertEquals(DownState.PAUSE.getState(), row("film").fileDownLoadState);

            all.performClick();
            // Confirming starts them. The test expects slow to be running and film to be waiting
            // in the queue.
            ShadowDialog.getLatestDialog().findViewById(R.id.con_ok).performClick();
            final String slowUrl = slow.downLoadUrl;
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return DownManager.getInstance().isDowning(slowUrl) && DownManager.getInstance().isWaiting(FILES + "video/harbour-intro.mp4");
                }
            });
            // While downloads are active, the button shows the pause-all text.
            assertEquals(s.getString(R.string.all_pause), all.getText().toString());

            // A third click pauses everything: both the running download and the waiting one end
            // in STOP, and no download service remains.
            all.performClick();
            waitUntil(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return row("slow").fileDownLoadState == DownState.STOP.getState();
                }
            });
            assertFalse(DownManager.getInstance().isHasDownService());
            assertEquals(DownState.STOP.getState(), row("film").fileDownLoadState);
        } finally {
            // Closing the server ends the holder thread's accept loop. Each held connection is
            // then closed too.
            silent.close();
            for (Socket c : held) {
                c.close();
            }
        }
    }

    @Test
    public void deletingAChosenBookKeepsTheOtherBooksFiles() throws Exception {
        File chosen = done("harbour-map");
        // A second finished file, for book 102, saved directly under the media directory.
        DownLoadFileEntity other = paused("tide-chart", "images/tide-chart.png", 2, 10, 10);
        other.bookId = "102";
        other.bookName = "Tide Tables for Beginners";
        other.fileDownLoadState = DownState.FINISH.getState();
        other.fileSavePath = AppConstants.getMediaLocalDirectoryPath() + "tide-chart.png";
        final File kept = new File(other.fileSavePath);
        Files.write(kept.toPath(), new byte[10]);
        store(other);
        final FileDownLoadStatusActivity s = Robolectric.buildActivity(FileDownLoadStatusActivity.class).setup().get();
        // Two grid entries, one per book.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return s.mDoneForBookData.size() == 2;
            }
        });
        // edit the book grid, tick Harbour Lights, delete it
        s.findViewById(R.id.all_pause).performClick();
        // Finds the grid index of book 101 whatever the order.
        int at = "101".equals(s.mDoneForBookData.get(0).bookId) ? 0 : 1;
        ((AbsListView) s.findViewById(R.id.done_gridview)).performItemClick(null, at, 0);
        s.findViewById(R.id.bottom_delete_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clean_data).performClick();
        final File gone = chosen;
        // Waits until both the chosen book's record and its file are gone.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return row("harbour-map") == null && !gone.exists();
            }
        });
        // Half a second more lets any further deletions run before the other book's record and
        // file are checked.
        Thread.sleep(500);
        assertNotNull(row("tide-chart"));
        assertTrue(kept.exists());
    }

    /** Serves the film: the first request stalls after half of it, a ranged request gets the rest. */
    static ServerSocket stallingServer(final byte[] film, final List<Socket> held) throws Exception {
        // Loopback server on a free port. Every accepted socket goes into held so the test can
        // close it in its finally block.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Socket c = server.accept();
                        held.add(c);
                        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream(), "ISO-8859-1"));
                        long from = 0;
                        // Reads request headers up to the blank line and takes the start offset
                        // from a Range header. For "Range: bytes=5000-", the text between index 13
                        // and the dash gives from = 5000.
                        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                            if (line.toLowerCase().startsWith("range: bytes=")) {
                                from = Long.parseLong(line.substring(13, line.indexOf('-')));
                            }
                        }
                        java.io.OutputStream out = c.getOutputStream();
                        // A request without a range gets a 200 that announces the full length but
                        // sends only the first half. The connection then stays open, so the client
                        // waits holding half the data.
                        if (from == 0) {
                            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + film.length + "\r\n\r\n").getBytes("ISO-8859-1"));
                            out.write(film, 0, film.length / 2);
                            out.flush();
                        } else {
                            // A ranged request gets the rest with a 206. For a 1000-byte film and
                            // from = 500 that is Content-Length 500 and Content-Range bytes
                            // 500-999/1000, after which the connection closes.
                            out.write(("HTTP/1.1 206 Partial Content\r\nContent-Length: " + (film.length - from) + "\r\nContent-Range: bytes " + from + "-" + (film.length - 1) + "/" + film.length + "\r\n\r\n").getBytes("ISO-8859-1"));
                            out.write(film, (int) from, (int) (film.length - from));
                            out.close();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
        return server;
    }

    @Test
    public void aDownloadPausedHalfwayResumesFromWhereItStopped() throws Exception {
        // The real film bytes from the stub back-end, which the stalling server then serves.
        byte[] film = TestState.served(FILES + "video/night-crossing.mp4");
        List<Socket> held = new ArrayList<>();
        ServerSocket server = stallingServer(film, held);
        try {
            DownLoadFileEntity e = paused("half", "x", 4, 0, 0);
            e.downLoadUrl = "http://127.0.0.1:" + server.getLocalPort() + "/files/half.mp4";
            store(e);
            final FileDownLoadStatusActivity s = downloading();
            resumeFirst(s);
            // Integer division matches what the first response sends: a 1001-byte film stalls at
            // 500.
            final long half = film.length / 2;
            // progress reaches half and stays there
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    DownLoadFileEntity shown = s.mDoneIngData.get(0);
                    // The row must show exactly half loaded while still in DOWN state, meaning the
                    // transfer is stuck and not finished.
                    return shown.loadSize == half && shown.fileDownLoadState == DownState.DOWN.getState();
                }
            });
            // tapping a running download pauses it, keeping what came
            AbsListView list = s.findViewById(R.id.downing_listview);
            list.performItemClick(list.getChildAt(0), 0, 0);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    DownLoadFileEntity stored = row("half");
                    // Pausing must store STOP while keeping loadSize at half, so the resume knows
                    // where to continue.
                    return stored.fileDownLoadState == DownState.STOP.getState() && stored.loadSize == half;
                }
            });
            // tapping it again fetches the rest only
            resumeFirst(s);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return finished("half");
                }
            });
            // The saved file equals the whole film only if the second request began exactly at
            // half and the two pieces were joined in order.
            assertArrayEquals(film, Files.readAllBytes(new File(row("half").fileSavePath).toPath()));
        } finally {
            server.close();
            for (Socket c : held) {
                c.close();
            }
        }
    }

    static String keyUrl(String playlist) {
        int at = playlist.indexOf("URI=\"") + 5;
        return playlist.substring(at, playlist.indexOf('"', at));
    }

    static String firstSegment(String playlist) {
        // Returns the first line starting with http, trimmed so a trailing carriage return is
        // dropped. Throws an AssertionError carrying the playlist when there is none.
        for (String line : playlist.split("\n")) {
            if (line.startsWith("http")) {
                return line.trim();
            }
        }
        throw new AssertionError(playlist);
    }
}
