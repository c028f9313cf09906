/*
 * Holds the backend host pairs for five numbered environments, copies one pair into the mutable
 * NET_HOST fields, and builds storage paths under the external storage root. initEnvironment must
 * run before NET_HOST or NET_HOST_WITHOUTPREFIX is read, since both start empty. It also saves the
 * chosen code through SharedPrefsConfig, and getEnvironment reads that saved code back to produce
 * a display label. Every path helper goes through getExternalStorageDirectoryPath, and two of them
 * add a per-user folder from AppUtils.getUserId().
 */
package com.lorvolin.chaincode.config;

import android.os.Environment;
import android.os.StrictMode;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.LogUtils;

import java.io.File;

/**
 * Constants for config
 */

public class AppConstants {

    /**
     * Each environment has a full URL with a scheme and a form without the scheme, and
     * initEnvironment copies one matching pair into NET_HOST and NET_HOST_WITHOUTPREFIX.
     */
    public static final String DEV_ENVIRONMENT_HOST = "http://172.16.2.27:80";
    public static final String DEV_ENVIRONMENT_HOST_WITHOUT_PREFIX = "172.16.2.27:11000";

    public static final String TEST_ENVIRONMENT_HOST = "http://172.16.3.248:11999";
    public static final String TEST_ENVIRONMENT_HOST_WITHOUT_PREFIX = "172.16.3.248:11999";

    public static final String LAN_ENVIRONMENT_HOST = "http://172.16.7.122:10010";
    public static final String LAN_ENVIRONMENT_HOST_WITHOUT_PREFIX = "172.16.7.122:10010";

    public static final String HIGH_IMITATE_ENVIRONMENT_HOST = "http://203.0.113.10:11999";
    public static final String HIGH_IMITATE_ENVIRONMENT_HOST_WITHOUT_PREFIX = "203.0.113.10:11999";

    public static final String OFFICIAL_ENVIRONMENT_HOST =  "http://gateway.example:11999";
    public static final String OFFICIAL_ENVIRONMENT_HOST_WITHOUT_PREFIX =  "gateway.example:11999";

    public static final String NET_PREFIX_HTTP = "http://";
     public static final String NET_PREFIX_HTTPS = "https://";


     public static final String P_VERSION = "1";

    //开发环境标识
    public static final int DEV_ENVIRONMENT = 0 ;
   // 测试环境标识
    public static final int TEST_ENVIRONMENT = 1 ;
   //局域网环境
    public static final int LAN_ENVIRONMENT = 2 ;
   // 高仿
    public static final int HIGH_IMITATE_ENVIRONMENT = 3 ;
   // online, official
    public static final int OFFICIAL_ENVIRONMENT = 4 ;



    public static String getEnvironment() {

        // SharedPrefsConfig returns 1 (test) when no code has been saved, so before any
        // initEnvironment call this reports the test label.
        int  enviornment = SharedPrefsConfig.getInstance(ContextHolder.getContext()).getEnviornment() ;
        String environmentComment = "(测试环境)" ;
        // There is no default branch, so a stored code outside 0 to 4 keeps the initial value and
        // returns the test label.
        switch (enviornment){
            case TEST_ENVIRONMENT :
                environmentComment = "(测试环境)" ;
                break ;
            case DEV_ENVIRONMENT :
                environmentComment = "(开发环境)" ;
                break ;
            case LAN_ENVIRONMENT:
                environmentComment = "(局域网环境)" ;
                break ;
            case HIGH_IMITATE_ENVIRONMENT :
                environmentComment = "(高仿环境)" ;
                break;
            case OFFICIAL_ENVIRONMENT:
                environmentComment = "(线上环境)";
                break ;
        }
        return  environmentComment ;
    }

    /**
     * These stay empty until initEnvironment runs, and as plain mutable statics every reader sees
     * the last value set.
     */
    public static String NET_HOST = "" ;
    public static String NET_HOST_WITHOUTPREFIX = "" ;
     public static void initEnvironment(int environment){
         // Preset to the development pair, so a code outside 0 to 4 matches no case and still
         // leaves hosts set; for example, initEnvironment(7) gives the development hosts.
         NET_HOST = DEV_ENVIRONMENT_HOST ;
         NET_HOST_WITHOUTPREFIX = DEV_ENVIRONMENT_HOST_WITHOUT_PREFIX ;
         switch (environment){
             case DEV_ENVIRONMENT :
                 // 开发网
                 NET_HOST = DEV_ENVIRONMENT_HOST ;
                 NET_HOST_WITHOUTPREFIX = DEV_ENVIRONMENT_HOST_WITHOUT_PREFIX ;
                 break ;
             case TEST_ENVIRONMENT :
                 // 测试网
                 NET_HOST = TEST_ENVIRONMENT_HOST ;
                 NET_HOST_WITHOUTPREFIX = TEST_ENVIRONMENT_HOST_WITHOUT_PREFIX ;
                 break ;
             case LAN_ENVIRONMENT:
                 // 局域网
                 NET_HOST = LAN_ENVIRONMENT_HOST ;
                 NET_HOST_WITHOUTPREFIX = LAN_ENVIRONMENT_HOST_WITHOUT_PREFIX ;
                 break ;
             case HIGH_IMITATE_ENVIRONMENT :
                 // 高仿
                 NET_HOST = HIGH_IMITATE_ENVIRONMENT_HOST;
                 NET_HOST_WITHOUTPREFIX = HIGH_IMITATE_ENVIRONMENT_HOST_WITHOUT_PREFIX ;
                 break;
             case OFFICIAL_ENVIRONMENT:
                 //online
                 NET_HOST = OFFICIAL_ENVIRONMENT_HOST;
                 NET_HOST_WITHOUTPREFIX = OFFICIAL_ENVIRONMENT_HOST_WITHOUT_PREFIX ;
                 break ;
         }

         LogUtils.e("=======initEnvironment" , "setEnviornment=" + environment);

         // The code is saved as given after the hosts are set, even one that matched no case, and
         // getEnvironment reads this saved value.
         SharedPrefsConfig.getInstance(ContextHolder.getContext()).setEnviornment(environment);
     }


    /**
     * 得到外部存储的跟路径
     */
    public static String getExternalStorageDirectoryPath(){
        //临时允许磁盘读写，取得路径后恢复原来的策略
        StrictMode.ThreadPolicy threadPolicy =
                StrictMode.getThreadPolicy();
        // The builder starts from the saved policy, so only the two disk permissions change and
        // every other rule of the caller's policy stays in force.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy)
                .permitDiskWrites()
                .permitDiskReads()
                .build());
        File root = Environment.getExternalStorageDirectory();
        // Restored before returning, so the relaxed policy covers only the directory lookup and
        // not the caller's later work.
        StrictMode.setThreadPolicy(threadPolicy);
        return root.getAbsolutePath();
    }

    public static String getVersionLocalDirectoryPath(){

       // Ends with a slash, so a file name can be appended directly.
       return getExternalStorageDirectoryPath()+ "/MPRChainCode/apk/";
    }


    public static String getMediaLocalDirectoryPath(){

       // Per-user folder: a user id of 42 yields the root, then the fixed app folder, then
       // /42/media/.
       return getExternalStorageDirectoryPath()+ "/MPRChainCode/"+ AppUtils.getUserId()+ "/media/";
    }

    public static String getMediaOnlineCacheDirectoryPath(){

        // Unlike the local media path, this one puts the user id last and has no trailing slash,
        // so callers must add a separator before a file name.
        return getExternalStorageDirectoryPath() +  "/MPRChainCode/media_online_cache/" + AppUtils.getUserId() ;
    }

    public static String getLocalMockServerPath(){

        return  getExternalStorageDirectoryPath() + "/MPRChainCode/media/test_my";
    }



    }
