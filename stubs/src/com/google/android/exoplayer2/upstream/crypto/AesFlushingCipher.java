package com.google.android.exoplayer2.upstream.crypto;

import com.google.android.exoplayer2.util.Assertions;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Stand-in for ExoPlayer 2.6.1's AesFlushingCipher (exoplayer-core, not served): AES in CTR mode
 * through javax.crypto, as the library does it. The counter block is the 8-byte nonce followed by
 * the 8-byte block number of the offset, so any stretch of a stream can be en- or decrypted on
 * its own, and every update gives out as many bytes as it takes in (a block the cipher holds back
 * is flushed with zeros and the rest of its key stream kept for the next update).
 */
public final class AesFlushingCipher {

    private final Cipher cipher;
    private final int blockSize;
    private final byte[] zerosBlock;
    private final byte[] flushedBlock;

    private int pendingXorBytes;

    public AesFlushingCipher(int mode, byte[] secretKey, long nonce, long offset) {
        try {
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
            blockSize = cipher.getBlockSize();
            zerosBlock = new byte[blockSize];
            flushedBlock = new byte[blockSize];
            long counter = offset / blockSize;
            int startPadding = (int) (offset % blockSize);
            cipher.init(mode, new SecretKeySpec(secretKey, "AES"),
                    new IvParameterSpec(getInitializationVector(nonce, counter)));
            if (startPadding != 0) {
                // Moves the key stream to the offset inside its block.
                updateInPlace(new byte[startPadding], 0, startPadding);
            }
        } catch (GeneralSecurityException e) {
            // AES/CTR is always there.
            throw new RuntimeException(e);
        }
    }

    public void updateInPlace(byte[] data, int offset, int length) {
        update(data, offset, length, data, offset);
    }

    private void update(byte[] in, int inOffset, int length, byte[] out, int outOffset) {
        // Bytes left over from a flushed block are transformed with its kept key stream.
        while (pendingXorBytes > 0) {
            out[outOffset] = (byte) (in[inOffset] ^ flushedBlock[blockSize - pendingXorBytes]);
            outOffset++;
            inOffset++;
            pendingXorBytes--;
            length--;
            if (length == 0) {
                return;
            }
        }
        int written = nonFlushingUpdate(in, inOffset, length, out, outOffset);
        if (length == written) {
            return;
        }
        // The cipher held back the end of a block: finish the block with zeros so the held bytes
        // come out, and keep the key stream of the zeros for the bytes that follow.
        int bytesToFlush = length - written;
        Assertions.checkState(bytesToFlush < blockSize);
        outOffset += written;
        pendingXorBytes = blockSize - bytesToFlush;
        written = nonFlushingUpdate(zerosBlock, 0, pendingXorBytes, flushedBlock, 0);
        Assertions.checkState(written == blockSize);
        for (int i = 0; i < bytesToFlush; i++) {
            out[outOffset++] = flushedBlock[i];
        }
    }

    private int nonFlushingUpdate(byte[] in, int inOffset, int length, byte[] out, int outOffset) {
        try {
            return cipher.update(in, inOffset, length, out, outOffset);
        } catch (ShortBufferException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] getInitializationVector(long nonce, long counter) {
        return ByteBuffer.allocate(16).putLong(nonce).putLong(counter).array();
    }
}
