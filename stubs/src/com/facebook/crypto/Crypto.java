package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Stand-in for Facebook Conceal 2.0.2 (com.facebook.conceal:conceal), whose crypto is a native
 * library (.so) that the JVM running the app under Robolectric can't load. This one does the same
 * job in plain Java through javax.crypto: authenticated AES (AES/GCM/NoPadding) with the key from
 * the KeyChain. An encrypted stream is a random 12-byte IV followed by the GCM ciphertext and tag;
 * the Entity's bytes are the GCM associated data, so a wrong entity (or altered data) fails to
 * decrypt: reading the cipher input stream then throws IOException.
 */
public class Crypto {

    private final KeyChain mKeyChain;
    private final CryptoConfig mConfig;
    private final SecureRandom mSecureRandom = new SecureRandom();

    public Crypto(KeyChain keyChain, CryptoConfig config) {
        mKeyChain = keyChain;
        mConfig = config;
    }

    public boolean isAvailable() {
        return true;
    }

    public OutputStream getCipherOutputStream(OutputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = new byte[mConfig.ivLength];
        mSecureRandom.nextBytes(iv);
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, iv, entity);
        cipherStream.write(iv);
        return new CipherOutputStream(cipherStream, cipher);
    }

    public InputStream getCipherInputStream(InputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = new byte[mConfig.ivLength];
        int read = 0;
        while (read < iv.length) {
            int n = cipherStream.read(iv, read, iv.length - read);
            if (n == -1) {
                throw new IOException("Unexpected end of stream while reading the IV");
            }
            read += n;
        }
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, iv, entity);
        return new CipherInputStream(cipherStream, cipher);
    }

    private Cipher createCipher(int mode, byte[] iv, Entity entity)
            throws CryptoInitializationException, KeyChainException {
        byte[] key = mKeyChain.getCipherKey();
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"),
                    new GCMParameterSpec(mConfig.tagLength * 8, iv));
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }
}
