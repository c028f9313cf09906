/*
 * Reusable Room delete statement removing the downloadfile rows with one fileId for a user.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DeleteTaskForFileIdStatement extends SharedSQLiteStatement {
    final DownLoadFileDao_Impl dao;

    DeleteTaskForFileIdStatement(DownLoadFileDao_Impl downLoadFileDao_Impl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = downLoadFileDao_Impl;
    }

    public String createQuery() {
        // fileId binds first and userId second; there is no state filter, so rows in any state are
        // removed.
        return "DELETE FROM downloadfile WHERE fileId = ? AND (userId = ? or userId = \"vister_id\")";
    }
}
