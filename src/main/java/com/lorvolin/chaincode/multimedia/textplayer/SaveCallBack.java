/*
 * Callback contract for saving a downloaded file: a missing key, progress with total and current
 * sizes, success and failure.
 */
package com.lorvolin.chaincode.multimedia.textplayer;

import com.lorvolin.chaincode.entity.DownLoadFileEntity;

public interface SaveCallBack {
    //key是否为空
    void needSaveIsNull();

    //进度
    void downProgress(DownLoadFileEntity entity,long allSize,long persentSize);

    //完成
    void saveOver(DownLoadFileEntity entity);

    //失败
    void saveFail(DownLoadFileEntity entity);
}
