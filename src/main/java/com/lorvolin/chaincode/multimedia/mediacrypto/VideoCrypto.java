/*
 * Downloaded video in the folder for a request id moves between two files. temp.key holds the
 * AES-CTR ciphertext and video.key holds the plaintext used for playback. encryption turns
 * video.key into temp.key and then deletes video.key. decryption rebuilds video.key from temp.key,
 * and deletePlayKeyFile removes it again, while decryptionToInputStream decrypts temp.key straight
 * into memory. Every path derives the key from the request id with resizeKey and uses the same
 * nonce with offset 0, so a file must be decrypted with the id it was encrypted under.
 */
package com.lorvolin.chaincode.multimedia.mediacrypto;

import com.google.android.exoplayer2.upstream.crypto.AesFlushingCipher;
import com.google.android.exoplayer2.util.Util;
import com.lorvolin.chaincode.download.M3u8DownloadManager;
import com.lorvolin.chaincode.utils.CloseableUtils;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.StreamUtils;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;

public class VideoCrypto {
    /** 加解密使用的Nonce */
    private static final long NONCE = 0L;
    /**解密后保存的文件处理流程*/
    public static boolean decryption(String requestId){
        InputStream is = null;
        FileOutputStream os = null;
        byte[] key = CryptoManager.resizeKey(Util.getUtf8Bytes(requestId));

        String baseFolder = M3u8DownloadManager.getSaveDirectoryPath(requestId);
        File tempKey = new File(baseFolder+"/temp.key");//加密后的视频文件
        File playKey = new File(baseFolder+"/video.key");//用于播放的解密视频文件

        try {
            if(tempKey.exists()){
                if(!playKey.exists()) playKey.createNewFile();
                is = new FileInputStream(tempKey);//加密后输入流
                os = new FileOutputStream(playKey);//解密保存流
                //解密加密源内容
                byte[] bytes = StreamUtils.stream2byte(is);
                // CTR is a stream mode, so decrypting applies the same keystream as encrypting and
                // the byte count does not change.
                AesFlushingCipher cipher = new AesFlushingCipher(Cipher.DECRYPT_MODE, key,NONCE,0);
                cipher.updateInPlace(bytes, 0, bytes.length);

                //写入解密后的字节流
                os.write(bytes);

                return true;
            }else{
                // If the encrypted file is missing, a toast is shown and the method returns false.
                // An I/O failure shows the same toast and falls through to false.
                ToastUtils.showToast("无对应可播放视频文件");
                return false;
            }
        } catch (IOException e) {
            ToastUtils.showToast("无对应可播放视频文件");
        }finally {
            CloseableUtils.close(is);//关闭流
            // Both streams are closed after the return value has been decided, on success and on
            // failure alike.
            CloseableUtils.close(os);//关闭流
        }
        return false;
    }


    /**
     * Does nothing if video.key is absent, and the result of delete is ignored.
     */
    public static void deletePlayKeyFile(String requestId){
        String baseFolder = M3u8DownloadManager.getSaveDirectoryPath(requestId);
        File playKey = new File(baseFolder+"/video.key");//用于播放的解密视频文件
        if(playKey.exists())
            playKey.delete();//删除无用文件
    }


    /**用于加密的文件处理流程*/
   public static void encryption(String requestId) throws IOException {
        byte[] key = CryptoManager.resizeKey(Util.getUtf8Bytes(requestId));
        String baseFolder = M3u8DownloadManager.getSaveDirectoryPath(requestId);
        File playKey = new File(baseFolder+"/video.key");//用于播放的解密视频文件
        File tempKey = new File(baseFolder+"/temp.key");//加密后的视频文件

        InputStream is = null;//解密源流
        OutputStream os = null;//加密后流

        try {
            if(playKey.exists()){
                if(!tempKey.exists()) playKey.createNewFile();
                is = new FileInputStream(playKey);//加密源输入流
                os = new FileOutputStream(tempKey);//加密后保存流
                //加密解密源内容
                byte[] bytes = StreamUtils.stream2byte(is);
                // The whole plaintext is loaded into memory. video.key is deleted only after the
                // ciphertext has been written without error.
                AesFlushingCipher cipher = new AesFlushingCipher(Cipher.ENCRYPT_MODE, key,NONCE,0);
                cipher.updateInPlace(bytes, 0, bytes.length);
                //写入加密后的字节流
                os.write(bytes);

                //删除无用文件
                if(playKey.exists()) playKey.delete();
            }else{
                // If there is no plaintext file, the method only logs and returns without
                // throwing.
                LogUtils.e("无对应加密视频文件");
            }
        } catch (IOException e) {
            LogUtils.e("加密视频文件失败");
            // On failure a partly written temp.key is closed and deleted before the exception is
            // rethrown. video.key is kept, because the deletion step was never reached.
            if(os != null){
                CloseableUtils.close(os);
                tempKey.delete();//删除不完整的加密文件
            }
            throw e;
        }finally {
            //关闭流
            CloseableUtils.close(is);
            CloseableUtils.close(os);
        }
    }


    /**解密后的InputStream*/
    public static InputStream decryptionToInputStream(String path,String requestId){
        ByteArrayInputStream is = null;//解密流

        byte[] key = CryptoManager.resizeKey(Util.getUtf8Bytes(requestId));
        // path is concatenated directly, so it must already end with a separator, unlike the
        // folder paths above, which have "/" appended.
        File tempKey = new File(path+"temp.key");//加密后的视频文件

        FileInputStream fis = null;
        try {
            if(tempKey.exists()){
                fis = new FileInputStream(tempKey);//加密后输入流
                //解密加密源内容
                byte[] bytes = StreamUtils.stream2byte(fis);
                AesFlushingCipher cipher = new AesFlushingCipher(Cipher.DECRYPT_MODE, key,NONCE,0);
                cipher.updateInPlace(bytes, 0, bytes.length);
                is = new ByteArrayInputStream(bytes);
                // The decrypted bytes are returned as an in-memory stream, and the file stream is
                // closed in the finally block.
                return is;
            }else{
                ToastUtils.showToast("无对应可播放视频文件");
                return null;
            }
        } catch (IOException e) {
            ToastUtils.showToast("无对应可播放视频文件");
        }finally {
            CloseableUtils.close(fis);//关闭流
        }
        // Reached only after an IOException, when is is still null.
        return is;
    }






}
