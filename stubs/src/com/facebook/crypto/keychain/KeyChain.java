package com.facebook.crypto.keychain;

import com.facebook.crypto.exception.KeyChainException;

/*
 * Stand-in for Facebook Conceal 2.0.2 (com.facebook.conceal:conceal), whose crypto is a native
 * library (.so) that the JVM running the app under Robolectric can't load. A key chain supplies
 * the secret AES key that Crypto encrypts and decrypts with.
 */
public interface KeyChain {

    byte[] getCipherKey() throws KeyChainException;
}
