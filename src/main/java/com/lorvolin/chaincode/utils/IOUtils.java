package com.lorvolin.chaincode.utils;

/**
 * 传输工具类
 */
public class IOUtils {

    /**
     * 输入流缓冲区大小
     */
    public static final int IO_BUFFER_SIZE = 8192;
}
