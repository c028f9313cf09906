/*
 * Stores download rows in the app's database through its DAO and reads them back per user, per
 * finished state and book, and after an update. Rows are written for one user, a visitor id and a
 * second user. All DAO work runs on a single-thread executor, and get() waits for it, so a failed
 * assertion inside surfaces as an ExecutionException and fails the test.
 */
package com.lorvolin.chaincode.biz.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.dao.DownLoadFileDao;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ToDoDatabaseTest {

    /**
     * Every row belongs to the same book, "book-1", so the per-book query can see all three rows.
     */
    private static DownLoadFileEntity row(String fileId, String userId, int state) {
        DownLoadFileEntity e = new DownLoadFileEntity();
        e.fileId = fileId;
        e.userId = userId;
        e.bookId = "book-1";
        e.fileDownLoadState = state;
        return e;
    }

    @Test
    public void downloadRowsAreStoredAndReadPerUser() throws Exception {
        // Set before any DAO call, so app code that reads ContextHolder finds the test
        // application.
        ContextHolder.initial(RuntimeEnvironment.getApplication());
        // Room refuses the main thread, as the app's callers know
        Executors.newSingleThreadExecutor().submit(new Callable<Void>() {
            @Override
            public Void call() {
                storeAndRead();
                return null;
            }
        }).get();
    }

    private void storeAndRead() {
        DownLoadFileDao dao = ToDoDatabase.getInstance().downLoadFileDao();
        int done = DownState.FINISH.getState();
        dao.insertDownLoadFileEntity(row("f1", "u1", done));
        dao.insertDownLoadFileEntity(row("f2", "vister_id", done));
        dao.insertDownLoadFileEntity(row("f3", "u2", done));

        // Looking up by file id and user id returns the row stored for that pair.
        assertEquals("u1", dao.getDownLoadFileEntityByIslitagId("f1", "u1").userId);
        // another user's row is not theirs, but a visitor's row is everybody's
        assertNull(dao.getDownLoadFileEntityByIslitagId("f3", "u1"));
        // Worked: f1 belongs to u1 and f2 to the visitor, so both match; f3 belongs to u2 and is
        // left out, which gives the two rows expected.
        List<DownLoadFileEntity> mine = dao.getDownLoadFileForDoneAndBookid(done, "book-1", "u1");
        assertEquals(2, mine.size());

        // Only fileSize is checked afterwards: the 100 passed here is expected back as that field.
        dao.updateData("f1", "u1", DownState.PAUSE.getState(), 10, 100, 0, "/tmp/f1");
        assertEquals(100, dao.getDownLoadFileEntityByIslitagId("f1", "u1").fileSize);
    }
}
