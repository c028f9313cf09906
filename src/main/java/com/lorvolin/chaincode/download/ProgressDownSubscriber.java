/*
 * Tracks one download's lifecycle by setting the DownInfo state, saving the download file record
 * through the repository, and passing each event to two softly held listeners. The database writes
 * and the per-download listener calls run only when the DownInfo type is 102. The manager listener
 * is told of every event for any type. complete() post-processes the finished file (encryption or
 * unzipping) on an IO thread, then reports FINISH on the Android main thread. updateProgress
 * corrects the byte counts and posts progress to the main thread, ignoring it once the download is
 * paused or stopped.
 */
package com.lorvolin.chaincode.download;

import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.model3D.util.ModelCryptUtil;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.LogUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

/**
 * 下载订阅者：保存下载状态到数据库，并把进度和结果回调给监听者
 */
public class ProgressDownSubscriber<T> extends DisposableSubscriber<T> implements DownloadProgressListener {
    /**
     * Repository for the download file record: inserted or updated at start, then updated at
     * finish, stop and error.
     */
    FileDownRepository fileData;
    //软引用结果回调
    SoftReference<DownProgressOnNextListener> mSubscriberOnNextListener;
    /**
     * Manager-level listener. Unlike the per-download listener, it is notified whatever the
     * download type is.
     */
    SoftReference<DownLoadManagerListener> downLoadManagerListenerSoftReference;


    /**
     * Download being tracked; setDownInfo replaces it together with both listener references.
     */
    DownInfo downInfo;

    /**
     * Both listeners are read from downInfo once, here. A listener set on the DownInfo later is
     * only picked up through setDownInfo.
     */
    public ProgressDownSubscriber(DownInfo downInfo) {
        this.mSubscriberOnNextListener = new SoftReference<DownProgressOnNextListener>(downInfo.getListener());
        this.downLoadManagerListenerSoftReference = new SoftReference<DownLoadManagerListener>(downInfo.getDownLoadManagerListener());
        this.downInfo = downInfo;
        this.fileData = Injection.provideFileDownReposittory();
    }


    //订阅开始时调用
    @Override
    public void onStart() {
        // The record is inserted or updated before any listener hears of the start, so the later
        // updateDownloadFile calls find an existing row.
        if (downInfo.getType() == 102) {
            downInfo.setState(DownState.START);
            //准备下载时候在数据库里建立数据
            fileData.insertOrUpdate(downInfo.getDownloadFile());

            if (mSubscriberOnNextListener.get() != null) {
                mSubscriberOnNextListener.get().onStart();
            }
        }
        if (downLoadManagerListenerSoftReference.get() != null) {
            downLoadManagerListenerSoftReference.get().start(downInfo);
        }
    }

    //完成 如果执行完成 会回调此方法
    @Override
    public void complete() {
        // The file work runs on the IO scheduler, and the single emitted item is observed on the
        // main thread. State changes, database updates and listener calls therefore happen only
        // after post-processing ends.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (downInfo.getType() == 102) {
                    try {
                        // Only file types 1, 2, 3 and 6 are post-processed. Any other type goes
                        // straight to the emission that marks the download finished.
                        if (downInfo.getDownloadFile().fileType == 2 ||
                                downInfo.getDownloadFile().fileType == 3 ||
                                downInfo.getDownloadFile().fileType == 1 ||
                                downInfo.getDownloadFile().fileType == 6) {
                            String finishName = downInfo.getDownloadFile().fileSavePath;
                            File tempFile = new File(finishName);

                            // The downloaded file is read as the source and rewritten into a
                            // sibling "<path>.temp". Opening that output stream creates or
                            // truncates the file.
                            FileInputStream fileInputStream = new FileInputStream(tempFile);
                            File finishFile = new File(finishName + ".temp");
                            FileOutputStream fileOutputStream = new FileOutputStream(finishFile);
                            //模型的加密处理
                            if (downInfo.getDownloadFile().fileType == 1 ||
                                    downInfo.getDownloadFile().fileType == 6) {
                                // The check has no dot, so any path ending in "obj" is encrypted
                                // into the .temp file. For a zip, ModelCryptUtil unpacks it and
                                // returns a model path, which replaces fileSavePath only when it
                                // is not null.
                                if (tempFile.getAbsolutePath().endsWith("obj")) {
                                    ModelCryptUtil.encryptModel(fileInputStream, fileOutputStream, tempFile.getAbsolutePath());
                                } else if (tempFile.getAbsolutePath().endsWith(".zip")) {
                                    String modelName = ModelCryptUtil.upZipCrypt2file(tempFile.getAbsolutePath(), false);
                                    if (modelName != null) {
                                        downInfo.getDownloadFile().fileSavePath = modelName;
                                    }
                                }
                            }
                            // Audio (type 3) and image (type 2) data are encrypted through this
                            // buffer into the same .temp output, keyed by fileId.
                            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                            switch (downInfo.getDownloadFile().fileType) {
                                case 3:
                                    com.lorvolin.chaincode.multimedia.mediacrypto.AudioCrypto.encryption(bos, fileInputStream, downInfo.getDownloadFile().fileId);
                                    break;
                                case 2:
                                    com.lorvolin.chaincode.multimedia.mediacrypto.ImageCrypto.encryption(bos, fileInputStream, downInfo.getDownloadFile().fileId);

                                    break;
                            }
                            // Closing the buffered stream flushes it and also closes the
                            // underlying FileOutputStream.
                            bos.close();
                            fileInputStream.close();
                            // Only content written to the .temp file replaces the downloaded file;
                            // a zip is removed once unpacked and other model files stay as downloaded.
                            boolean written = (downInfo.getDownloadFile().fileType != 1
                                    && downInfo.getDownloadFile().fileType != 6)
                                    || tempFile.getAbsolutePath().endsWith("obj");
                            // Worked cases: type 2 "a.jpg" gives written true, so the original is
                            // deleted and a.jpg.temp is renamed to a.jpg. Type 6 "m.zip" gives
                            // written false, so the zip and the temp file are both deleted. Type 1
                            // "m.fbx" gives written false, so the original is kept and the temp
                            // file is deleted.
                            if (written || tempFile.getAbsolutePath().endsWith(".zip")) {
                                tempFile.delete();
                            }
                            if (written) {
                                finishFile.renameTo(tempFile);
                            } else {
                                finishFile.delete();
                            }
                        }
                    } catch (FileNotFoundException e1) {
                        // A missing file is only logged, and the emission below still runs, so the
                        // download is still reported as finished. Other exceptions reach the error
                        // consumer instead.
                        e1.printStackTrace();
                    }
                }
                // One item is emitted and no onComplete follows. The emission exists only to
                // trigger the main-thread consumer.
                e.onNext(new Object());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {

                        // This finish path sets FINISH and saves the record but does not call
                        // DownManager.remove, unlike onComplete.
                        if (downInfo.getType() == 102) {
                            downInfo.setState(DownState.FINISH);
                            //下载完成更改数据库中的数据状态
                            fileData.updateDownloadFile(downInfo.getDownloadFile());
                            if (mSubscriberOnNextListener.get() != null) {
                                mSubscriberOnNextListener.get().onComplete(downInfo);
                            }
                        }
                        if (downLoadManagerListenerSoftReference.get() != null) {
                            downLoadManagerListenerSoftReference.get().complete(downInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure during post-processing is handled like a download failure:
                        // state ERROR, the record is saved, and the listeners' error callbacks
                        // run.
                        ProgressDownSubscriber.this.onError(throwable);
                    }
                });

    }

    //完成 如果执行完成 会回调此方法
    @Override
    public void onComplete() {

        if (downInfo.getType() == 102) {
            downInfo.setState(DownState.FINISH);
            // The download is removed from DownManager before the record is saved and the
            // listeners are told.
            DownManager.getInstance().remove(downInfo);
            //下载完成更改数据库中的数据状态
            fileData.updateDownloadFile(downInfo.getDownloadFile());
            if (mSubscriberOnNextListener.get() != null) {
                mSubscriberOnNextListener.get().onComplete(downInfo);
            }
        }
        if (downLoadManagerListenerSoftReference.get() != null) {
            downLoadManagerListenerSoftReference.get().complete(downInfo);
        }
    }


    @Override
    public void onNext(T t) {
        // Each item is forwarded unchanged to the per-download listener, with no state change and
        // no database write.
        LogUtils.e("======subscriber", "onNext");
        if (mSubscriberOnNextListener.get() != null) {
            mSubscriberOnNextListener.get().onNext(t);
        }
    }

    /**
     * Not a subscriber override. It compares the stored loadSize with the actual length of the
     * file on disk before saving the STOP state.
     */
    public void onStop() {
        LogUtils.e("=====onstop", "loadSize=" + downInfo.getDownloadFile().loadSize);
        LogUtils.e("=====onstop", "fileSize=" + new File(downInfo.getDownloadFile().fileSavePath).length());
        if (downInfo.getType() == 102) {
            downInfo.setState(DownState.STOP);
            //停止时保存进度 修改数据库状态
            fileData.updateDownloadFile(downInfo.getDownloadFile());
            if (mSubscriberOnNextListener.get() != null) {
                mSubscriberOnNextListener.get().onStop();
            }
        }
        if (downLoadManagerListenerSoftReference.get() != null) {
            downLoadManagerListenerSoftReference.get().stop(downInfo);
        }
    }

    //失败时回调
    @Override
    public void onError(Throwable e) {
        LogUtils.e("==Subcriber", "onError=" + e.getMessage());
        // The current loadSize is saved with ERROR, so the byte count is kept in the record.
        if (downInfo.getType() == 102) {
            //下载失败
            downInfo.setState(DownState.ERROR);
            //失败保存进度 修改数据库状态
            fileData.updateDownloadFile(downInfo.getDownloadFile());

            if ((mSubscriberOnNextListener != null)) {
                if (mSubscriberOnNextListener.get() != null) {
                    mSubscriberOnNextListener.get().onError(e);
                }
            }
        }
        if (downLoadManagerListenerSoftReference.get() != null) {
            downLoadManagerListenerSoftReference.get().error(downInfo);
        }
    }

    //更新下载信息和回调
    public void setDownInfo(DownInfo downInfo) {
        // Re-reads both listeners from the new DownInfo, so later callbacks reach the listeners
        // attached to it.
        this.mSubscriberOnNextListener = new SoftReference<DownProgressOnNextListener>(downInfo.getListener());
        this.downLoadManagerListenerSoftReference = new SoftReference<DownLoadManagerListener>(downInfo.getDownLoadManagerListener());
        this.downInfo = downInfo;
        this.downInfo = downInfo;
    }

    //刷新下载界面进度
    @Override
    public void updateProgress(long readLength, long countLength) {
        // When the stored fileSize exceeds the reported countLength, the shortfall counts as bytes
        // already present. Example: fileSize 1000, countLength 600, readLength 100 gives loadSize
        // 500. Otherwise fileSize is raised to countLength.
        if (downInfo.getType() == 102) {
            if (downInfo.getDownloadFile().fileSize > countLength) {
                readLength += downInfo.getDownloadFile().fileSize - countLength;
            } else {
                downInfo.getDownloadFile().fileSize = countLength;
            }
            downInfo.getDownloadFile().loadSize = readLength;
        } else {
            // The same correction for other types, applied to the file-list entity at filePosition
            // instead of to downloadFile.
            if (((DownLoadFileEntity) downInfo.getFileList().get(downInfo.getDownloadFile().filePosition)).fileSize > countLength) {
                readLength += ((DownLoadFileEntity) downInfo.getFileList().get(downInfo.getDownloadFile().filePosition)).fileSize - countLength;
            } else {
                ((DownLoadFileEntity) downInfo.getFileList().get(downInfo.getDownloadFile().filePosition)).fileSize = countLength;
            }
            ((DownLoadFileEntity) downInfo.getFileList().get(downInfo.getDownloadFile().filePosition)).loadSize = readLength;
        }
        // The corrected count is delivered on the main thread, where listeners are called.
        Observable.just(readLength).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long progress) {

                        // Progress that arrives after a pause or stop is dropped, so the state is
                        // not switched back to DOWN.
                        if (downInfo.getState() == DownState.PAUSE || downInfo.getState() == DownState.STOP) {
                            return;
                        }
                        downInfo.setState(DownState.DOWN);
                        if (downInfo.getType() == 102) {
                            if (mSubscriberOnNextListener != null) {
                                if (mSubscriberOnNextListener.get() != null) {
                                    mSubscriberOnNextListener.get().updateProgress(downInfo, progress,
                                            downInfo.getDownloadFile().fileSize);
                                }
                            }
                        }
                        if (downLoadManagerListenerSoftReference != null) {
                            if (downLoadManagerListenerSoftReference.get() != null) {
                                // The total passed is always downloadFile.fileSize, even for
                                // non-102 types whose sizes are kept on the list entity.
                                downLoadManagerListenerSoftReference.get().updateProgress(downInfo, progress,
                                        downInfo.getDownloadFile().fileSize);
                            }
                        }
                    }
                });
    }

}
