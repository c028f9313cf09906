/*
 * Tests that a download stored in the database as paused appears in the old download list and
 * finishes when its row's start button is tapped. The test clears the download table and inserts
 * one row. It then opens the activity and waits for its list adapter. After laying the list out,
 * it taps the row's button and polls the database until the row reads FINISH. It finally checks
 * the saved file and the row's message.
 */
package com.lorvolin.chaincode.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.TestState;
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
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The old download list opens when started and downloads a stored entry from its start button. */
@RunWith(RobolectricTestRunner.class)
public class DownLaodActivityTest extends TestState.FreshStart {

    /**
     * Runs the job on a fresh single-thread executor and blocks until it returns, so the database
     * work happens off the test's main thread; an exception thrown by the job comes back wrapped
     * in an ExecutionException.
     */
    static <T> T onDisk(Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    @Test
    public void aStoredEntryDownloadsFromItsRow() throws Exception {
        // Reports external storage as mounted, and below gives it 300000 blocks with 250000 free
        // and available, so the download is not refused for lack of space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300000, 250000, 250000);
        final DownLoadFileEntity e = new DownLoadFileEntity();
        e.fileId = "old1";
        e.downLoadUrl = "http://apigateway.example:11999/files/video/harbour-intro.mp4";
        e.fileType = 4;
        e.userId = AppUtils.getUserId();
        e.fileSavePath = AppConstants.getMediaLocalDirectoryPath() + "old1.mp4";
        e.fileDownLoadState = DownState.PAUSE.getState();
        // The table is emptied before the insert, so the list built below holds exactly this one
        // row, which the count of 1 checked later relies on.
        onDisk(new Callable<Void>() {
            public Void call() {
                ToDoDatabase.getInstance().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM downloadfile");
                ToDoDatabase.getInstance().downLoadFileDao().insertDownLoadFileEntity(e);
                return null;
            }
        });

        // setup() runs the activity through create, start and resume.
        DownLaodActivity a = Robolectric.buildActivity(DownLaodActivity.class).setup().get();
        RecyclerView rows = a.findViewById(R.id.rv);
        // The adapter is attached only once the activity's load returns; idling the main looper
        // delivers posted results, and the loop gives up after 50 rounds of 100 ms, about 5
        // seconds, letting the assertion below fail with a null adapter.
        for (int i = 0; i < 50 && rows.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(1, rows.getAdapter().getItemCount());
        // Robolectric does not lay out views by itself, and without this measure and layout
        // findViewHolderForAdapterPosition has no holder for position 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.btn_rx_down).performClick();
        boolean done = false;
        // Polls for up to 100 rounds of 100 ms, about 10 seconds, reading the row back each time
        // until its state is FINISH.
        for (int i = 0; i < 100 && !done; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            done = onDisk(new Callable<DownLoadFileEntity>() {
                public DownLoadFileEntity call() {
                    return ToDoDatabase.getInstance().downLoadFileDao().getDownLoadFileEntityByIslitagId("old1", AppUtils.getUserId());
                }
            }).fileDownLoadState == DownState.FINISH.getState();
        }
        assertTrue(done);
        assertTrue(new File(e.fileSavePath).length() > 0);
        // The row's message view must show the text the list sets when a download ends.
        assertEquals("提示：下载结束", ((TextView) row.itemView.findViewById(R.id.tv_msg)).getText().toString());
    }
}
