/*
 * Checks the mine tab of the main screen under Robolectric with StubServer running, logged out and
 * logged in. mineTab builds MainActivity, clicks the MAIN_MINE indicator and idles the main looper
 * so the tab is shown; tests that need a user call Session.logInNewUser before it. Besides the
 * login and logout views, the tests cover the one-time rename with its input checks and the cache
 * row, which measures and deletes files in the model disk cache.
 */
package com.lorvolin.chaincode.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.cache.DiskLruCache;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.login.LoginResult;
import com.lorvolin.chaincode.widgets.normal.DeleteCacheDialog;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The mine tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    private static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.indicator);
        tabs.getChildAt(MainActivity.MAIN_MINE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void loggedOutOffersLogin() {
        MainActivity main = mineTab();
        // Logged out, the head image is hidden and the login button shown.
        assertEquals(View.GONE, main.findViewById(R.id.person_head_img).getVisibility());
        View login = main.findViewById(R.id.login_btn);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the rows that need an account ask for a login too
        main.findViewById(R.id.my_like_layout).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInShowsNameAndRenamesOnce() throws Exception {
        LoginResult user = Session.logInNewUser();
        final MainActivity main = mineTab();
        final TextView name = main.findViewById(R.id.name_text);
        assertEquals(user.getData().getUserName(), name.getText().toString());
        String phone = user.getData().getPhone();
        // The ID line keeps the first three and last four digits: for 13912340001, substring(0, 3)
        // is 139 and substring(7) is 0001, giving 139****0001.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) main.findViewById(R.id.id_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.person_head_img).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout_btn).getVisibility());

        // Tapping the name opens the rename AlertDialog.
        name.performClick();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.name_edit);
        // a!b fails with username_illegal, and x fails the length rule with username_limit; each
        // refusal is a toast.
        edit.setText("a!b");
        dialog.findViewById(R.id.comfirm_btn).performClick();
        assertEquals(main.getString(R.string.username_illegal), ShadowToast.getTextOfLatestToast());
        edit.setText("x");
        dialog.findViewById(R.id.comfirm_btn).performClick();
        assertEquals(main.getString(R.string.username_limit), ShadowToast.getTextOfLatestToast());

        // A name with a space is accepted, and both the screen and SharedPrefsConfig hold it with
        // the space removed.
        edit.setText("读者 Reader");
        dialog.findViewById(R.id.comfirm_btn).performClick();
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertEquals("读者Reader", name.getText().toString());
        assertEquals("读者Reader", SharedPrefsConfig.getInstance(main).getUserName());
        // a name is changed once only
        assertFalse(name.hasOnClickListeners());
    }

    @Test
    public void logoutReturnsToLoggedOut() throws Exception {
        Session.logInNewUser();
        final MainActivity main = mineTab();
        assertEquals(View.GONE, main.findViewById(R.id.login_btn).getVisibility());
        // Logging out must clear the stored login and the cookie and hide the logout button again.
        main.findViewById(R.id.logout_btn).performClick();
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the links tab shows its own login button at once, before the logout answer
                return main.findViewById(R.id.login_btn).getVisibility() == View.VISIBLE
                        && !SharedPrefsConfig.getInstance(main).getIsLogin();
            }
        });
        assertFalse(SharedPrefsConfig.getInstance(main).getIsLogin());
        assertEquals("", SharedPrefsConfig.getInstance(main).getCookie());
        assertEquals(View.GONE, main.findViewById(R.id.logout_btn).getVisibility());
    }

    @Test
    public void clearCacheShowsSizeAndDeletes() throws Exception {
        // Puts a 2048-byte file into the model disk cache before the tab opens, so the size row
        // has something to report.
        File dir = DiskLruCache.getDiskCacheDir(RuntimeEnvironment.getApplication(), "model");
        dir.mkdirs();
        final File cached = new File(dir, "model.obj");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();

        MainActivity main = mineTab();
        final TextView size = main.findViewById(R.id.cache_size);
        // The size is filled in after the tab shows, so the test waits for a KB reading.
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return size.getText().toString().endsWith("KB");
            }
        });
        // 2048 bytes divided by 1024 is 2, shown with two decimals as 2.00KB.
        assertEquals("2.00KB", size.getText().toString());

        main.findViewById(R.id.clean_system_cache).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DeleteCacheDialog);
        assertTrue(ask.isShowing());
        // Confirming in the DeleteCacheDialog removes the file, and after the looper runs the
        // label reads 0B.
        ask.findViewById(R.id.con_ok).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(cached.exists());
        assertEquals("0B", size.getText().toString());
        // nothing left: no dialog again
        main.findViewById(R.id.clean_system_cache).performClick();
        assertEquals("没有缓存数据", ShadowToast.getTextOfLatestToast());
    }
}
