/*
 * Guesses which charset a text is in and returns its index into javaname. A file or stream is
 * first read into a buffer of at most 64 KB. Byte order marks are checked first, then pure ASCII,
 * then Mozilla's chardet with its Chinese preset, whose answer is mapped back to an index by
 * indexOf. If the file cannot be opened, the result is OTHER. If a read fails midway, the bytes
 * read so far are still judged.
 */
package com.lorvolin.chaincode.multimedia.textplayer;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;
import org.mozilla.intl.chardet.nsPSMDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Guesses the encoding of a text: a byte order mark first, then Mozilla's chardet (Chinese preset)
 * over the first bytes. detectEncoding returns an index into javaname, the Java charset names.
 */
public class BytesEncodingDetect {

    /**
     * Each constant is a position in javaname: for example, GBK is 0 and javaname[0] is "GBK".
     * Reordering either one breaks the mapping.
     */
    private static final int GBK = 0;
    private static final int UTF8 = 1;
    private static final int UTF16LE = 2;
    private static final int UTF16BE = 3;
    private static final int BIG5 = 4;
    private static final int GB18030 = 5;
    private static final int ASCII = 6;
    private static final int OTHER = 7;

    public static final String[] javaname = {
            "GBK", "UTF-8", "UTF-16LE", "UTF-16BE", "Big5", "GB18030", "US-ASCII", "ISO-8859-1"
    };

    /**
     * How many leading bytes are looked at.
     */
    private static final int SAMPLE_SIZE = 64 * 1024;

    /**
     * A missing or unreadable file gives OTHER, whose name is "ISO-8859-1". The finally block
     * closes the file whether detection succeeds or fails.
     */
    public int detectEncoding(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return detectEncoding(in);
        } catch (IOException e) {
            e.printStackTrace();
            return OTHER;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Reads up to the first 64 KB of the stream (it is not closed).
     */
    public int detectEncoding(InputStream input) {
        byte[] buffer = new byte[SAMPLE_SIZE];
        int length = 0;
        try {
            InputStream in = new BufferedInputStream(input);
            int read;
            // read may return fewer bytes than asked, so the loop continues until 64 KB are filled
            // or the stream ends (-1).
            while (length < SAMPLE_SIZE && (read = in.read(buffer, length, SAMPLE_SIZE - length)) != -1) {
                length += read;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return detectEncoding(buffer, length);
    }

    private int detectEncoding(byte[] bytes, int length) {
        // A UTF-8 byte order mark settles the answer before chardet runs; the two UTF-16 marks
        // follow.
        if (length >= 3 && (bytes[0] & 0xff) == 0xEF && (bytes[1] & 0xff) == 0xBB && (bytes[2] & 0xff) == 0xBF) {
            return UTF8;
        }
        if (length >= 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xFE) {
            return UTF16LE;
        }
        if (length >= 2 && (bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xff) == 0xFF) {
            return UTF16BE;
        }
        nsDetector detector = new nsDetector(nsPSMDetector.CHINESE);
        // A one-element array lets the anonymous observer store the charset it is notified of.
        final String[] found = new String[1];
        detector.Init(new nsICharsetDetectionObserver() {
            @Override
            public void Notify(String charset) {
                found[0] = charset;
            }
        });
        // Text made only of ASCII bytes returns ASCII without running the detector.
        if (detector.isAscii(bytes, length)) {
            return ASCII;
        }
        detector.DoIt(bytes, length, false);
        detector.DataEnd();
        String charset = found[0];
        // If no charset was notified after DataEnd, the first of chardet's probable charsets is
        // used; if there are none, indexOf returns OTHER.
        if (charset == null) {
            String[] probable = detector.getProbableCharsets();
            charset = probable != null && probable.length > 0 ? probable[0] : null;
        }
        return indexOf(charset);
    }

    /**
     * Matching ignores case, and GB2312 shares GBK's index: "gb2312" gives 0, which is "GBK". Any
     * name not listed, such as a Japanese one, gives OTHER.
     */
    private static int indexOf(String charset) {
        if (charset == null) {
            return OTHER;
        }
        if ("UTF-8".equalsIgnoreCase(charset)) {
            return UTF8;
        }
        if ("GB2312".equalsIgnoreCase(charset) || "GBK".equalsIgnoreCase(charset)) {
            return GBK;
        }
        if ("GB18030".equalsIgnoreCase(charset)) {
            return GB18030;
        }
        if ("Big5".equalsIgnoreCase(charset)) {
            return BIG5;
        }
        if ("UTF-16LE".equalsIgnoreCase(charset)) {
            return UTF16LE;
        }
        if ("UTF-16BE".equalsIgnoreCase(charset)) {
            return UTF16BE;
        }
        return OTHER;
    }
}
