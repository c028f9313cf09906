/*
 * Runs a bound foreground service that shows a custom audio notification, in a small and a large
 * layout, and keeps it in step for the clip a client binds with. onCreate builds both RemoteViews,
 * their button broadcasts, theme-matched text colours and the builder, and registers a receiver.
 * onBind then fills in names and the repeat icon from the intent and goes foreground under id 123.
 * It also starts two asynchronous updates, a download-state query and a poster load. Button taps
 * and broadcasts carrying state reach the receiver, which changes play or repeatMode, swaps icons
 * and re-posts; unbinding or destruction removes the notification.
 */
package com.lorvolin.chaincode.multimedia.audioplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.roomtask.Injection;

import java.util.LinkedList;
import java.util.List;

public class AudioService extends Service {
    /**
     * Handed to every client from onBind; its getService gives a client in the same process this
     * instance.
     */
    private AudioBinder audioBinder = new AudioBinder();
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so the two must stay
     * paired.
     */
    private BroadcastReceiver mReceiver;

    private static final String CHANNEL_ID = "Audio_Service";

    /**
     * Collapsed layout; onBind, the receiver and both async callbacks edit it and then re-post
     * notification.
     */
    RemoteViews mRemoteViews;
    /**
     * Expanded layout; it alone carries the download button.
     */
    RemoteViews mBigViews;
    NotificationManagerCompat notificationManagerCompat;
    NotificationCompat.Builder mBuilder;
    /**
     * Assigned only in onBind, so onBind must have run before the receiver or the callbacks
     * re-post it.
     */
    Notification notification;
    private Intent contentIntent;
    PendingIntent contentPendingIntent;
    /**
     * Starts true, which shows the pause icon; the play action flips it, and the UI action
     * overwrites it from the play_status extra.
     */
    boolean play = true;
//    0 repeat
//    1 single
    int repeatMode = 0;

    /**
     * Reads resource_name, book_name, target_id, resource_poster and repeat_mode from the binding
     * intent; missing strings arrive as null and a missing repeat_mode gives 0. It depends on the
     * views and builder that onCreate prepared.
     */
    @Override
    public IBinder onBind(Intent intent) {
        String resourceName = intent.getStringExtra("resource_name");
        String bookName = intent.getStringExtra("book_name");

        String fileId = intent.getStringExtra("target_id");
        String resourcePoser = intent.getStringExtra("resource_poster");
        repeatMode = intent.getIntExtra("repeat_mode", 0);

        mRemoteViews.setTextViewText(R.id.tv_small_audio_name, resourceName);
        mRemoteViews.setTextViewText(R.id.tv_small_audio_book_name, bookName);
        mBigViews.setTextViewText(R.id.tv_large_audio_resource_name, resourceName);
        mBigViews.setTextViewText(R.id.tv_large_audio_book_name, bookName);

        // A value other than 0 or 1 leaves the repeat icon as the layout sets it.
        switch (repeatMode) {
            case 0:
                mRemoteViews.setImageViewResource(R.id.iv_small_audio_repeat, R.drawable.audio_notification_recycle_button_selector);
                mBigViews.setImageViewResource(R.id.iv_large_audio_repeat, R.drawable.audio_notification_recycle_button_selector);
                break;
            case 1:
                mRemoteViews.setImageViewResource(R.id.iv_small_audio_repeat, R.drawable.audio_notification_single_button_selector);
                mBigViews.setImageViewResource(R.id.iv_large_audio_repeat, R.drawable.audio_notification_single_button_selector);
                break;
        }

        mBuilder.setContentIntent(contentPendingIntent);

        // Built after the texts and repeat icon are set, so the first posted notification already
        // shows them.
        notification = mBuilder.build();

        //8.0之后
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs an existing channel; creating it before
            // startForeground lets the CHANNEL_ID set on the builder resolve. Low importance and
            // no vibration keep the frequent re-posts quiet.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Every later notify and cancel call uses this same id, so they all act on this one entry.
        startForeground(123, notification);

        //查询下载信息
        Injection.provideFileDownReposittory().queryDataByFileId(fileId, new DataCallBackListener<DownLoadFileEntity>() {
            // Runs when the download lookup for target_id returns. With no record, the large
            // download button is wired to broadcast AUDIO_DOWNLOAD_NOTIFICATION. With a record
            // whose state equals DownState.FINISH, the button shows the downloaded icon instead.
            // Only the first record is read.
            @Override
            public void callback(List<DownLoadFileEntity> data) {
                if (data == null || data.size() == 0) {
                    Intent buttonIntent = new Intent("AUDIO_DOWNLOAD_NOTIFICATION");
                    PendingIntent removeIndexPendingIntent = PendingIntent.getBroadcast(AudioService.this, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBigViews.setOnClickPendingIntent(R.id.iv_large_audio_download, removeIndexPendingIntent);
                } else {
                    DownLoadFileEntity fileEntity = data.get(0);
                    if (null != fileEntity && fileEntity.fileDownLoadState == DownState.FINISH.getState()) {
                        mBigViews.setImageViewResource(R.id.iv_large_audio_download, R.drawable.audio_notification_downloaded_button);
                    }
                }

                // Re-posts under id 123 so the changed button reaches the shown notification.
                notificationManagerCompat.notify(123, notification);
            }
        });

        // Loads the poster as a bitmap asynchronously; when it is ready, the image in both layouts
        // is filled and the notification is re-posted. Until then, the layouts' own images stay.
        Glide.with(this).asBitmap().load(resourcePoser).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> trans) {
                mRemoteViews.setImageViewBitmap(R.id.iv_small_audio_image, resource);
                mBigViews.setImageViewBitmap(R.id.iv_large_audio_image, resource);
                notificationManagerCompat.notify(123, notification);
            }
        });

        return audioBinder;
    }

    /**
     * Prepares everything that onBind and the receiver later edit, so nothing here depends on the
     * binding intent.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assumes the launcher mipmap resolves to a BitmapDrawable; otherwise the cast fails.
        Bitmap largeIcon = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();

        mRemoteViews = new RemoteViews(getPackageName(), R.layout.view_audio_notification_small);
        mBigViews = new RemoteViews(getPackageName(), R.layout.view_audio_notification_large);
        notificationManagerCompat = NotificationManagerCompat.from(this);
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        contentIntent = new Intent(this, MultiMediaActivity.class);
        // Tapping the notification body opens MultiMediaActivity.
        contentPendingIntent = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The three broadcasts share request code 0 but differ in action, so they remain distinct
        // PendingIntents.
        Intent playIntent = new Intent("AUDIO_PLAY_NOTIFICATION");
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent repeatIntent = new Intent("AUDIO_REPEAT_NOTIFICATION");
        PendingIntent repeatPendingIntent = PendingIntent.getBroadcast(this, 0, repeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent removeIntent = new Intent("AUDIO_REMOVE_NOTIFICATION");
        PendingIntent removePendingIntent = PendingIntent.getBroadcast(this, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Both layouts send the same play, repeat and remove broadcasts; the large layout's
        // download button is wired later, in onBind.
        mRemoteViews.setOnClickPendingIntent(R.id.iv_small_audio_play, playPendingIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_small_audio_repeat, repeatPendingIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_small_audio_remove, removePendingIntent);


        mBigViews.setOnClickPendingIntent(R.id.iv_large_audio_remove, removePendingIntent);
        mBigViews.setOnClickPendingIntent(R.id.iv_large_audio_repeat, repeatPendingIntent);
        mBigViews.setOnClickPendingIntent(R.id.iv_large_audio_play, playPendingIntent);

        // The device's notification text colour picks the palette: a lighter name colour when the
        // theme is dark, a darker grey when it is light. The book name keeps the same grey either
        // way.
        boolean darkNotificationTheme = isDarkNotificationTheme(this);

        if (darkNotificationTheme) {
            mRemoteViews.setTextColor(R.id.tv_small_audio_name, Color.parseColor("#ffffff"));
            mRemoteViews.setTextColor(R.id.tv_small_audio_book_name, Color.parseColor("#999999"));
            mBigViews.setTextColor(R.id.tv_large_audio_resource_name, Color.parseColor("#ffffff"));
            mBigViews.setTextColor(R.id.tv_large_audio_book_name, Color.parseColor("#999999"));
            mBigViews.setImageViewResource(R.id.v_larger_divide_line, R.drawable.notification_dark_line_shape);
        } else {
            mRemoteViews.setTextColor(R.id.tv_small_audio_name, Color.parseColor("#585959"));
            mRemoteViews.setTextColor(R.id.tv_small_audio_book_name, Color.parseColor("#999999"));
            mBigViews.setTextColor(R.id.tv_large_audio_resource_name, Color.parseColor("#585959"));
            mBigViews.setTextColor(R.id.tv_large_audio_book_name, Color.parseColor("#999999"));
            mBigViews.setImageViewResource(R.id.v_larger_divide_line, R.drawable.notification_white_line_shape);
        }

        // The small layout is set as the content twice, and the large layout is used when the
        // notification is expanded.
        mBuilder.setContent(mRemoteViews);
        NotificationCompat.Builder iconBuilder = mBuilder.setSmallIcon(R.drawable.media_type_video_icon);
        iconBuilder.setLargeIcon(largeIcon);
        iconBuilder
                .setCustomContentView(mRemoteViews)
                .setCustomBigContentView(mBigViews)
                .setAutoCancel(false)
                .setContentIntent(contentPendingIntent);

        if (Build.VERSION.SDK_INT >= 26) {
            mBuilder.setChannelId(CHANNEL_ID);
        }

        // Plain actions come from the notification buttons; the _UI variants carry play_status or
        // repeat_mode extras that set the state directly.
        IntentFilter filter = new IntentFilter();
        filter.addAction("AUDIO_PLAY_NOTIFICATION");
        filter.addAction("AUDIO_PLAY_NOTIFICATION_UI");
        filter.addAction("AUDIO_REPEAT_NOTIFICATION");
        filter.addAction("AUDIO_REPEAT_NOTIFICATION_UI");
        filter.addAction("AUDIO_DOWNLOAD_NOTIFICATION");
        filter.addAction("AUDIO_DOWNLOADED_NOTIFICATION");
        filter.addAction("AUDIO_REMOVE_NOTIFICATION");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // An intent without an action returns early, with no re-post.
                if (null == action) return;

                switch (action) {
                    // A tap only flips the local state and icon: true shows the pause icon, false
                    // the play icon.
                    case "AUDIO_PLAY_NOTIFICATION":
                        play = !play;

                        if (play) {
                            mRemoteViews.setImageViewResource(R.id.iv_small_audio_play, R.drawable.audio_notification_pause_button_selector);
                            mBigViews.setImageViewResource(R.id.iv_large_audio_play, R.drawable.audio_notification_pause_button_selector);
                        } else {
                            mRemoteViews.setImageViewResource(R.id.iv_small_audio_play, R.drawable.audio_notification_play_button_selector);
                            mBigViews.setImageViewResource(R.id.iv_large_audio_play, R.drawable.audio_notification_play_button_selector);
                        }

                        break;
                    // Takes the state from the sender instead of toggling; a missing extra counts
                    // as paused.
                    case "AUDIO_PLAY_NOTIFICATION_UI":
                        play = intent.getBooleanExtra("play_status", false);

                        if (play) {
                            mRemoteViews.setImageViewResource(R.id.iv_small_audio_play, R.drawable.audio_notification_pause_button_selector);
                            mBigViews.setImageViewResource(R.id.iv_large_audio_play, R.drawable.audio_notification_pause_button_selector);
                        } else {
                            mRemoteViews.setImageViewResource(R.id.iv_small_audio_play, R.drawable.audio_notification_play_button_selector);
                            mBigViews.setImageViewResource(R.id.iv_large_audio_play, R.drawable.audio_notification_play_button_selector);
                        }
                        break;
                    // Cycles the mode 0 to 1 and 1 to 0, showing the icon of the new mode; for
                    // example, mode 0 switches to the single icon and becomes 1.
                    case "AUDIO_REPEAT_NOTIFICATION":
                        switch (repeatMode) {
                            case 0:
                                mRemoteViews.setImageViewResource(R.id.iv_small_audio_repeat, R.drawable.audio_notification_single_button_selector);
                                mBigViews.setImageViewResource(R.id.iv_large_audio_repeat, R.drawable.audio_notification_single_button_selector);
                                repeatMode = 1;
                                break;
                            case 1:
                                mRemoteViews.setImageViewResource(R.id.iv_small_audio_repeat, R.drawable.audio_notification_recycle_button_selector);
                                mBigViews.setImageViewResource(R.id.iv_large_audio_repeat, R.drawable.audio_notification_recycle_button_selector);
                                repeatMode = 0;
                                break;
                        }
                        break;
                    // Overwrites the mode from the extra, defaulting to 0, and shows the icon for
                    // that mode, the reverse mapping of the tap case.
                    case "AUDIO_REPEAT_NOTIFICATION_UI":
                        repeatMode = intent.getIntExtra("repeat_mode", 0);

                        switch (repeatMode) {
                            case 0:
                                mRemoteViews.setImageViewResource(R.id.iv_small_audio_repeat, R.drawable.audio_notification_recycle_button_selector);
                                mBigViews.setImageViewResource(R.id.iv_large_audio_repeat, R.drawable.audio_notification_recycle_button_selector);
                                break;
                            case 1:
                                mRemoteViews.setImageViewResource(R.id.iv_small_audio_repeat, R.drawable.audio_notification_single_button_selector);
                                mBigViews.setImageViewResource(R.id.iv_large_audio_repeat, R.drawable.audio_notification_single_button_selector);
                                break;
                        }
                        break;
                    case "AUDIO_DOWNLOADED_NOTIFICATION":
                        // Only the large layout changes here.
                        mBigViews.setImageViewResource(R.id.iv_large_audio_download, R.drawable.audio_notification_downloaded_button);

                        break;
                }

                // Every action that got past the null check ends here, including ones with no case
                // such as the remove action. All of them re-post the notification built in onBind.
                mBuilder.setContentIntent(contentPendingIntent);
                notificationManagerCompat.notify(123, notification);
            }
        };

        registerReceiver(mReceiver, filter);
    }

    /**
     * Undoes onCreate and onBind: it stops the receiver, leaves the foreground state and cancels
     * id 123.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // API 24 added the int-flag form of stopForeground; older versions take the boolean form.
        if (Build.VERSION.SDK_INT >= 24) {
            stopForeground(1);
        } else {
            stopForeground(true);
        }
        notificationManagerCompat.cancel(123);
    }

    /**
     * Drops the foreground state and the notification once clients unbind, but the receiver stays
     * registered until onDestroy. Returning true makes the system call onRebind rather than onBind
     * when clients bind again.
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean onUnbind(Intent intent) {

        if (Build.VERSION.SDK_INT >= 24) {
            stopForeground(1);
        } else {
            stopForeground(true);
        }
        notificationManagerCompat.cancel(123);

        return true;
    }

    /**
     * Local binder: a client casts the IBinder it gets from onBind to this class and calls
     * getService.
     */
    class AudioBinder extends Binder {
        AudioService getService() {
            return AudioService.this;
        }
    }

    /**
     * Inflates the contentView layout of a freshly built Notification to read its text colour.
     * When contentView is null, from API 24, the builder's default content view is used. The title view wins, and without one,
     * findColor searches the tree.
     */
    public static int getNotificationColor(Context context) {

        Notification notification = new NotificationCompat.Builder(context).build();
        RemoteViews views = notification.contentView;
        if (views == null && Build.VERSION.SDK_INT >= 24) {
            views = new Notification.Builder(context).createContentView();
        }
        int layoutId = views.getLayoutId();
        // Inflated with no parent, the tree is only read for colours and never shown.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);

        if (contentView.findViewById(android.R.id.title) != null) {
            return ((TextView) contentView.findViewById(android.R.id.title)).getCurrentTextColor();
        }
        return findColor(contentView);
    }

    /**
     * 通过通知文字颜色 判定是否深色主题
     *
     * @param context
     * @return
     */
    public static boolean isDarkNotificationTheme(Context context) {
        return !isSimilarColor(Color.BLACK, getNotificationColor(context));
    }

    /**
     * Compares colours by their straight-line distance in RGB after forcing both to opaque, so
     * alpha is ignored; a distance below 180 counts as similar. For example, text 0x333333 against
     * black gives sqrt(3·51²) ≈ 88.3, which is similar, so isDarkNotificationTheme returns false.
     * White text gives about 441.7, which is not similar, so it returns true.
     */
    private static boolean isSimilarColor(int baseColor, int color) {
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        return value < 180.0;
    }

    /**
     * Breadth-first walk: child groups are queued and TextViews are checked. Each later TextView
     * whose colour is not -1 overwrites the result, so the last one reached wins. Without any such
     * TextView, the result is Color.TRANSPARENT.
     */
    private static int findColor(ViewGroup viewTree) {
        LinkedList<ViewGroup> viewTreeItems = new LinkedList<>();
        viewTreeItems.add(viewTree);
        int color = Color.TRANSPARENT;
        while (viewTreeItems.size() > 0) {
            ViewGroup viewItem = viewTreeItems.getFirst();
            for (int i = 0; i < viewItem.getChildCount(); i++) {
                if (viewItem.getChildAt(i) instanceof ViewGroup) {
                    viewTreeItems.add((ViewGroup) viewItem.getChildAt(i));
                } else if (viewItem.getChildAt(i) instanceof TextView) {
                    if (((TextView) viewItem.getChildAt(i)).getCurrentTextColor() != -1) {
                        color = ((TextView) viewItem.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // remove(Object) drops the first equal entry, which is the head just processed, so the
            // queue advances.
            viewTreeItems.remove(viewItem);
        }
        return color;
    }
}
