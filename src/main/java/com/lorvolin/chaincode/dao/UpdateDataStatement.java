/*
 * Reusable Room update statement that rewrites a download row's state, sizes, position and save
 * path, selected by fileId and user.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class UpdateDataStatement extends SharedSQLiteStatement {
    final DownLoadFileDao_Impl dao;

    UpdateDataStatement(DownLoadFileDao_Impl downLoadFileDao_Impl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = downLoadFileDao_Impl;
    }

    public String createQuery() {
        // Bind order: state, loadSize, fileSize, filePosition, fileSavePath, then fileId and
        // userId last.
        return "Update downloadfile set fileDownLoadState = ? , loadSize = ? ,fileSize = ? ,filePosition = ? ,fileSavePath = ? WHERE fileId = ? AND (userId = ? or userId =\"vister_id\")";
    }
}
