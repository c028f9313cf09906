/*
 * Drives the Room demo screen under Robolectric. Each action fills the id, name and place fields,
 * taps a button, waits for the toast that answers, and lets the list reload before the adapter's
 * rows are checked. Every test sets the screen field before any helper reads it. The helpers poll
 * with waitUntil because the screen answers asynchronously.
 */
package com.lorvolin.chaincode.roomtask;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.entity.Animal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The Room demo screen; nothing in the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    /**
     * Set by each test right after building the activity; rows, row and tap all read it.
     */
    private TaskActivity screen;

    /**
     * Looks the adapter up on every call, so each check sees the adapter's current animals list.
     */
    private AnimalAdapter rows() {
        return (AnimalAdapter) ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter();
    }

    /**
     * A linear search of the adapter's animals list. It returns null both when no row has this aid
     * and when the list has not loaded yet.
     */
    private Animal row(int aid) {
        if (rows().animals != null) {
            for (Animal a : rows().animals) {
                if (a.aid == aid) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Fills the form, taps the button and returns the toast that answers. */
    private String tap(int button, String id, String name) throws Exception {
        ((EditText) screen.findViewById(R.id.et_id)).setText(id);
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_place)).setText("forest");
        // Clearing toasts first makes the wait below hold out for this tap's own toast, rather
        // than pass at once on one left from an earlier tap.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // the list reloads after a change
        Thread.sleep(100);
        // The pause gives the reload time to post its result. Idling then runs that result on the
        // main looper, so the caller sees the new rows.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rowsAreAddedChangedFoundAndRemoved() throws Exception {
        // ContextHolder is given the application before the screen is built; each test does this
        // itself.
        ContextHolder.initial(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // The adapter's list stays null until the first load answers, so nothing is tapped before
        // it arrives.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows().animals != null;
            }
        });

        assertEquals("插入成功", tap(R.id.tv_insert, "4101", "Lynx lynx"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(4101) != null;
            }
        });
        assertEquals("Lynx lynx", row(4101).scientificName);
        assertEquals("forest", row(4101).place);
        // A second row gives the query and the delete below a row that has to survive them.
        tap(R.id.tv_insert, "4102", "Felis silvestris");

        assertEquals("更新成功", tap(R.id.tv_update, "4101", "Lynx pardinus"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Lynx pardinus".equals(row(4101).scientificName);
            }
        });

        // the query shows only the matching row
        ((EditText) screen.findViewById(R.id.et_id)).setText("4102");
        screen.findViewById(R.id.tv_query).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one row, and that row is 4102: row 4101, which exists at this point, is
                // not among the rows shown after the query.
                return rows().getItemCount() == 1 && row(4102) != null;
            }
        });

        // Delete reads only the id, so the name is left empty.
        assertEquals("删除成功", tap(R.id.tv_delete, "4101", ""));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(4101) == null && row(4102) != null;
            }
        });
        // With 4101 gone, both a second delete and an update of it are answered with the failure
        // toasts.
        assertEquals("删除失败", tap(R.id.tv_delete, "4101", ""));
        assertEquals("更新失败", tap(R.id.tv_update, "4101", "Lynx"));
    }

    @Test
    public void anIdThatIsNotANumberIsRefused() throws Exception {
        ContextHolder.initial(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(TaskActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_id)).setText("-7");
        screen.findViewById(R.id.tv_insert).performClick();
        // This is checked straight after the click with no wait, so the refusal toast is shown
        // during the click itself.
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
        // The pause and idle give any insert that might have started time to reach the list before
        // the check.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(row(-7) == null);
    }
}
