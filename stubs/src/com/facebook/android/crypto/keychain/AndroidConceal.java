package com.facebook.android.crypto.keychain;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;

/*
 * Stand-in for Facebook Conceal 2.0.2 (com.facebook.conceal:conceal), whose crypto is a native
 * library (.so) that the JVM running the app under Robolectric can't load. The entry point: a
 * single instance that makes the default Crypto (AES-256-GCM through javax.crypto, see Crypto)
 * over a given key chain.
 */
public class AndroidConceal {

    private static AndroidConceal sInstance;

    private AndroidConceal() {
    }

    public static synchronized AndroidConceal get() {
        if (sInstance == null) {
            sInstance = new AndroidConceal();
        }
        return sInstance;
    }

    public Crypto createDefaultCrypto(KeyChain keyChain) {
        return new Crypto(keyChain, CryptoConfig.KEY_256);
    }
}
