package com.lorvolin.chaincode.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具类
 */
public class StreamUtils {

    /**
     * Reads the stream to its end and returns all its bytes. The stream is not closed. A read error
     * is printed and the bytes read until then are returned.
     */
    public static byte[] stream2byte(InputStream is) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[IOUtils.IO_BUFFER_SIZE];
        int len;
        try {
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }
}
