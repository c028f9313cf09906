/*
 * Gives the whole app one lazily created cached thread pool through a shared instance.
 */
package com.lorvolin.chaincode.widgets.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared thread pool for short background jobs (cache size scans, download bookkeeping).
 */
public class ExecutorThread {

    private static ExecutorThread executorThread;

    private final ExecutorService executorService;

    private ExecutorThread() {
        executorService = Executors.newCachedThreadPool();
    }

    /**
     * Synchronized so that two threads making the first call at once cannot create two pools.
     */
    public static synchronized ExecutorThread getExecutorThread() {
        if (executorThread == null) {
            executorThread = new ExecutorThread();
        }
        return executorThread;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
