package com.lorvolin.chaincode.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (AES/CBC/PKCS5Padding) for the password that SharedPrefsConfig stores. The 128-bit key is
 * derived from the app's own secret; each value gets a random IV, stored in front of the cipher
 * text, and the whole is kept as Base64 text.
 */
public class AESUtils {

    private static final String SECRET = "com.lorvolin.chaincode/password";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final String ENCODING = "UTF-8";

    public static String aesEncryptString(String content) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(content.getBytes(ENCODING));
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * Returns "" for an empty value; a value that cannot be decrypted throws.
     */
    public static String aesDecryptString(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        byte[] data = Base64.decode(content, Base64.NO_WRAP);
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(decrypted, ENCODING);
    }

    private static SecretKeySpec getKey() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(SECRET.getBytes(ENCODING));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
