package com.facebook.crypto;

import java.nio.charset.Charset;

/*
 * Stand-in for Facebook Conceal 2.0.2 (com.facebook.conceal:conceal), whose crypto is a native
 * library (.so) that the JVM running the app under Robolectric can't load. An entity names what is
 * encrypted; its UTF-8 bytes are bound to the data as GCM associated data, so data encrypted under
 * one entity fails to decrypt under another.
 */
public class Entity {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final byte[] mBytes;

    private Entity(byte[] bytes) {
        mBytes = bytes;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public static Entity create(String name) {
        return new Entity(name.getBytes(UTF_8));
    }
}
