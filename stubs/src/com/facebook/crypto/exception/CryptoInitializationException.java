package com.facebook.crypto.exception;

/*
 * Stand-in for Facebook Conceal 2.0.2 (com.facebook.conceal:conceal), whose crypto is a native
 * library (.so) that the JVM running the app under Robolectric can't load. Here the cipher is
 * plain Java (javax.crypto, see Crypto); this exception is thrown when that cipher can't be set up.
 */
public class CryptoInitializationException extends Exception {

    public CryptoInitializationException(Throwable cause) {
        super(cause);
    }
}
