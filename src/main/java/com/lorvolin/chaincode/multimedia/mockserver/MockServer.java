/*
 * Runs a local HTTP server that passes every GET under /file/ to RequestFileCallback. It listens
 * on the port in REPORTNUMBER, which HlsDownload also uses when it builds local URLs. startServer
 * replaces any previous server instance and logs server errors; stopServer only logs unless
 * startServer has already run.
 */
package com.lorvolin.chaincode.multimedia.mockserver;

import com.orhanobut.logger.Logger;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.server.AsyncHttpServer;

/**
 * 本地文件下载服务器
 */

public class MockServer{
    private static AsyncHttpServer httpServer;
    public static int REPORTNUMBER = 3984;
    public static void startServer() {
        //服务器初始化
        httpServer = new AsyncHttpServer();

        //服务器配置
        httpServer.setErrorCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception e) {

                Logger.e(e, "本地服务器出错");
            }
        });

        //服务器获取本地文件
        httpServer.get("/file/.*", new RequestFileCallback());

        //监听端口
        httpServer.listen(REPORTNUMBER);

        Logger.e("本地服务器启动了");
    }

    /**
     * 关闭本地服务器
     */
    public static void stopServer() {
        if (httpServer != null) {
            httpServer.stop();
        } else {
            Logger.e("服务器必须被初始化");
        }
    }
}
