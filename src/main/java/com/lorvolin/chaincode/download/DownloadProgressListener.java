/*
 * Callbacks for bytes read against the expected length, and for completion.
 */
package com.lorvolin.chaincode.download;

/**
 * 回调监听
 */
public interface DownloadProgressListener {
    void updateProgress(long readLength, long countLength) ;
    void complete();
}
