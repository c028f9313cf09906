package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;

/*
 * Stand-in for Facebook Conceal 2.0.2 (com.facebook.conceal:conceal), whose crypto is a native
 * library (.so) that the JVM running the app under Robolectric can't load. Keeps the app's AES key
 * (config.keyLength bytes, 32 for KEY_256) Base64-encoded in the app's SharedPreferences; the key
 * is made with SecureRandom on first use and read back from then on.
 */
public class SharedPrefsBackedKeyChain implements KeyChain {

    static final String SHARED_PREF_NAME = "crypto";
    static final String CIPHER_KEY_PREF = "cipher_key";

    private final CryptoConfig mCryptoConfig;
    private final SharedPreferences mSharedPreferences;
    private final SecureRandom mSecureRandom = new SecureRandom();

    private byte[] mCipherKey;

    public SharedPrefsBackedKeyChain(Context context, CryptoConfig config) {
        mCryptoConfig = config;
        mSharedPreferences = context.getSharedPreferences(
                SHARED_PREF_NAME + "." + config.name(), Context.MODE_PRIVATE);
    }

    @Override
    public synchronized byte[] getCipherKey() throws KeyChainException {
        if (mCipherKey == null) {
            String stored = mSharedPreferences.getString(CIPHER_KEY_PREF, null);
            if (stored == null) {
                byte[] key = new byte[mCryptoConfig.keyLength];
                mSecureRandom.nextBytes(key);
                if (!mSharedPreferences.edit()
                        .putString(CIPHER_KEY_PREF, Base64.encodeToString(key, Base64.DEFAULT))
                        .commit()) {
                    throw new KeyChainException("Could not save the cipher key");
                }
                mCipherKey = key;
            } else {
                try {
                    mCipherKey = Base64.decode(stored, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    throw new KeyChainException("Stored cipher key is not valid Base64", e);
                }
            }
        }
        return mCipherKey;
    }
}
