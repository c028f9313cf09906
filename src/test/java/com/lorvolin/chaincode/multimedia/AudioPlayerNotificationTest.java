/*
 * Plays the fog bell audio resource on Wi-Fi and checks the notification the player's service
 * posts: its title, its play button pausing the player in the app, and its tap bringing back the
 * same player with the same audio page. It reuses openCode, pages and settle from
 * MultiMediaActivityTest. Before the code is opened, it registers the WAV's media info and a
 * connected Wi-Fi network. With the 2000 ms clip known to the shadow media player and a Wi-Fi
 * network, play goes on without the mobile-network dialog that the other tests confirm.
 */
package com.lorvolin.chaincode.multimedia;

import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.lastPlayer;
import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.openCode;
import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.pages;
import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.multimedia.audioplayer.AudioPlayerFragment;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The audio page on Wi-Fi: its service, its notification and the notification's buttons. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerNotificationTest {

    /**
     * Runs once before any test in the class; the property is set here so it is in force before
     * play first binds the service.
     */
    @BeforeClass
    public static void backEnd() {
        StubServer.start();
        // the player's service is created, bound and unbound as the system does
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void theNotificationControlsThePlayerAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Keyed by the same URL the player loads; MediaInfo gives a 2000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse(StubServer.BASE_URL + "/files/audio/fog-bell.wav")), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Connected and available Wi-Fi, so the play click starts playback directly.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        MultiMediaActivity player = openCode("00002");
        AudioPlayerFragment audio = (AudioPlayerFragment) pages(player).get(0);
        View play = audio.getView().findViewById(R.id.ib_audio_player_play_button);
        View pause = audio.getView().findViewById(R.id.ib_audio_player_pause_button);
        // Play, pause, play: the second play must resume and leave the pause button showing; each
        // settle lets the looper deliver the player's callbacks.
        play.performClick();
        settle(300);
        pause.performClick();
        settle(300);
        play.performClick();
        settle(500);
        assertEquals(View.VISIBLE, pause.getVisibility());
        // the service runs in the foreground with the bell's notification
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(123);
        // contentView is a RemoteViews, and apply inflates it into a real view so its text can be
        // read and its buttons clicked.
        View bar = shown.contentView.apply(app, null);
        assertEquals("Fog bell", ((TextView) bar.findViewById(R.id.tv_small_audio_name)).getText().toString());
        // its play button pauses the player
        bar.findViewById(R.id.iv_small_audio_play).performClick();
        settle(300);
        // The in-app play button showing again proves the notification's button reached the same
        // player.
        assertEquals(View.VISIBLE, play.getVisibility());
        // tapping it: the player is on top of its task, and singleTop hands it the intent
        shown.contentIntent.send();
        // The intent the PendingIntent started is taken off the shadow's queue; null here would
        // mean the tap started nothing.
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MultiMediaActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                app.getPackageManager().getActivityInfo(tapped.getComponent(), 0).launchMode);
        // The test delivers the intent to the running activity through the controller's newIntent,
        // as a singleTop activity on top of its task would receive it.
        lastPlayer.newIntent(tapped);
        settle(300);
        assertFalse(player.isFinishing());
        // assertSame: the pager still holds the very same fragment instance, so the new intent did
        // not rebuild the pages.
        assertSame(audio, pages(player).get(0));
    }
}
