/*
 * Tests the feedback editor: reaching it from the mine tab, choosing a problem type, typing text,
 * adding pictures through the picker result, and committing. The shared addPicture helper taps the
 * last tile of the picture list. It checks that the photo picker was started for a result, writes
 * one small file, and feeds its path back as the picker's answer. The tests follow the commit
 * button's enabled state as text and pictures change. They check a successful send that finishes
 * the activity, a refused send that keeps the editor and its picture, and the nine-picture limit
 * that removes the add tile.
 */
package com.lorvolin.chaincode.feedback.feedbackedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lling.photopicker.PhotoPickerActivity;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.TestState;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.mine.Session;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Feedback written from the mine tab and sent to the feedback host. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackEditTest {

    /**
     * Runs once, before any test in the class.
     */
    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /** Taps the add-picture tile and lets the picker answer with one picture. */
    private static void addPicture(FeedbackEditActivity edit) throws Exception {
        RecyclerView pictures = edit.findViewById(R.id.rv_upload_problem_picture);
        TestState.layOut(pictures);
        // The add tile is taken as the list's last child, so the helper works both with and
        // without pictures already added.
        View addTile = pictures.getChildAt(pictures.getChildCount() - 1);
        addTile.findViewById(R.id.iv_problem_picture).performClick();
        // Pops the intent the tap started for a result; the class-name check fails the test if the
        // tap opened anything other than the photo picker.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "problem.png");
        // Writes a small file so the chosen path exists on disk.
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        out.close();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(picture.getPath());
        // Delivers RESULT_OK with the one path under the picker's result key to the editor's
        // onActivityResult, as the picker would.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_RESULT, chosen));
    }

    @Test
    public void feedbackWithTypeTextAndPictureIsSent() throws Exception {
        // A logged-in user is needed before the main screen and the mine tab are opened.
        Session.logInNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(MainActivity.MAIN_MINE).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_feedback).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The editor is built from the very intent the feedback row started, so any extras it
        // carries reach the activity.
        final FeedbackEditActivity edit = Robolectric.buildActivity(FeedbackEditActivity.class, next).setup().get();
        TextView commit = edit.findViewById(R.id.tv_feedback_commit);
        // With no text yet, commit starts disabled.
        assertFalse(commit.isEnabled());

        edit.findViewById(R.id.rl_problem_type_select).performClick();
        assertTrue(edit.mProblemTypePopupWindow.isShowing());
        ListView types = edit.mProblemTypePopupWindow.getContentView().findViewById(R.id.lv_question_type_list);
        // Picks list position 3 with id 3, whose label must then read as the purchase problem
        // type.
        types.performItemClick(null, 3, 3);
        // Advances the main looper clock by 600 ms, so a popup dismissal posted with a delay has
        // time to run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(edit.mProblemTypePopupWindow.isShowing());
        assertEquals(edit.getString(R.string.purchase_problem),
                ((TextView) edit.findViewById(R.id.tv_problem_type_select)).getText().toString());

        ((EditText) edit.findViewById(R.id.et_problem_description_content)).setText("The audio stops after a minute");
        addPicture(edit);
        // Two entries: the chosen picture plus the add tile still shown after it.
        assertEquals(2, edit.entities.size());
        assertTrue(commit.isEnabled());
        commit.performClick();
        // The commit shows a loading dialog at once; it must be closed again when the activity
        // finishes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Each poll advances the looper 100 ms, and sending succeeds once the editor calls finish.
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return edit.isFinishing();
            }
        });
        assertFalse(loading.isShowing());
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        final FeedbackEditActivity edit = Robolectric.buildActivity(FeedbackEditActivity.class).setup().get();
        final TextView commit = edit.findViewById(R.id.tv_feedback_commit);
        EditText text = edit.findViewById(R.id.et_problem_description_content);
        // Typing enables commit, and clearing the text disables it and removes its click listener.
        text.setText("x");
        assertTrue(commit.isEnabled());
        text.setText("");
        assertFalse(commit.isEnabled());
        assertFalse(commit.hasOnClickListeners());

        // a picture alone may be sent, but the feedback host wants text: the failure is shown
        addPicture(edit);
        // A picture alone enables commit again even with empty text.
        assertTrue(commit.isEnabled());
        commit.performClick();
        // Waits for the latest dialog, the loading one, to close after the refused send.
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // After the refusal, commit stays enabled for a retry and the editor does not finish.
        assertTrue(commit.isEnabled());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aRefusedCommitKeepsThePictureForTheRetry() throws Exception {
        final FeedbackEditActivity edit = Robolectric.buildActivity(FeedbackEditActivity.class).setup().get();
        addPicture(edit);
        // No text is typed, so this commit is refused like the one above.
        edit.findViewById(R.id.tv_feedback_commit).performClick();
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // the picture and the add tile are still there to be sent again
        assertEquals(2, edit.entities.size());
        // The first entry is still the picture written by addPicture.
        assertEquals("problem.png", new File(edit.entities.get(0).getPath()).getName());
    }

    @Test
    public void ninePicturesLeaveNoAddTile() throws Exception {
        FeedbackEditActivity edit = Robolectric.buildActivity(FeedbackEditActivity.class).setup().get();
        RecyclerView pictures = edit.findViewById(R.id.rv_upload_problem_picture);
        TestState.layOut(pictures);
        // With no pictures yet, the first child is the add tile.
        pictures.getChildAt(0).findViewById(R.id.iv_problem_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The picker is told to allow 9 pictures at most.
        assertEquals(9, pick.intent.getIntExtra("max_num", 0));
        ArrayList<String> chosen = new ArrayList<String>();
        for (int i = 0; i < 9; i++) {
            chosen.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png").getPath());
        }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_RESULT, chosen));
        // Nine pictures fill every slot, so no add tile follows them; ids follow position, 8 for
        // the ninth.
        assertEquals(9, edit.entities.size());
        assertEquals(8, edit.entities.get(8).getId());
        assertTrue(((TextView) edit.findViewById(R.id.tv_feedback_commit)).isEnabled());
    }
}
