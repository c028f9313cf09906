/*
 * Runs the camera preview for scanning and turns each decode result into navigation. The three
 * result handlers are for link codes, tag codes and plain barcodes. Link codes are looked up
 * online through Retrofit/RxJava, or offline through the file repository that answers via
 * callback, and the reply picks a viewer activity by resource count and type. onResume builds the
 * CameraManager and clears the handler, then opens the camera at once if a surface exists;
 * otherwise surfaceCreated later goes through requestPermission to initCamera. onStop and
 * surfaceDestroyed release the camera, and after each handled result reDecode restarts preview
 * decoding after a delay.
 */
package com.lorvolin.codescanner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.RetryObservableNetWorkException;
import com.lorvolin.chaincode.common.HelpActivity;
import com.lorvolin.chaincode.common.IsliInfoWebViewActivity;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.FileDownRepository;
import com.lorvolin.chaincode.entity.DataCollectionBean;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.IsliEntity;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.model3D.view.ModelActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.htmlplayer.HtmlWebViewActivity;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.resource.ResourceActivity;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.DeviceInfoUtil;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.codescanner.camera.CameraManager;
import com.lorvolin.codescanner.isli.DecodeStateManager;
import com.lorvolin.codescanner.isli.ISLITagDecodeHandler;
import com.lorvolin.codescanner.isli.ISLITagResult;
import com.lorvolin.codescanner.isli.IsliApi;
import com.lorvolin.codescanner.isliline.ISLILineDecodeHandler;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the code correctly.
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        DataCallBackListener<DownLoadFileEntity> {

    public static final int HISTORY_REQUEST_CODE = 47820;
    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Milliseconds; the flash hint for event 4098 is shown only if more than this has passed since
     * the user last switched the light on (closeLightTime).
     */
    public final int TO_OPEN_LIGHT_TIME_CHECK = 2000;
    ViewfinderView viewfinderView;
    /**
     * Delay in milliseconds before reDecode posts restart_preview, so a result is not handled
     * again right after preview stops.
     */
    public final int REDECODE_TIME = 1500;
    /**
     * Set when the online lookup subscribes; onNext compares against it to decide whether the
     * one-second progress-dialog timer must be cancelled.
     */
    long requestDataTime;
    /**
     * Request codes: START_ACTIVITY_NORMAL for viewer screens, PERMISSION_REQUEST for the runtime
     * camera request, SETTING_REQUEST for the system settings page checked in onActivityResult.
     */
    public final int START_ACTIVITY_NORMAL = 0;
    public final int PERMISSION_REQUEST = 1;
    public final int SETTING_REQUEST = 2;
    public final int SCAN_TIMEOUT = 15;
    public final int CAMERA_TIMEOUT = 30;
    public int pageSize = 10;
    CameraManager cameraManager;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume, onActivityResult and the reopen
     * button use it to choose between opening the camera now and registering the surface callback.
     */
    boolean hasSurface;
    SurfaceHolder surfaceHolder;
    View reOpenView;
    Button lightbtn;
    Button scanRotateBtn;
    Window window;
    long closeLightTime;
    /**
     * Visible window size measured by the global layout listener in onResume and passed to the
     * CameraManager as the screen resolution.
     */
    int contentHeight;
    int contentWidth;
    /**
     * Code of the latest lookup; loadIsliData stores it so the viewer intents and the offline
     * callback can pass it on.
     */
    String isliCode;
    ImageView isliImage;
    ImageView mprImage;
    /**
     * Subscription of the one-second timer whose tick shows progressDialog; disposing it before
     * the tick keeps the dialog from appearing.
     */
    io.reactivex.disposables.Disposable disposable;
    /**
     * Subscription of the network lookup itself, disposed in onDestroy so a late reply does not
     * reach a destroyed activity.
     */
    io.reactivex.disposables.Disposable disposableObserver;
    ProgressDialog progressDialog;
    private boolean cameraClosed = false;
    /**
     * Created lazily by initCamera and set to null by closeAll and at the start of onResume; while
     * null, reDecode does nothing.
     */
    private CaptureActivityHandler handler;
    /**
     * 扫码成功后在映射文件表中找不到对应信息需将其删除
     */
    private List<DownLoadFileEntity> needDeleteData;
    /**
     * Offline repository; queryDataByIsliCode answers through callback(), and deleteDownloadFile
     * drops entries whose files are gone.
     */
    public FileDownRepository fileData;
    private SurfaceView surfaceView;
    private LinearLayout lightLayout;
    /**
     * Decode settings are filled in onResume from the launching intent and passed to each new
     * CaptureActivityHandler.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;
    /**
     * Lets the first layout pass record the window size without resetting the scan frame.
     */
    boolean isFirst = true;
    /**
     * Counts surfaceCreated calls that arrived with a null holder; after three the method gives up
     * with a toast.
     */
    private int surfaceTryTimes = 0;
    boolean isFromActivityResult = false;
    private TextView reOpenBtn;
    private BeepManager beepManager;
    /**
     * Shared with the viewfinder and the CameraManager; holds the scan mode, frame orientation and
     * the last tag result, so changes here drive frame size and drawing.
     */
    DecodeStateManager decodeStateManager = new DecodeStateManager();
    /**
     * One-shot guard so onWindowFocusChanged positions the light layout only once.
     */
    private boolean isSetBottomMargin = false;
    private Dialog dialog;
    RelativeLayout tipLayout;
    private ImageView knowText;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Fed by a one-second timer started in loadIsliData; the tick creates the progress dialog on
     * first use and shows it, so a lookup that answers quickly never shows a dialog.
     */
    Observer observer = new Observer() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            disposable = d;
        }

        @Override
        public void onNext(Object o) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(CaptureActivity.this);
                progressDialog.setMessage(getString(com.lorvolin.chaincode.R.string.data_loding));
            }
            progressDialog.show();
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };
    private View mRootView;
    private long firstTime = 0L;

    /**
     * 离线缓存的下载数据转化为一般的资源数据
     */
    private List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> EntityList2BeanList(List<DownLoadFileEntity> list) {
        // needDeleteData is cleared on every call, so afterwards it holds only this call's entries
        // whose files are missing; for example three entries with one missing file give a two-item
        // result and one pending deletion.
        List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resourcesBeanList = new ArrayList<>();
        needDeleteData.clear();
        for (DownLoadFileEntity downLoadFileEntity : list) {
            //文件路径不存在,则将其加入待删除集合
            if (!FileUtils.fileOrMakeExist(downLoadFileEntity.fileType, downLoadFileEntity.downLoadUrl, downLoadFileEntity.fileSavePath)) {
                needDeleteData.add(downLoadFileEntity);
                continue;
            }
            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean = new MultiTargetEntity.DataBean.TargetListBean.ResourcesBean();
            resourcesBean.setResourceAddress(downLoadFileEntity.fileSavePath);
            resourcesBean.setResourceName(downLoadFileEntity.fileName);
            // The numeric file type becomes a string because the resource bean stores types as
            // text.
            resourcesBean.setResourceType(downLoadFileEntity.fileType + "");
            resourcesBean.setResourceSuffix(downLoadFileEntity.resourceSuffix);
            //后缀与资源类型不符时按类型0处理
            if (!MediaUtils.isSuffixOfType(resourcesBean)) {
                resourcesBean.setResourceType("0");
            }
            resourcesBean.setResourceId(downLoadFileEntity.fileId);
            resourcesBean.setResourceSize(downLoadFileEntity.fileSize + "");
            resourcesBean.setTargetIdentifier(downLoadFileEntity.isliCode);
            resourcesBean.setGoodsId(downLoadFileEntity.bookId);
            resourcesBean.setGoodsName(downLoadFileEntity.bookName);
            resourcesBean.setIsliCode(downLoadFileEntity.isliCode);
            resourcesBean.setShopId(downLoadFileEntity.shopId);
            resourcesBean.setFree(downLoadFileEntity.free);
            // If setSourceBean fails, the bean is still added, only without page and link
            // information.
            setSourceBean(resourcesBean, downLoadFileEntity);
            resourcesBeanList.add(resourcesBean);
        }
        return resourcesBeanList;
    }

    /**
     * 关闭摄像机，关闭部分视图
     */
    private void closeCamera() {
        // cameraManager exists only after the first onResume, so this guard lets closeCamera run
        // from earlier callbacks.
        if (null != cameraManager) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        cameraClosed = true;
        // Lets the screen sleep while the camera is off; initCamera adds the flag back when the
        // driver opens.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The flash icon is reset to off and the button hidden, so the UI does not show a light
        // state the closed camera no longer has; initCamera shows the button again.
        lightbtn.setBackgroundResource(com.lorvolin.chaincode.R.drawable.light_off_selector);
        lightbtn.setVisibility(View.GONE);
    }

    /**
     * Initialize the camera.
     *
     * @param surfaceHolder The surface object which the camera will draw preview frames into.
     */
    final void initCamera(SurfaceHolder surfaceHolder) {
        // surfaceDestroyed clears the surfaceHolder field, so a call that passes it after that
        // falls back to the SurfaceView's own holder.
        if (surfaceHolder == null) {
            surfaceHolder = surfaceView.getHolder();
        }
        // Without a CameraManager from onResume there is nothing to open; the call returns and the
        // camera stays closed.
        if (cameraManager == null) {
            return;
        }
        // A late surface callback can arrive while the driver is already open; then only a missing
        // handler is built.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);

            }
        } else {
            try {
                LogUtils.e("open camera driver");
                // An IOException is only logged and leaves the camera closed with no dialog. A
                // RuntimeException closes everything and sends the user toward the app's
                // permission settings.
                cameraManager.openDriver(surfaceHolder);
                LogUtils.e("====openDriver", "contentWidth=" + contentWidth + "   conentHeight=" + contentHeight);
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                lightbtn.setVisibility(View.VISIBLE);
                if (handler == null) {
                    handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
                }

            } catch (IOException ioe) {
                Log.w(TAG, ioe);
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected error initializing camera", e);
                closeCamera();
                showDialogTipUserGoToAppSettting();
            }
        }
    }

    /**
     * 延时重新开始解码,避免二维码逻辑反复跳转
     */
    final void reDecode() {
        // Preview was stopped by the result handlers; the delayed restart_preview message lets the
        // handler resume decoding REDECODE_TIME ms later.
        if (handler != null) {
            Message message = handler.obtainMessage(R.id.restart_preview);
            handler.sendMessageDelayed(message, REDECODE_TIME);
        }
    }

    /**
     * 设置灯光开关栏布局
     * true 放大处理, false 缩小处理
     */
    final void setScreenLightLayout(boolean decision) {
        // Moves the light layout down by 85 dp for the horizontal frame and back up for the
        // vertical one. Calls must alternate or the margin drifts; the rotate button keeps them
        // alternating by passing orientation == 2 after each toggle.
        if (decision) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightLayout.getLayoutParams();
            layoutParams.topMargin += ScreenUtils.dp2px(85);
            lightLayout.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightLayout.getLayoutParams();
            layoutParams.topMargin -= ScreenUtils.dp2px(85);
            lightLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置资源来源相关参数
     */
    private void setSourceBean(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean, DownLoadFileEntity fileEntity) {
        // An exception here, such as one from the Integer conversions, is printed and skips the
        // remaining setters. The bean is then left without source or source count.
        try {
            MultiTargetEntity.DataBean.SourceBean sourceBean = new MultiTargetEntity.DataBean.SourceBean();
            sourceBean.setBookPageNo(Integer.valueOf(fileEntity.pageNo));
            sourceBean.setSourceNo(fileEntity.linkIndex);
            resourcesBean.setSourceCount(Integer.valueOf(fileEntity.linkCount));
            resourcesBean.setSource(sourceBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示前往设置页
     */
    private void showDialogTipUserGoToAppSettting() {
        // The dialog cannot be cancelled; its only button opens the app details page and finishes
        // this activity. It is kept in a field so onActivityResult can dismiss it.
        dialog = new AlertDialog.Builder(this)
                .setTitle(com.lorvolin.chaincode.R.string.camera_permission_ungranted)
                .setMessage(com.lorvolin.chaincode.R.string.goto_setting_camera_permission)
                .setPositiveButton(com.lorvolin.chaincode.R.string.goto_seeting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 离线查询接口数据返回
     *
     * @param downLoadFileEntities mpr码在离线数据查询中返回的实体
     */
    @Override
    public final void callback(List<DownLoadFileEntity> downLoadFileEntities) {
        // An empty or null offline answer means the code is unknown locally, so the user is told
        // and decoding restarts.
        if (downLoadFileEntities == null || downLoadFileEntities.size() == 0) {
            ToastUtils.showToast(com.lorvolin.chaincode.R.string.isli_toast);
            reDecode();
        } else {
            // The conversion drops entries whose files are missing and collects them in
            // needDeleteData for cleanup below.
            List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mSourceBeanList = EntityList2BeanList(downLoadFileEntities);
            //离线数据查询不全,部分资源在本地不存在提示用户
            if (mSourceBeanList.size() > 0) {
                // One resource of type 6 opens ModelActivity with that single bean; any other
                // single resource opens MultiMediaActivity with the list; several resources open
                // ResourceActivity.
                if (mSourceBeanList.size() == 1) {
                    MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resource = mSourceBeanList.get(0);
                    if (Integer.valueOf(resource.getResourceType()) == 6) {
                        Intent intent = new Intent(CaptureActivity.this, ModelActivity.class);
                        intent.putExtra("isliCacheData", resource);
                        intent.putExtra("isliCode", isliCode);
                        intent.putExtra("isFromScanCache", true);
                        intent.putExtra("from", 9);
                        startActivityForResult(intent, START_ACTIVITY_NORMAL);
                    } else {
                        Intent intent = new Intent(CaptureActivity.this, MultiMediaActivity.class);
                        intent.putExtra("isliCacheData", (Serializable) mSourceBeanList);
                        intent.putExtra("fromCache", true);
                        intent.putExtra("isliCode", isliCode);
                        intent.putExtra("from", 9);
                        startActivityForResult(intent, START_ACTIVITY_NORMAL);
                    }


                } else {
                    //这里数据 返回跳转的是链接汇总界面
                    Intent intent = new Intent(CaptureActivity.this, ResourceActivity.class);
                    intent.putExtra("isliCacheData", (Serializable) mSourceBeanList);
                    intent.putExtra("fromCache", true);
                    intent.putExtra("isliCode", isliCode);
                    intent.putExtra("from", 9);
                    startActivityForResult(intent, START_ACTIVITY_NORMAL);

                }
            } else {
                // Every matching entry had lost its file, so nothing can be shown and scanning
                // restarts.
                ToastUtils.showToast(com.lorvolin.chaincode.R.string.isli_no_data);
                reDecode();
            }
            //清除文件数据库缺失的isli信息
            if (needDeleteData != null && needDeleteData.size() > 0) {
                // Stale database rows are removed after navigation in every branch, whether or not
                // anything could be shown.
                fileData.deleteDownloadFile(needDeleteData);
            }
        }
    }

    /**
     * 关闭相机页面
     */
    public final void closeAll() {
        // The handler is quit and dropped before the camera closes, so reDecode stays inert until
        // initCamera builds a new handler.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        closeCamera();
        // With no surface yet, a pending callback registration is removed so a later
        // surfaceCreated does not reopen the camera while the activity is stopped.
        if (!hasSurface && surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
    }

    public final void drawViewfinder() {
        // Resets the stored tag result to an empty code before redrawing, so the overlay does not
        // keep drawing a previous tag.
        decodeStateManager.setTagResult(new ISLITagResult("", null, null));
        viewfinderView.drawViewfinder();
    }

    final CameraManager getCameraManager() {
        return cameraManager;
    }

    public final DecodeStateManager getDecodeStateManager() {
        return decodeStateManager;
    }

    public final Handler getHandler() {
        return handler;
    }

    final ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * 前往当前应用的设置页
     */
    public final void goToAppSetting() {
        // Opens the system details page for this package; the return is seen in onActivityResult
        // under SETTING_REQUEST.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, SETTING_REQUEST);
    }

    /**
     * 链码 解码结果处理
     */
    public final void handISLILinkedCodeDecode(ISLITagResult isliTagResult) {
        // While the first-use tip covers the screen, results are dropped without stopping preview;
        // dismissing the tip calls reDecode.
        if (tipLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        beepManager.playBeepSoundAndVibrate();
        // From here every branch either starts another activity or ends in reDecode, directly or
        // through the lookup callbacks, so preview stays stopped only while a screen is open or a
        // lookup runs.
        cameraManager.stopPreview();
        viewfinderView.setAutoDraw(false);
        // The decoded value is prefixed with "00" before parsing, and the substring positions
        // below count from that prefixed string.
        String islicode = "00" + isliTagResult.getIslicode();
        LogUtils.e("========handle", islicode);
        IsliEntity isliEntity = IsliEntity.parseIsliCode(islicode);
        // Two service/suffix combinations skip the resource lookup and open a web page keyed by a
        // prefix: 11 characters (positions 5 to 15) in the first case, 13 characters (positions 5
        // to 17) in the second.
        if (isliEntity.serviceCode.equals("000000") && isliEntity.suffixCode.equals("99999")) {
            String prefix = islicode.substring(5, 16);
            Intent intent = new Intent(this, IsliInfoWebViewActivity.class);
            String url = "http://apigateway.scanner.example:11999/islicode?mprCode=" + prefix + "&clientType=phone";
            intent.putExtra("url", url);
            LogUtils.e("=======handISLITagDecode", url);
            startActivityForResult(intent, START_ACTIVITY_NORMAL);
        } else if (isliEntity.serviceCode.equals("000001") && islicode.substring(18).equals("999")) {
            String prefix = islicode.substring(5, 18);
            Intent intent = new Intent(this, IsliInfoWebViewActivity.class);
            String url = "http://apigateway.scanner.example:11999/islicode?mprCode=" + prefix + "&clientType=phone";
            intent.putExtra("url", url);
            LogUtils.e("=======handISLITagDecode", url);
            startActivityForResult(intent, START_ACTIVITY_NORMAL);
        } else if (isliEntity.serviceCode.equals("000002")) {
            //暂不支持
            ToastUtils.showToast(com.lorvolin.chaincode.R.string.no_support);
            reDecode();
        } else {
            loadIsliData(islicode);
        }

    }

    /**
     * 点图 解码结果处理
     */
    public final void handISLITagDecode(ISLITagResult isliTagResult) {

        // Unlike the link-code path, this one has no tip-overlay check and always opens the web
        // page for the raw decoded value.
        beepManager.playBeepSoundAndVibrate();
        cameraManager.stopPreview();
        viewfinderView.setAutoDraw(false);
        String prefix = isliTagResult.getIslicode();
        Intent intent = new Intent(this, IsliInfoWebViewActivity.class);
        String url = "http://apigateway.scanner.example:11999/islicode?mprCode=" + prefix + "&clientType=phone";
        intent.putExtra("url", url);
        LogUtils.e("=======handISLITagDecode", url);
        startActivityForResult(intent, START_ACTIVITY_NORMAL);
        // After navigation, a scan record with type "2", the prefix and the current time in
        // milliseconds as a string is uploaded.
        DataCollectionBean dataCollection = new DataCollectionBean();
        dataCollection.createTime = System.currentTimeMillis() + "";
        dataCollection.dataType = "2";
        dataCollection.prefixCode = prefix;
        dataCollection.deviceId = DeviceInfoUtil.getDeviceId();
        dataCollection.unificationId = AppUtils.getUnificationId();
        dataCollection.userId = AppUtils.getUserId();
        AppUtils.dataCollectionUp(dataCollection);
    }

    /**
     * A barcode has been found; extract the ISLI part of its text and log it.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   A greyscale bitmap of the camera data which was decoded.
     */
    public final void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        beepManager.playBeepSoundAndVibrate();

        // Only the text after the last '?' is examined, and it must start with "ISLI". For
        // "abc?ISLI:AB-CD-12", splitting on ':' or '=' gives "AB-CD-12"; dropping the last '-'
        // part gives "ABCD", which is logged.
        String rawResultText = rawResult.getText();
        LogUtils.i(getLocalClassName(), rawResultText);
        String[] split = rawResultText.split("[?]");
        String s = split[split.length - 1];
        if (!TextUtils.isEmpty(s) && s.startsWith("ISLI")) {
            String[] split1 = s.split(":|=");
            if (split1.length > 1 && !TextUtils.isEmpty(split1[1])) {
                String t = "";
                String[] split2 = split1[1].split("-");
                for (int i = 0; i < split2.length - 1; i++) {
                    t += split2[i];
                }
                LogUtils.i(getLocalClassName(), t);

            } else {
                Toast.makeText(this, R.string.scan_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.scan_failed, Toast.LENGTH_SHORT).show();
        }

        // Whatever the parse gives, decoding restarts after the delay, because this path opens no
        // other screen.
        reDecode();
    }

    /**
     * 查询isli码对应的资源,无网络时查询离线数据
     *
     * @param isliCode
     */
    public final void loadIsliData(String isliCode) {
        // Stored before branching because both the online observer and the offline callback read
        // this field for their intents.
        this.isliCode = isliCode;
        if (NetUtils.isOnNet(this)) {
            IsliApi isliApi = RetrofitManager.getInstance().getRetrofit().create(IsliApi.class);
            // Parsed only to supply suffixCode for the scan record uploaded on success.
            IsliEntity isliEntity = IsliEntity.parseIsliCode(this.isliCode);
            // The request runs on the IO scheduler and is observed on the main thread, with
            // retries governed by RetryObservableNetWorkException before onError is reached.
            isliApi.getIsliData(this.isliCode, 1, 50, 1, AppUtils.getUnificationId(), false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).retryWhen(new RetryObservableNetWorkException()).subscribe(new Observer<MultiTargetEntity>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    // Starts the one-second delay that shows the progress dialog, and records the
                    // start time compared in onNext.
                    Observable.timer(1L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
                    requestDataTime = System.currentTimeMillis();
                    disposableObserver = d;
                }

                @Override
                public void onNext(MultiTargetEntity entity) {
                    // A reply within 1000 ms cancels the pending timer, so the dialog is never
                    // shown; a slower reply finds the dialog showing, and onComplete or onError
                    // dismisses it.
                    if (System.currentTimeMillis() - requestDataTime < 1000) {
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }

                    // Result code "3000" only shows a toast and falls through to the reDecode at
                    // the end.
                    if (entity.getResultCode().equals("3000")) {
                        ToastUtils.showToast(com.lorvolin.chaincode.R.string.resource_noexistent);
                    } else if (entity.getResultMsg() != null) {
                        if ("SUCCESS".equals(entity.getResultMsg())) {
                            // Event 8193 is posted 300 ms later on the timer's default scheduler;
                            // this activity's own onEvent reacts only to 4097 and 4098.
                            Observable.timer((long) 300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    EventBus.getDefault().post(new MessageEvent(8193));
                                }
                            });
                            // One resource of type "5" with a non-null address opens the HTML
                            // viewer, type "6" with a non-empty address opens the model viewer,
                            // and any other single resource opens the multimedia viewer. Several
                            // resources open the list screen, and each receives the whole entity
                            // rather than the parsed list.
                            List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mSourceBeanList = MediaUtils.parseTargetList(entity.getData());
                            if (mSourceBeanList != null && mSourceBeanList.size() > 0) {
                                if (mSourceBeanList.size() == 1) {
                                    if (mSourceBeanList.get(0).getResourceType().equals("5") && mSourceBeanList.get(0).getResourceAddress() != null) {
                                        Intent intent = new Intent(CaptureActivity.this, HtmlWebViewActivity.class);
                                        intent.putExtra("multiTargetEntity", entity);
                                        intent.putExtra("isliCode", CaptureActivity.this.isliCode);
                                        intent.putExtra("from", 9);
                                        startActivityForResult(intent, START_ACTIVITY_NORMAL);
                                    } else if (mSourceBeanList.get(0).getResourceType().equals("6") && !TextUtils.isEmpty(mSourceBeanList.get(0).getResourceAddress())) {
                                        Intent intent = new Intent(CaptureActivity.this, ModelActivity.class);
                                        intent.putExtra("multiTargetEntity", entity);
                                        intent.putExtra("isliCode", CaptureActivity.this.isliCode);
                                        intent.putExtra("from", 9);
                                        startActivityForResult(intent, START_ACTIVITY_NORMAL);
                                    } else {
                                        Intent intent = new Intent(CaptureActivity.this, MultiMediaActivity.class);
                                        intent.putExtra("multiTargetEntity", entity);
                                        intent.putExtra("isliCode", CaptureActivity.this.isliCode);
                                        intent.putExtra("from", 9);
                                        startActivityForResult(intent, START_ACTIVITY_NORMAL);
                                    }

                                } else {

                                    Intent intent = new Intent(CaptureActivity.this, ResourceActivity.class);
                                    intent.putExtra("multiTargetEntity", entity);
                                    intent.putExtra("isliCode", CaptureActivity.this.isliCode);
                                    intent.putExtra("from", 9);
                                    startActivityForResult(intent, START_ACTIVITY_NORMAL);
                                }
                                // The scan record combines goods and shop data from the reply with
                                // the suffix parsed from the scanned code.
                                DataCollectionBean dataCollectionBean = new DataCollectionBean();
                                dataCollectionBean.goodsId = entity.getData().getGoodsId() + "";
                                dataCollectionBean.goodsName = entity.getData().getGoodsName();
                                dataCollectionBean.createTime = System.currentTimeMillis() + "";
                                dataCollectionBean.dataType = "2";
                                dataCollectionBean.deviceId = DeviceInfoUtil.getDeviceId();
                                dataCollectionBean.prefixCode = entity.getData().getPrefixCode();
                                dataCollectionBean.shopId = entity.getData().getShopId();
                                dataCollectionBean.suffixCode = isliEntity.suffixCode;
                                dataCollectionBean.unificationId = AppUtils.getUnificationId();
                                dataCollectionBean.userId = AppUtils.getUserId();
                                AppUtils.dataCollectionUp(dataCollectionBean);

                                // The analytics event carries the first resource's goods name
                                // followed by the environment string.
                                String  bookName = " 图书名字：" + mSourceBeanList.get(0).getGoodsName() + AppConstants.getEnvironment();
                                HashMap<String, String> params = new HashMap<>();
                                params.put("scan_book_name", bookName);
                                sendBroadcast(new Intent("com.update,main.linkdata"));
                                MobclickAgent.onEvent(CaptureActivity.this, "ChainCode_Scan_Success", params);
                            } else {
                                ToastUtils.showToast(com.lorvolin.chaincode.R.string.isli_no_data);
                                reDecode();
                            }
                            // Sent for both outcomes of a SUCCESS reply; the return skips the
                            // shared reDecode, so the empty case restarts decoding itself above.
                            sendBroadcast(new Intent("com.update,main.linkdata"));
                            return;
                        } else {
                            // A server message that is not blank is shown verbatim; a blank one
                            // falls back to the generic no-resource text.
                            if (!TextUtils.isEmpty(entity.getResultMsg().replace(" ", ""))) {
                                ToastUtils.showToast(entity.getResultMsg());
                            } else {
                                ToastUtils.showToast(com.lorvolin.chaincode.R.string.no_resource);
                            }
                        }
                    } else {
                        ToastUtils.showToast(com.lorvolin.chaincode.R.string.no_resource);
                    }
                    // Every non-SUCCESS reply ends here, so scanning resumes after the delay.
                    reDecode();
                }

                @Override
                public void onError(Throwable e) {
                    // Errors arrive after the retry policy gives up; the pending timer is
                    // cancelled, any showing dialog closed, and decoding restarts.
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast(com.lorvolin.chaincode.R.string.no_aviliable_network);
                    LogUtils.e("=====error", e.getMessage());
                    reDecode();
                }

                @Override
                public void onComplete() {
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            fileData.queryDataByIsliCode(isliCode, this);
        }
    }


    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set here and cleared by the layout listener when the visible height changes.
        isFromActivityResult = true;
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings closes the permission dialog if it is still up.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Runtime permissions exist only from Android M. After the settings page the camera
        // permission is checked again and the surface logic of onResume repeated. onResume still
        // follows, and initCamera tolerates a camera that is already open.
        if (requestCode == SETTING_REQUEST && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (surfaceHolder == null) {
                    surfaceHolder = surfaceView.getHolder();
                }
                // The activity was paused but not stopped, so the surface still exists. Therefore
                // surfaceCreated() won't be called, so init the camera here.
                if (hasSurface) {
                    initCamera(surfaceHolder);
                } else {
                    // Install the callback and wait for surfaceCreated() to init the camera.
                    surfaceHolder.addCallback(this);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    }
                }
                Toast.makeText(this, com.lorvolin.chaincode.R.string.camera_permission_successful, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, com.lorvolin.chaincode.R.string.camera_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * 初始化解码器、视图及点击事件
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for storage access early; its request code equals PERMISSION_REQUEST, but
        // onRequestPermissionsResult also requires the camera permission first, so storage answers
        // are ignored there.
        verifyStoragePermissions(this);
        // Both native-side decoders are initialised here and released in onDestroy; the result
        // handlers depend on them.
        ISLITagDecodeHandler.init();
        ISLILineDecodeHandler.init();
        window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come before setContentView, since Android refuses window
        // features once content is set.
        this.setContentView(com.lorvolin.chaincode.R.layout.activity_capture);
        // Stays false until surfaceCreated, so the first onResume registers the surface callback
        // instead of opening the camera.
        hasSurface = false;
        beepManager = new BeepManager(this);
        beepManager.setPlaySound(true);
        fileData = Injection.provideFileDownReposittory();
        this.findViewById(com.lorvolin.chaincode.R.id.help_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaptureActivity.this, HelpActivity.class);
                startActivityForResult(intent, START_ACTIVITY_NORMAL);
            }
        });
        this.findViewById(com.lorvolin.chaincode.R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureActivity.this.finish();
            }
        });

        lightbtn = (Button) findViewById(com.lorvolin.chaincode.R.id.button_flash);
        lightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the torch from the CameraManager's own flag; the time of switching on is
                // kept so the automatic flash hint stays quiet for the next 2000 ms.
                if (cameraManager.lightOpenFlag) {
                    cameraManager.setLightOpen(false);
                    lightbtn.setBackgroundResource(com.lorvolin.chaincode.R.drawable.light_off_selector);
                } else {
                    cameraManager.setLightOpen(true);
                    closeLightTime = System.currentTimeMillis();
                    lightbtn.setBackgroundResource(com.lorvolin.chaincode.R.drawable.light_on_selector);
                }
            }
        });
        this.scanRotateBtn = (Button) this.findViewById(com.lorvolin.chaincode.R.id.scan_rotate);
        scanRotateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 1 竖向扫码框, 2 横向扫码框
                if (decodeStateManager.getOrientation() == 1) {
                    decodeStateManager.setOrientation(2);
                } else {
                    decodeStateManager.setOrientation(1);
                }

                // Orientation was just toggled, so passing orientation == 2 alternates the 85 dp
                // move and keeps the margin balanced.
                setScreenLightLayout(decodeStateManager.getOrientation() == 2);
                // The frame is recomputed from the new state, then the viewfinder redrawn to
                // match.
                cameraManager.setFrameSize(decodeStateManager);
                viewfinderView.invalidate();
            }
        });
        this.reOpenView = this.findViewById(com.lorvolin.chaincode.R.id.reopen_layout);
        this.reOpenBtn = (TextView) this.findViewById(com.lorvolin.chaincode.R.id.reopen_camera);
        reOpenView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The reopen overlay hides itself and either opens the camera on the existing
                // surface or waits for surfaceCreated.
                reOpenView.setVisibility(View.GONE);
                if (CaptureActivity.this.hasSurface) {
                    initCamera(CaptureActivity.this.surfaceHolder);
                } else {
                    CaptureActivity.this.surfaceHolder.addCallback(CaptureActivity.this);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        CaptureActivity.this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    }
                }
            }
        });

        lightLayout = (LinearLayout) this.findViewById(com.lorvolin.chaincode.R.id.light_layout);
        isliImage = (ImageView) this.findViewById(com.lorvolin.chaincode.R.id.isli_line_img);
        // Link-code mode is the selected one at start.
        isliImage.setSelected(true);
        isliImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 从点图模式切换到链码模式
                if (decodeStateManager.getmState() == 878077251) {
                    decodeStateManager.setmState(343419207);

                    scanRotateBtn.setVisibility(View.VISIBLE);
                    cameraManager.setFrameSize(decodeStateManager);
                    viewfinderView.invalidate();
                    isliImage.setSelected(true);
                    mprImage.setSelected(false);
                }
            }
        });
        mprImage = (ImageView) this.findViewById(com.lorvolin.chaincode.R.id.isli_tag_img);
        mprImage.setSelected(false);
        mprImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 切换到点图模式
                decodeStateManager.setmState(878077251);
                scanRotateBtn.setVisibility(View.GONE);
                cameraManager.setFrameSize(decodeStateManager);
                viewfinderView.invalidate();
                isliImage.setSelected(false);
                mprImage.setSelected(true);
            }
        });

        //初始化判断是否显示扫码提示
        this.tipLayout = (RelativeLayout) this.findViewById(com.lorvolin.chaincode.R.id.tip_layout);
        this.knowText = (ImageView) this.findViewById(com.lorvolin.chaincode.R.id.tip_text2);
        knowText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
                // The flag is persisted, so the tip appears only until the user dismisses it once;
                // decoding then restarts.
                SharedPrefsConfig.getInstance().setScanTip(true);
                reDecode();
            }
        });
        // The tip layout shows until the preference flag has been set by the dismiss button.
        if (!SharedPrefsConfig.getInstance().getScanTip()) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }

        // Created here so the offline callback can clear and fill it; callback runs only after a
        // scan, later than onCreate.
        this.needDeleteData = new ArrayList<>();
        // Needed for onEvent; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        mRootView = window.getDecorView().findViewById(android.R.id.content);
    }

    public final void verifyStoragePermissions(Activity activity) {
        // Only write permission is checked, but both storage permissions are requested together
        // when it is missing.
        int permission = ActivityCompat.checkSelfPermission((Context) activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected final void onDestroy() {

        // Both lookup subscriptions are disposed so no timer tick or reply touches the dialog or
        // views after destruction.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (disposableObserver != null && !disposableObserver.isDisposed()) {
            disposableObserver.dispose();
        }

        super.onDestroy();

        // Releases the decoders initialised in onCreate.
        ISLITagDecodeHandler.uninit();
        ISLILineDecodeHandler.uninit();

        // closeCamera again resets the window flag and flash button, which exist from onCreate.
        this.closeCamera();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(MessageEvent event) {
        // Events are ignored while the first-use tip is visible.
        if (tipLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // 4097 关闭相机并显示重新打开入口, 4098 提示打开闪光灯
        if (event.getMessageType() == 4097) {
            reOpenView.setVisibility(View.VISIBLE);
            // The reopen overlay is shown before the camera and handler are released, giving the
            // user the way back.
            closeAll();
        } else if (event.getMessageType() == 4098) {
            // Example: light switched on by hand at 10 000 ms, event at 11 500 ms, difference 1500
            // is not over 2000, so no hint is shown.
            if (System.currentTimeMillis() - closeLightTime > TO_OPEN_LIGHT_TIME_CHECK) {
                ToastUtils.showToast(com.lorvolin.chaincode.R.string.to_open_light);
                // After the hint, the light is switched on 1800 ms later on the main thread and
                // the button icon updated to match.
                Observable.timer(1800L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        cameraManager.setLightOpen(true);
                        lightbtn.setBackgroundResource(com.lorvolin.chaincode.R.drawable.light_on_selector);
                    }
                });

            }
        }

    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Cancels the pending progress-dialog timer so the dialog cannot appear over another
        // screen; the camera itself is released in onStop.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        MobclickAgent.onPageEnd("CaptureActivity");
        LogUtils.e("=====CaptrueActivity", "onPause");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the runtime camera request is handled; a refusal shows the settings dialog and a
        // toast.
        if (requestCode == PERMISSION_REQUEST && permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserGoToAppSettting();
                Toast.makeText(this, com.lorvolin.chaincode.R.string.camera_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 当activity重新被显示到前台的时候回调onResume(), 即使是用户在设置中返回.
     */
    @Override
    protected final void onResume() {
        super.onResume();

        MobclickAgent.onEvent(this, "scan");
        MobclickAgent.onPageStart("CaptureActivity");

        // The listener reads the visible frame after layout. It uses cameraManager, created
        // further down in this method, before any layout pass can call it.
        mRootView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //获取当前界面可视部分
                        CaptureActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                        LogUtils.e("=======coententHeight", "r.bottom - r.top=" + (r.bottom - r.top));
                        // The first pass only records the size. Later passes with a different
                        // height, such as 1920 becoming 1800, also reset the scan frame to the new
                        // area.
                        if (isFirst) {
                            contentHeight = (r.bottom - r.top);
                            contentWidth = r.right - r.left;
                            cameraManager.setScreenResolution(new Point(contentWidth, contentHeight));
                            isFirst = false;
                        }
                        if (r.bottom - r.top != contentHeight) {
                            isFromActivityResult = false;
                            contentHeight = (r.bottom - r.top);
                            contentWidth = r.right - r.left;
                            cameraManager.setScreenResolution(new Point(contentWidth, contentHeight));
                            //若可视区域高度改变,则重置扫码框大小
                            cameraManager.resetSizeFrame();
                        }
                    }
                });

        // One CameraManager is kept across resumes; closeCamera closes its driver but keeps the
        // object.
        if (cameraManager == null) {
            cameraManager = new CameraManager(getApplication());
        }
        if (reOpenView.getVisibility() == View.VISIBLE) {
            reOpenView.setVisibility(View.GONE);
        }
        // The frame is sized from the current mode and orientation before the viewfinder is wired
        // to the same objects.
        cameraManager.setFrameSize(decodeStateManager);

        viewfinderView = (ViewfinderView) this.findViewById(com.lorvolin.chaincode.R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        viewfinderView.setDecodeStateManager(decodeStateManager);

        // A handler left from a pause without a stop is quit here. Clearing it makes
        // initCamera build a fresh one.
        if (this.handler != null) {
            this.handler.quitSynchronously();
        }
        this.handler = null;

        // surfaceDestroyed clears surfaceHolder, so it is fetched again here before either branch
        // below uses it.
        if (null == surfaceView) {
            surfaceView = (SurfaceView) this.findViewById(com.lorvolin.chaincode.R.id.preview_view);
        }
        if (null == surfaceHolder) {
            surfaceHolder = surfaceView.getHolder();
        }

        // The activity was paused but not stopped, so the surface still exists. Therefore
        // surfaceCreated() won't be called, so init the camera here.
        if (hasSurface) {
            this.initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
        // Decode settings are read from the intent after the camera step. When the surface is not
        // yet created, surfaceCreated runs later on the main thread and finds them set.
        beepManager.updatePrefs();
        Intent intent = this.getIntent();
        decodeFormats = null;
        characterSet = null;
        // With no SCAN_MODE the QR formats are used; a recognised mode replaces them, and an
        // unknown mode keeps QR.
        String scanMode = intent.getStringExtra("SCAN_MODE");
        decodeFormats = DecodeFormatManager.QR_CODE_FORMATS;
        if (scanMode != null) {
            if ("PRODUCT_MODE".equals(scanMode)) {
                decodeFormats = DecodeFormatManager.PRODUCT_FORMATS;
            }
            if ("QR_CODE_MODE".equals(scanMode)) {
                decodeFormats = DecodeFormatManager.QR_CODE_FORMATS;
            }
            if ("DATA_MATRIX_MODE".equals(scanMode)) {
                decodeFormats = DecodeFormatManager.DATA_MATRIX_FORMATS;
            }
            if ("ONE_D_MODE".equals(scanMode)) {
                decodeFormats = DecodeFormatManager.ONE_D_FORMATS;
            }
        } else {
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        }

        decodeHints = DecodeHintManager.parseDecodeHints(intent);

        // A manual frame needs both extras and both values positive; SCAN_WIDTH 600 with
        // SCAN_HEIGHT 0 keeps the automatic frame.
        if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
            int width = intent.getIntExtra("SCAN_WIDTH", 0);
            int height = intent.getIntExtra("SCAN_HEIGHT", 0);
            if (width > 0 && height > 0) {
                LogUtils.e("========setManualFramingRect", "width=" + width + "   height=" + height);
                cameraManager.setManualFramingRect(width, height);
            }
        }
        characterSet = intent.getStringExtra("CHARACTER_SET");
        if (cameraManager != null) {
            cameraManager.autoFocus();
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // The progress dialog is closed and the camera released; onResume later rebuilds the
        // handler and reopens the camera.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        this.closeAll();
    }


    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guard is set before the frame check, so this runs once per instance; when the frame
        // rectangle exists, the light layout goes 100 dp below its bottom.
        if (!isSetBottomMargin) {
            isSetBottomMargin = true;
            LogUtils.e("lwwqiao", "onWindowFocusChanged " + hasFocus);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightLayout.getLayoutParams();
            Rect rect = cameraManager.getFramingRect();
            if (rect != null) {
                layoutParams.topMargin = rect.bottom + ScreenUtils.dp2px(100);
                lightLayout.setLayoutParams(layoutParams);
            }
        }
    }

    public final void requestPermission() {
        // A missing permission with a rationale due leads to the settings dialog, and one without
        // leads to the system prompt answered in onRequestPermissionsResult; a granted permission
        // opens the camera at once.
        if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) this, Manifest.permission.CAMERA)) {
                showDialogTipUserGoToAppSettting();
            } else {
                ActivityCompat.requestPermissions((Activity) this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST);
            }
        } else {
            this.initCamera(surfaceHolder);
        }

    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // A null holder registers the callback again, up to three times, and the method still
        // continues below; the fourth gives a toast and stops.
        if (holder == null) {
            if (surfaceTryTimes < 3) {
                Log.e(TAG,
                        "*** WARNING *** surfaceCreated() gave us a null surface!");
                surfaceHolder.addCallback(this);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                surfaceTryTimes++;
            } else {
                ToastUtils.showToast(com.lorvolin.chaincode.R.string.no_surface);
                return;
            }
        }
        // Only the first creation after a destroy marks the surface and starts the permission
        // check that leads to initCamera.
        if (!hasSurface) {
            hasSurface = true;

            this.requestPermission();


        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // The preview surface is gone, so the camera is closed and the holder dropped; onResume
        // fetches a new holder.
        hasSurface = false;
        this.closeCamera();
        surfaceHolder = null;
    }


}
