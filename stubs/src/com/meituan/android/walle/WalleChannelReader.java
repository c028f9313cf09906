package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/*
 * Stand-in for Meituan Walle's WalleChannelReader (com.meituan.android.walle:library, not served
 * by the registry): reads the channel written into the installed APK's signing block, as the
 * library does. Walle writes a JSON object ({"channel": ..., extra keys}) as the value with id
 * 0x71777777 in the APK Signing Block (v2 signing) that sits right before the ZIP central
 * directory. With no APK, no signing block or no such value the answer is null, as the
 * library's.
 */
public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String CHANNEL_KEY = "channel";

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int ZIP_COMMENT_MAX = 0xffff;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int APK_SIG_BLOCK_MIN_SIZE = 32;

    private WalleChannelReader() {
    }

    /** The channel of the installed APK, or null if none is written into it. */
    public static String getChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        File apk = new File(info.sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        try {
            String json = readChannelBlock(apk);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            return object.has(CHANNEL_KEY) ? object.getString(CHANNEL_KEY) : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The UTF-8 value with the channel id in the APK Signing Block, or null. */
    private static String readChannelBlock(File apk) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            FileChannel channel = file.getChannel();
            long centralDirOffset = findCentralDirectoryOffset(channel);
            if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
                return null;
            }
            // The block ends with its size (8 bytes) and the 16-byte magic.
            ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO
                    || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            if (blockSize < footer.capacity() || blockSize > Integer.MAX_VALUE - 8) {
                return null;
            }
            long blockStart = centralDirOffset - (blockSize + 8);
            if (blockStart < 0) {
                return null;
            }
            ByteBuffer block = read(channel, blockStart, (int) (blockSize + 8));
            if (block.getLong(0) != blockSize) {
                return null;
            }
            // ID-value pairs: 8-byte length (of id + value), 4-byte id, value.
            int pairsEnd = block.capacity() - 24;
            int position = 8;
            while (position + 12 <= pairsEnd) {
                long length = block.getLong(position);
                if (length < 4 || length > pairsEnd - position - 8) {
                    return null;
                }
                int id = block.getInt(position + 8);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) length - 4];
                    block.position(position + 12);
                    block.get(value);
                    return new String(value, "UTF-8");
                }
                position += 8 + (int) length;
            }
            return null;
        } finally {
            file.close();
        }
    }

    /** Finds the End of Central Directory record and reads the central directory's offset. */
    private static long findCentralDirectoryOffset(FileChannel channel) throws IOException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + ZIP_COMMENT_MAX);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        for (int commentLength = 0; commentLength <= tailSize - EOCD_MIN_SIZE; commentLength++) {
            int eocd = tailSize - EOCD_MIN_SIZE - commentLength;
            if (tail.getInt(eocd) == EOCD_SIGNATURE
                    && (tail.getShort(eocd + 20) & 0xffff) == commentLength) {
                return tail.getInt(eocd + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("Unexpected end of " + size + " bytes at " + offset);
            }
        }
        buffer.flip();
        return buffer;
    }
}
