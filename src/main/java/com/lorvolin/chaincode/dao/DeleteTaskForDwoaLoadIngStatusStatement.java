/*
 * Reusable Room delete statement removing every downloadfile row in one download state for a user.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DeleteTaskForDwoaLoadIngStatusStatement extends SharedSQLiteStatement {
    final DownLoadFileDao_Impl dao;

    DeleteTaskForDwoaLoadIngStatusStatement(DownLoadFileDao_Impl downLoadFileDao_Impl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = downLoadFileDao_Impl;
    }

    public String createQuery() {
        // Two placeholders, state first and userId second; rows owned by vister_id match for any
        // bound user.
        return "DELETE FROM downloadfile WHERE fileDownLoadState == ? AND (userId = ? or userId = \"vister_id\")";
    }
}
