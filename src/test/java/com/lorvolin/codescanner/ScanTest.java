/*
 * Drives the scanner end to end under Robolectric. openScanner opens it through the main screen's
 * scan tap and fires the preview surface's callbacks by hand. showQr paints a QR code into a white
 * NV21 frame and hands it to the shadow camera's preview callback, so the scanner's own decode
 * loop reads it. Outcomes are read as the next started activity, the latest toast, EventBus
 * messages, broadcasts, or events recorded by StubServer; nextStarted and toasted poll the main
 * looper because decoding and lookups answer asynchronously. Offline cases seed Room's download
 * table on a worker thread and drop the network after the scanner has opened.
 */
package com.lorvolin.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvolin.chaincode.biz.database.ToDoDatabase;
import com.lorvolin.chaincode.common.HelpActivity;
import com.lorvolin.chaincode.common.IsliInfoWebViewActivity;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.mine.Session;
import com.lorvolin.chaincode.model3D.model.Object3DData;
import com.lorvolin.chaincode.model3D.services.SceneLoader;
import com.lorvolin.chaincode.model3D.view.ModelActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.htmlplayer.HtmlWebViewActivity;
import com.lorvolin.chaincode.resource.ResourceActivity;
import com.lorvolin.chaincode.resource.ResourceInfoActivity;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Scanning from the scan tab: the camera's preview frames go through the scanner's own decode
 * loop; the link codes are QR codes (the ISLI decoders are stand-ins), looked up at the stand-in
 * back-end or, offline, among the downloaded files.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Harbour Lights, link 1: two resources. As printed, less the "00" the scanner puts in front. */
    public static final String HARBOUR_1 = "0001978751234567" + "00001";
    /** Tide Tables, links 1, 3 and 4: one text, one web page, one 3D model. */
    static final String TIDES_TEXT = "0001978751234568" + "00001";
    /**
     * The same 16-digit head as TIDES_TEXT; only the 5-digit suffix tells the links apart.
     */
    static final String TIDES_WEB = "0001978751234568" + "00003";
    static final String TIDES_MODEL = "0001978751234568" + "00004";

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /** The scanner as the scan tab opens it, camera granted, its surface up. */
    public static CaptureActivity openScanner(boolean dismissTip) {
        // Granting the camera and storage up front keeps any permission request out of the scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a fresh start of the app: no tap before this one (the static outlives the test's app)
        ReflectionHelpers.setStaticField(ScreenUtils.class, "lastClickTime", 0L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.lorvolin.chaincode.R.id.scan_img).performClick();
        // Robolectric records the scanner's intent instead of starting it, so the scanner is built
        // from that intent.
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        if (dismissTip) {
            // Tapping the tip text dismisses the tip; while it shows, codes that are read are let
            // go.
            capture.findViewById(com.lorvolin.chaincode.R.id.tip_text2).performClick();
        }
        SurfaceView preview = capture.findViewById(com.lorvolin.chaincode.R.id.preview_view);
        // Robolectric never creates the surface on its own, so each registered callback is told by
        // hand. Copying the callbacks to an array keeps the loop steady if a callback adds or
        // removes one.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()
                .toArray(new SurfaceHolder.Callback[0])) {
            cb.surfaceCreated(preview.getHolder());
        }
        // Runs what the surface callbacks posted to the main looper before any frame arrives.
        ShadowLooper.idleMainLooper();
        return capture;
    }

    /** Shows the camera one preview frame with a QR code of text in the middle of the scan frame. */
    public static void showQr(CaptureActivity capture, String text) throws Exception {
        // The camera is a private field of the camera manager, read by reflection.
        Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The scan frame in preview pixels, the coordinates the frame buffer below is indexed in.
        Rect rect = capture.getCameraManager().getFramingRectInPreview();
        // Taking 4 off the shorter side leaves two white pixels on each side; a 400×300 frame gets
        // a code 296 pixels square.
        int side = Math.min(rect.width(), rect.height()) - 4;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is a full-size luminance plane followed by a half-size chroma plane. For
        // 1280×720 that is 921,600 + 460,800 = 1,382,400 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 0xff paints every pixel white. Only luminance bytes are darkened below; the chroma half
        // stays as filled.
        Arrays.fill(nv21, (byte) 0xff);
        // Centres the code on the scan frame's centre.
        int left = rect.centerX() - side / 2;
        int top = rect.centerY() - side / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    // Row-major indexing into the luminance plane: pixel (left + x, top + y) sits
                    // at (top + y) × width + left + x, and each dark module becomes 0.
                    nv21[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // Delivers the frame as if the camera had captured it.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** Idles the main looper until the activity starts another, for up to 10 s. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // 200 passes of 50 ms make the 10 s. The looper is idled before each check, so a start
        // posted by background work has taken place.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Idles the main looper until the latest toast says text, for up to 10 s. */
    public static boolean toasted(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            // Only the latest toast is compared, so an earlier toast with the same text passes at
            // once; tests reset toasts before looking for a repeat.
            if (text.equals(ShadowToast.getTextOfLatestToast())) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The decode loop's state: PREVIEW while it looks, SUCCESS once a code was read. */
    static String loopState(CaptureActivity capture) {
        // state is a private field of the decode loop's handler; String.valueOf gives its text, or
        // "null".
        Object state = ReflectionHelpers.getField(capture.getHandler(), "state");
        return String.valueOf(state);
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    public static class LinkTab {
        /**
         * volatile, because the bus may deliver on a thread other than the one that polls; only
         * the last message type is kept.
         */
        volatile int told;

        @Subscribe
        public void on(MessageEvent event) {
            told = event.getMessageType();
        }
    }

    @Test
    public void scannedLinkCodeOpensItsResourcesAndIsCounted() throws Exception {
        LinkTab linkTab = new LinkTab();
        // Registered for this test only and removed in the finally block below.
        EventBus.getDefault().register(linkTab);
        try {
            CaptureActivity capture = openScanner(true);
            showQr(capture, HARBOUR_1);
            Intent next = nextStarted(capture);
            assertEquals(ResourceActivity.class.getName(), next.getComponent().getClassName());
            // The scanner passes the code on with "00" in front of the printed text.
            assertEquals("00" + HARBOUR_1, next.getStringExtra("isliCode"));
            MultiTargetEntity found = (MultiTargetEntity) next.getSerializableExtra("multiTargetEntity");
            assertEquals("Harbour Lights", found.getData().getGoodsName());

            boolean counted = false;
            // Polls for up to 100 × 50 ms, until the server has counted the scan and the
            // subscriber has heard type 8193.
            for (int i = 0; i < 100 && !(counted && linkTab.told == 8193); i++) {
                ShadowLooper.idleMainLooper();
                for (Map<String, String> e : StubServer.start().events()) {
                    // The server records the code in two parts; for HARBOUR_1 these are
                    // prefix_code 978751234567 and suffix_code 00001.
                    counted |= "978751234567".equals(e.get("prefix_code")) && "00001".equals(e.get("suffix_code"))
                            && "2".equals(e.get("data_type"));
                }
                Thread.sleep(50);
            }
            assertTrue(counted);
            assertEquals(8193, linkTab.told);
            boolean broadcast = false;
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                // Any one broadcast with this action is enough.
                broadcast |= "com.update,main.linkdata".equals(sent.getAction());
            }
            assertTrue(broadcast);
        } finally {
            EventBus.getDefault().unregister(linkTab);
        }
    }

    @Test
    public void aSingleResourceOpensThePlayerOfItsType() throws Exception {
        // Each row holds a code and the player that its single resource must open.
        String[][] cases = {
                {TIDES_TEXT, MultiMediaActivity.class.getName()},
                {TIDES_WEB, HtmlWebViewActivity.class.getName()},
                {TIDES_MODEL, ModelActivity.class.getName()},
        };
        // Kept past the loop, so the last case, the model, can be opened below.
        Intent next = null;
        for (String[] c : cases) {
            CaptureActivity capture = openScanner(true);
            showQr(capture, c[0]);
            next = nextStarted(capture);
            // The code serves as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], next.getComponent().getClassName());
            // Each player is opened with the extra from set to 9.
            assertEquals(9, next.getIntExtra("from", 0));
        }
        // the buoy, served as a bare .obj, is fetched and shown: 5 vertices, 6 faces
        assertModelShown(Robolectric.buildActivity(ModelActivity.class, next).setup().get(), 5, 6);
    }

    /** Idles until the viewer has loaded its model, then checks the vertex and face counts it shows. */
    public static void assertModelShown(ModelActivity viewer, int vertices, int faces) throws Exception {
        // Final, so the anonymous Callable can read it.
        final View loading = viewer.findViewById(com.lorvolin.chaincode.R.id.model_loading_layout);
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the loading layout is hidden or gone.
                return loading.getVisibility() != View.VISIBLE;
            }
        });
        // scene is a private field of the viewer, read by reflection.
        SceneLoader scene = ReflectionHelpers.getField(viewer, "scene");
        int v = 0;
        int f = 0;
        // Counts are summed over every object in the scene.
        for (Object3DData part : scene.getObjects()) {
            v += part.getVertexCount();
            f += part.getFaceCount();
        }
        // Both counts are compared as one string, so a failure shows both; for the buoy the
        // expected text is "5 / 6".
        assertEquals(vertices + " / " + faces, v + " / " + f);
    }

    @Test
    public void infoCodesOpenTheInfoPageAndOtherServicesAreRefused() throws Exception {
        CaptureActivity capture = openScanner(true);
        // service 000001, suffix 999: the code's information page
        showQr(capture, "0001978751234567999");
        Intent next = nextStarted(capture);
        assertEquals(IsliInfoWebViewActivity.class.getName(), next.getComponent().getClassName());
        // mprCode holds the digits after the leading 000 and before the 999 suffix: 1978751234567.
        assertEquals("http://apigateway.scanner.example:11999/islicode?mprCode=1978751234567&clientType=phone",
                next.getStringExtra("url"));

        // A fresh scanner, because the first one has already passed on its code.
        capture = openScanner(true);
        // Service 0002 instead of 0001: a toast refuses it and nothing opens.
        showQr(capture, "0002978751234567" + "00001");
        assertTrue(toasted(text(com.lorvolin.chaincode.R.string.no_support)));
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    @Test
    public void unknownCodeIsToldAndScanningGoesOn() throws Exception {
        CaptureActivity capture = openScanner(true);
        // The back-end knows this book but not suffix 00099.
        showQr(capture, "0001978751234567" + "00099");
        assertTrue(toasted(text(com.lorvolin.chaincode.R.string.resource_noexistent)));
        assertNull(shadowOf(capture).getNextStartedActivity());
        // the scanner looks again after a pause; a QR code that is no link code fares the same
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Without this reset, the toast from the first scan would still be the latest, and the
        // check below would pass at once.
        ShadowToast.reset();
        // A plain web address decodes as a QR code but is no link code.
        showQr(capture, "http://example.com/a-book?id=7");
        assertTrue(toasted(text(com.lorvolin.chaincode.R.string.resource_noexistent)));
        // No reset is needed here, because the next check looks for a started activity, not a
        // toast.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        showQr(capture, TIDES_TEXT);
        assertEquals(MultiMediaActivity.class.getName(), nextStarted(capture).getComponent().getClassName());
    }

    @Test
    public void codesAreIgnoredWhileTheScanTipShows() throws Exception {
        // Storing false makes the tip show when the scanner opens, and openScanner(false) leaves
        // it up.
        SharedPrefsConfig.getInstance().setScanTip(false);
        CaptureActivity capture = openScanner(false);
        showQr(capture, TIDES_TEXT);
        // the code was read (the loop waits for a restart) and let go
        for (int i = 0; i < 200 && !"SUCCESS".equals(loopState(capture)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("SUCCESS", loopState(capture));
        ShadowLooper.idleMainLooper();
        // The camera keeps previewing while the loop waits.
        assertTrue(capture.getCameraManager().isPreviewing());
        assertNull(shadowOf(capture).getNextStartedActivity());

        capture.findViewById(com.lorvolin.chaincode.R.id.tip_text2).performClick();
        // Dismissing the tip stores true in the preferences.
        assertTrue(SharedPrefsConfig.getInstance().getScanTip());
        // Idles past the loop's pause, so that it looks again.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        showQr(capture, TIDES_TEXT);
        assertEquals(MultiMediaActivity.class.getName(), nextStarted(capture).getComponent().getClassName());
    }

    @Test
    public void theCameraIsAskedForOnTheFirstScan() throws Exception {
        // Only the camera is denied here.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Resets the last click time, as openScanner does, so that the scan tap counts.
        ReflectionHelpers.setStaticField(ScreenUtils.class, "lastClickTime", 0L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.lorvolin.chaincode.R.id.scan_img).performClick();
        ActivityController<CaptureActivity> controller =
                Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        CaptureActivity capture = controller.get();
        capture.findViewById(com.lorvolin.chaincode.R.id.tip_text2).performClick();
        SurfaceView preview = capture.findViewById(com.lorvolin.chaincode.R.id.preview_view);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()
                .toArray(new SurfaceHolder.Callback[0])) {
            // The camera request follows the surface callbacks.
            cb.surfaceCreated(preview.getHolder());
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(capture).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Empties Robolectric's queue of started activities, so later checks see only what comes
        // after.
        while (shadowOf(capture).getNextStartedActivity() != null) {
            // the system's permission screens
        }

        // granted: the scanner comes back to the front and scans
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming plays the permission dialog covering the scanner and then going
        // away.
        controller.pause().resume();
        // Robolectric answers no request by itself, so the result is delivered by hand.
        capture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        showQr(capture, TIDES_TEXT);
        assertEquals(MultiMediaActivity.class.getName(), nextStarted(capture).getComponent().getClassName());

        // refused: the scanner says so and offers the app's settings
        capture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The same scanner is then told the camera was refused: it shows the denied toast and a
        // dialog whose positive button opens the app's details settings and finishes the scanner.
        assertEquals(text(com.lorvolin.chaincode.R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast());
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(capture).getNextStartedActivity().getAction());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void refusingStorageIsNoRefusalOfTheCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReflectionHelpers.setStaticField(ScreenUtils.class, "lastClickTime", 0L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.lorvolin.chaincode.R.id.scan_img).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        capture.findViewById(com.lorvolin.chaincode.R.id.tip_text2).performClick();
        // With the camera already granted, the first permission asked for is read storage.
        ShadowActivity.PermissionsRequest asked = shadowOf(capture).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        while (shadowOf(capture).getNextStartedActivity() != null) {
            // the system's permission screen
        }
        // The latest dialog before the answer; the identity check below shows no new dialog
        // appeared.
        Object shown = ShadowAlertDialog.getLatestDialog();
        // One denial for each of the two storage permissions.
        capture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // no camera settings dialog: the scanner scans on
        assertTrue(shown == ShadowAlertDialog.getLatestDialog());
        assertFalse(capture.isFinishing());
        SurfaceView preview = capture.findViewById(com.lorvolin.chaincode.R.id.preview_view);
        // The surface is created only now, and scanning works without storage.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()
                .toArray(new SurfaceHolder.Callback[0])) {
            cb.surfaceCreated(preview.getHolder());
        }
        showQr(capture, TIDES_TEXT);
        assertEquals(MultiMediaActivity.class.getName(), nextStarted(capture).getComponent().getClassName());
    }

    @Test
    public void theStripTurnsAndTheTagModeHidesTheTurn() throws Exception {
        CaptureActivity capture = openScanner(true);
        View turn = capture.findViewById(com.lorvolin.chaincode.R.id.scan_rotate);
        // In its first state the strip is wider than tall.
        Rect across = capture.getCameraManager().getFramingRect();
        assertTrue(across.width() > across.height());
        turn.performClick();
        Rect along = capture.getCameraManager().getFramingRect();
        assertTrue(along.height() > along.width());

        // Tag mode makes the frame square and hides the turn button; line mode shows the button
        // again.
        capture.findViewById(com.lorvolin.chaincode.R.id.isli_tag_img).performClick();
        assertEquals(View.GONE, turn.getVisibility());
        Rect tag = capture.getCameraManager().getFramingRect();
        assertEquals(tag.width(), tag.height());
        capture.findViewById(com.lorvolin.chaincode.R.id.isli_line_img).performClick();
        assertEquals(View.VISIBLE, turn.getVisibility());

        // a code read in the turned strip
        showQr(capture, TIDES_TEXT);
        assertEquals(MultiMediaActivity.class.getName(), nextStarted(capture).getComponent().getClassName());
    }

    @Test
    public void helpOpensFromTheScanner() throws Exception {
        CaptureActivity capture = openScanner(true);
        capture.findViewById(com.lorvolin.chaincode.R.id.help_img).performClick();
        Intent help = shadowOf(capture).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The title bar's left icon finishes the help page.
        page.findViewById(com.lorvolin.chaincode.R.id.iv_title_bar_left).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * A finished download row for the user id vister_id: a .txt of type 1 at the given path.
     * Callers change the type, suffix or path where they need to.
     */
    private static DownLoadFileEntity downloaded(String isliCode, String fileId, String path) {
        DownLoadFileEntity e = new DownLoadFileEntity();
        e.isliCode = isliCode;
        e.fileId = fileId;
        e.userId = "vister_id";
        e.fileType = 1;
        e.resourceSuffix = ".txt";
        e.fileName = "High and low water";
        e.fileSavePath = path;
        e.bookId = "102";
        e.pageNo = "5";
        e.linkCount = "4";
        e.fileDownLoadState = DownState.FINISH.getState();
        return e;
    }

    private static <T> T onDiskThread(Callable<T> work) throws Exception {
        // Runs work on a new single thread and blocks until it ends; get rethrows a failure
        // wrapped in ExecutionException. This keeps Room off the test thread, which Robolectric
        // runs as the main thread and on which Room refuses queries unless told to allow them.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineTheCodeIsLookedUpAmongDownloadedFiles() throws Exception {
        // A real temporary file, so the path in the row exists on disk.
        final File file = File.createTempFile("tides", ".txt");
        // Stored with "00" in front, the way the scanner passes codes on; substring(2) gives the
        // printed text.
        final String code = "00" + "0001978751234568" + "00091";
        onDiskThread(new Callable<Void>() {
            @Override
            public Void call() {
                ToDoDatabase.getInstance().downLoadFileDao().insertDownLoadFileEntity(downloaded(code, "r-91", file.getPath()));
                return null;
            }
        });
        CaptureActivity capture = openScanner(true);
        // The network drops only after the scanner has opened.
        goOffline();
        showQr(capture, code.substring(2));
        Intent next = nextStarted(capture);
        assertEquals(MultiMediaActivity.class.getName(), next.getComponent().getClassName());
        // From the cache: one resource, whose address is the downloaded file's path.
        assertTrue(next.getBooleanExtra("fromCache", false));
        List<?> played = (List<?>) next.getSerializableExtra("isliCacheData");
        assertEquals(1, played.size());
        assertEquals(file.getPath(), ((MultiTargetEntity.DataBean.TargetListBean.ResourcesBean) played.get(0)).getResourceAddress());
    }

    @Test
    public void offlineSeveralFilesAreListedAndAModelOpensTheViewer() throws Exception {
        final String several = "00" + "0001978751234568" + "00094";
        final String model = "00" + "0001978751234568" + "00095";
        final String notAModel = "00" + "0001978751234568" + "00096";
        final File text = File.createTempFile("tides", ".txt");
        final File obj = File.createTempFile("buoy", ".obj");
        onDiskThread(new Callable<Void>() {
            @Override
            public Void call() {
                // Two rows under one code make the several-files case.
                ToDoDatabase.getInstance().downLoadFileDao().insertDownLoadFileEntity(downloaded(several, "r-94a", text.getPath()));
                ToDoDatabase.getInstance().downLoadFileDao().insertDownLoadFileEntity(downloaded(several, "r-94b", text.getPath()));
                DownLoadFileEntity buoy = downloaded(model, "r-95", obj.getPath());
                // Type 6 with a .obj suffix opens the model viewer.
                buoy.fileType = 6;
                buoy.resourceSuffix = ".obj";
                ToDoDatabase.getInstance().downLoadFileDao().insertDownLoadFileEntity(buoy);
                // a model whose file is no model is played as an unknown type
                DownLoadFileEntity odd = downloaded(notAModel, "r-96", text.getPath());
                odd.fileType = 6;
                ToDoDatabase.getInstance().downLoadFileDao().insertDownLoadFileEntity(odd);
                return null;
            }
        });
        String[][] cases = {
                {several, ResourceActivity.class.getName()},
                {model, ModelActivity.class.getName()},
                {notAModel, MultiMediaActivity.class.getName()},
        };
        Intent[] opened = new Intent[cases.length];
        // A fresh scanner for each code, because each scanner passes on only one.
        for (int i = 0; i < cases.length; i++) {
            CaptureActivity capture = openScanner(true);
            goOffline();
            showQr(capture, cases[i][0].substring(2));
            opened[i] = nextStarted(capture);
            assertEquals(cases[i][0], cases[i][1], opened[i].getComponent().getClassName());
            // Every opening passes on the code with its "00".
            assertEquals(cases[i][0], opened[i].getStringExtra("isliCode"));
        }
        // the list gets all files, the viewer the one model
        assertEquals(2, ((List<?>) opened[0].getSerializableExtra("isliCacheData")).size());
        assertTrue(opened[1].getBooleanExtra("isFromScanCache", false));
        // The viewer gets the single model resource, whose type is the string "6".
        assertEquals("6", ((MultiTargetEntity.DataBean.TargetListBean.ResourcesBean) opened[1].getSerializableExtra("isliCacheData")).getResourceType());
    }

    @Test
    public void offlineTheModelViewerOpensTheLinkInfo() throws Exception {
        final String model = "00" + "0001978751234568" + "00097";
        final File obj = File.createTempFile("buoy", ".obj");
        onDiskThread(new Callable<Void>() {
            @Override
            public Void call() {
                DownLoadFileEntity buoy = downloaded(model, "r-97", obj.getPath());
                buoy.fileType = 6;
                buoy.resourceSuffix = ".obj";
                ToDoDatabase.getInstance().downLoadFileDao().insertDownLoadFileEntity(buoy);
                return null;
            }
        });
        CaptureActivity capture = openScanner(true);
        goOffline();
        showQr(capture, model.substring(2));
        // The viewer is built from the intent the offline scan started.
        ModelActivity viewer = Robolectric.buildActivity(ModelActivity.class, nextStarted(capture)).setup().get();
        // the downloaded file knows no source identifier
        viewer.findViewById(com.lorvolin.chaincode.R.id.iv_media_info2).performClick();
        assertEquals(ResourceInfoActivity.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineFilesThatAreGoneAreForgottenAndUnknownCodesTold() throws Exception {
        final String code = "00" + "0001978751234568" + "00092";
        onDiskThread(new Callable<Void>() {
            @Override
            public Void call() {
                // The path points at a file that does not exist.
                ToDoDatabase.getInstance().downLoadFileDao().insertDownLoadFileEntity(downloaded(code, "r-92", "/nowhere/r-92.txt"));
                return null;
            }
        });
        CaptureActivity capture = openScanner(true);
        goOffline();
        showQr(capture, code.substring(2));
        assertTrue(toasted(text(com.lorvolin.chaincode.R.string.isli_no_data)));
        assertNull(shadowOf(capture).getNextStartedActivity());
        List<DownLoadFileEntity> left = null;
        // Polls up to 100 times at 50 ms on the worker thread until the row for the missing file
        // has been deleted.
        for (int i = 0; i < 100; i++) {
            left = onDiskThread(new Callable<List<DownLoadFileEntity>>() {
                @Override
                public List<DownLoadFileEntity> call() {
                    return ToDoDatabase.getInstance().downLoadFileDao().getDownLoadFileByIsliCode("vister_id", code);
                }
            });
            if (left.isEmpty()) {
                break;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(left.isEmpty());

        // Idles past the scanner's pause, so that it looks again.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Suffix 00093 was never stored, so the offline lookup finds nothing.
        showQr(capture, "0001978751234568" + "00093");
        assertTrue(toasted(text(com.lorvolin.chaincode.R.string.isli_toast)));
        // An unknown code leaves the scanner open.
        assertFalse(capture.isFinishing());
    }
}
