package com.google.android.exoplayer2.upstream.crypto;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

import javax.crypto.Cipher;

/*
 * Stand-in for ExoPlayer 2.6.1's AesCipherDataSource (exoplayer-core, not served): decrypts what
 * an upstream DataSource reads with AesFlushingCipher, as the library does. The nonce is the
 * 64-bit FNV-1 hash of the DataSpec's key (0 when there is no key) and the counter starts at the
 * DataSpec's absolute position, so reads may start anywhere in the file.
 */
public final class AesCipherDataSource implements DataSource {

    private final byte[] secretKey;
    private final DataSource upstream;

    private AesFlushingCipher cipher;

    public AesCipherDataSource(byte[] secretKey, DataSource upstream) {
        this.secretKey = secretKey;
        this.upstream = upstream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        long dataLength = upstream.open(dataSpec);
        long nonce = getFnv64Hash(dataSpec.key);
        cipher = new AesFlushingCipher(Cipher.DECRYPT_MODE, secretKey, nonce,
                dataSpec.absoluteStreamPosition);
        return dataLength;
    }

    @Override
    public int read(byte[] data, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        int read = upstream.read(data, offset, readLength);
        if (read == C.RESULT_END_OF_INPUT) {
            return C.RESULT_END_OF_INPUT;
        }
        cipher.updateInPlace(data, offset, read);
        return read;
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public void close() throws IOException {
        cipher = null;
        upstream.close();
    }

    /** The 64-bit FNV-1 hash of the string's characters; 0 for null. */
    private static long getFnv64Hash(String input) {
        if (input == null) {
            return 0;
        }
        long hash = 0;
        for (int i = 0; i < input.length(); i++) {
            hash ^= input.charAt(i);
            // hash *= 0x100000001b3, the 64-bit FNV prime.
            hash += (hash << 1) + (hash << 4) + (hash << 5) + (hash << 7) + (hash << 8) + (hash << 40);
        }
        return hash;
    }
}
