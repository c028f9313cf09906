/*
 * Callbacks reported per DownInfo: start, progress (position of total), completion, error, stop.
 */
package com.lorvolin.chaincode.download;

public interface DownLoadManagerListener {
    void start(DownInfo downInfo);
    void complete(DownInfo downInfo);
    void error(DownInfo downInfo);
    void updateProgress(DownInfo downInfo, long updatePos, long totalSize) ;
    void stop(DownInfo downInfo);
}
