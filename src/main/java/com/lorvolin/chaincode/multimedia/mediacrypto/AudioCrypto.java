/*
 * Audio is encrypted with AES-CTR through ExoPlayer's AesFlushingCipher and decrypted during
 * playback by a factory of AesCipherDataSource over local files. Both directions derive the key
 * from an id string through CryptoManager.resizeKey. Audio therefore plays back only when
 * decryption is given the same id that was used to encrypt it.
 */
package com.lorvolin.chaincode.multimedia.mediacrypto;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;
import com.google.android.exoplayer2.upstream.crypto.AesFlushingCipher;
import com.google.android.exoplayer2.util.Util;
import com.lorvolin.chaincode.utils.CloseableUtils;
import com.lorvolin.chaincode.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;

public class AudioCrypto {
    /** 加解密使用的Nonce */
    private static final long NONCE = 0L;

    /** 创建解密工厂*/
    public static DataSource.Factory decryption(String videoId) {
        // The key is computed once per factory, and every DataSource the factory creates decrypts
        // a local file with that same 16-byte key.
        final byte[] key = CryptoManager.resizeKey(Util.getUtf8Bytes(videoId));
        return new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                FileDataSource upstream = new FileDataSource();
                return new AesCipherDataSource(key,upstream); }};
    }

    /** 音频加密*/
   public static void encryption(OutputStream os,InputStream is,String requestId){
        byte[] key = CryptoManager.resizeKey(Util.getUtf8Bytes(requestId));
        // The whole input is read into memory and encrypted in place, so memory use grows with the
        // size of the audio.
        byte[] bytes = StreamUtils.stream2byte(is);

        AesFlushingCipher cipher = new AesFlushingCipher(Cipher.ENCRYPT_MODE, key,NONCE,0);
        cipher.updateInPlace(bytes, 0, bytes.length);
        //写入加密后的字节流
        try {
            os.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The caller's output stream is closed here whether or not the write succeeded, so
            // callers must not use it afterwards.
            CloseableUtils.close(os);
        }
    }
}
