package com.facebook.crypto;

/*
 * Stand-in for Facebook Conceal 2.0.2 (com.facebook.conceal:conceal), whose crypto is a native
 * library (.so) that the JVM running the app under Robolectric can't load. The cipher settings:
 * KEY_256 is AES-256 in GCM mode with a 12-byte IV and a 16-byte authentication tag.
 */
public enum CryptoConfig {

    KEY_256(32, 12, 16);

    /** key length in bytes */
    public final int keyLength;
    /** IV length in bytes */
    public final int ivLength;
    /** GCM tag length in bytes */
    public final int tagLength;

    CryptoConfig(int keyLength, int ivLength, int tagLength) {
        this.keyLength = keyLength;
        this.ivLength = ivLength;
        this.tagLength = tagLength;
    }
}
