package com.lorvolin.chaincode.multimedia.mockserver;

import com.koushikdutta.async.AsyncNetworkSocket;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.multimedia.mediacrypto.VideoCrypto;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

/**
 * 文件请求
 */

public class RequestFileCallback implements HttpServerRequestCallback {

    private static final String TEMP_KEY = "temp.key";
    private static final String VIDEO_KEY = "video.key";
    private static final String LOCAL_HOST = "127.0.0.1";
    /**
     * Set afresh on every request, but as an instance field it is shared by all requests this
     * callback handles.
     */
    private String mFilePath;

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        String path = request.getPath();
        String host = request.getHeaders().get("host");
        if(host == null || !host.contains(LOCAL_HOST) || !isLoopbackClient(request)){
            response.code(404);//not found
            return ;
        }else {
            //文件路径网络请求形式

            if(path.contains(VIDEO_KEY)){//播放密钥处理
                // substring(5) drops the leading /file and keeps the slash, e.g.
                // /file/u1/r1/video.key becomes /u1/r1/video.key.
                String relativePath = path.substring(5, path.length());

                mFilePath = AppConstants.getExternalStorageDirectoryPath() + "/MPRChainCode" + relativePath;
                //生成保存temp密钥的地址
                String tempKeyPath = mFilePath.replace(VIDEO_KEY, TEMP_KEY);
                mFilePath = tempKeyPath;
                String[] split = mFilePath.split("/");
                // The key name is the parent folder's name, e.g. .../r1/temp.key gives r1;
                // saveRootPath is that folder with a trailing slash.
                String key = split[split.length-2];
                String saveRootPath = mFilePath.replace("temp.key", "");
                File f = new File(mFilePath);

                if(isWithinRoot(f) && f.exists()){
                    //获取文件输入流
                    long length = f.length();
                    response.code(200);
                    InputStream inputStream = VideoCrypto.decryptionToInputStream(saveRootPath, key);
                    response.sendStream(inputStream, length);
                }else {

                    response.code(404);//not found

                }
            }else {

                String relativePath = path.substring(5, path.length());

                mFilePath = AppConstants.getExternalStorageDirectoryPath() +"/MPRChainCode"+ relativePath;
                File file = new File(mFilePath);
                if(isWithinRoot(file) && file.exists()){
                    //发送本地文件

                    response.code(200);
                    response.sendFile(file);
                }else {

                    response.code(404);//not found

                }

            }
        }
    }

    private static boolean isLoopbackClient(AsyncHttpServerRequest request) {
        AsyncSocket socket = request.getSocket();
        // Only a network socket exposes a peer address to check, so any other socket type is
        // refused.
        if (!(socket instanceof AsyncNetworkSocket)) {
            return false;
        }
        InetSocketAddress remote = ((AsyncNetworkSocket) socket).getRemoteAddress();
        return remote != null && remote.getAddress() != null && remote.getAddress().isLoopbackAddress();
    }

    private static boolean isWithinRoot(File file) {
        try {
            String rootPath = new File(AppConstants.getExternalStorageDirectoryPath() + "/MPRChainCode").getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator stops a sibling folder whose name merely starts with the
            // root name from passing, and also rejects the root itself; canonicalisation resolves
            // '..' segments and symbolic links first.
            return filePath.startsWith(rootPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


}
