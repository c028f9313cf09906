/*
 * Sets up process-wide state when the app starts. onCreate stores the singleton and configures
 * crash reporting for the chosen build type. It then picks and persists the server environment
 * code, starts the local MockServer and creates directories. It also initializes the logger, model
 * cache, X5 web core, SoLoader and Umeng, in that order. The build type is a fixed constant, so
 * only one branch of each switch runs.
 */
package com.lorvolin.chaincode.application;

import android.content.Context;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.orhanobut.logger.AndroidLogAdapter;
import com.facebook.soloader.SoLoader;
import com.meituan.android.walle.WalleChannelReader;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cache.ModelCacheInit;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.multimedia.mockserver.MockServer;
import com.lorvolin.chaincode.utils.FileUtils;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;

public class MPRChainCodeApplication extends MultiDexApplication {

    /**
     * Build-type names: one is chosen as the current build in onCreate and in
     * configurationEnvironment, which map it to crash-report settings and to an environment code.
     */
    private static final String DEV_ENVIRONMENT = "debug";
    private static final String TEST_ENVIRONMENT = "exam";
    private static final String LAN_ENVIRONMENT = "lan";
    private static final String HIGH_IMITATE_ENVIRONMENT = "highmitate";
    private static final String ONLINE_ENVIRONMENT = "online";
    private static final String OFFICIAL_ENVIRONMENT = "release";

    /**
     * Created while the Application is constructed on the main thread, so it posts to the main
     * looper.
     */
    public Handler mMainHandler = new Handler();
    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static MPRChainCodeApplication instance;

    public static MPRChainCodeApplication getInstance() {
        return instance;
    }

    private void initDirectory() {
        // StrictMode is relaxed only around the two makeDirs calls, which touch disk on the main
        // thread, and the earlier policy is restored afterwards so detection set elsewhere still
        // applies.
        StrictMode.ThreadPolicy oldThreadPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(
                new StrictMode.ThreadPolicy.Builder(oldThreadPolicy).permitDiskWrites().permitDiskReads().build());
        FileUtils.makeDirs(AppConstants.getExternalStorageDirectoryPath() +
                getString(R.string.dir) + getString(R.string.logo_dir) + "/");
        FileUtils.makeDirs(AppConstants.getVersionLocalDirectoryPath());
        StrictMode.setThreadPolicy(oldThreadPolicy);
    }

    private void isFirstStartApplication() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

     // Fixed to the release name, so only the release case runs: it reads the channel that Walle
     // stored in the APK and turns crash-report debug mode off. The other cases label the version
     // with the environment name, use the channel local and turn debug mode on.
     String flavorType = OFFICIAL_ENVIRONMENT;
        switch (flavorType) {
            case DEV_ENVIRONMENT: {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                strategy.setAppVersion("develop");
                strategy.setAppChannel("local");
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
            }
            break;
            case TEST_ENVIRONMENT: {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                strategy.setAppVersion("test");
                strategy.setAppChannel("local");
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
            }
            break;
            case LAN_ENVIRONMENT: {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                strategy.setAppVersion("lan");
                strategy.setAppChannel("local");
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
            }
            break;
            case HIGH_IMITATE_ENVIRONMENT: {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                strategy.setAppVersion("highmitate");
                strategy.setAppChannel("local");
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
            }
            break;
            case ONLINE_ENVIRONMENT: {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                strategy.setAppVersion("online");
                strategy.setAppChannel("local");
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
            }
            break;
            case OFFICIAL_ENVIRONMENT:
                String channel = WalleChannelReader.getChannel(this);
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                strategy.setAppVersion("release");
                strategy.setAppChannel(channel);
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
                break;
            default:

                break;
        }

        ContextHolder.initial(getApplicationContext());

        configurationEnvironment();
        initLocalPlayer();
        initDirectory();

        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter());

        // 安装缓存
        new ModelCacheInit().initCache();
        // Both X5 callbacks are empty, so whether the core or view initialization succeeded is not
        // observed.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {

            }
        });


        SoLoader.init(this,false);
        //友盟
        UMConfigure.setLogEnabled(true);
        // Lists UMConfigure's declared fields and their types in the log under one tag; if the
        // class cannot be loaded, the stack trace is printed and startup continues.
        try {
            Class cls = Class.forName("com.umeng.commonsdk.UMConfigure");
            Field[] fields = cls.getDeclaredFields();
            for (Field f : fields) {
                Log.w("xxxxxx", "ff=" + f.getName() + "   " + f.getType().getName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Umeng logging was switched on above before this init; the third argument is passed as
        // the channel.
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY", "UMENG_APPKEY", UMConfigure.DEVICE_TYPE_PHONE, "");

    }

    public void initLocalPlayer() {
        // Starts the mock server; the matching stop call is in onTerminate.
        MockServer.startServer();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // onTerminate runs only in emulated processes, so on a real device the server is not
        // stopped here and ends with the process.
        MockServer.stopServer();
    }

    /**
     * Decides the environment code for AppConstants and persists it together with the build type
     * that produced it, so later launches of the same build reuse the stored code.
     */
    private void configurationEnvironment() {
        String currentBuildType = OFFICIAL_ENVIRONMENT; // 当前的编译环境
        // For the same build type as the last launch, the stored code is reused, and it may have
        // been changed since it was first written.
        if (currentBuildType.equals(SharedPrefsConfig.getInstance(this).getLastBuildType())) {
            AppConstants.initEnvironment(SharedPrefsConfig.getInstance(this).getEnviornment());
        } else {
            // Maps build type to code: debug 0, exam 1, lan 2, highmitate 3, online and release 4,
            // and an unknown name keeps 0. Example: a first launch with nothing stored saves 4 and
            // release, and the next launch takes the stored 4.
            int environment = 0;
            switch (currentBuildType) {
                case ONLINE_ENVIRONMENT:
                case OFFICIAL_ENVIRONMENT:
                    environment = 4;
                    break;
                case DEV_ENVIRONMENT:
                    environment = 0;
                    break;
                case TEST_ENVIRONMENT:
                    environment = 1;
                    break;
                case LAN_ENVIRONMENT:
                    environment = 2;
                    break;
                case HIGH_IMITATE_ENVIRONMENT:
                    environment = 3;
                    break;

                default:
                    break;
            }
            AppConstants.initEnvironment(environment);

            SharedPrefsConfig.getInstance(this).setEnviornment(environment);
            SharedPrefsConfig.getInstance(this).setLastBuildType(currentBuildType);
        }
    }


    /**
     * 打开严苛模式
     * 开启严苛模式检测耗时 耗资源的操作，有线程和虚拟机的相关策略
     */
    public void toggleStrictMode(boolean isOpen) {
        // Passing false changes nothing, so earlier policies stay. True shows a dialog and logs
        // thread-policy violations, and it logs and then kills the process on VM-policy
        // violations.
        if (isOpen) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyDialog().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyDeath().penaltyLog().build());
        }
    }
}
