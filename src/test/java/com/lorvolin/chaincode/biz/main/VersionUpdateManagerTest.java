/*
 * Drives the update check that the main screen runs on start, against a stub back-end that reports
 * version 2.1.3.0. startMain clears the saved update version, launches MainActivity and waits
 * until the "version_code" preference holds the back-end's value. It then idles the looper so any
 * dialog gets shown, and updateDialog picks the showing CheckVersonDialog. Before a launch,
 * versionInstalled sets the version the package manager reports. One test follows the mobile-data
 * confirmation and the download; the other checks when no offer is made.
 */
package com.lorvolin.chaincode.biz.main;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.biz.main.versoncheck.CheckVersonDialog;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownManager;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.Callable;

/** The update check the main screen makes on start, against the back-end's version 2.1.3.0. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateManagerTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Before
    public void guided() {
        ContextHolder.initial(RuntimeEnvironment.getApplication());
        // Marked as guided before each test; only the update check is under test here.
        SharedPrefsConfig.getInstance().setGuided(true);
        // the download manager outlives a test's app: forget the dialogs earlier tests' main screens left
        DownManager.getInstance().downListenerList.clear();
    }

    /**
     * Scans the dialogs shown since the last ShadowDialog.reset and returns the first
     * CheckVersonDialog still showing, or null; dialogs already dismissed do not count.
     */
    private static CheckVersonDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CheckVersonDialog && d.isShowing()) {
                return (CheckVersonDialog) d;
            }
        }
        return null;
    }

    /** Starts the main screen and waits until the back-end's version has been read. */
    private static MainActivity startMain() throws Exception {
        SharedPrefsConfig.getInstance().saveUpdateVersonCode("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check completes asynchronously, so the test blocks here rather than asserting
        // straight after setup.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2.1.3.0".equals(SharedPrefsConfig.getInstance().getSharedPreferences()
                        .getString("version_code", ""));
            }
        });
        // Runs what the check posted to the main thread, such as showing the dialog.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Overwrites versionName in the package info that the shadow package manager hands out, so the
     * app reads this as the installed version.
     */
    private static void versionInstalled(String name) throws Exception {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .versionName = name;
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        // on mobile data
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The active network is mobile, so the confirm button must first go through NotWifiDialog.
        startMain();
        final CheckVersonDialog dialog = updateDialog();
        assertTrue(dialog != null);
        assertEquals("V2.1.3", ((TextView) dialog.findViewById(R.id.verson_number)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_desc)).getText().toString().startsWith("Faster scanning"));

        // The first confirm is answered with cancel, the second with ok.
        dialog.findViewById(R.id.dialog_sure).performClick();
        // off Wi-Fi the reader is asked first; declining leaves the offer open
        NotWifiDialog ask = (NotWifiDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.con_cancle).performClick();
        assertTrue(dialog.isShowing());
        // Declining leaves the progress area hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar_view).getVisibility());
        dialog.findViewById(R.id.dialog_sure).performClick();
        ((NotWifiDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.con_ok).performClick();
        final TextView percent = dialog.findViewById(R.id.down_progress_text);
        // The file name carries the full version; the test only checks that it is absent at the
        // end.
        final File apk = new File(AppConstants.getVersionLocalDirectoryPath() + "chaincode-2.1.3.0.apk");
        // the file comes down with its progress shown; not being signed like the app, it is
        // thrown away instead of installed
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the dialog to close, which ends the download step.
                return !dialog.isShowing();
            }
        });
        // After closing, the label reads 100% and the bar reads 100, and the progress area is
        // still visible.
        assertEquals("100%", percent.getText().toString());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.down_verson_progressBar)).getProgress());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_bar_view).getVisibility());
        assertFalse(apk.exists());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Passes if nothing was started or if the next intent is not an install request.
        assertTrue(next == null || !"android.intent.action.INSTALL_PACKAGE".equals(next.getAction()));
    }

    @Test
    public void theSameAnOlderOrAnOptedOutVersionIsNotOffered() throws Exception {
        versionInstalled("2.1.3.0");
        startMain();
        // The installed version equals the back-end's, so no dialog is shown.
        assertNull(updateDialog());
        // versions compare by number: 2.1.10 is newer than 2.1.3
        versionInstalled("2.1.10.0");
        startMain();
        assertNull(updateDialog());

        // "don't show again" holds for that version
        versionInstalled("2.1.2.0");
        startMain();
        CheckVersonDialog dialog = updateDialog();
        dialog.findViewById(R.id.no_show).performClick();
        assertFalse(dialog.isShowing());
        // Forgets the dialogs shown so far, so updateDialog sees only what the next launch shows.
        ShadowDialog.reset();
        startMain();
        assertNull(updateDialog());
    }
}
