/*
 * Robolectric tests of the link-code player against the local back-end: opening a code, paging its
 * resources, liking, the resource information screen, the read count and saved playback position,
 * text download, and offline behaviour. openCode drives a two-step launch: a first
 * MultiMediaActivity is started with the code and starts another activity, and a second player is
 * built from that intent's extras and stored in lastPlayer. pages reads the fragments back by the
 * tag the pager's adapter gives them. settle and waitStarted advance the main looper in real time
 * so answers from the back-end can post their results. The static helpers are also used by
 * AudioPlayerNotificationTest, and logOut after each test keeps one test's login out of the next.
 */
package com.lorvolin.chaincode.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.chainbook.WonerDetail;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownLoadText;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.likeuser.LikeUserInfoList;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.multimedia.audioplayer.AudioPlayerFragment;
import com.lorvolin.chaincode.multimedia.blankplayer.BlankFragment;
import com.lorvolin.chaincode.multimedia.htmlplayer.HtmlFragment;
import com.lorvolin.chaincode.multimedia.htmlplayer.HtmlWebViewActivity;
import com.lorvolin.chaincode.multimedia.imageplayer.ImagePlayerFragment;
import com.lorvolin.chaincode.multimedia.purchaseplayer.PurchasePlayerFragment;
import com.lorvolin.chaincode.multimedia.textplayer.TextPlayerFragment;
import com.lorvolin.chaincode.resource.ResourceInfoActivity;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.widgets.common.LoadingDialog;
import com.lorvolin.chaincode.widgets.normal.NotWifiDialog;
import com.lorvolin.codescanner.CaptureActivity;
import com.lorvolin.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The player of a link code: one page per resource, the toolbar's like and information buttons. */
@RunWith(RobolectricTestRunner.class)
public class MultiMediaActivityTest {
    /** Link codes of the stand-in's book "Harbour Lights": service + prefix + suffix. */
    static final String BOOK = "000001978751234567";

    /**
     * Runs before any test, so the first openCode can reach StubServer.BASE_URL.
     */
    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @After
    public void logOut() {
        // Each test starts logged out; likeAsksForLoginThenCountsTheLike relies on its first like
        // click opening the login screen.
        SaveUserMessage.logout();
    }

    /** The controller of the player openCode opened last. */
    static ActivityController<MultiMediaActivity> lastPlayer;

    /** Runs the main looper until the activity starts another one (at most 10 s). */
    public static Intent waitStarted(Activity a) throws InterruptedException {
        // At most 100 rounds of one idle and a 100 ms sleep, about 10 s in all; null comes back if
        // nothing was started, and callers assert against that.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the intent it returns, so the caller gets the only
            // copy.
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Runs the main looper for the given time, so answers from the back-end arrive. */
    public static void settle(long millis) throws InterruptedException {
        // Steps of 100 ms: settle(300) idles at t = 0, 100 and 200 and once more after the loop,
        // four idles over about 300 ms; settle(50) still idles twice.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Runs tasks posted during the last sleep; for millis 0 this is the only idle.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens a link code of the book as the book detail page does; the player finds several
     * resources and hands the code's entity on, as the scanner does, to the player that pages them.
     */
    public static MultiMediaActivity openCode(String suffix) throws InterruptedException {
        Intent open = new Intent().putExtra("isliCode", BOOK + suffix).putExtra("from", 10);
        ActivityController<MultiMediaActivity> controller = Robolectric.buildActivity(MultiMediaActivity.class, open).setup();
        MultiMediaActivity first = controller.get();
        // The first activity answers by starting another activity and finishing itself; only that
        // intent's extras are reused below, and its component is not checked.
        Intent list = waitStarted(first);
        assertNotNull(list);
        assertTrue(first.isFinishing());
        // as the system does with a finished activity
        controller.pause().stop().destroy();
        // putExtras copies the extras alone, so this player is built as MultiMediaActivity
        // whatever component the started intent named.
        lastPlayer = Robolectric.buildActivity(MultiMediaActivity.class, new Intent().putExtras(list)).setup();
        // 1500 ms lets the second player load its resources before pages() is read.
        settle(1500);
        return lastPlayer.get();
    }

    /** The page fragments the pager holds, in order. */
    public static List<BasePlayerFragment> pages(MultiMediaActivity player) {
        // Collects one entry per adapter position, in order; the list's size is what getCount
        // reports.
        List<BasePlayerFragment> list = new ArrayList<>();
        for (int i = 0; i < player.mPagerAdapter.getCount(); i++) {
            // The tag is the one FragmentPagerAdapter assigns, android:switcher:<pager
            // id>:<position>; a position never instantiated gives null, and the cast keeps that
            // null in the list.
            Fragment f = player.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_media_pager + ":" + i);
            list.add((BasePlayerFragment) f);
        }
        return list;
    }

    /** Logs the seeded user in through the login screen, with phone number and password. */
    public static void logIn(Intent loginIntent) throws InterruptedException {
        // Fails at once if the click led anywhere but the login screen.
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        // The login button stays disabled until the agreement icon is ticked; clicking the icon
        // only when the button is disabled avoids unticking it.
        if (!login.findViewById(R.id.begin_login).isEnabled()) {
            login.findViewById(R.id.xieyi_icon).performClick();
        }
        login.findViewById(R.id.fm_user_lgin).performClick();
        ((EditText) login.findViewById(R.id.input_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.input_code)).setText("reader123");
        login.findViewById(R.id.begin_login).performClick();
        // Polls the saved login flag for up to 100 settle(100) rounds; the assert below reports a
        // login that never completed.
        for (int i = 0; i < 100 && !SharedPrefsConfig.getInstance().getIsLogin(); i++) {
            settle(100);
        }
        assertTrue(SharedPrefsConfig.getInstance().getIsLogin());
        // Lets work posted once the flag flips finish before the caller goes on.
        settle(300);
    }

    /**
     * Logs a new reader in through the login screen with a verification code; the back-end
     * registers the phone number. Purchases made by such a reader concern no other test.
     */
    public static void logInNewReader(Intent loginIntent, String phone) throws InterruptedException {
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        if (!login.findViewById(R.id.begin_login).isEnabled()) {
            login.findViewById(R.id.xieyi_icon).performClick();
        }
        ((EditText) login.findViewById(R.id.input_phone)).setText(phone);
        // Asks the back-end to issue a login code for the phone; the code is read back from
        // StubServer by phone and purpose, polled because the request's answer only arrives as the
        // looper runs.
        login.findViewById(R.id.get_code).performClick();
        String code = null;
        for (int i = 0; i < 100 && code == null; i++) {
            settle(100);
            code = StubServer.start().issuedCode(phone, "login");
        }
        ((EditText) login.findViewById(R.id.input_code)).setText(code);
        login.findViewById(R.id.begin_login).performClick();
        for (int i = 0; i < 100 && !SharedPrefsConfig.getInstance().getIsLogin(); i++) {
            settle(100);
        }
        assertTrue(SharedPrefsConfig.getInstance().getIsLogin());
        settle(300);
    }

    @Test
    public void eachResourceOfTheBookOpensItsPage() throws Exception {
        // Code 00001 gives two pages, text then image.
        MultiMediaActivity player = openCode("00001");
        List<BasePlayerFragment> pages = pages(player);
        assertEquals(2, pages.size());
        assertTrue(pages.get(0) instanceof TextPlayerFragment);
        ImagePlayerFragment image = (ImagePlayerFragment) pages.get(1);
        // the served map (320 x 240, scaled by Glide to the view), not the 48 x 48 placeholder
        ImageView map = image.getView().findViewById(R.id.miv_image_view);
        int w = map.getDrawable().getIntrinsicWidth();
        int h = map.getDrawable().getIntrinsicHeight();
        // Worked check: 320 x 240 scaled keeps 4:3, so w * 3 and h * 4 agree within 4 px of
        // rounding, e.g. 640 x 480 gives 1920 = 1920; a width of 48 or less would be the
        // placeholder.
        assertTrue(w + "x" + h, w > 48 && Math.abs(w * 3 - h * 4) <= 4);

        // the phone's media player decodes the fog bell's 2 s of sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(StubServer.BASE_URL + "/files/audio/fog-bell.wav")), new ShadowMediaPlayer.MediaInfo(2000, 0));
        player = openCode("00002");
        pages = pages(player);
        AudioPlayerFragment audio = (AudioPlayerFragment) pages.get(0);
        assertEquals("Fog bell", ((TextView) audio.getView().findViewById(R.id.tv_audio_player_audio_name)).getText().toString());
        View audioView = audio.getView();
        assertEquals("00:02", ((TextView) audioView.findViewById(R.id.tv_audio_player_duration)).getText().toString());
        // on a mobile network, play asks first; going on plays the bell
        audioView.findViewById(R.id.ib_audio_player_play_button).performClick();
        Dialog notWifi = ShadowDialog.getLatestDialog();
        assertTrue(notWifi instanceof NotWifiDialog);
        // Confirming the dialog lets playback start; 1200 ms covers its preparation.
        notWifi.findViewById(R.id.con_ok).performClick();
        settle(1200);
        assertEquals(View.VISIBLE, audioView.findViewById(R.id.ib_audio_player_pause_button).getVisibility());
        assertEquals(View.INVISIBLE, audioView.findViewById(R.id.ib_audio_player_play_button).getVisibility());
        HtmlFragment web = (HtmlFragment) pages.get(1);
        assertEquals("Lighthouse tour", ((TextView) web.getView().findViewById(R.id.html_sub_text)).getText().toString());
        web.getView().findViewById(R.id.html_btn).performClick();
        // The H5 button starts a separate viewer activity rather than showing the page inside the
        // pager.
        Intent html = shadowOf(player).getNextStartedActivity();
        assertEquals(HtmlWebViewActivity.class.getName(), html.getComponent().getClassName());
        // the viewer downloads the H5 package and shows its unpacked first page
        HtmlWebViewActivity viewer = Robolectric.buildActivity(HtmlWebViewActivity.class, html).setup().get();
        settle(2000);
        // The viewer's WebView is the first child of html_web_container.
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) viewer.findViewById(R.id.html_web_container)).getChildAt(0);
        String shown = shadowOf(page).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("file://") && shown.endsWith("/EBook-1.html"));
        String unpacked = new String(java.nio.file.Files.readAllBytes(new java.io.File(shown.substring(7)).toPath()), "UTF-8");
        assertTrue(unpacked.contains("<h1>Inside the lighthouse</h1>"));

        // the crossing is not bought: both videos show the purchase preview
        player = openCode("00003");
        pages = pages(player);
        assertEquals(2, pages.size());
        assertTrue(pages.get(0) instanceof PurchasePlayerFragment);
        assertTrue(pages.get(1) instanceof PurchasePlayerFragment);
        TextView price = pages.get(0).getView().findViewById(R.id.tv_purchase_preview_price);
        assertEquals("¥2.00", price.getText().toString());
    }

    @Test
    public void likeAsksForLoginThenCountsTheLike() throws Exception {
        MultiMediaActivity player = openCode("00001");
        TextView count = player.findViewById(R.id.praise_text);
        // Parsed, so the test holds whatever like count the back-end starts from.
        int before = Integer.parseInt(count.getText().toString());

        player.findViewById(R.id.praise_layout).performClick();
        // Logged out, the like click opens the login screen instead of counting.
        Intent login = shadowOf(player).getNextStartedActivity();
        logIn(login);

        // Reset so the second click is not taken as a repeat of the first.
        player.lastClickTime = 0;
        player.findViewById(R.id.praise_layout).performClick();
        settle(1500);
        // One like adds one to the shown count.
        assertEquals(String.valueOf(before + 1), count.getText().toString());

        // the resource information's likes row lists the users who like it: the reader is among them
        player.findViewById(R.id.iv_media_info).performClick();
        // The info screen is built from the intent the info button started.
        ResourceInfoActivity info = Robolectric.buildActivity(ResourceInfoActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        settle(1000);
        info.findViewById(R.id.like_row).performClick();
        Intent likers = shadowOf(info).getNextStartedActivity();
        assertEquals(LikeUserInfoList.class.getName(), likers.getComponent().getClassName());
        LikeUserInfoList list = Robolectric.buildActivity(LikeUserInfoList.class, likers).setup().get();
        settle(1000);
        ListView users = list.findViewById(R.id.like_listview);
        // Row 0 is built directly from the adapter, without laying out the list.
        View row = users.getAdapter().getView(0, null, users);
        assertEquals("Reader", ((TextView) row.findViewById(R.id.widget_like_user_name)).getText().toString());
        // offline, the likers of another book's resource are not those kept for this one
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the phone offline; the saved network is restored in finally
        // so later tests run online.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // Another goods and resource id: the list may show nothing kept for this book's
            // resource.
            Intent other = new Intent(likers).putExtra("goodsId", "102").putExtra("resourceId", 9999L);
            users = Robolectric.buildActivity(LikeUserInfoList.class, other).setup().get().findViewById(R.id.like_listview);
            // With a ListView's footers the adapter count includes them, so a count equal to the
            // footer count means no user rows.
            assertEquals(users.getFooterViewsCount(), users.getAdapter().getCount());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }

        // A second like on the same resource takes it back, returning the count to its value
        // before the first like.
        player.lastClickTime = 0;
        player.findViewById(R.id.praise_layout).performClick();
        settle(1500);
        assertEquals(String.valueOf(before), count.getText().toString());
    }

    @Test
    public void anH5PackageThatCannotBeFetchedEndsTheLoading() throws Exception {
        // The URL names a file the back-end does not serve, so the fetch fails.
        Intent open = new Intent().putExtra("url", StubServer.BASE_URL + "/files/h5/missing.zip");
        Robolectric.buildActivity(HtmlWebViewActivity.class, open).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // Waits up to about 5 s for the loading dialog to close.
        for (int i = 0; i < 50 && loading.isShowing(); i++) {
            settle(100);
        }
        assertFalse(loading.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.data_fail), ShadowToast.getTextOfLatestToast());

        // a package on the phone that is no zip: the unzip fails and says so
        java.io.File bad = java.io.File.createTempFile("package", ".zip");
        java.nio.file.Files.write(bad.toPath(), "no zip".getBytes("UTF-8"));
        // Toasts are counted, not read: the test needs only one new toast from the failed unzip.
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildActivity(HtmlWebViewActivity.class, new Intent().putExtra("url", bad.getAbsolutePath())).setup();
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() == toasts; i++) {
            settle(100);
        }
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void infoButtonOpensTheResourceInformation() throws Exception {
        MultiMediaActivity player = openCode("00002");
        // The info button starts the resource information screen for the current page, here the
        // fog bell.
        player.findViewById(R.id.iv_media_info).performClick();
        Intent info = shadowOf(player).getNextStartedActivity();
        assertEquals(ResourceInfoActivity.class.getName(), info.getComponent().getClassName());
        ResourceInfoActivity screen = Robolectric.buildActivity(ResourceInfoActivity.class, info).setup().get();
        settle(1500);
        assertEquals("Fog bell", ((TextView) screen.findViewById(R.id.resource_name_text)).getText().toString());
        assertEquals("Harbour Lights", ((TextView) screen.findViewById(R.id.book_name)).getText().toString());
        assertEquals("P12", ((TextView) screen.findViewById(R.id.resource_page_text)).getText().toString());
        assertEquals("Lorvolin Press", ((TextView) screen.findViewById(R.id.publish_name)).getText().toString());
        // links to the book and to its publisher
        screen.findViewById(R.id.top_book_vew).performClick();
        Intent book = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookDetail.class.getName(), book.getComponent().getClassName());
        assertEquals("101", book.getStringExtra("bookId"));
        // The bottom view opens the publisher's page, with the publisher's name as an extra.
        screen.findViewById(R.id.bottom_woner_view).performClick();
        Intent publisher = shadowOf(screen).getNextStartedActivity();
        assertEquals(WonerDetail.class.getName(), publisher.getComponent().getClassName());
        assertEquals("Lorvolin Press", publisher.getStringExtra("woner_name"));
    }

    /**
     * Opens the resource information screen from the player and returns its read count as shown;
     * each call uses up the started intent.
     */
    static String readCount(MultiMediaActivity player) throws InterruptedException {
        player.findViewById(R.id.iv_media_info).performClick();
        Intent info = shadowOf(player).getNextStartedActivity();
        ResourceInfoActivity screen = Robolectric.buildActivity(ResourceInfoActivity.class, info).setup().get();
        settle(1000);
        return ((TextView) screen.findViewById(R.id.times_text)).getText().toString();
    }

    @Test
    public void listeningCountsAReadAndKeepsThePlaceReached() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(StubServer.BASE_URL + "/files/audio/fog-bell.wav")), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MultiMediaActivity player = openCode("00002");
        int before = Integer.parseInt(readCount(player));
        View audio = pages(player).get(0).getView();
        audio.findViewById(R.id.ib_audio_player_play_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.con_ok).performClick();
        // settle starts playback once the mobile-network dialog is confirmed.
        settle(500);
        // Advances the looper clock 1200 ms in one step, so the shadow player's position reaches
        // about 1200 ms without waiting that long in real time.
        ShadowLooper.idleMainLooper(1200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The resource id is the key under which the playback position is kept.
        String bell = pages(player).get(0).getTarget().getResourceId();
        // leaving the player reports the listening (postRead)
        player.findViewById(R.id.iv_media_title_back).performClick();
        // Back finishes the player, and the controller is then driven through destroy as the
        // system would after the finish.
        lastPlayer.pause().stop().destroy();
        settle(1000);
        // the place reached is kept, and playing again goes on from there
        assertEquals(1200, MediaPlaySharedPreferences.getProgress(bell), 100);
        player = openCode("00002");
        // A fresh player for the same code: the one listening has added one read.
        assertEquals(String.valueOf(before + 1), readCount(player));
        pages(player).get(0).getView().findViewById(R.id.ib_audio_player_play_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.con_ok).performClick();
        // The toast's time is the kept 1200 ms shown in whole seconds, 00:01.
        assertEquals("已定位到上次播放位置：00:01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineCodeWithNothingDownloadedShowsTheBlankPage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The first activity is built directly, not through openCode, since offline it starts no
        // second player but shows its own pages.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            Intent open = new Intent().putExtra("isliCode", BOOK + "00004").putExtra("from", 10);
            MultiMediaActivity player = Robolectric.buildActivity(MultiMediaActivity.class, open).setup().get();
            settle(1000);
            List<BasePlayerFragment> pages = pages(player);
            // Code 00004 has nothing downloaded, so the pager falls back to a single BlankFragment
            // and a toast.
            assertEquals(1, pages.size());
            assertTrue(pages.get(0) instanceof BlankFragment);
            assertEquals(player.getString(R.string.isli_no_data), ShadowToast.getTextOfLatestToast());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void toolbarSwipesAndOpensCatalogueScannerAndBook() throws Exception {
        MultiMediaActivity player = openCode("00001");
        TextView title = player.findViewById(R.id.name_text);
        TextView index = player.findViewById(R.id.tv_media_index_text);
        // Moving the pager to the second page updates the toolbar's title and index from that
        // page.
        player.mViewPager.setCurrentItem(1);
        settle(300);
        assertEquals("Harbour map", title.getText().toString());
        // Only the leading digit is checked, leaving the format after it free.
        assertTrue(index.getText().toString().startsWith("2"));

        player.findViewById(R.id.iv_media_list).performClick();
        Intent catalogue = shadowOf(player).getNextStartedActivity();
        assertEquals(ResourceCataLogActivity.class.getName(), catalogue.getComponent().getClassName());
        assertEquals("101", catalogue.getStringExtra("bookId"));
        assertEquals(BOOK + "00001", catalogue.getStringExtra("isliCode"));
        settle(1000);

        // The scan button starts the scanner and finishes the player.
        player.findViewById(R.id.iv_media_scan).performClick();
        Intent scan = shadowOf(player).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(player.isFinishing());

        // the purchase preview's title bar opens the book
        MultiMediaActivity preview = openCode("00003");
        // The purchase preview page carries its own title bar with a book button.
        pages(preview).get(0).getView().findViewById(R.id.iv_media_title_book_detail).performClick();
        settle(300);
        Intent book = shadowOf(preview).getNextStartedActivity();
        assertEquals(BookDetail.class.getName(), book.getComponent().getClassName());
        assertEquals("101", book.getStringExtra("bookId"));
    }

    /**
     * Does what the phone's browser does for a WebView the app reads text through: loads the
     * page it was given (a text file, shown as a pre element) and calls the app's JavaScript
     * interface with that element's text, as the app's onPageFinished script asks.
     */
    static void browserReadsPage(Object owner, Class<?> ownerClass, String field, String jsName) throws Exception {
        // The field holds the app's WebView wrapper, and getView gives the platform WebView that
        // Robolectric shadows.
        Field f = ownerClass.getDeclaredField(field);
        f.setAccessible(true);
        android.webkit.WebView browser = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) f.get(owner)).getView();
        String url = shadowOf(browser).getLastLoadedUrl();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        // The last loaded URL is fetched through java.net, since the shadowed WebView loads
        // nothing itself.
        InputStream in = new URL(url).openStream();
        byte[] buffer = new byte[8192];
        // Copies in chunks of up to 8192 bytes until read returns -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            page.write(buffer, 0, n);
        }
        in.close();
        // The interface is looked up by the name the app registered, and getSource(String) is
        // called by reflection, so the test needs no compile-time access to its class.
        Object js = shadowOf(browser).getJavascriptInterface(jsName);
        js.getClass().getMethod("getSource", String.class).invoke(js, page.toString("UTF-8"));
    }

    @Test
    public void textIsShownThenDownloadedAndShownFromTheDevice() throws Exception {
        MultiMediaActivity player = openCode("00001");
        BasePlayerFragment page = pages(player).get(0);
        // Plays the browser's part for the page's WebView, handing its text to the app's
        // interface.
        browserReadsPage(page, TextPlayerFragment.class, "mWebView", "java_obj");
        settle(300);
        TextView shown = page.getView().findViewById(R.id.tv_text_player_text);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertTrue(shown.getText().toString().startsWith("The Harbour"));

        // download: the text is saved (encrypted) with its download record; the phone has room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        player.findViewById(R.id.iv_media_download).performClick();
        // The download runs through the fragment's DownLoadText helper, which loads its own
        // WebView; that one is fed the same way.
        Field helper = TextPlayerFragment.class.getDeclaredField("mDownLoadText");
        helper.setAccessible(true);
        browserReadsPage(helper.get(page), DownLoadText.class, "mWebViews", "java_obj");
        settle(1500);

        // opened again, the page reads the saved file and detects its charset
        player = openCode("00001");
        settle(1000);
        shown = pages(player).get(0).getView().findViewById(R.id.tv_text_player_text);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertTrue(shown.getText().toString().startsWith("The Harbour"));
        assertTrue(shown.getText().toString().contains("The boats came in before dawn"));
    }
}
