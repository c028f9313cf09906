/*
 * Checks the head photo flow: the mine tab's head image opens ShowImageActivity, which starts
 * TakePhotoActivity for a result. Gallery answers the MediaStore queries with the picture paths a
 * test sets, so TakePhotoActivity's grid shows those files, one cell per picture plus a camera
 * cell. Picking a picture or taking a photo leads to a crop request. cropAnswers writes the
 * cropped file and returns OK. TakePhotoActivity then uploads the file and returns a UserEntity,
 * and ShowImageActivity stores the new head image URL.
 */
package com.lorvolin.chaincode.mine.headphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.mine.Session;
import com.lorvolin.stubserver.StubServer;

import com.lorvolin.chaincode.TestState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** A new head photo: from the mine tab's head, through the picture grid and the crop, uploaded. */
@RunWith(RobolectricTestRunner.class)
public class HeadPhotoTest {

    /** The phone's picture index, as MediaStore answers it: one row per picture with its path. */
    public static class Gallery extends TestState.PictureProvider {
        /**
         * Static, so a test sets it before registering the provider and every later query reads
         * it.
         */
        static String[] paths = new String[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single DATA column, the file path, with one row for each entry in paths.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /** The media scan a camera intent with a file output asks for: the file's entry. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // The answer always names the same media entry, whatever method or arguments are
            // passed.
            android.os.Bundle out = new android.os.Bundle();
            // EXTRA_STREAM holds a content Uri for the media entry.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
    }

    /**
     * Runs once for the class. The first test's upload needs the back-end to answer.
     */
    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /**
     * Creates the named folder under the app's external files directory and writes a short file
     * there. The folder name is what the picture grid groups the picture by, as
     * picturesAreShownByFolder shows.
     */
    private static File picture(String folder, String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4});
        out.close();
        return file;
    }

    /** The crop app writes the square picture where it was asked to and answers OK. */
    private static void cropAnswers(Activity activity, Intent crop) throws Exception {
        // Only a crop request gets this answer. Any other intent fails here.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The file written is the one named in EXTRA_OUTPUT, and no data intent comes back.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream o = new FileOutputStream(new File(out.getPath()));
        o.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 9, 9, 9});
        o.close();
        // Delivers RESULT_OK with null data, so the activity must read the picture from the output
        // path it chose itself.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndShown() throws Exception {
        // A logged-in user is needed so the upload carries a session.
        Session.logInNewUser();
        Gallery.paths = new String[]{picture("Camera", "a.jpg").getPath(), picture("Books", "b.jpg").getPath()};
        // Registered under MediaStore.AUTHORITY, so the app's media queries reach Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(MainActivity.MAIN_MINE).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the head image starts ShowImageActivity, whose intent is captured and built.
        main.findViewById(R.id.person_head_img).performClick();
        Intent showIntent = shadowOf(main).getNextStartedActivity();
        final ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, showIntent).setup().get();
        show.findViewById(R.id.update_text).performClick();
        ShadowActivity.IntentForResult takeIntent = shadowOf(show).getNextStartedActivityForResult();
        // ShowImageActivity asks for a result under TAKE_PHOTO, which it checks again when the
        // result comes back.
        assertEquals(TakePhotoActivity.TAKE_PHOTO, takeIntent.requestCode);

        final TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, takeIntent.intent).setup().get();
        final GridView grid = take.findViewById(R.id.image_selector);
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pictures load asynchronously: two pictures plus the camera cell make 3 grid
                // cells.
                return grid.getAdapter().getCount() == 3;
            }
        });
        // the camera cell first, then the Camera folder's pictures
        assertEquals(Gallery.paths[0], ((ImageFile) grid.getAdapter().getItem(0)).getPath());

        // Grid position 1 is the first picture, since position 0 is the camera cell, as
        // photoFromTheCameraIsCropped shows.
        grid.performItemClick(null, 1, 0);
        cropAnswers(take, shadowOf(take).getNextStartedActivityForResult().intent);
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return take.isFinishing();
            }
        });
        // TakePhotoActivity finishes with result code TAKE_PHOTO and the uploaded user in the
        // userEntity extra.
        Intent uploaded = shadowOf(take).getResultIntent();
        assertEquals(TakePhotoActivity.TAKE_PHOTO, shadowOf(take).getResultCode());
        UserEntity entity = (UserEntity) uploaded.getSerializableExtra("userEntity");
        String url = entity.getData().getUserHeadImgUrl();
        // The URL from the upload answer is checked to end in .jpg.
        assertTrue(url, url.endsWith(".jpg"));

        // The result is returned under TAKE_PHOTO, the same code TakePhotoActivity set, which
        // ShowImageActivity takes as success.
        shadowOf(show).receiveResult(takeIntent.intent, TakePhotoActivity.TAKE_PHOTO, uploaded);
        // ShowImageActivity stores the returned URL in SharedPrefsConfig and finishes.
        assertEquals(url, SharedPrefsConfig.getInstance(show).getUserHeadImgUrl());
        assertTrue(show.isFinishing());
    }

    @Test
    public void picturesAreShownByFolder() throws Exception {
        // Three pictures across two folders: one in Camera and two in Books.
        Gallery.paths = new String[]{picture("Camera", "a.jpg").getPath(), picture("Books", "b.jpg").getPath(),
                picture("Books", "c.jpg").getPath()};
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        final GridView grid = take.findViewById(R.id.image_selector);
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three pictures plus the camera cell make 4 cells, before any folder is chosen.
                return grid.getAdapter().getCount() == 4;
            }
        });
        take.findViewById(R.id.folder_layout).performClick();
        // The folder layout opens the folderWindow popup listing the folders.
        assertTrue(take.folderWindow.isShowing());
        android.support.v7.widget.RecyclerView folders =
                take.folderWindow.getContentView().findViewById(R.id.widget_folder_list);
        // The popup's list has no layout pass of its own, so it is measured and laid out at 1080
        // by 1000 to create its rows.
        folders.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 1080, 1000);
        // One folder row each for Camera and Books.
        assertEquals(2, folders.getAdapter().getItemCount());
        android.view.View books = null;
        for (int i = 0; i < folders.getChildCount(); i++) {
            android.widget.TextView name = folders.getChildAt(i).findViewById(R.id.folder_name);
            if ("Books".equals(name.getText().toString())) {
                books = folders.getChildAt(i);
            }
        }
        books.performClick();
        assertTrue(!take.folderWindow.isShowing());
        // the camera cell and the folder's two pictures
        assertEquals(3, grid.getAdapter().getCount());
        // The header now shows the chosen folder's name.
        assertEquals("Books", ((android.widget.TextView) take.findViewById(R.id.folder_name)).getText().toString());
    }

    @Test
    public void photoFromTheCameraIsCropped() throws Exception {
        // The provider answers the media requests the capture flow makes. Gallery.paths keeps
        // whatever value a test last set.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the package manager finds a camera
        // that can take the photo.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        GridView grid = take.findViewById(R.id.image_selector);
        // Grid position 0 is the camera cell, which starts the capture instead of a crop.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult capture = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent names the file where the camera must write the photo.
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // OK with null data: the app crops the file it named as the output, not data the camera
        // returned.
        shadowOf(take).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(take).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the camera's picture is what is cropped
        File photo = new File(crop.getData().getPath());
        // The crop input is the capture's output file, temp.jpgx, which exists by this point.
        assertEquals("temp.jpgx", photo.getName());
        assertTrue(photo.exists());
    }
}
