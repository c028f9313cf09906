/*
 * Shows an app-update dialog built from a VersionEntity.ResultBean and runs the APK download and
 * install. The update button checks the network, may ask for confirmation on a non-Wi-Fi network,
 * then goes through beginDownLoadVerson, createFile and beginDownLoadFile to hand the job to the
 * shared DownManager. The DownManager listener callbacks switch between the message view and the
 * progress view, and they update a status-bar notification. On completion the APK's signatures are
 * compared with the installed app's before the installer is launched. An updatePolicy of "1" makes
 * the update forced, which removes every way of cancelling or closing the dialog.
 */
package com.lorvolin.chaincode.biz.main.versoncheck;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownInfo;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.NotWifiDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 版本更新弹出框
 */

public class CheckVersonDialog extends Dialog implements DownManager.DownLoadListener {
    /**
     * Download callbacks come from the shared DownManager, so start, stop, error, updateProgress
     * and complete only react to entries whose userId is "verson_update".
     */
    private static final String STOP_BAR_COVER_CLICK_ACTION = "stopdownload";
    /**
     * Id of the progress notification; dismiss and the stop receiver cancel it using the literal
     * 34, which must stay equal to this value.
     */
    private static final int NOTIFIY_ID = 34;
    /**
     * updatePolicy value that marks a forced update; any other value, including null, counts as
     * optional.
     */
    private final String ISFORCE = "1";
    private TextView desc, title, cacleBtn, sendBtn, mDownLoadText, mDownLoadprogressText, mVersonNumber;
    private ProgressBar mDownProgress;
    private View mMessgeView;
    private View mDownLoadView;
    private View mLine;
    private View mTowLine;
    private View mShowView;
    private View dialogLayoutCacle;
    private View mProgressView;
    private VersionEntity.ResultBean mVersonBean;
    private Context mCotnext;
    SharedPrefsConfig mSheare;
    private boolean isAboutCheck = false;
    DownInfo mDownInfo;
    DownManager mDownManager;
    Notification updateNotification;
    NotificationManager updateNotificationManager;
    private RemoteViews remoteView;
    /**
     * Percentage step at which the notification was last refreshed; updateProgress raises it in
     * increments of 5 to limit how often notify is called.
     */
    int downloadCount;
    private NotWifiDialog mNotWifiDialog;
    private BroadcastReceiver broadcastReceiver;


    /**
     * When isAboutCheck is true, the "don't show again" option and its divider are hidden.
     */
    public CheckVersonDialog(final Context context, VersionEntity.ResultBean resultBean, final boolean isAboutCheck) {
        super(context, R.style.CustomDialog);
        updateNotificationManager = (NotificationManager) ContextHolder.getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        mVersonBean = resultBean;
        if (mVersonBean == null) {
            dismiss();
        }
        mCotnext = context;
        mSheare = SharedPrefsConfig.getInstance(mCotnext);
        this.isAboutCheck = isAboutCheck;
    }


    /**
     * The file path serves as both the download URL and the fileId. The "verson_update" tag is
     * what every listener callback filters on. mDownInfo must already have been created by
     * beginDownLoadVerson.
     */
    private void beginDownLoadFile(String savePath) {
        DownLoadFileEntity downLoadFileEntity = new DownLoadFileEntity();
        downLoadFileEntity.downLoadUrl = mVersonBean.getFilePath();
        downLoadFileEntity.userId = "verson_update";
        downLoadFileEntity.fileSavePath = savePath;
        downLoadFileEntity.fileId = mVersonBean.getFilePath();
        mDownInfo.setDownloadFile(downLoadFileEntity);
        mDownManager.startDown(mDownInfo);//开始下载
    }

    /**
     * 开始下载APK
     */
    final void beginDownLoadVerson() throws IOException {
        // A new DownInfo is made on each attempt, so stop and cancel act on the most recent
        // download.
        mDownInfo = new DownInfo();
        String localDirectoryPath = AppConstants.getVersionLocalDirectoryPath();
        File localDir = new File(localDirectoryPath);
        if (!localDir.exists()) {
            // If the directory cannot be created, a toast is shown and the dialog is dismissed
            // without starting any download.
            if (!localDir.mkdirs()) {
                ToastUtils.showToast(R.string.dir_create_fail);
                dismiss();
                return;
            }
        }
        createFile();
    }


    /**
     * The save path is the version directory with the file name from getFileName appended. An
     * existing file at that path is reused; otherwise an empty file is created before the download
     * is handed over.
     */
    private void createFile() throws IOException {
        String globalPicturePath = AppConstants.getVersionLocalDirectoryPath();

        String fileName = getFileName(mVersonBean.getFilePath());
        String savePath = globalPicturePath + fileName;
        File file = new File(savePath);
        if (!file.exists()) {
            if (!file.createNewFile()) {
                ToastUtils.showToast(R.string.file_create_fail);
                dismiss();
                return;
            }
        }
        beginDownLoadFile(savePath);//开始下载
    }

    /**
     * Takes the text after the last "/", so "a/b/app.apk" gives "app.apk". A path with no slash is
     * kept whole because lastIndexOf returns -1 and the substring starts at 0. An empty or null
     * path falls back to "verson.apk".
     */
    private String getFileName(String filePath) {
        String fileName = "verson.apk";
        try {
            if (!TextUtils.isEmpty(filePath)) {
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Called from complete with the saved path. A missing path, a missing file or a signature
     * mismatch each end in dismiss without installing.
     */
    private void installApk(String savePath) {
        if (TextUtils.isEmpty(savePath)) {
            dismiss();
            return;
        }
        File file = new File(savePath);
        if (!file.exists()) {
            dismiss();
            return;
        }
        // A downloaded package that is not this app, or is signed differently, is deleted so it is
        // not left in the version directory.
        if (!hasMatchingSignature(file)) {
            file.delete();
            dismiss();
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.INSTALL_PACKAGE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse("file://" + file.toString()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mCotnext.startActivity(intent);
        dismiss();
        // After the installer activity is started, the dialog is dismissed and this app's own
        // process is ended.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    final boolean isForce(String version) {
        return ISFORCE.equals(version);
    }

    /**
     * Reads the archive's package info and returns false if it cannot be parsed, if its package
     * name differs from this app's, or if either side has no signatures.
     */
    private boolean hasMatchingSignature(File apk) {
        PackageManager pm = mCotnext.getPackageManager();
        String packageName = mCotnext.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] own = installed.signatures;
            Signature[] other = archive.signatures;
            if (own == null || other == null || own.length == 0 || other.length == 0) {
                return false;
            }
            // The comparison uses sets, so order and duplicates are ignored: installed {A,B} and
            // archive {B,A} match, while {A} and {A,B} do not.
            return new HashSet<>(Arrays.asList(own)).equals(new HashSet<>(Arrays.asList(other)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    //检查是否显示WIFI WIFI选择框
    private boolean isShowWifiDialog() {
        // On a non-Wi-Fi network, the confirmation dialog is shown and true is returned, so
        // startDownLoad does not start the download itself; it starts only through
        // mWifiInterface.continueDo.
        if (!NetUtils.isWifiNet()) {
            if (mNotWifiDialog == null) {
                mNotWifiDialog = new NotWifiDialog(mCotnext);
            }
            mNotWifiDialog.setWifiInterface(mWifiInterface);
            mNotWifiDialog.show();
            return true;
        }
        return false;
    }

    //wifi选择接口
    public NotWifiDialog.WifiInterface mWifiInterface = new NotWifiDialog.WifiInterface() {
        @Override
        public void cancel() {
        }

        @Override
        public void continueDo() {
            try {
                beginDownLoadVerson();
            } catch (IOException e) {
                dismiss();
                e.printStackTrace();
            }
        }
    };

    private void sendUpdateToNotification() {

        NotificationManager notificationManager = (NotificationManager) ContextHolder.getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        updateNotification = new Notification();
        updateNotification.icon = R.mipmap.app_icon;//通知的图标
        updateNotification.tickerText = ContextHolder.getContext().getString(R.string.has_new_version);//通知时在状态栏显示的内容
        // Posted once from onCreate with 0 of 100 progress. updateProgress later reposts the same
        // Notification and RemoteViews objects under NOTIFIY_ID.
        updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
        remoteView = new RemoteViews(ContextHolder.getContext().getPackageName(), R.layout.verson_notification);
        remoteView.setProgressBar(R.id.progress_horizontal, 100, 0, false);

        //通知栏显示所用到的布局文件
        updateNotification.contentView = remoteView;
        notificationManager.notify(NOTIFIY_ID, updateNotification);//显示通知
        setButtonBroadCast();
    }

    private void setButtonBroadCast() {
        // Tapping the notification's cancel button sends STOP_BAR_COVER_CLICK_ACTION. The receiver
        // then stops the current download and removes the notification. The receiver is registered
        // on the ContextHolder context and is unregistered in dismiss.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(STOP_BAR_COVER_CLICK_ACTION)) {
                    if (mDownInfo != null && mDownManager != null) {
                        mDownManager.stopDown(mDownInfo);//停止下载
                    }
                    NotificationManager notificationManager = (NotificationManager) ContextHolder.getContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(34);
                        updateNotification.contentView = null;
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(STOP_BAR_COVER_CLICK_ACTION);
        ContextHolder.getContext().registerReceiver(broadcastReceiver, intentFilter);
        Intent intentClick = new Intent(STOP_BAR_COVER_CLICK_ACTION);
        PendingIntent btPendingIntent = PendingIntent.getBroadcast(ContextHolder.getContext(), 0, intentClick, 0);
        // The broadcast PendingIntent is attached after notify has already been called, so the
        // click handler appears in the notification only when updateProgress reposts it.
        remoteView.setOnClickPendingIntent(R.id.cancel_down, btPendingIntent);
    }

    /**
     * 显示下载或是隐藏下载
     *
     * @param isShowDownload
     */
    private void showOrHisDownLoadview(boolean isShowDownload) {
        if (isShowDownload) {
            mMessgeView.setVisibility(View.GONE);
            mDownLoadView.setVisibility(View.VISIBLE);
            // When the update is forced, the cancel-download button and its divider are hidden
            // once the progress view is shown.
            if (isForce(mVersonBean.getUpdatePolicy())) {
                findViewById(R.id.cancle_download).setVisibility(View.GONE);
                findViewById(R.id.bottom_line).setVisibility(View.GONE);
            }
        } else {
            mMessgeView.setVisibility(View.VISIBLE);
            mDownLoadView.setVisibility(View.GONE);
        }

    }

    final void startDownLoad() {
        boolean showWifiDialog = isShowWifiDialog();
        if (!showWifiDialog) {
            try {
                beginDownLoadVerson();
            } catch (IOException e) {
                e.printStackTrace();
                dismiss();
            }
        }
    }

    @Override
    public void complete(DownInfo downInfo) {
        // Only a finished download tagged "verson_update" triggers installApk; other DownManager
        // jobs are ignored.
        if (downInfo != null && "verson_update".equals(downInfo.getDownloadFile().userId)) {
            installApk(downInfo.getDownloadFile().fileSavePath);
        }
    }

    @Override
    public void dismiss() {
        // Cleanup runs on every close path. The notification is cancelled, this dialog is removed
        // from DownManager's listeners, and the receiver is unregistered. Each field is then set
        // to null so that a repeated dismiss skips these steps.
        NotificationManager notificationManager = (NotificationManager) ContextHolder.getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(34);
            if (updateNotification != null) {
                updateNotification.contentView = null;
            }
        }
        if (mDownManager != null) {
            mDownManager.removeDownListener(this);
            mDownManager = null;
        }
        if (broadcastReceiver != null) {
            ContextHolder.getContext().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.dismiss();
    }

    @Override
    public void error(DownInfo downInfo) {
        if (downInfo != null) {
            DownLoadFileEntity downloadFile = downInfo.getDownloadFile();
            if (downloadFile != null && "verson_update".equals(downloadFile.userId)) {
                showOrHisDownLoadview(false);
            }
        }
    }

    public void initView() {
        mTowLine = findViewById(R.id.two_line);
        mMessgeView = findViewById(R.id.message_view);
        mDownLoadView = findViewById(R.id.progress_bar_view);
        mVersonNumber = findViewById(R.id.verson_number);
        mLine = findViewById(R.id.lines);
        mShowView = findViewById(R.id.no_show);
        mDownLoadText = findViewById(R.id.download_text);
        mDownProgress = findViewById(R.id.down_verson_progressBar);
        mDownLoadprogressText = findViewById(R.id.down_progress_text);
        mProgressView = findViewById(R.id.progress_view);

        dialogLayoutCacle = findViewById(R.id.dialog_layout_cacle);
        cacleBtn = (TextView) findViewById(R.id.dialog_cacle);
        sendBtn = (TextView) findViewById(R.id.dialog_sure);
        title = (TextView) findViewById(R.id.dialog_title);
        // A forced update hides the cancel area and sets the button to "must update". Together
        // with onKeyDown, this leaves the update button as the only action.
        if (isForce(mVersonBean.getUpdatePolicy())) {
            dialogLayoutCacle.setVisibility(View.GONE);
            mTowLine.setVisibility(View.GONE);
            sendBtn.setText(R.string.must_update);
            setCanceledOnTouchOutside(false);
        } else {
            mTowLine.setVisibility(View.VISIBLE);
            cacleBtn.setText(ContextHolder.getContext().getString(R.string.cancel));
            sendBtn.setText(ContextHolder.getContext().getString(R.string.update_data));
            setCanceledOnTouchOutside(true);
        }

        desc = (TextView) findViewById(R.id.dialog_desc);
        desc.setText(mVersonBean.getChangeContent());

        mShowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Don't show again" is ignored for forced updates. Otherwise it stores a cancel
                // flag keyed by this version number and closes the dialog.
                if (isForce(mVersonBean.getUpdatePolicy())) {
                    return;
                }
                mSheare.setVersonCancle(mVersonBean.getVersionNum(), true);
                dismiss();
            }
        });

        cacleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isForce(mVersonBean.getUpdatePolicy())) {
                    return;
                }
                dismiss();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mDownManager is assigned in onCreate after initView, so it is set before any
                // click. A download already running for the same file path only shows a toast.
                if (NetUtils.checkNetState(ContextHolder.getContext())) {
                    if (mDownManager.isDowning(mVersonBean.getFilePath())) {
                        ToastUtils.showToast(R.string.update_load);
                    } else {
                        startDownLoad();
                    }
                } else {
                    ToastUtils.showToast(R.string.no_aviliable_network);
                }

            }
        });

        // The title is shown only when the version_update string resource is non-empty.
        if (!TextUtils.isEmpty(ContextHolder.getContext().getString(R.string.version_update))) {
            title.setVisibility(View.VISIBLE);
            title.setText(ContextHolder.getContext().getString(R.string.version_update));
        } else {
            title.setText("");
            title.setVisibility(View.GONE);
        }
        if (isForce(mVersonBean.getUpdatePolicy()) || isAboutCheck) {
            mShowView.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mShowView.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }

        String versonNumber = mVersonBean.getVersionNum();
        // Everything from the last dot onward is dropped before display: "2.3.1" shows as "V2.3",
        // while "2" has no dot and shows as "V2".
        if (!TextUtils.isEmpty(versonNumber) && versonNumber.contains(".")) {
            try {
                versonNumber = versonNumber.substring(0, versonNumber.lastIndexOf("."));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mVersonNumber.setText("V" + versonNumber);
        findViewById(R.id.cancle_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel-download button stops the current mDownInfo and closes the dialog.
                mDownManager.stop(mDownInfo);
                dismiss();
            }

        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom, null));

        //删除之前的版本文件
        String globalPicturePath = AppConstants.getVersionLocalDirectoryPath();

        // Deletes any file left from an earlier attempt at the same save path, so createFile
        // starts with an empty file.
        String fileName = getFileName(mVersonBean.getFilePath());
        String oldFilePath = globalPicturePath + fileName;
        if (!TextUtils.isEmpty(oldFilePath)) {
            File oldFile = new File(oldFilePath);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }
        initView();
        // The listener is registered before the notification is posted; from then on, download
        // callbacks for the update reach this dialog.
        mDownManager = DownManager.getInstance();
        mDownManager.setDownListener(this);
        sendUpdateToNotification();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed for forced updates, so the dialog cannot be closed that way.
        if (isForce(mVersonBean.getUpdatePolicy()) && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setText() {
        // Replaces the change-log text with the down_update string.
        desc.setText(ContextHolder.getContext().getResources().getString(R.string.down_update));
    }


    @Override
    public void start(DownInfo downInfo) {
        if (downInfo != null) {
            DownLoadFileEntity downloadFile = downInfo.getDownloadFile();
            if (downloadFile != null && "verson_update".equals(downloadFile.userId)) {
                showOrHisDownLoadview(true);
            }
        }
    }


    @Override
    public void stop(DownInfo downInfo) {
        if (downInfo != null) {
            DownLoadFileEntity downloadFile = downInfo.getDownloadFile();
            if (downloadFile != null && "verson_update".equals(downloadFile.userId)) {
                showOrHisDownLoadview(false);
            }
        }
    }

    @Override
    public void updateProgress(DownInfo downInfo, long writeCount, long contentLength) {
        if (downInfo != null) {
            DownLoadFileEntity downloadFile = downInfo.getDownloadFile();
            if (downloadFile != null && "verson_update".equals(downloadFile.userId)) {
                showOrHisDownLoadview(true);
                // Percent is the truncated ratio of bytes written to total length; 300 of 1200
                // bytes gives 0.25, which becomes 25 on the bar and "25%" in the text.
                float prograss = (float) writeCount / contentLength;
                int prorgressInt = (int) (prograss * 100);
                mDownProgress.setProgress(prorgressInt);
                mDownLoadprogressText.setText(prorgressInt + "%");
                // The notification is refreshed on the first positive update and afterwards only
                // when the percent exceeds downloadCount + 5. Starting from 0, it refreshes at the
                // first update (count becomes 5), next at 11% (count 10), then at 16%.
                if (contentLength > 0 && writeCount > 0 && (downloadCount == 0 || (int) (100 * writeCount / contentLength) - 5 > downloadCount)) {
                    downloadCount += 5;
                    remoteView.setProgressBar(R.id.progress_horizontal, 100, prorgressInt, false);
                    updateNotification.contentView = remoteView;
                    updateNotificationManager.notify(NOTIFIY_ID, updateNotification);//显示通知
                }
            }
        }
    }
}
