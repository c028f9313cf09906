/*
 * Provides a base activity for network and SD-card monitoring, a screenshot feedback popup and
 * Umeng page statistics. One receiver is registered in onCreate for connectivity and media
 * broadcasts and unregistered in onDestroy. It turns connectivity changes into calls on empty hook
 * methods that subclasses override, remembering the previous network type in lastConnectType. A
 * screenshot listener runs from onResume to onStop and shows a popup that a Handler dismisses
 * after five seconds. getResources resets the resource configuration each time it is called.
 */
package com.lorvolin.chaincode.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;

import com.orhanobut.logger.Logger;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.widgets.normal.FeedbackPopupWindow;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
    public boolean nightMode;
    public int nightBrightness;
    ConnectivityManager connectivityManager;
    /**
     * Refreshed only when the ConnectivityManager is non-null; otherwise the value from the
     * previous broadcast is reused.
     */
    NetworkInfo networkInfo = null; // 当前的网络状态
    //如果当前是无网络状态为-1
    public static final int NONE_NETWORK = -1;

    /**
     * Holds a ConnectivityManager type constant or NONE_NETWORK; its initial 0 equals TYPE_MOBILE
     * until the first connectivity broadcast replaces it.
     */
    int lastConnectType = 0; // 上一次网络类型
    /**
     * True from onCreate until the first connectivity broadcast, which only records a baseline
     * type and fires no transition hooks.
     */
    boolean isFirstBroadCast = false;// 是否是第一次接收广播,保证重力的时候不会出现2次走广播
    FeedbackPopupWindow mPopupWindow;

    //截图相关、

    private ScreenShotListenManager manager;
    /**
     * Created on the main thread, so windowRunnable runs there; onDestroy clears its queue.
     */
    Handler mHandler = new Handler();


    Runnable windowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connectivity broadcasts carry no data URI and match only a filter without a scheme,
        // while media broadcasts carry a file URI and need addDataScheme file. That is why the
        // same receiver is registered twice.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(systemActionReceiver, intentFilter);
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addDataScheme("file");
        registerReceiver(systemActionReceiver, mediaFilter);
        isFirstBroadCast = true;
        mPopupWindow = new FeedbackPopupWindow(this);
        // The listener ignores empty image paths, and listening is active only between onResume
        // and onStop.
        manager = ScreenShotListenManager.newInstance(this);
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                if(!TextUtils.isEmpty(imagePath)){
                    Logger.d("screenshot image path : ----------"+" "+imagePath, new Object[0]);
                    // Anchored on the window itself: a screen with no focused view has no current focus.
                    if(!mPopupWindow.isShowing()){
                        mPopupWindow.showAtLocation(getWindow().getDecorView(),Gravity.RIGHT | Gravity.CENTER_VERTICAL,-30,0);
                    }
                    // The image is set even when the popup is already showing, so a second
                    // screenshot replaces the first.
                    mPopupWindow.setImage(imagePath);
                    // Clearing every pending message restarts the five-second dismiss timer:
                    // screenshots at 0 s and 3 s dismiss the popup at 8 s. It also drops anything
                    // else posted to mHandler.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(windowRunnable,5*1000);
                }
            }
        });

    }

    public void getNeightModeData() {

    }

    public void currentNetworkStatus(int netType) {

    }

    /**
     * 获取系统和动态广播的相关消息
     */
    private BroadcastReceiver systemActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each registered filter names one of these three actions, so every delivered intent
            // matches one branch.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                // SDCard 挂载
                onSDCardMounted();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)) {
                // SDCard 拔出
                onSDCardRemoved();
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                //操作网络
                connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
                if (!isFirstBroadCast) {
                    //如果是网络连接状态，直接获取即可
                    int type = -1;
                    if (connectivityManager != null) {
                        networkInfo = connectivityManager.getActiveNetworkInfo(); //获取当前网络状态
                    }

                    //如果当前是是无网络状态，直接切换监听
                    if (networkInfo == null) {
                        // With no active network, onNetworkDisconnect runs before the transition
                        // hook chosen by the previous type. Coming from NONE_NETWORK or Ethernet,
                        // no transition hook runs, and type stays -1, so lastConnectType becomes
                        // NONE_NETWORK.
                        onNetworkDisconnect();
                        switch (lastConnectType) {
                            case ConnectivityManager.TYPE_MOBILE:
                                mobileNetworkToNoneNetwork();
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                wifiNetworkToNoneNetwork();
                                break;
                        }
                    } else {

                        //无网络字段是-1 直接赋值
                        type = networkInfo.getType();
                        // 代表有网络连接（wifi  活着蜂窝）用户有网络
                        onNetworkConnected();
                        // 网络改变
                        onNetworkChanged(type);
                        // onNetworkConnected and onNetworkChanged have already run for every
                        // non-null network, before the type-specific hooks. A type that matches no
                        // case, such as Bluetooth, gets only those two calls.
                        switch (type) {
                            //activity更新网络状态
                            //无网络
                            case NONE_NETWORK:
                                // Unlike the null-network branch above, this path calls the
                                // transition hook before onNetworkDisconnect.
                                switch (lastConnectType) {
                                    case ConnectivityManager.TYPE_MOBILE:
                                        mobileNetworkToNoneNetwork();
                                        break;
                                    case ConnectivityManager.TYPE_WIFI:
                                        wifiNetworkToNoneNetwork();
                                        break;
                                }
                                onNetworkDisconnect();
                                break;
                            //wifi连接
                            case ConnectivityManager.TYPE_WIFI:
                            // Ethernet follows the Wi-Fi path, but lastConnectType then stores
                            // TYPE_ETHERNET. A later switch to mobile therefore calls no
                            // transition hook, only onMobileNetworkConnected.
                            case ConnectivityManager.TYPE_ETHERNET:
                                // Example: lastConnectType TYPE_MOBILE (0) and new type TYPE_WIFI
                                // (1) call mobileNetworkToWifiNetwork, then
                                // onWifiNetworkConnected, and store 1. Wi-Fi to Wi-Fi calls only
                                // onWifiNetworkConnected.
                                switch (lastConnectType) {
                                    //记录上一次的网络类型，上一次
                                    case NONE_NETWORK:
                                        noneNetworkToWifiNetwork();
                                        break;
                                    case ConnectivityManager.TYPE_MOBILE:
                                        mobileNetworkToWifiNetwork();
                                        break;
                                }
                                onWifiNetworkConnected();
                                break;
                            //移动连接
                            case ConnectivityManager.TYPE_MOBILE:
                                switch (lastConnectType) {
                                    case NONE_NETWORK:
                                        noneNetworkToMobileNetwork();
                                        break;
                                    case ConnectivityManager.TYPE_WIFI:
                                        wifiNetworkToMobileNetwork();
                                        break;
                                }
                                onMobileNetworkConnected();
                                break;
                        }
                    }
                    lastConnectType = type;
                } else {
                    // The first broadcast takes its baseline from NetUtils rather than from
                    // networkInfo, and only currentNetworkStatus below runs for it.
                    lastConnectType = NetUtils.getNetConnectType();
                    isFirstBroadCast = false;
                }
                // 检测当前的网络状态、
                currentNetworkStatus(lastConnectType);
            }
        }

    };

    /**
     * @return true 表示手机有 SD 卡
     */
    public boolean hasSDCard() {
        // Only MEDIA_MOUNTED counts, so a card mounted read-only returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * @return true 表示有网络
     */
    public boolean hasNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // Returns false only when no active network info exists.
        if (networkinfo == null) {
            return false;
        }
        return true;
    }

    /**
     * SD 卡被拔出
     */
    public void onSDCardRemoved() {

    }

    /**
     * SD 卡被插入
     */
    public void onSDCardMounted() {

    }

    /**
     * 变成无网络状态
     */
    public void onNetworkDisconnect() {

    }

    /**
     * 网络改变
     *
     * @param networkType
     */
    public void onNetworkChanged(int networkType) {

    }

    /**
     * 连上网络
     */
    public void onNetworkConnected() {

    }

    /**
     * 连上 Wifi
     */
    public void onWifiNetworkConnected() {

    }

    /**
     * 连上手机网络
     */
    public void onMobileNetworkConnected() {

    }

    /**
     * Transition hooks are called by systemActionReceiver with lastConnectType as the old type,
     * and only for moves between mobile, Wi-Fi and no network.
     */
    public void wifiNetworkToMobileNetwork() {

    }

    public void wifiNetworkToNoneNetwork() {

    }

    public void mobileNetworkToWifiNetwork() {

    }

    public void noneNetworkToMobileNetwork() {

    }

    public void noneNetworkToWifiNetwork() {

    }

    public void mobileNetworkToNoneNetwork() {

    }


    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (manager != null){
            // Pairs with stopListen in onStop, so screenshots are watched only while the activity
            // is started.
            manager.startListen();
        }
        // Umeng page statistics need this onResume call and the onPause call below as a matched
        // pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }



    public void startActivity(@NonNull Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(@NonNull Class<?> cls, @NonNull Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        // If bundle arrives null despite the annotation, the intent is started without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(@NonNull Class<?> cls, @NonNull Bundle bundle, @NonNull int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (manager != null) {
            manager.stopListen();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // 恢复默认配置
        Configuration config = new Configuration();
        // Runs on every resources lookup and overwrites the configuration with defaults; for
        // example, a system font scale of 1.3 becomes 1.0, so text sizes ignore the user's font
        // setting.
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }


    public BroadcastReceiver getSystemActionReceiver() {
        return systemActionReceiver;
    }

    /**
     * onDestroy unregisters whichever receiver this field holds, so it must be the receiver that
     * was registered in onCreate.
     */
    public void setSystemActionReceiver(BroadcastReceiver systemActionReceiver) {
        this.systemActionReceiver = systemActionReceiver;
    }

    public int getLastConnectType() {
        return lastConnectType;
    }

    @Override
    protected void onDestroy() {

        // One unregisterReceiver call removes both filter registrations made in onCreate.
        if(systemActionReceiver!=null)
        unregisterReceiver(systemActionReceiver);
        // Dropping pending callbacks keeps windowRunnable from running after destroy, and a
        // showing popup is dismissed before the window goes away.
        mHandler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }
}
