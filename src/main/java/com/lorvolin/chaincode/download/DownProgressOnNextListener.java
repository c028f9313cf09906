/*
 * Abstract callback base for progress, start, completion and next-item events; error, pause and
 * stop default to doing nothing.
 */
package com.lorvolin.chaincode.download;

/**
 *
 * 下载监听器抽象类
 * @param <T>
 */
public abstract class DownProgressOnNextListener<T> {

    public abstract void updateProgress(DownInfo downInfo,long readLength, long countLength);
    public abstract void onStart();
    public abstract void onComplete(DownInfo downInfo);
    public abstract void onNext(T t);

    public void onError(Throwable e){
    }
    public void onPuase(){}
    public void onStop(){}
}
