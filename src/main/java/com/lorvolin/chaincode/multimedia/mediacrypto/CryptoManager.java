/*
 * Normalises arbitrary key bytes to the 16-byte AES key that the audio and video classes use.
 */
package com.lorvolin.chaincode.multimedia.mediacrypto;

import java.nio.charset.Charset;

public class CryptoManager {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 固定长度的密钥
     * @param key 密钥有数据
     * @return 不足部分为零的16位密钥
     */
    public static byte[] resizeKey(byte[] key) {
        byte[] byKey = new byte[16];//长度取决于Crypto所设置的AES-CTR
        // Longer input is truncated. Shorter input is zero-padded, so a 5-byte id fills bytes 0–4.
        System.arraycopy(key,0,byKey,0,Math.min(key.length, byKey.length));
        return byKey;
    }
}
