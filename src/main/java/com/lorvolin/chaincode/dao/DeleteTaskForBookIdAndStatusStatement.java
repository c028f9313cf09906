/*
 * Reusable Room delete statement removing downloadfile rows that match one download state and one
 * bookId for a user.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DeleteTaskForBookIdAndStatusStatement extends SharedSQLiteStatement {
    final DownLoadFileDao_Impl dao;

    DeleteTaskForBookIdAndStatusStatement(DownLoadFileDao_Impl downLoadFileDao_Impl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = downLoadFileDao_Impl;
    }

    public String createQuery() {
        // Binds state, then bookId, then userId; rows whose userId is vister_id are deleted
        // whichever user is bound.
        return "DELETE FROM downloadfile WHERE fileDownLoadState == ? AND bookId= ? AND (userId = ? or userId = \"vister_id\")";
    }
}
