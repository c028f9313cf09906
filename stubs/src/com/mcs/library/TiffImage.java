package com.mcs.library;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Stand-in for the TiffImage library (com.mcs.library.TiffImage, a JNI decoder; no Maven
 * coordinate to be had): decodes baseline TIFF in plain Java into an ARGB_8888 Bitmap. Read: the
 * first image (IFD) of an Intel (II) or Motorola (MM) file, uncompressed (Compression 1),
 * interleaved (PlanarConfiguration 1), in strips, 8 bits per sample, as RGB, RGBA (ExtraSamples
 * 1 = premultiplied or 2 = straight alpha) or grey (PhotometricInterpretation 0 or 1).
 * Anything else, or a broken file, gives null.
 */
public class TiffImage {

    private static final int TAG_IMAGE_WIDTH = 256;
    private static final int TAG_IMAGE_LENGTH = 257;
    private static final int TAG_BITS_PER_SAMPLE = 258;
    private static final int TAG_COMPRESSION = 259;
    private static final int TAG_PHOTOMETRIC = 262;
    private static final int TAG_STRIP_OFFSETS = 273;
    private static final int TAG_SAMPLES_PER_PIXEL = 277;
    private static final int TAG_ROWS_PER_STRIP = 278;
    private static final int TAG_STRIP_BYTE_COUNTS = 279;
    private static final int TAG_PLANAR_CONFIGURATION = 284;
    private static final int TAG_EXTRA_SAMPLES = 338;

    private static final int TYPE_BYTE = 1;
    private static final int TYPE_SHORT = 3;
    private static final int TYPE_LONG = 4;

    private static final int PHOTOMETRIC_WHITE_IS_ZERO = 0;
    private static final int PHOTOMETRIC_BLACK_IS_ZERO = 1;
    private static final int PHOTOMETRIC_RGB = 2;

    /** The file being decoded; dropped by release. */
    private byte[] data;
    private boolean bigEndian;

    public TiffImage() {
    }

    /** The first image of the TIFF stream, or null if it is not a TIFF this decoder reads. */
    public Bitmap decode(InputStream inputStream) {
        try {
            data = readAll(inputStream);
            return decodeFirstImage();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Lets go of the file data; the Bitmap stays the caller's. */
    public void release() {
        data = null;
    }

    private Bitmap decodeFirstImage() {
        if (data.length < 8) {
            return null;
        }
        if (data[0] == 'I' && data[1] == 'I') {
            bigEndian = false;
        } else if (data[0] == 'M' && data[1] == 'M') {
            bigEndian = true;
        } else {
            return null;
        }
        if (u16(2) != 42) {
            return null;
        }
        int ifd = (int) u32(4);
        int entryCount = u16(ifd);

        int width = 0;
        int height = 0;
        int[] bitsPerSample = {1};
        int compression = 1;
        int photometric = -1;
        long[] stripOffsets = null;
        int samplesPerPixel = 1;
        long rowsPerStrip = Integer.MAX_VALUE;
        long[] stripByteCounts = null;
        int planarConfiguration = 1;
        int extraSample = 0;
        for (int i = 0; i < entryCount; i++) {
            int entry = ifd + 2 + i * 12;
            int tag = u16(entry);
            long[] values = values(entry);
            if (values == null) {
                continue;
            }
            switch (tag) {
                case TAG_IMAGE_WIDTH:
                    width = (int) values[0];
                    break;
                case TAG_IMAGE_LENGTH:
                    height = (int) values[0];
                    break;
                case TAG_BITS_PER_SAMPLE:
                    bitsPerSample = new int[values.length];
                    for (int j = 0; j < values.length; j++) {
                        bitsPerSample[j] = (int) values[j];
                    }
                    break;
                case TAG_COMPRESSION:
                    compression = (int) values[0];
                    break;
                case TAG_PHOTOMETRIC:
                    photometric = (int) values[0];
                    break;
                case TAG_STRIP_OFFSETS:
                    stripOffsets = values;
                    break;
                case TAG_SAMPLES_PER_PIXEL:
                    samplesPerPixel = (int) values[0];
                    break;
                case TAG_ROWS_PER_STRIP:
                    rowsPerStrip = values[0];
                    break;
                case TAG_STRIP_BYTE_COUNTS:
                    stripByteCounts = values;
                    break;
                case TAG_PLANAR_CONFIGURATION:
                    planarConfiguration = (int) values[0];
                    break;
                case TAG_EXTRA_SAMPLES:
                    extraSample = (int) values[0];
                    break;
                default:
                    break;
            }
        }

        if (width <= 0 || height <= 0 || stripOffsets == null || compression != 1
                || planarConfiguration != 1) {
            return null;
        }
        for (int bits : bitsPerSample) {
            if (bits != 8) {
                return null;
            }
        }
        boolean grey = photometric == PHOTOMETRIC_WHITE_IS_ZERO
                || photometric == PHOTOMETRIC_BLACK_IS_ZERO;
        if (grey ? samplesPerPixel < 1 : (photometric != PHOTOMETRIC_RGB || samplesPerPixel < 3)) {
            return null;
        }
        int colourSamples = grey ? 1 : 3;
        boolean hasAlpha = samplesPerPixel > colourSamples && extraSample != 0;
        boolean premultiplied = extraSample == 1;

        int[] pixels = new int[width * height];
        int rowBytes = width * samplesPerPixel;
        if (rowsPerStrip <= 0 || rowsPerStrip > height) {
            rowsPerStrip = height;
        }
        for (int row = 0; row < height; row++) {
            int strip = (int) (row / rowsPerStrip);
            if (strip >= stripOffsets.length) {
                return null;
            }
            long rowStart = stripOffsets[strip] + (row % rowsPerStrip) * (long) rowBytes;
            if (stripByteCounts != null && strip < stripByteCounts.length
                    && (row % rowsPerStrip + 1) * (long) rowBytes > stripByteCounts[strip]) {
                return null;
            }
            if (rowStart + rowBytes > data.length) {
                return null;
            }
            int p = (int) rowStart;
            for (int x = 0; x < width; x++, p += samplesPerPixel) {
                int r;
                int g;
                int b;
                if (grey) {
                    int v = data[p] & 0xff;
                    if (photometric == PHOTOMETRIC_WHITE_IS_ZERO) {
                        v = 255 - v;
                    }
                    r = v;
                    g = v;
                    b = v;
                } else {
                    r = data[p] & 0xff;
                    g = data[p + 1] & 0xff;
                    b = data[p + 2] & 0xff;
                }
                int a = 255;
                if (hasAlpha) {
                    a = data[p + colourSamples] & 0xff;
                    if (premultiplied && a != 0 && a != 255) {
                        r = Math.min(255, r * 255 / a);
                        g = Math.min(255, g * 255 / a);
                        b = Math.min(255, b * 255 / a);
                    }
                }
                pixels[row * width + x] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The values of an IFD entry of type BYTE, SHORT or LONG; null for other types. */
    private long[] values(int entry) {
        int type = u16(entry + 2);
        long count = u32(entry + 4);
        int size;
        switch (type) {
            case TYPE_BYTE:
                size = 1;
                break;
            case TYPE_SHORT:
                size = 2;
                break;
            case TYPE_LONG:
                size = 4;
                break;
            default:
                return null;
        }
        if (count <= 0 || count * size > data.length) {
            return null;
        }
        // Values of up to 4 bytes sit in the entry itself, longer ones at the offset given there.
        int offset = count * size <= 4 ? entry + 8 : (int) u32(entry + 8);
        long[] values = new long[(int) count];
        for (int i = 0; i < count; i++) {
            int at = offset + i * size;
            values[i] = size == 1 ? (data[at] & 0xff) : size == 2 ? u16(at) : u32(at);
        }
        return values;
    }

    private int u16(int at) {
        int b0 = data[at] & 0xff;
        int b1 = data[at + 1] & 0xff;
        return bigEndian ? (b0 << 8) | b1 : (b1 << 8) | b0;
    }

    private long u32(int at) {
        long b0 = data[at] & 0xff;
        long b1 = data[at + 1] & 0xff;
        long b2 = data[at + 2] & 0xff;
        long b3 = data[at + 3] & 0xff;
        return bigEndian ? (b0 << 24) | (b1 << 16) | (b2 << 8) | b3
                : (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
