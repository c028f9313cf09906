/*
 * Tests the video page of a bought two-video code against the stub back-end, under mobile, Wi-Fi,
 * lost and local-download playback. Each test logs a new reader in, pays for the code, marks the
 * order paid on StubServer, and opens the player on code "00003". It then checks the no-Wi-Fi
 * prompt's visibility, the player's play-when-ready flag and the playback position. The active
 * network is switched through the Robolectric ConnectivityManager shadow and announced with a
 * connectivity broadcast. The @After hook logs the user out and restores the network read at
 * construction, so every test starts from that same network.
 */
package com.lorvolin.chaincode.multimedia.videoplayer;

import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.openCode;
import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.pages;
import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.biz.database.ToDoDatabase;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.mine.Session;
import com.lorvolin.chaincode.multimedia.BasePlayerFragment;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivityTest;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.multimedia.mediaplayer.SimpleExoPlayerView;
import com.lorvolin.chaincode.utils.FormatUtils;
import com.lorvolin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The video page of a bought link code, on the phone's mobile network. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {

    @BeforeClass
    public static void backEnd() {
        // The stub back-end is started once for the class; the helpers below call
        // StubServer.start() again to reach it and mark orders paid.
        StubServer.start();
    }

    /**
     * The application's ConnectivityManager, shared with the app, so shadow changes made here are
     * what the player reads.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Read when each test instance is built, before any test changes it; it is the default network
     * the class comment calls the phone's mobile network.
     */
    private final NetworkInfo mobile = connectivity.getActiveNetworkInfo();

    @After
    public void logOut() {
        SaveUserMessage.logout();
        // Puts back the starting network, since networkChangesPauseAskAndPlay and
        // onWifiItPlaysAtOnceAndGoesOnWhereItWasLeft leave another one active.
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
    }

    /** The phone moves to another network (null: none) and says so, as the system does. */
    void network(NetworkInfo info) throws InterruptedException {
        // A null info makes getActiveNetworkInfo return null, which the app sees as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(info);
        // Changing the shadow alone tells the app nothing; the CONNECTIVITY_ACTION broadcast is
        // what reaches its receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the player hands the change on to its page half a second later
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        settle(200);
    }

    /**
     * A connected Wi-Fi NetworkInfo, available and connected, with subtype 0.
     */
    static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
    }

    /** The phone's media player prepares the night crossing's two videos (2 s each). */
    public static void crossingPrepares() {
        // Registers both the progressive file and the HLS playlist, because the page's two videos
        // play from these two stub URLs.
        for (String file : new String[]{"video/night-crossing.mp4", "hls/night-crossing/index.m3u8"}) {
            // The shadow player prepares a source only if media info is registered for it;
            // MediaInfo(2000, 0) gives a 2000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(StubServer.BASE_URL + "/files/" + file)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    /** A new reader who bought the night crossing (two videos: a file and a stream). */
    static MultiMediaActivity openBoughtCrossing() throws Exception {
        crossingPrepares();
        // A fresh user each time, so no earlier purchase of the code carries over.
        String uid = Session.logInNewUser().getData().getUnificationId();
        // Places the order as the reader would, for goods 101 on the source ending in 00003, with
        // pay_type 2.
        Session.asUser("/chain-server/api/link_code_system/v2/pay", new JSONObject()
                .put("unification_id", uid).put("goods_id", "101")
                .put("source_id", "000001-978751234567-00003").put("pay_type", "2"));
        // The latest order of this user is the one just placed; marking it paid makes the back-end
        // report the code as bought when the player asks.
        StubServer.start().markPaid(StubServer.start().latestOrderId(uid));
        return openCode("00003");
    }

    @Test
    public void onMobileNetworkTheVideoAsksFirstThenPlays() throws Exception {
        MultiMediaActivity player = openBoughtCrossing();
        List<BasePlayerFragment> pages = pages(player);
        // The bought code shows its two videos, the file on page 0 and the stream on page 1.
        assertEquals(2, pages.size());
        ((ViewPager) player.findViewById(R.id.vp_media_pager)).setCurrentItem(1);
        settle(1000);
        VideoPlayerFragment video = (VideoPlayerFragment) pages.get(1);
        SimpleExoPlayerView view = video.getView().findViewById(R.id.sv_av_view);
        MediaPlayerNoWifiView prompt = view.getNoWifiButton();
        // On the mobile network the prompt covers the video before anything plays.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // what is left to load of the stream: all of its segments, as the back-end sizes them
        long size = Long.parseLong(video.getTarget().getResourceSize());
        assertTrue(size > 0);
        // The prompt's text is the flow-number format string filled with the stream size converted
        // by bytes2kb.
        assertEquals(String.format(player.getString(R.string.media_player_format_flow_number), FormatUtils.bytes2kb(size)),
                ((TextView) prompt.findViewById(R.id.tv_no_wifi_notice)).getText().toString());
        // Nothing plays while the prompt is up.
        assertFalse(video.avPlayer.getPlayWhenReady());
        prompt.getNoWifiBtn().performClick();
        settle(500);
        assertEquals(View.GONE, prompt.getVisibility());
        // Tapping the prompt hides it and starts playback.
        assertTrue(video.avPlayer.getPlayWhenReady());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After 1000 ms of main-looper time the position is 1000 ms, within 100 ms, so playback
        // really advanced.
        assertEquals(1000, video.avPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void networkChangesPauseAskAndPlay() throws Exception {
        MultiMediaActivity player = openBoughtCrossing();
        // Page 0, the progressive file, is the page shown first.
        VideoPlayerFragment video = (VideoPlayerFragment) pages(player).get(0);
        MediaPlayerNoWifiView prompt = ((SimpleExoPlayerView) video.getView().findViewById(R.id.sv_av_view)).getNoWifiButton();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // the system's first word on the network, at registering, only tells the present one
        network(mobile);
        network(wifi());
        assertEquals(View.GONE, prompt.getVisibility());
        // Moving to Wi-Fi removes the prompt and plays without a tap.
        assertTrue(video.avPlayer.getPlayWhenReady());
        network(mobile);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Back on mobile, the prompt returns and playback pauses.
        assertFalse(video.avPlayer.getPlayWhenReady());
        network(null);
        assertEquals(View.GONE, prompt.getVisibility());
        // With no network at all, the prompt is hidden, play stays paused, and the
        // no-usable-network toast is shown.
        assertFalse(video.avPlayer.getPlayWhenReady());
        assertEquals(player.getString(R.string.media_player_check_network_usable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onWifiItPlaysAtOnceAndGoesOnWhereItWasLeft() throws Exception {
        // Wi-Fi is active before the player opens, so the page must start without a prompt.
        shadowOf(connectivity).setActiveNetworkInfo(wifi());
        MultiMediaActivity player = openBoughtCrossing();
        VideoPlayerFragment video = (VideoPlayerFragment) pages(player).get(0);
        MediaPlayerNoWifiView prompt = ((SimpleExoPlayerView) video.getView().findViewById(R.id.sv_av_view)).getNoWifiButton();
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(video.avPlayer.getPlayWhenReady());
        // Plays 1200 ms of the 2000 ms video, so the saved progress falls before its end.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        // The resource id is the key the saved progress is stored under.
        String film = video.getTarget().getResourceId();
        player.findViewById(R.id.iv_media_title_back).performClick();
        // as the system does with the finished player (openCode keeps its controller)
        Field last = MultiMediaActivityTest.class.getDeclaredField("lastPlayer");
        last.setAccessible(true);
        ((ActivityController<?>) last.get(null)).pause().stop().destroy();
        long left = MediaPlaySharedPreferences.getProgress(film);
        // Progress between 1200 and 1999 ms: at least the time played, and short of the full 2000
        // ms duration.
        assertTrue(String.valueOf(left), left >= 1200 && left < 2000);

        // back on the mobile network: going on from the prompt says where it goes on from
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        video = (VideoPlayerFragment) pages(openCode("00003")).get(0);
        prompt = ((SimpleExoPlayerView) video.getView().findViewById(R.id.sv_av_view)).getNoWifiButton();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.getNoWifiBtn().performClick();
        // The toast shows the resume point as minutes and seconds; any progress from 1200 to 1999
        // ms shows as 00:01.
        assertEquals("已定位到上次播放位置：00:01", ShadowToast.getTextOfLatestToast());
        // Playback resumes at the stored progress, within 100 ms.
        assertEquals(left, video.avPlayer.getCurrentPosition(), 100);
    }

    /**
     * Reads the download record of a file id for the current user.
     */
    static DownLoadFileEntity record(final String fileId) throws Exception {
        // The lookup runs on its own executor thread, and get() blocks the test until the record
        // or null comes back.
        return Executors.newSingleThreadExecutor().submit(new Callable<DownLoadFileEntity>() {
            public DownLoadFileEntity call() {
                return ToDoDatabase.getInstance().downLoadFileDao().getDownLoadFileEntityByIslitagId(fileId, AppUtils.getUserId());
            }
        }).get();
    }

    @Test
    public void aDownloadedStreamPlaysFromTheLocalServerWithoutAsking() throws Exception {
        // Mounted external storage and registered StatFs figures let the download start with free
        // space on record.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300000, 250000, 250000);
        MultiMediaActivity player = openBoughtCrossing();
        ((ViewPager) player.findViewById(R.id.vp_media_pager)).setCurrentItem(1);
        settle(300);
        // Starts downloading the current page, the stream.
        player.findViewById(R.id.iv_media_download).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog is handled as optional, so the test goes on whether or not a confirmation
        // with an OK button shows.
        if (ask != null && ask.isShowing() && ask.findViewById(R.id.con_ok) != null) {
            ask.findViewById(R.id.con_ok).performClick();
        }
        String stream = pages(player).get(1).getTarget().getResourceId();
        DownLoadFileEntity saved = null;
        // Polls up to 150 times, settling 100 ms each time, until the stream's record reaches the
        // FINISH state.
        for (int i = 0; i < 150 && (saved == null || saved.fileDownLoadState != DownState.FINISH.getState()); i++) {
            settle(100);
            saved = record(stream);
        }
        assertEquals(DownState.FINISH.getState(), saved.fileDownLoadState);
        // the phone's player is handed the stored playlist through the app's local server
        String local = "http://127.0.0.1:3984/file/" + saved.fileSavePath.split("MPRChainCode")[1] + "/" + stream + ".m3u8";
        // Registered so the shadow player can prepare the local URL once the reopened page hands
        // it over.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(local)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The \A delimiter makes next() return the whole response body as one token.
        Scanner served = new Scanner(new URL(local).openStream(), "UTF-8").useDelimiter("\\A");
        // An HLS playlist starts with the #EXTM3U header, so the local server really serves the
        // stored playlist.
        assertTrue(served.next().startsWith("#EXTM3U"));
        served.close();

        player = openCode("00003");
        ((ViewPager) player.findViewById(R.id.vp_media_pager)).setCurrentItem(1);
        settle(1000);
        VideoPlayerFragment video = (VideoPlayerFragment) pages(player).get(1);
        MediaPlayerNoWifiView prompt = ((SimpleExoPlayerView) video.getView().findViewById(R.id.sv_av_view)).getNoWifiButton();
        // The network is still the mobile one, yet no prompt shows, because the downloaded stream
        // needs no data traffic.
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(video.avPlayer.getPlayWhenReady());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1000, video.avPlayer.getCurrentPosition(), 100);
    }
}
