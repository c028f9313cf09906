/*
 * Images are encrypted and decrypted with the Conceal library. A master key is kept in shared
 * preferences through a 256-bit SharedPrefsBackedKeyChain, and the last 16 characters of the
 * caller's cipherKey form the Entity. decryptionToInputStream wraps the encrypted file in a
 * decrypting stream, decryptionToBytes drains that stream into memory, and convertBytesToBitmap
 * decodes the result. encryption writes the whole input through a wrapped output stream and then
 * closes it. Failures during decryption produce null rather than an exception.
 */
package com.lorvolin.chaincode.multimedia.mediacrypto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.utils.CloseableUtils;
import com.lorvolin.chaincode.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCrypto {

    /**
     * 自定义的密钥长度
     */
    public static final int KEY_LENGTH = 16;

    /**
     * 解密
     * @param pathCipher 加密图片路径
     * @param cipherKey  秘钥，必须是16或更长
     * @return InputStream 解密后的输入流
     */
    public static InputStream decryptionToInputStream(String pathCipher,String cipherKey){
        InputStream inputStream = null;//输入流
        FileInputStream fileInputStream = null;

        // The key chain and Crypto are rebuilt on every call from the same shared-preferences
        // store that encryption uses, so both methods see the same master key.
        KeyChain keyChain = new SharedPrefsBackedKeyChain(ContextHolder.getContext(), CryptoConfig.KEY_256);
        Crypto crypto = AndroidConceal.get().createDefaultCrypto(keyChain);

        // 判断是否支持加密操作
        if (crypto.isAvailable()) {

            // 创建输入流 真正的解密
            try {
                File cipherFile = new File(pathCipher);
                fileInputStream = new FileInputStream(cipherFile);
                inputStream = crypto.getCipherInputStream(fileInputStream,
                        Entity.create(cipherKey.substring(cipherKey.length() - KEY_LENGTH, cipherKey.length()))); //设置key
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (KeyChainException e) {
                e.printStackTrace();
            } catch (CryptoInitializationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // After a caught failure the raw file stream is closed here, because the caller
            // receives only null. On success the returned stream owns the file stream.
            if (inputStream == null && fileInputStream != null) {
                CloseableUtils.close(fileInputStream);
            }
        }

        return  inputStream;
    }

    /**
     * 解密为byte数组
     * @param pathCipher 加密图片路径
     * @param cipherKey  秘钥，必须是16或更长
     * @return bytes[] 解密后的数据
     */
    public static byte[] decryptionToBytes(String pathCipher, String cipherKey){
        byte[] imageBytes = null;
        InputStream inputStream = decryptionToInputStream(pathCipher,cipherKey);
        // A null from decryptionToInputStream (missing file, unavailable crypto or a key error) is
        // passed on as a null result.
        if(inputStream!=null){
            imageBytes = StreamUtils.stream2byte(inputStream);
            CloseableUtils.close(inputStream);
        }
        return imageBytes;
    }


    /**
     * @param bytes 由字节数组转换为bitmap对象
     */
    public static Bitmap convertBytesToBitmap(byte[] bytes){
        // Returns null for null input, or when BitmapFactory cannot decode the bytes.
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if(bytes!=null)
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);
        return bitmap;
    }

    /**
     * 加密并写入输出流
     * @param os         文件保存的输出流
     * @param is         文件加密的输入流
     * @param cipherKey  秘钥，必须是16或更长
     */
    public static OutputStream encryption(OutputStream os, InputStream is, String cipherKey){
        KeyChain keyChain = new SharedPrefsBackedKeyChain(ContextHolder.getContext(), CryptoConfig.KEY_256);
        Crypto crypto = AndroidConceal.get().createDefaultCrypto(keyChain);

        //判断是否支持加密
        if (crypto.isAvailable()) {
            // oStream starts as os, so the finally block still closes the caller's stream if
            // wrapping fails.
            OutputStream oStream = os;
            try {
                oStream = crypto.getCipherOutputStream(os,
                        Entity.create(cipherKey.substring(cipherKey.length() - KEY_LENGTH,cipherKey.length())));
                oStream.write(StreamUtils.stream2byte(is));//将输入流中的内容读取出来并写入输出流中
            } catch (KeyChainException e) {
                e.printStackTrace();
            } catch (CryptoInitializationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // I/O errors are rethrown unchecked. Key-chain and initialisation errors are only
                // logged, and the method then returns normally.
                throw new RuntimeException(e);
            } finally {
                CloseableUtils.close(oStream);
            }
            // The stream returned here has already been closed by the finally block.
            return oStream;
        }
        return os;
    }
}
