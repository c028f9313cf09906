/*
 * Checks that a fresh screenshot makes an open screen offer a feedback popup. Each test registers
 * Pictures as the media-store provider, starts an activity, and announces a change on the external
 * images URI. It then idles the main looper so the activity can query the newest picture and
 * react. The popup is read through the mPopupWindow field: directly on BaseActivity subclasses,
 * and by reflection on BookDetail. The stub back-end starts once for the class, and TestState's
 * click record is reset before every test.
 */
package com.lorvolin.chaincode.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.feedback.feedbackedit.FeedbackEditActivity;
import com.lorvolin.chaincode.mine.AboutActivity;
import com.lorvolin.stubserver.StubServer;

import com.lorvolin.chaincode.TestState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** A screenshot taken while a screen is showing offers to send it as feedback. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotFeedbackTest {

    /**
     * The path the provider reports as the newest picture; the last test expects the same string
     * back as the feedback form's "imagePath" extra.
     */
    static final String SHOT = "/storage/emulated/0/Pictures/Screenshots/Screenshot_20261217-070000.png";

    /** The phone's picture index: its newest picture is a screenshot taken just now. */
    public static class Pictures extends TestState.PictureProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query answers one row, whatever uri, projection, selection or order is asked
            // for. The columns are the file path, the time taken in milliseconds and the time
            // added in seconds.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_ADDED});
            // Read from the clock at query time, so the picture looks just taken however long the
            // test has run.
            long now = System.currentTimeMillis();
            // The added time is divided by 1000 because that column counts seconds while the taken
            // time counts milliseconds.
            cursor.addRow(new Object[]{SHOT, now, now / 1000});
            return cursor;
        }
    }

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Before
    public void clicksTaken() throws Exception {
        // Clears the shared click record before each test, so taps from one test cannot count in
        // another.
        com.lorvolin.chaincode.TestState.resetClicks();
    }

    @Test
    public void screenshotShowsFeedbackPopupThatOpensTheForm() {
        // Registers the provider under the media-store authority, so queries made through the
        // activity's content resolver reach Pictures.
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Announces a new image to any observer the activity registered; the work that observer
        // posts runs only when the looper is idled on the next line.
        about.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        assertTrue(((BaseActivity) about).mPopupWindow.isShowing());

        // it goes away by itself after 5 seconds
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Five seconds of looper time are enough to run the popup's own dismissal.
        assertFalse(((BaseActivity) about).mPopupWindow.isShowing());

        // the same screenshot is offered once only
        about.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Pictures still reports the same path, so a second notification must leave the popup
        // closed.
        ShadowLooper.idleMainLooper();
        assertFalse(((BaseActivity) about).mPopupWindow.isShowing());
    }

    /** The book's page, no BaseActivity, has its own copy of the popup. */
    @Test
    public void screenshotOnTheBookPageShowsTheFeedbackPopup() {
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        Intent intent = new Intent().putExtra("bookId", "101");
        // Book "101" is the id the stub back-end's book data uses in these tests.
        BookDetail book = Robolectric.buildActivity(BookDetail.class, intent).setup().get();
        book.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        // BookDetail is not a BaseActivity, so its popup field is looked up by name; renaming that
        // field breaks this assertion.
        assertTrue(((PopupWindow) ReflectionHelpers.getField(book, "mPopupWindow")).isShowing());
    }

    @Test
    public void tappingThePopupOpensFeedbackWithTheScreenshot() {
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        ((BaseActivity) about).mPopupWindow.getContentView().findViewById(R.id.rl_fast_feedback).performClick();
        assertFalse(((BaseActivity) about).mPopupWindow.isShowing());
        // The shadow records every intent started from this activity; each call to
        // getNextStartedActivity takes the oldest one not yet read.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(FeedbackEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SHOT, next.getStringExtra("imagePath"));
    }
}
